/*
 * Starts the app's system details screen from the held fragment with startActivityForResult, so
 * that fragment's onActivityResult gets the request code back when the user returns; the Boolean
 * tells the caller whether a screen was started.
 */
package tv.athena.util.permissions.overlay.setting

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.Fragment
import tv.athena.util.log.AthenaLog
import tv.athena.util.permissions.setting.SettingPage

/**
 * 6.0 以下弹窗权限设置页：系统没有单独的弹窗权限页，打开应用详情页。
 */
class PreMarshmallowOverlaySettingPage(val mFragment: Fragment) : SettingPage {
    private val tag = "permissions_PreMOverlaySettingPage"

    override fun openSettingPage(requestCode: Int): Boolean {
        // With no context there is no package name to build the URI from, so the method reports
        // false and starts nothing.
        val context = mFragment.context ?: return false
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", context.packageName, null)
        return try {
            mFragment.startActivityForResult(intent, requestCode)
            true
        } catch (e: Exception) {
            AthenaLog.error(tag, "appDetailsSetting", e)
            false
        }
    }
}
