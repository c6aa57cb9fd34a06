/*
 * Holds the splash ad response: a result code, a message, a page number and the ad itself in data,
 * which carries its image, link, timing and skip settings; both classes are Serializable.
 */
package com.yy.peiwan.splash.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class AdInfo implements Serializable {

    public int result; // 200: 成功
    /**
     * AdController skips the ad when this is null.
     */
    public AdBean data;
    public String msg; // 失败信息
    /**
     * AdController sets its first-page flag only when this equals 1, which lets an ad with no link
     * still be shown.
     */
    public int page;


    @Override
    public String toString() {
        return "AdInfo{" +
            "result=" + result +
            ", page=" + page +
            ", msg='" + msg + '\'' +
            ", data=" + data +
            '}';
    }


    @DontProguardClass
    public static class AdBean implements Serializable {
        public int id;
        /**
         * Parsed by AdController with the pattern yyyy-MM-dd HH:mm:ss; the ad stays valid up to
         * and including that instant.
         */
        public String startTime;
        public String endTime;
        public String image;
        public String link;
        // 是否显示下面的logo图
        public int isShowLogo;
        // 跳过时间(整数，单位是秒)
        public int  skip;
        // 闪屏开屏时间(整数，单位是秒)
        public int  splashTime;

        // 退出登录后广告是否可以重复展示
        public int  isLogin;

        /**
         * -1:  不强制跳过, 可以随时跳过 (默认值)
         * 0: 定时器(skip)结束后强制进入主页;
         * 1: 定时器(skip)结束后强制跳转到link,跳转结束后进入主页
         */
        public int  forceSkip;

        @Override
        public String toString() {
            return "AdBean{" +
                "id=" + id +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", image='" + image + '\'' +
                ", link='" + link + '\'' +
                ", isShowLogo=" + isShowLogo +
                ", skip=" + skip +
                ", splashTime=" + splashTime +
                ", isLogin=" + isLogin +
                 ", forceSkip=" + forceSkip +
                '}';
        }
    }

}
