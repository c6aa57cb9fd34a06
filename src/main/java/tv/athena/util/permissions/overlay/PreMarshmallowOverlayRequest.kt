/*
 * Treats overlay access as granted on versions before Android 6.0 whenever the overlay dialog
 * probe succeeds.
 */
package tv.athena.util.permissions.overlay

import android.support.v4.app.FragmentActivity

/**
 * 弹窗请求实现(pre 6.0)
 */
internal class PreMarshmallowOverlayRequest(private val fragmentActivity: FragmentActivity) : BaseOverlayRequest(fragmentActivity) {

    override fun hasPermission(): Boolean {
        return tryDisplayDialog(fragmentActivity)
    }
}
