/*
 * Sends requests that subscribe to or unsubscribe from one server broadcast group. Each method
 * wraps the given id with a fixed group type in a one-element array and hands it to the protocol
 * manager's service channel. Both reject ids at or below zero before building anything. Neither
 * reports failure to the caller, because errors are only logged.
 */
package com.garvato.core.broadcast;

import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.bratevik.outlet.IProtoMgr;
import com.bratevik.outlet.SvcRequest;

public class BroadCastCoreImpl extends AbstractBaseCore implements IBroadCastCore {
    /**
     * Group type written into every join and leave request, so changing it affects subscribing and
     * unsubscribing alike.
     */
    public final static int USER_GROUP_ID_AND_TYPE_DEFAULT_GROUP_TYPE = 7;

    /**
     * Registers this core with CoreManager as soon as it is constructed.
     */
    public BroadCastCoreImpl(){
        CoreManager.addClient(this);
    }

    @Override
    public void sendSvcJoinGroupReq(long groupId) {
        // A group id of zero or less is only logged as a warning, and nothing is sent.
        if(groupId <= 0) {
            Logger2.warn(this, "sendSvcJoinGroupReq groupId should > 0");
            return;
        }
        // Any Throwable from building or sending is logged and swallowed below, so the caller
        // cannot tell a sent request from a failed one.
        try {
            SvcRequest.UserGroupIdAndType userGroupIdAndType = new SvcRequest.UserGroupIdAndType();
            userGroupIdAndType.mGroupType = USER_GROUP_ID_AND_TYPE_DEFAULT_GROUP_TYPE;
            userGroupIdAndType.mGroupId = groupId;
            SvcRequest.UserGroupIdAndType[] userGroupIdAndTypes = {userGroupIdAndType};
            Logger2.debug("BroadCastCoreImpl", "setSvcJoinGroupReq userGroupIdAndTypes = " + userGroupIdAndTypes + "groupId = " + groupId);
            SvcRequest.SvcJoinGroupReq joinGroupReq = new SvcRequest.SvcJoinGroupReq(userGroupIdAndTypes);

            IProtoMgr.instance().getSvc().sendRequest(joinGroupReq);
        } catch (Throwable error) {
            Logger2.error("BroadCastCoreImpl","setSvcJoinGroupReq error", error, new Object[0]);
        }
    }

    @Override
    public void sendCancelSvcJoinGroupReq(long groupId) {
        if(groupId <= 0) {
            Logger2.warn(this, "sendCancelSvcJoinGroupReq groupId should > 0");
            return;
        }
        try {
            SvcRequest.UserGroupIdAndType userGroupIdAndType = new SvcRequest.UserGroupIdAndType();
            userGroupIdAndType.mGroupType = USER_GROUP_ID_AND_TYPE_DEFAULT_GROUP_TYPE;
            userGroupIdAndType.mGroupId = groupId;
            SvcRequest.UserGroupIdAndType[] userGroupIdAndTypes = {userGroupIdAndType};
            Logger2.debug("BroadCastCoreImpl", "setCancelSvcJoinGroupReq userGroupIdAndTypes = " + userGroupIdAndTypes + "groupId = " + groupId);
            // Carries the same one-element payload as the join request, wrapped as a leave request
            // instead.
            SvcRequest.SvcLeaveGroupReq joinGroupReq = new SvcRequest.SvcLeaveGroupReq(userGroupIdAndTypes);

            IProtoMgr.instance().getSvc().sendRequest(joinGroupReq);
        } catch (Throwable error) {
            Logger2.error("BroadCastCoreImpl","setCancelSvcJoinGroupReq error", error, new Object[0]);
        }
    }
}
