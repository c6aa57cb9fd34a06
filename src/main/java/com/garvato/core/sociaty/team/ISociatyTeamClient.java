/*
 * Callback contract for team creation, team lookup and invite-send results, where each String
 * constant holds exactly the name of one of the four callback methods below.
 */
package com.garvato.core.sociaty.team;

import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImGroupMsgInfo;
import com.garvato.core.sociaty.vo.SociatyTeam;

public interface ISociatyTeamClient extends ICoreClient {
	String ON_CREATE_TEAM = "onCreateTeam";
	String ON_GET_TEAM = "onGetTeam";
	String ON_SEND_INVITE_TEAM_MSG_FRIEND = "onSendInviteTeamMsg2Friend";
	String ON_SEND_INVITE_TEAM_MSG_GROUP = "onSendInviteTeamMsg2Group";

	/**
	 * The team id arrives here as a String in first position, while onGetTeam takes it as a long
	 * in last position.
	 */
	void onCreateTeam(String teamId, CoreError error, SociatyTeam team);
	void onGetTeam(CoreError error, SociatyTeam team, long teamId);

	void onSendInviteTeamMsg2Friend(Im1v1MsgInfo imMsg);
	void onSendInviteTeamMsg2Group(ImGroupMsgInfo imMsg);
}
