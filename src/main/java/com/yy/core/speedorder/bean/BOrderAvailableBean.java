package com.yy.core.speedorder.bean;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

/**
 * The orders a player can take: result 0 for success, the message otherwise.
 */
@DontProguardClass
public class BOrderAvailableBean {
    public int result;
    public String msg;
    public List<OrderContent> content;
}
