/*
 * Team service contract: create a team, join one, send invites to users and groups, and read the
 * current team.
 */
package com.garvato.core.sociaty.team;

import com.garvato.core.IBaseCore;
import com.garvato.core.sociaty.vo.SociatyTeam;

import java.util.List;

public interface SociatyTeamCore extends IBaseCore {

	void sendInvite(List<Long> userList, List<Long> groupIds, SociatyTeam team);

	void createTeam(String source, long uid, String title, String subtitle);

	void joinTeam(SociatyTeam team);

	SociatyTeam getCurrentTeam();
}
