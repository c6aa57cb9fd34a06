/*
 * Plain data holder for a created channel: ids, logo, name, online count, owner uid, closed flag
 * and creation time.
 */
package com.garvato.core.strategy.model;

import com.yy.mobile.util.DontProguardClass;

/**
 * 创建频道的信息
 */
@DontProguardClass
public class CreateChannelInfo {
    public String topSid;
    public String channelId;
    public String channelLogo;
    public String channelName;
    public int onlineUserNum;
    public long uid;
    public int isClose;
    public String createTime;
}
