// Stand-in for the YY push SDK (com.yy.pushsvc): holds the app's YYPushKit callbacks and push type.
package com.yy.pushsvc;

public class YYPushCallBackManager {
    private static final YYPushCallBackManager INSTANCE = new YYPushCallBackManager();

    private volatile YYPushKit.ThreePartyPushType pushType = YYPushKit.ThreePartyPushType.NONE_3PARTY_PUSH_KIT;
    private volatile YYPushKit.IYYPushTokenCallback pushTokenCallBack;
    private volatile YYPushKit.IYYPushCallback bindYYCallBack;
    private volatile YYPushKit.IYYPushCallback unBindYYCallBack;
    private volatile YYPushKit.IYYPushCallback setTagCallBack;
    private volatile YYPushKit.IYYPushCallback delTagCallBack;

    public static YYPushCallBackManager getInstance() {
        return INSTANCE;
    }

    public YYPushKit.ThreePartyPushType getPushType() {
        return pushType;
    }

    public void setPushType(YYPushKit.ThreePartyPushType pushType) {
        this.pushType = pushType;
    }

    public YYPushKit.IYYPushTokenCallback getPushTokenCallBack() {
        return pushTokenCallBack;
    }

    public void setPushTokenCallBack(YYPushKit.IYYPushTokenCallback callBack) {
        pushTokenCallBack = callBack;
    }

    public YYPushKit.IYYPushCallback getBindYYCallBack() {
        return bindYYCallBack;
    }

    public void setBindYYCallBack(YYPushKit.IYYPushCallback callBack) {
        bindYYCallBack = callBack;
    }

    public YYPushKit.IYYPushCallback getUnBindYYCallBack() {
        return unBindYYCallBack;
    }

    public void setUnBindYYCallBack(YYPushKit.IYYPushCallback callBack) {
        unBindYYCallBack = callBack;
    }

    public YYPushKit.IYYPushCallback getSetTagCallBack() {
        return setTagCallBack;
    }

    public void setSetTagCallBack(YYPushKit.IYYPushCallback callBack) {
        setTagCallBack = callBack;
    }

    public YYPushKit.IYYPushCallback getDelTagCallBack() {
        return delTagCallBack;
    }

    public void setDelTagCallBack(YYPushKit.IYYPushCallback callBack) {
        delTagCallBack = callBack;
    }
}
