/*
 * Keyboard panel showing a horizontally scrollable bar of radio buttons, one per string. initViews
 * builds the fixed bar once, and setSelectList rebuilds the buttons for a new list. Each click
 * reports its index and text to the listener set with setOnItemClick. That listener is read at
 * click time, so the two setters may be called in either order. The keyboard callbacks do nothing.
 */
package com.yy.mobile.ui.widget.keyboard;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.yy.mobile.framework.R;
import com.yy.mobile.ui.utils.DensityUtils;

import java.lang.reflect.Field;
import java.util.List;

public class KeyboardRadioView extends BaseKeyboardView {
    private RadioGroup mGroup;
    private ItemClickListener mClickListener;
    private HorizontalScrollView mScrollView;

    public KeyboardRadioView(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void onKeyboardHide() {

    }

    @Override
    public void onKeyboardShow() {

    }

    @Override
    public void onFoucsChange(View parent) {

    }

    private void initViews() {
        // A 44dp bar pinned to the bottom of this layout. The scroll view wraps a LinearLayout
        // that centres the RadioGroup vertically and leaves 12dp after the last button.
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(getContext(), 44));
        ll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mScrollView = new HorizontalScrollView(getContext());
        mScrollView.setBackgroundColor(getResources().getColor(R.color.color_keyboard_select));
        mScrollView.setHorizontalScrollBarEnabled(false);
        addView(mScrollView, ll);

        LinearLayout llParent = new LinearLayout(getContext());
        llParent.setOrientation(LinearLayout.HORIZONTAL);
        llParent.setGravity(Gravity.CENTER_VERTICAL);

        mGroup = new RadioGroup(getContext());
        mGroup.setOrientation(RadioGroup.HORIZONTAL); //设置水平
        mGroup.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        l.rightMargin = DensityUtils.dipToPx(getContext(), 12);
        llParent.addView(mGroup, l);
        mScrollView.addView(llParent);

        // addView with explicit params, as addKeyboardView does, replaces these.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSelectList(List<String> list) {
        // A null or empty list returns before removeAllViews, so the previous buttons stay.
        if (list == null || list.isEmpty()) {
            return;
        }
        mGroup.removeAllViews();


        final int count = list.size();
        for (int i = 0; i < count; i++) {
            final String text = list.get(i);
            RadioButton rb = new RadioButton(getContext());

            rb.setBackgroundResource(R.drawable.btn_input_select_selector);
            // Removes the radio circle, so only the selector background and the text show.
            rb.setButtonDrawable(null);

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                // clear the button drawable through reflection on older platforms
                try {
                    Class<?> superClass = rb.getClass().getSuperclass();
                    // The field is looked up on RadioButton's direct superclass. On failure the
                    // error is logged and the button is still added.
                    Field mButtonDrawableField = superClass.getDeclaredField("mButtonDrawable");
                    mButtonDrawableField.setAccessible(true);
                    mButtonDrawableField.set(rb, null);
                } catch (Exception e) {
                    Log.e("KeyboardRadioView", "printStackTrace", e);
                }
            }

            // 16dp side padding, 14sp text, centred vertically.
            rb.setPadding(DensityUtils.dipToPx(getContext(), 16), 0, DensityUtils.dipToPx(getContext(), 16), 0);
            rb.setTextSize(14);
            rb.setGravity(Gravity.CENTER_VERTICAL);

            rb.setText(text);
            // Final copy of the index for the click handler. Example: for ["a", "b"], tapping the
            // second button calls onItemClick(1, "b").
            final int position = i;
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mClickListener != null) {
                        mClickListener.onItemClick(position, text);
                    }
                }
            });
            // Each button is 32dp tall inside the 44dp bar, with a 12dp gap on its left.
            RadioGroup.LayoutParams lps=new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dipToPx(getContext(), 32));
            lps.setMargins(DensityUtils.dipToPx(getContext(), 12), 0, 0, 0);
            mGroup.addView(rb, lps);
        }
    }

    public void setOnItemClick(ItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    public interface ItemClickListener {
        void onItemClick(int position, String keyword);
    }
}
