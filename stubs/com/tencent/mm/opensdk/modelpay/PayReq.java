// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.modelpay.PayReq): the pay order the
// server signs, handed to WeChat by IWXAPI.sendReq.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    /** The SDK's type number of a pay request. */
    private static final int TYPE_PAY_BY_WX = 5;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    @Override
    public int getType() {
        return TYPE_PAY_BY_WX;
    }
}
