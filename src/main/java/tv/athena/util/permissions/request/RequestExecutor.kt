package tv.athena.util.permissions.request

/**
 * Handed to a rationale: go on with the system request, or report the permission denied.
 */
interface RequestExecutor {
    fun requestPermission()

    fun onPermissionDenied()
}
