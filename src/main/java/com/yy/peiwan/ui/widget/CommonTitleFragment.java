/*
 * Title bar fragment with a back button, a title that is either text or an image, and a container
 * on the right. Title setters can run before the view exists: they store the value in pendingTitle
 * or titleImageRes, and onCreateView applies it. Setting text clears the stored image and setting
 * an image clears the stored text, so only the last choice is kept. Back clicks go to whatever
 * listener setBackListener last set, read at click time.
 */
package com.yy.peiwan.ui.widget;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseFragment;

/**
 * 统一Title的Fragment. 常用于作为嵌入Activity的Fragment来使用
 */

public class CommonTitleFragment extends BaseFragment{

    private TextView titleText;
    private ImageView titleImage;
    /**
     * Title text stored until the view exists; reset to "" when an image title is chosen.
     */
    private String pendingTitle;
    /**
     * Title image resource stored until the view exists; -1 or any value at or below zero means no
     * image title.
     */
    private int titleImageRes = -1;
    private ViewGroup rightContainer;
    private ImageView backButton;
    private View.OnClickListener backListener;

    public static CommonTitleFragment getInstance() {
        return new CommonTitleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_common_title, container, false);
        titleText = (TextView) rootView.findViewById(R.id.text_title);
        titleImage = (ImageView) rootView.findViewById(R.id.image_title);
        backButton = (ImageView) rootView.findViewById(R.id.back);
        rightContainer = (ViewGroup) rootView.findViewById(R.id.right_container);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onClick(v);
                }
            }
        });

        // A positive image resource takes precedence over a stored text.
        if (titleImageRes > 0 ) {
            setTitleImage(titleImageRes);
        } else if (!CollectionUtils.isEmpty(pendingTitle)){
            setTitleText(pendingTitle);
        }

        return rootView;
    }

    public void hideTitleText() {
        if (titleText != null) {
            titleText.setText("");
            titleText.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitleText(String title) {
        this.pendingTitle = title;
        this.titleImageRes = -1;
        if (titleText != null && titleImage != null) {
            titleText.setText(pendingTitle);
            titleImage.setVisibility(View.INVISIBLE);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A resId at or below zero hides both the image and the text, leaving an empty title.
     */
    public void setTitleImage(int resId) {
        this.pendingTitle = "";
        this.titleImageRes = resId;
        if (titleText != null && titleImage != null) {
            titleImage.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.INVISIBLE);
            if (this.titleImageRes > 0) {
                titleImage.setImageResource(titleImageRes);
            } else {
                titleImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * backButton is assigned only in onCreateView, so this and setBackBtnEnableState must be
     * called after the view is created.
     */
    public void SetBackBtnState(int vidibility) {
        backButton.setVisibility(vidibility);
    }

    public void setBackBtnEnableState(boolean enable) {
        // Cleared first so re-enabling removes the grey tint left by an earlier disable.
        backButton.clearColorFilter();
        if (enable) {
            backButton.setEnabled(true);
        } else {
            backButton.setEnabled(false);
            backButton.setColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_IN);
        }
    }

    public void setBackListener(View.OnClickListener listener) {
        this.backListener = listener;
    }

    /**
     * Looks the badge up by id in the whole activity layout, not only in this fragment. A missing
     * view is ignored; an empty num hides the badge and any other value is shown as its text.
     */
    public void updateMsgStatus(int resId, String num) {
        Logger2.info( this, "tester, id = " + resId + ", badge = " + num);
        TextView badge = (TextView) getActivity().findViewById(resId);
        if (badge != null) {
            if (CollectionUtils.isEmpty(num)) {
                badge.setVisibility(View.INVISIBLE);
                return;
            }
            badge.setVisibility(View.VISIBLE);
            badge.setText(num);
        }
    }
}
