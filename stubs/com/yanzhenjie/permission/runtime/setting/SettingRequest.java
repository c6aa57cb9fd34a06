// Stand-in for AndPermission (com.yanzhenjie.permission.runtime.setting.SettingRequest): opens the
// system's details page of this app, where the user grants permissions by hand.
package com.yanzhenjie.permission.runtime.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingRequest {
    private final Context context;

    public SettingRequest(Context context) {
        this.context = context;
    }

    /** An activity gets the page back in onActivityResult with this request code. */
    public void start(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
