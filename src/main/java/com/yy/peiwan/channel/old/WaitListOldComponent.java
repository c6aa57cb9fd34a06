/*
 * Bottom popup that hosts the waiting-list fragment and shows a count line above it. onCreateView
 * hides the tab group, adds a WaitOldFragment into layout_content under the tag "wait", and
 * reveals the single_tab text view. Observer calls through IChannelUIClient, raised by that
 * fragment, drive this component: onUpdateWaitNum rewrites the count text and hideWaitList
 * dismisses the popup. onUpdateWaitNum writes to countText, so it depends on onCreateView having
 * run first.
 */
package com.yy.peiwan.channel.old;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BasePopupComponent;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.util.DensityUtil;
import com.yy.peiwan.util.FragmentUtil;

public class WaitListOldComponent extends BasePopupComponent {

    RadioGroup tabGroup;
    TextView countText;
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate, before the dialog is built in onCreateDialog, so that the dialog
        // picks up this theme.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside the popup cancels it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The transparent background and cleared dim flag leave the screen behind the popup
        // visible and undimmed.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Full width, with a fixed height of 330 dp converted to pixels for the current display.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 330.0F));

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wait_list_layout, container, false);
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_tab);
        tabGroup.setVisibility(View.GONE);


        FragmentUtil.addFragment(getActivity(), R.id.layout_content, getChildFragmentManager(), null,
                WaitOldFragment.class, "wait");
        countText = (TextView) rootView.findViewById(R.id.single_tab);
        countText.setVisibility(View.VISIBLE);
        return rootView;
    }


    @NotificationBinding.NotifyObserver(
            value = IChannelUIClient.class
    )
    public void onUpdateWaitNum(int position, int count) {
        SpannableStringBuilder waitListSb = new SpannableStringBuilder("");
        int start = waitListSb.length();
        // Any position below 1 is shown as 0, and larger values are shown unchanged. For example,
        // position -2 shows 0, position 0 shows 0, and position 3 shows 3.
        waitListSb.append(String.valueOf(position - 1 < 0 ? 0 : position));
        int end = waitListSb.length();
        waitListSb.append("");
        // The colour span covers only the number, from start to end. SPAN_EXCLUSIVE_INCLUSIVE
        // means text later inserted at end would take the colour too.
        waitListSb.setSpan(new ForegroundColorSpan(Color.parseColor("")), start, end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        countText.setText(waitListSb);
        Logger.info("WaitListOldComponent", waitListSb+"");
    }

    @NotificationBinding.NotifyObserver(
            value = IChannelUIClient.class
    )
    public void hideWaitList() {
        // Uses the state-loss variant, so the dismiss still goes through if it arrives after the
        // host's state has been saved.
        dismissAllowingStateLoss();
    }


    /**
     * The base class's loading-indicator hooks do nothing in this popup.
     */
    @Override
    public void onShowLoadingProgressbar() {

    }

    @Override
    public void onHideLoadingProgressbar() {

    }

}
