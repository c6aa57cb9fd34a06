/*
 * Hides this layout when the back key is pressed, before the input method sees the key. The first
 * back-key down starts tracking and is consumed. The matching up, if not canceled and the layout
 * is visible, sets the layout to GONE and is consumed too. Repeats, other keys, and cases with no
 * dispatcher state fall through to the default pre-IME dispatch.
 */
package com.yy.peiwan.ui.gamevoice.miniyy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class KeyEventLayout extends RelativeLayout {

        public KeyEventLayout(final Context context) {
            super(context);
        }

        public KeyEventLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public KeyEventLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public boolean dispatchKeyEventPreIme(KeyEvent event) {
            if (getContext() != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state != null) {
                    // Only the first down of a held key starts tracking, and it is consumed even
                    // while the layout is hidden. Repeats fall through to super.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        state.startTracking(event, this);
                        return true;
                    } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && state.isTracking(event)
                            && getVisibility() == VISIBLE) {
                        setVisibility(GONE);
                        return true;
                    }
                }
            }
            return super.dispatchKeyEventPreIme(event);
        }
    }
