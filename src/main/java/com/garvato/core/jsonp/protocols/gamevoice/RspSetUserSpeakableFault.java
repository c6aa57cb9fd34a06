/*
 * Holds a failure reply for a speak-list change, with the same fields as RspSetUserSpeakable under
 * a separate path, so only getUri tells the two replies apart.
 */
package com.garvato.core.jsonp.protocols.gamevoice;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.IEntJSONPProtocol;

@DontProguardClass
public class RspSetUserSpeakableFault implements IEntJSONPProtocol{
    public static final String JSONP_URI = "/mgvoice/setUserSpeakableFaultRsp";

    @Override
    public String getUri() {
        return JSONP_URI;
    }

    /**
     * Declared short like the success reply's result, so it can hold only codes within the short
     * range.
     */
    public short result;

    public String channelId;

    // 子频道ID
    public String subChannelId;

    /**
     * 被设置人UID
     */
    public long uid;

    /**
     * 设置人UID
     */
    public long examineUid;

    /**
     * 设置操作
     */
    public int isSetAdmin;

    /**
     * 操作失败显示信息
     */
    public String reason;
}
