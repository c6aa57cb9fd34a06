package tv.athena.util.permissions.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import tv.athena.util.permissions.overlay.setting.OverlaySettingFactory
import tv.athena.util.permissions.request.PermissionResultListener
import tv.athena.util.permissions.setting.OverlayRequester

/**
 * Permission checks, and the headless fragment the system answers permission requests to.
 */
object PermissionHelper {
    private const val FRAGMENT_TAG = "tv.athena.util.permissions.PermissionFragment"

    /**
     * Main-thread handler the requests defer their result handling on.
     */
    @JvmStatic
    val handler = Handler(Looper.getMainLooper())

    /**
     * The permissions of the list not granted to the app.
     */
    @JvmStatic
    fun getDeniedPermissions(context: Context, vararg permissions: String): List<String> {
        return permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * The permissions of the list for which the system asks to show a rationale first.
     */
    @JvmStatic
    fun getShowRationalePermissions(activity: Activity, vararg permissions: String): List<String> {
        return permissions.filter { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
    }

    /**
     * The fragment of this helper in the manager, added (and committed at once) when missing.
     */
    @JvmStatic
    fun getPermissionsFragment(fragmentManager: FragmentManager): PermissionFragment {
        var fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG) as? PermissionFragment
        if (fragment == null) {
            fragment = PermissionFragment()
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss()
        }
        return fragment
    }

    /**
     * Asks the system for permissions and opens overlay settings screens; the answers go to the
     * listener or requester that asked.
     */
    class PermissionFragment : Fragment() {
        private var resultListener: PermissionResultListener? = null
        private var overlayRequester: OverlayRequester? = null

        fun requestPermissions(permissions: Array<String>, listener: PermissionResultListener) {
            resultListener = listener
            requestPermissions(permissions, REQUEST_PERMISSIONS)
        }

        /**
         * Opens the overlay settings screen; when none opens the requester checks again at once.
         */
        fun requestOverlayPermission(activity: Activity, requester: OverlayRequester) {
            overlayRequester = requester
            if (!OverlaySettingFactory.createSettingPage(this).openSettingPage(REQUEST_OVERLAY)) {
                overlayRequester = null
                requester.checkPermissionDelayed()
            }
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode == REQUEST_PERMISSIONS) {
                val listener = resultListener
                resultListener = null
                listener?.onRequestPermissionsResult(permissions, grantResults)
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode == REQUEST_OVERLAY) {
                val requester = overlayRequester
                overlayRequester = null
                requester?.checkPermissionDelayed()
            }
        }

        companion object {
            private const val REQUEST_PERMISSIONS = 0x1A01
            private const val REQUEST_OVERLAY = 0x1A02
        }
    }
}
