package com.garvato.core;

import android.content.Context;

import com.yy.mobile.HandlerManager;
import com.yy.mobile.YYHandler;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.sdkadapt.SdkAdapter;

/**
 * 要求所有的Core都能提供一些共用的方法
 *  Required all the Core to provide some common methods
 */
public abstract class AbstractBaseCore implements IBaseCore {

	/**
	 * The SDK's handler manager, taken from SdkAdapter when the core is made; null for a core made
	 * before SdkAdapter.initSdk has run.
	 */
	protected HandlerManager sdkHandlerManager;

	public AbstractBaseCore() {
		sdkHandlerManager = SdkAdapter.getSdkHandlerManager();
	}

	protected Context getContext() {
		return CoreManager.getContext();
	}

	protected void notifyClients(Class<? extends ICoreClient> clientClz, String methodName, Object... args) {
		CoreManager.notifyClients(clientClz, methodName, args);
	}

	protected void addYYHandler(YYHandler yyHandler) {
		sdkHandlerManager.addHandler(yyHandler);
	}

	protected void removeYYHandler(YYHandler yyHandler) {
		sdkHandlerManager.removeHandler(yyHandler);
	}

	/**
	 * Sends the request over the session through the ent core; the answer comes back to the
	 * IEntClient listeners.
	 */
	protected String sendEntRequest(IEntProtocol entProtocol) {
		return CoreManager.getEntCore().send(entProtocol);
	}
}
