// Stand-in for the YY push SDK (com.yy.pushsvc.thirdparty): Umeng registration result; a token is
// handed to PushMgr as the non-system token.
package com.yy.pushsvc.thirdparty;

import com.umeng.message.IUmengRegisterCallback;
import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.util.PushLog;

public class PushUmengRegisterCallBack implements IUmengRegisterCallback {

    @Override
    public void onSuccess(String deviceToken) {
        PushLog.inst().log("PushUmengRegisterCallBack.onSuccess token=" + deviceToken);
        if (deviceToken != null) {
            PushMgr.getInstace().setUmengToken(deviceToken.getBytes());
        }
    }

    @Override
    public void onFailure(String code, String message) {
        PushLog.inst().log("PushUmengRegisterCallBack.onFailure " + code + ": " + message);
    }
}
