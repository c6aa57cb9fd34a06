/*
 * Wraps a focusable, outside-touchable, wrap-content PopupWindow for an activity. A subclass calls
 * setContentLayout to inflate its view and overrides initViews. prepare runs initViews lazily on
 * the first show after each new layout, and both show methods go through prepare. dismiss does
 * nothing when the popup is not showing.
 */
package com.yy.mobile.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup over an activity: subclasses set the content layout and set up its views in
 * initViews, which runs once before the first show.
 */
public class BasePopup {
    protected final Activity activity;
    protected final PopupWindow popupWindow;
    private View contentView;
    private boolean viewsReady;

    public BasePopup(Activity activity) {
        this.activity = activity;
        this.popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void setContentLayout(int layoutResId) {
        // Inflated with no parent, so the layout's root size attributes are dropped and the
        // window's WRAP_CONTENT size applies.
        contentView = LayoutInflater.from(activity).inflate(layoutResId, null);
        popupWindow.setContentView(contentView);
        // Clears the flag so initViews runs again for the new view at the next show.
        viewsReady = false;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * The activity's content view.
     */
    public View getActivityView() {
        // The frame that holds the activity's layout, which can serve as the parent for
        // showAtLocation.
        return activity.findViewById(android.R.id.content);
    }

    protected void initViews() {
    }

    private void prepare() {
        if (!viewsReady) {
            // The flag is set before initViews, so a show called from inside initViews does not
            // run it again.
            viewsReady = true;
            initViews();
        }
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        prepare();
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        prepare();
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
