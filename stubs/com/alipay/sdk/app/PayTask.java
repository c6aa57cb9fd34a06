// Stand-in for the Alipay SDK (com.alipay.sdk.app): payment is not available in this build, so
// every order answers unpaid (resultStatus 4000, "order payment failed").
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String TAG = "PayTask";
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Result map with resultStatus, result and memo, as the SDK gives it. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Log.i(TAG, "payV2 unpaid: " + orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "Alipay is not available");
        return result;
    }
}
