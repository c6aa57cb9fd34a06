/*
 * Typed entry points for Activities, framework Fragments and support Fragments, each forwarding to
 * BundleInjector.injectBundle so the target type is checked at compile time.
 */
package tv.athena.core.wisp

import android.app.Activity
import android.app.Fragment

class BundleInjectors {
    companion object Injector {
        fun injectActivity(activity: Activity) {
            BundleInjector.injectBundle(activity)
        }

        fun injectFragment(fragment: Fragment) {
            BundleInjector.injectBundle(fragment)
        }

        fun injectSupportFragment(fragment: android.support.v4.app.Fragment) {
            BundleInjector.injectBundle(fragment)
        }
    }
}
