/*
 * Drives a boss room's bottom bar through three icons whose states live in the inherited iconState
 * and voiceIconState fields. startWaiting derives every icon from BossRoomCore (whether the user
 * is the boss, whether they are in the companion list, and whether orderId is set), and it runs
 * again on each room detail notification. The inherited entry points take new roles: stopWaiting
 * toggles the waiting area, showWaitList handles the voice icon, and hideWaitList calls the
 * service. A call-server notification starts a one-second countdown, and repeat calls are refused
 * while it runs; the countdown ends when it completes or the presenter is destroyed.
 */
package com.yy.peiwan.channel.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.yy.common.notification.NotificationBinding;
import com.yy.core.room.BossRoomCore;
import com.yy.core.room.RoomCore;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.core.room.protocol.BossCallServerInfo;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.peiwan.channel.order.OneKeyOrderComponent;
import com.yy.peiwan.channel.waitlist.WaitListComponent;
import com.yy.peiwan.util.FragmentUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * <p> 老板小窝（模板1）底部：companions join or leave the room's waiting area with the order icon;
 * the boss calls the room's service, with a countdown until it may call again, and sends one-key
 * orders with the voice icon, which then cancels the order sent.
 */
public class AltChannelBottomPresenter extends BaseChannelBottomPresenter {

    /** Seconds before the boss may call the service again. */
    private static final long CALL_COUNTDOWN = 60;

    /**
     * The running countdown. When it completes, RxJava marks the subscriber disposed, so
     * hideWaitList can call again after that. It is also disposed in onDestroy.
     */
    private Disposable callCountdown;

    public AltChannelBottomPresenter(Activity activity, FragmentManager mFragmentManager) {
        super(activity, mFragmentManager);
    }

    @Override
    public void startWaiting() {
        BossRoomCore core = BossRoomCore.getInstance();
        // The order icon shows "waiting" only when the core lists this user in the companion list.
        iconState = core.isInPpListSelf() ? IconState.waiting : IconState.I_want_order;
        getView().updateOrderIcon(0, iconState);
        // Non-bosses get no voice icon. A boss with a non-zero orderId sees cancelOrder; otherwise
        // the boss sees oneKeyOrder.
        voiceIconState = !core.isBoss() ? VoiceIconState.gone : orderId != 0 ? VoiceIconState.cancelOrder : VoiceIconState.oneKeyOrder;
        getView().updateVoiceIcon(voiceIconState);
        getView().updateServerIcon(core.isBoss() ? ServerIconState.call_server : ServerIconState.gone);
        getView().setAwardVisible(core.isBoss());
    }

    /**
     * The order icon of a companion: in the waiting area it leaves, otherwise it joins.
     */
    @Override
    public void stopWaiting() {
        BossRoomCore core = BossRoomCore.getInstance();
        // The user counts as waiting if either the core or the local icon state says so. A join
        // the core hasn't reported yet is therefore still undone by the next tap.
        if (core.isInPpListSelf() || iconState == IconState.waiting) {
            core.downWaitPeipei();
            iconState = IconState.I_want_order;
        } else {
            core.waitSeatPeipei();
            iconState = IconState.waiting;
        }
        getView().updateOrderIcon(0, iconState);
    }

    /**
     * The voice icon: the boss's one-key order, or the cancel of the order he sent; else the wait list.
     */
    @Override
    public void showWaitList() {
        // The voice icon's state picks the action: a one-key order dialog, then the cancel dialog,
        // and only in any other state the wait list.
        if (voiceIconState == VoiceIconState.oneKeyOrder) {
            FragmentUtil.showDialogFragment(activity, fragmentManager, null, OneKeyOrderComponent.class, "one_key_order");
            return;
        }
        if (voiceIconState == VoiceIconState.cancelOrder) {
            getView().showCancelOrderDialog();
            return;
        }
        Bundle args = new Bundle();
        // The wait list opens with the companion option.
        args.putInt("opt", WaitPresenter.OPT_PP);
        FragmentUtil.showDialogFragment(activity, fragmentManager, args, WaitListComponent.class, "wait_list");
    }

    /**
     * The server icon: the boss calls the room's service.
     */
    @Override
    public void hideWaitList() {
        // While a countdown runs, the tap shows a message instead of calling again.
        if (callCountdown != null && !callCountdown.isDisposed()) {
            getView().showMessage("召唤中，请稍候");
            return;
        }
        BossRoomCore.getInstance().callServer(RoomCore.getInstance().getCurrentTopSid());
        // The icon shows "calling" at once. It returns to call_server when the countdown reaches
        // zero or when the timeout notification arrives.
        getView().updateServerIcon(ServerIconState.calling);
    }

    @Override
    protected void showOrderUi() {
        // Once an order is sent, the voice icon turns into its cancel and a red dot marks it.
        voiceIconState = VoiceIconState.cancelOrder;
        getView().updateVoiceIcon(voiceIconState);
        getView().showRedDot();
    }

    @Override
    protected void onOrderCanceled() {
        // Cancelling restores oneKeyOrder for a boss, or hides the icon for anyone else, and
        // clears the red dot.
        voiceIconState = BossRoomCore.getInstance().isBoss() ? VoiceIconState.oneKeyOrder : VoiceIconState.gone;
        getView().updateVoiceIcon(voiceIconState);
        getView().hideRedDot();
    }

    @NotificationBinding.NotifyObserver(value = IBossRoomClient.class)
    public void onBossCallServer(BossCallServerInfo info) {
        if (getView() == null) {
            return;
        }
        // intervalRange(0, 61, 0, 1s) emits ticks 0 to 60, the first at once and then one per
        // second. left = 60 - tick, so the view counts 60 down to 1, and at tick 60 (left 0) the
        // call icon comes back, about 60 seconds later. bindLifecycle ties the stream to the
        // presenter and observeOn moves view updates to the main thread.
        callCountdown = Observable.intervalRange(0, CALL_COUNTDOWN + 1, 0, 1, TimeUnit.SECONDS)
                .compose(this.<Long>bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        long left = CALL_COUNTDOWN - tick;
                        // The view can go away between ticks, so each tick checks it again.
                        if (getView() == null) {
                            return;
                        }
                        if (left > 0) {
                            getView().updateCallingCountdown(left);
                        } else {
                            getView().updateServerIcon(ServerIconState.call_server);
                        }
                    }
                });
    }

    @NotificationBinding.NotifyObserver(value = IBossRoomClient.class)
    public void onBossCallServerTimeout() {
        if (getView() != null) {
            getView().updateServerIcon(ServerIconState.call_server);
            getView().showMessage("服务器超时了");
        }
    }

    @NotificationBinding.NotifyObserver(value = IBossRoomClient.class)
    public void onGetRoomDetailInfo(RoomDetailRspInfo info) {
        if (getView() != null && info != null) {
            // Room detail re-derives every icon from the core's current state.
            startWaiting();
        }
    }

    @Override
    public void onDestroy() {
        if (callCountdown != null) {
            // Stops pending ticks before the base class tears down.
            callCountdown.dispose();
        }
        super.onDestroy();
    }
}
