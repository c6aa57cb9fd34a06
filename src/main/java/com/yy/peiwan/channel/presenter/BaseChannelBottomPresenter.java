/*
 * Abstract base presenter for a room's bottom bar that tracks the current order push id and reacts
 * to order-cancel notifications. The id arrives through onShowCancelOrder, is saved to and
 * restored from the Bundle under "push_id", and is sent by cancelOrder. A successful cancel result
 * clears the id and hands off to the subclass's onOrderCanceled hook. Subclasses supply the
 * waiting, wait-list and order UI through the abstract methods.
 */
package com.yy.peiwan.channel.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.yy.common.notification.NotificationBinding;
import com.yy.core.room.BossRoomCore;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.view.ChannelBottomView;

/**
 * <p> 通用房间底部Presenter
 */

public abstract class BaseChannelBottomPresenter extends BasePresenter<ChannelBottomView> {


    protected Activity activity;
    protected FragmentManager fragmentManager;
    protected long orderId;
    protected int orderStatus;
    protected boolean cancelPending = false;
    protected IconState iconState;
    protected VoiceIconState voiceIconState = VoiceIconState.gone;
    protected boolean voiceEnabled;

    public BaseChannelBottomPresenter(Activity activity, FragmentManager mFragmentManager) {
        this.activity = activity;
        this.fragmentManager = mFragmentManager;
    }

    @Override
    public void onViewAttached(ChannelBottomView v, Bundle savedInstanceState) {
        // Restores orderId only when saved state exists; on a fresh attach the field keeps its
        // current value, 0 by default.
        super.onViewAttached(v, savedInstanceState);
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getLong("push_id");
        }
    }

    @Override
    public void onSaveState(Bundle output) {
        // Writes the same "push_id" key that onViewAttached reads, so the two must change
        // together; a null Bundle is ignored.
        if (output != null) {
            output.putLong("push_id", orderId);
        }
    }

    @NotificationBinding.NotifyObserver(value = IChannelUIClient.class)
    public void onShowCancelOrder(long pushId) {
        // The id is stored before showOrderUi runs, so the subclass sees the new orderId when it
        // builds the order UI.
        this.orderId = pushId;
        showOrderUi();
    }

    @NotificationBinding.NotifyObserver(value = IBossRoomClient.class)
    public void onCancelOrderPush(int resultCode) {
        // Any result clears cancelPending, but only resultCode 0 resets orderId to 0 and calls
        // onOrderCanceled, so after a failed cancel cancelOrder can resend the same id.
        cancelPending = false;
        if (resultCode == 0) {
            orderId = 0L;
            onOrderCanceled();
        }

    }

    @NotificationBinding.NotifyObserver(value = IBossRoomClient.class)
    public void onCancelOrderPushTimeout() {
        // A timeout clears cancelPending but keeps orderId, so the same order can be cancelled
        // again.
        cancelPending = false;
        getView().showMessage("服务器超时了");
    }

    public void cancelOrder() {
        // Sends orderId as it stands; it is 0 if no order was shown or the last cancel succeeded.
        BossRoomCore.getInstance().cancelOrderPush(orderId);
    }

    public enum IconState {
        waiting, I_want_order, order_list, order, gone
    }

    public enum VoiceIconState {
        oneKeyOrder, cancelOrder, tryvoice, wait_list, downseat, gone
    }

    public enum ServerIconState {
        gone, call_server, calling
    }


    public abstract void startWaiting();

    public abstract void stopWaiting();

    public abstract void showWaitList();

    public abstract void hideWaitList();

    protected abstract void showOrderUi();

    protected abstract void onOrderCanceled();



}
