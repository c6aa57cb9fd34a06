/*
 * Init-environment message, tagged with EVENT_PUSH_INIT_ENV (13), that encodes platform, token,
 * device ID, device model and client version.
 */
package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class PushInitEnv extends Marshallable {
    public final byte PLATFM_ANDROID = 0;
    public byte mOsPlatfm;
    public byte[] mToken;
    public byte[] mDevId;
    public int mCliVer;
    public byte[] mDevMode;

    public PushInitEnv(byte[] token, byte[] deviceId, byte[] deviceMode, int cliVer) {
        // The type is set in the only constructor, so every instance carries code 13.
        super.setType(EventType.EVENT_PUSH_INIT_ENV);
        mOsPlatfm  = PLATFM_ANDROID;
        mToken = token;
        mCliVer = cliVer;
        mDevId = deviceId;
        mDevMode = deviceMode;
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        // Field order matches the nested sender class: platform byte, three byte arrays, then the
        // version int.
        pushByte(mOsPlatfm);
        pushBytes(mToken);
        pushBytes(mDevId);
        pushBytes(mDevMode);
        pushInt(mCliVer);

        return super.marshall();
    }
}
