// Stand-in for the maker's session SDK (com.bratevik.outlet): the entry point to its login,
// session, svc, report and media modules. Requests reach the in-memory StandInServer.
package com.bratevik.outlet;

import android.content.Context;

import com.bratevik.protomgr.ProtoMgrImpl;

public abstract class IProtoMgr {

    public static IProtoMgr instance() {
        return ProtoMgrImpl.getInstance();
    }

    public abstract void init(Context context, SDKParam.AppInfo appInfo);

    public abstract void deInit();

    public abstract ILogin getLogin();

    public abstract ISession getSess();

    public abstract ISvc getSvc();

    public abstract IReport getReport();

    public abstract IMediaVideo getMedia();
}
