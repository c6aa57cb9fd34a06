/*
 * Holds the fields of one close-microphone request aimed at a single user, and getUri always
 * returns the fixed path in JSONP_URI.
 */
package com.garvato.core.jsonp.protocols.gamevoice;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.IEntJSONPProtocol;

@DontProguardClass
public class ReqCloseMicrophone implements IEntJSONPProtocol {

    public static final String JSONP_URI = "/mgvoice/closeAppMaiReq";

    @Override
    public String getUri() {
        return JSONP_URI;
    }

    public String adminUid;

    public String adminName;

    /**
     * Holds a single user id as a String, while the sibling class ReqCloseMicrosphone uses plural
     * fields for several users.
     */
    public String beCloseUid;

    public String beCloseUname;

    public String topSid;

    public String subSid;

}
