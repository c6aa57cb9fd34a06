/*
 * Names the user and the channel top sid for starting a drawing game.
 */
package com.garvato.core.strategy.model;

import com.yy.mobile.util.DontProguardClass;

/**
 * 开始游戏的信息
 */
@DontProguardClass
public class StartDrawGameInfo {
    public String uid;
    public String topSid;

}
