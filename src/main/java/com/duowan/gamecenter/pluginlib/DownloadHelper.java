/*
 * Fetches a JSON description of the plugin package over HTTP, then downloads the package file in
 * the background. downPlugin stores the listener and a private "download" directory, then starts a
 * new thread that runs httpGetRequest. A 200 response body goes to parseJson, which reads the
 * package URL and size and calls startDownApk. startDownApk starts a PluginDownThread that writes
 * to a file named from the URL's hash. Every failure before the download starts is reported
 * through initError; later progress, errors and completion come from the download thread.
 */
package com.duowan.gamecenter.pluginlib;

import android.content.Context;
import android.text.TextUtils;

import com.duowan.gamecenter.pluginlib.utils.FileUtil;
import com.duowan.gamecenter.pluginlib.utils.MD5Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * @Description  下载插件
 */

public class DownloadHelper {
    public static final String GAME_CENTER_PLUGIN_INFO = "http://plugin-center.example/others/plugin.do?gameId=MYYCJ&channel=YY_Inner";
    /**
     * A single shared instance, created lazily under the class lock in getInstance. Each
     * downPlugin call overwrites the listener and directory fields, so the most recent call's
     * values are the ones the worker thread reads.
     */
    private static DownloadHelper instance = null;
    private PluginDownloadListener listener;

    public static synchronized DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    private DownloadHelper() {
    }

    public void downPlugin(Context context, PluginDownloadListener listener) {
        this.listener = listener;
        // Must be set before the thread starts, because startDownApk reads it on that thread to
        // build the target path. It ends with a separator so a file name can be appended directly.
        this.tempApkPath = context.getDir("download", Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
        new Thread() {
            @Override
            public void run() {
                httpGetRequest(GAME_CENTER_PLUGIN_INFO);
            }
        }.start();
    }

    /**
     * Returns the HTTP status, or -1 if an exception occurs before the status is read. Only a 200
     * status reaches parseJson; any other status or exception goes to the listener's initError.
     */
    public int httpGetRequest(String requestStr) {
        HttpURLConnection hcon = null;
        int code = -1;
        InputStream in = null;
        try {
            URL url = new URL(requestStr);
            hcon = (HttpURLConnection) url.openConnection();
            hcon.setRequestMethod("GET");
            hcon.setConnectTimeout(10000);
            hcon.setDoInput(true);
            hcon.setUseCaches(false);
            hcon.connect();
            in = hcon.getInputStream();
            // The whole body is read into memory before the status is checked.
            byte[] data = getBytesByInputStream(in);
            code = hcon.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                parseJson(new String(data, "UTF-8"));
            } else {
                if (listener != null) {
                    listener.initError("网络不通" + code);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.initError("网络异常：" + e.getMessage());
            }
        } finally {
            if (hcon != null) {
                hcon.disconnect();
            }
        }
        return code;
    }

    private void parseJson(String jsonStr) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            JSONObject data = obj.getJSONObject("data");
            if (data != null) {
                String downloadUrl = data.getString("pkgUrl");
                Long pkgSize = data.getLong("pkgSize");
                startDownApk(downloadUrl, pkgSize);
            } else {
                if (listener != null) {
                    listener.initError("download url is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.initError("json 解析 error" + e.getMessage());
            }
        }
    }

    /**
     * Copies the stream in 8 KB chunks until read returns 0 or -1, and returns null on an
     * IOException. Closing the buffered wrapper also closes the connection's stream.
     */
    private static byte[] getBytesByInputStream(InputStream is) {
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len = 0;
        try {
            while ((len = bis.read(buffer)) > 0) {
                baos.write(buffer, 0, len);
            }
            baos.flush();
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private String tempApkPath;

    /**
     * Gives the same file name for the same URL, so a partly downloaded file is found again and
     * resumed by PluginDownThread. For example, a URL whose MD5 hex string is h becomes "h.apk",
     * and an empty hash falls back to "game.apk".
     */
    public static String makeUrlMd5(String url) {
        String md5 = MD5Utils.getMD5String(url);
        if (TextUtils.isEmpty(md5)) {
            return "game" + ".apk";
        }
        return md5 + ".apk";
    }

    /**
     * The size from the JSON is passed along, but PluginDownThread replaces it with the server's
     * content length before using it.
     */
    private void startDownApk(String downloadurl, long fileSize) {
        FileUtil.makesureFileDirExist(new File(tempApkPath));
        new PluginDownThread(downloadurl, tempApkPath + makeUrlMd5(downloadurl), fileSize, listener).start();
    }

    public interface PluginDownloadListener {
        void onUpdate(long allFileSize, long hasDownSize, int downcount);
        void onError(Exception e, String url, String filePath);
        void onComplete(String url, String filePath);
        void initError(String msg);
    }
}
