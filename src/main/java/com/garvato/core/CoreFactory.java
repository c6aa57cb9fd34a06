package com.garvato.core;

import com.yy.mobile.util.log.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each core interface to the class registered for it and keeps one instance per interface,
 * made on the first getCore call.
 */
public class CoreFactory {

	private static final String TAG = "CoreFactory";

	private static final Map<Class<? extends IBaseCore>, IBaseCore> cores =
			new HashMap<Class<? extends IBaseCore>, IBaseCore>();

	private static final Map<Class<? extends IBaseCore>, Class<? extends IBaseCore>> coreClasses =
			new HashMap<Class<? extends IBaseCore>, Class<? extends IBaseCore>>();

	private CoreFactory() {
	}

	/**
	 * Returns the instance for the interface, creating it from the registered class when there is
	 * none yet. A class that is no interface and has no registration is created itself. Returns
	 * null when nothing is registered for an interface or the creation fails.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized <T extends IBaseCore> T getCore(Class<T> cls) {
		if (cls == null) {
			return null;
		}
		IBaseCore core = cores.get(cls);
		if (core != null) {
			return (T) core;
		}
		Class<? extends IBaseCore> implClass = coreClasses.get(cls);
		if (implClass == null) {
			if (cls.isInterface() || java.lang.reflect.Modifier.isAbstract(cls.getModifiers())) {
				Logger2.error(TAG, "no implementation registered for " + cls.getName());
				return null;
			}
			implClass = cls;
		}
		try {
			core = implClass.newInstance();
		} catch (Throwable e) {
			Logger2.error(TAG, "create core " + implClass.getName() + " for " + cls.getName() + " failed", e);
			return null;
		}
		cores.put(cls, core);
		return (T) core;
	}

	/**
	 * Registers the class whose instance getCore hands out for the interface. A later registration
	 * replaces the class; an instance made before it is kept.
	 */
	public static synchronized <T extends IBaseCore> void registerCoreClass(Class<T> coreInterface,
			Class<? extends T> coreClass) {
		if (coreInterface == null || coreClass == null) {
			return;
		}
		coreClasses.put(coreInterface, coreClass);
		Logger2.debug(TAG, "registered core " + coreClass.getName() + " for " + coreInterface.getName());
	}

	public static synchronized boolean hasRegisteredCoreClass(Class<? extends IBaseCore> coreInterface) {
		return coreInterface != null && coreClasses.containsKey(coreInterface);
	}
}
