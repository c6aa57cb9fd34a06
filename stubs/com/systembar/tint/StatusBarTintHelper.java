// Stand-in for the system bar tint library (com.systembar.tint): see TintHelperBase.
package com.systembar.tint;

import android.app.Activity;

public class StatusBarTintHelper extends TintHelperBase {

    public StatusBarTintHelper(Activity activity) {
        super(activity);
    }

    public void setTintResource(int colorRes) {
        applyColorResource(colorRes);
    }
}
