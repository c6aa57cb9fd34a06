// Stand-in for AndPermission (com.yanzhenjie.permission.runtime.option.RuntimeOption): the entry to
// the app's permission settings page.
package com.yanzhenjie.permission.runtime.option;

import com.yanzhenjie.permission.runtime.setting.SettingRequest;

public interface RuntimeOption {
    SettingRequest setting();
}
