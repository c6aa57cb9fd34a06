/*
 * Passes an Activity's or Fragment's Bundle to a binder class found by reflection, named as the
 * target's canonical name plus $$BundleBinder. Unsupported targets and lookup or construction
 * errors are logged, not thrown.
 */
package tv.athena.core.wisp

import android.app.Activity
import android.app.Fragment
import android.os.Bundle
import android.util.Log

object BundleInjector {
    private const val LOG_TAG = "BundleAssembly"

    fun injectBundle(obj: Any) {
        if (obj !is Activity && obj !is Fragment && obj !is android.support.v4.app.Fragment) {
            Log.e(LOG_TAG, "$obj can't inject Bundle, because it isn't activity or fragment")
            return
        }
        try {
            val className = obj.javaClass.canonicalName + "\$\$BundleBinder"
            // The binder needs a public no-argument constructor, and a result that is not a
            // BundleBinder is silently ignored.
            val instance = Class.forName(className).newInstance()
            if (instance is BundleBinder) {
                val bundle: Bundle? = when {
                    obj is Activity -> obj.intent.extras
                    obj is Fragment -> obj.arguments
                    obj is android.support.v4.app.Fragment -> obj.arguments
                    else -> null
                }
                // Nothing is bound when an Activity has no extras or a Fragment has no arguments.
                if (bundle != null) {
                    instance.bindBundle(bundle, obj)
                }
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "$obj inject Bundle fail, the reason is ${e.message}")
        }
    }

    interface BundleBinder {
        fun bindBundle(bundle: Bundle, obj: Any)
    }

}
