/*
 * Carries a close-microphone request like ReqCloseMicrophone but under its own path, with plural
 * target fields.
 */
package com.garvato.core.jsonp.protocols.gamevoice;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.IEntJSONPProtocol;

/**
 * 关多人麦
 */
@DontProguardClass
public class ReqCloseMicrosphone implements IEntJSONPProtocol {

    public static final String JSONP_URI = "/mgvoice/closeAppMaisReq";

    @Override
    public String getUri() {
        return JSONP_URI;
    }

    public String adminUid;

    public String adminName;

    /**
     * This is one String, so any set of several ids must already be packed into it by the caller,
     * because nothing here splits or checks it.
     */
    public String beCloseUids;

    public String beCloseUnames;

    public String topSid;

    public String subSid;
}
