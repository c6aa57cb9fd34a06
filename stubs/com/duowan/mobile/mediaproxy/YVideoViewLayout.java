// Stand-in for the maker's media SDK (com.duowan.mobile.mediaproxy): the layout that holds a video view.
package com.duowan.mobile.mediaproxy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YVideoViewLayout extends FrameLayout {

    public YVideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YVideoViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
