package com.yy.mobile.event;

import android.app.Activity;

/**
 * Asks for the privacy popup over the given activity.
 */
public class ShowPrivacyPopupEvent {
    public final Activity mActivity;

    public ShowPrivacyPopupEvent(Activity activity) {
        mActivity = activity;
    }
}
