package com.yy.core.statistic;

/**
 * The statistics reporter under the package name some pages import; getInstance gives the one
 * reporter of com.yy.core.statistics.
 */
public class StatisticsReporter extends com.yy.core.statistics.StatisticsReporter {

    private StatisticsReporter() {
    }
}
