/*
 * Holds the rationale, granted and denied callbacks shared by the requests; each with method
 * replaces any earlier value and returns this for chaining.
 */
package tv.athena.util.permissions.request

import android.content.Context
import tv.athena.util.permissions.helper.PermissionCallback
import tv.athena.util.permissions.helper.RationaleHandler

/**
 * 权限请求基类
 */
internal abstract class BaseRequest<T> : PermissionRequest<T> {

    var rationale: RationaleHandler<T>? = null
    var granted: PermissionCallback<T>? = null
    var denied: PermissionCallback<T>? = null

    override fun withRationale(rationale: RationaleHandler<T>): PermissionRequest<T> {
        this.rationale = rationale
        return this
    }

    override fun withGranted(granted: PermissionCallback<T>): PermissionRequest<T> {
        this.granted = granted
        return this
    }

    override fun withDenied(denied: PermissionCallback<T>): PermissionRequest<T> {
        this.denied = denied
        return this
    }

    /**
     * Installs a DefaultRationale on first use and keeps it, so later calls return the same
     * handler.
     */
    fun getOrDefaultRationale(): RationaleHandler<T> {
        if (rationale == null) {
            rationale = DefaultRationale()
        }
        return rationale!!
    }


    /**
     * Shows nothing and goes straight to the request, for callers that set no rationale.
     */
    internal class DefaultRationale<T> : RationaleHandler<T> {
        override fun showRationale(context: Context, data: T, executor: RequestExecutor) {
            executor.requestPermission()
        }
    }
}
