/*
 * Holds the numeric URIs that tag each message kind of one service. Each value is a message code
 * in bits 8 and up, ORed with the service id UINFO_SVID in the low byte. Requests and responses
 * mostly come in pairs whose codes differ by 0x100, while broadcasts stand alone. Message classes
 * pass one of these values to their PwJSONRequest or PwJSONResponse base constructor, so each
 * class's URI comes from here. All fields are set during class initialization, in declaration
 * order.
 */
package com.garvato.core.ent.peiwan.protocols;

public class UriConstants {

    /**
     * Service id shared by every URI below. Each message code has a zero low byte, so ORing acts
     * like adding it: 0x0500 | 0x03 = 0x0503. It must stay declared first, because the
     * initializers below name it directly and a forward reference in a static initializer does not
     * compile.
     */
    public static long UINFO_SVID = 0x03;

    /**
     * Worked pair: the request is 0x0100 | 0x03 = 0x0103 (259) and the response is 0x0200 | 0x03 =
     * 0x0203 (515), so the response code is the request code plus 0x100.
     */
    public static long USER_HEARTBEAT_REQ = 0x0100 | UINFO_SVID;
    public static long USER_HEARTBEAT_RESP = 0x0200 | UINFO_SVID;

    public static long TIME_ADJUST_REQ = 0x0300 | UINFO_SVID;
    public static long TIME_ADJUST_RESP = 0x0400 | UINFO_SVID;

    public static long USER_ON_MAI_REQ = 0x0500 | UINFO_SVID;
    public static long USER_ON_MAI_RESP = 0x0600 | UINFO_SVID;

    public static long USER_DOWN_MAI_REQ = 0x0700 | UINFO_SVID;
    public static long USER_DOWN_MAI_RESP = 0x0800 | UINFO_SVID;

    /**
     * Channel enter (0x0903) and exit (0x0b03) have no response constants here, and 0x0a00 is not
     * given a name.
     */
    public static long USER_ENTER_CHANNEL_REQ = 0x0900 | UINFO_SVID;

    public static long USER_EXIT_CHANNEL_REQ = 0x0b00 | UINFO_SVID;

    public static long SYNC_ONMIC_USERS_REQ = 0x0c00 | UINFO_SVID;
    public static long SYNC_ONMIC_USERS_RESP = 0x0d00 | UINFO_SVID;

    public static long GET_ONMIC_USERS_REQ = 0x0e00 | UINFO_SVID;
    public static long GET_ONMIC_USERS_RESP = 0x0f00 | UINFO_SVID;

    public static long CREATE_RECEPTION_ORDER_REQ = 0x6500 | UINFO_SVID;
    public static long CREATE_RECEPTION_ORDER_RESP = 0x6600 | UINFO_SVID;

    public static long QUERY_ACCT_BALANCE_REQ = 0x6700 | UINFO_SVID;
    public static long QUERY_ACCT_BALANCE_RESP = 0x6800 | UINFO_SVID;

    public static long GET_RECHARGE_PAY_URL_REQ = 0x6900 | UINFO_SVID;
    public static long GET_RECHARGE_PAY_URL_RESP = 0x6a00 | UINFO_SVID;

    /**
     * A response with no matching request constant; 0x6b00, one step below, is not assigned.
     */
    public static long RECHARGE_CALLBACK_RESP = 0x6c00 | UINFO_SVID;

    public static long QUERY_ORDER_REQ = 0x6d00 | UINFO_SVID;
    public static long QUERY_ORDER_RESP = 0x6e00 | UINFO_SVID;

    public static long PAY_ORDER_REQ = 0x6f00 | UINFO_SVID;
    public static long PAY_ORDER_RESP = 0x7000 | UINFO_SVID;

    public static long CONFIRM_ORDER_REQ = 0x7100 | UINFO_SVID;
    public static long CONFIRM_ORDER_RESP = 0x7200 | UINFO_SVID;
    

    public static long QUERY_CATEGORY_REQ = 0x7300 | UINFO_SVID;
    public static long QUERY_CATEGORY_RESP = 0x7400 | UINFO_SVID;

    public static long CREATE_ORDER_REQ = 0x7500 | UINFO_SVID;
    public static long CREATE_ORDER_RESP = 0x7600 | UINFO_SVID;

    public static long SUBMIT_RECHARGE_REQ = 0x7700 | UINFO_SVID;
    public static long SUBMIT_RECHARGE_RESP = 0x7800 | UINFO_SVID;
    
    /**
     * Broadcast URI 0x7903, with no request or response partner.
     */
    public static long SYS_ORDER_NOTIFICATION_BROADCAST = 0x7900 | UINFO_SVID;

    public static long QUERY_USER_STATUS_REQ = 0xc900 | UINFO_SVID;
    public static long QUERY_USER_STATUS_RESP = 0xca00 | UINFO_SVID;

    
    public static long GET_SHOW_RESOURCE_REQ = 0xcb00 | UINFO_SVID;
    public static long GET_SHOW_RESOURCE_RESP = 0xcc00 | UINFO_SVID;
    
    public static long GET_CLERK_SEATS_REQ = 0xcd00 | UINFO_SVID;
    public static long GET_CLERK_SEATS_RESP = 0xce00 | UINFO_SVID;
  
    public static long GET_RANKING_REQ = 0xcf00 | UINFO_SVID;
    public static long GET_RANKING_RESP = 0xd000 | UINFO_SVID;
    
    public static long GET_AUDITION_SEATS_REQ = 0xd100 | UINFO_SVID;
    public static long GET_AUDITION_SEATS_RESP = 0xd200 | UINFO_SVID;
    
    //查用户信息
    public static long QUERY_USER_INFO_REQ = 0xd300 | UINFO_SVID;
    public static long QUERY_USER_INFO_RESP = 0xd400 | UINFO_SVID;

    public static long SYS_NOTIFICATION_BROADCAST = 0xd600 | UINFO_SVID;
 
    
    //更新试音台
    public static long SET_AUDITION_SEATS_REQ = 0xd700 | UINFO_SVID;
    public static long SET_AUDITION_SEATS_RESP = 0xd800 | UINFO_SVID;
     

    
    
    //查询试音台状态
    public static long QUERY_AUDITION_STATE_REQ = 0xd900 | UINFO_SVID;
    public static long QUERY_AUDITION_STATE_RESP = 0xda00 | UINFO_SVID;
    
    //查询用户当前陪玩频道状态
    public static long QUERY_CHANNEL_REQ = 0xdb00 | UINFO_SVID;
    public static long QUERY_CHANNEL_RESP = 0xdc00 | UINFO_SVID;   
    
    //设置麦上用户的boss状态
    public static long SET_BOSS_REQ = 0xdd00 | UINFO_SVID;
    public static long SET_BOSS_RESP = 0xde00 | UINFO_SVID;   
    
    //发起指名订单候查询状态
    public static long QUERY_WISHED_ORDER_STATUS_REQ = 0xdf00 | UINFO_SVID;
    public static long QUERY_WISHED_ORDER_STATUS_RESP = 0xe000 | UINFO_SVID; 
    
    
    //推送试音台有用户下麦广播
    public static long AUDITION_USER_STATUS_BROADCAST = 0xe100 | UINFO_SVID;
  
    //推送试音台全量广播
    public static long AUDITION_SEATS_BROADCAST = 0xe200 | UINFO_SVID;
 
    //查询试音台排队用户
    public static long GET_WAITING_AUDITION_REQ = 0xe300 | UINFO_SVID;
    public static long GET_WAITING_AUDITION_RESP = 0xe400 | UINFO_SVID;    
    
    /**
     *---------------主播入驻-----------------------------------------------------
    */
    //查询主播分类
    public static long QUERY_CATEGORY_LIST_REQ = 0x7d00 | UINFO_SVID;
    /**
     * Codes in this block run from 0x7d00 to 0x8e00, continuing the 0x7xxx range above rather than
     * following the 0xe400 that precedes them in the file.
     */
    public static long QUERY_CATEGORY_LIST_RESP = 0x7e00 | UINFO_SVID;
    
    //通过分类ID查询主播信息
    public static long QUERY_PEIPEI_INFO_BY_CATEGORYID_REQ = 0x7f00 | UINFO_SVID;    
    public static long QUERY_PEIPEI_INFO_BY_CATEGORYID_RESP = 0x8000 | UINFO_SVID;
    
    //查询主页信息
    public static long QUERY_MAIN_PAGE_REQ = 0x8100 | UINFO_SVID;
    public static long QUERY_MAIN_PAGE_RESP = 0x8200 | UINFO_SVID;
    
    //通过UID查询主播分类
    public static final long QUERY_PEIPEI_CATEGORY_BY_UID_REQ = 0x8300 | UINFO_SVID;
    /**
     * Unlike most fields here these are final, but UINFO_SVID is not final, so the initializer is
     * not a constant expression and they still cannot serve as switch case labels.
     */
    public static final long QUERY_PEIPEI_CATEGORY_BY_UID_RESP = 0x8400 | UINFO_SVID;
    
    //通过关键字查找陪玩
    public static final long QUERY_PEIPEI_BY_KEYWORD_REQ = 0x8500 | UINFO_SVID;
    public static final long QUERY_PEIPEI_BY_KEYWORD_RESP = 0x8600 | UINFO_SVID;
    
    //通过UID查找陪玩信息
    public static final long GET_PEIPEI_INFO_BY_UID_REQ = 0x8700 | UINFO_SVID;
    public static final long GET_PEIPEI_INFO_BY_UID_RESP = 0x8800 | UINFO_SVID;
    
    
    //通过UID查询他的身份（主播或者普通用户）
    public static final long GET_USER_TYPE_BY_UIDS_REQ = 0x8900 | UINFO_SVID;
    public static final long GET_USER_TYPE_BY_UIDS_RESP = 0x8a00 | UINFO_SVID;
    
    //查询主播经典交易
    public static final long QUERY_PEIPEI_TRANSACTIONS_REQ = 0x8b00 | UINFO_SVID;
    public static final long QUERY_PEIPEI_TRANSACTIONS_RESP = 0x8c00 | UINFO_SVID;
    
    
    //修改主播数据
    public static final long SET_PEIPEI_CATEGORY_INFO_REQ = 0x8d00 | UINFO_SVID;
    public static final long SET_PEIPEI_CATEGORY_INFO_RESP = 0x8e00 | UINFO_SVID;
    
    
    
    
    /**
     * ---------------obs----------------------------------------
     */
    public static long GET_BS2_TOKENMSG_REQ = 0x12d00 | UINFO_SVID;
    /**
     * The message part 0x12d needs more than eight bits, which makes this pair (0x12d03 and
     * 0x12e03) the only values above 0xffff.
     */
    public static long GET_BS2_TOKENMSG_RESP = 0x12e00 | UINFO_SVID;

    
    
    
    /**
     * These two, 0xf503 and 0xf603, and the broadcast after them at 0xf703 are declared out of
     * numeric order.
     */
    public static long GET_MIC_LIST_USER_INFO_REQ = 0xf500 | UINFO_SVID;
    public static long GET_MIC_LIST_USER_INFO_RESP = 0xf600 | UINFO_SVID;
    
    //广播用户的基础属性
    public static long MIC_LIST_USER_INFO_BROADCAST = 0xf700 | UINFO_SVID;
    
    //获取接口的版本
    public static long GET_SERVICE_VERSION_REQ = 0x9300 | UINFO_SVID;
    /**
     * Declared last, yet numerically between 0x8e00 and 0xc900; nothing in this class rejects
     * duplicate values, so a new code must be checked against every field, not just its neighbors.
     */
    public static long GET_SERVICE_VERSION_RESP = 0x9400 | UINFO_SVID;
}
