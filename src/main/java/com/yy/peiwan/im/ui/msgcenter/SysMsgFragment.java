/*
 * Shows the module-2 system messages from MsgCenterCore as a list with the oldest at the top and
 * the newest at the bottom. It asks for the first page when the view is created and gets every
 * result through UI-thread notify callbacks. Pages of history are prepended at index 0 and paged
 * by the pushId of the last entry delivered. Live pushes are appended at the end and marked read.
 * Recycled messages are removed by pushId. The adapter renders each message, parses its optional
 * JSON data into agree/refuse controls, and decides when a time label is shown.
 */
package com.yy.peiwan.im.ui.msgcenter;

import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.util.CollectionUtils;
import com.yy.common.util.ScreenUtils;
import com.yy.common.util.json.JsonUtil;
import com.yy.common.util.task.TaskExecutor;
import com.yy.core.im.util.TimeUtil;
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
import com.yy.peiwan.im.ui.ListLoadHelper;
import com.yy.peiwan.util.router.PushRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SysMsgFragment extends BaseFragment {

    private SysMsgAdapter adapter;
    private PeiClassicFrameLayout ptrFrameLayout;
    private RecyclerView recyclerView;
    private ListLoadHelper loadMoreHelper;

    /**
     * Set true when the first page is requested. It is cleared after the first non-empty page has
     * scrolled the list to the bottom and updated the last-read id.
     */
    private boolean firstLoad;
    /**
     * Cursor for the next history request. It starts at 0 and is then taken from the last entry of
     * each delivered page.
     */
    private long oldestPushId;
    /**
     * 1 while a full page suggests more history exists, otherwise 0. ListLoadHelper reads it
     * through canLoadMore.
     */
    private int hasMore = 0;
    /**
     * Keeps showNoDataView from showing the empty state twice. It is reset whenever data arrives.
     */
    private boolean noDataShown;
    /**
     * Pairs ensureLoaded with hideLoading so the loading state is shown and hidden at most once
     * per request.
     */
    private boolean dataRequested;

    public static SysMsgFragment newInstance() {
        return new SysMsgFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_pei, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ptrFrameLayout = (PeiClassicFrameLayout) view.findViewById(R.id.ptr_frame_layout);
        // Pull-to-refresh is turned off, so older pages are fetched only through the load-more
        // helper.
        ptrFrameLayout.setEnabled(false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_view);

        setupList();

        // Cursor 0 asks for the first page. The reply comes back later through onNewCenterMsg.
        MsgCenterCore.getInstance().requestMsgList(2, 0L);
        firstLoad = true;
        ensureLoaded();
    }

    private void setupList() {
        adapter = new SysMsgAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 30dp of bottom space only under the last adapter position, so the final
                // message is not flush with the edge.
                outRect.set(0, 0, 0, parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 ? ScreenUtils.getInstance().dpToPx(30) : 0);
            }
        });
        recyclerView.setHasFixedSize(true);
        // The helper calls onLoadMore only while canLoadMore is true. handleMsgList clears its
        // loading flag when the page arrives.
        loadMoreHelper = new ListLoadHelper(recyclerView, new ListLoadHelper.OnLoadListener() {
            @Override
            public void onLoadMore() {
                adapter.setFooterState(RecyclerAdapterBase.STATE_LOADING);
                adapter.setFooterVisibility(View.VISIBLE);
                requestHistory();
            }

            @Override
            public boolean canLoadMore() {
                return hasMore != 0;
            }
        }, false);
    }

    private void requestHistory() {
        // Uses the cursor saved by the previous page, so each call continues from where the last
        // reply ended.
        MsgCenterCore.getInstance().requestMsgList(2, oldestPushId);
    }

    /**
     * Shows the loading state only if no request is already pending. hideLoading clears the flag
     * when any list reply arrives.
     */
    public void ensureLoaded() {
        if (!dataRequested) {
            super.showLoading();
            dataRequested = true;
        }
    }

    @Override
    public void hideLoading() {
        if (dataRequested) {
            hideStateView();
            dataRequested = false;
        }
    }

    /**
     * Merges one page into the top of the list, updates the paging state and footer, and handles
     * first-load scrolling. An empty or null list ends paging and may show the empty view.
     */
    private void handleMsgList(List<MsgCenterInfo> resultList) {
        if (!CollectionUtils.isEmpty(resultList)) {
            noDataShown = false;
            int oldestItemsShowing = adapter.getDataCount();
            List<MsgCenterInfo> copy = new ArrayList<>();
            copy.addAll(resultList);
            sortByPushId(copy);
            // A page of 15 or more entries is taken to mean more history may exist. For example,
            // 15 entries sets 1 and 14 sets 0.
            hasMore = resultList.size() >= 15 ? 1 : 0;
            if (hasMore == 0) {
                adapter.setFooterVisibility(View.GONE);
                adapter.setFooterState(RecyclerAdapterBase.STATE_NO_MORE);
            } else {
                adapter.setFooterVisibility(View.VISIBLE);
            }
            // Inserting at index 0 keeps older history above what is already shown. Entries
            // already in the list are skipped by addItems.
            adapter.addItems(0, copy);
            copy.clear();
            // Read from resultList, not from the sorted copy, so the cursor is the last entry in
            // the order the server sent it.
            MsgCenterInfo msgItem = resultList.get(resultList.size() - 1);
            if (null != msgItem) {
                oldestPushId = msgItem.pushId;
            }
            // Reports as inserted the difference between the item count now and the data count
            // before. For example, 0 items before and 16 reported now notifies 16 positions.
            adapter.notifyItemRangeInserted(0, adapter.getItemCount() - oldestItemsShowing);
            // Only after the first page is the view scrolled to the newest entry and its pushId
            // stored as read, if it is higher than the stored id.
            if (firstLoad) {
                firstLoad = false;
                scrollToBottom();
                long lastReadPushId = MsgCenterCore.getInstance().getLastReadPushId(2);
                MsgCenterInfo item = adapter.getItem(adapter.getDataCount() - 1);
                if (null != item && item.pushId > lastReadPushId) {
                    MsgCenterCore.getInstance().setLastReadPushId(2, item.pushId);
                }
            }
        } else {
            hasMore = 0;
            adapter.setFooterState(RecyclerAdapterBase.STATE_NO_MORE);
            adapter.setFooterVisibility(View.GONE);
            showNoDataView();
        }

        // Reset on both the empty and non-empty paths so the helper can trigger another load.
        if (loadMoreHelper.isLoading()) {
            loadMoreHelper.setLoading(false);
        }
    }

    /**
     * The order comes from MsgCenterInfo.compareTo, which is given the other item's pushId.
     */
    private void sortByPushId(List<MsgCenterInfo> copy) {
        Collections.sort(copy, new Comparator<MsgCenterInfo>() {
            @Override
            public int compare(MsgCenterInfo o1, MsgCenterInfo o2) {
                return o1.compareTo(o2.pushId);
            }
        });
    }

    @NotifyObserver(clazz = IMsgCenterNotify.class, runThread = ThreadMode.UI)
    public void onNewCenterMsg(MsgCenterListBean bean) {
        hideLoading();
        if (bean != null && bean.result == 0) {
            Map<String, List<MsgCenterInfo>> contents = bean.contents;
            if (!CollectionUtils.isEmpty(contents)) {
                Set<Map.Entry<String, List<MsgCenterInfo>>> entries = contents.entrySet();
                for (Map.Entry<String, List<MsgCenterInfo>> entry : entries) {
                    String key = entry.getKey();
                    // Keys are module numbers as strings. If no key equals 2, the method returns
                    // without changing anything.
                    if (Integer.valueOf(key).intValue() == 2) {
                        List<MsgCenterInfo> resultList = entry.getValue();
                        handleMsgList(resultList);
                        break;
                    }
                }
                // Returning here skips the empty-contents branch below, even when no module-2
                // entry was found.
                return;
            }
            // A successful reply with no contents at all is treated as end of history.
            hasMore = 0;
            adapter.setFooterState(RecyclerAdapterBase.STATE_NO_MORE);
            adapter.setFooterVisibility(View.GONE);
            showNoDataView();
        } else {
            showNoDataView();
        }
    }

    @Override
    public void showNoDataView() {
        if (!noDataShown) {
            if (adapter.getDataCount() == 0) {
                super.showNoDataView();
                noDataShown = true;
            }
        }
    }

    @NotifyObserver(clazz = IMsgCenterNotify.class, runThread = ThreadMode.UI)
    public void onNewPushMsg(MsgCenterPushInfo info) {
        if (info != null && info.module == 2) {
            // Pushes that arrive while the fragment is hidden or detached are not added to the
            // list.
            if (isVisible() && !isDetached()) {
                adapter.addItem(info);
                adapter.notifyDataSetChanged();
                if (adapter.getDataCount() > 0 && noDataShown) {
                    noDataShown = false;
                    hideStateView();
                }
                scrollToBottom();
                long lastReadPushId = MsgCenterCore.getInstance().getLastReadPushId(2);
                if (info.pushId > lastReadPushId) {
                    MsgCenterCore.getInstance().setLastReadPushId(2, info.pushId);
                }
            }
        }
    }

    @NotifyObserver(clazz = IMsgCenterNotify.class, runThread = ThreadMode.UI)
    public void onDealSignResult(int result, String msg) {
        if (result != 1) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(msg);
            }
        }
    }

    @NotifyObserver(clazz = IMsgCenterNotify.class, runThread = ThreadMode.UI)
    public void onMsgRecycle(MsgRecyclerInfo recyclerInfo) {
        if (null == recyclerInfo) {
            return;
        }
        if (recyclerInfo.module != 2) {
            return;
        }
        if (adapter.getDataCount() > 0) {
            long pushId = recyclerInfo.pushId;
            int index = -1;
            // Linear search over the data items only. getItem can return null, so nulls are
            // skipped.
            for (int i = 0; i < adapter.getDataCount(); i++) {
                MsgCenterInfo item = adapter.getItem(i);
                if (item != null && item.pushId == pushId) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                MsgCenterInfo gcItem = adapter.getItem(index);
                if (null != gcItem) {
                    adapter.removeItem(gcItem);
                }
                // notifyDataSetChanged runs the adapter's onChanged observer, which shows the
                // empty view if this removed the last item.
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void scrollToBottom() {
        // The 100 ms delay lets the RecyclerView apply the pending change notifications before it
        // scrolls to the last adapter position.
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        }, 100L);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        oldestPushId = 0;
        firstLoad = false;
    }

    /**
     * Holds the messages in msgList in display order. The inherited footer serves as the load-more
     * indicator.
     */
    private class SysMsgAdapter extends RecyclerAdapterBase {

        private List<MsgCenterInfo> msgList = new ArrayList<>();

        public SysMsgAdapter() {
            // After a full refresh or a removal that leaves no data, the footer is hidden and the
            // fragment's empty view is requested.
            registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    if (msgList.size() == 0) {
                        setFooterVisibility(View.GONE);
                        SysMsgFragment.this.showNoDataView();
                    }
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    if (msgList.size() == 0) {
                        setFooterVisibility(View.GONE);
                        SysMsgFragment.this.showNoDataView();
                    }
                }
            });
        }

        @Override
        public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            ItemViewHolder viewHolder = new ItemViewHolder(inflater.inflate(R.layout.item_center_sys_msg, parent, false));
            return viewHolder;
        }

        @Override
        public ItemViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            ItemViewHolder viewHolder = new ItemViewHolder(inflater.inflate(R.layout.base_item_more, parent, false));
            return viewHolder;
        }

        @Override
        public void setFooterVisibility(int visibility) {
            if (visibility == View.INVISIBLE) {
                return;
            }
            if (this.footerVisibility != visibility) {
                this.footerVisibility = visibility;
                if (footerVisibility == View.VISIBLE) {
                    adapter.notifyItemInserted(0);
                } else {
                    adapter.notifyItemRemoved(0);
                }
            }
        }

        @Override
        public void onBindItemViewHolder(ItemViewHolder holder, int position) {
            final MsgCenterInfo item = msgList.get(position);
            if (null == item) {
                return;
            }
            ((TextView) holder.findView(R.id.left_name)).setText(item.title);
            ((TextView) holder.findView(R.id.left_message)).setText(item.desc);
            {
                // The optional views are reset to hidden first because holders are reused, so
                // state from a previous message does not leak.
                holder.findView(R.id.more_layout).setVisibility(View.GONE);
                holder.findView(R.id.see_more_btn).setVisibility(View.GONE);
                holder.findView(R.id.op_layout).setVisibility(View.GONE);
                holder.findView(R.id.tip).setVisibility(View.GONE);
            }

            long createTime = item.createTimeMs;
            holder.findView(R.id.tv_time).setVisibility(createTime > 0 ? View.VISIBLE : View.INVISIBLE);
            bindTimeLabel(position, (TextView) holder.findView(R.id.tv_time), item);

            // A message with a link shows its more row and button. Tapping the row opens the link
            // only when the context is an Activity.
            int gone = TextUtils.isEmpty(item.link) ? View.GONE : View.VISIBLE;
            holder.findView(R.id.more_layout).setVisibility(gone);
            holder.findView(R.id.see_more_btn).setVisibility(gone);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.link) && holder.getContext() instanceof Activity) {
                        PushRouter.getInstance().route((Activity) holder.getContext(),
                                Uri.parse(item.link));
                    }
                }
            });

            // If data is missing or fails to parse, it stays null and the message renders as a
            // plain notice. Parse errors are only logged.
            MsgCenterInfo.Data data = null;
            if (!TextUtils.isEmpty(item.data)) {
                try {
                    data = JsonUtil.GSON.fromJson(item.data, MsgCenterInfo.Data.class);
                } catch (JsonSyntaxException e) {
                    Logger.error("BaseRecycleAdapter", "onBindItemViewHolder JsonSyntaxException", e, new Object[0]);
                }
            }

            //	offical_msg_type：官方消息的样式类别，1 为可带同意/拒绝按钮的样式
            if (data != null && data.offical_msg_type == 1) {
                holder.findView(R.id.more_layout).setVisibility(View.VISIBLE);
                holder.findView(R.id.see_more_btn).setVisibility(View.GONE);
                final long channel_id = data.channel_id;
                final long message_id = data.message_id;

                //	sign_msg_type：1=有同意/拒绝按钮，2=已同意，3=已拒绝，4=无任何按钮
                if (data.sign_msg_type == 1) {
                    holder.findView(R.id.op_layout).setVisibility(View.VISIBLE);
                    holder.findView(R.id.disagree_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The disagree button sends result 0 and the agree button sends 1,
                            // each with the message's channel and message ids.
                            sendSignResult(item, holder.itemView, 0, channel_id, message_id);
                        }
                    });
                    holder.findView(R.id.agree_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendSignResult(item, holder.itemView, 1, channel_id, message_id);
                        }
                    });
                } else if (data.sign_msg_type == 2) {
                    holder.findView(R.id.tip).setVisibility(View.VISIBLE);
                    ((TextView)holder.findView(R.id.tip)).setText("已同意");
                } else if (data.sign_msg_type == 3) {
                    holder.findView(R.id.tip).setVisibility(View.VISIBLE);
                    ((TextView)holder.findView(R.id.tip)).setText("已拒绝");
                } else if (data.sign_msg_type == 4) {
                    holder.findView(R.id.more_layout).setVisibility(View.GONE);
                }
            }
        }

        private void sendSignResult(MsgCenterInfo item, final View itemView, int result, long channelId, long messageId) {
            // Both ids must be positive before the request is sent. Otherwise a failure toast is
            // shown. The reply arrives through onDealSignResult.
            if (channelId > 0 && messageId > 0) {
                MsgCenterCore.getInstance().dealSign(result, channelId, messageId);
            } else {
                ToastUtils.show("发起请求失败");
            }
        }

        @Override
        public int getItemType(int position) {
            return 0;
        }

        /**
         * Compares this message's time with the one above it. When the previous item is missing at
         * a non-zero position, prevTime 0 hides the label.
         */
        private void bindTimeLabel(int position, TextView tvTime, MsgCenterInfo msgItem) {
            MsgCenterInfo preItem = null;
            final int groupSec = 300;
            if (position - 1 >= 0 && getItem(position - 1) != null) {
                preItem = getItem(position - 1);
                setTimeText(tvTime, msgItem.createTimeMs, preItem != null ? preItem.createTimeMs : 0, groupSec);
            } else if (position == 0) {
                // For the first row, prevTime is -300. Any real epoch-millisecond createTime then
                // makes the difference far exceed 300 s, so the label shows.
                setTimeText(tvTime, msgItem.createTimeMs, -groupSec, groupSec);
            } else {
                bindTime(tvTime, msgItem.createTimeMs, groupSec);
            }
        }

        private void bindTime(TextView tvTime, long createTime, int groupSec) {
            setTimeText(tvTime, createTime, 0, groupSec);
        }

        private void setViewVisible(View view, boolean visible) {
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        private void setTimeText(TextView tvTime, long createTime, long prevTime, int groupSec) {
            // Shown only if the gap is more than 300 s. For example, rows 360 s apart show the
            // label and rows 240 s apart hide it. prevTime 0 always hides it. This overrides the
            // visibility set before this call.
            boolean visible = prevTime != 0 && ((int) ((createTime - prevTime) / 1000) > groupSec);
            setViewVisible(tvTime, visible);
            String formatText = "mon月day日 hour:min";
            String text = TimeUtil.formatTime(createTime, formatText);
            boolean isToday = TimeUtil.isSameDay(createTime, System.currentTimeMillis());
            if (isToday) {
                // For today's messages, the first seven characters are dropped. A text like MM月DD日
                // HH:mm becomes HH:mm.
                tvTime.setText(text.substring(7));
            } else {
                tvTime.setText(text);
            }
        }

        @Override
        public int getDataCount() {
            return msgList.size();
        }

        /*实现某些数据操作的接口*/

        public void addItem(MsgCenterInfo msgUnit) {
            if (msgUnit != null) {
                // Duplicates are detected with contains, so MsgCenterInfo equality decides whether
                // a push is already listed.
                if (!msgList.contains(msgUnit)) {
                    msgList.add(msgUnit);
                }
            }
        }

        public void addItems(int position, List<MsgCenterInfo> units) {
            if (!CollectionUtils.isEmpty(units)) {
                List<MsgCenterInfo> needAdd = new ArrayList<>();
                for (MsgCenterInfo item : units) {
                    // Entries already present are filtered out so a repeated page does not
                    // duplicate rows. The rest keep their order at the given position.
                    if (!msgList.contains(item)) {
                        needAdd.add(item);
                    }
                }
                if (!CollectionUtils.isEmpty(needAdd)) {
                    msgList.addAll(position, needAdd);
                }
            }
        }

        public MsgCenterInfo getItem(int position) {
            // Returns null instead of throwing for out-of-range positions, which callers rely on
            // when probing neighbours.
            return position >= 0 && position < msgList.size() ? msgList.get(position) : null;
        }

        public void removeItem(MsgCenterInfo unit) {
            msgList.remove(unit);
        }

        public void clearItems() {
            msgList.clear();
        }
    }
}
