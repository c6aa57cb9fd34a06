/*
 * Declares the method annotation for IM SDK event ids; the class adds no behaviour beyond it and
 * passes its looper to AnnotatedHandler.
 */
package com.yy.mobile;

import android.os.Looper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Handler of IM SDK events, dispatched by SdkEvent(msgId) (see com.yy.mobile.AnnotatedHandler).
 */
public class SdkEventHandler extends AnnotatedHandler {

    /**
     * Runtime retention keeps msgId readable by reflection; it fits methods only.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface SdkEvent {
        int msgId();
    }

    public SdkEventHandler(Looper looper) {
        super(looper);
    }
}
