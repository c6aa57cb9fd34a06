package com.yy.core.speedorder.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * How many players are online to take a quick order: result 0 for success, and the count.
 */
@DontProguardClass
public class ARobAmountBean {
    public int result;
    public int amount;
}
