/*
 * Sends user reports as binary protocol requests and relays the server's reply code to
 * IReportClient listeners. Separately, it uploads a screenshot file over HTTP and tells
 * IReportUploadClient listeners the returned image URL or a failure. Results reach callers only
 * through these notifications.
 */
package com.garvato.core.report;

import android.text.TextUtils;

import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.RequestParamsImpl;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.log.Logger2;
import com.yy.common.yyp.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UriProvider;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.IEntProtocol;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class ReportCoreImpl extends AbstractBaseCore implements IReportCore {
    /**
     * Registering with CoreManager lets onReceive get protocol messages, and registerProtocols
     * lets ReportProtocol map incoming ReportResp data to its class; both happen before any reply
     * can be handled.
     */
    public ReportCoreImpl() {
        CoreManager.addClient(this);
        ReportProtocol.registerProtocols();
    }
    @Override
    public void sendReport(int type, long chid, int style, long suid, String content, String urlEncoderExtPar,String extProductorParm, Map<String, String> extendInfo) {
        ReportProtocol.ReportReq req = new ReportProtocol.ReportReq();
        req.type = Uint32.toUInt(type);
        req.chid = Uint32.toUInt(chid);
        req.style = Uint32.toUInt(style);
        req.suid = Uint32.toUInt(suid);
        // Null arguments leave the request's defaults (empty strings and an empty map) in place;
        // the request is sent either way.
        if(content != null)
            req.content = content;
        if(urlEncoderExtPar != null)
            req.extParUrlEncoder = urlEncoderExtPar;
        if(extProductorParm != null)
            req.extProductorParm = extProductorParm;
        if(extendInfo != null)
            req.extendInfo = extendInfo;
            sendEntRequest(req);
    }

    /**
     * Acts only on messages whose max type is ACTIVITY_MAX and whose min type matches
     * ReportResp's, casting those to ReportResp.
     */
    @CoreEvent(coreClientClass = IEntClient.class)
    public void onReceive(IEntProtocol p){
       if (p.getMaxType() == ReportProtocol.MsgMaxType.ACTIVITY_MAX && p.getMinType().equals(ReportProtocol.ReportResp.sMinType)){
          onReportRespond((ReportProtocol.ReportResp)p);
       }
    }

    /**
     * Only the numeric code is forwarded, which is -1 if decoding left it unset; msg and mData are
     * dropped.
     */
    public void onReportRespond(ReportProtocol.ReportResp resp) {
        notifyClients(IReportClient.class, "onReport", resp.code);
    }

    @Override
    public void uploadScreenshot(String picPath,final int type) {
        // An empty path or a missing file returns without notifying anyone, so listeners get no
        // onUploadFail in these cases.
        if (TextUtils.isEmpty(picPath)) {
            return;
        }
        File file=new File(picPath);
        if(!file.exists()){
            return;
        }
        String url = UriProvider.REPORT_PIC_UPLOAD;
        String webToken = CoreManager.getAuthCore().getWebToken();
        String uid = CoreManager.getAuthCore().getUserId() + "";
        ResponseListener<String> responseListener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                Logger2.info(ReportCoreImpl.class,"upload pic success:"+response);
                try {
                    JSONObject retJson = new JSONObject(response);
                    int result = retJson.optInt("result");
                    if (result != 0) {
                        notifyClients(IReportUploadClient.class,"onUploadFail");
                        return;
                    }
                    JSONObject data = retJson.getJSONObject("data");
                    if (data.has("url")) {
                        String imgUrl = data.getString("url");
                        if (!TextUtils.isEmpty(imgUrl)) {
                            notifyClients(IReportUploadClient.class,"onUploadSuccess",imgUrl,type);
                        }else {
                            notifyClients(IReportUploadClient.class,"onUploadFail");
                        }
                    } else {
                        notifyClients(IReportUploadClient.class,"onUploadFail");
                    }
                } catch (Exception e) {
                    notifyClients(IReportUploadClient.class,"onUploadFail");
                    Logger2.logException(this, e);
                }

            }
        };

        // Transport errors also end in onUploadFail, with no retry.
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.info(ReportCoreImpl.class,"upload pic fail");
                notifyClients(IReportUploadClient.class,"onUploadFail");
            }
        };

        // Multipart form with a fixed bucket name, the uid and web token from the auth core, and
        // the file sent under photoUrl with the name upload.jpg whatever its real name is.
        RequestParams params = new RequestParamsImpl();
        params.put(KEY_BUCKETNAME, "fansorder");
        params.put(KEY_UID, uid);
        params.put(KEY_TOKEN, webToken);
        params.put(KEY_PHOTOURL,new RequestParams.FileParam(file,PIC_NAME));
        HttpClient.getInstance().upload(url,params,responseListener,errorListener);

    }


    public static final String KEY_BUCKETNAME = "bucketName";
    public static final String KEY_UID = "uid";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_PHOTOURL = "photoUrl";
    public static final String PIC_NAME = "upload.jpg";

}
