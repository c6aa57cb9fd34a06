package com.yy.common.mLog;

import com.yy.mobile.util.log.LogFacade;

/**
 * Writes the buffered log out to its file.
 */
public class LogWriter {

    public static void flush() {
        LogFacade.flush();
    }
}
