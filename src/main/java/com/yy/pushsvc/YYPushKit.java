/*
 * Public entry point to the push service, reached through one eagerly created shared instance.
 * Each call forwards to PushMgr, and the bind, unbind and tag calls also hand their callback to
 * YYPushCallBackManager, which is where results are reported. use3PartyPush stores the push type
 * that init later reads, so it only changes init's path if it is called first. Every method that
 * returns YYPushKitErrorCodes returns YY_PUSH_KIT_SUCCESS unconditionally, so real outcomes arrive
 * only through the callbacks.
 */
package com.yy.pushsvc;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * YY Push服务接口类
 */
public class YYPushKit {

    /**
     * 初始化YYPushKit
     * @param context
     */
    public YYPushKitErrorCodes init(Context context) {
        // 根据三方推送类型进行初始化
        if(YYPushCallBackManager.getInstance().getPushType() == ThreePartyPushType.NONE_3PARTY_PUSH_KIT) {
            // 判断是否主进程，选择初始化
            if(PushMgr.isAppMainProcess(context)) {
                // With no third-party push, only the main process initialises PushMgr, passing
                // false; other processes do nothing here.
                PushMgr.getInstace().init(context, false);
            }
        }else {
            // With any third-party type, RegisterUmengSdk runs in every process that calls init,
            // not just the main one.
            PushMgr.getInstace().RegisterUmengSdk(context);
            if(PushMgr.isAppMainProcess(context)) {
                // The main process then initialises PushMgr with true, the flag that distinguishes
                // this path from the no-third-party path.
                PushMgr.getInstace().init(context, true);
            }
        }
        // Success is returned whether or not this process did any initialisation.
        return YYPushKitErrorCodes.YY_PUSH_KIT_SUCCESS;
    }

    /**
     * 注册YYPushKit的Token状态回调函数
     * @param callback
     */
    public YYPushKitErrorCodes register(IYYPushTokenCallback callback) {
        // The token callback is held by the shared manager rather than by this object.
        YYPushCallBackManager.getInstance().setPushTokenCallBack(callback);
        return YYPushKitErrorCodes.YY_PUSH_KIT_SUCCESS;
    }

    /**
     * 将手机推送通道的的Token和YY后台用户进行关联绑定
     * @param yyAccount 用户账号信息
     * @param callback 注册YYPushKit的绑定操作状态回调函数
     */
    public YYPushKitErrorCodes bindYY(String yyAccount, IYYPushCallback callback) {
        // The bind request goes to PushMgr before the callback is stored in the shared manager.
        PushMgr.getInstace().appBind(yyAccount);
        YYPushCallBackManager.getInstance().setBindYYCallBack(callback);
        return YYPushKitErrorCodes.YY_PUSH_KIT_SUCCESS;
    }

    /**
     * 将手机推送通道的的Token和YY后台用户进行关联解除绑定
     * @param yyAccount 用户账号信息
     * @param callback 注册YYPushKit的解绑操作状态回调函数
     */
    public YYPushKitErrorCodes unbindYY(String yyAccount, IYYPushCallback callback) {
        PushMgr.getInstace().appUnbind(yyAccount);
        YYPushCallBackManager.getInstance().setUnBindYYCallBack(callback);
        return YYPushKitErrorCodes.YY_PUSH_KIT_SUCCESS;
    }

    /**
     * 给当前手机设置推送tag
     * @param tags 可用于将该手机分组为一个指定tag的组
     * @param callback 注册YYPushKit的设置标签操作状态回调函数
     */
    public YYPushKitErrorCodes setTags(List<String> tags, IYYPushCallback callback) {
        // The false flag is passed to PushMgr as is; delTags uses a separate PushMgr method with
        // no such flag.
        PushMgr.getInstace().setTag(tags, false);
        YYPushCallBackManager.getInstance().setSetTagCallBack(callback);
        return YYPushKitErrorCodes.YY_PUSH_KIT_SUCCESS;
    }

    /**
     * 删除push通道分配的tags
     * @param tags
     */
    public YYPushKitErrorCodes delTags(List<String> tags, IYYPushCallback callback) {
        PushMgr.getInstace().delTag(tags);
        YYPushCallBackManager.getInstance().setDelTagCallBack(callback);
        return YYPushKitErrorCodes.YY_PUSH_KIT_SUCCESS;
    }

    /**
     * 设置日志存放路径
     * @param dir
     */
    public YYPushKitErrorCodes setPushLogDir(String dir) {
        PushMgr.getInstace().setPushLogDir(dir);
        return YYPushKitErrorCodes.YY_PUSH_KIT_SUCCESS;
    }

    /**
     * 停止接收push信息
     */
    public YYPushKitErrorCodes stopPush() {
        PushMgr.getInstace().stopPush();
        return YYPushKitErrorCodes.YY_PUSH_KIT_SUCCESS;
    }

    /**
     * 恢复接收push信息
     */
    public YYPushKitErrorCodes resumePush() {
        PushMgr.getInstace().resumePush();
        return YYPushKitErrorCodes.YY_PUSH_KIT_SUCCESS;
    }

    /**
     * 获取YYPushKit接口类的版本号
     */
    public int getVersion() {
        return CommonHelper.getVersion();
    }

    /**
     *获取YYPushKitJava包类的实例对象
     */
    public static YYPushKit getInstance() {
        // The instance is created when the class loads and the constructor is private, so every
        // caller gets the same object.
        return ourInstance;
    }

    /**
     * 接入三方推送
     * @param pushType 三方推送类型
     * @param pushTimeout 三方推送注册超时时间，为0时不修改
     * @param appKey 小米推送的APP_ID
     * @param appSecret 小米推送的APP_KEY
     */
    public YYPushKitErrorCodes use3PartyPush(ThreePartyPushType pushType, int pushTimeout, String appKey, String appSecret) {
        // The type is stored before anything else, so a later init call takes the third-party path
        // unless the type is NONE_3PARTY_PUSH_KIT.
        YYPushCallBackManager.getInstance().setPushType(pushType);
        // 修改推送超时时间
        if (pushTimeout != 0) {
            // A timeout of 0 leaves the current register timeout unchanged; any other value,
            // including a negative one, is passed on.
            PushMgr.getInstace().setThirdPartyPushRegisterTimeout(pushTimeout);
        }
        // 接入小米SDK
        PushMgr.getInstace().setXiaomiAppID(appKey);
        // Both Xiaomi credentials are set whatever pushType is: appKey becomes the app ID and
        // appSecret the app key.
        PushMgr.getInstace().setXiaomiAppKey(appSecret);
        return YYPushKitErrorCodes.YY_PUSH_KIT_SUCCESS;
    }

    /**
     * 添加app的广播接收组件
     *
     * @param receiver
     */
    public void addAppReceiver(ComponentName receiver) {
        PushMgr.getInstace().addAppReceiver(receiver);
    }

    /**
     * 三方push类型枚举
     */
    public enum ThreePartyPushType {
        /**
         * 不进行第三方Push推送
         */
        NONE_3PARTY_PUSH_KIT,
        /**
         * 小米push
         */
        XIAOMI_PUSH_KIT,
        /**
         * 华为push
         */
        HUAWEI_PUSH_KIT,
        /**
         * 友盟push
         */
        UMENG_PUSH_KIT,
    }

    /**
     * Push系统获取token的返回状态回调接口类，用于Push系统返回获取到token信息处理
     */
    public interface IYYPushTokenCallback {
        /**
         * push系统获取token成功回调接口
         * @param token
         */
        public void onSuccess(String token);

        /**
         * push系统获取token失败回调接口
         * @param yyPushKitErrorCodes
         */
        public void onFailed(YYPushKitErrorCodes yyPushKitErrorCodes);
    }

    /**
     * YYPush系统绑定，解绑以及设置tag的返回状态回调接口类，用于绑定，解绑以及设置tag操作返回的结果处理
     */
    public interface IYYPushCallback {
        /**
         * push系统绑定、解绑或者设置标签的返回成功处理
         */
        public void onSuccess();

        /**
         * push系统绑定、解绑或者设置标签的返回失败处理
         * @param yyPushKitErrorCodes
         */
        public void onFailed(YYPushKitErrorCodes yyPushKitErrorCodes);
    }

    /**
     * Built eagerly and held in a final field, which keeps getInstance free of locking.
     */
    private final static YYPushKit ourInstance = new YYPushKit();

    private YYPushKit() { }

}
