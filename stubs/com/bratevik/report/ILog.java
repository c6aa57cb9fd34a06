// Stand-in for the maker's session SDK: the logger its log output goes through.
package com.bratevik.report;

public interface ILog {

    void verbose(String filter, String message);

    void debug(String filter, String message);

    void info(String filter, String message);

    void warn(String filter, String message);

    void error(String filter, String message);

    void error(String filter, String message, Throwable exception);
}
