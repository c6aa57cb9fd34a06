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
}
