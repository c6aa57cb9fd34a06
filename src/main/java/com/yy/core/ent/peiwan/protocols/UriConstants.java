package com.yy.core.ent.peiwan.protocols;

/**
 * The message URIs of the service: those of the program's table, plus the boss waiting list and
 * the big bs2 token, which this version adds. Their codes follow the last one of the table.
 */
public class UriConstants extends com.garvato.core.ent.peiwan.protocols.UriConstants {

    /** No code: the requests of this version whose code the tree does not give. */
    public static final long UNKNOWN_REQ = 0;

    public static long QUERY_WAITING_BOSS_LIST_RESP = 0x13000 | UINFO_SVID;

    public static long ADD_BOSS_TO_WAITING_LIST_RESP = 0x13200 | UINFO_SVID;

    public static long REMOVE_BOSS_FROM_WAITING_LIST_RESP = 0x13400 | UINFO_SVID;

    public static long BOSS_WAITING_LIST_CHANGE_BROADCAST = 0x13500 | UINFO_SVID;

    public static long GET_BIGBS2_TOKENMSG_RESP = 0x13700 | UINFO_SVID;

    /*
     * The speed order service of this version (boss places, companions rob, both follow the
     * order's states) and the order list of the message center. Their codes follow the ones
     * above; each answer is its request plus 0x0100.
     */
    public static long SO_GAME_LIST_REQ = 0x13800 | UINFO_SVID;
    public static long SO_GAME_LIST_RESP = 0x13900 | UINFO_SVID;

    public static long SO_ROB_AMOUNT_REQ = 0x13a00 | UINFO_SVID;
    public static long SO_ROB_AMOUNT_RESP = 0x13b00 | UINFO_SVID;

    public static long SO_SUBMIT_ORDER_REQ = 0x13c00 | UINFO_SVID;
    public static long SO_SUBMIT_ORDER_RESP = 0x13d00 | UINFO_SVID;

    public static long SO_WAITING_ORDER_REQ = 0x13e00 | UINFO_SVID;
    public static long SO_WAITING_ORDER_RESP = 0x13f00 | UINFO_SVID;

    public static long SO_ORDER_STATUS_REQ = 0x14000 | UINFO_SVID;
    public static long SO_ORDER_STATUS_RESP = 0x14100 | UINFO_SVID;

    public static long SO_CANCEL_ORDER_REQ = 0x14200 | UINFO_SVID;
    public static long SO_CANCEL_ORDER_RESP = 0x14300 | UINFO_SVID;

    public static long SO_START_SERVICE_REQ = 0x14400 | UINFO_SVID;
    public static long SO_START_SERVICE_RESP = 0x14500 | UINFO_SVID;

    public static long SO_END_SERVICE_REQ = 0x14600 | UINFO_SVID;
    public static long SO_END_SERVICE_RESP = 0x14700 | UINFO_SVID;

    public static long SO_SURE_SERVICE_REQ = 0x14800 | UINFO_SVID;
    public static long SO_SURE_SERVICE_RESP = 0x14900 | UINFO_SVID;

    public static long SO_RECENTLY_ORDER_REQ = 0x14a00 | UINFO_SVID;
    public static long SO_RECENTLY_ORDER_RESP = 0x14b00 | UINFO_SVID;

    public static long SO_AVAILABLE_ORDERS_REQ = 0x14c00 | UINFO_SVID;
    public static long SO_AVAILABLE_ORDERS_RESP = 0x14d00 | UINFO_SVID;

    public static long SO_ROB_ORDER_REQ = 0x14e00 | UINFO_SVID;
    public static long SO_ROB_ORDER_RESP = 0x14f00 | UINFO_SVID;

    public static long SO_ORDER_LIST_REQ = 0x15000 | UINFO_SVID;
    public static long SO_ORDER_LIST_RESP = 0x15100 | UINFO_SVID;

    public static long SO_STOP_MATCH_REQ = 0x15200 | UINFO_SVID;
    public static long SO_STOP_MATCH_RESP = 0x15300 | UINFO_SVID;

    public static long SO_APPRAISE_REQ = 0x15400 | UINFO_SVID;
    public static long SO_APPRAISE_RESP = 0x15500 | UINFO_SVID;

    /* The message center: its lists, the switches of the rob and dispatch pushes, signing. */
    public static long MC_MSG_LIST_REQ = 0x15600 | UINFO_SVID;
    public static long MC_MSG_LIST_RESP = 0x15700 | UINFO_SVID;

    public static long MC_QUERY_SWITCH_REQ = 0x15800 | UINFO_SVID;
    public static long MC_QUERY_SWITCH_RESP = 0x15900 | UINFO_SVID;

    public static long MC_SET_SWITCH_REQ = 0x15a00 | UINFO_SVID;
    public static long MC_SET_SWITCH_RESP = 0x15b00 | UINFO_SVID;

    public static long MC_DEAL_SIGN_REQ = 0x15c00 | UINFO_SVID;
    public static long MC_DEAL_SIGN_RESP = 0x15d00 | UINFO_SVID;

    public static long MC_QUERY_CHAT_PUSH_REQ = 0x15e00 | UINFO_SVID;
    public static long MC_QUERY_CHAT_PUSH_RESP = 0x15f00 | UINFO_SVID;

    public static long MC_SET_CHAT_PUSH_REQ = 0x16000 | UINFO_SVID;
    public static long MC_SET_CHAT_PUSH_RESP = 0x16100 | UINFO_SVID;

    /* Profiles: the header (nick, avatar), the person's info, skills, hobbies, reports. */
    public static long PF_HEADER_INFO_REQ = 0x16200 | UINFO_SVID;
    public static long PF_HEADER_INFO_RESP = 0x16300 | UINFO_SVID;

    public static long PF_SAVE_HEADER_INFO_REQ = 0x16400 | UINFO_SVID;
    public static long PF_SAVE_HEADER_INFO_RESP = 0x16500 | UINFO_SVID;

    public static long PF_PERSON_INFO_REQ = 0x16600 | UINFO_SVID;
    public static long PF_PERSON_INFO_RESP = 0x16700 | UINFO_SVID;

    public static long PF_PEI_INFO_REQ = 0x16800 | UINFO_SVID;
    public static long PF_PEI_INFO_RESP = 0x16900 | UINFO_SVID;

    public static long PF_SKILL_PAGE_REQ = 0x16a00 | UINFO_SVID;
    public static long PF_SKILL_PAGE_RESP = 0x16b00 | UINFO_SVID;

    public static long PF_HOBBY_CONFIG_REQ = 0x16c00 | UINFO_SVID;
    public static long PF_HOBBY_CONFIG_RESP = 0x16d00 | UINFO_SVID;

    public static long PF_REPORT_REQ = 0x16e00 | UINFO_SVID;
    public static long PF_REPORT_RESP = 0x16f00 | UINFO_SVID;

    public static long PF_PROFILE_REQ = 0x17000 | UINFO_SVID;
    public static long PF_PROFILE_RESP = 0x17100 | UINFO_SVID;

    /* The order center of this version: a user's orders by status, paying and confirming one. */
    public static long CO_USER_ORDER_LIST_REQ = 0x17200 | UINFO_SVID;
    public static long CO_USER_ORDER_LIST_RESP = 0x17300 | UINFO_SVID;

    public static long CO_PAY_ORDER_REQ = 0x17400 | UINFO_SVID;
    public static long CO_PAY_ORDER_RESP = 0x17500 | UINFO_SVID;

    public static long CO_CONFIRM_ORDER_REQ = 0x17600 | UINFO_SVID;
    public static long CO_CONFIRM_ORDER_RESP = 0x17700 | UINFO_SVID;

    /** Whether a companion may take speed orders. */
    public static long SO_SPEED_STATUS_REQ = 0x17800 | UINFO_SVID;
    public static long SO_SPEED_STATUS_RESP = 0x17900 | UINFO_SVID;

    /** The user's message notice settings (chat notices, notice content shown). */
    public static long MC_SET_MSG_SETTING_REQ = 0x17a00 | UINFO_SVID;
    public static long MC_SET_MSG_SETTING_RESP = 0x17b00 | UINFO_SVID;
}
