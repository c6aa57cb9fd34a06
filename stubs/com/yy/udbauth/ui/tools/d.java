// Stand-in for the UDB auth SDK UI (com.yy.udbauth.ui.tools, obfuscated launcher): as FragmentLauncher.
package com.yy.udbauth.ui.tools;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class d {

    public static void a(Activity activity, Class<? extends Fragment> clz, int requestCode, Bundle args) {
        FragmentLauncher.startForResult(activity, clz, requestCode, args);
    }
}
