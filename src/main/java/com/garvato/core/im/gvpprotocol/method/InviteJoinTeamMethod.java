/*
 * Payload for the "inviteJoinTeam" method. Its params class infers which generation of invite it
 * holds from which fields are filled, and the method's getVersion delegates to that check.
 */
package com.garvato.core.im.gvpprotocol.method;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.garvato.core.im.gvpprotocol.base.Method;
import com.garvato.core.im.gvpprotocol.base.Params;

@DontProguardClass
public class InviteJoinTeamMethod extends Method<InviteJoinTeamMethod.InviteJoinTeamMethodParams> {

    /**
     * These describe how complete the params content is and are separate from the envelope version
     * held in GvpProtocol.
     */
    public static final int VERSION_UNKNOWN = -1;
    public static final int VERSION_1 = 1;
    public static final int VERSION_2 = 2;

    public InviteJoinTeamMethod() {
        this.method = NAME;
    }

    public static final String NAME = "inviteJoinTeam";

    @DontProguardClass
    public static class InviteJoinTeamMethodParams implements Params {
        public long countersign;
        public long uid;
        public String nick;
        public String memberNames;
        public int memberCount;
        public String name;
        public String memberLogo;
        public String gameLogo;
        public String gameName;
        public long createTime;
        public long teamTopSid;
        public int teamType;

        public int getVersion() {
            // All three identity fields are required. For example, countersign=5, uid=7, nick="a",
            // with name empty, createTime 0 and memberCount 0, gives VERSION_1. Setting
            // memberCount=3 instead gives VERSION_2. Setting uid=0 gives VERSION_UNKNOWN.
            if (this.countersign > 0L && this.uid > 0L && !StringUtils.isEmpty(this.nick)) {
                return StringUtils.isEmpty(this.name) && this.createTime <= 0L && this.memberCount <= 0 ? VERSION_1 : VERSION_2;
            } else {
                return VERSION_UNKNOWN;
            }
        }

        @Override
        public String toString() {
            return "InviteJoinTeamMethodParams{" +
                    "countersign=" + countersign +
                    ", uid=" + uid +
                    ", nick='" + nick + '\'' +
                    ", memberNames='" + memberNames + '\'' +
                    ", memberCount=" + memberCount +
                    ", name='" + name + '\'' +
                    ", memberLogo='" + memberLogo + '\'' +
                    ", gameLogo='" + gameLogo + '\'' +
                    ", gameName='" + gameName + '\'' +
                    ", createTime=" + createTime +
                    ", teamTopSid=" + teamTopSid +
                    ", teamType=" + teamType +
                    '}';
        }
    }

    public int getVersion() {
        // A method without params reports VERSION_UNKNOWN instead of throwing.
        return this.params != null ? this.params.getVersion() : VERSION_UNKNOWN;
    }

    /**
     * Params are stored as given, so a null argument leads to getVersion returning
     * VERSION_UNKNOWN.
     */
    public static final InviteJoinTeamMethod build(InviteJoinTeamMethodParams params) {
        InviteJoinTeamMethod inviteJoinTeamMethod = new InviteJoinTeamMethod();
        inviteJoinTeamMethod.setParams(params);
        return inviteJoinTeamMethod;
    }
}
