/*
 * Callback interface for sociaty data read from or changed in the local database, including
 * messages, unread counts, top-message state and join requests. Each constant's string is the name
 * of one callback below. For example, SOCIATY_DB_LIST holds onGetMsgList.
 */
package com.garvato.core.sociaty;

import com.garvato.core.ICoreClient;
import com.garvato.core.im.ImGroupInfo;

import java.util.List;

/**
 * 公会从数据库获取信息
 */
public interface ISociatyDbClient extends ICoreClient {

    /**
     * Constant names do not follow the method names (SOCIATY_UPDATE holds onSociatyDbUpdate), so
     * match a constant by its value, not its name.
     */
    static final String SOCIATY_UPDATE = "onSociatyDbUpdate";

    static final String ON_A_SOCIATY_UPDATE = "onUpdateSpecifySociatyDb";

    static final String ON_CREATE_SOCIATY_ABILITY_CHANGED = "onSociatyCreateAbilityChanged";

    static final String SOCIATY_MSG_UPDATE = "onSociatyMsgDbUpdate";

    static final String SOCIATY_DB_LIST = "onGetMsgList";

    static final String ON_GET_UNREAD_COUNT = "onGetUnreadCount";

    static final String ON_CHANGE_SOCIATY_TOP_MSG_STATE = "onChangeSociatyTopMsgState";

    static final String ON_JOIN_REQ_ADD = "onJoinReqAdd";

    static final String ON_JOIN_REQ_UPDATE = "onJoinReqUpdate";
	
	 /**
	  * Pairs with onJoinReqStatusUpdate, which carries only the sid and no request info.
	  */
	 static final String ON_JOIN_REQ_STATUS_UPDATE = "onJoinReqStatusUpdate";

    /**
     * 公会数据库有所改变
     */
    void onSociatyDbUpdate(boolean haveVersionChange);

    void onSociatyCreateAbilityChanged(boolean canCreate);

    void onSociatyMsgDbUpdate(boolean isReVersionUpdate);

    void onGetMsgList(List<SociatyMsgInfo> list);

    /**
     * Delivers an ImGroupInfo, although the parameter is named sociatyInfo.
     */
    void onUpdateSpecifySociatyDb(ImGroupInfo sociatyInfo);

    void onGetUnreadCount(int unreadCount);

    /**
     * Gives the group id and its new top state.
     */
    void onChangeSociatyTopMsgState(long groupId,boolean isTop);

    /**
     * 加入公会请求_增加记录
     */
    void onJoinReqAdd(long sid,JoinSociatyReqInfo info);

    /**
     * 加入公会请求_更新
     */
    void onJoinReqUpdate(long sid,JoinSociatyReqInfo info);
	
	 /**
     * 加入公会请求状态更新
     */
    void onJoinReqStatusUpdate(long sid);
}
