/*
 * Checks overlay access on Android 6.0 and later: both the overlay dialog probe must succeed and
 * the system-alert-window app op must be allowed for this app's uid and package.
 */
package tv.athena.util.permissions.overlay

import android.annotation.TargetApi
import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Process
import android.support.v4.app.FragmentActivity

/**
 * 弹窗请求实现(6.0+)
 */
internal class MarshmallowOverlayRequest(private val fragmentActivity: FragmentActivity) : BaseOverlayRequest(fragmentActivity) {

    override fun hasPermission(): Boolean {
        // The app op is read only when the dialog probe succeeds.
        return tryDisplayDialog(fragmentActivity) && isOverlayOpAllowed()
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun getAppOpsManager(): AppOpsManager {
        return fragmentActivity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    }

    private fun isOverlayOpAllowed(): Boolean {
        return if (SDK_INT >= Build.VERSION_CODES.M) {
            val mode = getAppOpsManager().checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), fragmentActivity.packageName)
            // Any mode other than MODE_ALLOWED, such as ignored or default, counts as not allowed.
            mode == AppOpsManager.MODE_ALLOWED
        } else {
            true
        }
    }
}
