/*
 * Routes each message this handler receives to the IMMessageDispatcher singleton, and claims every
 * message code through canHandleMessage. If dispatch throws, it logs the message code and the
 * exception.
 */
package com.yy.im;

import android.os.Message;

import com.duowan.mobile.utils.LogUtil;
import com.yy.mobile.YYHandler;

public class YYIMHandler extends YYHandler {

    @Override
    public void handleMessage(Message msg) {
        // Catching here keeps a failure in one dispatch from escaping handleMessage.
        try {
            IMMessageDispatcher.getInstance().dispatchMessage(msg);
        } catch (Exception e) {
            LogUtil.error(this, "dispatch error,message=" + msg.what);
            LogUtil.exception(this, e);
        }
    }

    @Override
    public boolean canHandleMessage(int what) {
        return true;
    }

    protected YYIMHandler() {
        super(null);
    }
}
