// Stand-in for the UDB auth SDK UI (com.yy.udbauth.ui.tools): starts an SDK page for a result.
package com.yy.udbauth.ui.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class FragmentLauncher {

    /** Starts FragmentHostActivity showing the fragment; its result comes back with requestCode. */
    public static void startForResult(Activity activity, Class<? extends Fragment> clz, int requestCode, Bundle args) {
        Intent intent = new Intent(activity, FragmentHostActivity.class);
        intent.putExtra(FragmentHostActivity.EXTRA_FRAGMENT, clz.getName());
        if (args != null) {
            intent.putExtra(FragmentHostActivity.EXTRA_ARGS, args);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
