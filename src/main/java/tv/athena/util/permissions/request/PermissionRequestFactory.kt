/*
 * Selects the runtime request on Android 6.0 and later; earlier versions get a request that only
 * checks held permissions and never prompts.
 */
package tv.athena.util.permissions.request

import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.support.v4.app.FragmentActivity

/**
 *  普通权限请求构建器
 */
internal object PermissionRequestFactory {

    fun createRequest(activity: FragmentActivity, mPermissions: Array<String>)
            : PermissionRequest<List<String>> {
        return if (SDK_INT >= Build.VERSION_CODES.M) {
            MarshmallowPermissionRequest(activity, mPermissions)
        } else {
            PreMarshmallowPermissionRequest(activity, mPermissions)
        }
    }
}
