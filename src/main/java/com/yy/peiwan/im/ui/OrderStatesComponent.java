/*
 * Fragment that shows the progress of one order inside a chat and drives its actions. onCreate
 * reads the order, its time limit and the peer uid from the arguments, and maps the server order
 * type to a local stateType (1 to 4, or -1); stateType chooses the layout and decides how each
 * server status maps to a step. Button callbacks from OrderStatesView send requests through
 * SpeedOrderManager or open dialogs. Replies arrive as UI-thread notifications, which filter by
 * order id and call updateOrderState to move the step, start or stop the countdown, or show tips.
 */
package com.yy.peiwan.im.ui;

import com.yy.peiwan.ui.im.chat.PersonalChatActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.common.util.CollectionUtils;
import com.yy.core.appraise.IAppraiseNotify;
import com.yy.core.auth.AuthManager;
import com.yy.core.im.ImManager;
import com.yy.core.reward.RewardClient;
import com.yy.core.reward.bean.RewardOrderBean;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.manager.SpeedOrderManager;
import com.yy.core.speedorder.bean.ACancelOrderBean;
import com.yy.core.speedorder.bean.AOrderStatuChangeBean;
import com.yy.core.speedorder.bean.AOrderStatus;
import com.yy.core.speedorder.bean.ASureServiceBean;
import com.yy.core.speedorder.bean.BEndServiceBean;
import com.yy.core.speedorder.bean.BStartServiceBean;
import com.yy.core.speedorder.bean.RecentlyOrderContent;
import com.yy.peiwan.R;
import com.yy.peiwan.accounts.EvaluateOrderComponent;
import com.yy.peiwan.baseui.BaseFragment;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.channel.order.PayWaySelectComponent;

public class OrderStatesComponent extends BaseFragment {
    private OrderStatesView statesView;
    private View rootView;
    /**
     * Read once from the arguments; every callback and notification handler takes the order id and
     * servicer uid from here.
     */
    private RecentlyOrderContent orderContent;
    private int stateType; // 4：闪电下单  3：陪玩下单 2:心愿点单 1:心愿闪电下单
    /**
     * Peer uid, used only when entering the room after service starts.
     */
    private long targetUid;
    EvaluateOrderComponent evaluateDialog; // 评价dialog

    private long operaTime; // 操作时限，单位分钟

    public static OrderStatesComponent newInstance() {
        return new OrderStatesComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance sets no arguments, so the caller must add them; onViewCreated and the button
        // callbacks dereference orderContent.
        if (getArguments() != null) {
            orderContent = (RecentlyOrderContent) getArguments().getSerializable("EXTRA_ORDER_CONTENT");
            // getLong yields 0 when the key is missing, and 0 turns off the pending-order
            // countdown in updateOrderState.
            operaTime = getArguments().getLong("EXTRA_ORDER_OPERA_TIME");
            targetUid = getArguments().getLong("EXTRA_TARGET_UID");
            stateType = mapOrderType(orderContent.orderType);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Types 3 and 4 get the second layout; 1, 2 and the fallback -1 get the first.
        if (stateType == 3 || stateType == 4) {
            rootView = inflater.inflate(R.layout.fragment_order_states_2, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_order_states, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statesView = (OrderStatesView) view.findViewById(R.id.order_states);
        statesView.setOnStateClickListener(new OrderStatesView.OrderStateListener() {
            @Override
            public void onConfirmComplete(View view) {
                // 点击确认完成
                confirmFinish();
            }

            @Override
            public void onStartService(View view) {
                // 点击开始服务按钮
                SpeedOrderManager.getInstance().startService(orderContent.servicerUid, orderContent.order_id);
            }

            @Override
            public void onTip(View view) {
                PayWaySelectComponent.show(getActivity(), getActivity().getSupportFragmentManager(), orderContent.servicerUid, orderContent.categoryId, orderContent.order_id);
            }

            @Override
            public void onComment(View view) {
                openEvaluate();
            }

            @Override
            public void onEndService(View view) {
                // 点击结束服务
                SpeedOrderManager.getInstance().endService(orderContent.servicerUid, orderContent.order_id);
            }

            @Override
            public void onCancelOrder(View view) {
                confirmCancel();
            }
        });
        // price is divided by 1000 as a float: amount 2, unit h and price 15000 give "2h  ¥15.0".
        statesView.setOrderDesc(String.format("%s%s  ¥%s", orderContent.amount, orderContent.unit, orderContent.price / 1000f));

        loadCategoryPic(orderContent.categoryPic, orderContent.categoryId);
        statesView.setOrderType(stateType);
        updateOrderState(stateType, orderContent.status);
    }

    /**
     * 加载品类图
     */
    private void loadCategoryPic(String categoryPic, int categoryId) {
        loadCategoryImage(categoryPic);
    }

    private void loadCategoryImage(String categoryPic) {
        Glide.with(this).load(categoryPic).centerCrop().placeholder(R.drawable.default_portrait).into(statesView.getOrderImageView());
    }

    private void confirmFinish() {
        // The result comes back through notifyASureServiceReq; the request carries the signed-in
        // user's uid, not the servicer's.
        getDialog().showConfirm("确认服务已完成？", true, new ConfirmDialog.ChoiceCallback() {

            @Override
            public void onConfirm() {
                SpeedOrderManager.getInstance().sureService(AuthManager.getInstance().getUid(), orderContent.order_id);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void confirmCancel() {
        getDialog().showConfirm("是否取消订单", true, new ConfirmDialog.ChoiceCallback() {

            @Override
            public void onConfirm() {
                // Only types 3 and 4 send a cancel request; for the other types, confirming does
                // nothing. The reply is handled in notifyACancelOrderReq.
                if (stateType == 4 || stateType == 3) {
                    SpeedOrderManager.getInstance().cancelOrder(AuthManager.getInstance().getUid(), orderContent.order_id, 1);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * 4：闪电下单 201
     * 3：陪玩下单 102
     * 2:心愿点单 202
     * 1:心愿闪电下单 103
     * 其余为 -1
     */
    private static int mapOrderType(int orderType) {
        int stateType = -1;
        if (orderType == 202) {
            stateType = 2;
        } else if (orderType == 103) {
            stateType = 1;
        } else if (orderType == 201) {
            stateType = 4;
        } else if (orderType == 102) {
            stateType = 3;
        }
        return stateType;
    }

    /**
     * 更新订单状态
     */
    protected void updateOrderState(int stateType, int newStatus) {
        // Any running countdown is stopped first so that a timer started for an earlier status
        // cannot fire after the order has moved on.
        statesView.cancelCountdown();
        if (newStatus == 203) {
            if (stateType == 3 || stateType == 4) {
                statesView.setCurOrderStep(1);
            } else {
                statesView.setCurOrderStep(2);
            }
        } else if (newStatus == 102) {
            if (stateType == 3 || stateType == 4) {
                if (orderContent != null && operaTime > 0) {
                    // operaTime is in minutes and the dates are divided by 1000, so both sides are
                    // in seconds. For example, operaTime 15 gives 900 s, and 300000 ms since the
                    // last update gives 300 s, leaving a 600 s countdown; at 900 s or more, the
                    // tip shows at once.
                    long timeout = operaTime * 60;
                    long duration = (orderContent.serverDate - orderContent.updateDate) / 1000;
                    if (duration < timeout) {
                        statesView.startCountdown(timeout - duration, new Runnable() {
                            @Override
                            public void run() {
                                showAutoCancelTip(OrderStatesComponent.this.stateType);
                            }
                        });
                    } else {
                        showAutoCancelTip(this.stateType);
                    }

                }
                // The step is set even when the countdown is skipped because operaTime is 0 or
                // orderContent is null.
                statesView.setCurOrderStep(0);
            } else {
                statesView.setCurOrderStep(1);
            }

        } else if (newStatus == 301 || newStatus == 304) {
            // 待评价
            if (stateType == 3 || stateType == 4) {
                statesView.setCurOrderStep(2);
            } else {
                statesView.setCurOrderStep(3);
            }
        } else if (newStatus == 305) {
            // Status 305 moves no step; types 3 and 4 also show a toast, and the -1 type does
            // nothing.
            if (stateType == 2 || stateType == 1) {
                if (getActivity() instanceof PersonalChatActivity) {
                    ((PersonalChatActivity) getActivity()).isListAtTop();
                }
            } else if (stateType == 3 || stateType == 4) {
                if (getActivity() instanceof PersonalChatActivity) {
                    ((PersonalChatActivity) getActivity()).isListAtTop();
                }
                ToastUtils.show("订单已取消");
            }
        } else if (newStatus == 309) {
            // showAutoCancelTip only writes for types 3 and 4, so this branch is silent for the
            // others.
            showAutoCancelTip(stateType);
        } else if (newStatus == 204) {
            // 服务已结束
            if (stateType == 1) {
                statesView.setCurOrderStep(3);
            } else {
                statesView.setCurOrderStep(2);
            }
        } else if (newStatus == 200) {
            // Types 3 and 4 keep their current step on 200; only the countdown was cancelled.
            if (stateType == 2 || stateType == 1) {
                statesView.setCurOrderStep(1);
            }
        }
    }

    private void showAutoCancelTip(int stateType) {
        if (stateType == 3) { // 陪玩订单
            // %s takes the long operaTime, so operaTime 15 fills the placeholder with 15.
            statesView.showCancelTips(String.format("订单%s分钟未处理，已自动取消", operaTime));
        } else if (stateType == 4) { // 闪电陪玩
            statesView.showCancelTips(String.format("小伙伴%s分钟内未处理，订单自动取消，款项已退回您的账号", operaTime));
        }
    }

    /**
     * 速单订单状态变更
     */
    @NotificationBinding.NotifyObserver(target = SOrderClient.class, threadMode = ThreadMode.UI)
    public void notifyASpeedOrderStatus(AOrderStatuChangeBean result) {
        // Scans the batch for the first entry with this fragment's order id; other orders and
        // later duplicates are ignored.
        if (result != null && !CollectionUtils.isEmpty(result.content) && orderContent != null) {
            loop:
            for (AOrderStatus status : result.content) {
                if (status.orderId == orderContent.order_id) {
                    int newStatus = status.status;
                    updateOrderState(stateType, newStatus);
                    break loop;
                }
            }
        }
    }

    /**
     * 开始服务结果
     */
    @NotificationBinding.NotifyObserver(target = SOrderClient.class, threadMode = ThreadMode.UI)
    public void notifyBStartServiceReq(BStartServiceBean result) {
        // A success for another order is ignored silently, but any failure shows a toast
        // regardless of which order it was for.
        if (result != null && result.result == 0) {
            if (orderContent != null && orderContent.order_id == result.orderId) {
                // 进房
                ImManager.getInstance().enterRoom(targetUid, result.roomId, 0);
                updateOrderState(stateType, 203);
            }
        } else {
            ToastUtils.show("服务开始失败");
        }
    }

    /**
     * 收到确认服务回调
     */
    @NotificationBinding.NotifyObserver(target = SOrderClient.class, threadMode = ThreadMode.UI)
    public void notifyASureServiceReq(ASureServiceBean result) {
        Logger.debug(this, "notifyASureServiceReq --> " + result);
        if (result != null) {
            if (result.result == 0) {
                if (orderContent.order_id == result.order_id) {
                    // The manager's status is set before the step update and the evaluation
                    // dialog, and only when the reply matches this order.
                    SpeedOrderManager.getInstance().setOrderStatus(301);
                    updateOrderState(stateType, 301);
                    openEvaluate();
                }
            } else if (!TextUtils.isEmpty(result.msg)) {
                ToastUtils.show(result.msg);
            }

        }
    }

    /**
     * 显示评价弹窗
     */
    private void openEvaluate() {
        showEvaluateDialog(orderContent.servicerUid, orderContent.order_id, orderContent.category_name);
    }

    /**
     * 显示评价弹窗
     */
    private void showEvaluateDialog(long uid, long orderId, String categoryName) {
        // The flag is static, so it blocks a second evaluation dialog from any instance, not just
        // this one; it is set before show.
        if (!EvaluateOrderComponent.isDialogShowing) {
            EvaluateOrderComponent.isDialogShowing = true;
            evaluateDialog = EvaluateOrderComponent.newInstance(true, uid, orderId, categoryName);
            evaluateDialog.onDestroyView();
            evaluateDialog.show(getActivity().getSupportFragmentManager(), "EvaluateOrderComponentTag");
        }
    }

    /**
     * 评价通知
     */
    @NotificationBinding.NotifyObserver(target = IAppraiseNotify.class, threadMode = ThreadMode.UI)
    public void appraiseNotify(int code, String msg) {
        // Only a zero code dismisses the dialog this instance created; dismissAllowingStateLoss
        // avoids the exception a plain dismiss throws after the activity state is saved.
        if (code == 0) {
            if (evaluateDialog != null)
                evaluateDialog.dismissAllowingStateLoss();
            if (getActivity() instanceof PersonalChatActivity) {
                ((PersonalChatActivity) getActivity()).isListAtTop();
            }
        }
    }

    /**
     * 结束服务
     */
    @NotificationBinding.NotifyObserver(target = SOrderClient.class, threadMode = ThreadMode.UI)
    public void notifyBEndServiceReq(BEndServiceBean result) {
        // As with start-service, a failure shows a toast even when it belongs to another order.
        if (result != null && result.result == 0) {
            if (orderContent.order_id == result.orderId) {
                updateOrderState(stateType, 204);
            }
        } else {
            ToastUtils.showError("结束服务失败，请稍后再试");
        }
    }

    /**
     * 取消
     */
    @NotificationBinding.NotifyObserver(target = SOrderClient.class, threadMode = ThreadMode.UI)
    public void notifyACancelOrderReq(ACancelOrderBean result) {
        // The reply is not matched to this order, so any cancel result received here shows a
        // toast.
        if (result != null) {
            if (result.result == 0) {
                ToastUtils.show("取消成功");
                if (getActivity() instanceof PersonalChatActivity) {
                    ((PersonalChatActivity) getActivity()).isListAtTop();
                }
            } else {
                ToastUtils.showError(result.msg);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * No threadMode is given, unlike the other observers here.
     */
    @NotificationBinding.NotifyObserver(target = RewardClient.class)
    public void notifyRewardOrder(RewardOrderBean info) {
        if (info != null && info.result == 0) {
            if (orderContent != null) {
                String giftUrl = info.presentLogo;
                String desc = info.rewardAmount + "个" + info.presentName;
                // presentPrice 5000 and rewardAmount 3 give 15000 / 1000, so spend is "15", while
                // desc becomes "3个" followed by the present name.
                String spend = "" + info.presentPrice * info.rewardAmount / 1000L;
                String category = orderContent.category_name;
                ImManager.getInstance().sendRewardMessage(info.benefitUid, giftUrl, desc, spend, category);
            }
        }

    }

}
