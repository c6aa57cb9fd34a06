/*
 * Shows a non-cancelable dialog listing the phone-state and storage permissions that are still
 * missing, and passes the user's choice to a PermissionDialogListener. Each showDialog call first
 * dismisses any dialog still on screen. It then subscribes to DismissPermissionDialogEvent on the
 * bus so that other code can close the dialog, and builds a new Dialog into the dialog field. The
 * dialog's dismiss listener disposes that subscription, so one subscription lives per shown
 * dialog. Both buttons call the listener first and then dismiss.
 */
package com.yy.peiwan.splash

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.utils.PermissionUtils
import com.yy.mobile.RxBus
import com.yy.mobile.event.DismissPermissionDialogEvent
import com.yy.peiwan.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions

/**
 * The dialog that shows before requesting permissions.
 */
class PermissionDialog(val context: Context, val listener: PermissionDialogListener,
                       val hidePhonePermission: Boolean = false) {
    val layoutId: Int
        get() = R.layout.dialog_permission
    /**
     * Holds the most recently built dialog. It is null until the first showDialog, and the bus
     * handler and button handlers read it when they run, not when they are created.
     */
    var dialog: Dialog? = null

    interface PermissionDialogListener {
        fun onForbid()
        fun onOpen()
    }

    fun show(): Unit {
        // Passing false lets both rows follow grant state; passing true to showDialog always hides
        // the storage row.
        showDialog(false)
    }

    fun showDialog(hasShow: Boolean): Unit {
        // Dismissing the old dialog fires its own dismiss listener, which disposes the
        // subscription made for it, so repeated calls do not pile up bus handlers.
        dialog?.also { if (it.isShowing) it.dismiss() }
        // Closes the current dialog when a dismiss event is posted on the bus
        val subscribe = RxBus.getDefault().register(DismissPermissionDialogEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Reads the field when the event arrives, so it closes whichever dialog is
                    // current rather than a captured one.
                    dialog?.also {
                        if (it.isShowing) {
                            Log.i("PermissionDialog", "onDismiss")
                            it.dismiss()
                        }
                    }
                }, Functions.emptyConsumer())

        dialog = Dialog(context).also { dialog ->
            dialog.setOnDismissListener {
                Log.i("PermissionDialog", "onDismissListener")
                subscribe?.dispose()
            }
            dialog.window?.apply {
                setBackgroundDrawable(ColorDrawable(0))
                setContentView(layoutId)
            }
            // Back presses and outside touches cannot close it, so it closes only through a
            // button, the bus event or a later showDialog.
            dialog.setCancelable(false)
            // These non-null assertions throw if the layout lacks any of the four ids.
            val openPermission: Button = dialog.findViewById<Button>(R.id.bt_open_permission)!!
            val openForbid: Button = dialog.findViewById<Button>(R.id.bt_forbid_permission)!!
            val phonePermission: LinearLayout = dialog.findViewById<LinearLayout>(R.id.ll_phone_permission)!!
            val sdcardPermission: LinearLayout = dialog.findViewById<LinearLayout>(R.id.ll_sd_card_permission)!!

            val phoneGranted = AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)
            // When PermissionUtils.isStorageScoped() is true, storage counts as granted and its row stays hidden.
            val storageGranted = if (PermissionUtils.isStorageScoped()) true else AndPermission.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)

            sdcardPermission.visibility = if (storageGranted) View.GONE else View.VISIBLE
            // Example: with hidePhonePermission false and READ_PHONE_STATE not granted, the phone
            // row shows; with hidePhonePermission true it stays hidden whatever the grant state.
            phonePermission.visibility = if (!hidePhonePermission && !phoneGranted) View.VISIBLE else View.GONE
            if (hasShow) {
                // hasShow overrides the grant check above and always hides the storage row.
                sdcardPermission.visibility = View.GONE
            }
            openPermission.setOnClickListener {
                listener.onOpen()
                // The dismiss comes after the listener call, and the dismiss listener then
                // disposes the bus subscription.
                this@PermissionDialog.dialog!!.dismiss()
            }
            openForbid.setOnClickListener {
                listener.onForbid()
                this@PermissionDialog.dialog!!.dismiss()
            }
            dialog.show()
        }
    }
}
