/*
 * Listener callbacks for database query results. Each string constant holds the name of one
 * callback method, such as METHOD_GET_GROUP_LIST for onGetGameVoiceGroupList, so name-based
 * dispatch needs the two to stay equal. Failures arrive as CoreError or an int result.
 */
package com.garvato.core.im;

import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;

import java.util.List;

/**
 * 回调接口
 */
public interface IImDbClient extends ICoreClient {

    final static String ON_GET_LATEST_SYS_MSG = "onGetLatestSysMsg";

    final static String ON_GET_LATEST_SOCIATY_MSG = "onGetLatestSociatyMsg";

    final static String ON_GET_SOCIATY = "onGetSociatyDetails";

    final static String ON_SYS_MSG_DB_CHANGED = "onSysMsgDbChanged";

    final static String METHOD_GET_GROUP_LIST="onGetGameVoiceGroupList";

    void onGetLatestSysMsg(SysMessageInfo msg, int unreadnum, Object extra);

    void onGetLatestSociatyMsg(ImGroupMsgInfo msg, Object extra, int result);

    void onGetSociatyDetails(ImGroupInfo info, Object extra, CoreError error);

    void onSysMsgDbChanged();

    void onGetGameVoiceGroupList(List<ImGroupInfo> groups, Object extra,CoreError error);
}
