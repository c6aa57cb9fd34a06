package tv.athena.util.permissions.helper

import android.content.Context
import tv.athena.util.permissions.request.RequestExecutor

/**
 * Explains why a permission is needed, then lets the executor request it or give up.
 */
interface RationaleHandler<T> {
    fun showRationale(context: Context, data: T, executor: RequestExecutor)
}
