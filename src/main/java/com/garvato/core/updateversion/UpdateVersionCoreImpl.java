/*
 * Tracks two flags, service connection ready and main screen shown, and sends a version-check
 * request only when both are true. Connection changes arrive through onSvcConnectChange, which
 * updates the ready flag and calls checkRequest when the state is ready. setMainClssState only
 * stores the main flag, so a caller that sets it must call checkRequest itself. The request
 * carries the local version, and the server's reply and errors for this message type are forwarded
 * to IUpdateVersionClient listeners.
 */
package com.garvato.core.updateversion;

import android.content.Context;

import com.yy.mobile.util.VersionHelper;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.IEntProtocol;

/**
 * 在服务连接就绪且处于主界面时，发送协议请求当前版本信息更新
 *
 */


public class UpdateVersionCoreImpl extends AbstractBaseCore implements IUpdateVersionCore {
  //服务连接就绪
    private boolean isForceState = false;
    //主页面
    private boolean isMainState = false;
    public UpdateVersionCoreImpl() {
        CoreManager.addClient(this);
        UpdateVersionProtocol.registerProtocols();
    }

    @Override
    public boolean getMainClassState() {
        return this.isMainState;
    }

    @Override
    public boolean getForceState() {
        return this.isForceState;
    }

    @Override
    public void setMainClssState(boolean isMain) {
        isMainState = isMain;
    }

    @Override
    public void reqUpdateCurrentVersion(Context context) {
        String local_version_code =  VersionHelper.getInstance(context).getLocalVersion(context);
        UpdateVersionProtocol.PCheckUpdateReq pCheckUpdateReq=new UpdateVersionProtocol.PCheckUpdateReq();
        pCheckUpdateReq.currentVersion= local_version_code;
        sendEntRequest(pCheckUpdateReq);
    }


    @CoreEvent(coreClientClass = IEntClient.class)
    public void onReceive(IEntProtocol entProtocol) {
        // The cast below relies on this major and minor type pair identifying a PCheckUpdateRsp.
        if (entProtocol.getMaxType().equals(UpdateVersionProtocol.MsgMaxType.MOBENT_MAX_VERSION) && entProtocol.getMinType().equals(UpdateVersionProtocol.PCheckUpdateRsp.sMinType)) {
            UpdateVersionProtocol.PCheckUpdateRsp pAddSignatureRsp = (UpdateVersionProtocol.PCheckUpdateRsp) entProtocol;

           Logger2.info(this,"dev---onReceive(IEntProtocol entProtocol)--"+pAddSignatureRsp.needUpdate);
            notifyClients(IUpdateVersionClient.class, "onUpdateVersionActive", pAddSignatureRsp.result.intValue(), pAddSignatureRsp.currentVersion, pAddSignatureRsp.needUpdate);
        }
    }

    @CoreEvent(coreClientClass = IEntClient.class)
    public void onError(IEntProtocol entProtocol, EntError entError) {
        // Only errors for this version message reach onUpdateVersionError listeners.
        if (entProtocol.getMaxType().equals(UpdateVersionProtocol.MsgMaxType.MOBENT_MAX_VERSION) && entProtocol.getMinType().equals(UpdateVersionProtocol.PCheckUpdateReq.sMinType)) {
            notifyClients(IUpdateVersionClient.class, "onUpdateVersionError", entError);
        }
    }

    @CoreEvent(coreClientClass = IEntClient.class)
    public void onSvcConnectChange(IEntClient.SvcConnectState state) {

        Logger2.info(this,"dev---onSvcConnectChange-- "+state);
        if (state == IEntClient.SvcConnectState.STATE_READY) {
            isForceState = true;
            checkRequest();
        }else {
            // Any state other than ready clears the flag, so a later main-screen check sends
            // nothing until the connection is ready again.
            isForceState = false;
        }
    }

    /**
     检查应该不应该进行请求
     */
    public void checkRequest()
    {
       // Both flags are needed: a ready connection alone does not send while off the main screen,
       // and setting the main flag alone sends nothing until the next check.
       if (getForceState()&&getMainClassState())
       {
           CoreFactory.getCore(IUpdateVersionCore.class).reqUpdateCurrentVersion(getContext());
       }
    }
}
