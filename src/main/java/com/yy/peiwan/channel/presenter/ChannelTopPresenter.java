/*
 * Fills the room's title bar from RoomCore's current ChannelInfo and keeps it current through room
 * notifications for channel changes, online count and name changes. It also handles the bar's
 * actions. exit asks the view to confirm while RoomCore reports a non-zero order state; otherwise
 * it leaves the channel and finishes the activity. openMore shows the online user fragment, and
 * showChildChannelList starts the sub channel list. Besides the activity, the only state is the
 * "from" argument, which is used only in the exit log.
 */
package com.yy.peiwan.channel.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garvato.core.channel.ChannelInfo;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.room.RoomCore;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.ChannelOnlineUserComponent;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.view.ChannelTopView;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.ui.gamevoice.subchannel.GameVoiceSubChannelListActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.util.FragmentUtil;

/**
 * The room's title bar: name, id and online count of the joined channel, the exit (asked first
 * while an order is being dispatched), the online list and the sub channel list.
 */
public class ChannelTopPresenter extends BasePresenter<ChannelTopView> {

    private static final String TAG = "ChannelTopPresenter";

    private final BaseActivity activity;

    /**
     * Read from the arguments and written only to the exit log.
     */
    private String from;

    public ChannelTopPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    public void parseArguments(Bundle arguments) {
        if (arguments != null) {
            from = arguments.getString("from");
        }
    }

    /**
     * Shows what is known of the joined channel; an unjoined room starts blank.
     */
    public void init() {
        // getView is used without a null check on this path, so init must run while the view is
        // attached.
        ChannelInfo info = RoomCore.getInstance().getCurrentChannelInfo();
        if (info == null) {
            getView().clearInfo();
            getView().setChildListVisibility(View.GONE);
            return;
        }
        showInfo(info);
    }

    private void showInfo(ChannelInfo info) {
        if (getView() == null) {
            return;
        }
        // The display id prefers a positive topASid. For example, topASid 0 and topSid 123 show
        // 123.
        long displayId = info.topASid > 0 ? info.topASid : info.topSid;
        // A null or empty channel name falls back to the top channel's name.
        String name = info.channelName != null && info.channelName.length() > 0 ? info.channelName : info.channelTopName;
        // The online count comes from RoomCore, not from the ChannelInfo, and is narrowed to int.
        getView().showChannelInfo(name, displayId, (int) RoomCore.getInstance().getCurrentChannelOnlineNum());
        // The sub channel entry shows only for a non-empty sub channel list.
        boolean hasChildren = info.subChannelList != null && !info.subChannelList.isEmpty();
        getView().setChildListVisibility(hasChildren ? View.VISIBLE : View.GONE);
    }

    @NotificationBinding.NotifyObserver(value = IRoomClient.class)
    public void onChannelChanged(ChannelInfo channelInfo) {
        if (channelInfo != null) {
            showInfo(channelInfo);
        }
    }

    @NotificationBinding.NotifyObserver(value = IRoomClient.class)
    public void onUpdateOnlineUserNum(long count) {
        if (getView() != null) {
            getView().showOnlineCount(count);
        }
    }

    @NotificationBinding.NotifyObserver(value = IChannelUIClient.class)
    public void onUpdateChannelName(String name) {
        if (getView() != null) {
            // Only the name is known here, so 0 is passed for both the id and the count.
            getView().showChannelInfo(name, 0, 0);
        }
    }

    /**
     * Back: while an order of this room is being dispatched the user confirms first.
     */
    public void exit() {
        // Any non-zero order state asks for confirmation; the view's confirmation is expected to
        // lead to forceExit.
        if (RoomCore.getInstance().getOrderState() != 0) {
            getView().confirmExit();
        } else {
            forceExit();
        }
    }

    public void forceExit() {
        Logger.info(TAG, "exit channel, from = " + from);
        // The channel is left before the activity finishes, whether or not an activity is present.
        RoomCore.getInstance().leaveChannel();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The room's online users, the same page a left swipe opens.
     */
    public void openMore() {
        if (activity == null) {
            return;
        }
        FragmentUtil.showFragment(activity, activity.getSupportFragmentManager(), null,
                ChannelOnlineUserComponent.class, "channel_online");
    }

    public void showChildChannelList() {
        ChannelInfo info = RoomCore.getInstance().getCurrentChannelInfo();
        // Without a joined channel with a positive top sid there is nothing to list.
        if (activity == null || info == null || info.topSid <= 0) {
            return;
        }
        Intent intent = new Intent(activity, GameVoiceSubChannelListActivity.class);
        // Both ids are passed as strings, not numbers.
        intent.putExtra("topSid", String.valueOf(info.topSid));
        intent.putExtra("subSid", String.valueOf(info.subSid));
        ActivityNavigator.startActivity(activity, intent);
    }
}
