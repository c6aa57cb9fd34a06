/*
 * Runs in-app payments. payByOrder checks login, and for WeChat checks that the app is installed,
 * then records the scene and request time and asks PwServiceApiCore for a pay URL. The reply
 * arrives through onGetRechargePayUri, which the constructor's NotificationCenter registration
 * routes here. That handler either starts the Alipay SDK on a pool thread or turns the returned
 * JSON into a WeChat PayReq. Failures, and the parsed server result passed to onPayResultByServer,
 * are broadcast to PayCenterBroadcast observers through onPayResult. Alipay needs an Activity set
 * via attachActivity.
 */
package com.yy.core.pay;

import com.yy.peiwan.ui.utils.PayResult;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.util.AppContextHolder;
import com.yy.common.util.StringUtils;
import com.yy.common.util.TimeUtils;
import com.yy.common.util.thread.ThreadPool;
import com.yy.core.auth.AuthManager;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.ent.peiwan.function.PwServiceApiCore;
import com.garvato.core.ent.peiwan.protocols.GetRechargePayUrlResp;

import java.util.Map;

import org.json.JSONObject;

/**
 * class:支付中心
 *
 */
public class PayCenter {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PayCenter instance;
    /**
     * Written by payByOrder and read by onGetRechargePayUri to choose the SDK. A newer request
     * overwrites it before an older reply is handled.
     */
    private PayType payType;                        //支付场景
    private IWXAPI wxApi;           //微信api接口
    /**
     * Volatile because the Alipay worker reads it on a pool thread while attachActivity and
     * detachActivity set it from callers.
     */
    private volatile Activity activity;
    /**
     * Stamped on each payByOrder and sent with the pay-URL request.
     */
    private long requestTime;                       //请求时间

    private final String rechargeSuccessMsg = "充值成功";
    private final String paySuccessMsg = "支付成功";
    private final String loginFirstMsg = "支付前先登录";
    private final String payDoneMsg = "支付完成";
    private final String payFailMsg = "支付失败";
    private final String payFailRetryMsg = "支付失败，请重试";

    private final int initialFlag = 1;

    //支付场景
    public enum PayType {
        YY_Type(1),             //YY充值
        WebChat_Type(2),       //微信
        ZFB_TYP(3);              //支付宝
        /**
         * Sent as the payType value of the pay-URL request and compared again in
         * onGetRechargePayUri.
         */
        int mvalue;

        PayType(int value) {
            this.mvalue = value;
        }

        public int getValue() {
            return mvalue;
        }
    }

    //支付方式
    public enum PayMethod{
        PM_SCAN_CODE(1),                //扫码支付
        PM_WAP_AND_APP(2);              //wap支付、app支付
        /**
         * Sent as the payMethod value of the pay-URL request.
         */
        int type;
        PayMethod(int value){
            this.type = value;
        }
        public int getType(){
            return this.type;
        }
    }

    private PayCenter() {
        //注册所有的消息通知
        NotificationCenter.INSTANCE.addObserver(this);

        //注册到微信
        wxApi = WXAPIFactory.createWXAPI(AppContextHolder.getInstance().getAppContext(),
                "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public static PayCenter getInstance() {
        if (instance == null) {
            instance = new PayCenter();
        }
        return instance;
    }

    /**
     * 支付中心入口 1
     *
     * @param payType   支付场景
     * @param payMethod 支付方式
     * @param amount    支付金额
     */
    public void payByAmount(PayType payType, PayMethod payMethod, double amount) {
        // Passes 0 for both uids and an empty description, so no third party is named as the
        // recipient.
        payByOrder(payType, payMethod, 0, 0, amount, "");
    }

    /**
     * 支付中心入口 1
     *
     * @param payType   支付场景
     * @param payMethod 支付方式
     * @param amount    支付金额
     * @param desc 商品描述
     */
    public void payByAmountWithDesc(PayType payType, PayMethod payMethod, double amount, String desc) {
        payByOrder(payType, payMethod, 0, 0, amount, desc);
    }

    /**
     * 支付中心入口 2
     *
     * @param payType      支付场景
     * @param payMethod    支付方式
     * @param ownerUid     被充值人(子渠道)
     * @param servicerUid  被充值人（普通c)
     * @param amount       支付金额
     * @param desc         商品描述
     */
    public void payByOrder(PayType payType,PayMethod payMethod, long ownerUid, long servicerUid, double amount, String desc) {

        // Without a login, observers get state -1 with loginFirstMsg, and no request is sent.
        if (!AuthManager.getInstance().isLoggedIn()) {
            //未登录
            NotificationCenter.INSTANCE.getObserver(PayCenterBroadcast.class).onPayResult(-1, loginFirstMsg, null);
            return;
        }

        // For WeChat, when WeChat is not installed the user only sees a toast. No onPayResult is
        // broadcast.
        if (payType == PayType.WebChat_Type) {//微信支付
            // The method returns before payType and requestTime are touched, so they keep the
            // previous request's values.
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(AppContextHolder.getInstance().getAppContext(), "手机未安装微信", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The scene is stored before the request because the answer arrives asynchronously and
        // carries no scene of its own.
        this.payType = payType;
        requestTime = TimeUtils.getCurrentTime();

        long userUid = AuthManager.getInstance().getUid(); //本人UID

        // Nothing is returned here. The server's answer comes back later through
        // onGetRechargePayUri.
        PwServiceApiCore.getInstance().getRechargePayUriReq(requestTime, userUid, ownerUid, servicerUid, amount, payType.getValue(), payMethod.getType(), desc);

    }

    /**
     * Only resultCode 1 counts as success. Any other code broadcasts -1 with the server's message,
     * or with payFailMsg when that message is empty. For example, code 0 with an empty message
     * yields -1 and "支付失败".
     */
    @NotifyObserver(listener = IRoomClient.class)
    public void onGetRechargePayUri(int resultCode, String resultMsg, GetRechargePayUrlResp.GetRechargePayUrlRespData payUrlData) {
        Logger.info("PayCenterTag", resultMsg);
        if (resultCode != 1) { //支付失败
            String errorMsg = TextUtils.isEmpty(resultMsg) ? payFailMsg : resultMsg;
            NotificationCenter.INSTANCE.getObserver(PayCenterBroadcast.class).onPayResult(-1, errorMsg, null);
        } else {
            String url = payUrlData.url;
            // An empty URL ends the flow silently, and so does a YY_Type scene, because neither
            // branch below matches it.
            if (!TextUtils.isEmpty(url)) {
                Logger.info("PayCenterTag", "typeByMethod=%d, url=%s,orderId=%s", payUrlData.rtype, payUrlData.url, payUrlData.order_id);

                if (payType.getValue() == PayType.ZFB_TYP.getValue()) {     //支付中心内自己处理客户端支付逻辑：调用支付宝支付sdk
                    Logger.info("PayCenterTag", "PayCenterTag pay alipay!");
                    startAliPay(url);
                } else if (payType.getValue() == PayType.WebChat_Type.getValue()) {    //调用微信支付
                    Logger.info("PayCenterTag", "PayCenterTag pay weixin!");
                    startWeChatPay(url);
                }
            }
        }
    }


    /**
     * 支付宝客户端支付接口
     *
     * @param payInfo
     */
    private void startAliPay(final String payInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a pool thread with a delay of 0.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final PayTask alipay = new PayTask(activity);
                final Map<String, String> result = alipay.payV2(payInfo, true);

                // If the activity was detached while payV2 ran, the result is dropped and nothing
                // is broadcast.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success is only logged here. Any status other than 9000 broadcasts
                            // -1 with payFailMsg.
                            PayResult payResult = new PayResult(result);
                            String resultInfo = payResult.getResultStatus();
                            payResult.getResult();

                            // resultStatus 为9000则代表支付成功
                            if (StringUtils.parseInt(resultInfo) == 9000) {
                                // 支付宝app支付成功
                                Logger.info("PayCenterTag", "PayCenterTag: Pay Success by AliApp sdk!");
                            } else {
                                // 支付宝app支付失败
                                NotificationCenter.INSTANCE.getObserver(PayCenterBroadcast.class).onPayResult(-1, payFailMsg, null);
                            }

                        }
                    });
                }
            }
        }, 0);
    }

    /**
     * 微信支付接口
     *
     * @param wxPayUrl
     */
    private void startWeChatPay(final String wxPayUrl) {
        // The argument holds JSON with WeChat order parameters, not a URL. A reply containing
        // retcode is skipped. A parse error or a missing key is caught and logged, and no
        // onPayResult is sent in either case.
        try {
            JSONObject json = new JSONObject(wxPayUrl);
            if (null != json && !json.has("retcode")) {
                PayReq req = new PayReq();
                req.appId = json.getString("appid");
                req.partnerId = json.getString("partnerid");
                req.prepayId = json.getString("prepayid");
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("package");
                req.sign = json.getString("sign");
                req.extData = "app data";

                boolean sendReqState;
                // The boolean only reports whether the request was handed to WeChat, not whether
                // the payment succeeded.
                sendReqState = wxApi.sendReq(req);

                Logger.info("PayCenterTag", "tqr winxinPay start success %s" + json.toString() + ",sendReqState:" + sendReqState);
            }
        } catch (Exception e) {
            Logger.info("PayCenterTag", "tqr winxinPay start error");
        }
    }

    /**
     * Parses the JSON into a PayCenterResult, then its data string into PayData. result 1
     * broadcasts 9000 with rechargeSuccessMsg, matching the Alipay success code; any other value
     * broadcasts -1. For example, {"result":1,"data":"{\"order_id\":\"a\"}"} yields
     * payData.order_id "a" and state 9000.
     */
    @NotifyObserver(listener = PayCenterBroadcast.class)
    public void onPayResultByServer(String json) {
        Gson gson = new Gson();
        PayCenterResult payCenterResult = gson.fromJson(json, PayCenterResult.class);
        Logger.info("PayCenterTag", "PayCenterResult payResultByServer:" + payCenterResult.toString());


        // data holds JSON text, so it needs this second parse.
        payCenterResult.payData = gson.fromJson(payCenterResult.data, PayData.class);
        Logger.info("PayCenterTag", payCenterResult.toString());
        if (payCenterResult.result == 1) {
            //充值成功
            NotificationCenter.INSTANCE.getObserver(PayCenterBroadcast.class).onPayResult(9000, rechargeSuccessMsg, payCenterResult);

        } else {
            NotificationCenter.INSTANCE.getObserver(PayCenterBroadcast.class).onPayResult(-1, payFailMsg, payCenterResult);
        }

    }


    /**
     * Must be called before an Alipay payment starts, since PayTask is built with this activity.
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Clearing it makes a pending Alipay result be dropped instead of posted to a gone activity.
     */
    public void detachActivity() {
        this.activity = null;
    }

    /**
     * class:OrderInfo
     */
    public static class OrderInfo {
        public int type = 0;
        public String orderId = "";
        public long clerkUid;
        public long userUid;
        public long servicerUid;
        public long payChannelSId;
        public long payChannelSsId;
        public long categoryId;
        public int buyAmount;
        public String userAgent = "";

        @Override
        public String toString() {
            return "OrderInfo{" +
                    "type=" + type +
                    ", orderId='" + orderId + '\'' +
                    ", clerkUid=" + clerkUid +
                    ", userUid=" + userUid +
                    ", servicerUid=" + servicerUid +
                    ", payChannelSId=" + payChannelSId +
                    ", payChannelSsId=" + payChannelSsId +
                    ", categoryId=" + categoryId +
                    ", buyAmount=" + buyAmount +
                    ", userAgent='" + userAgent + '\'' +
                    '}';
        }
    }

}
