/*
 * Shows an order-rating dialog. newInstance packs the dim flag, peipeiUid, orderId and game name
 * into the fragment arguments, and onCreate reads them back into fields. onCreateDialog builds a
 * transparent, centered window 324dp wide that dims the screen behind only when asked.
 * onCreateView inflates a container and places a SpeedAppraiseFragment inside it, built from the
 * same values. The static isDialogShowing flag is reset to false when the view is destroyed.
 */
package com.yy.peiwan.accounts;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.yy.common.util.ContextHolder;
import com.yy.mobile.util.ScreenUtil;
import com.yy.peiwan.R;
import com.yy.peiwan.order.speedorder.view.SpeedAppraiseFragment;

/**
 * 订单评价组件
 */

public class EvaluateOrderComponent extends DialogFragment {

    private View rootView;

    private boolean hasDimBehind = false; // 是否需要背景变暗

    private long peipeiUid;
    private long orderId;
    private String gameName;

    /**
     * Static, so every instance shares one value.
     */
    public static boolean isDialogShowing = false;


    /**
     * Values go into the arguments Bundle rather than fields so the framework can restore them if
     * it recreates the fragment.
     */
    public static EvaluateOrderComponent newInstance(boolean hasDimBehind,long peipeiUid,long orderId,String gameName) {

        EvaluateOrderComponent dialog = new EvaluateOrderComponent();
        Bundle bundle = new Bundle();
        bundle.putLong("ORDER_ID",orderId);
        bundle.putLong("PEIPEI_UID",peipeiUid);
        bundle.putString("a_cur_game_name", gameName);
        bundle.putBoolean("hasDimBehind", hasDimBehind);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must match those written in newInstance. Without arguments, the fields keep
        // false, 0 and null.
        if (getArguments() != null) {
            hasDimBehind = getArguments().getBoolean("hasDimBehind");
            peipeiUid = getArguments().getLong("PEIPEI_UID");
            orderId = getArguments().getLong("ORDER_ID");
            gameName = getArguments().getString("a_cur_game_name");

        }
        // Must run before the dialog is created for the theme to apply to it.
        setStyle(
                STYLE_NORMAL,android.R.style.Theme_Black_NoTitleBar_Fullscreen);// 去除默认样式
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Dimming is cleared first so that only the hasDimBehind branch below decides whether it
        // is on.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        // 324dp becomes pixels by screen density; at density 2 the width is 648 px, and the height
        // wraps the content.
        int width = (int) ScreenUtil.dpToPx(324F, ContextHolder.getInstance().getContext());
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        if (hasDimBehind) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // 0.55 darkens the background to just over half.
            params.dimAmount = 0.55f;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_evaluate_commponet,container,false);
        // On a restore, the child fragment manager brings back the existing SpeedAppraiseFragment,
        // so adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.dialog_container, SpeedAppraiseFragment.newInstance(true,peipeiUid,orderId,gameName))
                    .commit();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDialogShowing = false;
    }
}
