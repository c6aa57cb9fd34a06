package com.yy.peiwan.channel.presenter;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.core.auth.AuthManager;
import com.yy.core.room.RoomV2Core;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.core.room.protocol.UpDownInfo;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.view.WaitView;

import java.util.List;

/**
 * <p> 等候列表的一页：opt 1 等候用户，opt 2 等候小伙伴。The list comes from the room's user list
 * request; who may cancel or invite depends on the room mode (the subclasses).
 */
public abstract class WaitPresenter extends BasePresenter<WaitView> {

    protected static final String TAG = "WaitPresenter";

    public static final int OPT_USER = 1;
    public static final int OPT_PP = 2;

    protected int opt = OPT_USER;

    public void setOpt(int opt) {
        this.opt = opt;
    }

    /**
     * Asks the room for the waiting list of this page.
     */
    public void startWaiting() {
        Logger.info(TAG, "startWaiting opt=" + opt);
        RoomV2Core.getInstance().requestUserList(opt);
    }

    /**
     * Leaves the waiting list the current user stands in.
     */
    public void stopWaiting() {
        leaveWaitList();
        getView().setCancelVisible(false);
        getView().removeUser(AuthManager.getInstance().getUid());
    }

    protected abstract void leaveWaitList();

    public abstract void inviteUser(RoomUserEntity user);

    public abstract boolean isInviteEnabled();

    public abstract boolean isInviteVisible();

    @NotificationBinding.NotifyObserver(value = IRoomV2Client.class)
    public void onGetRoomUserList(int type, List<RoomUserEntity> userList, String rspId) {
        if (getView() == null) {
            return;
        }
        getView().refresh();
        if (userList == null) {
            Logger.info(TAG, "onGetRoomUserList result=" + type + " msg=" + rspId);
            if (rspId != null && rspId.length() > 0) {
                getView().showMessage(rspId);
            }
            return;
        }
        getView().updateList(userList);
        long myUid = AuthManager.getInstance().getUid();
        boolean waiting = false;
        for (RoomUserEntity user : userList) {
            if (user != null && user.uid == myUid) {
                waiting = true;
                break;
            }
        }
        getView().setCancelVisible(waiting && canCancel());
    }

    /**
     * Whether a user standing in this page's list may leave it from here.
     */
    protected abstract boolean canCancel();

    @NotificationBinding.NotifyObserver(value = IRoomV2Client.class)
    public void onPeipeiCancelWait(UpDownInfo updownInfo) {
        if (opt == OPT_PP && updownInfo != null && getView() != null) {
            getView().removeUser(updownInfo.uid);
        }
    }

    @NotificationBinding.NotifyObserver(value = IRoomV2Client.class)
    public void onBossCancelWait(UpDownInfo updownInfo) {
        if (opt == OPT_USER && updownInfo != null && getView() != null) {
            getView().removeUser(updownInfo.uid);
        }
    }

    @NotificationBinding.NotifyObserver(value = IRoomV2Client.class)
    public void onPeipeiUpSeat(UpDownInfo updownInfo) {
        // Someone of the list went to the seat: the list is asked for again.
        if (getView() != null) {
            startWaiting();
        }
    }

    @NotificationBinding.NotifyObserver(value = IRoomV2Client.class)
    public void onBossDiandan(UpDownInfo updownInfo) {
        if (getView() != null) {
            startWaiting();
        }
    }
}
