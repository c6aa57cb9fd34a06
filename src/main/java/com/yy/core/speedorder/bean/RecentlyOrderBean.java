package com.yy.core.speedorder.bean;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

/**
 * The latest orders with a player: result 0 for success, the wait time and the orders.
 */
@DontProguardClass
public class RecentlyOrderBean {
    public int result;
    public int operaTime;
    public List<RecentlyOrderContent> orders;
}
