/*
 * Maps each service environment to an app id and builds the PEIWAN_SRV Servers object from that
 * map. Env ids are SvcType ordinals (Dev 0, Product 1, Test 2, SelfDefind 3), and these key
 * envAppIds.
 */
package com.yy.core.yyp;

import com.yy.mobile.config.AppConfig;
import com.yy.core.consts.Env;
import com.yy.core.yyp.base.Servers;
import com.yy.core.yyp.impl.EnvServers;

import java.util.HashMap;
import java.util.Map;

public final class PeiwanServers {

	// This is used for yyp debug
	public static enum SvcType {
		Dev(60035),
		Product(15038),
		Test(60171),
		SelfDefind(15038);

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
		// The SelfDefind entry takes Env's self-defined app id at class load instead of the enum's
		// own value.
		envAppIds.put(SvcType.SelfDefind.envId(), Env.getInstance().getSelfDefinedAppId());
	}
	
	/**
	 * In debuggable builds this returns the ordinal of Env's service setting, falling back to
	 * Test's id 2; otherwise it returns Product's id 1.
	 */
	public static int currentEnvId(){
		int envType = SvcType.Test.envId();
		if (AppConfig.getInstance().isDebuggable()){
			Env.SvcSetting setting = Env.getInstance().getSvcSetting();
			if (setting != null){
				envType = setting.ordinal();
			}
		}else{
			envType = SvcType.Product.envId();
		}
		
		return envType;
	}

    /**
     * Textual order matters: this runs after the static block, so the map passed to EnvServers is
     * already populated.
     */
    public final static Servers servers = new EnvServers(
            envAppIds, "PEIWAN_SRV");

}
