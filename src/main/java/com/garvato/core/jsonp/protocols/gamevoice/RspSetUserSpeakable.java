/*
 * Holds the reply to ReqSetUserSpeakable, with the same channel, sub-channel, uid, examineUid and
 * isSetAdmin fields plus a short result and a reason string.
 */
package com.garvato.core.jsonp.protocols.gamevoice;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.IEntJSONPProtocol;

/**
 * 设置用户是否在子频道白名单里面的回调
 */
@DontProguardClass
public class RspSetUserSpeakable implements IEntJSONPProtocol{
    /**
     * This path differs from that of RspSetUserSpeakableFault, which carries identical fields, so
     * the URI alone separates the two replies.
     */
    public static final String JSONP_URI = "/mgvoice/setUserSpeakableRsp";

    @Override
    public String getUri() {
        return JSONP_URI;
    }

    // 操作返回结果 0 成功,1 失败,2 已存在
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
