// Stand-in for AndPermission (com.yanzhenjie.permission.runtime.option.RuntimeOption): a request
// for runtime permissions, or the app's permission settings page.
package com.yanzhenjie.permission.runtime.option;

import com.yanzhenjie.permission.runtime.PermissionRequest;
import com.yanzhenjie.permission.runtime.setting.SettingRequest;

public interface RuntimeOption {
    PermissionRequest permission(String... permissions);

    SettingRequest setting();
}
