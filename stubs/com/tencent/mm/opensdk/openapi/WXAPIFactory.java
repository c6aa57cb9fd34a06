// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.openapi.WXAPIFactory): makes an IWXAPI
// that finds no WeChat app, so registration and requests fail and a payment stays unpaid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static final String TAG = "WXAPIFactory";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NoAppApi(appId);
    }

    /** The api of a device without WeChat: keeps the app id, refuses every request. */
    private static class NoAppApi implements IWXAPI {
        private String appId;

        NoAppApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            Log.i(TAG, "registerApp " + appId + ": WeChat is not installed");
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Log.i(TAG, "sendReq type=" + (req == null ? -1 : req.getType()) + " for " + appId
                    + ": WeChat is not installed, nothing sent");
            return false;
        }
    }
}
