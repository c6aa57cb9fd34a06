package tv.athena.core.axis;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Service locator: getService(I.class) returns the one implementation of I, built on first use
 * by the AxisPointBuilder class named I + "$$AxisBinder".
 */
public final class Axis {
    private static final String TAG = "Axis";

    public static final Companion Companion = new Companion();

    private Axis() {
    }

    public static final class Companion {
        private final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

        private Companion() {
        }

        /**
         * Returns null when the interface has no binder or the binder fails.
         */
        @SuppressWarnings("unchecked")
        public <T> T getService(Class<T> clazz) {
            Object service = services.get(clazz);
            if (service != null) {
                return (T) service;
            }
            synchronized (this) {
                service = services.get(clazz);
                if (service == null) {
                    try {
                        Class<?> binderClass = Class.forName(clazz.getName() + "$$AxisBinder");
                        AxisPointBuilder<T> builder = (AxisPointBuilder<T>) binderClass.newInstance();
                        service = builder.buildAxisPoint(clazz);
                        if (service != null) {
                            services.put(clazz, service);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "no axis binder for " + clazz.getName(), e);
                    }
                }
            }
            return (T) service;
        }
    }
}
