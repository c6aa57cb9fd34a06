/*
 * Holds the per-round countdown value as a string, unparsed here.
 */
package com.garvato.core.strategy.model;

import com.yy.mobile.util.DontProguardClass;

/**
 * 每轮答题的倒计时信息
 */
@DontProguardClass
public class CountDownInfo {
    public String countDown;
}
