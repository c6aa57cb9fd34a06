/*
 * Payload for the "inviteJoinChannel" method. The constructor stamps the name so the serialized
 * JSON carries it, and the nested params class holds the inviter and channel details. build pairs
 * a new instance with a given params object.
 */
package com.garvato.core.im.gvpprotocol.method;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.im.gvpprotocol.base.Method;
import com.garvato.core.im.gvpprotocol.base.Params;

@DontProguardClass
public class InviteJoinChannelMethod extends Method<InviteJoinChannelMethod.InviteJoinChannelMethodParams> {

    public InviteJoinChannelMethod() {
        // Needed because the parser looks up the class from this name, and buildMethodProtocol
        // relies on the registry to pick this class.
        this.method = NAME;
    }

    public static final String NAME = "inviteJoinChannel";

    /**
     * Its public field names become the JSON keys inside "params", and parsing fills them by those
     * same names.
     */
    @DontProguardClass
    public static class InviteJoinChannelMethodParams implements Params {
        public long uid;
        public String nick;
        public long sid;
        public long ssid;
        public String msid;
        public String memberNames;
        public long memberCount;
        public String memberLogo;
        public String channelName;
        public String channelLogo;

        @Override
        public String toString() {
            return "InviteJoinChannelMethodParams{" +
                    "uid=" + uid +
                    ", nick='" + nick + '\'' +
                    ", sid=" + sid +
                    ", ssid=" + ssid +
                    ", msid='" + msid + '\'' +
                    ", memberNames='" + memberNames + '\'' +
                    ", memberCount=" + memberCount +
                    ", memberLogo='" + memberLogo + '\'' +
                    '}';
        }
    }

    /**
     * Params are stored as given; null is not rejected here.
     */
    public static final InviteJoinChannelMethod build(InviteJoinChannelMethodParams params) {
        InviteJoinChannelMethod inviteJoinTeamMethod = new InviteJoinChannelMethod();
        inviteJoinTeamMethod.setParams(params);
        return inviteJoinTeamMethod;
    }
}
