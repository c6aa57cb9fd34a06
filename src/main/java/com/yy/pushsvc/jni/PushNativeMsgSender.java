/*
 * Holds a PushService reference and defines the byte layout of the init-environment message sent
 * to native code.
 */
package com.yy.pushsvc.jni;

import com.yy.pushsvc.Marshallable;
import com.yy.pushsvc.PushService;

public class PushNativeMsgSender {
    //Call service
    public PushService mContext;
    public PushNativeMsgSender(PushService context) {
        mContext = context;
    }

    /**
     * Builds a PushInitEnv from the caller's token, device ID, device model and client version.
     */
    public void InitEnv(byte[] token, byte[] deviceId, byte[] deviceMode, int cliVer){
        PushInitEnv msgInitEnv = new PushInitEnv(token, deviceId, deviceMode, cliVer);
    }
    /**
     * Encodes the same fields in the same order as msg.PushInitEnv, but never sets a message type.
     */
    public static class PushInitEnv extends Marshallable {
        /**
         * An instance constant of 0 that the constructor always copies into mOsPlatfm.
         */
        public final byte PLATFM_ANDROID = 0;
        public byte mOsPlatfm;
        public byte[] mToken;
        public byte[] mDevId;
        public int mCliVer;
        public byte[] mDevMode;

        public PushInitEnv(byte[] token, byte[] deviceId, byte[] deviceMode, int cliVer) {
            mOsPlatfm  = PLATFM_ANDROID;
            mToken = token;
            mCliVer = cliVer;
            mDevId = deviceId;
            mDevMode = deviceMode;
        }

        @Override
        public byte[] marshall() {
            marshallInit();
            // The wire order is platform byte, token, device ID, device model, then client
            // version, and a reader must consume fields in exactly this sequence.
            pushByte(mOsPlatfm);
            pushBytes(mToken);
            pushBytes(mDevId);
            pushBytes(mDevMode);
            pushInt(mCliVer);
            return super.marshall();
        }
    }
}
