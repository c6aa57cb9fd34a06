/*
 * A TextView that stops a NullPointerException thrown while the framework handles a long press;
 * the exception is logged and the press is still reported as consumed.
 */
package com.yy.peiwan.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yy.common.mLog.Logger;

/**
 * 修复长按TextView时的空指针Crash
 */
public class FixedLongPressTextView extends TextView{
	
	public FixedLongPressTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FixedLongPressTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixedLongPressTextView(Context context) {
		super(context);
	}

	@Override
	public boolean performLongClick() {
        try {
            // Only NullPointerException is caught; any other exception thrown here still reaches
            // the caller.
            super.performLongClick();
        } catch (NullPointerException e) {
            Logger.logThrowable("FixedLongPressTextView", e);
        }
		
		// 总是视为已处理长按
		return true;
	}
	
}
