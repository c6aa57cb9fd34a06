/*
 * Holds debug environment choices in preferences and turns the URI choice into live addresses in
 * ServerUrls. Enum settings are stored as ordinals under fixed keys and honored only in debuggable
 * builds; in any other case the getters return Product. setUriSetting and applyStoredUriSetting
 * both end in ServerUrls.applyUriSetting, the first for a new choice and the second for the stored
 * one. The svc code, type and port are plain ints written without the build check.
 */
package com.yy.core.consts;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.pref.PrefManager;

public class Env {
    private static final Env INSTANCE = new Env();
    /**
     * The setting keys store the enum's ordinal, not its name, so reordering or inserting
     * constants in SvcSetting, UriSetting or ImSetting changes what already stored values mean.
     */
    public static final String svcSettingKey = "PREF_SVC_SETTING";
    public static final String uriSettingKey = "PREF_URI_SETTING";
    public static final String svcCodeKey = "PREF_SVC_CODE";
    public static final String imSettingKey = "PREF_IM_SETTING";
    public static final String svcTypeKey = "PREF_SVC_TYPE";
    public static final String svcPortKey = "PREF_SVC_PORT";
    public static final int codeZero = 0;
    public static final int codeOne = 1;

    private Env() {
    }

    public static Env getInstance() {
        return INSTANCE;
    }

    public enum SvcSetting {
        Dev, Product, Test, selfDefind
    }

    public enum UriSetting {
        Dev, Product, Test, PreRelease
    }

    public enum ImSetting {
        Dev, Product
    }

    /**
     * Release builds always get Product here whatever is stored; until this or setUriSetting runs,
     * the ServerUrls fields hold their initializer values.
     */
    public void applyStoredUriSetting() {
        if (AppConfig.getInstance().isDebuggable()) {
            ServerUrls.applyUriSetting(getUriSetting());
        } else {
            ServerUrls.applyUriSetting(UriSetting.Product);
        }
    }

    /**
     * Null and non-debuggable builds are ignored without error, so a release build never persists
     * a value.
     */
    public void setSvcSetting(SvcSetting setting) {
        if (setting != null && AppConfig.getInstance().isDebuggable()) {
            PrefManager.getInstance().putInt(svcSettingKey, setting.ordinal());
        }
    }

    public SvcSetting getSvcSetting() {
        if (AppConfig.getInstance().isDebuggable()) {
            // Example: with nothing stored the default -1 fails the range check and Product is
            // returned; a stored 4 is out of range for the four constants and also falls back to
            // Product.
            int i = PrefManager.getInstance().getInt(svcSettingKey, -1);
            if (i > -1 && i < SvcSetting.values().length) {
                return SvcSetting.values()[i];
            }
        }
        return SvcSetting.Product;
    }

    /**
     * Persists first, then rewrites ServerUrls at once, so a later applyStoredUriSetting
     * reproduces the same addresses; storing PreRelease leaves the addresses as they were.
     */
    public void setUriSetting(UriSetting setting) {
        if (setting != null && AppConfig.getInstance().isDebuggable()) {
            PrefManager.getInstance().putInt(uriSettingKey, setting.ordinal());
            ServerUrls.applyUriSetting(setting);
        }
    }

    /**
     * Unlike the enum setters, this and the other int setters write in any build.
     */
    public void setSvcCode(int svcCode) {
        PrefManager.getInstance().putInt(svcCodeKey, svcCode);
    }

    /**
     * The svc app id typed in for the selfDefind setting; 15038 (as getSvcCode) until one is.
     */
    public void setSvcType(int svcType) {
        PrefManager.getInstance().putInt(svcTypeKey, svcType);
    }

    public int getSvcType() {
        return PrefManager.getInstance().getInt(svcTypeKey, 15038);
    }

    /**
     * Reads the same key as getSvcType, so the two always return the same value.
     */
    public int getSelfDefinedAppId() {
        return getSvcType();
    }

    public void setSvcPort(int port) {
        PrefManager.getInstance().putInt(svcPortKey, port);
    }

    public int getSvcCode() {
        return PrefManager.getInstance().getInt(svcCodeKey, 15038);
    }

    public UriSetting getUriSetting() {
        if (AppConfig.getInstance().isDebuggable()) {
            int i = PrefManager.getInstance().getInt(uriSettingKey, -1);
            if (i > -1 && i < UriSetting.values().length) {
                return UriSetting.values()[i];
            }
        }
        return UriSetting.Product;
    }

    public ImSetting getImSetting() {
        if (AppConfig.getInstance().isDebuggable()) {
            int i = PrefManager.getInstance().getInt(imSettingKey, -1);
            if (i > -1 && i < ImSetting.values().length) {
                return ImSetting.values()[i];
            }
        }
        return ImSetting.Product;
    }

    public boolean isUriDev() {
        return getUriSetting() == UriSetting.Dev;
    }
}
