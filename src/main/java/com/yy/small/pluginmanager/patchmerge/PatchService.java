/*
 * Runs a file-rebuild step on an IntentService worker thread and returns the outcome to an
 * in-process callback. startPatch registers the callback by id in a static synchronized map and
 * passes the paths as intent extras. onHandleIntent calls c.l with the old file, new file, patch
 * file and 0, deletes the patch file, and starts ResultService. ResultService then calls
 * deliverResult, which removes the callback and invokes it. Because callbacks live only in this
 * static map, they survive only as long as the process does.
 */
package com.yy.small.pluginmanager.patchmerge;

import android.app.IntentService;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.yy.android.bsdiff.c;
import com.yy.small.pluginmanager.file.FileUtils;
import com.yy.small.pluginmanager.logging.Logging;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @FileName: com.yy.small.pluginmanager.patchmerge.PatchService.java
 * @Description: Patch服务
 */
public class PatchService extends IntentService {
    private static final String TAG = "PatchService";

    private static final String RESULT_EXTRA = "result_extra";
    private static final String PATCH_PATH_EXTRA = "patch_path_extra";
    private static final String PATCH_OLDFILE_EXTRA = "patch_oldfile_extra";
    private static final String PATCH_PLUGIN_ID_EXTRA = "patch_plugin_id_extra";
    private static final String PATCH_NEW_FILE_EXTRA = "patch_new_file_extra";

    /**
     * PatchService and InnerService both pass this same id to startForeground.
     */
    private static int notificationId = -1119860829;

    public PatchService() {
        super(TAG);
    }

    public interface PatchResultCallback {
        void onResult(boolean ok, String id, String new_file);
    }

    /**
     * Keyed by plugin id. A second startPatch with the same id replaces the earlier callback, so
     * only the most recently registered callback is invoked.
     */
    private static Map<String, PatchResultCallback> pendingCallbacks =
            Collections.synchronizedMap(new HashMap<String, PatchResultCallback>());

    /**
     * Returning true means only that the start request was sent without throwing. The patch
     * outcome arrives later through the callback.
     */
    public static boolean startPatch(Context context, String id, String patch_path, String oldFile, String newFile, PatchResultCallback callback) {
        pendingCallbacks.put(id, callback);
        try {
            Intent startIntent = new Intent(context, PatchService.class);
            startIntent.putExtra(PATCH_PLUGIN_ID_EXTRA, id);
            startIntent.putExtra(PATCH_OLDFILE_EXTRA, oldFile);
            startIntent.putExtra(PATCH_PATH_EXTRA, patch_path);
            startIntent.putExtra(PATCH_NEW_FILE_EXTRA, newFile);
            context.startService(startIntent);
            return true;
        } catch (Throwable ex) {
            Log.e(TAG, "start patch service fail, exception:" + ex);
            return false;
        }
    }

    /**
     * Removes the callback before invoking it, so each registration fires at most once. An id with
     * no entry is only logged. The callback runs on ResultService's worker thread.
     */
    public static void deliverResult(boolean ok, String id, String new_file) {
        if (!pendingCallbacks.containsKey(id)) {
            Logging.error(TAG, "onPatchResult but id not in map");
        } else {
            PatchResultCallback task = pendingCallbacks.remove(id);
            if (task != null) {
                task.onResult(ok, id, new_file);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (intent == null) {
            Log.e(TAG, "PluginPatchService received a null intent, ignoring.");
            return;
        }
        final String id = IntentUtil.getStringExtra(intent, PATCH_PLUGIN_ID_EXTRA);
        String patch_path = IntentUtil.getStringExtra(intent, PATCH_PATH_EXTRA);
        // A missing patch path or old-file path returns here without starting ResultService, so no
        // callback fires for that id.
        if (patch_path == null) {
            Log.e(TAG, "PluginPatchService can't get the patch path extra, ignoring.");
            return;
        }
        String oldFile = IntentUtil.getStringExtra(intent, PATCH_OLDFILE_EXTRA);
        if (oldFile == null) {
            Log.e(TAG, "PluginPatchService can't get the oldfile path extra, ignoring.");
            return;
        }
        String newFile = IntentUtil.getStringExtra(intent, PATCH_NEW_FILE_EXTRA);
        File patch = new File(patch_path);
        boolean result = false;
        long start = SystemClock.elapsedRealtime();
        // Raises priority before the possibly long c.l call.
        raisePriority();
        try {
            c.l(
                    new File(oldFile),
                    new File(newFile),
                    patch,
                    0);
            // Set only when c.l returns without throwing; any Throwable leaves the result false.
            result = true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Deletes the patch file whether the call succeeded or failed, so the same patch file
            // cannot be used for a second attempt.
            FileUtils.deleteFile(patch);
        }
        Log.w(TAG, "patch cost time = " + (SystemClock.elapsedRealtime() - start));
        // The outcome goes through a second service, not straight to deliverResult. The callback
        // therefore runs on ResultService's worker thread.
        ResultService.startResult(context, result, id, newFile);
    }

    private void raisePriority() {
        Log.i(TAG, "try to increase patch process priority");
        try {
            Notification notification = new Notification();
            // Both branches call startForeground with an empty Notification. From JELLY_BEAN_MR2
            // on, InnerService is also started. Any failure is logged and patching continues at
            // normal priority.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                startForeground(notificationId, notification);
            } else {
                startForeground(notificationId, notification);
                startService(new Intent(this, InnerService.class));
            }
        } catch (Throwable e) {
            Log.i(TAG, "try to increase patch process priority error:" + e);
        }
    }

    /**
     * Calls startForeground with the shared id and then stops itself straight away. onDestroy
     * calls stopForeground(true), which removes its notification.
     */
    public static class InnerService extends Service {
        @Override
        public void onCreate() {
            super.onCreate();
            try {
                startForeground(notificationId, new Notification());
            } catch (Throwable e) {
                Log.e(TAG, "InnerService set service for push exception:%s.", e);
            }
            stopSelf();
        }

        @Override
        public void onDestroy() {
            stopForeground(true);
            super.onDestroy();
        }

        /**
         * Returns null, so the service cannot be bound.
         */
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
