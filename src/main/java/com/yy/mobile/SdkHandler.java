/*
 * Declares three method annotations, each carrying one int key under a different element name, and
 * passes its looper to AnnotatedHandler.
 */
package com.yy.mobile;

import android.os.Looper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Handler of IM SDK messages, dispatched by Event(value), MessageHandler(message) or Msg(code) (see com.yy.mobile.AnnotatedHandler).
 */
public class SdkHandler extends AnnotatedHandler {

    /**
     * All three annotations are kept at runtime so reflection can read them, and each fits methods
     * only.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Event {
        int value();
    }

    /**
     * This nested MessageHandler is an annotation, not the handler class of the same name in this
     * package.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MessageHandler {
        int message();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Msg {
        int code();
    }

    public SdkHandler(Looper looper) {
        super(looper);
    }
}
