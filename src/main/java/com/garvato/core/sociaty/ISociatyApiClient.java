/*
 * Callback interface for sociaty results fetched from web interfaces. Each string constant holds
 * the exact name of one callback declared below, even where the constant's own name differs, so
 * renaming a method means editing its constant's string as well. Many callbacks pass a CoreError
 * alongside their result, but its position and presence vary from method to method.
 */
package com.garvato.core.sociaty;

import android.support.v4.util.LongSparseArray;

import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;
import com.garvato.core.sociaty.vo.SociatyInfoResult;
import com.garvato.core.sociaty.vo.SociatyMember;
import com.garvato.core.sociaty.vo.SociatyTeam;

import java.util.List;

/**
 * 公会从WEB接口获取信息
 */
public interface ISociatyApiClient extends ICoreClient {

    /**
     * The constant name differs from its value: the string is onValidCreateSociaty, the first
     * callback below.
     */
    static final String CAN_CREATE_SOCIATY = "onValidCreateSociaty";

    static final String GET_SOCIATY_INFO = "onGetSociatyInfo";

    static final String ON_KICK_TEAM_USER = "onKickTeamUser";

    static final String ON_KICK_TEAM_USERS = "onKickTeamUsers";

    static final String ON_CREATE_TEAM = "onCreateTeam";

    static final String ON_GET_SOCIATY_LOGOS = "onGetSociatyLogos";

    static final String ON_GET_TEAM_MEMBERS_ICON = "onGetTeamMembersIcon";

    static final String ON_GET_TEAMS_BY_COUNTERSIGNS = "onGetTeamsByCountersigns";

    static final String ON_GET_TEAM_BY_SID = "onGetTeamBySid";

    static final String ON_GET_ROOM_INFO = "onGetRoomInfo";

    static final String ON_UPDATE_SOCIATY_GAMES = "onUpdateSociatyGames";

    static final String ON_UPDATE_SOCIATY_INFO = "onUpdateSociatyInfo";

    static final String ON_UPDATE_MSG_PUSH_RECV_MODE = "onUpdateMsgPushRecvMode";

    static final String ON_GET_SEARCH_RESULT = "onGetSearchResult";
    /**
     * These three constants drop the SOCIATY_ prefix in their values, which are
     * onGetMembersUidList, onGetMemberList and onGetMemberUidList.
     */
    static final String ON_SOCIATY_GET_MEMBERS_UID_LIST = "onGetMembersUidList";
    static final String ON_SOCIATY_GET_MEMBER_LIST = "onGetMemberList";
    static final String ON_SOCIATY_GET_MEMBER_UID_LIST = "onGetMemberUidList";
    static final String ON_GET_HOT_SOCIATY_LIST = "onGetHotSociatyList";

    /**
     * 是否可以创建公会
     */
    void onValidCreateSociaty(boolean isSuccess, boolean canCreate);

    /**
     * Receives only the entity, with no CoreError parameter.
     */
    void onGetSociatyInfo(SociatyInfoResult.SociatyInfoEntity entity);

    void onKickTeamUser(CoreError coreError,String result);

    void onKickTeamUsers(CoreError coreError,String result);

    void onCreateTeam(CoreError coreError,SociatyTeam sociatyTeam);

    /**
     * Logos arrive as a LongSparseArray that maps long keys to String values.
     */
    void onGetSociatyLogos(CoreError coreError,LongSparseArray<String> sparseArray);
    void onGetTeamMembersIcon(CoreError coreError,long uid,String result);

    void onGetTeamsByCountersigns(CoreError coreError,List<SociatyTeam> list);

    void onGetTeamBySid(CoreError coreError,SociatyTeam st,long sid);

    void onGetRoomInfo(CoreError coreError,SociatyTeam st,String json);

    /**
     * Here the sid comes before the CoreError, unlike the callbacks above, which put the CoreError
     * first.
     */
    void onUpdateSociatyGames(long sid,CoreError coreError,String gamesJson);

    /**
     * The CoreError comes last, after the sid and the previous name and authentication values.
     */
    void onUpdateSociatyInfo(long sid,String oldName,String oldAuthentication,CoreError coreError);

    void onUpdateMsgPushRecvMode(CoreError coreError,String jsStr);

    /**
     * The element type is left open as List<?>, so receivers must cast the elements themselves.
     */
    void onGetSearchResult(CoreError coreError,List<?> list);

    /**
     * Results come as a LongSparseArray of List<Long>, paired with the requestIdentity string
     * supplied by the caller of this callback.
     */
    void onGetMembersUidList(String requestIdentity, CoreError error, LongSparseArray<List<Long>> sids);

    /**
     * A final modifier on an interface method parameter binds no implementation, so implementers
     * may omit it.
     */
    void onGetMemberList(final CoreError error, List<SociatyMember> members);
    void onGetMemberUidList(final String requestIdentity,final CoreError error,long sid,List<String> uidList);
    /**
     * Delivers only the list, with no error argument.
     */
    void onGetHotSociatyList(List<SociatyInfo> sociatyInfos);
}
