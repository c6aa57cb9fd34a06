/*
 * Shows a speed-order screen: a horizontal, page-snapping strip of games above a list of the
 * selected game's options. When the presenter delivers the game list, showGameList restores the
 * remembered index, selects that game, fills both adapters and shows its waiting count. Scrolling
 * the strip to rest selects the first visible game and resets the option rows. OptionAdapter
 * replays stored choices for each option, opens an ItemChooseFragment on tap, saves edits through
 * the presenter and computes a price once every option has a value. A Handler polls the waiting
 * amount every 4 seconds while a game is selected, and hiding or destroying the fragment clears
 * its queue.
 */
package com.yy.peiwan.order.speedorder.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.mLog.Logger;
import com.yy.common.util.ClickUtils;
import com.yy.core.speedorder.manager.SpeedOrderManager;
import com.yy.core.speedorder.cache.OrderCacheManager;
import com.yy.core.speedorder.cache.key.OrderKeyUtil;
import com.yy.core.speedorder.bean.GameContent;
import com.yy.core.speedorder.bean.GameOption;
import com.yy.core.speedorder.bean.GameValue;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.mvp.BaseMvpFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.order.speedorder.listener.OrderStatusListener;
import com.yy.peiwan.order.speedorder.presenter.AcceptOrderPresenter;
import com.yy.peiwan.order.speedorder.presenter.RobOrderPresenter;
import com.yy.peiwan.order.speedorder.view.base.ItemChooseFragment;
import com.yy.peiwan.order.speedorder.view.base.SpeedOrderPresenter;
import com.yy.peiwan.util.NavigationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * pageType drives the mode throughout: 0 uses RobOrderPresenter, shows prices, closes through
 * SpeedOrderActivity and caches orders in recordOptions; 1 uses AcceptOrderPresenter and finishes
 * the activity on close.
 */
public class SpeedOrderFragment extends BaseMvpFragment implements SpeedOrderView {

    private View rootView;

    private RecyclerView recyclerView;
    private GameContentAdapter gameAdapter;
    private ImageView leftArrow;
    private TextView closeView;
    LinearLayoutManager layoutManager;
    private ListView gameInfoList;
    private OptionAdapter optionAdapter;
    private View headerView;
    private TextView priceRuleText;
    private TextView centerTitle;
    private TextView onlineAmountText;
    /**
     * One dialog instance is reused for every option tap; its arguments and select listener are
     * replaced each time.
     */
    private ItemChooseFragment itemChooseFragment = new ItemChooseFragment();


    /**
     * Game at selectedIndex as returned by the presenter; it keys the stored option values and
     * gates polling, and it stays null until selectGame finds a game.
     */
    private GameContent selectedContent;
    /**
     * Read from the "type" argument in onCreate; stays 0 when the fragment has no arguments.
     */
    private int pageType;
    /**
     * Latest waiting count, set from the game list, from scroll selection or by updateCount;
     * hasWaitingPlayers tests it against zero.
     */
    private long count;

    private OrderStatusListener statusListener;


    private int selectedIndex = 0;
    /**
     * Runs queryRunnable; its queue is cleared wholesale in onHiddenChanged and onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    protected BasePresenter createPresenter() {
        return createSpeedPresenter();
    }


    public static SpeedOrderFragment newInstance() {
        return new SpeedOrderFragment();
    }

    /**
     * Returns null for any pageType other than 0 or 1 after logging, so the mode must be known
     * whenever this runs.
     */
    protected SpeedOrderPresenter createSpeedPresenter() {
        SpeedOrderPresenter presenter = null;
        if (pageType == 0) {
            presenter = new RobOrderPresenter();
        } else if (pageType == 1) {
            presenter = new AcceptOrderPresenter();
        } else {
            Logger.error(this, "error Presenter type");
        }

        return presenter;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // pageType is assigned before super.onCreate, so anything triggered by super.onCreate
        // already sees the mode.
        if (getArguments() != null) {
            pageType = getArguments().getInt("type");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_speed_order_new, container, false);
        // initViews looks up every child from rootView, so rootView must be inflated first.
        initViews();
        return rootView;
    }


    /**
     * Requires a non-null presenter, since it is cast and called directly.
     */
    public void queryGameList() {
        Logger.debug(this, "queryGaemList");
        ((SpeedOrderPresenter) presenter).loadGameList();
    }

    /**
     * Stores the index, then asks the presenter for the game there and passes its id and name
     * back; with no presenter only the index changes.
     */
    private void selectGame(int pos) {
        selectedIndex = pos;
        if (presenter != null) {
            selectedContent = ((SpeedOrderPresenter) presenter).getGameContent(selectedIndex);
            if (selectedContent != null) {
                ((SpeedOrderPresenter) presenter).selectGameId(selectedContent.id);
                ((SpeedOrderPresenter) presenter).selectGameName(selectedContent.name);
            }
        }
    }


    @Override
    public void showGameList(List<GameContent> contents) {

        // Checked before selectGame below, so it reflects the previous state: only the first
        // delivery starts the 4-second polling chain, and later deliveries do not post a second
        // one.
        if (selectedContent == null) {
            handler.postDelayed(queryRunnable, 4000);
        }

        if (contents != null) {
            // The remembered index is clamped, e.g. 5 with three games, or -1, becomes 0; an empty
            // list also yields 0.
            scrollPosition = SpeedOrderManager.getInstance().getSelectedIndex();
            if (scrollPosition < 0 || scrollPosition >= contents.size()) {
                scrollPosition = 0;
            }
            selectGame(scrollPosition);
            recyclerView.scrollToPosition(scrollPosition);

            // The adapter is built once; later deliveries only swap its list.
            if (gameAdapter == null) {
                gameAdapter = new GameContentAdapter(contents);
                recyclerView.setAdapter(gameAdapter);
            } else {
                gameAdapter.setContents(contents);
            }

            // An empty list gives null options, which OptionAdapter.getCount reports as zero rows.
            List<GameOption> options = contents.size() > 0 ? contents.get(scrollPosition).commodityOptionVOs : null;

            // A new option adapter on each delivery starts with no recorded selections; the third
            // argument is not used by the constructor.
            optionAdapter = new OptionAdapter(options, getContext(), 0);
            gameInfoList.setAdapter(optionAdapter);


            // The count is only touched when there is at least one game.
            if (contents.size() > 0) {
                count = contents.get(scrollPosition).count;
                showOnlineCount(pageType, contents.get(scrollPosition).count);
            }


            // Replaced on each delivery, so the listener always reads the latest contents list.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Only acts once scrolling has settled; the first visible position is taken as
                    // the selected game and persisted to SpeedOrderManager. When nothing is
                    // visible it is -1, which the range check skips here and the clamp in
                    // showGameList later turns into 0.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int index = layoutManager.findFirstVisibleItemPosition();
                        scrollPosition = index;
                        SpeedOrderManager.getInstance().setSelectedIndex(scrollPosition);
                        if (index >= 0 && index < contents.size()) {
                            count = contents.get(index).count;
                            showOnlineCount(pageType, contents.get(index).count);
                            selectGame(index);
                            if (selectedContent != null) {
                                // setOptions clears recorded selections; the rows then rebuild
                                // them from stored values in getView.
                                optionAdapter.setOptions(selectedContent.commodityOptionVOs);
                            }

                            // The header background follows the selected game's bgImage, with
                            // wzlogo as the placeholder.
                            ImageLoader.getInstance().loadImage(contents.get(index).bgImage, headerView,
                                    (ImageConfig) null, R.drawable.wzlogo);
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }

    }

    public long getRobAmount() {
        return ((SpeedOrderPresenter) presenter).getRobAmount();
    }

    /**
     * Stores a polled count so hasWaitingPlayers and the label both reflect it.
     */
    @Override
    public void updateCount(long count) {
        this.count = count;
        showOnlineCount(pageType, count);
    }

    public boolean hasWaitingPlayers() {
        return count > 0;
    }

    /**
     * Shared by showGameList and the scroll listener as the current strip position.
     */
    private int scrollPosition = 0;

    // Polls the waiting amount of the selected game every 4 seconds
    Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself only while a game is selected and a presenter exists; once either is
            // null the chain stops until showGameList or onHiddenChanged posts it again.
            if (selectedContent != null && presenter != null) {
                ((SpeedOrderPresenter) presenter).queryRobAmount(selectedContent.id);
                Logger.debug("SpeedOrderFragment", "queryRobAmount");
                handler.postDelayed(this, 4000);
            }
        }
    };

    public GameContent getSelectedContent() {
        return selectedContent;
    }


    /**
     * Both modes show the same fixed message with the count embedded.
     */
    private void showOnlineCount(int pageType, long count) {
        onlineAmountText.setText("当前有" + count + "位小伙伴等待召唤");
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.select_recyclerview);
        headerView = rootView.findViewById(R.id.order_header);
        leftArrow = (ImageView) rootView.findViewById(R.id.left_arrow_iv);
        closeView = (TextView) rootView.findViewById(R.id.close);
        // The close button replaces the back arrow on this screen.
        closeView.setVisibility(View.VISIBLE);
        leftArrow.setVisibility(View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 casts the host to SpeedOrderActivity, so that mode requires that activity
                // as host.
                if (pageType == 0) {
                    ((SpeedOrderActivity) getActivity()).closePage();
                } else {
                    getActivity().finish();
                }
            }
        });
        gameInfoList = (ListView) rootView.findViewById(R.id.game_info_list);
        // A horizontal layout plus PagerSnapHelper makes the strip settle on one game per fling.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);

        priceRuleText = (TextView) rootView.findViewById(R.id.price_rule_tv);
        // Opens the help page on tap; the same view doubles as the price label that refreshPrice
        // rewrites.
        priceRuleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.toWebPage(getActivity(), "http://help.example/xbb/jisu.html");
            }
        });
        centerTitle = (TextView) rootView.findViewById(R.id.center_title_tv);
        onlineAmountText = (TextView) rootView.findViewById(R.id.online_amount_tv);

        // The title text depends on the mode.
        if (pageType == 0) {
            centerTitle.setText("极速召唤");
        } else {
            centerTitle.setText("极速接单");
        }
    }

    /**
     * Submits the current adapter's option list, so showGameList must have run to create
     * optionAdapter.
     */
    public void saveOptions() {
        ((SpeedOrderPresenter) presenter).submitOptions(optionAdapter.options);
    }

    public void setStatusListener(OrderStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void recordOptions() {
        // Only mode 0 turns the current options into an order through the presenter and saves it
        // to OrderCacheManager.
        if (pageType == 0) {
            OrderCacheManager.getInstance().saveOrder(((SpeedOrderPresenter) presenter)
                    .buildOrderOptions(optionAdapter.getOptions()));
        }
    }

    public class SpeedSelectHolder extends RecyclerView.ViewHolder {
        public ImageView picView;

        public SpeedSelectHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.speed_select_item_pic);
        }
    }

    /**
     * Cached in each row's view tag so recycled rows skip the view lookups.
     */
    public static class OrderInfoHolder {
        public TextView nameText;
        public ImageView iconView;
        public RelativeLayout container;
    }

    /**
     * Each row is one GameOption. Selections live in selectedValues, and the order counts as
     * complete only when it holds as many keys as there are options.
     */
    public class OptionAdapter extends BaseAdapter implements View.OnClickListener {

        public List<GameOption> getOptions() {
            return options;
        }

        public List<GameOption> options;
        Context context;
        /**
         * Keyed by OrderKeyUtil.buildKey(game name, game id, option id), with one entry per option
         * that has at least one chosen value.
         */
        Map<String, List<GameValue>> selectedValues = new HashMap<>();

        public OptionAdapter(List<GameOption> options, Context context, int contentType) {
            this.options = options;
            this.context = context;
        }

        /**
         * After clearing, refreshPrice runs so the status listener hears the cleared state.
         */
        public void setOptions(List<GameOption> options) {
            this.options = options;
            selectedValues.clear();
            notifyDataSetChanged();
            refreshPrice();
        }


        @Override
        public int getCount() {
            // Null and empty lists both give zero rows.
            return options != null && options.size() > 0 ? options.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getOption(position);
        }

        public GameOption getOption(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GameOption option = options.get(position);

            OrderInfoHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.order_info_item, null);

                viewHolder = new OrderInfoHolder();
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_item_info_name);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_detail);
                viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.item_rly);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (OrderInfoHolder) convertView.getTag();
            }

            // Without a selected game the row is returned without updating its text or click
            // handler.
            if (selectedContent != null && option != null) {
                String key = OrderKeyUtil
                        .buildKey(selectedContent.name, selectedContent.id, option.id);
                // Stored values are JSON arrays of value ids written by saveValue in onClick.
                JSONArray values = ((SpeedOrderPresenter) presenter).getStoredValues(key);
                if (values != null && values.length() > 0) {
                    // Type 1 is single choice: only the first stored id is used, and an id the
                    // presenter cannot find leaves the option name as the label.
                    if (option.type == 1) {
                        try {
                            int id = (Integer) values.get(0);

                            GameValue value = ((SpeedOrderPresenter) presenter).findValue(option, id);
                            if (value != null) {
                                // selectOption returns the option used from here on, including the
                                // one placed in the row tag below.
                                option = ((SpeedOrderPresenter) presenter).selectOption(option, id);
                                viewHolder.nameText.setText(value.name);

                                selectedValues.put(key, toValueList(value));
                                option.selectValue = toValueList(value);
                                refreshPrice();
                            } else {
                                viewHolder.nameText.setText(option.name);
                            }
                        } catch (JSONException e) {
                            Logger.errorWithThrowable(this, "getView JSONException", e);
                        }

                    } else {
                        // Multiple choice: names of found ids are joined with commas, e.g. ids
                        // [2,5] naming "A" and "B" give "A,B"; an unknown id appends the option
                        // name instead.
                        StringBuilder builder = new StringBuilder();
                        List<GameValue> valueList = new ArrayList<>();
                        try {
                            for (int i = 0; i < values.length(); i++) {
                                int id = (Integer) values.get(i);

                                GameValue value = ((SpeedOrderPresenter) presenter).findValue(option, id);
                                if (value != null) {
                                    option = ((SpeedOrderPresenter) presenter).selectOption(option, id);
                                    if (i != values.length() - 1) {
                                        builder.append(value.name).append(",");
                                    } else {
                                        builder.append(value.name);
                                    }

                                    valueList.add(value);

                                } else {
                                    builder.append(option.name);
                                }
                            }
                            viewHolder.nameText.setText(builder.toString());
                            // The key is recorded only when at least one id matched, while
                            // selectValue is set even to an empty list.
                            if (valueList.size() > 0) {
                                selectedValues.put(key, valueList);
                            }
                            option.selectValue = valueList;
                            // The price is re-evaluated on every row bind, so it updates as rows
                            // are drawn.
                            refreshPrice();
                        } catch (JSONException e) {
                            Logger.errorWithThrowable(this, "getView JSONException", e);
                        }

                    }
                } else {
                    viewHolder.nameText.setText(option.name);
                }

                // The tag carries the row's option to onClick.
                viewHolder.container.setTag(R.id.item_rly, option);
                viewHolder.container.setOnClickListener(this);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Taps that ClickUtils reports as within 500 ms of the previous one are ignored.
            if (!ClickUtils.isFastClick(500)) {
                GameOption mGameOption = (GameOption) v.getTag(R.id.item_rly);
                if (mGameOption != null && itemChooseFragment != null) {
                    final String key = OrderKeyUtil
                            .buildKey(selectedContent.name, selectedContent.id, mGameOption.id);
                    final GameOption option = mGameOption;
                    Bundle bundle = new Bundle();
                    // The dialog receives the option's values, its choice type and its name.
                    bundle.putSerializable("options", mGameOption.optionValueVOs);
                    bundle.putInt("type", mGameOption.type);
                    bundle.putString("name", mGameOption.name);
                    itemChooseFragment.setArguments(bundle);
                    itemChooseFragment
                            .show(getActivity().getSupportFragmentManager(), "itemChooseFragment");
                    // The listener is set after show and fires on each value the user toggles.
                    itemChooseFragment.setOnItemSelectListener(new ItemChooseFragment.OnItemSelectListener() {
                        @Override
                        public void onItemSelected(View view, GameValue value) {
                            if (value != null) {
                                // Single choice: a checked value replaces the stored array with
                                // its id, and an unchecked one stores "[]" and drops the key so
                                // the order becomes incomplete.
                                if (option.type == 1) {
                                    if (value.isChecked) {
                                        JSONArray jsonArray = new JSONArray();
                                        jsonArray.put(value.id);
                                        ((SpeedOrderPresenter) presenter).saveValue(key, jsonArray.toString());
                                        selectedValues.put(key, toValueList(value));
                                    } else {
                                        ((SpeedOrderPresenter) presenter).saveValue(key, "[]");
                                        selectedValues.remove(key);
                                    }

                                    option.selectValue = toValueList(value);
                                    refreshPrice();
                                    notifyDataSetChanged();
                                } else {
                                    // Multiple choice edits the recorded list in place. A checked
                                    // value is appended and the list saved as an id array, e.g.
                                    // [2,5]. An unchecked value is removed, and an emptied list
                                    // drops the key.
                                    List<GameValue> checkedValues = selectedValues.get(key);
                                    if (value.isChecked) {
                                        if (checkedValues == null) {
                                            checkedValues = new ArrayList<>();
                                        }

                                        checkedValues.add(value);
                                        selectedValues.put(key, checkedValues);

                                        ((SpeedOrderPresenter) presenter)
                                                .saveValue(key, toJsonArray(checkedValues).toString());
                                    } else {
                                        if (checkedValues != null) {
                                            checkedValues.remove(value);
                                            ((SpeedOrderPresenter) presenter).saveValue(key,
                                                    toJsonArray(checkedValues).toString());
                                            if (checkedValues.size() == 0) {
                                                selectedValues.remove(key);
                                            }
                                        }

                                    }
                                    option.selectValue = checkedValues;
                                    refreshPrice();
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            }
        }

        /**
         * Ids are written in list order, matching what getView reads back.
         */
        public JSONArray toJsonArray(List<GameValue> values) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < values.size(); i++) {
                jsonArray.put(values.get(i).id);
            }
            return jsonArray;
        }

        /**
         * Does nothing without a listener. When complete, mode 0 looks up optionsAndPrice by the
         * decimal string of computePriceKey and divides by 1000, e.g. 25000 becomes 25.0 and is
         * shown as "¥25.0元"; when incomplete the listener hears false and the label text is
         * restored.
         */
        public void refreshPrice() {
            if (statusListener != null) {
                if (selectedValues != null && selectedValues.size() == options.size()
                        && selectedContent != null) {
                    statusListener.onStatusChanged(true);
                    if (pageType == 0) {

                        String key = String.valueOf(computePriceKey());
                        selectedContent.price =
                                selectedContent.optionsAndPrice.get(key).intValue() / 1000.0;

                        priceRuleText.setText("¥" + selectedContent.price + "元");
                    }
                } else {
                    statusListener.onStatusChanged(false);
                    priceRuleText.setText("定价规则");
                }
            }

        }

        // The first selected value of every option is OR-ed into the key of optionsAndPrice
        public long computePriceKey() {
            // Example: first values 1, 4 and 16 give 21, looked up as "21". Each option must have
            // a non-empty selectValue, which refreshPrice ensures by calling this only when
            // complete.
            long id = 0;

            for (int i = 0; i < options.size(); i++) {

                long priceId = options.get(i).selectValue.get(0).value;
                id = id | priceId;
            }

            return id;

        }

        /**
         * Wraps a single choice in the list form used by selectedValues and selectValue.
         */
        public List<GameValue> toValueList(GameValue value) {
            List<GameValue> valueList = new ArrayList<>();
            valueList.add(value);
            return valueList;
        }
    }


    /**
     * Feeds the game strip, one image per game.
     */
    public class GameContentAdapter extends RecyclerView.Adapter {
        private List<GameContent> contents;

        public GameContentAdapter(List<GameContent> contentList) {
            this.contents = contentList;
        }

        /**
         * Swaps the list and redraws every item.
         */
        public void setContents(List<GameContent> contends) {
            this.contents = contends;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((SpeedSelectHolder) holder, position);
        }

        public SpeedSelectHolder createItemView(ViewGroup parent, int viewType) {

            View convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.speed_select_item, parent, false);

            SpeedSelectHolder mSpeedSelectHolder = new SpeedSelectHolder(convertView);

            return mSpeedSelectHolder;
        }

        public void bindItemView(final SpeedSelectHolder holder, final int mItemPosition) {
            GameContent mGameContent = contents.get(mItemPosition);

            // Loads the game's image, with wzlogo as the placeholder.
            ImageLoader.getInstance().loadImage(mGameContent.image, holder.picView, null, R.drawable.wzlogo);
        }

        @Override
        public int getItemCount() {
            return contents == null ? 0 : contents.size();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (handler != null) {
                // Removing every callback ends the polling chain. Showing the fragment again
                // restarts it.
                handler.removeCallbacksAndMessages(null);
            }
        } else if (handler != null) {
            // Removing first keeps at most one pending poll, so showing the fragment repeatedly
            // does not speed polling up.
            handler.removeCallbacks(queryRunnable);
            handler.postDelayed(queryRunnable, 4000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the queue stops any poll from running after the fragment is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
