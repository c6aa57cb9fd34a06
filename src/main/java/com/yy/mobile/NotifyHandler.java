/*
 * Declares the method annotation for notification types; the class adds no behaviour beyond it and
 * passes its looper to AnnotatedHandler.
 */
package com.yy.mobile;

import android.os.Looper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Handler of notifications, dispatched by Notify(type) (see com.yy.mobile.AnnotatedHandler).
 */
public class NotifyHandler extends AnnotatedHandler {

    /**
     * Runtime retention keeps type readable by reflection; it fits methods only.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Notify {
        int type();
    }

    public NotifyHandler(Looper looper) {
        super(looper);
    }
}
