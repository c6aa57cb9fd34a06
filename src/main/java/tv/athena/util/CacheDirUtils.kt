/*
 * Chooses a cache directory for the app. External storage is tried only when it is mounted and the
 * caller holds the write-storage permission. If no usable external directory is found, the result
 * falls back to the context's internal cache dir. The result is never null.
 */
package tv.athena.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import java.io.File

/**
 * get cache dir.
 */
object CacheDirUtils {
    private const val WRITE_STORAGE_PERMISSION =
        "android.permission.WRITE_EXTERNAL_STORAGE"

    fun getCacheDirectory(context: Context): File {
        val internalCacheDir = context.cacheDir
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
            && hasWriteStoragePermission(context)
        ) {
            val externalCacheDir = getExternalCacheDirectory(context)
            // A null here means no writable external directory was found, so control falls through
            // to the internal dir.
            if (null != externalCacheDir) return externalCacheDir
        }
        return internalCacheDir
    }

    private fun getExternalCacheDirectory(context: Context): File? {
        // externalCacheDir may be null; the safe call turns that into a failed comparison, so the
        // manual path below is tried instead.
        if (context.externalCacheDir?.canWrite() == true) {
            return context.externalCacheDir
        }
        // Builds <external root>/Android/data/<package name>/cache one segment at a time.
        var appCacheDir = File(
            Environment.getExternalStorageDirectory(), "Android"
        )
        appCacheDir = File(appCacheDir, "data")
        appCacheDir = File(appCacheDir, context.packageName)
        appCacheDir = File(appCacheDir, "cache")
        // The directory is reused if present, otherwise created; it is returned only if writable,
        // and a failed mkdirs also yields null.
        if (appCacheDir.exists() || appCacheDir.mkdirs()) {
            return if (appCacheDir.canWrite()) appCacheDir else null
        }
        return null
    }

    private fun hasWriteStoragePermission(context: Context): Boolean {
        return context.checkCallingOrSelfPermission(WRITE_STORAGE_PERMISSION) ==
                PackageManager.PERMISSION_GRANTED
    }
}
