// Stand-in for AndPermission (com.yanzhenjie.permission.Action): the callback of a permission
// request, given the permissions granted or denied.
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
