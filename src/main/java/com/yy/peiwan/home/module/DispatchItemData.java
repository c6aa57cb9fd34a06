/*
 * One entry in the hall recommendation list: a channel with its owner uid, two channel ids, flag,
 * online count, cover image, channel and user names and channel type, fixed to uiType 3.
 */
package com.yy.peiwan.home.module;

import com.yy.mobile.util.DontProguardClass;

/**
 * 大厅推荐条目数据
 */

@DontProguardClass
public class DispatchItemData extends MainBaseData {
    /**
     * 频道用户uid
     */
    public long uid;

    public long channelId;

    public long channelCid;

    public int channelFlag;

    public int onlineNum;

    public String imgUrl;

    public String channelName;

    public String userName;


    public int channelType;

    /**
     * 冗余字段
     */
    public int type;

    /**
     * 显示位置标志
     */
    public int showPositon;

    /**
     * Items start at uiType 3 while their container DispatchData uses 1, so an entry and its
     * section are separate row types.
     */
    public DispatchItemData() {
        this.uiType = 3;
    }

    @Override
    public String toString() {
        return "DispatchItemData{" +
                "uid=" + uid +
                ", channelId=" + channelId +
                ", channalCid=" + channelCid +
                ", channelFlag=" + channelFlag +
                ", onlineNum=" + onlineNum +
                ", imgUrl='" + imgUrl + '\'' +
                ", channelName='" + channelName + '\'' +
                ", userName='" + userName + '\'' +
                ", channelType=" + channelType +
                ", type=" + type +
                '}';
    }
}
