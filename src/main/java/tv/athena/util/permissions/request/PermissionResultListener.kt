/*
 * Receives permission names with their grant results, matched by index.
 */
package tv.athena.util.permissions.request

/**
 * 用以接收权限申请结果
 */
interface PermissionResultListener {
    fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray)
}
