/*
 * Holds shared string keys for Intent extras and integer activity codes, so that the side that
 * puts a value and the side that reads it use the same constant. Keys are matched as exact,
 * case-sensitive strings, so two constants with equal text name the same extra and differently
 * cased texts name different ones.
 */
package com.yy.peiwan.util;

/**
 * 一些常用的Extra放这里
 */
public class IntentExtras {

    /**
     * activity回流码
     */
    public static final int ACTIVITY_CODE_257 = 257;
    /**
     * These codes run on one by one from 257, and each one differs from the rest; a result can be
     * matched to the launch that asked for it only while its code is not shared.
     */
    public static final int ACTIVITY_CODE_258 = 258;
    public static final int ACTIVITY_CODE_259 = 259;
    public static final int ACTIVITY_CODE_260 = 260;
    public static final int ACTIVITY_CODE_261 = 261;
    public static final int ACTIVITY_CODE_262 = 262;

    /**
     * This value is upper case with a KEY_ prefix, unlike most keys here, so it must be spelled
     * exactly as given to match.
     */
    public static final String EXTRA_TYPE_KEY = "KEY_EXTRA_TYPE";

    /**
     * This key differs from the one held by UFROM, so the two are separate extras in the same
     * Intent.
     */
    public static final String OTHER_UFROM = "EXTRA_OTHER_UFROM";

    public static final String BEAN = "extra_bean";

    /**
     * 数据列表
     */
    public static final String LIST = "extra_list";


    public static final String MANAGER_LIST = "extra_manager_list";

    public static final String CATEGORY_LIST = "extra_category_list";

    public static final String CATEGORY = "extra_category";
    /**
     * 需要花费的银两
     */
    public static final String NEED_MONEY = "extra_need_money";
    /**
     * 陪玩详情bean实体类
     */
    public static final String PEI_INFO = "extra_pei_info";


    /**
     * uid
     * */
    public static final String UID = "extra_uid";

    /**
     * 玩派分类ID
     * */
    public static final String CATEGORY_ID = "extra_category_id";

    /**
     * 玩派分类名字
     * */
    public static final String CATEGORY_NAME = "extra_category_name";

    /**
     * 优惠券id
     * */
    public static final String COUPON_ID = "extra_coupon_id";
    /**
     * 荣誉信息
     * */
    public static final String HONOR_INFO = "extra_honor_info";
    /**
     * This has the same text as HONOR_INFO, so both constants name one extra, and a value put
     * under either is read back under the other.
     */
    public static final String HONOR_INFO_ALT = "extra_honor_info";

    /**
     * 昵称
     * */
    public static final String NICK_NAME = "extra_nick_name";

    /**
     * 头像
     * */
    public static final String AVATAR_URL = "extra_avatar_url";

    /**
     * 默认文字
     * */
    public static final String DEFAULT_TEXT = "extra_default-text";

    /**
     * 标题
     * */
    public static final String TITLE = "extra_title";

    /**
     * 强制获取数据
     * */
    public static final String FORCE_GET_DATA = "extra_force_get_data";

    /**
     * 性别
     * */
    public static final String SEX = "extra_sex";


    /**
     * One key holds a single impression and the next holds a list of them, so the two keys do not
     * clash.
     */
    public static final String IMPRESS = "extra_impress";

    public static final String IMPRESS_LIST = "extra_impress_list";

    /**
     * 视频界面播放到的位置
     * */
    public static final String VIDEO_POSITION = "EXTRA_VIDEO_POSITION";


    /**
     * 玩家请求的类型
     * */
    public static final String USER_TYPE = "extra_user_type";


    /**
     * Its text differs from the one held by OTHER_UFROM, so setting one leaves the other unset.
     */
    public static final String UFROM = "EXTRA_UFROM";

    /**
     * This key and the three CMD_ strings that follow are separate constants whose texts do not
     * overlap.
     */
    public static final String EXTRA_CMD = "extra_cmd";
    /**
     *	Action：结束当前 Activity
     **/
    public static final String CMD_FINISH = "cmd_finish";
    /**
     * 恢复到前一个 web 页面
     */
    public static final String CMD_RESTORE_WEB = "cmd_restore_web";
    /**
     * 恢复到前一个 native  页面
     */
    public static final String CMD_RESTORE_NATIVE = "cmd_restore_native";

}
