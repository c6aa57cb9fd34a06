package tv.athena.util.permissions.helper

import android.os.Build
import java.util.Locale

/**
 * Which vendor system the phone runs.
 */
object RomInfo {

    /**
     * Maker and build display name in lower case, e.g. "meizu flyme 8.0.0a".
     */
    @JvmStatic
    fun getRomName(): String = "${Build.MANUFACTURER} ${Build.DISPLAY}".lowercase(Locale.US)

    /**
     * The maker whose own permission screen is tried first.
     */
    @JvmStatic
    fun getSearchKeyword(): String = "meizu"
}
