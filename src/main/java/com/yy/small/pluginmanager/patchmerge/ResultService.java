/*
 * Carries a patch outcome from PatchService back to the registered callback using an intent.
 * startResult packs the id, success flag and new file path into extras. onHandleIntent unpacks
 * them on its worker thread and hands them to PatchService.deliverResult.
 */
package com.yy.small.pluginmanager.patchmerge;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yy.small.pluginmanager.logging.Logging;

/**
 * @FileName: com.yy.small.pluginmanager.patchmerge.ResultService.java
 * @Description: 合并结果返回服务
 */
public class ResultService extends IntentService {
    private static final String TAG = "ResultService";

    private static final String RESULT_RES_EXTRA = "result_res_extra";
    private static final String RESULT_PATCH_EXTRA = "result_patch_extra";
    private static final String RESULT_ID_EXTRA = "result_id_extra";

    public ResultService() {
        super(TAG);
    }

    /**
     * If starting the service throws, the error is only logged and the pending callback never
     * fires.
     */
    public static void startResult(Context context, boolean result, String id, String path) {
        try {
            Intent startIntent = new Intent(context, ResultService.class);
            startIntent.putExtra(RESULT_ID_EXTRA, id);
            startIntent.putExtra(RESULT_RES_EXTRA, result);
            startIntent.putExtra(RESULT_PATCH_EXTRA, path);
            context.startService(startIntent);
        } catch (Throwable ex) {
            Logging.error(TAG, "run result service fail, exception:" + ex);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            Log.e(TAG, "AbstractResultService received a null intent, ignoring.");
            return;
        }
        String id = intent.getStringExtra(RESULT_ID_EXTRA);
        // A missing flag defaults to false, so a malformed intent is reported to the callback as a
        // failure.
        boolean result = intent.getBooleanExtra(RESULT_RES_EXTRA, false);
        String path = intent.getStringExtra(RESULT_PATCH_EXTRA);
        PatchService.deliverResult(result, id, path);
    }
}
