/*
 * A header bar for the mini views: it inflates the header layout into itself, centres its children
 * vertically and reports icon taps to one listener as an int type. Setting an icon image also
 * makes that icon visible, and the title accepts either a string resource or text.
 */
package com.yy.peiwan.ui.gamevoice.miniyy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.peiwan.R;

public class MiniHeader extends RelativeLayout implements View.OnClickListener {

    /**
     * Receives 0 for the left icon and 1 for any other clicked view.
     */
    public interface OnHeaderClickListener {

        void onHeaderClick(int type);

    }

    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView titleText;

    /**
     * Holds a single listener: setting a new one replaces the old, and taps are ignored while it
     * is null.
     */
    private OnHeaderClickListener clickListener;

    public MiniHeader(Context context) {
        super(context);
        initViews(context);
    }

    public MiniHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MiniHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_mini_yy_header, this, true);
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        rightIcon = (ImageView) findViewById(R.id.right_icon);
        titleText = (TextView) findViewById(R.id.mini_title);
        // This view is the click listener for both icons, so onClick tells them apart by identity.
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setLeftImage(int resId) {
        leftIcon.setImageResource(resId);
        // Showing the icon is tied to setting its image; nothing in this class hides it again.
        leftIcon.setVisibility(VISIBLE);
    }

    public void setRightImage(int resId) {
        rightIcon.setImageResource(resId);
        rightIcon.setVisibility(VISIBLE);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setOnClickHeader(OnHeaderClickListener listener) {
        clickListener = listener;
    }

    /**
     * Any view other than the left icon reports type 1. Since initViews registers this listener
     * only on the two icons, that is the right icon unless another view is given this object as
     * its listener.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            if (v == leftIcon) {
                clickListener.onHeaderClick(0);
            } else {
                clickListener.onHeaderClick(1);
            }
        }
    }

}
