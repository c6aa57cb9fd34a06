package com.yy.peiwan.util;

import android.content.Context;

import com.yy.common.mLog.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Animation files ship in the assets; players read them from disk. The first request copies an
 * asset into the app's files dir, later requests return that copy.
 */
public class ResourceLoader {
    private static final String TAG = "ResourceLoader";
    private static final String DIR = "anim_res";
    private static final ResourceLoader INSTANCE = new ResourceLoader();

    public static ResourceLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The path of the copied asset, or null when the asset cannot be read.
     */
    public synchronized String getResourcePath(Context context, String assetName) {
        File dir = new File(context.getFilesDir(), DIR);
        File target = new File(dir, assetName);
        if (target.exists() && target.length() > 0) {
            return target.getAbsolutePath();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.error(TAG, "cannot create " + dir);
            return null;
        }
        File temp = new File(dir, assetName + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            out = null;
            // Renamed only when complete, so a broken copy is never returned.
            if (!temp.renameTo(target)) {
                Logger.error(TAG, "cannot rename " + temp);
                return null;
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            Logger.error(TAG, "copy " + assetName + " failed: " + e);
            temp.delete();
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
