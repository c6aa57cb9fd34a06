/*
 * Carries one speak-list change for a sub-channel, with the target uid, the acting examineUid and
 * an int operation flag that nothing here checks. RspSetUserSpeakable and RspSetUserSpeakableFault
 * repeat these fields and add result and reason.
 */
package com.garvato.core.jsonp.protocols.gamevoice;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.IEntJSONPProtocol;

/**
 * 设置用户是否在子频道白名单里面
 */
@DontProguardClass
public class ReqSetUserSpeakable implements IEntJSONPProtocol{
    public static final String JSONP_URI = "/mgvoice/setUserSpeakableReq";

    @Override
    public String getUri() {
        return JSONP_URI;
    }

    /**
     * 频道Id
     */
    public String channelId;

    /**
     * 子频道ID
     */
    public String subChannelId;

    /**
     * 被设置人UID
     */
    public long uid;

    /**
     * 用户ID
     */
    public long examineUid;

    /**
     * 设置操作
     */
    public int isSetAdmin;

}
