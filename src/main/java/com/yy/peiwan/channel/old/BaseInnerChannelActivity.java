/*
 * Base channel activity that reacts to room notifications: a finish notice closes it, and a join
 * result either runs the onChannelJoined hook or reports the failure.
 */
package com.yy.peiwan.channel.old;

import android.os.Handler;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.core.auth.AuthManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.CoreError;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.room.RoomCore;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.channel.client.IChannelUIClient;

public class BaseInnerChannelActivity extends BaseActivity {

    Handler uiHandler = new Handler();

    @NotifyObserver(value = IRoomClient.class)
    public void onChannelFinish() {
        Logger.debug(this, "收到通知结束频道页面");
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (RoomCore.getInstance().waitForLogin()) {
        }
    }

    @NotifyObserver(value = IRoomClient.class)
    public void onRequestJoinChannel(ChannelInfo channel, CoreError error) {
        removeStatusFragment();

        Logger.debug(this, "onRequestJoinChannel error code = " + (error == null ? null : error.code));
        if (error == null) {//OK
            onChannelJoined();
        } else if (error.code != 3001) {
            ToastUtils.show("进入频道失败");
            NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).changeDispatchItem(channel.topSid);
        }
    }


    /**
     * Empty hook run after a successful join; BaseChannelOldActivity overrides it.
     */
    protected void onChannelJoined() {

    }


    /**
     * Public wrapper around BaseActivity's isLoggedIn.
     */
    public boolean isLoggedIn2() {
        return isLoggedIn();
    }

}
