// Stand-in for the YY push SDK (com.yy.pushsvc): device id and token the push service works with.
package com.yy.pushsvc;

public class PushConfig {
    private static final PushConfig INSTANCE = new PushConfig();
    private final byte[] deviceID = new byte[0];
    private volatile byte[] token;

    public static PushConfig getPushConfig() {
        return INSTANCE;
    }

    public byte[] getDeviceID() {
        return deviceID;
    }

    public void setToken(byte[] token) {
        this.token = token;
    }

    public byte[] getToken() {
        return token;
    }
}
