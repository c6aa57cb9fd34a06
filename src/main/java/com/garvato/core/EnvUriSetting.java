/*
 * Chooses which environment the app runs against and holds two domain strings for each
 * environment, along with one process-wide app type string. getUriSetting honours a stored choice
 * only in debuggable builds and returns Product in every other case. The domain fields belong to
 * the enum constants themselves, so a setter call changes the value for every caller that uses
 * that constant.
 */
package com.garvato.core;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.pref.PreferenceHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public enum EnvUriSetting {
    Dev,//开发环境

    Product,//生产环境

    Test;//测试环境

    private String mIdxDomain;

    private String mDataDomain;
    public static final String URI_APP_TYPE_YY = "mobyy";
    public static final String URI_APP_TYPE_WEREWOLF = "lrs";
    public static final String URI_APP_TYPE_MELON = "melon";

    /**
     * Null until setUriAppType is called, and shared by the whole process rather than kept per
     * constant.
     */
    private static String sUriAppType;

    /**
     * Has source retention and no members, so it only marks the string parameter and return value;
     * nothing checks them at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UriAppType {}

    /**
     * The stored value is an ordinal, and the constant order gives Dev=0, Product=1, Test=2. A
     * stored 2 returns Test. A stored 5, or the -1 default when nothing is stored, returns
     * Product. Reordering the constants would change what existing stored values select.
     */
    public static EnvUriSetting getUriSetting() {
        if (AppConfig.getInstance().isDebuggable()) {
            int index = PreferenceHelper
                    .getInstance()
                    .getInt(PrefKeys.PREF_URI_SETTING, -1);
            if (index > -1 && index < EnvUriSetting.values().length) {
                return EnvUriSetting.values()[index];
            }
        }

        return EnvUriSetting.Product;
    }

    public String getIdxDomain() {
        return mIdxDomain;
    }

    public void setIdxDomain(String idxDomain) {
        this.mIdxDomain = idxDomain;
    }

    public String getDataDomain() {
        return mDataDomain;
    }

    public void setDataDomain(String dataDomain) {
        this.mDataDomain = dataDomain;
    }

    @UriAppType
    public static String getUriAppType() {
        return sUriAppType;
    }

    public static void setUriAppType(@UriAppType String uriAppType) {
        sUriAppType = uriAppType;
    }
}
