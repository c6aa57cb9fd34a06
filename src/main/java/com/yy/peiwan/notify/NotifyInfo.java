package com.yy.peiwan.notify;

import java.io.Serializable;

/**
 * @Description: 推送内容类
 *
 */
public class NotifyInfo implements Serializable {

    /**
     * Must stay fixed: YYAppReceiver reads instances back from a Serializable intent extra, and a
     * changed value makes payloads written with the old one fail to read.
     */
    private static final long serialVersionUID = -4841596281548157467L;
    /**
     * YYAppReceiver treats any type above 3 as an invalid push, so MSG_GREET is always rejected
     * there.
     */
    public static final int MSG_LIVE = 0;
    public static final int MSG_OFFICIAL = 1;
    public static final int MSG_GREET_GROUP = 2;
    public static final int MSG_STRANGER = 3;
    public static final int MSG_GREET = 4;
    /**
     * YYAppReceiver checks imtype against this same literal; a non-empty imtype with any other
     * value marks the push invalid.
     */
    public static final String MSG_IM_TYPE = "yy3_0";

    public static final int SKIP_CHANNEL = 0;
    public static final int SKIP_WEB = 1;

    public static final int TOOLTIP_HIDE = 0;
    public static final int TOOLTIP_SHOW = 1;


    /**
     * -1 marks an unset type or skiptype.
     */
    public int type = -1;// 内容类型
    public int skiptype = -1;//跳转类型
    public String pushtext;// 推送文本
    public String starttime;// 开始时间
    public boolean isCombine;//是否组合消息推送
    public int count = 0;//显示数量
    public int notifyShowType;//showType
    public long topchid;
    public long subchid;
    public long anchorid;
    public String anchornick;
    public String photourl;
    public String imtype;
    public String skiplink;
    public String link;
    public int tooltip;
    public int showDuration;
    public int module;
    public String largeThumbUrl;
    public long pushId;


    public String pushTitle;
    public int layout;
    public boolean pushFromThird;

    @Override
    public String toString() {
        return "NotifyInfo{" +
                "type=" + type +
                ", skiptype=" + skiptype +
                ", pushtext='" + pushtext + '\'' +
                ", starttime='" + starttime + '\'' +
                ", isCombine=" + isCombine +
                ", count=" + count +
                ", notifyShowType=" + notifyShowType +
                ", topchid=" + topchid +
                ", subchid=" + subchid +
                ", anchorid=" + anchorid +
                ", anchornick='" + anchornick + '\'' +
                ", photourl='" + photourl + '\'' +
                ", imtype='" + imtype + '\'' +
                ", skiplink='" + skiplink + '\'' +
                ", link='" + link + '\'' +
                ", tooltip=" + tooltip +
                ", showDuration=" + showDuration +
                ", module=" + module +
                ", largeThumbUrl='" + largeThumbUrl + '\'' +
                ", pushId=" + pushId +
                ", pushTitle='" + pushTitle + '\'' +
                ", layout=" + layout +
                ", pushFromThird=" + pushFromThird +
                '}';
    }
}
