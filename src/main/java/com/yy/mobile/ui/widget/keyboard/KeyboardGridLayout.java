/*
 * Keyboard panel that shows a grid of selectable strings. It inflates a layout holding a
 * TextGridView and forwards the list and click listener to it; its keyboard callbacks do nothing.
 */
package com.yy.mobile.ui.widget.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.mobile.framework.R;

import java.util.List;

public class KeyboardGridLayout extends BaseKeyboardView{
    private TextGridView mTextGridView;

    public KeyboardGridLayout(Context context) {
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
        // Inflated with attachToRoot false so this layout's params apply, then added as this
        // view's child.
        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_text_grid_view, this, false);
        mTextGridView = (TextGridView) rl.findViewById(R.id.grid_select);

        addView(rl);
    }

    public void setSelectList(final List<String> textList) {
        // mTextGridView is null if the inflated layout has no grid_select view, and then the call
        // is dropped.
        if(mTextGridView != null) {
            mTextGridView.setTextList(textList);
        }
    }

    public void setOnItemClick(TextGridView.OnTextItemClickListener clickListener) {
        if(mTextGridView != null) {
            mTextGridView.setTextItemClickListener(clickListener);
        }
    }
}
