// Stand-in for the system bar tint library (com.systembar.tint): see TintHelperBase.
package com.systembar.tint;

import android.app.Activity;

public class TintManager extends TintHelperBase {

    public TintManager(Activity activity) {
        super(activity);
    }

    public void setStatusBarTintResource(int colorRes) {
        applyColorResource(colorRes);
    }
}
