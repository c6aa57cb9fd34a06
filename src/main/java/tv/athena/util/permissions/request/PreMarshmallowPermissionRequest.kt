/*
 * Reports permission state on versions before Android 6.0 without any prompt: denied gets the
 * missing names, granted gets all requested names.
 */
package tv.athena.util.permissions.request

import android.content.Context
import tv.athena.util.permissions.helper.PermissionHelper

/**
 * 普通权限请求实现(pre 6.0)
 */
internal class PreMarshmallowPermissionRequest(private val context: Context,
                                               val mPermissions: Array<String>) :
        BaseRequest<List<String>>() {

    override fun execute() {
        val deniedPermissions = PermissionHelper.getDeniedPermissions(context, *mPermissions)
        if (deniedPermissions.isEmpty()) {
            val permissionList = mPermissions.toList()
            try {
                granted?.onResult(permissionList)
            } catch (ignored: Exception) {
                denied?.onResult(permissionList)
            }
        } else {
            denied?.onResult(deniedPermissions)
        }
    }
}
