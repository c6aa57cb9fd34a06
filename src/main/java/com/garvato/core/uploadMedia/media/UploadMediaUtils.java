/*
 * Uploads a local media file in one of two ways. The uploadByHttp overloads post the file as a
 * multipart form to an upload URL that UrlGenerator derives from the md5 embedded in the file
 * name. They compute the matching download URL locally, without waiting for the server. upload
 * instead sends the file to a cloud bucket under a caller-given key with a session token. It
 * blocks until the transfer ends and reports success, failure and the download URL through
 * listeners run on the main thread.
 */
package com.garvato.core.uploadMedia.media;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import com.privonix.smartdns.SmartDnsConfig;
import com.yy.mobile.app.AppInfo;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.RequestParamsImpl;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.VersionHelper;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.yycloud.bs2.BS2ServiceException;
import com.yy.yycloud.bs2.auth.BS2SessionCredentials;
import com.yy.yycloud.bs2.conf.ConfigAppInfo;
import com.yy.yycloud.bs2.dns.SmartDnsResolver;
import com.yy.yycloud.bs2.event.ProgressEvent;
import com.yy.yycloud.bs2.event.ProgressEventType;
import com.yy.yycloud.bs2.event.UiProgressListener;
import com.yy.yycloud.bs2.model.PutObjectRequest;
import com.yy.yycloud.bs2.transfer.PersistableTransfer;
import com.yy.yycloud.bs2.transfer.TransferManager;
import com.yy.yycloud.bs2.transfer.Upload;
import com.yy.yycloud.bs2.transfer.model.UploadResult;
import com.garvato.core.CoreManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 上传图片视频等文件
 **/
public class UploadMediaUtils {
    public static final String TAG = UploadMediaUtils.class.getSimpleName();

    /**
     * 得到download url ，并且上传
     *
     * @param filePath 文件路径
     * @param mediaType 媒体类型
     * @param uid 发送消息者
     * @param cookie cookie
     * @return 是否已发起上传
     */
    public static boolean uploadByHttp(final String filePath, UrlGenerator.MediaType mediaType,
                                                  String uid, String cookie) {
        // A missing file returns false before any request is built; true below means only that the
        // post was queued, not that it succeeded.
        if(!FileUtils.exists(filePath)) {
            return false;
        }

        //得到url
        String post = UrlGenerator.getUploadUrl(filePath, mediaType);
        //创建requestParams
        RequestParams requestParams = new RequestParamsImpl();
        requestParams.put("uid", uid);
        requestParams.put("cookie", cookie);
        //得到文件，并且放置到requestParams里面
        File f = new File(filePath);
        // Both the download URL and the form file name come from the md5 in the file name, so
        // filePath must contain a '-' before the md5 and a '.' after it, as getMd5FromPath
        // requires.
        Pair<String, String> pair = UrlGenerator.getDownloadUrlAndFileName(filePath, mediaType);
        String downloadUrl = pair.first;
        String fileName = pair.second;

        // The form field name and the image/jpg type are fixed whatever mediaType is; only the URL
        // and file name depend on it.
        requestParams.putFile("screenshot", new RequestParams.FileParam(f, fileName, "image/jpg"));
        // Returns before the response arrives; both listeners here only log.
        HttpClient.getInstance().post(post, requestParams, new ResponseListener<String>() {
            @Override
            public void onResponse(String s) {
                Logger2.error("mediadev", " upload photo response = " + s + ", path = " + filePath);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.info("mediadev", "error = " + error);
            }
        });
        Logger2.info("mediadev", "downloadUrl = " + downloadUrl + "; post = " + post);
        return true;
    }

    /**
     * 得到download url ，并且上传
     *
     * @param filePath 文件路径
     * @param mediaType 媒体类型
     * @param responseListener 成功监听
     * @param errorListener  错误监听
     * @param progressListener 进度监听
     * @return download url
     */
    public static String uploadByHttp(final String filePath, UrlGenerator.MediaType mediaType
            , ResponseListener<String> responseListener, ErrorListener errorListener, ProgressListener
                                              progressListener) {
        Logger2.info("mediadev", "path = " + filePath);
        // An empty string, not null, tells the caller the file was missing.
        String downloadUrl = "";
        if(!FileUtils.exists(filePath)) {
            return downloadUrl;
        }

        //得到url
        String post = UrlGenerator.getUploadUrl(filePath, mediaType);
        //创建requestParams
        RequestParams requestParams = new RequestParamsImpl();
        // Unlike the other overload, uid and cookie come from the signed-in auth core at call
        // time.
        requestParams.put("uid", String.valueOf(CoreManager.getAuthCore().getUserId()));
        requestParams.put("cookie", CoreManager.getAuthCore().getCookie());
        //得到文件，并且放置到requestParams里面
        File f = new File(filePath);
        Pair<String, String> pair = UrlGenerator.getDownloadUrlAndFileName(filePath, mediaType);
        // The download URL is known before the upload starts, since it depends only on the file
        // name, size and mediaType, so the caller gets it even if the post later fails.
        downloadUrl = pair.first;
        String fileName = pair.second;

        requestParams.putFile("screenshot", new RequestParams.FileParam(f, fileName, "image/jpg"));
        // Result, errors and progress go to the caller's listeners; this method does not wait for
        // them.
        HttpClient.getInstance().postWithProgress(post, requestParams, responseListener, errorListener, progressListener);
        Logger2.info("mediadev", "downloadUrl = " + downloadUrl + "; post = " + post);
        return downloadUrl;
    }

    /**
     * Shared main-looper handler that upload uses to move transfer callbacks onto the main thread.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void upload(final String filePath, final String fileKey, String token, UrlGenerator.MediaType mediaType,
                              final ResponseListener<String> responseListener, final ErrorListener errorListener,
                              final ProgressListener progressListener) {
        // Runs on every call and sets global configuration before the TransferManager is built.
        ConfigAppInfo.setAppId("YOUR_BS2_APP_ID");
        ConfigAppInfo.setAppVersion(VersionHelper.getInstance(AppInfo.getInstance().getAppContext()).getVersionName());
        ConfigAppInfo.setDeviceId(DeviceUtils.getDeviceId(AppInfo.getInstance().getAppContext()));
        ConfigAppInfo.setNetworkType(2);
        SmartDnsConfig.setEnabled(true);
        // Each call builds its own TransferManager, whose credentials return the given token.
        TransferManager manager = new TransferManager(new SampleCredential(token), new SmartDnsResolver());

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            // The size is read from the file on disk and passed with the stream, so the upload
            // knows its length up front.
            long fileSize = new File(filePath).length();
            PutObjectRequest request = new PutObjectRequest();
            request.withBucketName("peiwan")
                    .withKeyName(fileKey)
                    .withInput(inputStream)
                    .withSize(fileSize)
                    .withForceOnceUpload(true)
                    .withProgressListener(new UiProgressListener() {
                        @Override
                        public void HandleProgressChanged(final ProgressEvent progressEvent) {
                            // Progress events are reposted to the main looper, so listeners run on
                            // the main thread. If upload itself runs there, they run only after it
                            // returns.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i(TAG, "handle progressChanged , eventType: " + progressEvent.getEventType() + " ," +
                                            " bytesTransfered: " + progressEvent.getBytesTransferred());
                                    if (progressEvent.getEventType() == ProgressEventType.TRANSFER_COMPLETED_EVENT) {
                                        // On completion the URL is built from the bucket name and
                                        // fileKey, not from the ETag obtained below.
                                        String  downloadUrl = String.format("http://%s.download.example/%s",
                                                "peiwan", fileKey);
                                        responseListener.onResponse(downloadUrl);
                                    } else if (progressEvent.getEventType() == ProgressEventType.TRANSFER_FAILED_EVENT) {
                                        // A failed transfer reports a RequestError with no
                                        // details.
                                        RequestError error = new RequestError();
                                        errorListener.onErrorResponse(error);
                                    } else if (progressEvent.getEventType() == ProgressEventType.TRANSFER_STARTED_EVENT) {
                                    }
                                }
                            });
                        }

                        @Override
                        public void HandlePersistableTransfer(PersistableTransfer persistableTransfer) {

                        }
                    });
            Upload upload = manager.upload(request);
            try {
                // Blocks the calling thread until the transfer finishes. The ETag is only logged,
                // and success reaches the caller through the completion event above.
                UploadResult uploadResult = upload.waitForUploadResult();
                String eTag = uploadResult.getETag();
                Log.e(TAG, "UploadResult:" + eTag);
            } catch (InterruptedException e) {
                Log.e(TAG, "UploadResult:Failed", e);
                //上传失败
                RequestError error = new RequestError();
                // Interruption while waiting is reported to errorListener as a failure.
                errorListener.onErrorResponse(error);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            //上传失败
            RequestError error = new RequestError();
            // A missing or unreadable file fails before any transfer starts.
            errorListener.onErrorResponse(error);
        } finally {
            // The stream is closed only after waitForUploadResult returns, so it stays open for
            // the whole transfer.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hands the same token to the SDK for every bucket, object and region it asks about.
     */
    public static class SampleCredential implements BS2SessionCredentials {
        String token ;
        public SampleCredential(String token){
            this.token = token;
        }

        @Override
        public String getSessionToken(String bucket, String object, String region) {
            String result = "";
            try {
                result = token;
            } catch (Exception e) {
                Log.i(TAG, e.getStackTrace().toString());
                throw new BS2ServiceException("get session token failed", e);
            }
            return result;
        }
    }
}
