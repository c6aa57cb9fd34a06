/*
 * Shows a non-cancelable dialog listing the permissions the user must enable on the system setting
 * page, and reports the chosen button to a PermissionSettingListener. Unlike PermissionDialog,
 * every showDialog call builds a separate Dialog that is held only in a local. No earlier dialog
 * is dismissed, and no bus event can close it. Grant state is read again on each call into the
 * phoneGranted and storageGranted fields, which then decide which rows are visible.
 */
package com.yy.peiwan.splash

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.utils.PermissionUtils
import com.yy.peiwan.R

/**
 * The dialog that shows before jumping to the permission setting page.
 */

class PermissionSettingDialog(val context: Context, val listener: PermissionSettingListener) {
    /**
     * Overwritten on each showDialog call, and false until the first call.
     */
    private var phoneGranted: Boolean = false
    fun getLayoutId(): Int {
        return R.layout.dialog_permission_to_setting
    }

    private var storageGranted: Boolean = false

    fun show(): Unit {
        showDialog(false)
    }

    fun showDialog(hasShow: Boolean): Unit {
        val dialog = Dialog(context).also { dialog ->
            dialog.window?.apply {
                setBackgroundDrawable(ColorDrawable(0))
                setContentView(getLayoutId())
            }
            dialog.setCancelable(false)
            val openSetting: Button = dialog.findViewById<Button>(R.id.bt_open_setting)!!
            val openForbid: Button = dialog.findViewById<Button>(R.id.bt_forbid_permission)!!
            val phonePermission: LinearLayout = dialog.findViewById<LinearLayout>(R.id.ll_phone_permission)!!
            val sdcardPermission: LinearLayout = dialog.findViewById<LinearLayout>(R.id.ll_sd_card_permission)!!
            phoneGranted = AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)
            // Scoped storage makes storage count as granted, which hides its row in both branches
            // below.
            storageGranted = if (PermissionUtils.isStorageScoped()) true else AndPermission.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)

            // When PermissionUtils.isSettingOnly() is true, rows follow grant state alone. Otherwise a missing
            // permission also needs AndPermission.hasAlwaysDeniedPermission(...) to be true for its row to appear.
            if (PermissionUtils.isSettingOnly()) {
                phonePermission.visibility = if (!phoneGranted) View.VISIBLE else View.GONE
                sdcardPermission.visibility = if (storageGranted) View.GONE else View.VISIBLE
            } else {
                // Example: if READ_PHONE_STATE is not granted but is not always-denied, this
                // condition is false, so the phone row stays hidden.
                phonePermission.visibility = if (!phoneGranted && AndPermission.hasAlwaysDeniedPermission(context, Manifest.permission.READ_PHONE_STATE)) View.VISIBLE else View.GONE
                sdcardPermission.visibility = if (!storageGranted && AndPermission.hasAlwaysDeniedPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) View.VISIBLE else View.GONE
            }
            if (hasShow) {
                // Applied last, so hasShow hides the storage row whatever the branch above chose.
                sdcardPermission.visibility = View.GONE
            }
            openSetting.setOnClickListener {
                listener.onOpenSetting()
                // The listener runs before the dismiss, and the handler closes the local dialog
                // captured in this scope.
                dialog.dismiss()
            }
            openForbid.setOnClickListener {
                listener.onForbid()
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    interface PermissionSettingListener {
        fun onOpenSetting()
        fun onForbid()
    }
}
