/*
 * Hosts an extra keyboard panel beside the soft keyboard and keeps it in step with keyboard
 * visibility and with the focus of one input view. Keyboard state comes from two sources: the
 * detecting layout inflated here, and a SoftKeyboardStateHelper on the root view; both lead to
 * onKeyboardShown or onKeyboardHidden. On show, the KeyboardAction places the panel, and the
 * listener is told focus is gained when the input view holds focus. On hide, focus is cleared, the
 * panel is hidden and focus loss is reported. mKeyboardVisiable and mKeyHeight carry the last
 * known state between callbacks.
 */
package com.yy.mobile.ui.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.mobile.framework.R;
import com.yy.mobile.ui.utils.SoftKeyboardStateHelper;
import com.yy.mobile.ui.widget.listenkeyboard.KeyboardStateListener;
import com.yy.mobile.ui.widget.listenkeyboard.ListenIntoKeyboardShowOrHideRelativeLayout;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.log.LogHelper;

public class KeyboardSelectLayout extends RelativeLayout {
    private boolean mKeyboardVisiable = false;
    private BaseKeyboardView mKeyboardView;
    private OnKeyboardListener mListener;
    /**
     * Pluggable placement policy. The default toggles visibility and, in landscape, lifts the
     * panel by the keyboard height. Setting null disables show, hide and placement.
     */
    private KeyboardAction mAction = new DefaultKeyboardAction();
    private SoftKeyboardStateHelper mSoftKeyboardStateHelper;
    /**
     * Pixel height from the last soft-keyboard open event; it is 0 until one arrives.
     */
    private int mKeyHeight = 0;
    private View mFocusView;

    /**
     * Builds no children and registers no listeners; only the two-argument constructor wires up
     * keyboard tracking.
     */
    public KeyboardSelectLayout(Context context) {
        super(context);
    }

    public KeyboardSelectLayout(Context context, View focusView) {
        super(context);

        mFocusView = focusView;

        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_keyboard_select, this);

        ListenIntoKeyboardShowOrHideRelativeLayout detectLayout = (ListenIntoKeyboardShowOrHideRelativeLayout) findViewById(R.id.layout_keyboard);
        detectLayout.setKeyboardStateListener(new KeyboardStateListener() {
            @Override
            public void onStateChanged(boolean isKeyboardVisible) {
                if(!LogHelper.isTestEnv()) {
                    LogHelper.debug("KeyboardSelectLayout", "->stateChange isKeyboardVisiable=" + isKeyboardVisible + ",current keyboardVisiable=" + mKeyboardVisiable);
                }
                // Acts only on a change, so repeated reports of the same state are ignored. The
                // show and hide work is posted to run later on the view's handler rather than
                // inside this callback.
                if (mKeyboardVisiable != isKeyboardVisible) {
                    mKeyboardVisiable = isKeyboardVisible;
                    if (!mKeyboardVisiable) {
                        // The context is cast, so it must be an Activity.
                        KeyboardUtils.hideKeyboard((Activity) getContext());
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                onKeyboardHidden();
                            }
                        });

                    } else {
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                onKeyboardShown();
                            }
                        });
                    }
                }
            }
        });

        if (mFocusView != null) {
            // On each focus change the listener is told first. While the keyboard is up,
            // onKeyboardShown runs again, so the panel and the focus state follow the new focus.
            mFocusView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!LogHelper.isTestEnv()) {
                        LogHelper.debug("KeyboardSelectLayout", "->focus keyboardVisiable=" + mKeyboardVisiable);
                    }
                    if (mListener != null){
                       if(mFocusView != null) {
                           mListener.onFocusChange(v, hasFocus);
                       }
                    }
                    if (mKeyboardVisiable) {
                        onKeyboardShown();
                    }
                }
            });
        }

        // Second detector, on the root view; only its open event supplies the keyboard height.
        mSoftKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.layout_keyboard).getRootView());
        mSoftKeyboardStateHelper.setStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int height) {
                if(!LogHelper.isTestEnv()) {
                    LogHelper.debug("KeyboardSelectLayout", "->open keyboardVisiable=" + mKeyboardVisiable);
                }
                // This path does not compare with the previous state, so every open event places
                // the panel again.
                mKeyboardVisiable = true;
                mKeyHeight = height;

                onKeyboardShown();
            }

            @Override
            public void onSoftKeyboardClosed() {
                if(!LogHelper.isTestEnv()) {
                    LogHelper.debug("KeyboardSelectLayout", "->close keyboardVisiable=" + mKeyboardVisiable);
                }
                onKeyboardHidden();
            }
        });
    }

    /**
     * Clears the input's focus, hides the panel through the action, reports focus lost, then lets
     * the panel react.
     */
    private void onKeyboardHidden() {
        if (mFocusView != null) {
            mFocusView.clearFocus();
        }
        setKeyboardViewVisible(false);

        notifyFocusState(false);

        if (mKeyboardView != null) {
            mKeyboardView.onKeyboardHide();
        }
    }

    /**
     * The panel starts hidden and fills the width. Until this is called, the panel callbacks in
     * the show and hide paths are skipped.
     */
    public void addKeyboardView(BaseKeyboardView keyboardView) {
        mKeyboardView = keyboardView;
        mKeyboardView.setVisibility(GONE);
        addView(keyboardView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void onKeyboardShown() {
        if (mAction != null) {
            mAction.adjustPosition(mFocusView, mKeyboardView, mKeyHeight);
        }

        if (mKeyboardView != null) {
            mKeyboardView.onFoucsChange(this);
        }

        // Focus gained is reported only when there is no input view, or when it is the view
        // focused in this window.
        if (mFocusView == null || mFocusView == getRootView().findFocus()) {
            notifyFocusState(true);
        }
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void setKeyboardAction(KeyboardAction action) {
        mAction = action;
    }

    private void setKeyboardViewVisible(boolean isVisible) {
        if (mAction != null) {
            if (isVisible) {
                mAction.show(mKeyboardView);
            } else {
                mAction.hide(mKeyboardView);
            }
        }
    }

    private void notifyFocusState(boolean isFocus) {
        if (mListener != null) {
            mListener.onFocusStateChanged(isFocus);
        }
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        mListener = listener;
    }

    /**
     * show and hide receive the panel, which may be null before addKeyboardView. adjustPosition
     * also gets the input view and the keyboard height in pixels.
     */
    public interface KeyboardAction {
        void show(View keyboardView);

        void hide(View keyboardView);

        void adjustPosition(View focusedView, View keyboardView, final int keyboardHeight);

    }


    public interface OnKeyboardListener {
        void onFocusStateChanged(boolean isFocus);

        void onFocusChange(View v, boolean hasFocus);

    }

    private static class DefaultKeyboardAction implements KeyboardAction {

        @Override
        public void show(View keyboardView) {
            if (keyboardView != null) {
                keyboardView.setVisibility(VISIBLE);
            }
        }

        @Override
        public void hide(View keyboardView) {
            if (keyboardView != null) {
                keyboardView.setVisibility(GONE);
            }
        }

        @Override
        public void adjustPosition(View focusedView, View keyboardView, final int keyboardHeight) {
            // Hides the panel when an input view exists but is not the focused view in the panel's
            // window. With no input view, or with focus on it, the panel is shown.
            if (focusedView != null && (keyboardView == null || keyboardView.getRootView() == null || focusedView != keyboardView.getRootView().findFocus())) {
                if (keyboardView != null) {
                    keyboardView.setVisibility(GONE);
                }
            } else {
                if (keyboardView != null) {
                    keyboardView.setVisibility(VISIBLE);

                    // In landscape the bottom margin equals the keyboard height; for example, 600
                    // moves the panel 600px up from the bottom. In portrait the margin is reset to
                    // 0. The cast needs RelativeLayout params, which addKeyboardView supplies.
                    if (keyboardView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) keyboardView.getLayoutParams();
                        lp.bottomMargin = keyboardHeight;
                        keyboardView.setLayoutParams(lp);

                    } else {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) keyboardView.getLayoutParams();
                        lp.bottomMargin = 0;
                        keyboardView.setLayoutParams(lp);
                    }
                }
            }
        }
    }
}
