/*
 * Chooses the overlay settings page by API level, returning the 6.0+ page with its fallback chain
 * or the pre-6.0 page.
 */
package tv.athena.util.permissions.overlay.setting

import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.support.v4.app.Fragment
import tv.athena.util.permissions.setting.SettingPage

/**
 * 弹窗权限设置页构建器
 */
object OverlaySettingFactory {

    fun createSettingPage(permissionFragment: Fragment): SettingPage {
        return if (SDK_INT >= Build.VERSION_CODES.M) {
            OverlaySettingPage(permissionFragment)
        } else {
            PreMarshmallowOverlaySettingPage(permissionFragment)
        }
    }
}
