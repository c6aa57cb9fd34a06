/*
 * Maps each class to the Darts that supplies its instance, in one static concurrent registry.
 * Factories fill it at init, then getDarts asks the registered Darts for the instance and notifies
 * DartsTransfer instances once. beforehand only runs getDarts for each class so creation happens
 * early.
 */
package com.yy.android.sniper.api.darts;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartsLauncher {
    private static final String TAG = "DartsLauncher";

    private static final Map<Class, Darts> mMarket = new ConcurrentHashMap<>();

    /**
     * Must run before any lookup, or getDarts returns null; putAll lets a later factory replace an
     * earlier entry for the same class.
     */
    static void init(DartsFactory[] factorys) {
        for (DartsFactory factory : factorys) {
            mMarket.putAll(factory.getDartsMap());
        }
    }

    static void beforehand(Class ... classList) {
        for (Class clz: classList) {
            getDarts(clz);
        }
    }

    public static <T> T getDarts(final Class<T> clz) {
        if (clz == null) {
            Log.e(TAG, "getDarts >> create DartsImply instance fail, the reason is class in null ");
            return null;
        }
        T t = null;
        try {
            Darts darts = mMarket.get(clz);
            if (darts != null) {
                t = (T) darts.getDartsInstance();
                // notify the instance once, on its first retrieval
                if (t != null && t instanceof DartsTransfer) {
                    // Moving the flag from false to true lets only the first caller run
                    // onDartsCreated, even when calls overlap.
                    if (((DartsTransfer)t).state.compareAndSet(false, true)) {
                        ((DartsTransfer)t).onDartsCreated();
                    }
                }
            }

        } catch (Exception e) {
            // t keeps any value assigned before the exception, so a throwing onDartsCreated still
            // returns the instance.
            Log.e(TAG, "getDarts >> create DartsImply instance fail, the reason is " + e.getMessage());
        }
        return t;
    }

    public static <T> boolean queryDartsDone(final Class<T> clz) {
        boolean result = false;
        if (clz != null) {
            Darts darts = mMarket.get(clz);
            // Reads the Darts' own instantiated flag instead of calling getDarts, so no instance
            // is created.
            if (darts != null && darts.instantiated()) {
                result = true;
            }
        }
        return result;
    }
}
