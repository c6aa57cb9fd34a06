/*
 * Builds a title bar in code on a FrameLayout. It has a left image button, a centered block with
 * an image title and a text title, and a right area that holds an image button or any view put
 * there. The left and right buttons start hidden and show once a setter gives them an image. The
 * title setters swap the text and image titles so that only one shows at a time. The many alias
 * setters each call one shared setter per part, so a change in behavior belongs in that shared
 * setter.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.framework.R;

/**
 * Title bar of the inner screens: an image button on the left, a title (text or image) in the
 * middle and an image button or any view on the right. Its parts are made in code.
 */
public class SimpleTitleBar extends FrameLayout {
    private static final int BAR_HEIGHT_DP = 48;
    private static final int BUTTON_WIDTH_DP = 48;
    private static final int TITLE_TEXT_SP = 18;
    /** The app's primary text color (text_color_primary): the bar has no background of its own. */
    private static final int TEXT_COLOR = 0xff333333;

    protected final ImageView leftButton;
    protected final TextView titleText;
    protected final ImageView titleImage;
    protected final FrameLayout rightLayout;
    protected final ImageView rightButton;

    public SimpleTitleBar(Context context) {
        this(context, null);
    }

    public SimpleTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This is a minimum only; the bar grows when its parent gives it more height.
        setMinimumHeight(dp(BAR_HEIGHT_DP));

        leftButton = new ImageView(context);
        leftButton.setId(R.id.simple_title_left);
        leftButton.setScaleType(ImageView.ScaleType.CENTER);
        leftButton.setVisibility(GONE);
        // A fixed-width, full-height slot pinned to the start edge.
        addView(leftButton, new LayoutParams(dp(BUTTON_WIDTH_DP), LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        LinearLayout center = new LinearLayout(context);
        center.setGravity(Gravity.CENTER);
        titleImage = new ImageView(context);
        titleImage.setVisibility(GONE);
        center.addView(titleImage);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SP);
        titleText.setTextColor(TEXT_COLOR);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        center.addView(titleText);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Side margins of one button width keep the centered title clear of the left and right
        // button slots.
        centerParams.leftMargin = dp(BUTTON_WIDTH_DP);
        centerParams.rightMargin = dp(BUTTON_WIDTH_DP);
        addView(center, centerParams);

        rightLayout = new FrameLayout(context);
        // The right area wraps its content, so a view put there by setRightView sets its width.
        addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        rightButton = new ImageView(context);
        rightButton.setScaleType(ImageView.ScaleType.CENTER);
        rightButton.setVisibility(GONE);
        rightLayout.addView(rightButton, new LayoutParams(dp(BUTTON_WIDTH_DP), LayoutParams.MATCH_PARENT));
    }

    /**
     * The bar spans the width it is given, so that its right part does not cover the title.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only AT_MOST is widened; EXACTLY and UNSPECIFIED pass through unchanged. For example,
        // wrap_content inside a 1080 px parent is measured at exactly 1080 px.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Same truncating dp-to-px conversion; it is protected so subclasses can size their own parts.
     */
    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---- title ----

    public void setTitlte(String title) {
        // Switching to text hides any image title set before.
        titleImage.setVisibility(GONE);
        titleText.setVisibility(VISIBLE);
        titleText.setText(title);
    }

    /**
     * Sets the title and gives its view.
     */
    public TextView setCenterTitle(String title) {
        setTitlte(title);
        return titleText;
    }

    /**
     * A color of -1 keeps the current text color.
     */
    public void setTitle(String title, int color) {
        setTitlte(title);
        if (color != -1) {
            titleText.setTextColor(color);
        }
    }

    public void setCenterText(String title, int color) {
        setTitle(title, color);
    }

    /**
     * An image in place of the title; 0 keeps the text title.
     */
    public void setTitleImage(int resId) {
        // A zero id is ignored, and whichever title was showing stays.
        if (resId == 0) {
            return;
        }
        titleImage.setImageResource(resId);
        titleImage.setVisibility(VISIBLE);
        titleText.setVisibility(GONE);
    }

    public TextView getTitleView() {
        return titleText;
    }

    /**
     * A background color resource; 0 keeps the current background.
     */
    public void setBg(int colorResId) {
        // Takes a resource id, not a color value.
        if (colorResId != 0) {
            setBackgroundResource(colorResId);
        }
    }

    // ---- left ----

    public void setLeftImageBtn(int resId, View.OnClickListener listener) {
        // Each call makes the button visible, whatever listener is given.
        leftButton.setImageResource(resId);
        leftButton.setOnClickListener(listener);
        leftButton.setVisibility(VISIBLE);
    }

    public void setLeftImageButton(int resId, View.OnClickListener listener) {
        setLeftImageBtn(resId, listener);
    }

    public void setLeftButton(int resId, View.OnClickListener listener) {
        setLeftImageBtn(resId, listener);
    }

    public void setLeftBtn(int resId, View.OnClickListener listener) {
        setLeftImageBtn(resId, listener);
    }

    public void setLeftAction(int resId, View.OnClickListener listener) {
        setLeftImageBtn(resId, listener);
    }

    public void setLeftIcon(int resId, View.OnClickListener listener) {
        setLeftImageBtn(resId, listener);
    }

    /**
     * A left button without a listener of its own: it closes the activity the bar is in.
     */
    public void setLeftBtn(int resId) {
        // Only a context that is itself an Activity is finished. With any other context, such as a
        // wrapper around an activity, the click does nothing.
        setLeftImageBtn(resId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof android.app.Activity) {
                    ((android.app.Activity) getContext()).finish();
                }
            }
        });
    }

    public ImageView getLeftView() {
        return leftButton;
    }

    // ---- right ----

    public void setRightImageBtn(int resId, View.OnClickListener listener) {
        // rightButton lives in rightLayout. Once setRightView has replaced it, it is no longer in
        // the bar and this call shows nothing.
        rightButton.setImageResource(resId);
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(VISIBLE);
    }

    public void setRightImageButton(int resId, View.OnClickListener listener) {
        setRightImageBtn(resId, listener);
    }

    public void setRightButton(int resId, View.OnClickListener listener) {
        setRightImageBtn(resId, listener);
    }

    public void setRightBtn(int resId, View.OnClickListener listener) {
        setRightImageBtn(resId, listener);
    }

    /**
     * Puts the view in place of the right button.
     */
    public void setRightView(View view) {
        // Clears the right area first, which removes the image button or an earlier view; null
        // leaves the area empty.
        rightLayout.removeAllViews();
        if (view != null) {
            rightLayout.addView(view);
        }
    }

    /**
     * Returns the image button even after setRightView has taken it out of the bar.
     */
    public ImageView getRightView() {
        return rightButton;
    }
}
