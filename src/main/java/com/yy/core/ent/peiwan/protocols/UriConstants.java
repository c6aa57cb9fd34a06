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
}
