/*
 * Opens a screen where the user can grant overlay access, trying intents in order until one starts
 * without throwing. When the ROM name contains the search keyword, a vendor security screen is
 * tried first; every path then falls back to the platform overlay permission screen and last to
 * the app details screen. Each launch calls startActivityForResult on the fragment with the
 * caller's request code, so the result returns to that fragment.
 */
package tv.athena.util.permissions.overlay.setting

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.Fragment
import tv.athena.util.log.AthenaLog
import tv.athena.util.permissions.helper.RomInfo
import tv.athena.util.permissions.setting.SettingPage

/**
 * 6.0+ 弹窗权限设置页
 */
class OverlaySettingPage(val mFragment: Fragment) : SettingPage {

    private val tag = "permissions_MOverlaySettingPage"

    /**
     * Read once at construction, so the fragment must already be attached to a context or this
     * throws.
     */
    val context: Context = mFragment.context!!

    override fun openSettingPage(requestCode: Int): Boolean {
        return if (RomInfo.getRomName().contains(RomInfo.getSearchKeyword())) {
            // The || chain short-circuits: it returns true at the first screen that starts and
            // false only when all of them fail.
            openMeizuSettings(requestCode) || openDefaultSettings(requestCode) || openAppDetailsSettings(requestCode)
        } else {
            openDefaultSettings(requestCode) || openAppDetailsSettings(requestCode)
        }
    }

    private fun openMeizuSettings(requestCode: Int): Boolean {
        val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
        intent.putExtra("packageName", context.packageName)
        intent.component = ComponentName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity")
        return try {
            mFragment.startActivityForResult(intent, requestCode)
            true
        } catch (e: Exception) {
            AthenaLog.error(tag, "meiZuSetitng", e)
            false
        }
    }

    private fun openDefaultSettings(requestCode: Int): Boolean {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
        // The package URI limits the overlay screen to this app.
        intent.data = Uri.fromParts("package", context.packageName, null)
        return try {
            mFragment.startActivityForResult(intent, requestCode)
            true
        } catch (e: Exception) {
            AthenaLog.error(tag, "defaultSetting", e)
            false
        }
    }

    private fun openAppDetailsSettings(requestCode: Int): Boolean {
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
