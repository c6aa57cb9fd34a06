/*
 * Login result in which marshall and unmarshall share one field order: four byte arrays, result
 * and failure codes, then the failure message.
 */
package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class PushLoginRes extends Marshallable {
    /**
     * Static but not final, so these comparison values can be reassigned at run time.
     */
    public static int RES_CODE_SUCCESS = 0;
    public static int RES_CODE_FAILURE = 1;

    public byte[] deviceID;
    public byte[] tokenID;
    public byte[] verify;
    public byte[] context;
    public int resCode;
    public int failCode;
    public byte[] failMsg;

    @Override
    public byte[] marshall() {
        marshallInit();

        pushBytes(deviceID);
        pushBytes(tokenID);
        pushBytes(verify);
        pushBytes(context);
        pushInt(resCode);
        pushInt(failCode);
        pushBytes(failMsg);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] buffer) {
        // The seven fields are read in the same order marshall writes them.
        super.unmarshall(buffer);

        deviceID = popBytes();
        tokenID = popBytes();
        verify = popBytes();
        context = popBytes();
        resCode = popInt();
        failCode = popInt();
        failMsg = popBytes();
    }

}
