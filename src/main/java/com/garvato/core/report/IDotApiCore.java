/*
 * Contract for analytics reporting: a table of int event codes and one method that sends a code,
 * which DotApiCoreImpl passes as the upCode request parameter.
 */
package com.garvato.core.report;

import com.garvato.core.IBaseCore;

/**
 * 日志上报api打点
 */
public interface IDotApiCore extends IBaseCore {

    /**
     * Interface fields are implicitly public static final, so these modifiers change nothing. All
     * codes here are distinct six-digit values, and names sharing a prefix mostly share leading
     * digits, e.g. the share variants 150102 to 150105 under DOT_CHANNEL_SHARE 150100.
     */
    public final static int DOT_CHANNEL_TOP = 110000;
    public final static int DOT_CHANNEL_RECENTLY = 120000;
    public final static int DOT_CHANNEL_SEARCH_ENTER = 130100;
    public final static int DOT_CHANNEL_SEARCH_RESULT = 130200;
    public final static int DOT_CHANNEL_CHILD = 140100;
    public final static int DOT_CHANNEL_CHILD_CHANGE = 140200;
    public final static int DOT_CHANNEL_CHILD_MSG = 140300;
    /**
     * Declaration order is not numeric (COLLECT 150200 comes before SHARE 150100), so check new
     * codes for collisions by value, not by position.
     */
    public final static int DOT_CHANNEL_COLLECT = 150200;
    public final static int DOT_CHANNEL_SHARE = 150100;
    public final static int DOT_CHANNEL_EXIT = 150500;
    public final static int DOT_CHANNEL_TEAM = 150300;
    public final static int DOT_CHANNEL_SETTING = 150400;
    public final static int DOT_CHANNEL_SHARE_WECHAT = 150102;
    public final static int DOT_CHANNEL_SHARE_WECHAT_CIRCLE = 150103;
    public final static int DOT_CHANNEL_SHARE_QQ = 150104;
    public final static int DOT_CHANNEL_SHARE_QZONE = 150105;
    public final static int DOT_USER_COLLECT = 160000;
    /**
     * From here the modifiers are written as static final; both forms mean the same.
     */
    public static final int DOT_MAIN_USER_COLLECT = 160100;
    public static final int DOT_USER_OWN = 170000;
    public static final int DOT_USER_SETTING = 180000;
    public static final int DOT_USER_SETTING_JOINNOTIFY = 180100;
    public static final int DOT_USER_SETTING_CLOSEMIC = 180200;
    public static final int DOT_USER_SETTING_ALWAYS_SHOW = 180300;
    public static final int DOT_USER_SETTING_CHANNEL_ALWAYS_SHOW = 180400;
    public static final int DOT_MSG_JOINGROUP = 190000;
    public static final int DOT_MSG_JOINGROUP_RESULT = 190100;
    public static final int DOT_MSG_JOINGROUP_APPLY = 190200;
    public static final int DOT_MSG_ADDFRIEND = 200000;
    public static final int DOT_MSG_ADDFRIEND_RESULT = 200100;
    public static final int DOT_MSG_ADDFRIEND_CHANNEL = 200200;
    public static final int DOT_MSG_ADDFRIEND_APPLY = 200300;
    public static final int DOT_MSG_JOINTEAM = 210000;
    public static final int DOT_MSG_JOINTEAM_BTN = 210100;
    public static final int DOT_MSG_CREATE_CHANNEL = 220000;
    public static final int DOT_MSG_LIST = 230000;
    public static final int DOT_MSG_LIST_DELETE = 230100;
    /**
     * The 250xxx codes are declared before the 240xxx group.
     */
    public static final int DOT_SOCIATY = 250100;//全部协会
    public static final int DOT_USER_CENTER = 250200;//个人中心展现
    public static final int DOT_GROUP_MSG = 240100;//群聊天界面
    public static final int DOT_GROUP_SETTING = 240200;//群设置界面展现
    /**
     * These values extend DOT_GROUP_SETTING 240200 one step at a time, from 240201 to 240206.
     */
    public static final int DOT_GROUP_SETTING_IMG = 240201;
    public static final int DOT_GROUP_SETTING_NAME = 240202;
    public static final int DOT_GROUP_SETTING_AUTH = 240203;
    public static final int DOT_GROUP_SETTING_TOP = 240204;
    public static final int DOT_GROUP_SETTING_TROUBLE = 240205;
    public static final int DOT_GROUP_SETTING_JOINTEAM = 240206;
    public static final int DOT_GROUP_OP = 240300;//群主管理界面展现
    public static final int DOT_GROUP_OP_SETTING = 240301;
    public static final int DOT_GROUP_JOINTEAM = 240400;//群内加入房间界面展现
    public static final int DOT_GROUP_FRIEND_TEAM = 240500;
    public static final int DOT_GROUP_VOICE = 240600;//语音频道
    public static final int DOT_FRIEND_VOICE = 240700;

    public static final int DOT_VOICEBALL_CLICK = 260100;//大点点点击
    public static final int DOT_VOICEBALL_LONGCLICK = 260200;
    /**
     * Voice ball actions run from 260301 to 260306, with no 260300 code of their own.
     */
    public static final int DOT_VOICEBALL_CHANGE_CHANNEL = 260301;
    public static final int DOT_VOICEBALL_OP_MIC = 260302;
    public static final int DOT_VOICEBALL_OP_MUTE = 260303;
    public static final int DOT_VOICEBALL_CHANNEL = 260304;
    public static final int DOT_VOICEBALL_CHANNEL_CHILD_CHANNEL = 260305;
    public static final int DOT_VOICEBALL_SEND_TEXT = 260306;

    //正常启动记录
    public static final int DOT_NORMAL_START = 280100;
    public static final int DOT_NORMAL_EXIT = 280200;

    //发送基础打点数据
    public void reportBaseData(int upCode);
}
