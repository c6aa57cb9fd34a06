// Stand-in for the YY push SDK (com.yy.pushsvc.thirdparty): OPPO registration result; a register
// id is handed to PushMgr as the vendor token.
package com.yy.pushsvc.thirdparty;

import com.coloros.mcssdk.callback.PushCallback;
import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.util.PushLog;

public class PushOppoRegisterCallBack implements PushCallback {

    @Override
    public void onRegister(int responseCode, String registerId) {
        PushLog.inst().log("PushOppoRegisterCallBack.onRegister code=" + responseCode + ", id=" + registerId);
        if (responseCode == 0 && registerId != null) {
            PushMgr.getInstace().setThirdPartyToken(registerId.getBytes());
        }
    }
}
