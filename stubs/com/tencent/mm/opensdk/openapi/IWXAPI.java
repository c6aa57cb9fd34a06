// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.openapi.IWXAPI): there is no WeChat app
// to hand requests to, so the app counts as not installed and every request is refused, which
// leaves a WeChat payment unpaid.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    /** Registers the app id with WeChat; true when WeChat took it. */
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands a request (e.g. a PayReq) to WeChat; true when WeChat was started with it. */
    boolean sendReq(BaseReq req);
}
