package tv.athena.util.permissions.helper

/**
 * Gets the outcome of a permission request: the permissions (or Unit for the overlay request).
 */
interface PermissionCallback<T> {
    fun onResult(data: T)
}
