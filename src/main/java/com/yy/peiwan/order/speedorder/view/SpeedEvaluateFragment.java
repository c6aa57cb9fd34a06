/*
 * Shows a taken speed order to either side and drives that side's next action. buildArguments sets
 * the side, the other party's uid and the order id. onCreateView shows the step text, fills in the
 * other party's name and head from the cache, asks for fresh details, and reports the round count
 * to the hosting BaseSOActivity. The action button calls SpeedOrderManager: start or end service
 * for the companion, confirm for the boss. A successful start answer in notifyBStartServiceReq
 * moves the companion's step to in service.
 */
package com.yy.peiwan.order.speedorder.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvato.core.CoreError;
import com.garvato.core.user.UserInfo;
import com.yy.common.Image.ImageLoader;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.core.auth.AuthManager;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.bean.BStartServiceBean;
import com.yy.core.speedorder.manager.SpeedOrderManager;
import com.yy.core.user.IUserNotify;
import com.yy.core.user.UserManager;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseFragment;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.order.speedorder.view.base.BaseSOActivity;

/**
 * The step of a speed order once it is taken: who is on the other side, and the action of this
 * side. The companion (side 1) starts the service and later ends it; the boss (side 0) confirms
 * that it is done. Shown, it lets its screen set the header for the order (onStatusChanged, given
 * the rounds the companion took).
 */
public class SpeedEvaluateFragment extends BaseFragment {

    private static final String ARG_SIDE = "side";
    private static final String ARG_UID = "uid";
    private static final String ARG_ORDER_ID = "ORDER_ID";

    private int side;
    private long partnerUid;
    private long orderId;
    /**
     * Read from a "game_round" argument that buildArguments does not set, so it is 0 unless the
     * caller adds that key.
     */
    private int round;
    /**
     * Only the start-service answer sets this flag. It starts as false each time the fragment is
     * created, because it is not kept in the arguments.
     */
    private boolean started;

    private ImageView headView;
    private TextView nickView;
    private TextView tipView;
    private TextView actionButton;

    /** side: 0 the boss, 1 the companion; uid: the one on the other side. */
    public static Bundle buildArguments(int side, long uid, long orderId) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SIDE, side);
        bundle.putLong(ARG_UID, uid);
        bundle.putLong(ARG_ORDER_ID, orderId);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            side = getArguments().getInt(ARG_SIDE);
            partnerUid = getArguments().getLong(ARG_UID);
            orderId = getArguments().getLong(ARG_ORDER_ID);
            round = getArguments().getInt("game_round");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_speed_evaluate, container, false);
        headView = (ImageView) rootView.findViewById(R.id.evaluate_head_iv);
        nickView = (TextView) rootView.findViewById(R.id.evaluate_nick_tv);
        tipView = (TextView) rootView.findViewById(R.id.evaluate_tip_tv);
        actionButton = (TextView) rootView.findViewById(R.id.evaluate_action_btn);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction();
            }
        });
        // The step text depends only on side and started, so it can be shown before the partner is
        // known.
        showStep();
        UserInfo info = UserManager.getInstance().getUserInfo(partnerUid);
        if (info != null) {
            showPartner(info);
        }
        // A uid of 0 or less means there is no partner to ask about.
        if (partnerUid > 0) {
            UserManager.getInstance().requestDetailUserInfo(partnerUid, false);
        }
        ((BaseSOActivity) getActivity()).onStatusChanged(round);
        return rootView;
    }

    private void showStep() {
        // Any side other than 1 gets the boss's view.
        if (side == 1) {
            tipView.setText(started ? "服务中" : "老板已确认，请开始服务");
            actionButton.setText(started ? "结束服务" : "开始服务");
        } else {
            tipView.setText("小伙伴已接单");
            actionButton.setText("确认完成");
        }
    }

    private void onAction() {
        long uid = AuthManager.getInstance().getUserId();
        // The branch follows the same side and started flags as showStep, so the button does what
        // its label says.
        if (side == 1) {
            if (started) {
                SpeedOrderManager.getInstance().endService(uid, orderId);
            } else {
                SpeedOrderManager.getInstance().startService(uid, orderId);
            }
        } else {
            SpeedOrderManager.getInstance().sureService(uid, orderId);
        }
    }

    private void showPartner(UserInfo info) {
        nickView.setText(info.nickName);
        ImageLoader.getInstance().loadImage(info.iconUrl, headView, null, R.drawable.wzlogo);
    }

    @NotificationBinding.NotifyObserver(target = IUserNotify.class, thread = ThreadMode.UI)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean isLocalData, CoreError error) {
        // nickView is null before onCreateView, so an answer that arrives earlier is ignored;
        // answers for other users are filtered out by partnerUid.
        if (uid == partnerUid && userInfo != null && nickView != null) {
            showPartner(userInfo);
        }
    }

    @NotificationBinding.NotifyObserver(target = SOrderClient.class, thread = ThreadMode.UI)
    public void notifyBStartServiceReq(BStartServiceBean bean) {
        // tipView is null before the view exists, so early answers are dropped instead of updating
        // views that are not there yet.
        if (bean == null || tipView == null) {
            return;
        }
        if (bean.result == 0) {
            started = true;
            showStep();
        } else {
            // A failed start shows the server's message and keeps the start button.
            ToastUtils.show(bean.msg);
        }
    }
}
