/*
 * Declares the method annotation for service event types; the class adds no behaviour beyond it
 * and passes its looper to AnnotatedHandler.
 */
package com.yy.mobile;

import android.os.Looper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Handler of service events, dispatched by Event(type) (see com.yy.mobile.AnnotatedHandler).
 */
public class SvcEventHandler extends AnnotatedHandler {

    /**
     * Runtime retention keeps type readable by reflection; it fits methods only.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Event {
        int type();
    }

    public SvcEventHandler(Looper looper) {
        super(looper);
    }
}
