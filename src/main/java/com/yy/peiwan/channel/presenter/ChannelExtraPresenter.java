/*
 * Presenter for two room overlays: a wait-pay or submit tip, and a guide shown once.
 * onShowWaitPayUi shows the tip, pauses ChannelManager and schedules onHideWaitPayUi after three
 * seconds; the timer is composed with bindLifecycle(). onHideWaitPayUi hides the tip and unpauses.
 * After each channel join, onRequestJoinChannel decides whether to show the guide and records in
 * CommonPref that it was shown.
 */
package com.yy.peiwan.channel.presenter;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.template.TemplateManager;
import com.yy.mobile.util.DontProguardClass;
import com.yy.common.util.pref.CommonPref;
import com.yy.core.auth.AuthManager;
import com.garvato.core.channel.ChannelInfo;
import com.yy.core.channel.ChannelManager;
import com.garvato.core.CoreError;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.room.RoomV2Core;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.view.ChannelExtraView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class ChannelExtraPresenter extends BasePresenter<ChannelExtraView>{

    @NotificationBinding.NotifyObserver(value = IChannelUIClient.class)
    public void onShowWaitPayUi(TypeTip type) {
        // Each call shows the tip, pauses, and starts its own timer. If a second call arrives
        // before the first timer fires, the first timer to fire hides the tip and unpauses.
        getView().showTip(true, type);

        // 3秒后自动隐藏
        Observable.timer(3, TimeUnit.SECONDS).compose(bindLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // Calls the hide method on this presenter directly, not through a notification, so
                // only this presenter is affected.
                ChannelExtraPresenter.this.onHideWaitPayUi();
            }
        });
        ChannelManager.getInstance().setPaused(true);
    }


    @NotificationBinding.NotifyObserver(value = IChannelUIClient.class)
    public void onHideWaitPayUi() {
        getView().showTip(false, TypeTip.Type_Unknown);
        ChannelManager.getInstance().setPaused(false);
    }

    @DontProguardClass
    public enum TypeTip {
        Type_Unknown(0),
        Type_Wait_Pay(1),
        Type_Submit(2);

        TypeTip(int type) {
            mType = type;
        }

        public int mType = 0;

    }

    @NotificationBinding.NotifyObserver(value = IRoomClient.class)
    public void onRequestJoinChannel(ChannelInfo info, CoreError error) {
        // Logs the error code, or null when the join had no error.
        Logger.info(this, "onRequestJoinChannel error code = " + (null == error ? null : error.code));
        // The guide shows at most once per install. This needs a join with no error, the flag
        // unset, isMyRoomCurrent() false, the current uid not in the room, and a template mode
        // other than 1. Because of short-circuiting, a failed join skips the core calls.
        if (null == error
                && !CommonPref.getInstance().getBoolean("hasGuide", false)
                && !RoomV2Core.getInstance().isMyRoomCurrent()
                && !RoomV2Core.getInstance().isUserInRoom(AuthManager.getInstance().getUid())
                && TemplateManager.getInstance().getMode() != 1) {
            getView().showGuide();
            // The flag is written only after showGuide returns, so the guide is marked as shown
            // only once it has been displayed.
            CommonPref.getInstance().putBoolean("hasGuide", true);
        }

    }
}
