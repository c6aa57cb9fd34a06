/*
 * Reads the SDK's config text from a fixed file on external storage and returns it as a string,
 * falling back to an empty string when the file is missing, empty or unreadable. readConfig first
 * checks the path with isFileExist and only then calls readSDFile, logging errors rather than
 * passing them on.
 */
package com.yy.pushsvc;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

/**
 * sdk配置加载类
 */
public class ConfigLoader {
    private final static String CONFIG_FILE_NAME = "config.txt";
    /**
     * Resolves to "/YYPushService/config/", which readConfig appends to the external storage root
     * before the file name.
     */
    private final static String CONFIG_FILE_DIR =
            File.separator + CommonHelper.getPushIdentification() + "/config/";

    public static String readConfig(){
        String config = "";
        String filePath = Environment.getExternalStorageDirectory().getPath() + CONFIG_FILE_DIR + CONFIG_FILE_NAME;
        if (isFileExist(filePath)) {
            try {
                config = readSDFile(filePath);
            } catch (Throwable e) {
                Log.e("PushSDK", "loadConfig.readSDFile exception, " + e);
            }
        } else {
            Log.i("PushSDK", "loadConfig.readSDFile file not exist");
        }
        return config;
    }

    public static Boolean isFileExist(String file) {
        if (file == null || file.equals("")) {
            return false;
        }
        Boolean ret = false;
        try {
            File f = new File(file);
            // A zero-length file counts as absent, so readConfig returns "" without reading it.
            ret = f.exists() && f.length() > 0;
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    public static String readSDFile(String file) throws IOException {
        File srcFile = new File(file);
        FileInputStream fis = new FileInputStream(srcFile);
        // The whole file is read into a single buffer sized by available(), then decoded as UTF-8.
        int length = fis.available();
        byte[] buffer = new byte[length];
        fis.read(buffer);
        String res = EncodingUtils.getString(buffer, "UTF-8");
        fis.close();
        return res;
    }
}
