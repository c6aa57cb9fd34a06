/*
 * Turns user-profile lookups into outgoing requests and turns the matching replies into client
 * notifications. The constructor registers this object with CoreManager and registers the message
 * classes through UserInfoProtocol.registerProtocols. Each request method builds a request keyed
 * by uid, hands it off and returns at once. The reply arrives later in onReceive, which picks the
 * message class by max type and then min type, casts to it, and notifies IUserInfoClient
 * listeners. Nothing is kept between a request and its reply, so several lookups can be
 * outstanding at once.
 */
package com.garvato.core.user;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.DefaultEntRetryPolicy;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.IEntCore;
import com.garvato.core.ent.protos.IEntProtocol;

import java.util.ArrayList;
import java.util.List;

public class UserInfoCoreImpl extends AbstractBaseCore implements IUserInfoCore {
    public UserInfoCoreImpl() {
        // Both steps run once per instance, and the casts in onReceive rely on the response
        // classes that registerProtocols hands to ProtosMapper.
        CoreManager.addClient(this);
        UserInfoProtocol.registerProtocols();
    }

    /**
     * 分发用户资料相关的下行协议
     *
     * @param entProtocol 收到的协议
     */
    @CoreEvent(coreClientClass = IEntClient.class)
    public void onReceive(IEntProtocol entProtocol) {
        // The max type is checked first because min types repeat across groups: TieziInfoRsp and
        // GalleryInfoRsp both use min type 2, so only the pair identifies a class. A message with
        // any other max or min type falls through every branch and is ignored without a log line.
        if (entProtocol.getMaxType().equals(UserInfoProtocol.MsgMaxType.MOBENT_MAX)) {
            if (entProtocol.getMinType().equals(UserInfoProtocol.TieziInfoRsp.sMinType)) {
                UserInfoProtocol.TieziInfoRsp rsp = (UserInfoProtocol.TieziInfoRsp) entProtocol;
                // result and uid travel as strings and are converted with safeParseInt and
                // safeParseLong before listeners see them, while url and the contentInfo map pass
                // through unchanged. Every string-based response branch uses this same argument
                // order: result, uid, url, contentInfo.
                notifyClients(IUserInfoClient.class, "onTieziInfoRsp", StringUtils.safeParseInt(rsp.result), StringUtils.safeParseLong(rsp.uid), rsp.url, rsp.contentInfo);
                Logger2.info("hsj", "UserInfoCoreImpl TieziInfoRsp result=" + rsp.result + " uid=" + rsp.uid + " url=" + rsp.url + " contentInfo" + rsp.contentInfo.toString());
            } else if (entProtocol.getMinType().equals(UserInfoProtocol.LiveTieziInfoRsp.sMinType)) {
                UserInfoProtocol.LiveTieziInfoRsp rsp = (UserInfoProtocol.LiveTieziInfoRsp) entProtocol;
                notifyClients(IUserInfoClient.class, "onLiveTieziInfoRsp", StringUtils.safeParseInt(rsp.result), StringUtils.safeParseLong(rsp.uid), rsp.url, rsp.contentInfo);
                Logger2.info("hsj", "UserInfoCoreImpl liveTieziInfoRsp result=" + rsp.result + " uid=" + rsp.uid + " url=" + rsp.url + " contentInfo" + rsp.contentInfo.toString());
            }

        } else if (entProtocol.getMaxType().equals(UserInfoProtocol.MsgMaxType.MOBENT_SHENQU_MAX)) {
            // Qupai and Shenqu replies share MOBENT_SHENQU_MAX. The Shenqu branch also receives
            // the reply to requestTaLikeCount, because that method sends a ShenquInfoReq.
            if (entProtocol.getMinType().equals(UserInfoProtocol.QupaiInfoRsp.sMinType)) {
                UserInfoProtocol.QupaiInfoRsp rsp = (UserInfoProtocol.QupaiInfoRsp) entProtocol;
                notifyClients(IUserInfoClient.class, "onQupaiInfoRsp", StringUtils.safeParseInt(rsp.result), StringUtils.safeParseLong(rsp.uid), rsp.url, rsp.contentInfo);
                Logger2.info("hsj", "UserInfoCoreImpl onQupaiInfoRsp result=" + rsp.result + " uid=" + rsp.uid + " url=" + rsp.url + " contentInfo" + rsp.contentInfo.toString());
            } else if (entProtocol.getMinType().equals(UserInfoProtocol.ShenquInfoRsp.sMinType)) {
                UserInfoProtocol.ShenquInfoRsp rsp = (UserInfoProtocol.ShenquInfoRsp) entProtocol;
                notifyClients(IUserInfoClient.class, "onShenquInfoRsp", StringUtils.safeParseInt(rsp.result), StringUtils.safeParseLong(rsp.uid), rsp.url, rsp.contentInfo);
                Logger2.info("hsj", "UserInfoCoreImpl onShenquInfoRsp result=" + rsp.result + " uid=" + rsp.uid + " url=" + rsp.url + " contentInfo" + rsp.contentInfo.toString());
            }
        } else if (entProtocol.getMaxType().equals(UserInfoProtocol.MsgMaxType.GALLERY_MAX)) {
            if (entProtocol.getMinType().equals(UserInfoProtocol.GalleryInfoRsp.sMinType)) {
                UserInfoProtocol.GalleryInfoRsp rsp = (UserInfoProtocol.GalleryInfoRsp) entProtocol;
                notifyClients(IUserInfoClient.class, "onGalleryInfoRsp", StringUtils.safeParseInt(rsp.result), StringUtils.safeParseLong(rsp.uid), rsp.url, rsp.contentInfo);
                Logger2.info("zy", "UserInfoCoreImpl onGalleryInfoRsp result=" + rsp.result + " uid=" + rsp.uid + " url=" + rsp.url + " contentInfo" + rsp.contentInfo.toString());
            }
        } else if (entProtocol.getMaxType().equals(UserInfoProtocol.MsgMaxType.MAX_TYPE_CERTIFICATE)) {
            if (entProtocol.getMinType().equals(UserInfoProtocol.FindCertificateStatusRsp.sMinType)) {
                Logger2.error(this,"FindCertificateStatusRsp "+entProtocol);
                UserInfoProtocol.FindCertificateStatusRsp rsp = (UserInfoProtocol.FindCertificateStatusRsp) entProtocol;
                // One notification goes out per status entry, and each carries the response-wide
                // errcode. A null or empty list produces no callback at all, so a listener waiting
                // on a particular uid hears nothing in that case.
                if (rsp.vstatuses != null && rsp.vstatuses.size() > 0)
                    for (UserInfoProtocol.CertificateStatus status : rsp.vstatuses) {
                        notifyClients(IUserInfoClient.class, "onRequestVerifyStatus", rsp.errcode.intValue(), status.uid.longValue(), status.status.intValue());
                    }
            }
        }
    }

    /**
     * 请求趣拍返回
     *
     * @param uid 用户uid
     */
    @Override
    public void requestQupaiInfo(long uid) {
        UserInfoProtocol.QupaiInfoReq qupaiInfoReq = new UserInfoProtocol.QupaiInfoReq();
        qupaiInfoReq.uid = String.valueOf(uid);
        // sendEntRequest does not wait for an answer; the reply comes back through the matching
        // branch of onReceive.
        sendEntRequest(qupaiInfoReq);
        Logger2.info("hsj", "UserInfoCoreImpl requestQupaiInfo userid=" + uid);
    }

    /**
     * 请求贴子信息
     *
     * @param uid 用户uid
     */
    @Override
    public void requestTieziInfo(long uid) {
        UserInfoProtocol.TieziInfoReq tieziInfoReq = new UserInfoProtocol.TieziInfoReq();
        tieziInfoReq.uid = String.valueOf(uid);
        sendEntRequest(tieziInfoReq);
        Logger2.info("hsj", "UserInfoCoreImpl requestTieziInfo userid=" + uid);
    }

    @Override
    public void requestLiveTieziInfo(long uid) {
        UserInfoProtocol.LiveTieziInfoReq liveTieziInfoReq = new UserInfoProtocol.LiveTieziInfoReq();
        liveTieziInfoReq.uid = String.valueOf(uid);
        sendEntRequest(liveTieziInfoReq);
        Logger2.info("hsj", "UserInfoCoreImpl requestLiveTieziInfo userid=" + uid);
    }

    @Override
    public void requestShenquInfo(long uid) {
        UserInfoProtocol.ShenquInfoReq req = new UserInfoProtocol.ShenquInfoReq();
        req.uid = String.valueOf(uid);
        sendEntRequest(req);
        Logger2.info("hsj", "UserInfoCoreImpl requestShenquInfo userid=" + uid);
    }

    @Override
    public void requestTaLikeCount(long uid) {
        UserInfoProtocol.ShenquInfoReq req = new UserInfoProtocol.ShenquInfoReq();
        req.uid = String.valueOf(uid);
        // Uses the same request class as requestShenquInfo and differs only by the tinyvideo entry
        // in extendInfo. Its reply is delivered through onShenquInfoRsp, where it cannot be told
        // apart from a plain requestShenquInfo reply, because extendInfo is not passed to
        // listeners.
        req.extendInfo.put("tinyvideo", "1");
        sendEntRequest(req);
    }

    @Override
    public void requesetGalleryInfo(long uid) {
        UserInfoProtocol.GalleryInfoReq req = new UserInfoProtocol.GalleryInfoReq();
        req.uid = String.valueOf(uid);
        sendEntRequest(req);
        Logger2.info("zy", "UserInfoCoreImpl galleryInfoReq userid=" + uid);
    }

    @Override
    public void requesetVerifyStatus(long uid) {
        UserInfoProtocol.FindCertificateStatusReq req = new UserInfoProtocol.FindCertificateStatusReq();
        // The request carries a list of uids and only one is added here. The response loop in
        // onReceive handles any number of returned statuses.
        List<Uint64> uids = new ArrayList<>();
        uids.add(Uint64.toUInt(uid));
        req.vuids = uids;
        IEntCore entCore = CoreManager.getCore(IEntCore.class);
        // Unlike the other requests, this one skips sendEntRequest and goes straight to IEntCore
        // with an explicit DefaultEntRetryPolicy built from 5000, 2 and 0.5f.
        entCore.send(req, new DefaultEntRetryPolicy(5000, 2, 0.5f));
    }

}
