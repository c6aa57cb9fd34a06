/*
 * Holds app-wide settings in one shared object whose fields Java sees as plain static fields. The
 * with* calls each set one field and return the same object, so they can be chained. The fields
 * carry their defaults until set, and init does nothing.
 */
package tv.athena.util

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
object AppConfig {
    @JvmField
    var processName: String? = ""
    @JvmField
    var packageName: String = ""
    /**
     * lateinit: reading this before withContext has run throws
     * UninitializedPropertyAccessException.
     */
    @JvmStatic
    lateinit var sAppContext: Context
    @JvmField
    var debuggable: Boolean = false
    @JvmField
    var logEnabled: Boolean = true
    @JvmField
    var channel: String? = ""

    @JvmStatic
    fun init() {
    }


    /**
     * Setters return this, so calls chain, e.g. AppConfig.withContext(ctx).withDebuggable(true).
     */
    fun withProcessName(processName: String): AppConfig {
        this.processName = processName
        return this
    }

    fun withPackageName(packageName: String): AppConfig {
        this.packageName = packageName
        return this
    }

    fun withContext(context: Context): AppConfig {
        this.sAppContext = context
        return this
    }

    fun withDebuggable(debuggable: Boolean): AppConfig {
        this.debuggable = debuggable
        return this
    }

    fun withLogEnabled(logEnabled: Boolean): AppConfig {
        this.logEnabled = logEnabled
        return this
    }
}
