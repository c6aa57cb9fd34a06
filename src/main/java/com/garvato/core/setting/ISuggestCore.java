/*
 * Declares sending feedback, with or without a by argument, plus finding the report log path and
 * building a log zip file, optionally filtered and limited.
 */
package com.garvato.core.setting;

import android.content.Context;

import com.garvato.core.IBaseCore;

import java.io.FilenameFilter;

public interface ISuggestCore extends IBaseCore{
    void sendFeedback(Context context, String content, String contact);
    void sendFeedback(Context context, String content, String contact, String by);
    String getReportLogPath();
    String generateLogZipFile();
    String generateLogZipFile(FilenameFilter filter, int limit);
}
