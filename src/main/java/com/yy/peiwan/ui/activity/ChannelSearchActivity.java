/*
 * Searches for channels and for peipei users with one keyword, and shows recent keywords while the
 * search box is empty. search saves the keyword to SearchHistory, clears the old results and sends
 * two independent requests through IPwServiceClient. The answers arrive in onGetChannelInfo and
 * onQueryPeipeiByKeyWord, and each fills its own list. responseCount is reset for every search, so
 * the empty view appears only when both answers are counted and both lists are empty. Clearing the
 * text switches back to the history view, which refreshHistoryViews rebuilds from SearchHistory.
 */
package com.yy.peiwan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.RoundCornerImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.util.SearchHistory;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.LoadingView;
import com.yy.peiwan.ui.utils.ToastUtils;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.RequestIdGenerator;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.ent.peiwan.protocols.QueryChannelResp;
import com.garvato.core.ent.peiwan.protocols.QueryPeipeiByKeywordResp;
import com.garvato.core.gamevoice.IGameVoiceClient;

import java.util.ArrayList;

public class ChannelSearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener  {

    RelativeLayout moreChannelLayout;
    ImageView moreChannelIcon;

    /**
     * Id of the latest channel search. onGetChannelInfo ignores replies that carry any other id.
     */
    long requestSeq;

    View historyItem1;
    View historyItem2;
    View historyItem3;
    EditText searchEdit;
    TextView cancelText;
    TextView clearHistoryText;
    ImageView clearSearchIcon;
    TextView emptyText;
    LinearLayout emptyLayout;
    ImageView emptyIcon;
    LinearLayout historyLayout;
    /**
     * The overlay is created in code and attached to the activity, stays hidden until search shows
     * it, and is hidden again by either reply.
     */
    LoadingView searchLoadingView;// 加载中，遮罩，用于搜索
    LinearLayout channelLayout;
    LinearLayout peipeiLayout;
    ScrollView contentScroll;
    String keyword;
    /**
     * Counts the answers received since the last clearResults. isNeedShowEmpty waits for it to
     * reach exactly 2.
     */
    int responseCount;
    TextView channelTitle;
    TextView peipeiTitle;
    View channelLine;
    View peipeiLine;
    /**
     * Nine history slots, filled in order from the front of the saved list. Entries beyond the
     * ninth are not shown.
     */
    TextView[] historyViews = new TextView[9];
    int[] historyViewIds = new int[]{
            R.id.search_tv1, R.id.search_tv2, R.id.search_tv3, R.id.search_tv4, R.id.search_tv5,
            R.id.search_tv6, R.id.search_tv7, R.id.search_tv8, R.id.search_tv9
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        findViews();
        loadSearchHistory();
        bindListeners();
    }

    protected void findViews() {
        searchLoadingView = new LoadingView(this);
        searchLoadingView.attachToActivity(this);
        searchLoadingView.setMessage("加载中...");
        searchLoadingView.setVisibility(View.GONE);

        for (int i = 0; i < historyViewIds.length; i++) {
            historyViews[i] = (TextView)findViewByIdCompat(historyViewIds[i]);
        }
        historyItem1 = findViewByIdCompat(R.id.channel_search_history_ll1);
        historyItem2 = findViewByIdCompat(R.id.channel_search_history_ll2);
        historyItem3 = findViewByIdCompat(R.id.channel_search_history_ll3);
        channelLayout = (LinearLayout)findViewByIdCompat(R.id.channel_ll);
        peipeiLayout = (LinearLayout)findViewByIdCompat(R.id.pei_pei_ll);
        contentScroll = (ScrollView)findViewByIdCompat(R.id.content_scroll_view);
        clearSearchIcon = (ImageView)findViewByIdCompat(R.id.clear_search_conten_iv);
        searchEdit = (EditText)findViewByIdCompat(R.id.search_et);
        cancelText = (TextView)findViewByIdCompat(R.id.cancel_tv);
        clearHistoryText = (TextView)findViewByIdCompat(R.id.clear_history_tv);
        emptyText = (TextView)findViewByIdCompat(R.id.empty_tv);
        emptyLayout = (LinearLayout)findViewByIdCompat(R.id.empty_ll);
        emptyIcon = (ImageView)findViewByIdCompat(R.id.empty_iv);
        historyLayout = (LinearLayout)findViewByIdCompat(R.id.history_ll);
        channelTitle = (TextView)findViewByIdCompat(R.id.channel_title_tv);
        peipeiTitle = (TextView)findViewByIdCompat(R.id.pei_title_tv);
        channelLine = findViewByIdCompat(R.id.channel_line);
        peipeiLine = findViewByIdCompat(R.id.pei_line);
        moreChannelLayout = (RelativeLayout)findViewByIdCompat(R.id.more_channel_rl);
        moreChannelIcon = (ImageView)findViewByIdCompat(R.id.more_channel_iv);
    }

    /**
     * Rebuilds the history area from SearchHistory each time it is called. Slots, rows and click
     * listeners are set again, so repeated calls replace the earlier state.
     */
    private void refreshHistoryViews() {
        final ArrayList<String> historys = SearchHistory.getHistory();
        int historySize = historys.size();
        // The number of entries decides which row containers show. With 0 the whole area hides,
        // with 1 to 2 only row 1 shows, with 3 to 5 rows 1 and 2 show, and with 6 or more all
        // three show. For example, 4 entries show rows 1 and 2.
        if (historySize == 0) {
            historyItem1.setVisibility(View.GONE);
            historyItem2.setVisibility(View.GONE);
            historyItem3.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
        } else if (historySize < 3) {
            historyItem1.setVisibility(View.VISIBLE);
            historyItem2.setVisibility(View.GONE);
            historyItem3.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
        } else if (historySize < 6) {
            historyItem1.setVisibility(View.VISIBLE);
            historyItem2.setVisibility(View.VISIBLE);
            historyItem3.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyItem1.setVisibility(View.VISIBLE);
            historyItem2.setVisibility(View.VISIBLE);
            historyItem3.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
        }
        if (historySize > 0) {
            // Slot i shows entry i when that entry exists and is hidden otherwise. With 4 entries,
            // slots 0 to 3 show keywords and slots 4 to 8 are hidden.
            for (int i = 0; i < historyViews.length; i++) {
                if (i >= historySize) {
                    historyViews[i].setVisibility(View.GONE);
                } else {
                    historyViews[i].setVisibility(View.VISIBLE);
                    historyViews[i].setText(historys.get(i));
                    historyViews[i].setTag(historys.get(i));
                    // Tapping an entry fills the box, puts the cursor at the end and searches
                    // again, and that search also moves the keyword to the front of the history.
                    historyViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String str = (String)v.getTag();
                            searchEdit.setText(str);
                            searchEdit.setSelection(str.length());
                            search(str);
                        }
                    });
                }
            }
        }
    }

    protected void loadSearchHistory() {
        refreshHistoryViews();
    }

    protected void bindListeners() {
        moreChannelLayout.setOnClickListener(this);
        clearHistoryText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);
        clearSearchIcon.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied box hides the clear icon and any empty-result view and returns to the
                // history list. Non-empty text only shows the clear icon and does not search.
                if (s.length() == 0) {
                    clearSearchIcon.setVisibility(View.INVISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    showHistoryResult();
                } else {
                    clearSearchIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * pageNum and pageSize are accepted, but the requests below do not take them from here.
     */
    private void searchKeyword(int pageNum, int pageSize, String keyword) {
        // 关键词搜索频道
        requestSeq = RequestIdGenerator.next();
        CoreManager.getCore(IPwServiceClient.class).searchChannelInfo(requestSeq, keyword);
        // 关键词搜索陪陪
        CoreManager.getCore(IPwServiceClient.class).queryPeipeiByKeywordReq(keyword, 50, 0);
    }

    /**
     * 搜索到的陪陪
     */
    public void addPeipeiItem(QueryPeipeiByKeywordResp.PeipeiItem[] peipeiItems) {
        // Clears the list before rebuilding it, so each reply replaces the previous peipei results
        // instead of adding to them.
        peipeiLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        View itemView = null;
        for (QueryPeipeiByKeywordResp.PeipeiItem item : peipeiItems) {
            // Items that are null or have no category are skipped, so this list can stay empty
            // even when the reply had items.
            if (null == item || null == item.categorys || item.categorys.length == 0) {
                continue;
            }
            // Only the first category supplies the price, unit and order count that are shown.
            QueryPeipeiByKeywordResp.CategoryItem categoryItem = item.categorys[0];
            itemView = inflater.inflate(R.layout.service_item, null);
            itemView.setClickable(true);
            CircleImageView iconView = (CircleImageView)itemView.findViewById(R.id.round_iv);
            RelativeLayout ageLayout = (RelativeLayout)itemView.findViewById(R.id.age_bg_rl);
            ImageView genderIcon = (ImageView)itemView.findViewById(R.id.sex_iv);
            TextView nameView = (TextView)itemView.findViewById(R.id.name_tv);
            TextView unitView = (TextView)itemView.findViewById(R.id.unit_tv);
            TextView priceView = (TextView)itemView.findViewById(R.id.price_tv);
            TextView ageView = (TextView)itemView.findViewById(R.id.age_tv);
            TextView numView = (TextView)itemView.findViewById(R.id.num_tv);
            ImageLoader.getInstance().loadImage(item.icon, iconView, ImageOptions.defaultOptions(), R.drawable.default_portrait);
            priceView.setText(categoryItem.price);
            unitView.setText(" / " + categoryItem.unit);
            nameView.setText(item.nickname);
            ageView.setText("" + item.age);
            numView.setText("接单" + categoryItem.orderCount + "次");
            // 0： 男， 1：女
            if (item.gender == 0) {
                ageLayout.setBackgroundResource(R.drawable.shape_boy_bg);
                genderIcon.setImageResource(R.drawable.p_boy);
            } else {
                ageLayout.setBackgroundResource(R.drawable.shape_girl_bg);
                genderIcon.setImageResource(R.drawable.p_girl);
            }
            if (null != itemView) {
                peipeiLayout.addView(itemView);
            }
            // The item is stored as the tag, and the click listener reads it back to get the uid
            // for the detail page.
            itemView.setTag(item);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (null != tag) {
                        QueryPeipeiByKeywordResp.PeipeiItem peipeiItem = (QueryPeipeiByKeywordResp.PeipeiItem)tag;
                        // 跳转陪陪详情页面
                        Intent intent = new Intent(ChannelSearchActivity.this, SkilActivity.class);
                        intent.putExtra("extra_uid", peipeiItem.uid);
                        ActivityNavigator.navigateTo(ChannelSearchActivity.this, intent);
                    }
                }
            });
        }
    }

    /**
     * 频道一行数据的视图
     */
    public void addChannelItemView(ArrayList<QueryChannelResp.ChannelData> channelDataList) {
        // Clears the list first, so a new reply replaces the old channels. Null entries in the
        // reply are skipped.
        channelLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        View itemView;
        for (int i = 0; i < channelDataList.size(); i++) {
            final QueryChannelResp.ChannelData data = channelDataList.get(i);
            if (data == null) {
                continue;
            }
            itemView = inflater.inflate(R.layout.channel_item, null);
            RoundCornerImageView iconView = (RoundCornerImageView)itemView.findViewById(R.id.round_iv);
            TextView channelNameView = (TextView)itemView.findViewById(R.id.channel_name_tv);
            TextView numView = (TextView)itemView.findViewById(R.id.online_number_tv);
            TextView channelIdView = (TextView)itemView.findViewById(R.id.channel_id_tv);
            ImageLoader.getInstance().loadImage(data.logo, iconView, ImageOptions.defaultOptions(), R.drawable.p_sub_channel_list);
            numView.setText("" + data.online);
            channelNameView.setText(data.name);
            channelIdView.setText(data.sid + "" );
            itemView.setTag(data);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (null != tag) {
                        QueryChannelResp.ChannelData channelData = (QueryChannelResp.ChannelData) tag;
                        ActivityNavigator.toChannel(ChannelSearchActivity.this, channelData.sid);
                    }
                }
            });
            if (null != itemView) {
                channelLayout.addView(itemView);
            }
        }
        // With more than three channels, only the first three stay visible and the "more" row
        // appears. For example, 5 channels show 3, hide 2 and show "more".
        if (channelLayout.getChildCount() > 3) {
            moreChannelLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < channelLayout.getChildCount(); i++) {
                if (i > 2) {
                    View view = channelLayout.getChildAt(i);
                    view.setVisibility(View.GONE);
                }
            }
        } else {
            moreChannelLayout.setVisibility(View.GONE);
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onQueryPeipeiByKeyWord(int pageNum, int totalSize, int pageSize, QueryPeipeiByKeywordResp.PeipeiItem[] peipeiItems) {
        // The counter goes up for every peipei reply, whatever search it belongs to, because there
        // is no sequence check.
        responseCount++;
        searchLoadingView.setVisibility(View.GONE);
        if (null != peipeiItems && peipeiItems.length > 0) {
            peipeiTitle.setVisibility(View.VISIBLE);
            peipeiLine.setVisibility(View.VISIBLE);
            addPeipeiItem(peipeiItems);
        } else {
            peipeiTitle.setVisibility(View.GONE);
            peipeiLine.setVisibility(View.GONE);
        }
        if (isNeedShowEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onGetChannelInfo(long requestSeq, ArrayList<QueryChannelResp.ChannelData> channelDataList, int responseCode) {
        // The loading overlay hides on any channel reply, but only a reply that matches requestSeq
        // is counted and displayed.
        searchLoadingView.setVisibility(View.GONE);
        if (this.requestSeq == requestSeq) {
            responseCount++;
            if (null != channelDataList && channelDataList.size() > 0) {
                channelTitle.setVisibility(View.VISIBLE);
                channelLine.setVisibility(View.VISIBLE);
                addChannelItemView(channelDataList);
            } else {
                channelTitle.setVisibility(View.GONE);
                channelLine.setVisibility(View.GONE);
            }
            if (isNeedShowEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 两个搜索都已返回且均无结果时需显示空视图
     */
    public boolean isNeedShowEmpty() {
        // For example, after both replies arrive with no channels and no items that have a
        // category, the count is 2 and both lists are empty, so this returns true. After only one
        // reply it returns false.
        if (responseCount == 2 && channelLayout.getChildCount() == 0 && peipeiLayout.getChildCount() == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Returning true consumes the search key even when the trimmed keyword is empty and only
        // the hint toast is shown. Other editor actions pass through.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.show("请输入搜索的频道ID");
            } else {
                search(keyword);
            }
            return true;
        }
        return false;
    }

    private void clearResults() {
        // Resetting the count and both lists before new requests go out keeps answers from the
        // previous search from counting toward the empty view.
        responseCount = 0;
        channelLayout.removeAllViews();
        peipeiLayout.removeAllViews();
    }

    /**
     * Results are cleared before the requests are sent. The keyboard is hidden, and the loading
     * overlay stays up until the first reply arrives.
     */
    private void search(String keyword) {
        this.keyword = keyword;
        clearResults();
        showSearchResult();
        saveHistoryWord(keyword);
        searchKeyword(1, 20, this.keyword);
        hideImm();
        searchLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the keyword to the front without duplicating it, so searching b in [a, b, c] saves [b,
     * a, c]. No cap on the length is applied here.
     */
    private void saveHistoryWord(String historyWord) {
        ArrayList<String> historys = SearchHistory.getHistory();
        if (historys.contains(historyWord)) {
            historys.remove(historyWord);
        }
        historys.add(0, historyWord);
        SearchHistory.saveHistory(historys);
    }

    public void showSearchResult() {
        historyLayout.setVisibility(View.GONE);
        contentScroll.setVisibility(View.VISIBLE);
    }

    public void showHistoryResult() {
        contentScroll.setVisibility(View.GONE);
        refreshHistoryViews();
    }

    @Override
    public void onClick(View v) {
        if (v == clearSearchIcon) {
            // Setting empty text triggers the text watcher, which hides the clear icon and brings
            // the history view back.
            searchEdit.setText("");
        }
        else if (v == cancelText) {
            finish();
        }
        else if (v == clearHistoryText) {
            SearchHistory.clearHistory();
            refreshHistoryViews();
        } else if (v == moreChannelLayout) {
            moreChannelLayout.setVisibility(View.GONE);
            for (int i = 0; i < channelLayout.getChildCount(); i++) {
                channelLayout.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }

    public void showImm() {
        searchEdit.requestFocus();
        /**得到InputMethodMannager 的实例*/
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The call is posted to the edit view, so the keyboard is requested after the focus change
        // already queued has been handled.
        searchEdit.post(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(searchEdit,
                        300);
            }
        });
    }

    public void hideImm() {
        /**得到InputMethodManager 的实例，imm.isActive() 有输入法激活*/
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of the focused view is used when there is one, otherwise the search
        // box's token. Exceptions are printed and ignored.
        if (imm.isActive()) {
            try {
                /**不管currentFocus是什么控件，只要输入法开着就关闭*/
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    /**关闭输入法*/
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
