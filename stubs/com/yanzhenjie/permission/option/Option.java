// Stand-in for AndPermission (com.yanzhenjie.permission.option.Option): what AndPermission.with
// gives, the entry to runtime permissions.
package com.yanzhenjie.permission.option;

import com.yanzhenjie.permission.runtime.option.RuntimeOption;

public interface Option {
    RuntimeOption runtime();
}
