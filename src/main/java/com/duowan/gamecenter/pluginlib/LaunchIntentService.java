/*
 * Background service that loads a plugin APK from a file path and reports the outcome back to
 * PluginLoadActivity. initPlugin queues an intent carrying the path, and onHandleIntent runs on
 * the IntentService worker thread. It loads the file through PluginManager and starts
 * PluginLoadActivity with a true result plus the plugin's package and main activity names. If
 * anything throws, it starts PluginLoadActivity with only a false result.
 */
package com.duowan.gamecenter.pluginlib;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.duowan.gamecenter.pluginlib.environment.PlugInfo;

import java.io.File;

/**
 * @Description  后台线程 初始化插件
 */
public class LaunchIntentService extends IntentService {


    public LaunchIntentService() {
        super("LaunchIntentService");
    }

    /**
     * Extra key used only between initPlugin and onHandleIntent; it is a different key from
     * PluginLoadActivity's own path extra.
     */
    private static String PLUGIN_PATH = "PLUGIN_PATH";
    public static void initPlugin(Context context, String path) {
        Intent intent = new Intent(context, LaunchIntentService.class);
        intent.putExtra(PLUGIN_PATH, path);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra(PLUGIN_PATH)) {
                String path = intent.getStringExtra(PLUGIN_PATH);
                try {
                    PlugInfo plugInfo = PluginManager.getSingleton().loadPlugin(new File(path));
                    // A null plugInfo or a plugin without a main activity throws here and takes
                    // the failure branch below.
                    String mainActivityName = plugInfo.getMainActivity().activityInfo.name;
                    String packageName = plugInfo.getPackageName();
                    Intent aIntent = new Intent(this,PluginLoadActivity.class);
                    // NEW_TASK is required because the activity is started from a Service context
                    // rather than an Activity.
                    aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    aIntent.putExtra(PluginLoadActivity.BROADCAST_RESULT,true);
                    aIntent.putExtra(PluginLoadActivity.BROADCAST_RESULT_PACKAGENAME,packageName);
                    aIntent.putExtra(PluginLoadActivity.BROADCAST_RESULT_MAINACTIVITY,mainActivityName);
                    startActivity(aIntent);
                    Log.d("launcher","startactivity");
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure intent carries no names, so handleBroadcastResult shows its
                    // failure toast and finishes.
                    Intent aIntent = new Intent(this,PluginLoadActivity.class);
                    aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    aIntent.putExtra(PluginLoadActivity.BROADCAST_RESULT,false);
                    startActivity(aIntent);
                    Log.d("launcher","startactivity2");

                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("launcher","onStart LaunchIntentService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("launcher","onDestroy LaunchIntentService");
    }
}
