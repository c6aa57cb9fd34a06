/*
 * Holds a single answer string and has no other fields or behavior.
 */
package com.garvato.core.strategy.model;

import com.yy.mobile.util.DontProguardClass;

/**
 * 发送花或者拖鞋的信息
 */
@DontProguardClass
public class StartSendGiftInfo {
    public String answer;

}
