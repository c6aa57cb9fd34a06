// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.modelbase.BaseReq): the base of the
// requests the app hands to IWXAPI.sendReq.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
