/*
 * Registers the TeamStatusReq and TeamStatusRsp pair with the shared GmProtosMapper instance.
 */
package com.garvato.core.sociaty.team;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

public class SocaityTeamProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(TeamStatusReq.class, TeamStatusRsp.class);
    }
}
