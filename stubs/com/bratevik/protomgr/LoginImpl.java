// Stand-in for the maker's session SDK: the login module. Sign-in succeeds only for accounts
// registered with the StandInServer, with their password or, for a phone account registered through
// UDB, the password as UDB encodes it, and with the code of a verification step the server asks for; LoginData keeps the signed-in uid and the ticket the server
// issued for the session.
package com.bratevik.protomgr;

import com.bratevik.login.LoginData;
import com.bratevik.outlet.ILogin;
import com.bratevik.outlet.IWatcher;
import com.bratevik.outlet.LoginEvent;
import com.bratevik.outlet.LoginRequest;
import com.bratevik.outlet.ProtoEvent;
import com.bratevik.outlet.ProtoReq;
import com.bratevik.outlet.StandInServer;
import com.yy.udbauth.AuthUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LoginImpl implements ILogin {

    private final ProtoMgrImpl mMgr;
    private final Watchers mWatchers = new Watchers();
    private final AtomicInteger mReqId = new AtomicInteger();

    LoginImpl(ProtoMgrImpl mgr) {
        mMgr = mgr;
    }

    @Override
    public void watch(IWatcher watcher) {
        mWatchers.add(watcher);
    }

    @Override
    public int sendRequest(ProtoReq req) {
        StandInServer server = StandInServer.get();
        if (req instanceof LoginRequest.PassportLoginReq) {
            LoginRequest.PassportLoginReq r = (LoginRequest.PassportLoginReq) req;
            LoginEvent.LoginResNGEvent res = server.login(r.passport, r.password, r.verifyStrategy, r.verifyCode);
            if (res.uSrvResCode == 401) {
                // an account registered through UDB holds the password as UDB encodes it
                res = server.login(r.passport, AuthUtils.encodePassword(r.password), r.verifyStrategy, r.verifyCode);
            }
            LoginData.getInstance().setUid(res.uSrvResCode == 200 ? res.uid : 0);
            LoginData.getInstance().setTicket(res.uSrvResCode == 200 ? server.newSessionTicket() : null);
            res.setCtx(req.getCtx());
            mWatchers.post(res);
            // login module, event 40: the login result for the media module
            mMgr.toMedia(0, 40, res);
        } else if (req instanceof LoginRequest.LogoutReq) {
            logout();
        } else {
            List<ProtoEvent> answer = server.handleLogin(req);
            if (answer == null) {
                mMgr.getReport().timeout(req);
            } else {
                for (ProtoEvent evt : answer) {
                    evt.setCtx(req.getCtx());
                    mWatchers.post(evt);
                }
            }
        }
        return mReqId.incrementAndGet();
    }

    void logout() {
        StandInServer.get().logout();
        LoginData.getInstance().setUid(0);
        LoginData.getInstance().setTicket(null);
    }
}
