/*
 * Times one request/response round trip and reports it through the BaseSamplingEvent machinery as
 * three Gson-exposed fields: succ, dur and err_code. requestSent clears the fields and starts a
 * timed event. responseReceived fills the fields from a running event, sends them and resets them.
 * onTimeout reports a TIME_OUT failure instead. Calls must follow that order, because a response
 * that arrives when no event is running is not reported.
 */
package com.garvato.core.statistic;

import android.os.Looper;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.sampling.BaseSamplingEvent;
import com.yy.mobile.sampling.SamplingContainer;

public class CommonOptionSampling extends BaseSamplingEvent {
    public static final int ERROR_NONE = 0;
    public static final int SUCCESS = 1;
    public static final int FAIL = 0;
    public static final int TIME_OUT = 1002;
    /**
     * 30 * 1000 = 30000, the value handed to onEventBegin as the timeout.
     */
    public static final long TIMEOUT_VAL = 30 * 1000;

    @Expose
    @SerializedName("succ")
    private int _success = 0;

    @Expose
    @SerializedName("dur")
    private long _loginDuration;

    @Expose
    @SerializedName("err_code")
    private int _errCode;

    public CommonOptionSampling() {
    }

    /**
     * 请求发出了
     */
    public void requestSent() {
        // A second requestSent while an event is running ends the earlier one without sending it,
        // so only the latest request gets measured.
        if (isRunning()) {
            onEventEnd();
        }

        _success = FAIL;
        _errCode = ERROR_NONE;
        _loginDuration = 0;
        super.onEventBegin(TIMEOUT_VAL, true);
    }

    /**
     * 请求返回了
     */
    public void responseReceived(boolean resOK, int errCode) {
        // Only a running event is reported, so a response with no matching requestSent is dropped.
        if (isRunning()) {
            _success = resOK ? SUCCESS : FAIL;
            _errCode = errCode;
            _loginDuration = onEventEnd();
            sendToContainer();
            // The fields are reset after sending so the next report starts again from FAIL,
            // ERROR_NONE and a zero duration.
            _success = FAIL;
            _errCode = ERROR_NONE;
            _loginDuration = 0;
        }
    }

    /**
     * 取消了
     */
    public void cancle() {
        onEventEnd();
    }

    @Override
    protected String getActionName() {
        return "CommonOptionSampling";
    }

    /**
     * 超时了
     */
    @Override
    protected long onTimeout() {
        if (isRunning()) {
            _loginDuration = super.onTimeout();
            _success = FAIL;
            // The duration comes from the base timeout handling, and the fixed TIME_OUT code
            // (1002) marks the report as a timeout rather than a server error.
            _errCode = TIME_OUT;
            sendToContainer();
        }
        return 0;
    }

    /**
     * Registers this class with the container and fetches the shared sampling object for each
     * call. It sends two requests, where the second restarts timing, then two responses, then one
     * more request that is left running. Looper.loop then blocks the calling thread, and any
     * exception is only logged.
     */
    public static void test() {
        Looper.getMainLooper();
        try {
            SamplingContainer.getInstance().register(new Class[]{CommonOptionSampling.class});
            SamplingContainer.getInstance().getSampling(CommonOptionSampling.class).requestSent();
            SamplingContainer.getInstance().getSampling(CommonOptionSampling.class).requestSent();
            SamplingContainer.getInstance().getSampling(CommonOptionSampling.class).responseReceived(true, 0);
            SamplingContainer.getInstance().getSampling(CommonOptionSampling.class).responseReceived(true, 0);
            SamplingContainer.getInstance().getSampling(CommonOptionSampling.class).requestSent();
            Looper.loop();
        } catch (Exception ex) {
            Log.e("AA",Log.getStackTraceString(ex));
        }
    }
}
