/*
 * Levels rise from 1 for verbose to 5 for error and are compared against AbstractLogger.logLevel;
 * each prefix is the level string handed to write along with its matching level.
 */
package com.yy.mobile.util.log.logger;

public class LogConstants {
    //日志级别
    public final static int LEVEL_VERBOSE = 1;
    public final static int LEVEL_DEBUG = 2;
    public final static int LEVEL_INFO = 3;
    public final static int LEVEL_WARN = 4;
    public final static int LEVEL_ERROR = 5;
    //日志头部提示
    public final static String PREFIX_VERBOSE = "V/:";
    public final static String PREFIX_DEBUG = "D/:";
    public final static String PREFIX_INFO = "I/:";
    public final static String PREFIX_WARN = "W/:";
    public final static String PREFIX_ERROR = "E/:";
}
