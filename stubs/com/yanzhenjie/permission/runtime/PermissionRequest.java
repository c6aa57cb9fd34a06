// Stand-in for AndPermission (com.yanzhenjie.permission.runtime.PermissionRequest): asks Android
// for the permissions not yet granted and reports the answer to onGranted or onDenied.
package com.yanzhenjie.permission.runtime;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.yanzhenjie.permission.Action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest {
    private static final String FRAGMENT_TAG = "AndPermission.request";
    private static final int REQUEST_CODE = 0x3fa;

    private final Context context;
    private final String[] permissions;
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    public PermissionRequest(Context context, String... permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        List<String> missing = missingPermissions();
        if (missing.isEmpty()) {
            dispatch();
            return;
        }
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Only an activity can show the system dialog.
            dispatch();
            return;
        }
        FragmentManager fm = ((Activity) context).getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        fragment.toAsk = missing.toArray(new String[missing.size()]);
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private List<String> missingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** onGranted with all permissions when every one is held, else onDenied with the missing ones. */
    private void dispatch() {
        List<String> missing = missingPermissions();
        if (missing.isEmpty()) {
            if (granted != null) {
                granted.onAction(Arrays.asList(permissions));
            }
        } else if (denied != null) {
            denied.onAction(missing);
        }
    }

    /** A view-less fragment that shows the system dialog and receives its answer. */
    public static class RequestFragment extends Fragment {
        PermissionRequest request;
        String[] toAsk;

        @Override
        public void onStart() {
            super.onStart();
            if (toAsk != null) {
                requestPermissions(toAsk, REQUEST_CODE);
                toAsk = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request != null) {
                request.dispatch();
            }
        }
    }
}
