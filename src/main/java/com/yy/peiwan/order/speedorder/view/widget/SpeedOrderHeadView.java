/*
 * The header of the speed-order screens. It inflates one layout, caches its child views and
 * exposes setters for texts, visibilities, images, step state and a resizable background. Clicks
 * on close, the back arrow, the action button and the bottom button all go through onClick to
 * optional listeners. The action button first sends a logged-out user to login. When
 * complaintStatus is 0, it asks for confirmation in a dialog before calling its listener. The
 * dialog needs the view to live in a BaseActivity.
 */
package com.yy.peiwan.order.speedorder.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.common.Image.ImageLoader;
import com.yy.core.auth.AuthManager;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.baseui.widget.view.OrderStepsView;
import com.yy.peiwan.util.NavigationUtils;

/**
 * @ModuleDes: 快速接单头部view
 */
public class SpeedOrderHeadView extends LinearLayout implements View.OnClickListener {

    /**
     * Each of the four clickable children is registered with this view in the constructor and told
     * apart by id. A missing listener makes its click do nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.close:
                if (closeListener != null) {
                    closeListener.onCloseClick();
                }
                break;
            case R.id.left_arrow_iv:
                if (backListener != null) {
                    backListener.onBackClick();
                }
                break;
            case R.id.action_btn:
                // A logged-out user is sent to login, and the action listener is not called at
                // all.
                if (!AuthManager.getInstance().isLoggedIn()) {
                    NavigationUtils.toLoginFromSplash(getContext(), false);
                } else {
                    // 状态为0时先弹出确认取消订单的对话框
                    if (complaintStatus == 0) {
                        // The view's context is cast to BaseActivity to reach its dialog. Any
                        // other host would throw here. The listener runs only on confirm, and
                        // cancel does nothing.
                        BaseActivity baseActivity = (BaseActivity) (v.getContext());
                        baseActivity.getPicCodeDialog().show("确定取消订单", true, new ConfirmDialog.ChoiceCallback() {
                            @Override
                            public void onConfirm() {
                                if (actionListener != null) {
                                    actionListener.onActionClick();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        // Any non-zero status skips the confirmation and acts at once.
                        if (actionListener != null) {
                            actionListener.onActionClick();
                        }
                    }
                }

                break;
            case R.id.bottom_action_btn:
                if (bottomListener != null) {
                    bottomListener.onBottomClick();
                }

                break;

            default:
                break;
        }

    }

    /**
     * Each listener interface has a single callback, fired from onClick for its own view.
     */
    public interface OnBottomClickListener {
        // 按钮的点击回调
        void onBottomClick();
    }

    public interface OnActionClickListener {
        // 按钮的点击回调
        void onActionClick();
    }

    public interface OnCloseClickListener {
        // CLOSE图标的点击回调
        void onCloseClick();
    }

    public interface OnBackClickListener {
        // 按钮的点击回调
        void onBackClick();
    }

    /**
     * Delegates with null attrs, so both constructors share the inflation and the wiring.
     */
    public SpeedOrderHeadView(Context context) {
        this(context, null);
    }

    public SpeedOrderHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view. Each lookup below needs a matching id in it, or the
        // field stays null and its setter throws.
        inflate(context, R.layout.speed_order_common_head_layout, this);
        this.closeView = this.findViewById(R.id.close);
        this.centerTitleView = this.findViewById(R.id.center_title_tv);
        this.leftArrowView = this.findViewById(R.id.left_arrow_iv);
        this.headLayout = this.findViewById(R.id.head_lly);
        this.areaView = this.findViewById(R.id.area_tv);
        this.levelView = this.findViewById(R.id.level_tv);
        this.styleView = this.findViewById(R.id.style_tv);
        this.amountView = this.findViewById(R.id.amount_tv);
        this.tipView = this.findViewById(R.id.speed_head_tip);
        this.actionView = this.findViewById(R.id.action_btn);
        this.headPicView = this.findViewById(R.id.speed_head_pic);
        this.headBottomLayout = this.findViewById(R.id.speed_head_bottom_rly);
        this.dividerView = this.findViewById(R.id.divider_view);
        this.bottomActionView = this.findViewById(R.id.bottom_action_btn);
        this.stepsView = this.findViewById(R.id.order_steps_view);
        this.midLayout = this.findViewById(R.id.mid_rly);
        this.bottomTipLayout = this.findViewById(R.id.bottom_tip_rly);
        // 关闭按钮的点击事件
        this.closeView.setOnClickListener(this);

        // The action, back and bottom buttons share this view as listener, like the close button.
        this.actionView.setOnClickListener(this);

        this.leftArrowView.setOnClickListener(this);

        this.bottomActionView.setOnClickListener(this);


    }


    /**
     * With the default 0, the action button asks for confirmation until setComplaint sets another
     * value.
     */
    private int complaintStatus = 0;

    /**
     * Any value other than 0 makes the action button skip the confirmation dialog.
     */
    public void setComplaint(int state) {
        complaintStatus = state;
    }

    public void setCenterTitleText(String text) {
        centerTitleView.setText(text);
    }

    public void setAreaText(String text) {
        areaView.setText(text);
    }

    public void setLevelText(String text) {
        levelView.setText(text);
    }

    public void setStyleText(String text) {
        styleView.setText(text);
    }

    public void setAmountText(String text) {
        amountView.setText(text);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE, as do the other visibility setters.
     */
    public void setAmountTextVisibility(int v) {
        amountView.setVisibility(v);
    }

    public void setTipText(String text) {
        tipView.setText(text);
    }

    public void setActionBtnText(String text) {
        actionView.setText(text);
    }

    public void setActionBtnVisiable(int v) {
        actionView.setVisibility(v);
    }

    /**
     * Sets the avatar from a local drawable, unlike setHeadPic, which loads a URL.
     */
    public void setHeadPicResource(int drawableId) {
        headPicView.setImageResource(drawableId);
    }

    public void setHeadBg(int resId) {
        headLayout.setBackgroundResource(resId);
    }

    /**
     * The callers pass the head's height in px for the step shown (dip2px values), not a drawable:
     * the head takes that height and the background is loaded with no placeholder.
     */
    public void loadHeadBackground(String iconUrl, int height) {
        // Writing the height into the existing params does not trigger a relayout by itself, so
        // requestLayout is needed.
        if (headLayout.getLayoutParams() != null) {
            headLayout.getLayoutParams().height = height;
            headLayout.requestLayout();
        }
        ImageLoader.getInstance().loadWithPlaceholder(iconUrl, headLayout, 0, 0);
    }

    public void setNormalHeadBg(String headBg) {
        // Unlike loadHeadBackground, this leaves the head's height as it is.
        ImageLoader.getInstance().load(headBg, headLayout, null, 0);
    }

    /**
     * Loads the avatar URL into the picture view.
     */
    public void setHeadPic(String iconUrl) {
        ImageLoader.getInstance().load(iconUrl, headPicView, null, 0);
    }

    public void setHeadBottomVisibility(int v) {
        headBottomLayout.setVisibility(v);
    }

    public void setDividerViewVisibility(int v) {
        dividerView.setVisibility(v);
    }

    public void setMidRlyVisibility(int v) {
        midLayout.setVisibility(v);
    }

    public void setBottomTipRlyVisibility(int v) {
        bottomTipLayout.setVisibility(v);
    }

    public void setOrderStatusViewRlyVisibility(int v) {
        stepsView.setVisibility(v);
    }

    /**
     * Passes the current step to the steps view. Pair it with setOrderStepType, which chooses the
     * step set.
     */
    public void setOrderCurStep(int curStep) {
        stepsView.setCurStep(curStep);
    }

    public void setOrderStepType(int item) {
        stepsView.setStepType(item);
    }

    public void setLeftVisiable(int v) {
        leftArrowView.setVisibility(v);
    }

    public void setCloseVisiable(int v) {
        closeView.setVisibility(v);
    }


    /**
     * Each listener is null until its setter runs, and onClick checks for null before calling it.
     */
    private OnActionClickListener actionListener;
    private OnCloseClickListener closeListener;

    private OnBottomClickListener bottomListener;

    private OnBackClickListener backListener;


    /**
     * Child views found once in the constructor. The setters write to them directly.
     */
    private TextView closeView;

    private TextView centerTitleView;

    private ImageView leftArrowView;

    private LinearLayout headLayout;

    private TextView areaView;

    private TextView levelView;

    private TextView styleView;

    private TextView amountView;

    private TextView tipView;

    private TextView actionView;

    private ImageView headPicView;

    private RelativeLayout headBottomLayout;

    private View dividerView;

    private TextView bottomActionView;

    private OrderStepsView stepsView;

    private RelativeLayout midLayout;

    private RelativeLayout bottomTipLayout;


    /**
     * Replaces any earlier listener. With null, the button still redirects logged-out users and
     * still shows the dialog, but confirming does nothing.
     */
    public void setActionBtnClickListener(OnActionClickListener listener) {
        this.actionListener = listener;
    }

    public void setCloseClickListener(OnCloseClickListener listener) {
        this.closeListener = listener;
    }

    public void setBottomBtnClickListener(OnBottomClickListener listener) {
        this.bottomListener = listener;
    }

    public void setBackClickListener(OnBackClickListener listener) {
        this.backListener = listener;
    }


    //隐藏底部和右下角的按钮
    public void hideBottomAndAction(){
        // GONE rather than INVISIBLE, so the bottom area and the button stop taking space.
        setHeadBottomVisibility(GONE);
        setActionBtnVisiable(GONE);
    }


}
