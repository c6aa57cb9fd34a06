package tv.athena.util.log

import tv.athena.klog.api.KLog

/**
 * Logging of the athena utilities, through KLog.
 */
object AthenaLog {

    @JvmStatic
    fun error(tag: String, message: String, error: Throwable? = null) {
        KLog.e(tag, { message }, error)
    }

    /**
     * The message is built only when the entry is written.
     */
    @JvmStatic
    fun lazyError(tag: String, message: () -> Any, error: Throwable? = null) {
        KLog.e(tag, message, error)
    }
}
