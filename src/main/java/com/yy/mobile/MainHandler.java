/*
 * Declares the method annotation for service SDK message codes; the class adds no behaviour beyond
 * it and passes its looper to AnnotatedHandler.
 */
package com.yy.mobile;

import android.os.Looper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Handler of service SDK messages, dispatched by Handles(what) (see com.yy.mobile.AnnotatedHandler).
 */
public class MainHandler extends AnnotatedHandler {

    /**
     * Runtime retention keeps what readable by reflection; it fits methods only.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Handles {
        int what();
    }

    public MainHandler(Looper looper) {
        super(looper);
    }
}
