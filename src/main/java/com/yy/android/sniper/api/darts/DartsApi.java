/*
 * Public entry point that forwards to DartsLauncher, whose init and beforehand are
 * package-private.
 */
package com.yy.android.sniper.api.darts;

import com.yy.android.sniper.api.utils.CompatOptional;

public class DartsApi {

    public static void init(DartsFactory[] factorys) {
        DartsLauncher.init(factorys);
    }

    public static void beforehand(Class ... classList) {
        DartsLauncher.beforehand(classList);
    }

    /**
     * A missing or failed lookup becomes an empty CompatOptional; getDartsNullable returns the
     * same result as a raw, possibly null value.
     */
    public static <T> CompatOptional<T> getDarts(Class<T> clz) {
        return CompatOptional.ofNullable(DartsLauncher.getDarts(clz));
    }

    public static <T> T getDartsNullable(Class<T> clz) {
        return DartsLauncher.getDarts(clz);
    }

    /**
     * Only reports state and does not trigger creation.
     */
    public static <T>  boolean  queryDartsDone(Class<T> clz) {
        return DartsLauncher.queryDartsDone(clz);
    }
}
