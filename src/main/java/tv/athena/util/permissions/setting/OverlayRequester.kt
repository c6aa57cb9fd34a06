package tv.athena.util.permissions.setting

/**
 * An overlay permission request waiting for the user to come back from the settings screen.
 */
interface OverlayRequester {
    fun checkPermissionDelayed()
}
