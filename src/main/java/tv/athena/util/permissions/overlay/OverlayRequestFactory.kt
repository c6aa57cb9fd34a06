/*
 * Picks the overlay request for the running API level: Android 6.0 and later adds the app-op
 * check, while older versions rely only on the dialog probe.
 */
package tv.athena.util.permissions.overlay

import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.support.v4.app.FragmentActivity
import tv.athena.util.permissions.request.PermissionRequest

/**
 * 弹窗请求构建器
 */
internal object OverlayRequestFactory {

    fun createRequest(activity: FragmentActivity): PermissionRequest<Unit> {
        return if (SDK_INT >= Build.VERSION_CODES.M) {
            MarshmallowOverlayRequest(activity)
        } else {
            PreMarshmallowOverlayRequest(activity)
        }
    }
}
