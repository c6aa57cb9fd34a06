/*
 * Identifies the user currently drawing and the round, both as strings.
 */
package com.garvato.core.strategy.model;

import com.yy.mobile.util.DontProguardClass;

/**
 * 正在画画的用户信息
 */
@DontProguardClass
public class DrawingUserInfo {
    public String uid;
    public String round;
}
