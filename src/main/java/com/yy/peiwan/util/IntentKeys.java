/*
 * Shared string keys and codes for passing data between screens: extra names for Intent bundles,
 * request codes for activity results, and command strings. Sender and receiver must use the same
 * constant, since extras are looked up by exact, case-sensitive string.
 */
package com.yy.peiwan.util;

/**
 * @ClassName: IntentKeys
 * @Description: intent传递的key
 */
public class IntentKeys {
    public static final String EXTRA_CMD = "extra_cmd";
    public static final String EXTRA_BEAN = "extra_bean";
    public static final String EXTRA_LIST = "extra_list";
    public static final String EXTRA_MANAGER_LIST = "extra_manager_list";
    public static final String EXTRA_CATEGORY_LIST = "extra_category_list";
    public static final String EXTRA_CATEGORY = "extra_category";
    public static final String EXTRA_NEED_MONEY = "extra_need_money";
    public static final String EXTRA_PEI_INFO = "extra_pei_info";
    // 用户用户id
    public static final String EXTRA_UID = "extra_uid";
    // 用户技能id
    public static final String EXTRA_CATEGORY_ID = "extra_category_id";
    // 用户技能
    public static final String EXTRA_CATEGORY_NAME = "extra_category_name";
    // 用户优惠券码
    public static final String EXTRA_COUPON_ID = "extra_coupon_id";
    // 女神详情跳转传入的荣誉info
    public static final String EXTRA_HONOR_INFO = "extra_honor_info";
    // 登陆成功跳转携带的荣誉info
    public static final String EXTRA_HONOR_INFO_2 = "extra_honor_info";
    //  昵称
    public static final String EXTRA_NICK_NAME = "extra_nick_name";
    // 头像
    public static final String EXTRA_AVATAR_URL = "extra_avatar_url";
    /**
     * Its value uses a hyphen where the other keys use underscores, so a receiver must read it
     * through this constant.
     */
    public static final String EXTRA_DEFAULT_TEXT = "extra_default-text";
    // 标题
    public static final String EXTRA_TITLE = "extra_title";
    // 女神详情跳转筛选页是否获取数据
    public static final String EXTRA_FORCE_GET_DATA = "extra_force_get_data";
    // 性别
    public static final String EXTRA_SEX = "extra_sex";
    // 印象信息
    public static final String EXTRA_IMPRESS = "extra_impress";
    // 印象列表
    public static final String EXTRA_IMPRESS_LIST = "extra_impress_list";
    // 视频观看的位置
    public static final String EXTRA_VIDEO_POSITION = "EXTRA_VIDEO_POSITION";
    // 传用户类型  0：普通用户  1：劳模  2：左边
    public static final String EXTRA_USER_TYPE = "extra_user_type";

    /**
     * Upper-case value, unlike most keys here; EXTRA_OTHER_UFROM and EXTRA_STATISTIC_UFROM are
     * separate keys with their own values.
     */
    public static final String EXTRA_UFROM = "EXTRA_UFROM";

    public static final String EXTRA_OTHER_UFROM = "EXTRA_OTHER_UFROM";


    //extra_type
    public static final String KEY_EXTRA_TYPE = "KEY_EXTRA_TYPE";

    public static final String KEY_SHOW_BIND_PHONE = "KEY_SHOW_BIND_PHONE";

    /**
     *  传递URL用来做统计用
     */
    public static final String EXTRA_STATISTIC_UFROM = "EXTRA_STATISTIC_UFROM";

    /**
     *
     * =================================================================================
     *
     * request code
     */

    public static final int REQUEST_CODE_257 = 257;
    /**
     * Request codes 257 to 263 are distinct, so onActivityResult can tell which call returned.
     * They are positive, which startActivityForResult needs for a result to come back, and fit in
     * 16 bits, which the support library FragmentActivity requires.
     */
    public static final int REQUEST_CODE_258 = 258;
    public static final int REQUEST_CODE_259 = 259;
    public static final int REQUEST_CODE_260 = 260;
    public static final int REQUEST_CODE_261 = 261;
    public static final int REQUEST_CODE_262 = 262;
    public static final int REQUEST_CODE_263 = 263;

    /**
     * =======================================================================================================
     * web cmd 前台后台跳转传递的命令
     */

    public static final String CMD_FINISH = "cmd_finish";
    /**
     * Command values are compared as plain strings, so each must stay distinct from the others.
     */
    public static final String CMD_RESTORE_WEB = "cmd_restore_web";
    public static final String CMD_RESTORE_NATIVE = "cmd_restore_native";
    public static final String CMD_TO_CHANNEL_LIST = "cmd_to_channel_list";
    public static final String CMD_TO_MOMENT_TAB = "cmd_to_moment_tab";
}
