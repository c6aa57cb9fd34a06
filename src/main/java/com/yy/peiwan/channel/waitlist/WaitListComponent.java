/*
 * Bottom popup that hosts one or two WaitFragment lists and serves as the WaitListView for a
 * WaitListPresenter chosen by template mode. In tabbed mode, checking a RadioGroup tab replaces
 * the child fragment with a WaitFragment for opt 1 or opt 2. In single mode, one WaitFragment is
 * added with the opt taken from the arguments. The presenter updates the tab labels and the
 * single-tab text, and closes the popup, through the view methods.
 */
package com.yy.peiwan.channel.waitlist;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yy.common.template.TemplateManager;
import com.yy.core.room.RoomV2Core;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.mvp.BaseMvpPopupFragment;
import com.yy.peiwan.channel.presenter.PpWaitListPresenter;
import com.yy.peiwan.channel.presenter.UserWaitListPresenter;
import com.yy.peiwan.channel.presenter.WaitListPresenter;
import com.yy.peiwan.channel.view.WaitListView;
import com.yy.peiwan.util.DensityUtil;
import com.yy.peiwan.util.FragmentUtil;

import java.util.Locale;

/**
 * <p> 等候列表fragment  组装等候用户列表和等候小伙伴列表
 */

public class WaitListComponent extends BaseMvpPopupFragment implements WaitListView {

    View rootView;
    RadioGroup tabGroup;
    TextView singleTab;

    @Override
    protected BasePresenter createPresenter() {
        return createWaitListPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fullscreen, title-less theme; onCreateDialog then reshapes the window into a bottom
        // sheet.
        this.setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    protected WaitListPresenter createWaitListPresenter() {
        int mode = TemplateManager.getInstance().getMode();

        // Mode 1 gets PpWaitListPresenter; mode 0 and any other mode get UserWaitListPresenter.
        if (mode == 1) {
            return new PpWaitListPresenter();
        } else if (mode == 0) {
            return new UserWaitListPresenter();
        }

        return new UserWaitListPresenter();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Window settings apply to the dialog that super creates: a full-width window 330dp tall
        // at the bottom, with a transparent background, no dimming, and closing on outside touch.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getActivity(), 330));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wait_list_layout, container, false);
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_tab);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // rb1 loads the opt 1 list under the tag "wait_user" and rb2 the opt 2 list under
                // "wait_pp"; other ids are ignored.
                switch (i) {
                    case R.id.rb1:
                        Bundle bundle = new Bundle();
                        bundle.putInt("opt", 1);
                        FragmentUtil.replaceFragment(WaitListComponent.this.getActivity(), R.id.layout_content, getChildFragmentManager(), bundle, WaitFragment.class, "wait_user");
                        break;
                    case R.id.rb2:
                        bundle = new Bundle();
                        bundle.putInt("opt", 2);
                        FragmentUtil.replaceFragment(WaitListComponent.this.getActivity(), R.id.layout_content, getChildFragmentManager(), bundle, WaitFragment.class, "wait_pp");
                        break;
                }
            }
        });
        singleTab = (TextView) rootView.findViewById(R.id.single_tab);
        // If isMyRoomCurrent() is true, both lists are shown as tabs. Otherwise a single list is
        // shown, using opt from the arguments and defaulting to 1.
        boolean isMemberOn = RoomV2Core.getInstance().isMyRoomCurrent();
        if (isMemberOn) {
            tabGroup.setVisibility(View.VISIBLE);
            RadioButton radioButton = (RadioButton) tabGroup.findViewById(R.id.rb1);
            // Checking rb1 fires the listener registered above, which loads the first list, so the
            // listener has to be set before this call.
            radioButton.setChecked(true);
            singleTab.setVisibility(View.GONE);
        } else {
            tabGroup.setVisibility(View.GONE);
            singleTab.setVisibility(View.VISIBLE);
            Bundle bundle = new Bundle();
            // opt参数 = 1 等候用户 或者 opt参数 = 2 等候小伙伴
            Bundle args = getArguments();
            bundle.putInt("opt", args != null ? args.getInt("opt", 1) : 1);
            // Uses the tag "wait_user" even when opt is 2.
            FragmentUtil.addFragment(getActivity(), R.id.layout_content, getChildFragmentManager(), bundle, WaitFragment.class, "wait_user");
        }
        return rootView;
    }

    
    @Override
    public boolean isTabVisible() {
        // False before onCreateView has run and in single-list mode.
        return tabGroup != null && tabGroup.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void setSingleTabText(CharSequence text) {
        if (singleTab != null) {
            singleTab.setText(text);
        }
    }

    @Override
    public void setUserCount(int count) {
        if (tabGroup != null) {
            // Relabels the first RadioGroup child; with a count of 3 it reads 等候用户(3). tabGroup
            // exists in single mode too, so the label is set even while hidden.
            RadioButton radioButton = (RadioButton) tabGroup.getChildAt(0);
            radioButton.setText(String.format(Locale.getDefault(), "等候用户(%d)", count));
        }
    }


    @Override
    public void setPpCount(int count) {
        if (tabGroup != null) {
            // Relabels the second RadioGroup child in the same way as setUserCount.
            RadioButton radioButton = (RadioButton) tabGroup.getChildAt(1);
            radioButton.setText(String.format(Locale.getDefault(), "等候小伙伴(%d)", count));
        }
    }

    @Override
    public void dismissView() {
        // Allowing state loss lets the presenter close the popup even after the host has saved its
        // state.
        dismissAllowingStateLoss();
    }
}
