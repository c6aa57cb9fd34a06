/*
 * Screen that shows a loading message while it gets the game center plugin ready, then opens it.
 * When started without a result or a path, it downloads the package via DownloadHelper, checks the
 * archive's package name and copies it into the plugin directory. It then hands that copy to
 * LaunchIntentService; a given path skips straight to that service step. The service starts this
 * activity again with a result, which handleBroadcastResult uses to open the plugin's main
 * activity through PluginManager, passing ServerFacade's extra parameters as a Bundle. Every
 * failure shows a toast and finishes the activity.
 */
package com.duowan.gamecenter.pluginlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.gamecenter.pluginlib.transport.ServerFacade;
import com.duowan.gamecenter.pluginlib.utils.FileUtil;
import com.duowan.gamecenter.pluginlib.utils.LoggerUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @Description  负责加载插件的界面
 */

public class PluginLoadActivity extends Activity {

    private TextView mProgressInfo;

    /**
     * Intent extra keys. BROADCAST_RESULT and its two companions are written by
     * LaunchIntentService and read by handleBroadcastResult.
     */
    public static String PLUGIN_PATH = "PLUGIN_PAHT";
    public static String BROADCAST_RESULT = "plugin_init_result";
    public static String BROADCAST_RESULT_PACKAGENAME = "PACKAGENAME";
    public static String BROADCAST_RESULT_MAINACTIVITY = "MAINACTIVITY";

    /**
     * The package name a downloaded archive must declare for checkPluginInvalid to accept it.
     */
    public static final String PLUGIN_PACKAGE = "com.duowan.mobile.gamecenter";

    private View initPlugin_view;

    public static void startActivity(Context context, String path) {
        Intent intent = new Intent(context, PluginLoadActivity.class);
        intent.putExtra(PLUGIN_PATH, path);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A null file becomes an empty path, which makes onCreate take the download branch.
     */
    public static void startActivity(Context context, File file) {
        Intent intent = new Intent(context, PluginLoadActivity.class);
        intent.putExtra(PLUGIN_PATH, file == null ? "" : file.getAbsolutePath());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A result intent delivered to an instance that is already running is handled here instead of
     * in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleBroadcastResult(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_load);
        mProgressInfo = (TextView) findViewById(R.id.progressinfo);
        initPlugin_view = findViewById(R.id.view_loading);
        Intent intent = getIntent();
        if (intent != null) {
            // The result extra is checked first, so a result intent never starts another load or
            // download.
            if (intent.hasExtra(BROADCAST_RESULT)) {
                handleBroadcastResult(intent);
            } else {
                String path = intent.getStringExtra(PLUGIN_PATH);
                if (!TextUtils.isEmpty(path)) {
                    startGamecenterPlugin(path);
                } else {
                    showDownloadPluginView();
                    beginDownPlugin();
                }
            }
        }
    }

    private void showPluginInitView() {
        mProgressInfo.setText("玩命加载中...");
    }

    private void showDownloadPluginView() {
        mProgressInfo.setText("玩命加载中...");
    }

    /**
     * Listener callbacks arrive on background threads, so the toast is posted to the UI thread.
     */
    private void tost(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PluginLoadActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startGamecenterPlugin(final String path) {
        // Posted to the UI thread because checkPluginFile also reaches this method on the download
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPluginInitView();

                LaunchIntentService.initPlugin(PluginLoadActivity.this, path);
            }
        });
    }

    private void beginDownPlugin() {
        // All four callbacks run on DownloadHelper's or PluginDownThread's background threads, and
        // progress updates are ignored.
        DownloadHelper.getInstance().downPlugin(this, new DownloadHelper.PluginDownloadListener() {
            @Override
            public void onUpdate(long allFileSize, long hasDownSize, int downcount) {
            }

            @Override
            public void onError(final Exception e, String url, String filePath) {
                tost(e.getMessage());
                LoggerUtil.debug("onError:" + Thread.currentThread().getName());
                finish();
            }

            @Override
            public void onComplete(String url, String filePath) {
                LoggerUtil.debug("onComplete:" + Thread.currentThread().getName());
                checkPluginFile(filePath);
            }

            @Override
            public void initError(String msg) {
                LoggerUtil.debug("downloadinitError:" + Thread.currentThread().getName());
                tost(msg);
                finish();
            }
        });
    }

    /**
     * Returns true only if the archive at path can be parsed and its package name equals
     * PLUGIN_PACKAGE. An unparseable file, another package or any throwable gives false.
     */
    public boolean checkPluginInvalid(String path) {
        boolean result = false;
        try {
            PackageManager pm = getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_META_DATA);
            if (info != null) {
                result = PLUGIN_PACKAGE.equals(info.packageName) ? true : false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * An accepted file is copied to gamecenter.apk in the plugin directory, and that copy is what
     * gets loaded. A rejected file is deleted, so the next download starts from zero instead of
     * resuming.
     */
    private void checkPluginFile(String oldPath) {
        File older = new File(oldPath);
        File newer = new File(ServerFacade.getInstance().getmPluginDir(), "gamecenter.apk");
        if (older.exists() && checkPluginInvalid(oldPath)) {
            FileUtil.copyFile(older, newer);
            startGamecenterPlugin(newer.getAbsolutePath());
        } else {
            tost("插件下载失败");
            if (older.exists()){
                older.delete();
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the plugin only when the result is true and both names are non-empty; the activity
     * finishes on both success and failure.
     */
    private void handleBroadcastResult(Intent intent) {
        boolean result = intent.getBooleanExtra(BROADCAST_RESULT, false);
        String packageName = "";
        if (intent.hasExtra(BROADCAST_RESULT_PACKAGENAME)) {
            packageName = intent.getStringExtra(BROADCAST_RESULT_PACKAGENAME);
        }
        String mainActivityName = "";
        if (intent.hasExtra(BROADCAST_RESULT_MAINACTIVITY)) {
            mainActivityName = intent.getStringExtra(BROADCAST_RESULT_MAINACTIVITY);
        }
        if (result && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(mainActivityName)) {
            try {
                PluginManager.getSingleton().startActivity(PluginLoadActivity.this, packageName, mainActivityName,tranMaptoBundle(ServerFacade.getInstance().getExtraParam()));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(PluginLoadActivity.this, "插件初始化失败,请稍后重试", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(PluginLoadActivity.this, "插件初始化失败,请稍后重试", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * A null or empty map gives an empty Bundle; otherwise each entry becomes a string extra.
     */
    private Bundle tranMaptoBundle(HashMap<String, String> map) {
        Bundle bundle = new Bundle();
        if (map != null && map.size() > 0) {
            Set<Map.Entry<String, String>> entrys = map.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }
}
