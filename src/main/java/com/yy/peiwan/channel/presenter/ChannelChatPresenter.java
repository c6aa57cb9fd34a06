/*
 * Feeds ChannelChatAdapter with RoomCore's chat cache plus ChatMessageManager's pending own
 * messages, and keeps the list at its end while the user is there. Full refreshes come from start
 * and from room chat notifications, and single messages from the UI client merge through the
 * adapter's addMessage. The view must attach scrollListener to its RecyclerView so followNewLines
 * is kept up to date. bindAdapter must come before start, or every refresh is dropped.
 */
package com.yy.peiwan.channel.presenter;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.room.AdapterMessage;
import com.yy.core.room.ChatMessageManager;
import com.yy.core.room.RoomCore;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.adapter.ChannelChatAdapter;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.view.ChannelChatView;
import com.yy.peiwan.baseui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's chat list: the channel's chat cache followed by the own messages still pending. The
 * list follows new lines while the user is at its end; scrolled up, it stays where it is.
 */
public class ChannelChatPresenter extends BasePresenter<ChannelChatView> {

    private static final String TAG = "ChannelChatPresenter";

    private ChannelChatAdapter adapter;
    /** True while the last row is in sight. */
    private boolean followNewLines = true;

    /**
     * Updated only when scrolling settles, so a fling in progress does not flip the flag.
     * canScrollVertically(1) being false means the list rests at its bottom.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                followNewLines = !recyclerView.canScrollVertically(1);
            }
        }
    };

    /**
     * The activity and fragment manager are not kept.
     */
    public ChannelChatPresenter(BaseActivity activity, FragmentManager fragmentManager) {
    }

    public void bindAdapter(ChannelChatAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Shows what the channel has said so far.
     */
    public void start() {
        refreshMessages(RoomCore.getInstance().getCurrentChatCacheList(),
                ChatMessageManager.getInstance().getPendingMessages());
    }

    public void refreshMessages(List<AdapterMessage> chatList, List<AdapterMessage> pendingMessages) {
        if (adapter == null) {
            return;
        }
        // Cache rows come first and pending rows after them. The adapter re-sorts stably, so this
        // order only decides between equal rows.
        List<AdapterMessage> data = new ArrayList<>();
        if (chatList != null) {
            data.addAll(chatList);
        }
        if (pendingMessages != null) {
            data.addAll(pendingMessages);
        }
        Logger.info(TAG, "refreshMessages " + data.size());
        adapter.setMessages(data);
        scrollToEnd();
    }

    private void scrollToEnd() {
        // With 20 rows this scrolls to position 19. It is skipped when the user has scrolled up or
        // the list is empty.
        if (followNewLines && getView() != null && adapter.getItemCount() > 0) {
            getView().scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @NotificationBinding.NotifyObserver(value = IRoomClient.class)
    public void updateChannelMessage(AdapterMessage msg, List<AdapterMessage> datas) {
        if (datas != null) {
            // A null list is ignored rather than clearing the rows; pending messages are always
            // fetched fresh.
            refreshMessages(datas, ChatMessageManager.getInstance().getPendingMessages());
        }
    }

    @NotificationBinding.NotifyObserver(value = IChannelUIClient.class)
    public void addMessaageFromAdapter(AdapterMessage message) {
        if (adapter != null && message != null) {
            // An equal message updates its row instead of adding a second one.
            adapter.addMessage(message);
            scrollToEnd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the adapter makes later notifications return at their adapter checks.
        adapter = null;
    }
}
