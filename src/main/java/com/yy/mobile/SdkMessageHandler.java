/*
 * Declares the method annotation for IM SDK message ids; the class adds no behaviour beyond it and
 * passes its looper to AnnotatedHandler.
 */
package com.yy.mobile;

import android.os.Looper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Handler of IM SDK messages, dispatched by HandleMessage(id) (see com.yy.mobile.AnnotatedHandler).
 */
public class SdkMessageHandler extends AnnotatedHandler {

    /**
     * Runtime retention keeps id readable by reflection; it fits methods only.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface HandleMessage {
        int id();
    }

    public SdkMessageHandler(Looper looper) {
        super(looper);
    }
}
