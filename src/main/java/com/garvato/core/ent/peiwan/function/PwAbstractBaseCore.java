/*
 * Base class for cores that route AbstractBaseCore's hooks to shared services. Context lookup and
 * client notification go to CoreManager. YY handler registration goes to the handler manager taken
 * from SdkAdapter when each instance is built. Subclasses get these overrides without writing
 * their own.
 */
package com.garvato.core.ent.peiwan.function;

import android.content.Context;

import com.yy.mobile.YYHandler;
import com.yy.mobile.HandlerManager;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.IBaseCore;
import com.garvato.core.ICoreClient;
import com.garvato.core.sdkadapt.SdkAdapter;

/**
 * 要求所有的Core都能提供一些共用的方法
 *  Required all the Core to provide some common methods
 */
public abstract class PwAbstractBaseCore extends AbstractBaseCore implements IBaseCore {

    /**
     * Set once in the constructor and used by both addYYHandler and removeYYHandler, so a handler
     * is removed from the same manager it was added to.
     */
    protected HandlerManager sdkHandlerManager;

    /**
     * The manager is fetched here, per instance, rather than on each add or remove call.
     */
    public PwAbstractBaseCore() {
        sdkHandlerManager = SdkAdapter.getSdkHandlerManager();
    }

    @Override
    protected Context getContext() {
        return CoreManager.getContext();
    }

    @Override
    protected void notifyClients(Class<? extends ICoreClient> clientClz, String methodName,
            Object... args) {
        CoreManager.notifyClients(clientClz, methodName, args);
    }

    @Override
    protected void addYYHandler(YYHandler yyHandler) {
        sdkHandlerManager.addHandler(yyHandler);
    }

    @Override
    protected void removeYYHandler(YYHandler yyHandler) {
        sdkHandlerManager.removeHandler(yyHandler);
    }

}
