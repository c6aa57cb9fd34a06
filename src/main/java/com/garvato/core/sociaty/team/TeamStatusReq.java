/*
 * JSON request payload sent under the name TeamStatusReq. It holds the countersign as an int,
 * while the response carries it as a long.
 */
package com.garvato.core.sociaty.team;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

@DontProguardClass
public class TeamStatusReq extends GmJSONRequest<TeamStatusReq.TeamStatusReqData>{

    public TeamStatusReq() {
        super("TeamStatusReq");
    }

    @DontProguardClass
    public static class TeamStatusReqData {
        /** 团队唯一ID */
        public int countersign;
        /** 团队语音ID */
        public long tmpTopSid;
    }
}
