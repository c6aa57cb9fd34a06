// Stand-in for the zalsaza BS2 upload SDK (com.zalsaza.bs2): uploads are stored locally: the file is copied to
// <tmpdir>/bs2/<bucket>/<name> on a worker thread, when the app holds a token issued for that bucket
// and name (issueToken, called by com.bratevik.outlet.GameVoiceService for the gamevoice web API's
// getToken.action).
package com.zalsaza.bs2;

import android.util.Log;

import com.zalsaza.bs2.model.UploadResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UploadTask {
    private static final String TAG = "BS2UploadTask";
    /** The tokens issued, each for "bucket/name". */
    private static final Map<String, String> ISSUED = new ConcurrentHashMap<String, String>();
    private final AppInfo appInfo;
    private final TaskListener listener;

    UploadTask(AppInfo appInfo, TaskListener listener) {
        this.appInfo = appInfo;
        this.listener = listener;
    }

    /** A token that allows one upload of fileName into bucket. */
    public static String issueToken(String bucket, String fileName) {
        String token = UUID.randomUUID().toString();
        ISSUED.put(token, bucket + "/" + fileName);
        return token;
    }

    /** Starts the upload; the listener hears begin, progress, the result or an error, and end. */
    public void upload(final File file, final String fileName, final String mimeType, final int timeout) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfTask();
                try {
                    UploadResult result = copy(file, fileName);
                    listener.onResult(result);
                } catch (Exception e) {
                    Log.e(TAG, "upload " + fileName + " failed", e);
                    listener.OnError(new Result(-1, String.valueOf(e.getMessage())));
                } finally {
                    listener.onEndOfTask();
                }
            }
        }, "bs2-upload").start();
    }

    private UploadResult copy(File file, String fileName) throws Exception {
        if (appInfo.getToken() == null || !(appInfo.getBucket() + "/" + fileName).equals(ISSUED.remove(appInfo.getToken()))) {
            throw new IllegalStateException("no upload token for " + fileName);
        }
        File out = new File(new File(new File(System.getProperty("java.io.tmpdir"), "bs2"), appInfo.getBucket()), fileName);
        File parent = out.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IllegalStateException("cannot create " + parent);
        }
        long total = file.length();
        long done = 0;
        InputStream in = new FileInputStream(file);
        OutputStream os = new FileOutputStream(out);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
                done += n;
                listener.onProgress(total > 0 ? (int) (done * 100 / total) : 100);
            }
        } finally {
            in.close();
            os.close();
        }
        Log.i(TAG, "stored " + fileName + " (" + done + " bytes) at " + out);
        return new UploadResult(200, fileName, done);
    }
}
