/*
 * Integer codes for channel member roles. The values do not follow declaration order; for example,
 * NORMAL 25 lies between VISITOR 20 and DELETED 50, so any ranking must rely on the numbers, not
 * on the field order.
 */
package com.garvato.core.channel;

/**
 * 成员身份
 */
public class MemberType {
    // 超级管理员
    public static final int SA = 1000;
    public static final int NUL_ROLE = 0;
    // 游客
    public static final int VISITOR = 20;
    public static final int DELETED = 50;
    public static final int NORMAL = 25;
    public static final int MEMBER = 100;
    // 临时vip
    public static final int TMPVIP = 66;
    public static final int VIP = 88;
    public static final int MANANGER = 200;
    public static final int PMANAGER = 175;
    public static final int CMANAGER = 150;
    public static final int POLICE = 400;
    // 客服
    public static final int KEFU = 300;
    public static final int VICE_OWNER = 230;
    public static final int OWNER = 255;
}
