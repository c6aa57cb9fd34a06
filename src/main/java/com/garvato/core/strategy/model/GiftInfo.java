/*
 * A gift sent in a channel, where giftType holds FLAG_FLOWER (0) or FLAG_SLIPPER (1).
 */
package com.garvato.core.strategy.model;

import com.yy.mobile.util.DontProguardClass;

/**
 * 礼物信息
 */
@DontProguardClass
public class GiftInfo {
    public static final int FLAG_FLOWER = 0; // 花
    public static final int FLAG_SLIPPER = 1; // 拖鞋

    public String topSid;
    public String uid;
    public int giftType; // 0:flower 1:slipper
}
