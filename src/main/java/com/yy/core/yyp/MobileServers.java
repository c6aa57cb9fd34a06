/*
 * Maps each service environment to an app id and builds the MOBILE_SRV Servers object from that
 * map. Env ids are SvcType ordinals (Dev 0, Product 1, Test 2, SelfDefind 3), and they key
 * envAppIds.
 */
package com.yy.core.yyp;

import com.yy.mobile.config.AppConfig;
import com.yy.core.consts.Env;
import com.yy.core.yyp.base.Servers;
import com.yy.core.yyp.impl.EnvServers;

import java.util.HashMap;
import java.util.Map;

/**
 * 端到手机server的封装
 * 
 */
public final class MobileServers {

	// This is used for yyp debug
	public static enum SvcType {
		Dev(60148),
		Product(10526),
		Test(60148),
		SelfDefind(10526);

		private int value;

		SvcType(int value) {
			this.value = value;
		}

		public int appId() {
			return value;
		}

		public int envId() {
			return ordinal();
		}
	}

	private static final Map<Integer, Integer> envAppIds = new HashMap<Integer, Integer>();

	static {
		envAppIds.put(SvcType.Dev.envId(), SvcType.Dev.appId());
		envAppIds.put(SvcType.Product.envId(), SvcType.Product.appId());
		envAppIds.put(SvcType.Test.envId(), SvcType.Test.appId());
		// SelfDefind's app id is read from Env when the class loads, not taken from its enum
		// constant.
		envAppIds.put(SvcType.SelfDefind.envId(), Env.getInstance().getSelfDefinedAppId());
	}

	/**
	 * Debuggable builds return the ordinal of Env's service setting, or Test's id 2 if no setting
	 * exists; other builds return Product's id 1.
	 */
	public static int currentEnvId() {
		int envType = SvcType.Test.envId();
		if (AppConfig.getInstance().isDebuggable()) {
			Env.SvcSetting setting = Env.getInstance().getSvcSetting();
			if (setting != null) {
				envType = setting.ordinal();
			}
		} else {
			envType = SvcType.Product.envId();
		}
		return envType;
	}

	/**
	 * Initialized after the static block, so envAppIds is already filled when it is handed to
	 * EnvServers.
	 */
	public final static Servers servers = new EnvServers(envAppIds,
			"MOBILE_SRV");

}
