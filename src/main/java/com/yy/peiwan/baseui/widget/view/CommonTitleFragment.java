/*
 * Builds a title bar fragment with a back button, a centred title shown either as text or as an
 * image, and a right-hand text slot. Title values set before the view exists are kept in fields
 * and applied in onCreateView. The back click goes through a forwarding listener, so it can be set
 * at any time. A host that implements TitleBarListener is captured in onAttach and told once the
 * views are bound, which is the earliest point where the view-only setters such as setRightTitle
 * take effect.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.common.util.CollectionUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseFragment;

public class CommonTitleFragment extends BaseFragment {
    private TextView titleView;

    private ImageView titleImageView;
    private ImageView backButton;
    private TextView rightTitleView;
    private ViewGroup rightContainer;
    private String titleText;
    /**
     * -1 marks "no image title"; only values above zero are treated as an image resource.
     */
    private int titleResId = -1;
    private int rightTitleResId = -1;

    /**
     * Stays null when the attaching context does not implement TitleBarListener, so every use is
     * null-checked.
     */
    private TitleBarListener callback = null;

    private View.OnClickListener backClickListener;


    public static CommonTitleFragment newInstance() {
        CommonTitleFragment fragment = new CommonTitleFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TitleBarListener){
            callback = (TitleBarListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_common_title, container, false);
        titleView = (TextView) view.findViewById(R.id.text_title);
        rightTitleView = (TextView) view.findViewById(R.id.right_text_title);
        titleImageView = (ImageView) view.findViewById(R.id.image_title);
        backButton = (ImageView) view.findViewById(R.id.back);
        rightContainer = (ViewGroup) view.findViewById(R.id.right_container);
        // Reads backClickListener at click time rather than binding it here, so a listener set
        // before or after onCreateView is honoured, and a null one makes the tap do nothing.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClickListener != null){
                    backClickListener.onClick(v);
                }
            }
        });
        // An image title wins over text; setTitle and setTitleImage each clear the other's field,
        // so normally only one is set. For example, setTitleImage(0) leaves titleResId 0 and
        // titleText empty, so neither branch runs.
        if (titleResId > 0){
            setTitleImage(titleResId);
        } else if (!CollectionUtils.isEmpty(titleText)) {
            setTitle(titleText);
        }
        // Fired after all fields are bound and the stored title applied, so the host can configure
        // the right slot from here.
        if (callback != null){
            callback.onTitleViewCreated();
        }
        return view;
    }

    /**
     * Has no effect before onCreateView or for ids of zero or below; in those cases
     * rightTitleResId is not updated either.
     */
    public void setRightTitle(int titleResId) {
        if (rightTitleView != null && titleResId > 0){
            this.rightTitleResId = titleResId;
            rightTitleView.setText(titleResId);
        }
    }

    /**
     * Like setRightTitle, nothing is stored when the view does not exist yet, so a listener set
     * too early is lost.
     */
    public void setRightClickListener(View.OnClickListener listener) {
        if (rightContainer != null) {
            rightContainer.setOnClickListener(listener);
        }
    }

    public void setTitle(String title) {
        this.titleText = title;
        titleResId = -1;
        if (titleView != null && titleImageView != null){
            titleView.setText(this.titleText);
            titleImageView.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passing zero or less still switches to image mode but then hides both the image and the
     * text.
     */
    public void setTitleImage(int titleResId){
        this.titleText = "";
        this.titleResId = titleResId;
        if (titleView != null && titleImageView != null){
            titleImageView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.INVISIBLE);
            if (titleResId > 0){
                titleImageView.setImageResource(this.titleResId);
            } else {
                titleImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setBackVisibility(int visibility) {
        if (backButton != null) {
            backButton.setVisibility(visibility);
        }
    }

    /**
     * Clearing first means re-enabling removes the tint left by an earlier disable. Disabling
     * tints the icon with a fixed colour using SRC_IN, which keeps only the icon's shape.
     */
    public void setBackEnabled(boolean enabled){
        backButton.clearColorFilter();
        if (enabled){
            backButton.setEnabled(true);
        } else {
            backButton.setEnabled(false);
            backButton.setColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_IN);
        }
    }


    public int getRightTitleResId(){
        return rightTitleResId;
    }

    public TitleBarListener getCallback() {
        return callback;
    }

    public void setBackClickListener(View.OnClickListener listener){
        this.backClickListener = listener;
    }


}
