package com.yy.mobile.sampling;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yy.mobile.util.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one instance of each registered sampling event and writes their reports (the exposed
 * fields as JSON) to the log.
 */
public class SamplingContainer {
    private static final String TAG = "SamplingContainer";
    private static final SamplingContainer INSTANCE = new SamplingContainer();

    private final Map<Class<?>, BaseSamplingEvent> samplings = new HashMap<Class<?>, BaseSamplingEvent>();
    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static SamplingContainer getInstance() {
        return INSTANCE;
    }

    /**
     * Makes an instance of each class (by its no-argument constructor); classes already there
     * keep theirs.
     */
    public synchronized void register(Class<?>[] classes) throws InstantiationException, IllegalAccessException {
        for (Class<?> c : classes) {
            if (!samplings.containsKey(c) && BaseSamplingEvent.class.isAssignableFrom(c)) {
                samplings.put(c, (BaseSamplingEvent) c.newInstance());
            }
        }
    }

    /**
     * The registered instance, or null.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends BaseSamplingEvent> T getSampling(Class<T> clazz) {
        return (T) samplings.get(clazz);
    }

    void report(BaseSamplingEvent event) {
        LogHelper.info(TAG, event.getActionName() + " " + gson.toJson(event));
    }
}
