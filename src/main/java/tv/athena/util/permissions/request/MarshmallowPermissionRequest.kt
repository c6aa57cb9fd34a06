/*
 * Requests runtime permissions on Android 6.0 and later through the shared permissions fragment.
 * execute drops permissions already held and, if any remain, either lets the rationale handler
 * decide or requests them directly; the fragment answers through onRequestPermissionsResult, and
 * the outcome reaches the granted or denied callback.
 */
package tv.athena.util.permissions.request

import android.content.pm.PackageManager
import android.support.v4.app.FragmentActivity
import tv.athena.util.permissions.helper.PermissionHelper

/**
 * 普通权限请求
 */
internal class MarshmallowPermissionRequest(private val fragmentActivity: FragmentActivity,
                                            private val mPermissions: Array<String>) :
        BaseRequest<List<String>>(), PermissionResultListener, RequestExecutor {

    /**
     * Set by execute; requestPermission and onPermissionDenied rely on execute having run first.
     */
    private var deniedPermissions: Array<String>? = null

    override fun execute() {
        deniedPermissions = PermissionHelper.getDeniedPermissions(fragmentActivity, *mPermissions).toTypedArray()
        if (deniedPermissions!!.isNotEmpty()) {
            val rationalePermissions = PermissionHelper.getShowRationalePermissions(fragmentActivity, *deniedPermissions!!)
            // Only denied permissions that the platform marks as needing an explanation reach the
            // rationale handler; with none set, the default one requests at once.
            if (rationalePermissions.isNotEmpty()) {
                getOrDefaultRationale().showRationale(fragmentActivity, rationalePermissions, this)
            } else {
                requestPermission()
            }
        } else {
            // Nothing is missing, so granted receives the full requested array rather than an
            // empty list.
            granted?.onResult(mPermissions.toList())
        }
    }

    override fun requestPermission() {
        val fragment = PermissionHelper.getPermissionsFragment(fragmentActivity.supportFragmentManager)
        fragment.requestPermissions(deniedPermissions!!, this@MarshmallowPermissionRequest)
    }

    override fun onPermissionDenied() {
        denied?.onResult(deniedPermissions!!.toList())
    }

    /**
     * results are matched to requested by index. Granted receives every requested name; denied
     * receives only those with PERMISSION_DENIED, or every pending name when results are empty.
     */
    private fun handleResult(requested: Array<String>, results: IntArray) {
        if (results.isEmpty()) {
            onPermissionDenied()
            return
        }
        val deniedList = mutableListOf<String>()
        // For example, requested [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] sends
        // denied the list [RECORD_AUDIO].
        for ((index, value) in results.withIndex()) {
            if (value == PackageManager.PERMISSION_DENIED) {
                deniedList.add(requested[index])
            }
        }
        if (deniedList.isEmpty()) {
            granted?.onResult(requested.toList())
        } else {
            denied?.onResult(deniedList)
        }
    }

    override fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray) {
        // Handling runs 100 ms after the result arrives, on PermissionHelper.handler.
        PermissionHelper.handler.postDelayed({ handleResult(permissions, grantResults) }, 100)
    }

}
