package com.yy.mobile;

import android.os.Looper;

/**
 * Handler of media SDK messages; subclasses handle them in handleMessage.
 */
public class MsgHandler extends AnnotatedHandler {

    public MsgHandler(Looper looper) {
        super(looper);
    }
}
