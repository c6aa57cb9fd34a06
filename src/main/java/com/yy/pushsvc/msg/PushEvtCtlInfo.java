/*
 * Carries control info as a client version, a string map whose keys include the names below, and a
 * force flag. marshall and unmarshall use the same order: version, map, flag.
 */
package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

import java.util.Map;

public class PushEvtCtlInfo extends Marshallable {
    public static final String PUSH_CTL_INFO_STOP = "StopProc";
    public static final String PUSH_CTL_INFO_FORCE_ChANNEL = "ForceChannel";
    public static final String PUSH_CTL_INFO_NO_CRASHREPORT = "NoCrashreport";
    public static final String PUSH_CTL_INFO_USE_THIRD_PARTY_PUSH = "UseThirdPartyPush";
    public static final String PUSH_CTL_INFO_NOT_RESTART = "NotRestart"; // 不响应重启信息
    public static final String PUSH_CTL_INFO_AUTO_UPLOAD_LOG = "AutoUploadLog";
    public static final String PUSH_CTL_INFO_REPORT_STATES_INTERVAL = "ReportStatesInterval";

    public long mCliVersion;
    public Map<String, String> mCtlInfos;
    /**
     * Read last, after the map.
     */
    public boolean mForce;//是否是强制要求的版本更新

    @Override
    public byte[] marshall() {
        marshallInit();
        pushInt64(mCliVersion);
        // Writes the map with only String.class, while unmarshall reads it with a key and a value
        // type.
        pushMap(mCtlInfos, String.class);
        pushBool(mForce);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] buffer) {
        super.unmarshall(buffer);
        mCliVersion = popInt64();
        mCtlInfos = popMap(String.class, String.class);
        mForce = popBool();
    }
}
