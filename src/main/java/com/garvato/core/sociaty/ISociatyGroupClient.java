/*
 * Callback interface for sociaty events from the IM group SDK, covering membership, admin roles,
 * invitations, join requests, receive modes, messages and property updates. Each constant's string
 * names one callback declared below, even where the two names differ; for example, ON_KICK_OFF
 * holds onKickOutSociaty and ON_REJECT holds onRejectJoin. Sociaty ids are long in some callbacks
 * and int in others (onInvitee2Sociaty, onInvitationResult, onAcceptJoinSociaty,
 * onRejectedJoinSociaty). Member ids likewise come either as a single long or as Integer
 * collections.
 */
package com.garvato.core.sociaty;

import android.support.v4.util.LongSparseArray;

import com.im.sdk.group.GroupTypes;
import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;
import com.garvato.core.gamevoice.api.ApiResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * 公会SDK
 */
public interface ISociatyGroupClient extends ICoreClient {

    /**
     * Despite DB_CHANGED in its name, the value is onSociatyListChanged.
     */
    static final String ON_SOCIATY_DB_CHANGED = "onSociatyListChanged";

    static final String ON_GET_SOCIATY_LIST = "onGetSociatyList";


    static final String ON_LOGO_UPDATE = "onSociatyLogoUpdate";

    static final String ON_MEMBER_UIDS_UPDATE = "onMemberUidsUpdate";
    /**
     * Has the same signature as onMemberUidsUpdate; only the callback name tells the single and
     * multi-sociaty cases apart.
     */
    static final String ON_MULTI_MEMBER_UIDS_UPDATE = "onMultiMemberUidsUpdate";

    static final String ON_INVITEE_2_SOCIATY = "onInvitee2Sociaty";

    static final String ON_ACCEPT_INVITATION = "onAcceptInvitation";

    static final String ON_INVITATION_RESULT = "onInvitationResult";

    static final String ON_SOCIATY_CACHE_CHANGED = "onSociatyCacheChanged";

    /**创建公会-服务器*/
    static final String ON_SOCIATY_SDK_CREATED = "onSociatyCreated";

    /**更新属性-服务器*/
    static final String ON_UPDATE_SOCIATY_PROPS = "onUpdateSociatyProps";

    /**
     * Distinct from ON_UPDATE_SOCIATY_PROPS. onUpdateSociatyProps reports success and an sid,
     * while onSociatyPropsUpdate delivers the updated SociatyInfo.
     */
    static final String ON_SOCIATY_PROPS_UPDATE = "onSociatyPropsUpdate";

    static final String ON_SET_RECV_MODE = "onSetRecvMode";

    static final String ON_RECV_MODE_CHANGED = "onRecvModeChanged";

    /**
     * Pairs with onRecvSociatyMsg, which gets one SociatyMsgInfo per call, whereas
     * onGetSociatyMsgList gets a list.
     */
    static final String ON_RECV_SOCIATY_MSG = "onRecvSociatyMsg";

    static final String ON_MEMBER_QUIT_SOCIATY = "onMemberQuitSociaty";

    static final String ON_APPOINT_ADMIN = "onAppointAdmin";

    static final String ON_APPOINT_NEW_ADMINS = "onAppointNewAdmins";

    static final String ON_REVOKE_ADMIN = "onRevokeAdmin";

    static final String ON_REVOKE_ADMINS = "onRevokeAdmins";

    static final String ON_LOST_ADMIN_ROLE = "onLostAdminRole";

    static final String ON_ADD_SOCIATY_MEMBERS = "onAddSociatyMembers";

    static final String ON_REMOVE_SOCIATY_MEMBERS = "onRemoveSociatyMembers";

    /**
     * The value lacks the ON_ prefix in its constant name but still names the callback
     * onGetSociatyMsgList.
     */
    static final String GET_SOCIATY_MSG_LIST = "onGetSociatyMsgList";

    static final String ON_KICKED_BY_ADMIN = "onKickedByAdmin";

    /**解散公会*/
    static final String ON_DISMISS_SOCIATY = "onDismissSociaty";
    /**加入公会-申请成功*/
    static final String ON_ACCEPT_JOIN_SOCIATY = "onAcceptJoinSociaty";
    /**被拒加入公会*/
    static final String ON_REJECT_JOIN_SOCIATY = "onRejectedJoinSociaty";
    /**主动退出公会*/
    static final String ON_QUIT_SOCIATY = "onQuitSociaty";
    /**被T出公会*/
    static final String ON_KICK_OFF = "onKickOutSociaty";

    static final String ON_APPROVE_OPERATION_RES = "onApproveOperationRes";

    /**
     * Maps to onRejectJoin(bid). This is separate from ON_REJECT_JOIN_SOCIATY, which maps to
     * onRejectedJoinSociaty(bid, sociatyId).
     */
    static final String ON_REJECT = "onRejectJoin";

    static final String ON_REJECT_OPERATION_RES = "onRejectOperationRes";

    static final String ON_GET_JOIN_SOCIATY_REQ_LIST = "onGetJoinSociatyReqList";

    static final String ON_GET_ADMIN_TITLE = "onGetAdminTitle";

    static final String ON_GET_SOCIATY_ROLE = "onGetSociatyRole";

    static final String ON_JOIN_REQ_NUM_CHANGED = "onJoinReqNumChanged";

    /**
     * 改变公会信息
     */
    void onUpdateSociatyProps(boolean isSuc,long sid);

    /**
     * 更新公会属性成功
     */
    void onSociatyPropsUpdate(SociatyInfo info);

    /**
     * 公会成员或身份信息更新
     */
    void onMemberUidsUpdate(String key,LongSparseArray<Set<Integer>> uids);

    /**
     * 一次性多个公会成员或身份信息更新
     */
    void onMultiMemberUidsUpdate(String key,LongSparseArray<Set<Integer>> uids);

    /**
     * Carries only the sociaty id, with no uid or result flag.
     */
    void onKickedByAdmin(long sid);

    /**
     * 被拉入到公会里了
     * @param invitedUsers 被邀请加入公会的用户
     */
    void onInvitee2Sociaty(int result,int inviteSid,int ninvitedSid,
                           Collection<Integer> invitedUsers);

    /**
     *回复公会的邀请
     */
    void onAcceptInvitation(boolean isSuc);

    /**
     * Fan邀请的结果，给invite的人
     */
    void onInvitationResult(boolean isSuc,int sid,List<Integer> uids);

    /**
     * 公会信息改变，要重新加载
     */
    void onSociatyCacheChanged();

    /**
     * 创建公会回调
     */
    void onSociatyCreated(boolean isSuccess,SociatyInfo info);

    /**
     * 接收模式改变
     */
    void onSetRecvMode(long sid,boolean isRecv);

    /**
     * 接收模式改变
     */
    void onRecvModeChanged();

    /**
     * 接收到公会消息
     */
    void onRecvSociatyMsg(SociatyMsgInfo sociatyMsgInfo);

    /**
     * 某1个公会的成员有变化，是通知消息
     */
    void onMemberQuitSociaty(long sid,long uid);

    /**
     * 公会logo有更新
     */
    void onSociatyLogoUpdate(long sid);

    /**
     * 指定1个成员为管理员
     */
    void onAppointAdmin(boolean success,long sid,long uid,String gradeK);

    /**
     * Takes the new admins as a Collection<Integer> plus a message string, whereas onAppointAdmin
     * takes one long uid plus gradeK.
     */
    void onAppointNewAdmins(boolean isSuccess,long sid,Collection<Integer> uids,String msg);

    void onRevokeAdmin(boolean success,long sid,long uid,String gradeK);

    /**
     * The plural form of onRevokeAdmin, with an Integer collection of uids and a message in place
     * of uid and gradeK.
     */
    void onRevokeAdmins(boolean success,long sid,Collection<Integer> uids,String msg);

    /**
     * The parameter order differs from onAppointAdmin and onRevokeAdmin: sid and uid come before
     * the success flag.
     */
    void onLostAdminRole(long sid,long uid,boolean success,String gradeK);

    /**
     * Receives both a CoreError and an ApiResult. onRemoveSociatyMembers below gets only the
     * ApiResult.
     */
    void onAddSociatyMembers(CoreError coreError, ApiResult apiResult);

    void onRemoveSociatyMembers(ApiResult apiResult);

    void onApproveOperationRes(boolean isSuccess,String result);

    void onRejectOperationRes(boolean isSuccess,String result);

    /**
     * Like onAddSociatyMembers, it pairs a CoreError with an ApiResult.
     */
    void onDismissSociaty(CoreError coreError, ApiResult apiResult);

    /**
     * Reports the result as a success flag plus a message for the given sociaty.
     */
    void onQuitSociaty(boolean success,long sociatyId,String msg);

    /**
     * Carries two boolean flags, success and isSuccess, with the affected uids as an
     * ArrayList<Integer>.
     */
    void onKickOutSociaty(boolean success,long sociatyId,ArrayList<Integer> uidList,boolean isSuccess);

    /**
     * The bid arrives as a String, alongside an int sociaty id, parent group id and authMode.
     */
    void onAcceptJoinSociaty(boolean isSuccess,String bid,int sociatyId,int parent_gid,int authMode);

    void onRejectJoin(String bid);

    /**
     * Carries an int sociaty id, whereas most sociaty callbacks here take a long id.
     */
    void onRejectedJoinSociaty(String bid,int sociatyId);

    /**
     * Carries only the group id, not the new count.
     */
    void onJoinReqNumChanged(long groupId);

    /**
     * 某个公会的管理员称号
     */
    void onGetAdminTitle(long groupId,long uid,boolean success,String nickName);

    /**
     * 获取权限
     */
    void onGetSociatyRole(long sid,GroupTypes.RoleType roleType);

    /**
     * 获取加入公会请求列表的回调
     */
    void onGetJoinSociatyReqList(long errorCode,long lastRequestId,List<JoinSociatyReqInfo> requestVoList);

    /**
     * Delivers the sociaty list with a success flag; nothing in this signature says whether the
     * list is empty or null on failure.
     */
    void onGetSociatyList(boolean isSuccess, List<SociatyInfo> sociaties);

    void onGetSociatyMsgList(List<SociatyMsgInfo> msgList);

    /**
     * Carries no arguments; implementers must reload to see the new list.
     */
    void onSociatyListChanged();
}
