/*
 * Logging contract with three overloads per level: plain text, a format string with arguments, or
 * a lambda.
 */
package tv.athena.klog.api

interface ILog {

    fun v(tag: String, message: String)

    fun v(tag: String, format: String, vararg args: Any)

    fun v(tag: String, message: () -> Any)

    fun i(tag: String, message: String)

    fun i(tag: String, format: String, vararg args: Any)

    fun i(tag: String, message: () -> Any)

    fun d(tag: String, message: String)

    fun d(tag: String, format: String, vararg args: Any)

    fun d(tag: String, message: () -> Any)

    fun w(tag: String, message: String)

    fun w(tag: String, format: String, vararg args: Any)

    fun w(tag: String, message: () -> Any)

    fun e(tag: String, message: String, error: Throwable? = null)

    /**
     * Here error comes before the varargs, so a positional caller must supply it, possibly null,
     * ahead of the format arguments.
     */
    fun e(tag: String, format: String, error: Throwable? = null, vararg args: Any)

    fun e(tag: String, message: () -> Any, error: Throwable? = null)

    fun logcatVisible(visible: Boolean)

}
