/*
 * Login request, always tagged EVENT_LOGIN, whose strings are written as length-prefixed bytes.
 */
package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class PushLogin extends Marshallable {

    public boolean relogin;
    public String deviceID;
    public String tokenID;
    public int cliType;
    public int cliVer;
    public String verify;
    public String context;

    /**
     * Setting the type here covers both constructors, since the full constructor chains to this
     * one.
     */
    public PushLogin() {
        super();
        super.setType(EventType.EVENT_LOGIN);
    }

    public PushLogin(boolean relogin, String deviceID, String tokenID,
                     int cliType, int cliVer, String verify, String context) {
        this();

        this.relogin = relogin;
        this.deviceID = deviceID;
        this.tokenID = tokenID;
        this.cliType = cliType;
        this.cliVer = cliVer;
        this.verify = verify;
        this.context = context;
    }

    @Override
    public byte[] marshall() {
        marshallInit();

        // The field order is relogin, deviceID, tokenID, cliType, cliVer, verify, context. The
        // four strings use getBytes() with the platform default charset and must all be non-null.
        super.pushBool(relogin);
        super.pushBytes(deviceID.getBytes());
        super.pushBytes(tokenID.getBytes());
        super.pushInt(cliType);
        super.pushInt(cliVer);
        super.pushBytes(verify.getBytes());
        super.pushBytes(context.getBytes());

        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] buffer) {
    }
}
