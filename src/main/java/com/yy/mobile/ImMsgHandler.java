/*
 * Declares the method annotation for IM message types; the class adds no behaviour beyond it and
 * passes its looper to AnnotatedHandler.
 */
package com.yy.mobile;

import android.os.Looper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Handler of IM messages, dispatched by ImMsg(msgType) (see com.yy.mobile.AnnotatedHandler).
 */
public class ImMsgHandler extends AnnotatedHandler {

    /**
     * Runtime retention keeps msgType readable by reflection; it fits methods only.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface ImMsg {
        int msgType();
    }

    public ImMsgHandler(Looper looper) {
        super(looper);
    }
}
