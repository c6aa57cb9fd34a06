package com.yy.core.statistics;

/**
 * Ids of the statistics events reported without a label.
 */
public class StatisticsEvents {

    /** An order placed from the order center. */
    public static final String ORDER_PLACE = "order_place";
}
