package com.yy.mobile;

import android.os.Looper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Handler of session SDK messages: a method annotated with MessageHandler(message = N) or CoreEventHandler(value = N) gets the messages whose what is N (see com.yy.mobile.AnnotatedHandler).
 */
public class YYHandler extends AnnotatedHandler {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MessageHandler {
        int message();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface CoreEventHandler {
        int value();
    }

    public YYHandler(Looper looper) {
        super(looper);
    }
}
