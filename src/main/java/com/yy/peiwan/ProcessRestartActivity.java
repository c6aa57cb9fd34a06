/*
 * Restarts the app. restartProcess, called in the process being restarted, flushes logs and starts
 * this activity in a new, cleared task, passing the package's launcher intent and a task
 * description. It then finishes the calling activity if there is one and exits its process. The
 * activity hides the navigation bar, logs the task description and starts the launcher intent
 * without animation; three seconds later it finishes and exits its own process. It must be started
 * through restartProcess, because onCreate needs the launcher intent extra.
 */
package com.yy.peiwan;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;

import com.yy.mobile.util.log.LogHelper;

/**
 * side process restart ui
 */
public class ProcessRestartActivity extends Activity {
    private static final String TAG = "ProcessRestartActivity";
    private static final String TASK_INFO_EXTRA = "task_info";
    private static final String RESTART_INTENTS_EXTRA = "restart_intents";

    public static void restartProcess(final Context context, String taskInfo) {
        Log.i(TAG, "going to restart process");
        // Logs are flushed first, because the process exits a few lines below and anything still
        // buffered would be lost.
        LogHelper.flush();
        Intent intent = new Intent(context, ProcessRestartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The launcher intent is built here, in the old process; if it cannot be found, the
        // exception is thrown before any activity starts or the process exits.
        intent.putExtra(RESTART_INTENTS_EXTRA, getRestartLaunchIntent(context));
        intent.putExtra(TASK_INFO_EXTRA, taskInfo);
        context.startActivity(intent);
        if(context instanceof Activity) {
            ((Activity)context).finish();
        }
        // Exits right after the start request has been handed to the system, so the caller never
        // returns from this method.
        Runtime.getRuntime().exit(0);
    }

    /**
     * 隐藏系统导航栏
     */
    private void hideSystemUi() {
        // Skips the change when the activity is finishing or destroyed, or has no decor view.
        if (!isAlive() || getWindow().getDecorView() == null) return;

        // IMMERSIVE_STICKY needs API 19 (KitKat), so older versions keep the default system UI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isAlive() {
        // A finishing activity counts as dead on every API level.
        if (isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so below that isFinishing alone decides.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi();
        setContentView(R.layout.layout_restart_activity);
        LogHelper.infoTagged(TAG, "task info before restart process: %s", getIntent().getStringExtra(TASK_INFO_EXTRA));
        // Present only when the activity was started by restartProcess; started any other way,
        // this is null and the next line throws.
        Intent launchIntent = getIntent().getParcelableExtra(RESTART_INTENTS_EXTRA);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(launchIntent);
        // Together with FLAG_ACTIVITY_NO_ANIMATION, this removes the transition, so the restart
        // shows no animation.
        overridePendingTransition(0, 0);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "going to clean up restart process");
                ProcessRestartActivity.this.finish();
                LogHelper.info(TAG, "write in log: going to clean up restart process");
                // Three seconds give the launched app time to start before this process ends.
                Runtime.getRuntime().exit(0);
            }
        }, 3 * DateUtils.SECOND_IN_MILLIS);

    }

    private static Intent getRestartLaunchIntent(final Context context) {
        String packageName = context.getPackageName();
        Intent restartIntent = context.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        if (restartIntent != null) {
            // NEW_TASK with CLEAR_TASK starts the launcher activity in a fresh task and removes
            // any activities left in it.
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            return restartIntent;
        }
        throw new IllegalStateException("Unable to determine default activity for "
                + packageName + ". Does an activity specify the DEFAULT category in its intent filter?");
    }


}
