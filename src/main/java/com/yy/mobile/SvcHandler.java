/*
 * Declares the method annotation for service message codes and passes its looper to
 * AnnotatedHandler.
 */
package com.yy.mobile;

import android.os.Looper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Handler of service messages, dispatched by Msg(what) (see com.yy.mobile.AnnotatedHandler).
 */
public class SvcHandler extends AnnotatedHandler {

    /**
     * Runtime retention keeps what readable by reflection; it fits methods only.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Msg {
        int what();
    }

    public SvcHandler(Looper looper) {
        super(looper);
    }
}
