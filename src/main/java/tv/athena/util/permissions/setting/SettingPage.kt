package tv.athena.util.permissions.setting

/**
 * A system settings screen where the user grants a permission.
 */
interface SettingPage {
    /**
     * Starts the screen for a result with requestCode; false when no screen could be started.
     */
    fun openSettingPage(requestCode: Int): Boolean
}
