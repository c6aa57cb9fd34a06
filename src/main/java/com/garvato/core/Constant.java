/*
 * Shared constants: a banner interval, database query ids, and string keys for saved switches and
 * first-use flags.
 */
package com.garvato.core;

/**
 * @ClassName Constant.java
 * @Description 常量定义
 */

public class Constant {

    /**
     * Milliseconds: 5 * 1000 gives 5000, that is five seconds.
     */
    public static final int BANNER_INTERNAL = 5 * 1000;

    /**
     * The two query ids must stay distinct, 1 and 2.
     */
    public static final int DB_QUERY_ID_MSGS = 1;
    public static final int DB_QUERY_ID_SOCIATYS = 2;

    /**
     * Key name for notice settings; the switch keys below hold the individual voice and vibrate
     * settings.
     */
    public static final String NOTICE_SETTINGS = "notice_settings";

    /**
     * 保存语音开关
     */
    public static final String VOICE_SWITCH = "voice_switch";

    /**
     * 保存震动开关
     */
    public static final String VIBRATE_SWITCH = "vibrate_switch";

    /**
     * 保存应用内语音开关
     */
    public static final String INNER_VOICE_SWITCH = "inner_voice_switch";

    /**
     * 保存应用内震动开关
     */
    public static final String INNER_VIBRATE_SWITCH = "inner_vibrate_switch";

    /**
     * 判断是否是第一次使用
     */
    public static String SPLASH_FIRST_USE = "splash_first_use";

    /**
     * 判断进入频道主页是否是第一次点击
     */
    public static String FIRST_ENTER_CHANNEL_FRAGMENT = "first_enter_channel_fragment";

    /**
     * 判断进入我的界面是否是第一次点击
     */
    public static String FIRST_ENTER_USER_FRAGMENT = "first_enter_user_fragment";

    /**
     * 判断进入设置界面是否是第一次点击
     */
    public static String FIRST_ENTER_SETTING = "first_enter_setting";
}
