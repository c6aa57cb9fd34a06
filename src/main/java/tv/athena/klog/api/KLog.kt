/*
 * Static logging facade, callable from Java through @JvmStatic, that forwards each call to the
 * ILog stored in mLogImpl.
 */
package tv.athena.klog.api

import kotlin.jvm.JvmStatic

object KLog {
    /**
     * Until an ILog is assigned here, every KLog call is silently dropped.
     */
    var mLogImpl: ILog? = null

    @JvmStatic
    fun v(tag: String, message: () -> Any) {
        // The lambda is passed on unevaluated, so whether it runs depends on the installed ILog.
        mLogImpl?.v(tag, message)
    }

    @JvmStatic
    fun v(tag: String, message: String) {
        mLogImpl?.v(tag, message)
    }

    @JvmStatic
    fun i(tag: String, message: () -> Any) {
        mLogImpl?.i(tag, message)
    }

    @JvmStatic
    fun i(tag: String, message: String) {
        mLogImpl?.i(tag, message)
    }

    @JvmStatic
    fun d(tag: String, message: () -> Any) {
        mLogImpl?.d(tag, message)
    }

    @JvmStatic
    fun d(tag: String, message: String) {
        mLogImpl?.d(tag, message)
    }

    @JvmStatic
    fun w(tag: String, message: () -> Any) {
        mLogImpl?.w(tag, message)
    }

    @JvmStatic
    fun w(tag: String, message: String) {
        mLogImpl?.w(tag, message)
    }

    @JvmStatic
    fun e(tag: String, message: () -> Any, error: Throwable? = null) {
        mLogImpl?.e(tag, message, error)
    }

    @JvmStatic
    fun e(tag: String, message: String) {
        mLogImpl?.e(tag, message)
    }

    @JvmStatic
    fun d(tag: String, format: String, vararg args: Any) {
        mLogImpl?.d(tag, format, *args)
    }

    /**
     * A Throwable placed right after format binds to error here; other arguments resolve to the
     * next overload, which passes null as the error.
     */
    @JvmStatic
    fun e(tag: String, format: String, error: Throwable? = null, vararg args: Any) {
        mLogImpl?.e(tag, format, error, *args)
    }

    @JvmStatic
    fun e(tag: String, format: String, vararg args: Any) {
        // Null is passed explicitly because in ILog.e the error parameter precedes the varargs.
        mLogImpl?.e(tag, format, null, *args)
    }

    @JvmStatic
    fun i(tag: String, format: String, vararg args: Any) {
        mLogImpl?.i(tag, format, *args)
    }

    @JvmStatic
    fun v(tag: String, format: String, vararg args: Any) {
        mLogImpl?.v(tag, format, *args)
    }

    @JvmStatic
    fun w(tag: String, format: String, vararg args: Any) {
        mLogImpl?.w(tag, format, *args)
    }
}
