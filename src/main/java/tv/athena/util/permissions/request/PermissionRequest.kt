package tv.athena.util.permissions.request

import tv.athena.util.permissions.helper.PermissionCallback
import tv.athena.util.permissions.helper.RationaleHandler

/**
 * 权限请求接口
 */
interface PermissionRequest<T> {

    /**
     * 执行请求
     */
    fun execute()

    /**
     * 当用户取消权限申请时 rationale 的回调
     */
    fun withRationale(rationale: RationaleHandler<T>): PermissionRequest<T>

    /**
     * 已经获得权限时的回调
     */
    fun withGranted(granted: PermissionCallback<T>): PermissionRequest<T>

    /**
     * 获得权限失败时的回调
     */
    fun withDenied(denied: PermissionCallback<T>): PermissionRequest<T>

}
