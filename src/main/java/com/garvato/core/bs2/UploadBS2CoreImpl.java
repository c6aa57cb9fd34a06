/*
 * Uploads a local file to a fixed storage bucket in two asynchronous steps. upload first fetches
 * an upload token over HTTP for the user and target name. On success it stores that token in the
 * shared AppInfo and starts an upload task whose listener reports the outcome. Results reach
 * IUploadBS2Client clients through onUploadFinish, together with the caller's context and raw
 * path. Success passes the public URL of the uploaded name and a null error; each failure passes a
 * null URL and a Media-domain CoreError.
 */
package com.garvato.core.bs2;

import com.zalsaza.bs2.AppInfo;
import com.zalsaza.bs2.Result;
import com.zalsaza.bs2.TaskFactory;
import com.zalsaza.bs2.TaskListener;
import com.zalsaza.bs2.UploadTask;
import com.zalsaza.bs2.model.UploadResult;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractApiCore;
import com.garvato.core.CoreError;
import com.garvato.core.gamevoice.GameVoiceUriProvider;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UploadBS2CoreImpl extends AbstractApiCore implements IUploadBS2Core  {

    /**
     * Set as the AppInfo bucket and inserted as the host prefix of BS2_UPLOAD_URL, so both change
     * together.
     */
    private static final String BUCKET = "mgamevoice2";
    public static final String BS2_UPLOAD_URL = String.format("http://%s.bs2dl.storage.example/", BUCKET);

    /**
     * A single AppInfo is reused by every upload, and each token response overwrites its token
     * just before that upload's task is created.
     */
    private AppInfo mAppInfo = null;

    public UploadBS2CoreImpl (){
        mAppInfo = new AppInfo();
        mAppInfo.setBucket(BUCKET);
    }

    @Override
    public String getRandomStr(){
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        return df.format(new Date());
    }

    /***
     * 上传文件到BS2
     * @param context
     * @param uid
     * @param rawFilePath
     * @param bs2Name
     */
    @Override
    public void upload(final String context, final long uid, final String rawFilePath, final String bs2Name){
        // A non-positive uid, an empty path or an empty name returns silently, without any
        // onUploadFinish notification.
        if (uid <= 0 || StringUtils.isEmpty(rawFilePath)|| StringUtils.isEmpty(bs2Name)) {
            return;
        }
        requestToken(uid, bs2Name, new ReqTokenCallback() {
            @Override
            public void onGetToken(String token) {
                // The token must be on mAppInfo before uploadBs2 runs, because the task is created
                // from that AppInfo.
                mAppInfo.setToken(token);
                uploadBs2(context, mAppInfo, rawFilePath, bs2Name);
            }

            @Override
            public void onGetTokenError(Exception e) {
                notifyClients(IUploadBS2Client.class, "onUploadFinish", context, null, rawFilePath, new CoreError(CoreError.Domain.Media, 1003));
            }
        });
    }


    /********* Private 方法*****************/

    private void requestToken(long uid, String fileName, final ReqTokenCallback callback){
        Logger2.info(this, "uid=%d",uid);
        Logger2.info(this, "fileName:%s", fileName);
        // The token endpoint is resolved against the game voice base URI on every call, and the
        // default params are extended with uid and fileName.
        String url = GameVoiceUriProvider.getBaseUri()+ "getToken.action";
        RequestParams params = getDefaultParams();
        params.put("uid", String.valueOf(uid));
        params.put("fileName", fileName);
        HttpClient.getInstance().submitRequest(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                BS2TokenResult tokenRes = JsonParser.parseJsonObject(response, BS2TokenResult.class);

                // A null body, an unparseable body or a result whose isSuccess is false all become
                // onGetTokenError; only a successful result's data is passed on as the token.
                if (response == null || tokenRes == null || !tokenRes.isSuccess()) {
                    if (callback != null) {
                        callback.onGetTokenError(new Exception("token response not successful"));
                    }
                    return;
                }
                String token = tokenRes.getData();
                if(callback != null){
                    callback.onGetToken(token);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error(UploadBS2CoreImpl.this,"requestToken", error);
                // Transport errors reach the same error callback, with the RequestError passed as
                // the Exception.
                if(callback != null){
                    callback.onGetTokenError(error);
                }
            }
        });
    }

    private void uploadBs2(final String context, AppInfo appInfo, final String rawPath, final String fileName) {
        // Each upload gets its own listener holding the context, target name and raw path, so its
        // notifications can identify the request.
        UploadTask task = TaskFactory.createUploadTask(appInfo , new GMBS2TaskListener(context, fileName,rawPath));
        try {
            task.upload(FileUtils.getFile(rawPath), fileName,FileUtils.getMimeType(FileUtils.getExtension(rawPath)), -1);
        } catch (Exception e) {
            Logger2.error(this, e);
            // An exception thrown while starting the task is reported to clients like any other
            // upload failure.
            notifyClients(IUploadBS2Client.class, "onUploadFinish", context, null, rawPath, new CoreError(CoreError.Domain.Media, 1003));
        }
    }


    /**
     * 获取上传后的文件路径
     * @param fileName
     * @return 上传后的路径
     */
    private  String getBs2UploadUrl(String fileName){
         // Builds the public location by appending the name to the bucket URL; an empty name
         // yields an empty string rather than the bare prefix.
         return StringUtils.isEmpty(fileName) ? "" :BS2_UPLOAD_URL+fileName;
    }


    /*********inner Class***********/


    private interface ReqTokenCallback {
        void onGetToken(String token);
        void onGetTokenError(Exception e);
    }



    /**
     * Turns upload task callbacks into onUploadFinish notifications; begin, end and progress
     * callbacks are only logged.
     */
    private class GMBS2TaskListener implements TaskListener {
        String context;
        String fileName;
        String rawPath;

        public GMBS2TaskListener(String context, String fileName, String rawPath) {
            this.context = context;
            this.fileName = fileName;
            this.rawPath = rawPath;
        }

        @Override
        public void onBeginOfTask() {
            Logger2.info(this,"------Upload---onBegingOfUpload-------");
        }

        @Override
        public void onEndOfTask() {
            Logger2.info(this,"----Upload--onEndOfUpload--------");
        }

        @Override
        public void onResult(Object obj) {
            Logger2.info(this,"-------onResultOfUpload-------------");
            if (obj != null) {
                // A non-null result is cast to UploadResult, and only a status code of 200 counts
                // as success.
                UploadResult result = (UploadResult) obj;
                Logger2.info(this,"--Upload--result-----" + result.toString());
                if (result.getStatusCode() == 200) {
                    Logger2.info(this, "----------------> Upload Success! fileName: %s", fileName);
                    // On success the second argument is the full URL built from fileName, not the
                    // bare storage name.
                    notifyClients(IUploadBS2Client.class, "onUploadFinish", context, getBs2UploadUrl(fileName), rawPath, null);

                } else {
                    Logger2.info(this,"----------------> Upload Faliure!");
                    notifyClients(IUploadBS2Client.class, "onUploadFinish", context, null, rawPath, new CoreError(CoreError.Domain.Media, 1003));
                }
            } else {
                notifyClients(IUploadBS2Client.class, "onUploadFinish", context, null,rawPath,new CoreError(CoreError.Domain.Media, 1003));
                Logger2.info(this,"--Upload--null");
            }
        }

        @Override
        public void OnError(Result error) {
            Logger2.info(this,"---Upload---OnError--------" + (error == null ? "error is null" : error.getDescription()));
            // Task errors are logged with their description and reported as a failure with the
            // same CoreError as other failures.
            notifyClients(IUploadBS2Client.class, "onUploadFinish", context, null, rawPath, new CoreError(CoreError.Domain.Media, 1003));

        }

        @Override
        public void onProgress(int progress) {
            Logger2.info(this,"--Upload--progress" + progress);
        }
    }
}
