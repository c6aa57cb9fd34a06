/*
 * Ties bus events and permission checks to the privacy popup and the two permission dialogs. init
 * must run before the events it handles are posted. It subscribes on the main thread to
 * ShowPrivacyPopupEvent, which registers a one-shot IPrivacyDelegate observer and shows
 * PrivacyPopupComponent. It also subscribes to ShowPermissionDialogEvent, which shows
 * PermissionDialog with the phone row hidden. Accepting in either flow calls
 * requestPermissions(true, ...), which posts a RequestPermissionEvent. checkPermissions reads
 * grant and always-denied state and then shows the request dialog, shows the setting dialog, or
 * invokes the callback directly.
 */
package com.yy.peiwan.splash

import android.Manifest
import android.app.Activity
import android.support.v4.app.FragmentActivity

import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.utils.PermissionUtils
import com.yy.common.notification.NotificationCenter
import com.yy.common.notification.annotation.CoreEvent
import com.yy.mobile.RxBus
import com.yy.mobile.event.RequestPermissionEvent
import com.yy.mobile.event.ShowPermissionDialogEvent
import com.yy.mobile.event.ShowPrivacyPopupEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions

import kotlin.jvm.JvmStatic

/**
 * 否同意的选择框和权限申请逻辑
 *
 */
object PrivacyManager {
    const val TAG = "PrivacyManager"
    private const val TEST_POLICY_URL = "https://app-test.example/web/privacy/policy/public/latest"
    private const val POLICY_URL = "https://app.example/web/privacy/policy/public/latest"
    const val POLICY_VERSION = 2019

    /**
     * 权限检查 包含 协议否同意的选择框 和 权限申请逻辑
     *
     */
    @JvmStatic
    fun init() {
        RxBus.getDefault().register(ShowPrivacyPopupEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The observer is added before the popup shows and removes itself on either
                    // onOk or onCancel, so it handles a single answer.
                    NotificationCenter.INSTANCE.addObserver(object {
                        @CoreEvent(coreClientClass = IPrivacyDelegate::class)
                        fun onOk() {
                            NotificationCenter.INSTANCE.removeObserver(this)
                            // it is the event captured by this subscription, so permissions are
                            // requested for the activity that asked for the popup.
                            requestPermissions(true, it.mActivity)
                        }

                        @CoreEvent(coreClientClass = IPrivacyDelegate::class)
                        fun onCancel() {
                            NotificationCenter.INSTANCE.removeObserver(this)
                        }
                    })
                    val activity = it.mActivity
                    // For an activity that is not a FragmentActivity no popup is shown, yet the
                    // observer stays registered until some onOk or onCancel arrives.
                    if (activity is FragmentActivity) {
                        PrivacyPopupComponent.show(activity.supportFragmentManager)
                    }
                }, Functions.ERROR_CONSUMER)
        RxBus.getDefault().register(ShowPermissionDialogEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val activity = it.activity
                    // Passing true hides the phone row, so only the storage row can be listed.
                    PermissionDialog(activity, object : PermissionDialog.PermissionDialogListener {
                        override fun onForbid() {
                            //拒绝授权
                        }

                        override fun onOpen() {
                            requestPermissions(true, activity)
                        }
                    }, true).show()
                }, Functions.ERROR_CONSUMER)
    }

    /**
     * 检测运行权限。
     */
    @JvmStatic
    fun checkPermissions(context: Activity, callback: (() -> Unit)?) {
        val hasPhonePermission = AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)
        // PermissionUtils.isStorageScoped() makes storage count as held, so only phone state can trigger the request
        // dialog.
        val hasStoragePermission = if (PermissionUtils.isStorageScoped()) true else AndPermission.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Always-denied state is read for storage even when scoped storage marks it held; in that
        // case it affects no branch, because hasStoragePermission is already true.
        val phoneForbidden = AndPermission.hasAlwaysDeniedPermission(context, Manifest.permission.READ_PHONE_STATE)
        val storageForbidden = AndPermission.hasAlwaysDeniedPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // When PermissionUtils.isSettingOnly() is true, the setting dialog is always chosen, whatever the grant state.
        if (PermissionUtils.isSettingOnly()) {
            showPermissionSettingDialog(context, callback)
        } else if ((!hasPhonePermission && !phoneForbidden) || (!hasStoragePermission && !storageForbidden)) {
            // Reached when some permission is missing but not always-denied. Example: phone
            // missing and not forbidden, storage granted, so the first clause is true.
            // showDialog(true) hides the storage row, so only the phone row can appear.
            val dialog = PermissionDialog(context, object : PermissionDialog.PermissionDialogListener {
                override fun onForbid() {
                    //拒绝授权
                    callback?.invoke()
                }

                override fun onOpen() {
                    // This path does not invoke callback; it calls onOk on the IPrivacyDelegate
                    // observer fetched from NotificationCenter.
                    NotificationCenter.INSTANCE.getObserver(IPrivacyDelegate::class.java).onOk()
                }
            }, false).run { showDialog(true) }
        } else if (hasPhonePermission && hasStoragePermission) {
            // Reached only when both permissions are held; with scoped storage this reduces to
            // holding READ_PHONE_STATE.
            callback?.invoke()
        } else {
            // Remaining case: at least one permission is missing and each missing one is
            // always-denied. Example: phone granted, storage missing and always-denied, so the
            // setting dialog is used instead of the request dialog.
            val dialog = PermissionSettingDialog(context, object : PermissionSettingDialog.PermissionSettingListener {

                override fun onForbid() {
                    //拒绝授权
                    callback?.invoke()
                }

                override fun onOpenSetting() {
                    openPrivacyPolicyPage(context)
                }
            }).run { showDialog(true) }
        }
    }

    /**
     * Used on the setting-only path, with the same wiring as the last branch of checkPermissions.
     */
    private fun showPermissionSettingDialog(activity: Activity, callback: (() -> Unit)?) {
        PermissionSettingDialog(activity, object : PermissionSettingDialog.PermissionSettingListener {
            override fun onForbid() {
                callback?.invoke()
            }

            override fun onOpenSetting() {
                openPrivacyPolicyPage(activity)
            }
        }).run { showDialog(true) }
    }

    private fun openPrivacyPolicyPage(activity: Activity) {
        // Starts AndPermission's runtime permission setting page, passing POLICY_VERSION to start
        // as the request code.
        AndPermission.with(activity).runtime().setting().start(POLICY_VERSION)
    }

    /**
     * activity has no default, so callers must pass it even when check keeps its default. true
     * posts a RequestPermissionEvent for read and write storage; false skips the bus and opens the
     * setting page.
     */
    fun requestPermissions(check: Boolean = false, activity: Activity) {
        if (check) {
            // 请求两个运行时权限
            RxBus.getDefault().post(RequestPermissionEvent(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)))
        } else {
            openPrivacyPolicyPage(activity)
        }
    }
}
