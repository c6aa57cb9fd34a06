/*
 * Drives an overlay-window permission request for one activity: execute reports granted at once
 * when the subclass check passes, and otherwise hands control to the rationale handler or reports
 * denied. A rationale handler continues by calling requestPermission, which passes this object to
 * the shared permissions fragment; checkPermissionDelayed and onPermissionDenied end the flow
 * through the granted or denied callback. Subclasses supply only hasPermission, built on the
 * tryDisplayDialog probe.
 */
package tv.athena.util.permissions.overlay

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.support.v4.app.FragmentActivity
import android.view.WindowManager
import tv.athena.util.R
import tv.athena.util.log.AthenaLog
import tv.athena.util.permissions.helper.PermissionHelper
import tv.athena.util.permissions.request.BaseRequest
import tv.athena.util.permissions.request.RequestExecutor
import tv.athena.util.permissions.setting.OverlayRequester

/**
 * 弹窗请求基类
 */
internal abstract class BaseOverlayRequest(private val fragmentActivity: FragmentActivity)
    : BaseRequest<Unit>(), RequestExecutor, OverlayRequester {

    private val tag = "permissions_BaseOverlayRequest"

    abstract fun hasPermission(): Boolean

    override fun requestPermission() {
        PermissionHelper.getPermissionsFragment(fragmentActivity.supportFragmentManager).requestOverlayPermission(fragmentActivity, this)
    }

    override fun onPermissionDenied() {
        denied?.onResult(Unit)
    }

    override fun execute() {

        if (hasPermission()) {
            granted?.onResult(Unit)
        } else {
            with(rationale) {
                if (this != null) {
                    showRationale(fragmentActivity, Unit, this@BaseOverlayRequest)
                }
            }
            // Without a rationale handler nothing asks the user here, so the request ends as
            // denied.
            if (rationale == null) {
                denied?.onResult(Unit)
            }
        }
    }

    override fun checkPermissionDelayed() {
        // Runs the check 100 ms after the call and reports the outcome through granted or denied.
        PermissionHelper.handler.postDelayed({
            if (hasPermission()) {
                granted?.onResult(Unit)
            } else {
                denied?.onResult(Unit)
            }
        }, 100)
    }

    /**
     * Probes overlay access by showing an overlay-type dialog: a throw from show returns false,
     * and the finally block dismisses the dialog before either return.
     */
    fun tryDisplayDialog(context: Context): Boolean {
        val dialog = Dialog(context, R.style.Permission_Dialog)
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        dialog.window!!.setType(type)
        try {
            dialog.show()
        } catch (e: Exception) {
            AthenaLog.error(tag, "tryDisplayDialog ", e)
            return false
        } finally {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        return true
    }
}
