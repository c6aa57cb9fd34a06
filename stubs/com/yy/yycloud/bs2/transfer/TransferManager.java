// Stand-in for the YY cloud BS2 storage SDK (com.yy.yycloud.bs2): uploads are stored locally: the object is copied to
// <tmpdir>/bs2/<bucket>/<key> instead of the storage server, with a session token the session
// server's stand-in (StandInServer.peiwan()) issued for the key.
package com.yy.yycloud.bs2.transfer;

import android.util.Log;

import com.bratevik.outlet.StandInServer;

import com.yy.yycloud.bs2.auth.BS2SessionCredentials;
import com.yy.yycloud.bs2.dns.SmartDnsResolver;
import com.yy.yycloud.bs2.event.ProgressEvent;
import com.yy.yycloud.bs2.event.ProgressEventType;
import com.yy.yycloud.bs2.event.UiProgressListener;
import com.yy.yycloud.bs2.model.PutObjectRequest;
import com.yy.yycloud.bs2.transfer.model.UploadResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TransferManager {
    private static final String TAG = "BS2TransferManager";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final BS2SessionCredentials credentials;
    private final SmartDnsResolver resolver;

    public TransferManager(BS2SessionCredentials credentials, SmartDnsResolver resolver) {
        this.credentials = credentials;
        this.resolver = resolver;
    }

    public Upload upload(final PutObjectRequest request) {
        return new Upload(EXECUTOR.submit(new Callable<UploadResult>() {
            @Override
            public UploadResult call() {
                return doUpload(request);
            }
        }));
    }

    private UploadResult doUpload(PutObjectRequest request) {
        UiProgressListener listener = request.getProgressListener();
        notify(listener, ProgressEventType.TRANSFER_STARTED_EVENT, 0);
        String bucket = request.getBucketName();
        String key = request.getKeyName();
        long total = 0;
        try {
            String token = credentials == null ? null : credentials.getSessionToken(bucket, key, null);
            // the token must be one the session server's peiwan service issued for this key
            if (!StandInServer.get().peiwan().isUploadToken(token, key) || bucket == null || request.getInput() == null) {
                throw new IllegalArgumentException("no token issued for the key, no bucket or no input");
            }
            File dir = new File(new File(System.getProperty("java.io.tmpdir"), "bs2"), bucket);
            File out = new File(dir, key);
            File parent = out.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) {
                throw new IllegalStateException("cannot create " + parent);
            }
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            InputStream in = request.getInput();
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                    md5.update(buf, 0, n);
                    total += n;
                    notify(listener, ProgressEventType.REQUEST_BYTE_TRANSFER_EVENT, total);
                }
            } finally {
                os.close();
            }
            StringBuilder eTag = new StringBuilder();
            for (byte b : md5.digest()) {
                eTag.append(String.format("%02x", b & 0xff));
            }
            Log.i(TAG, "stored " + bucket + "/" + key + " (" + total + " bytes) at " + out);
            notify(listener, ProgressEventType.TRANSFER_COMPLETED_EVENT, total);
            return new UploadResult(bucket, key, eTag.toString());
        } catch (Exception e) {
            Log.e(TAG, "upload " + bucket + "/" + key + " failed", e);
            notify(listener, ProgressEventType.TRANSFER_FAILED_EVENT, total);
            return new UploadResult(bucket, key, null);
        }
    }

    private static void notify(UiProgressListener listener, ProgressEventType type, long bytes) {
        if (listener != null) {
            listener.HandleProgressChanged(new ProgressEvent(type, bytes));
        }
    }
}
