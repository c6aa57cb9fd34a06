/*
 * Fluent settings builder where each setter returns the config for chaining; apply returns
 * nothing, so it ends a chain.
 */
package tv.athena.klog.api

interface ILogConfig {

    fun processTag(processTag: String): ILogConfig

    fun logPath(path: String?): ILogConfig

    fun logLevel(level: Int): ILogConfig

    fun logCacheMaxSiz(maxSize: Long): ILogConfig

    fun singleLogMaxSize(maxSize: Int): ILogConfig

    fun logcat(visible: Boolean): ILogConfig

    fun publicKey(key: String): ILogConfig

    fun apply()

}
