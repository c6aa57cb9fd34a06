/*
 * Shows one message-center list of order messages, of type 4 or 8 as passed in the arguments, in a
 * pull-to-refresh RecyclerView with load-more paging. loadData asks MsgCenterCore for a page that
 * starts at lastPushId, and this fragment handles list replies in onNewCenterMsg on the UI thread.
 * That method ends any refresh or load-more state and hands the list for msgType to
 * onMsgListLoaded. After every full data change, the adapter's data observer sets lastPushId to
 * the last item's pushId so the next page continues from there, and it stores the newest pushId
 * under key 2. Pushed messages are inserted at the top, and recycle notices mark rows invalid or
 * remove them.
 */
package com.yy.peiwan.im.ui.msgcenter;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.util.CollectionUtils;
import com.yy.common.util.ScreenUtils;
import com.yy.common.util.json.JsonUtil;
import com.yy.mobile.util.TimeUtils;
import com.yy.core.msgcenter.IMsgCenterNotify;
import com.yy.core.msgcenter.MsgCenterCore;
import com.yy.core.msgcenter.bean.MsgCenterInfo;
import com.yy.core.msgcenter.bean.MsgCenterListBean;
import com.yy.core.msgcenter.bean.MsgCenterPushInfo;
import com.yy.core.msgcenter.bean.MsgRecyclerInfo;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseFragment;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.baseui.widget.view.ItemViewHolder;
import com.yy.peiwan.ui.PeiClassicFrameLayout;
import com.yy.peiwan.baseui.widget.view.RecyclerAdapterBase;
import com.yy.peiwan.channel.TransferActivity;
import com.yy.peiwan.im.ui.ListLoadHelper;
import com.yy.peiwan.util.NavigationUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderPaiFragment extends BaseFragment {
    private OrderListAdapter adapter;
    private PeiClassicFrameLayout ptrFrameLayout;
    private RecyclerView recyclerView;
    /**
     * Read from the "msg_type" argument. It picks which entry of a list reply is used, which row
     * layout is inflated and which bind method runs.
     */
    private int msgType = 0;//消息类型
    /**
     * A value of 0 requests the first page. The adapter observer moves it to the last listed
     * pushId, and both pull-to-refresh and onDestroyView reset it to 0.
     */
    private long lastPushId;//分页起始id
    /**
     * While this is 0, canLoadMore returns false. It becomes 1 only when a reply page holds at
     * least 15 entries.
     */
    private int hasMore = 0;//是否加载更多
    /**
     * Set when a pull refresh starts and cleared in onNewCenterMsg, so a second pull cannot send
     * another request before the reply arrives.
     */
    private boolean isRefreshing;//刷新标识
    private ListLoadHelper loadHelper;
    /**
     * When this is above 0 and the first reply leaves the list empty, a toast is shown in
     * showOrderTakenTip.
     */
    private long initialPushId;//消息锚点id
    /**
     * Set when the view is created and cleared by the first showOrderTakenTip call, so the toast
     * appears at most once for each view.
     */
    private boolean isViewActive;
    /**
     * Stops showNoDataView from showing the empty state again while it is already shown. It is
     * cleared when items arrive.
     */
    private boolean emptyShown;

    public static BaseFragment newInstance() {
        return new OrderPaiFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            msgType = getArguments().getInt("msg_type");
            // Without a "push_id" argument this stays 0, so no toast can appear.
            initialPushId = getArguments().getLong("push_id", 0L);
        }
    }

    /**
     * 懒加载
     */
    private boolean lazyLoaded;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // No parent is passed, so the root layout_* attributes of the inflated layout are not
        // applied against the container.
        View view = inflater.inflate(R.layout.fragment_order_pei, null, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_view);
        ptrFrameLayout = (PeiClassicFrameLayout) view.findViewById(R.id.ptr_frame_layout);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // A running load-more closes the pull indicator at once. The refresh request below
                // still runs when isRefreshing is false.
                if (loadHelper.isLoading()) {
                    ptrFrameLayout.refreshComplete();
                }
                if (!isRefreshing) {
                    isRefreshing = true;
                    // Restarting at 0 fetches the first page. onNewCenterMsg clears the old rows
                    // only if the frame still reports refreshing when the reply comes.
                    lastPushId = 0;
                    loadData();
                }
            }
        });
        // initList creates the adapter and loadHelper that the refresh handler and onNewCenterMsg
        // use, so it runs before the first request is sent.
        isViewActive = true;

        initList();
        loadData();

        /**
         * 手动调用懒加载方法
         */
        lazyLoad();
    }

    /**
     * 懒加载
     */
    public void lazyLoad() {
        // The flag records that the base loading view was shown. hideLoading checks it, so the
        // view is hidden only once and only if it was shown here.
        if (!lazyLoaded) {
            super.showLoading();
            lazyLoaded = true;
        }
    }

    @Override
    public void hideLoading() {
        // Later replies find the flag false and skip hideStateView, so an empty-state view shown
        // afterwards is not hidden by them.
        if (lazyLoaded) {
            hideStateView();
            lazyLoaded = false;
        }
    }

    private void initList() {
        adapter = new OrderListAdapter();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the view at the adapter's last position gets 30dp of bottom space, which
                // keeps the final row clear of the screen edge.
                outRect.set(0, 0, 0, parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 ? ScreenUtils.getInstance().dpToPx(30) : 0);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // onLoadMore runs when the list is scrolled toward its end and canLoadMore allows it. That
        // needs more pages (hasMore not 0) and no pull refresh in progress.
        loadHelper = new ListLoadHelper(recyclerView, new ListLoadHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                adapter.setFooterState(RecyclerAdapterBase.FOOTER_LOADING);
                // Load state 0 marks a load-more in progress. onNewCenterMsg changes it again when
                // the reply arrives.
                adapter.setLoadState(0);
                loadData();
            }

            @Override
            public boolean canLoadMore() {
                return hasMore != 0 && !ptrFrameLayout.isRefreshing();
            }
        }, true);
    }

    private void loadData() {
        Logger.info("OrderPaiFragment", "start load msg data " + "");
        MsgCenterCore.getInstance().requestMsgList(msgType, lastPushId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewActive = false;
        // The fragment outlives its view, so rows and the paging anchor are reset here and a
        // recreated view starts again from the first page.
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        lastPushId = 0;
    }

    private void onMsgListLoaded(List<MsgCenterInfo> datas) {
        if (!CollectionUtils.isEmpty(datas)) {
            emptyShown = false;
            // Entries with empty data are dropped before listing. hasMore still counts the raw
            // page, so 15 entries with 2 blank ones add 13 rows and keep hasMore at 1, while a
            // page of 9 sets hasMore to 0.
            List<MsgCenterInfo> validMsgs = filterValidMsgs(datas);
            adapter.addItems(validMsgs);
            hasMore = (datas.size() < 15 ? 0 : 1);
            if (hasMore == 0) {
                adapter.setFooterState(RecyclerAdapterBase.FOOTER_NO_MORE);
            }
            // This full change fires the adapter observer, which moves lastPushId to the new last
            // row.
            adapter.notifyDataSetChanged();
        } else {
            // An empty or null page ends paging and shows the empty state if nothing is listed.
            showOrderTakenTip();
            hasMore = 0;
            adapter.setFooterState(RecyclerAdapterBase.FOOTER_NO_MORE);
            showNoDataView();
        }
    }

    private void showOrderTakenTip() {
        if (isViewActive) {
            isViewActive = false;
            // Shows the toast only when an anchor push id was given and the list is still empty on
            // the first empty reply.
            if (initialPushId > 0 && adapter.getContentItemCount() == 0) {
                ToastUtils.show("订单已被抢，请继续加油~");
            }
        }
    }

    @Override
    public void showNoDataView() {
        // Shown only when the adapter has no rows and the empty view is not already up.
        if (!emptyShown && adapter.getContentItemCount() == 0) {
            super.showNoDataView();
            emptyShown = true;
        }
    }

    private List<MsgCenterInfo> filterValidMsgs(List<MsgCenterInfo> datas) {
        List<MsgCenterInfo> validDatas = new ArrayList<>();
        if (!CollectionUtils.isEmpty(datas)) {
            for (MsgCenterInfo info : datas) {
                // Rows with empty data could not be bound by either bind method, so they are not
                // kept.
                if (!TextUtils.isEmpty(info.data)) {
                    validDatas.add(info);
                }
            }
        }
        return validDatas;
    }


    private class OrderListAdapter extends RecyclerAdapterBase {

        /**
         * Pages are appended and pushes go in at index 0, so index 0 is treated as the newest
         * entry and the last index as the paging anchor.
         */
        private List<MsgCenterInfo> items = new ArrayList<>();

        public OrderListAdapter() {
            super();
            // onChanged fires only for notifyDataSetChanged, not for notifyItemInserted, so pushes
            // do not move lastPushId here. onNewPushMsg stores its own newest id.
            registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    if (items.size() > 0) {
                        MsgCenterInfo info = items.get(items.size() - 1);
                        if (info != null) {
                            lastPushId = info.pushId;
                        }
                        // The stored id is replaced only by a larger one, so it never moves
                        // backward.
                        long pushId = MsgCenterCore.getInstance().getLatestPushId(2);
                        MsgCenterInfo latest = items.get(0);
                        if (latest.pushId > pushId) {
                            MsgCenterCore.getInstance().saveLatestPushId(2, latest.pushId);
                        }
                    }
                }
            });
        }

        @Override
        public ItemViewHolder createContentViewHolder(final ViewGroup parent, final int viewType) {
            View view;
            // viewType is always msgType (see getContentViewType). Type 8 uses the qiang layout,
            // and every other type uses the paidan layout.
            if (viewType == 8) {
                //抢单大厅
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_order_qiang_item, parent, false);
            } else {
                //派单大厅
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_order_paidan_item, parent, false);
            }
            return new ItemViewHolder(view);
        }

        @Override
        public ItemViewHolder createFooterViewHolder(final ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_item_more, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void setLoadState(final int state) {
            // The adapter rebinds only when the state actually changes, so repeated calls with the
            // same state cost nothing.
            if (loadState != state) {
                loadState = state;
                notifyDataSetChanged();
            }
        }

        @Override
        public void bindContentViewHolder(final ItemViewHolder holder, final int position) {
            final MsgCenterInfo info = getItem(position);
            if (info != null) {
                // Types other than 4 and 8 leave the row unbound.
                if (msgType == 4) {
                    bindPaiViewHolder(holder, info, position);
                } else if (msgType == 8) {
                    bindQiangViewHolder(holder, info, position);
                }
            }
        }

        /**
         * 绑定“派单大厅”item
         */
        private void bindPaiViewHolder(final ItemViewHolder holder, final MsgCenterInfo info, int position) {
            if (!TextUtils.isEmpty(info.data)) {
                MsgCenterInfo.Data paiData = null;
                try {
                    // Malformed JSON is logged and leaves paiData null, so the row's views are not
                    // updated.
                    paiData = JsonUtil.GSON.fromJson(info.data, MsgCenterInfo.Data.class);
                } catch (final JsonSyntaxException e) {
                    Logger.error("BaseRecycleAdapter", "bindPaiViewHolder JsonSyntaxException", e, new Object[0]);
                }
                if (paiData != null) {
                    final ImageView avatar = (ImageView) holder.getView(R.id.avatar);
                    final TextView nick = (TextView) holder.getView(R.id.boss_name);
                    final TextView clerkName = (TextView) holder.getView(R.id.service_name);
                    final TextView categoryName = (TextView) holder.getView(R.id.category_name);
                    final TextView msg = (TextView) holder.getView(R.id.desc);
                    final View submitBtn = holder.getView(R.id.submit_btn);

                    // Copied into finals for use by the click listener below.
                    final int channelType = paiData.channel_type;
                    final long channelId = paiData.channel_id;

                    // setText(null) shows empty text, so an empty field clears the view and a
                    // recycled view never keeps text from an earlier row.
                    nick.setText(paiData.boss_nick);
                    clerkName.setText(paiData.clerk_nick);
                    categoryName.setText(paiData.category_name);
                    msg.setText(paiData.msg);
                    //createTimeMs接口返回时间是毫秒
                    final long createTimeMs = info.createTimeMs;
                    holder.getView(R.id.tv_time).setVisibility(createTimeMs > 0 ? View.VISIBLE : View.INVISIBLE);
                    bindTimeLabel(position, (TextView) holder.getView(R.id.tv_time), createTimeMs);

                    loadAvatar(paiData.boss_logo, avatar);

                    //按钮
                    ((TextView) submitBtn).setText(channelType == 2 ? "去接待室" : "去小窝");
                    submitBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The listener reads isInvalid at click time, so a row that
                            // onMsgRecycle marks invalid stops navigating even before it is
                            // rebound.
                            if (!info.isInvalid) {
                                NavigationUtils.toChannelRoomByVersionUserType(holder.getContext(), channelType, channelId, TransferActivity.BossRoomUsetType.PeiPei);
                            }
                        }
                    });
                }
            }
        }

        /**
         * 绑定“抢单大厅”item
         */
        private void bindQiangViewHolder(final ItemViewHolder holder, final MsgCenterInfo info, int position) {
            if (!TextUtils.isEmpty(info.data)) {
                MsgCenterInfo.Data data = null;
                try {
                    data = JsonUtil.GSON.fromJson(info.data, MsgCenterInfo.Data.class);
                } catch (final JsonSyntaxException e) {
                    Logger.error("BaseRecycleAdapter", "bindQiangViewHolder exception", e, new Object[0]);
                }
                if (data != null) {
                    final ImageView avatar = (ImageView) holder.getView(R.id.avatar);
                    final TextView name = (TextView) holder.getView(R.id.name);
                    final View submitBtn = holder.getView(R.id.submit_btn);
                    final TextView tv1 = (TextView) holder.getView(R.id.content_1);
                    final TextView tv2 = (TextView) holder.getView(R.id.content_2);

                    final long channelId = data.channelId;

                    final long createTimeMs = info.createTimeMs;
                    holder.getView(R.id.tv_time).setVisibility(createTimeMs > 0 ? View.VISIBLE : View.INVISIBLE);
                    bindTimeLabel(position, (TextView) holder.getView(R.id.tv_time), createTimeMs);

                    // Invalid rows get a disabled button with grey text. Valid rows get an enabled
                    // button with dark text.
                    submitBtn.setEnabled(!info.isInvalid);
                    if (info.isInvalid) {
                        ((TextView) submitBtn).setTextColor(Color.parseColor("#BBBBBB"));
                    } else {
                        ((TextView) submitBtn).setTextColor(Color.parseColor("#1D1D1D"));
                    }

                    submitBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (!info.isInvalid) {
                                NavigationUtils.toBossRoomUserType(holder.getContext(), channelId, TransferActivity.BossRoomUsetType.KeFu);
                            }
                        }
                    });

                    // The name is set only when bossnick is non-empty.
                    if (!TextUtils.isEmpty(data.bossnick)) {
                        name.setText(data.bossnick);
                    }

                    loadAvatar(data.bossImg, avatar);

                    // Shows the raw count and succeedCount values with their text labels.
                    tv1.setText(data.count + "次派单");
                    tv2.setText("老板下单数" + data.succeedCount);
                }
            }
        }

        /**
         * 绑定时间标签控件
         *
         * @param position 数据索引
         * @param target   时间标签控件
         * @param ms       时间
         */
        private void bindTimeLabel(int position, TextView target, long ms) {
            // Compares with the previous row's time. Row 0 has no previous row, so it is given a
            // fake previous time 5 min 1 s later: (301000 / 1000) = 301 > 300 seconds, which makes
            // the first row's time always visible.
            int index = position - 1;
            if (index >= 0 && getItem(index) != null) {
                showTimeText(target, ms, getItem(index).createTimeMs);
            } else if (position == 0) {
                showTimeText(target, ms, ms + 5 * 60 * 1000 + 1000);
            } else {
                // Reached when the previous row is null. A comparison time of 0 hides the label.
                showStandaloneTime(target, ms);
            }
        }

        /**
         * 展示时间标签
         *
         * @param target 时间标签控件
         * @param ms     时间戳
         */
        private void showStandaloneTime(TextView target, long ms) {
            showTimeText(target, ms, 0);
        }


        /**
         * 展示时间标签
         *
         * @param target 时间标签控件
         * @param t1     当前条目时间
         * @param t2     用于比较的上一条时间，为0时隐藏
         */
        private void showTimeText(TextView target, long t1, long t2) {
            boolean moreThan5min = false;//同一时间超过5分钟才显示时间
            // The gap is previous minus current, in whole seconds. With the previous row at
            // 10:00:00, a current row at 9:54:00 gives 360 and is shown, 9:57:00 gives 180 and is
            // hidden, and exactly 300 is also hidden. A previous row that is older gives a
            // negative gap and hides the label.
            if (t2 != 0 && (int) ((t2 - t1) / 1000) > 5 * 60) {
                moreThan5min = true;
            }
            target.setVisibility(!moreThan5min ? View.GONE : View.VISIBLE);

            String content = TimeUtils.format(t1, "mon月day日 hour:min");
            // On the current day only the text from index 7 onward is shown. Other days show the
            // full formatted text.
            if (TimeUtils.isSameDay(t1, System.currentTimeMillis())) {
                target.setText(content.substring(7));
            } else {
                target.setText(content);
            }
        }

        private void loadAvatar(String url, ImageView target) {
            // The default portrait is used as the placeholder for the avatar.
            ImageLoader.getInstance().loadImage(url, target, ImageConfig.avatarConfig(), R.drawable.default_portrait);
        }

        @Override
        public int getContentViewType(int position) {
            // 根据不同的类型，返回不同的viewType值
            return msgType;
        }

        @Override
        public int getContentItemCount() {
            return items.size();
        }

        public void addItem(MsgCenterInfo msgCenterInfo) {
            if (msgCenterInfo != null) {
                // Entries that equal one already listed are skipped, so a re-delivered message is
                // not listed twice.
                if (!items.contains(msgCenterInfo)) {
                    items.add(msgCenterInfo);
                }
            }
        }

        public void insertItem(int position, MsgCenterInfo msgCenterInfo) {
            if (msgCenterInfo != null) {
                if (!items.contains(msgCenterInfo)) {
                    // Like addItem, this skips duplicates, so callers compare counts to learn
                    // whether anything was inserted.
                    items.add(position, msgCenterInfo);
                }
            }
        }

        public void addItems(List<MsgCenterInfo> list) {
            if (!CollectionUtils.isEmpty(list)) {
                for (MsgCenterInfo msgCenterInfo : list) {
                    addItem(msgCenterInfo);
                }
            }
        }

        public MsgCenterInfo getItem(int position) {
            if (position >= 0 && position <= items.size()) {
                return items.get(position);
            }
            return null;
        }

        public void removeItem(int position) {
            if (position >= 0 && position <= items.size()) {
                items.remove(position);
            }
        }

        public void clearItems() {
            items.clear();
        }
    }

    @NotifyObserver(observer = IMsgCenterNotify.class, threadMode = ThreadMode.UI)
    public void onNewCenterMsg(MsgCenterListBean responseMsgListBean) {
        // Clearing during a pull refresh makes the new first page replace the list instead of
        // being appended to it.
        if (ptrFrameLayout.isRefreshing()) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
            ptrFrameLayout.refreshComplete();
        }
        if (loadHelper.isLoading()) {
            loadHelper.setLoading(false);
        }
        hideLoading();
        isRefreshing = false;
        // Moves the load state off the 0 set by onLoadMore, which rebinds the rows if the state
        // changed.
        adapter.setLoadState(8);
        if (responseMsgListBean != null && responseMsgListBean.result == 0) {
            Map<String, List<MsgCenterInfo>> contents = responseMsgListBean.contents;
            // Keys are module numbers as strings, and only the entry matching msgType is used.
            // When no key matches, the loop ends without any list or empty-view update.
            if (!CollectionUtils.isEmpty(contents)) {
                Set<Map.Entry<String, List<MsgCenterInfo>>> entrys = contents.entrySet();
                for (Map.Entry<String, List<MsgCenterInfo>> entry : entrys) {
                    int key = Integer.valueOf(entry.getKey());
                    if (key == msgType) {
                        onMsgListLoaded(entry.getValue());
                        return;
                    }
                }
            } else {
                showOrderTakenTip();
                hasMore = 0;
                adapter.setFooterState(RecyclerAdapterBase.FOOTER_NO_MORE);
                showNoDataView();
            }
        } else {
            // A null reply or a non-zero result shows the tip and the empty state but leaves
            // hasMore and the footer unchanged.
            showOrderTakenTip();
            showNoDataView();
        }
    }

    @NotifyObserver(observer = IMsgCenterNotify.class, threadMode = ThreadMode.UI)
    public void onNewPushMsg(MsgCenterPushInfo msgCenterPushInfo) {
        // Only pushes for this list's module that carry data are handled.
        if (msgCenterPushInfo != null && msgCenterPushInfo.module == msgType && !TextUtils.isEmpty(msgCenterPushInfo.data)) {
            // Pushes that arrive while the fragment is hidden are dropped and appear only through
            // a later page load.
            if (!isVisible() || isDetached()) {
                return;
            }
            int countBefore = adapter.getContentItemCount();
            // The rows are notified only when the insert really added a row, because duplicates
            // are skipped.
            adapter.insertItem(0, msgCenterPushInfo);
            if (adapter.getContentItemCount() > countBefore) {
                adapter.notifyItemInserted(0);
            }
            // The first pushed row into an empty list takes down the empty-state view.
            if (adapter.getContentItemCount() > 0 && emptyShown) {
                emptyShown = false;
                hideStateView();
            }
            // Stores the newest id here because notifyItemInserted does not reach the adapter
            // observer's onChanged.
            long pushId = MsgCenterCore.getInstance().getLatestPushId(2);
            if (msgCenterPushInfo.pushId > pushId) {
                MsgCenterCore.getInstance().saveLatestPushId(2, msgCenterPushInfo.pushId);
            }
        }
    }

    @NotifyObserver(observer = IMsgCenterNotify.class, threadMode = ThreadMode.UI)
    public void onMsgRecycle(MsgRecyclerInfo recyclerInfo) {
        if (recyclerInfo != null) {
            int module = recyclerInfo.module;
            // The row whose pushId matches is found without checking it against msgType. A module
            // 8 row stays and is greyed out, while a module 4 row is removed.
            if (module == 8 || module == 4) {
                if (adapter.getContentItemCount() > 0) {
                    long pushId = recyclerInfo.pushId;
                    int index = -1;
                    // Linear search that stops at the first row with a matching pushId.
                    for (int i = 0; i < adapter.getContentItemCount(); i++) {
                        MsgCenterInfo item = adapter.getItem(i);
                        if (item != null) {
                            if (item.pushId == pushId) {
                                index = i;
                                break;
                            }
                        }
                    }
                    if (index != -1) {
                        MsgCenterInfo msgCenterInfo = adapter.getItem(index);
                        if (msgCenterInfo != null) {
                            msgCenterInfo.isInvalid = true;
                        }
                        if (module == 4) {
                            adapter.removeItem(index);
                        }
                        // The full refresh also reruns the adapter observer, so after a removal
                        // lastPushId again points at the last row.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
