/*
 * Runs the client side of an image-code check. It registers itself and the protocol classes,
 * listens for server responses of the growth-system type, and keeps the latest challenge (id, task
 * id and decoded image) in a single field. A response with result 0 uses its operation to decide
 * whether to show the dialog, refresh its image or dismiss it, and notifies IVerificationClient
 * listeners. The submit, cancel and change-image methods all build the same request from the
 * stored challenge and differ only in verifyType. None of them sends anything until a challenge
 * has arrived.
 */
package com.garvato.core.verification;

import android.graphics.Bitmap;

import com.yy.mobile.image.ImageInfo;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.util.log.Logger2;
import com.yy.common.yyp.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.IEntProtocol;

/**
 * 用于验证的核心模块
 */
public class VerificationCoreImp extends AbstractBaseCore implements IVerificationCore {
    /**
     * Null means no challenge is pending. Operations 1 to 3 fill it; operation 0 and cancelVerify
     * clear it.
     */
    private VerityCodeInfo rspData;//服务端返回的数据

    public VerificationCoreImp() {
        // Adding itself to CoreManager is what lets the @CoreEvent method below receive IEntClient
        // events; the protocol classes are registered before any message is handled.
        CoreManager.addClient(this);
        VerificationProtocol.registerProtocols();
    }

    @CoreEvent(coreClientClass = IEntClient.class)
    public void onReceive(IEntProtocol res) {
        // Checks both the max and min type so that the cast below only runs on image-code
        // responses; every other entertainment protocol falls through untouched.
        if(res != null && res.getMaxType().equals(VerificationProtocol.MsgMaxType.ARTIST_FANS_GROWTH_SYS)
                && res.getMinType().equals(VerificationProtocol.NeedImageCodeRsp.sMinType)
                ){
            VerificationProtocol.NeedImageCodeRsp info = (VerificationProtocol.NeedImageCodeRsp)res;

            // Results 120, 121 and 123 are only logged. Any other nonzero result matches no case
            // and is dropped silently.
            switch (info.result.intValue()) {
                case 120:
                    Logger2.e(this,"[verification].error=120");
                    break;
                case 121:
                    Logger2.e(this,"[verification].error=121");
                    break;
                case 123:
                    Logger2.e(this,"[verification].error=123");
                    break;
                case 0:{
                    // The second argument to showVerityDialog tells listeners which case this is:
                    // 0 for a new challenge, 2 for a wrong code, 4 for a regenerated image.
                    switch (info.operation.intValue()) {

                        case 1:{//需要验证
                            Logger2.e(this,"[verification].[result:need code].id=" + info.id);
                            // A new challenge is shown only when none is pending, so a repeated
                            // operation 1 while a challenge is stored changes nothing.
                            if (rspData == null) {
                                rspData = new VerityCodeInfo();
                                rspData.setVerityData(info);

                                Logger2.e(this,"[verification].[result:alertdialog].id="+info.id);
                                notifyClients(IVerificationClient.class,"showVerityDialog",0, rspData.codeBmp);
                            }
                        }break;
                        case 2: {//验证码错误
                            Logger2.e(this,"[verification].[result:code error].id=" + info.id);
                            if (rspData == null) {
                                rspData = new VerityCodeInfo();

                            }
                            // Overwrites id, task id and image with the server's newest challenge,
                            // so the next submission refers to it.
                            rspData.setVerityData(info);

                            notifyClients(IVerificationClient.class,"showVerityDialog",2, rspData.codeBmp);
                        }break;
                        case 3:{//重新生成验证码
                            Logger2.e(this,"[verification].[result:req new code].id=" + info.id);
                            if (rspData == null) {
                                rspData = new VerityCodeInfo();

                            }
                            rspData.setVerityData(info);

                            notifyClients(IVerificationClient.class,"showVerityDialog",4, rspData.codeBmp);
                        }break;
                        case 0:{//隐藏对话框
                            Logger2.e(this,"[verification].[result:dismissDialog]");
                            if (rspData != null) {
                                rspData = null;

                            }
                            // The dismiss notice goes out even when no challenge was stored.
                            notifyClients(IVerificationClient.class, "dismissDialog");

                        }break;
                    }
                }break;
            }
        }
    }
    /**
     * Decodes the bytes with default options. On any Throwable, including out-of-memory errors, it
     * logs the error, requests garbage collection and returns null, so codeBmp can be null.
     */
    private Bitmap toBitMap(byte[] data){
        Logger2.e(this,"[verification].imageSize=" + (data == null ? 0 : data.length));
        Bitmap pre = null;
        try {

            pre = ImageInfo.decodeBitmap(data, ImageOptions.getDefault());

        } catch (Throwable e) {
            Logger2.i(this,"[verification].error=" + e.getMessage());
            System.gc();
        }
        return pre;
    }

    /**
     * 提交验证码
     */
    @Override
    public void executeVerify(String code) {
        // Without a stored challenge there is no id or task id to send, so the call does nothing.
        if (rspData != null) {
            VerificationProtocol.VerifyImageCodeReq req = new VerificationProtocol.VerifyImageCodeReq();
            req.id = rspData.id;
            // taskId is kept as an int and wrapped back into Uint32 for the wire.
            req.taskId = new Uint32(rspData.taskId);//task
            req.code = code;//输入的验证码
            // 0 marks a submission; cancel sends 1 and change-image sends 2, each with the same id
            // and taskId.
            req.verifyType = new Uint32(0);

            Logger2.e(this,"[verification].[executeVerify] id=" + req.id
                    + ",taskId=" + req.taskId + ",code=" + req.code
                    + ",uid=" + CoreManager.getAuthCore().getUserId());


            sendEntRequest(req);
        }
    }

    /**取消*/
    @Override
    public void cancelVerify() {
        if (rspData != null) {
            VerificationProtocol.VerifyImageCodeReq req = new VerificationProtocol.VerifyImageCodeReq();
            req.id = rspData.id;
            req.taskId = new Uint32(rspData.taskId);//task
            req.verifyType = new Uint32(1);

            Logger2.e(this,"[verification].[cancelVerify] id=" + req.id
                    + ",taskId=" + req.taskId
                    + ",uid=" + CoreManager.getAuthCore().getUserId());
            sendEntRequest(req);


            // Clearing the challenge right after sending means later submit or change calls are
            // ignored until the server sends a new one.
            if (rspData != null) {
                rspData = null;

            }
        }
    }

    /**重新获取验证码*/
    @Override
    public void reqChangeImageCode(){
        if (rspData != null) {
            VerificationProtocol.VerifyImageCodeReq req = new VerificationProtocol.VerifyImageCodeReq();
            req.id = rspData.id;
            req.taskId = new Uint32(rspData.taskId);//task
            // Asks for a new image; the code field is left unset for this verifyType.
            req.verifyType = new Uint32(2);

            Logger2.e(this,"[verification].[reqChangeImageCode] id=" + req.id
                    + ",taskId=" + req.taskId
                    + ",uid=" + CoreManager.getAuthCore().getUserId());


            sendEntRequest(req);
        }

    }


    /**
     * Holds one challenge. It is a non-static inner class so that setVerityData can call the outer
     * toBitMap.
     */
    private class VerityCodeInfo {
        public String id;//随机串
        public int taskId;//业务标示
        public Bitmap codeBmp = null;//验证码数据

        public void setVerityData(VerificationProtocol.NeedImageCodeRsp info) {
            this.id = info.id;
            this.taskId = info.taskId.intValue();
            this.codeBmp = toBitMap(info.image);
        }
    }

}
