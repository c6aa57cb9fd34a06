/*
 * Core contract that joins or leaves one server-side broadcast group per call, keyed by a long id.
 */
package com.garvato.core.broadcast;

import com.garvato.core.IBaseCore;

public interface IBroadCastCore extends IBaseCore {

    /**
     * 订阅服务端广播用户组
     *
     * @param groupId
     */
    void sendSvcJoinGroupReq(long groupId);

    /**
     * 取消订阅服务端广播用户组
     *
     * @param groupId
     */
    void sendCancelSvcJoinGroupReq(long groupId);
}
