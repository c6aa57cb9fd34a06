/*
 * Holds a failure reply to close-microphone with the same fields and text form as
 * RspCloseMicrophone under its own path. Because of that, only getUri tells the two classes apart.
 */
package com.garvato.core.jsonp.protocols.gamevoice;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.IEntJSONPProtocol;

@DontProguardClass
public class RspCloseMicrophoneFault  implements IEntJSONPProtocol {

    public static final String JSONP_URI = "/mgvoice/closeAppMaiFaultRsp";

    @Override
    public String getUri() {
        return JSONP_URI;
    }

    /**
     *           <!-- 0:房主关麦,1:管理关麦,2:有人被关麦 -->
     */
    public short result;

    public String adminUid;

    public String adminName;

    public String beCloseUid;

    public String beCloseUname;

    /**
     * As in RspCloseMicrophone, subSid is a long while topSid is a String, and an unset subSid
     * stays 0.
     */
    public long subSid;
    public String topSid;

    public String msg ;

    @Override
    public String toString() {
        // subSid is left out of the text. With every field unset it reads result：0topSid：null
        // adminName：null adminUid： null beCloseUid：null beCloseUname： null msg：null.
        return "result：" + result +
                "topSid：" + topSid +
                " adminName：" + adminName +
                " adminUid： " + adminUid +
                " beCloseUid：" + beCloseUid +
                " beCloseUname： " + beCloseUname +
                " msg：" + msg;
    }
}
