/*
 * Response that SociatyTeamStatusCoreImpl.onReceive picks out by its URI. Its data holds
 * countersign as a long, which the core turns into a string to find the cached team, and an int
 * status.
 */
package com.garvato.core.sociaty.team;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;

@DontProguardClass
public class TeamStatusRsp extends GmJSONResponse<TeamStatusRsp.TeamStatusRspData> {

    public static final String URI = "TeamStatusResp";

    public TeamStatusRsp() {
        super(URI);
    }

    @DontProguardClass
    public static class TeamStatusRspData {
        /** 团队唯一ID */
        public long countersign;
        // 队伍状态
        public int status;
    }
}
