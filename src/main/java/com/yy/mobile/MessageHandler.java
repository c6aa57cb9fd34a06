/*
 * Declares two method annotations, one keyed by a command id and one by a callback message id, and
 * passes its looper to AnnotatedHandler.
 */
package com.yy.mobile;

import android.os.Looper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Handler of SDK messages, dispatched by Command(id) or Callback(msgId) (see com.yy.mobile.AnnotatedHandler).
 */
public class MessageHandler extends AnnotatedHandler {

    /**
     * Both annotations keep their value at runtime for reflection and fit methods only.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Command {
        int id();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Callback {
        int msgId();
    }

    public MessageHandler(Looper looper) {
        super(looper);
    }
}
