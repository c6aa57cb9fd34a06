/*
 * Maps the environment in use to its svc app id; a missing id falls back to Product's, then to 0.
 */
package com.yy.core.yyp.impl;

import com.yy.core.consts.Env;
import com.yy.core.yyp.base.Servers;
import com.yy.mobile.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Servers given as an app id per environment: release builds use Product, debug builds the
 * environment chosen in the settings.
 */
public class EnvServers implements Servers {

    private final Map<Integer, Integer> envAppIds;
    private final String name;

    public EnvServers(Map<Integer, Integer> envAppIds, String name) {
        // Copied, so later changes to the caller's map do not alter the ids.
        this.envAppIds = new HashMap<>(envAppIds);
        this.name = name;
    }

    @Override
    public int currentEnvId() {
        if (AppConfig.getInstance().isDebuggable()) {
            // Debug builds follow the svc environment picked in the settings, as its ordinal.
            return Env.getInstance().getSvcSetting().ordinal();
        }
        return Env.SvcSetting.Product.ordinal();
    }

    @Override
    public int currentAppId() {
        Integer appId = envAppIds.get(currentEnvId());
        if (appId == null) {
            // Example: a debug build set to Test with only a Product entry gets Product's id.
            appId = envAppIds.get(Env.SvcSetting.Product.ordinal());
        }
        return appId == null ? 0 : appId;
    }

    @Override
    public String toString() {
        return name + "{env=" + currentEnvId() + ", appId=" + currentAppId() + "}";
    }
}
