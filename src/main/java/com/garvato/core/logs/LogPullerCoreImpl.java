/*
 * Answers remote log-pull requests that arrive as IM message type 30007 by sending feedback
 * through ISuggestCore. The handler is registered in the constructor and runs on the main looper,
 * and each request posts a SendFeedbackRunnable to the UI handler. When reqFrom is non-empty, a
 * log zip is built from files whose names start with reqFrom, limited by maxEntries, and attached
 * to the feedback. Otherwise plain feedback is sent. The other request fields are only logged.
 */
package com.garvato.core.logs;

import android.content.Context;
import android.os.Looper;

import com.im.outlet.ImOutlet;
import com.yy.mobile.ImMsgHandler;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.async.UiHandler;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.setting.ISuggestCore;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Log puller, handle pull log messages.
 */
public class LogPullerCoreImpl extends AbstractBaseCore implements LogPullerCore {
    private static final String TAG = "LogPuller";
    private Runnable sendFeedbackRunnable;

    public LogPullerCoreImpl() {
        CoreManager.addClient(this);
        // Field initializers run before the constructor body, so imMsgHandler is already set when
        // it is registered here.
        ImOutlet.addHandler(imMsgHandler);
    }

    private ImMsgHandler imMsgHandler = new ImMsgHandler(Looper.getMainLooper()) {
        @ImMsg(msgType = 30007)
        public void onUploadLogReq2(String reqFrom, String timeBegin, String timeEnd, int fromEntry, int maxEntries, String fileName, String tag, int module) {
            Logger2.info(TAG, "IM EVENT onUploadLogReq: reqFrom:%s timeBegin:%s timeEnd:%s fromEntry:%d maxEntries:%d fileName:%s tag:%s module:%d",
                    reqFrom, timeBegin, timeEnd, fromEntry, maxEntries, fileName, tag, module);
            // Only reqFrom and maxEntries are passed on; the time range, file name, tag and module
            // are not used.
            UiHandler.getInstance().post(new SendFeedbackRunnable(reqFrom, maxEntries, getContext()));
        }
    };

    /**
     * As a static nested class it holds no reference to the outer core, only the values and
     * Context captured at request time.
     */
    private static class SendFeedbackRunnable implements Runnable {
        private String reqFrom;
        private int maxEntries;
        private Context context;

        public SendFeedbackRunnable(String reqFrom, int maxEntries, Context context) {
            this.reqFrom = reqFrom;
            this.maxEntries = maxEntries;
            this.context = context;
        }

        @Override
        public void run() {
            Logger2.debug(TAG, "sendFeedback");
            if (!StringUtils.isNullOrEmpty(reqFrom)) {
                String fileNamePrefix = reqFrom;
                int maxEntries = this.maxEntries;
                // The filter keeps files whose names start with reqFrom; for example, reqFrom
                // "abc" matches "abc_1.log" but not "x_abc.log".
                String logPath = CoreManager.getCore(ISuggestCore.class).generateLogZipFile(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return !CollectionUtils.isEmpty(filename) && filename.startsWith(fileNamePrefix);
                    }
                }, maxEntries);
                CoreManager.getCore(ISuggestCore.class).sendFeedback(context, "自动拉取 file:" + reqFrom, null, logPath);
            } else {
                CoreManager.getCore(ISuggestCore.class).sendFeedback(context, "自动拉取", null);
            }
        }
    }
}
