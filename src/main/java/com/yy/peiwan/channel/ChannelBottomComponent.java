/*
 * Runs the channel room's bottom bar as a fragment and serves as the view for a bottom-bar
 * presenter. The presenter is picked from the template type when it is created and told to start
 * waiting as soon as the layout is inflated. From then on it drives the bar through the update and
 * show callbacks, while taps are routed back into presenter calls. Each spinning icon keeps its
 * ValueAnimator in the view's tag so a later stop can find and end it. The microphone is toggled
 * through MediaChannelManager, and a rejoin-pending flag in RoomCore records whether the user
 * closed it.
 */
package com.yy.peiwan.channel;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.common.template.TemplateManager;
import com.yy.common.util.ContextHolder;
import com.yy.core.statistics.StatisticsReporter;
import com.yy.core.media.channel.MediaChannelManager;
import com.yy.core.room.RoomCore;
import com.yy.core.utils.DeviceUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.mvp.BaseMvpFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.channel.presenter.AltChannelBottomPresenter;
import com.yy.peiwan.channel.presenter.BaseChannelBottomPresenter;
import com.yy.peiwan.channel.presenter.DefaultChannelBottomPresenter;
import com.yy.peiwan.channel.view.ChannelBottomView;
import com.yy.peiwan.util.DensityUtil;
import com.yy.peiwan.util.FragmentUtil;

/**
 * Clicks on the text, order, voice-state and call-server views arrive through onClick below; the
 * microphone icon has its own listener at the end of the class.
 */
public class ChannelBottomComponent extends BaseMvpFragment implements View.OnClickListener, ChannelBottomView {
    /**
     * Resized by updateOrderIcon between a wrap-content waiting layout and a fixed square icon
     * layout; its layout params must be LinearLayout params, or the casts there throw.
     */
    private View orderLayout;

    ImageView textContentIv;

    ImageView voiceIv;

    TextView orderText;

    ImageView redDotIv;

    /**
     * The whole inflated bar, which setBottomVisibility shows or hides as one unit.
     */
    View rootView;

    /**
     * Stays visible in every voice state except gone; tapping it asks the presenter to show the
     * wait list.
     */
    private View tryVoiceLayout;
    /**
     * Each of these two spinning images carries its running animator as its view tag, set by
     * startRotate and read by stopRotate.
     */
    private ImageView rotateVoiceIv;
    private ImageView rotateOrderIv;
    private ImageView trcVoiceIv;
    private TextView callServerText;
    private View awardView;

    @Override
    protected BasePresenter createPresenter() {
        // onCreateView and the click handlers cast the presenter to BaseChannelBottomPresenter, so
        // this must keep returning that type.
        return createChannelPresenter();
    }

    public static ChannelBottomComponent newInstance() {
        return new ChannelBottomComponent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as fragments require; the returned view is also kept in
        // rootView.
        rootView = inflater.inflate(R.layout.layout_bottom_container, container, false);
        textContentIv = (ImageView) rootView.findViewById(R.id.text_content_iv);
        voiceIv = (ImageView) rootView.findViewById(R.id.voice_iv);
        orderText = (TextView) rootView.findViewById(R.id.xia_dan_iv);
        redDotIv = (ImageView) rootView.findViewById(R.id.red_dot_iv);
        awardView = rootView.findViewById(R.id.view_award);
        // Starts hidden until the presenter calls showRedDot.
        redDotIv.setVisibility(View.GONE);
        trcVoiceIv = (ImageView) rootView.findViewById(R.id.trc_voice_iv);
        tryVoiceLayout = rootView.findViewById(R.id.try_voice_layout);
        orderLayout = rootView.findViewById(R.id.order_layout);
        rotateVoiceIv = (ImageView) rootView.findViewById(R.id.iv_rotate_voice);
        rotateOrderIv = (ImageView) rootView.findViewById(R.id.iv_rotate_order);
        orderText.setBackgroundResource(R.drawable.selector_order_i_want);
        callServerText = (TextView) rootView.findViewById(R.id.tv_call_server);
        // Listeners are bound before the presenter starts waiting, so every view exists before any
        // callback can touch it.
        bindClickListeners();
        ((BaseChannelBottomPresenter)presenter).startWaiting();
        return rootView;
    }

    /**
     * Only the tryvoice state spins the rotate image; every other state stops it, and gone hides
     * the layout without changing the image.
     */
    @Override
    public void updateVoiceIcon(BaseChannelBottomPresenter.VoiceIconState state) {
        if (state == BaseChannelBottomPresenter.VoiceIconState.oneKeyOrder) {
            tryVoiceLayout.setVisibility(View.VISIBLE);
            rotateVoiceIv.setVisibility(View.GONE);
            stopRotate(rotateVoiceIv);
            trcVoiceIv.setImageResource(R.drawable.sel_room_one_order);

        } else if (state == BaseChannelBottomPresenter.VoiceIconState.cancelOrder) {
            tryVoiceLayout.setVisibility(View.VISIBLE);
            rotateVoiceIv.setVisibility(View.GONE);
            stopRotate(rotateVoiceIv);
            trcVoiceIv.setImageResource(R.drawable.sel_room_cancel_order);
        } else if (state == BaseChannelBottomPresenter.VoiceIconState.downseat) {
            tryVoiceLayout.setVisibility(View.VISIBLE);
            rotateVoiceIv.setVisibility(View.GONE);
            stopRotate(rotateVoiceIv);
            trcVoiceIv.setImageResource(R.drawable.selector_down_seat);
        } else if (state == BaseChannelBottomPresenter.VoiceIconState.gone) {
            tryVoiceLayout.setVisibility(View.GONE);
            stopRotate(rotateVoiceIv);
        } else if (state == BaseChannelBottomPresenter.VoiceIconState.tryvoice) {
            tryVoiceLayout.setVisibility(View.VISIBLE);
            rotateVoiceIv.setVisibility(View.VISIBLE);
            startRotate(rotateVoiceIv);
            trcVoiceIv.setImageResource(R.drawable.selector_try_voice);
        } else if (state == BaseChannelBottomPresenter.VoiceIconState.wait_list) {
            tryVoiceLayout.setVisibility(View.VISIBLE);
            rotateVoiceIv.setVisibility(View.GONE);
            stopRotate(rotateVoiceIv);
            trcVoiceIv.setImageResource(R.drawable.selector_wait_list);
        }
    }

    /**
     * The padding is recomputed as 8 dp on each call; the calling state shows a fixed 60s label
     * that updateCallingCountdown later replaces.
     */
    @Override
    public void updateServerIcon(BaseChannelBottomPresenter.ServerIconState state) {
        int padding = DensityUtil.dip2px(getActivity(), 8f);
        if (state == BaseChannelBottomPresenter.ServerIconState.gone) {
            callServerText.setVisibility(View.GONE);
        } else if (state == BaseChannelBottomPresenter.ServerIconState.call_server) {
            callServerText.setVisibility(View.VISIBLE);
            callServerText.setBackgroundResource(R.drawable.icon_call_server_press);
            callServerText.setPadding(padding, padding, padding, padding);
            callServerText.setText("召唤小伙伴");
            callServerText.setTextColor(0xFFFFDD00);
        } else if (state == BaseChannelBottomPresenter.ServerIconState.calling) {
            callServerText.setVisibility(View.VISIBLE);
            callServerText.setPadding(padding, padding, padding, padding);
            callServerText.setBackgroundResource(R.drawable.icon_call_server_normal);
            callServerText.setText("召唤中60s");
            callServerText.setTextColor(0xFFCCCCCC);
        }
    }

    /**
     * Nothing happens when the award view is absent; otherwise the call-server button's right
     * margin is 102 dp when the award is shown and 51 dp when hidden.
     */
    @Override
    public void setAwardVisible(boolean show) {
        if (awardView != null) {
            if (show) {
                awardView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) callServerText.getLayoutParams();
                params.rightMargin = DensityUtil.dip2px(getActivity(), 102);
            } else {
                awardView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) callServerText.getLayoutParams();
                params.rightMargin = DensityUtil.dip2px(getActivity(), 51);
            }
        }
    }

    /**
     * Turns a remaining time of 42 into the label "召唤中42s", restyled like the calling state;
     * visibility is left untouched.
     */
    @Override
    public void updateCallingCountdown(long leftTime) {
        int padding = DensityUtil.dip2px(getActivity(), 8f);
        callServerText.setPadding(padding, padding, padding, padding);
        callServerText.setBackgroundResource(R.drawable.icon_call_server_normal);
        callServerText.setTextColor(0xFFCCCCCC);
        callServerText.setText("召唤中" + leftTime + "s");
    }

    @Override
    public void onDestroyView() {
        // Running animators are ended here so none keeps rotating a view that is being destroyed.
        stopRotate(rotateVoiceIv);
        stopRotate(rotateOrderIv);
        super.onDestroyView();
    }

    /**
     * Template type 0 gives the default presenter and 1 the alternative; any other value, such as
     * 2, leaves it null and falls back to the default.
     */
    protected BaseChannelBottomPresenter createChannelPresenter() {
        int type = TemplateManager.getInstance().getTemplateType();
        BaseChannelBottomPresenter presenter = null;
        if (type == 0) {
            presenter = new DefaultChannelBottomPresenter(getActivity(), getChildFragmentManager());
        } else if (type == 1) {
            presenter = new AltChannelBottomPresenter(getActivity(), getChildFragmentManager());
        }
        if (presenter == null) {
            presenter = new DefaultChannelBottomPresenter(getActivity(), getChildFragmentManager());
        }
        return presenter;
    }

    /**
     * When enabled while a rejoin is pending, the icon becomes visible but the mic is not
     * reopened; disabling uses INVISIBLE, so the icon keeps its space.
     */
    @Override
    public void setVoiceEnabled(boolean show) {
        if (show) {
            voiceIv.setVisibility(View.VISIBLE);
            if(!RoomCore.getInstance().isRejoinPending()) {
                voiceIv.setImageResource(R.drawable.selector_voice_open);
                openMic();
            }
        } else {
            voiceIv.setVisibility(View.INVISIBLE);
            closeMic();
        }
    }

    /**
     * The microphone icon alone uses voiceClickListener; the other four views share onClick.
     */
    private void bindClickListeners() {
        textContentIv.setOnClickListener(this);
        voiceIv.setOnClickListener(voiceClickListener);
        orderText.setOnClickListener(this);
        tryVoiceLayout.setOnClickListener(this);
        callServerText.setOnClickListener(this);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    /**
     * updateOrderIcon sets this width to the wait dimension or to the icon dimension, so a wider
     * text marks the waiting layout, provided the wait width is the larger dimension.
     */
    @Override
    public boolean isOrderWaitingStyle() {
        return orderText.getLayoutParams().width > getResources().getDimensionPixelOffset(R.dimen.room_bottom_icon_size);
    }

    /**
     * The waiting state appends a positive count, so 3 gives "等候中3" and 0 gives just "等候中"; other
     * non-gone states switch to a square icon and clear the text.
     */
    @Override
    public void updateOrderIcon(int waitingCount, BaseChannelBottomPresenter.IconState orderState) {

        orderLayout.setVisibility(View.VISIBLE);

        if (orderState == BaseChannelBottomPresenter.IconState.waiting) {
            orderLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            orderLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            orderText.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.room_bottom_wait_size_width);
            orderText.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.room_bottom_wait_size_height);
            ((LinearLayout.LayoutParams) orderLayout.getLayoutParams()).topMargin = DensityUtil.dip2px(getActivity(), 6);
            orderText.setBackgroundResource(R.drawable.selector_order_wait);
            rotateOrderIv.setVisibility(View.GONE);
            stopRotate(rotateOrderIv);
            orderText.setText("等候中");
            if (waitingCount > 0) {
                orderText.append(String.valueOf(waitingCount));
            }
        } else if (orderState == BaseChannelBottomPresenter.IconState.gone) {
            // The rotate animator is stopped even though the whole layout is hidden.
            orderLayout.setVisibility(View.GONE);
            stopRotate(rotateOrderIv);
        } else {
            ((LinearLayout.LayoutParams) orderLayout.getLayoutParams()).topMargin = 0;
            // Non-waiting states reset the top margin and square up both the container and the
            // text to the fixed dimensions.
            orderLayout.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.room_bottom_container_size);
            orderLayout.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.room_bottom_container_size);
            orderText.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.room_bottom_icon_size);
            orderText.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.room_bottom_icon_size);

            if (orderState == BaseChannelBottomPresenter.IconState.order) {
                rotateOrderIv.setVisibility(View.GONE);
                stopRotate(rotateOrderIv);
                orderText.setBackgroundResource(R.drawable.selector_order_waiting);
            } else if (orderState == BaseChannelBottomPresenter.IconState.order_list) {
                rotateOrderIv.setVisibility(View.GONE);
                stopRotate(rotateOrderIv);
                orderText.setBackgroundResource(R.drawable.selector_wait_list);
            } else if (orderState == BaseChannelBottomPresenter.IconState.I_want_order) {
                orderText.setBackgroundResource(R.drawable.selector_order_i_want);
                rotateOrderIv.setVisibility(View.VISIBLE);
                startRotate(rotateOrderIv);
            }
            // Clears any waiting count left over from an earlier waiting state.
            orderText.setText("");
        }

    }

    /**
     * Any animator already on the view is stopped first, so at most one drives it. The value runs
     * from 0 to 600 over 3500 ms with the default interpolator. The rotation follows that value
     * until the play time passes 2000 ms, after which it is pinned at 360.
     */
    private void startRotate(final View target) {
        if (target != null) {
            stopRotate(target);
            // ofFloat returns a plain ValueAnimator, so the listener turns each value into a
            // rotation by hand.
            final ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(new float[]{0, 600});
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float angle = (Float) valueAnimator.getAnimatedValue();
                    target.setRotation(angle);
                    if (alphaAnimator.getCurrentPlayTime() > 2000) {
                        target.setRotation(360);
                    }

                }
            });
            alphaAnimator.setDuration(3500);
            // With this repeat count the spin is effectively endless until stopRotate ends it.
            alphaAnimator.setRepeatCount(Integer.MAX_VALUE);
            // The tag is how stopRotate finds this animator, so nothing else may store a
            // non-animator tag on these views.
            target.setTag(alphaAnimator);
            alphaAnimator.start();
        }
    }

    /**
     * A view with no tag is skipped; end() moves the animator to its final value before listeners
     * are removed.
     */
    private void stopRotate(View target) {
        if (target != null) {
            ValueAnimator animator = (ValueAnimator) target.getTag();
            if (animator != null) {
                animator.end();
                animator.removeAllListeners();
            }
        }
    }

    /**
     * The dot's right margin is 55 dp while the award view is visible and 4 dp otherwise; params
     * that are not RelativeLayout params are left alone.
     */
    @Override
    public void showRedDot() {
        redDotIv.setVisibility(View.VISIBLE);
        if (awardView != null && awardView.getVisibility() == View.VISIBLE) {
            if (redDotIv.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redDotIv.getLayoutParams();
                params.rightMargin = DensityUtil.dip2px(getActivity(), 55);
            }
        } else {
            if (redDotIv.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redDotIv.getLayoutParams();
                params.rightMargin = DensityUtil.dip2px(getActivity(), 4);
            }
        }
    }

    @Override
    public void hideRedDot() {
        redDotIv.setVisibility(View.GONE);
    }

    /**
     * A logged-out user is sent to login; a logged-in one clears the red dot and tells the
     * presenter to stop waiting.
     */
    private void onOrderClick() {
        if (!isLoggedIn()) {
            navigateToLogin();
        } else {
            //隐藏红点
            hideRedDot();
            ((BaseChannelBottomPresenter) presenter).stopWaiting();
        }
    }

    /**
     * The text button opens the emotion fragment under the tag "chat_emotion" and hides the bar,
     * and its statistic is reported whether or not the user is logged in.
     */
    @Override
    public void onClick(View v) {
        if (v == textContentIv) {
            if (isLoggedIn()) {
                FragmentUtil.addFragment(getActivity(), getChildFragmentManager(), ChatEmotionComponent.class, "chat_emotion");
                setBottomVisibility(View.GONE);
            } else {
                navigateToLogin();
            }
            StatisticsReporter.getInstance().report("0301", "0004");
        } else if (v == orderText) {
            onOrderClick();
        } else if (v == tryVoiceLayout) {
            ((BaseChannelBottomPresenter) presenter).showWaitList();
        } else if (v == callServerText) {
            ((BaseChannelBottomPresenter) presenter).hideWaitList();
        }
    }

    /**
     * Accepts View visibility constants, for example View.GONE while the emotion panel is open.
     */
    @Override
    public void setBottomVisibility(int visible) {
        rootView.setVisibility(visible);
    }

    @Override
    public void showMicPermissionDialog() {
        // Skipped while the dialog is already showing, so repeated permission failures do not
        // stack dialogs; confirming does nothing.
        if (!getDialog().isShowing()) {
            getDialog().showConfirmDialog("你已禁止了麦克风使用权限，请重新打开", "确定", false,
                    false, false, false, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {

                }
            });
        }
    }

    /**
     * Updates only the text, using the same count rule as the waiting branch of updateOrderIcon,
     * and leaves the layout alone.
     */
    @Override
    public void updateWaitingCount(int waitingCount) {
        orderText.setText("等候中");
        if (waitingCount > 0) {
            orderText.append(String.valueOf(waitingCount));
        }
    }

    @Override
    public void showCancelOrderDialog() {
        // Only the confirm choice reaches the presenter's cancelOrder; cancelling leaves the order
        // as it is.
        getDialog().showChoiceDialog("是否撤销当前派单？", "确定", "取消",
                new ConfirmDialog.ChoiceCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        ((BaseChannelBottomPresenter) presenter).cancelOrder();
                    }
                });
    }

    /**
     * True only when hosted by ChannelActivity and its boss-room source equals 1.
     */
    @Override
    public boolean isFromBossSeat() {
        if (getActivity() instanceof ChannelActivity) {
            return ((ChannelActivity) getActivity()).getBossRoomFrom() == 1;
        }

        return false;
    }

    private void openMic() {
        // The method returns early unless the activity is alive, the login check passes and the
        // network check passes.
        if (!isActivityAlive() || !requireLogin() || !checkNetwork()) {
            return;
        }
        // The device info check runs before getModel is compared, and a match shows a toast and
        // leaves the mic closed.
        if (DeviceUtils.isDeviceInfoAvailable() && DeviceUtils.getModel().equalsIgnoreCase("HTC M8t")) {
            Toast.makeText(ContextHolder.getInstance().getAppContext(), "当前设备不支持开麦", Toast.LENGTH_LONG).show();
            return;
        }

        // Opens the mic only if it is closed, but sets the open icon in both cases.
        boolean micOpen = MediaChannelManager.getInstance().isMicOpen();
        if (!micOpen) {
            MediaChannelManager.getInstance().openMic(true);
        }
        voiceIv.setImageResource(R.drawable.selector_voice_open);
    }

    /**
     * 关闭麦
     */
    private void closeMic() {
        // Unlike openMic there is no login check here; it needs only a live activity and network.
        if (!isActivityAlive() || !checkNetwork()) {
            return;
        }
        boolean micOpen = MediaChannelManager.getInstance().isMicOpen();
        if (micOpen) {
            MediaChannelManager.getInstance().closeMic(true);
        }
        voiceIv.setImageResource(R.drawable.selector_voice_shut);
    }

    /**
     * Fails with a toast when there is no current channel info. Otherwise opening clears the
     * rejoin-pending flag and closing sets it, so setVoiceEnabled will not reopen a mic the user
     * shut. The flag changes even if openMic or closeMic returned early at a guard.
     */
    private View.OnClickListener voiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (RoomCore.getInstance().getCurrentChannelInfo() == null) {
                Toast.makeText(getContext(), "当前频道信息有误", Toast.LENGTH_SHORT).show();
            } else {
                boolean micOpen = MediaChannelManager.getInstance().isMicOpen();
                if (!micOpen) {
                    openMic();
                    RoomCore.getInstance().setRejoinPending(false);
                } else {
                    closeMic();
                    RoomCore.getInstance().setRejoinPending(true);
                }
            }
        }
    };
}
