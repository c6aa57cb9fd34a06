/*
 * Handles UI requests that web page JavaScript sends to the native app. invoke matches the method
 * name against a fixed set of strings and passes the raw JSON argument string and optional
 * callback to one IApiMethod handler field. The host activity and its WebNavigationCallback are
 * held through weak references, so most handlers read the activity first and many of them report
 * code -1 in a ResultData when it is gone. A RefreshDelegate is held directly for the
 * pull-to-refresh switch. Handlers that touch views post work with runOnUiThread and return at
 * once, so their result only says whether the work was queued.
 */
package com.yy.peiwan.webview.JsApiModule;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yy.common.javascript.ResultData;
import com.yy.common.javascript.jsbean.NavigationBarInfo;
import com.yy.common.javascript.module.IApiModule;
import com.yy.common.javascript.module.IApiModule.IApiMethod;
import com.yy.common.javascript.module.IApiModule.IJSCallback;
import com.yy.common.mLog.Logger;
import com.yy.common.util.CollectionUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.common.util.json.JsonUtil;
import com.yy.core.auth.AuthManager;
import com.yy.core.statistics.StatisticsReporter;
import com.yy.core.speedorder.manager.SpeedOrderManager;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.ui.login.LoginActivity;
import com.yy.peiwan.share.ShareManager;
import com.yy.peiwan.share.ShareModel;
import com.yy.peiwan.util.NavigationUtils;
import com.yy.peiwan.ui.utils.PhotoPicker;
import com.yy.peiwan.util.router.PushRouter;
import com.yy.peiwan.webview.RefreshDelegate;
import com.yy.peiwan.webview.WebNavigationCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UiModule implements IApiModule {

    /**
     * Stays null when the constructor gets a null activity; only toastHandler checks the reference
     * itself for null before calling get().
     */
    private WeakReference<Activity> activityRef = null;
    /**
     * Points at the same activity object as activityRef, cast to WebNavigationCallback; left null
     * when skipWebViewRef is true, which makes isWebViewAlive false for good.
     */
    private WeakReference<WebNavigationCallback> webViewRef = null;

    /**
     * Strong reference used only by setPullRefreshEnableHandler, which checks it for null, so a
     * null delegate makes that call a no-op that still reports success.
     */
    private RefreshDelegate webViewCallback = null;

    /**
     * Unless skipWebViewRef is true, the activity must implement WebNavigationCallback, because
     * the cast throws ClassCastException for any other non-null activity.
     */
    public UiModule(Activity context, RefreshDelegate callback,
                    boolean skipWebViewRef) {
        super();
        this.webViewCallback = callback;
        if (context != null) {
            activityRef = new WeakReference<Activity>(context);
        }

        if (!skipWebViewRef) {
            webViewRef = new WeakReference<WebNavigationCallback>((WebNavigationCallback) context);
        }
    }

    /**
     * Passes false for skipWebViewRef, so this form needs an activity that implements
     * WebNavigationCallback.
     */
    public UiModule(Activity context, RefreshDelegate callback) {
        this(context, callback, false);
    }

    /**
     * Returns an empty name, and the handlers that log with getModuleName() therefore log under an
     * empty tag.
     */
    @Override
    public String getModuleName() {
        return "";
    }

    /**
     * An unknown method name matches no branch and yields the empty string, not a ResultData JSON,
     * and the callback is not invoked. Example: "toast" reaches toastHandler, while "Toast"
     * returns "" because equals is case-sensitive.
     */
    @Override
    public String invoke(String method, String context, IJSCallback cb) {
        String result = "";
        Logger.debug("UiModule", "invoke method: " + method);
        if ("goto".equals(method)) {
            result = gotoUriHandler.invoke(context, cb);
        } else if ("onBindPhoneResult".equals(method)) {
            result = onBindPhoneResultHandler.invoke(context, cb);
        } else if ("toast".equals(method)) {
            result = toastHandler.invoke(context, cb);
        } else if ("popViewController".equals(method)) {
            result = popViewControllerHandler.invoke(context, cb);
        } else if ("openCameraOrAlbumCommon".equals(method)) {
            result = openCameraOrAlbumCommonHandler.invoke(context, cb);
        } else if ("setNavigationBar".equals(method)) {          //设置导航栏
            result = setNavigationBarHandler.invoke(context, cb);
        } else if ("setPullRefreshEnable".equals(method)) {      //是否允许下拉刷新
            result = setPullRefreshEnableHandler.invoke(context, cb);
        } else if ("zmCerticate".equals(method)) {               //芝麻信用验证
            result = zmCerticateHandler.invoke(context, cb);
        } else if ("share".equals(method)) {                     //分享
            result = shareHandler.invoke(context, cb);
        } else if ("showLoginDialog".equals(method)) {             //显示登录弹窗     H5 调用
            result = showLoginDialogHandler.invoke(context, cb);
        } else if ("showBackBtn".equals(method)) {                // 显示返回上一个页面的按钮    H5 调用
            result = showBackBtnHandler.invoke(context, cb);
        } else if ("hideBackBtn".equals(method)) {               // 隐藏返回上一个页面的按钮    H5 调用
            result = hideBackBtnHandler.invoke(context, cb);
        } else if ("openCameraOrAlbum".equals(method)) {
            result = openCameraOrAlbumHandler.invoke(context, cb);
        } else if ("gotoRegisterVC".equals(method)) {            //跳转到注册or登录
            result = gotoRegisterVCHandler.invoke(context, cb);
        }
        return result;
    }

    /**
     * Nothing to release: the activity and web view are held only weakly, and the handlers keep no
     * state between calls.
     */
    @Override
    public void destroy() {

    }

    /**
     * True only while a web view reference was stored and its target has not been
     * garbage-collected.
     */
    private boolean isWebViewAlive() {
        return webViewRef != null && webViewRef.get() != null
                && webViewRef.get() instanceof WebNavigationCallback;
    }

    /**
     * Falls back to an anonymous implementation whose methods do nothing, so callers never get
     * null and a collected web view turns calls into no-ops.
     */
    private WebNavigationCallback getWebView() {
        return isWebViewAlive() ? webViewRef.get() : new WebNavigationCallback() {
            @Override
            public void hideBackButton() {

            }

            @Override
            public void showBackButton() {

            }

            @Override
            public void setNavigationBar(NavigationBarInfo info, IJSCallback callback) {

            }
        };
    }

    /**
     * Reads "type" from the JSON. Type 1 does nothing but still reports success, and types 2 to 4
     * open PhotoPicker with request codes 6101 to 6103. A missing type reads as 0 through optInt
     * and falls to the default branch, which returns code -1 with empty data.
     */
    private IApiMethod openCameraOrAlbumHandler = new IApiMethod() {
        @Override
        public String invoke(String msg, IJSCallback cb) {
            Logger.info("UiModule", "invoke openCameraOrAlbum", new Object[0]);
            ResultData result = new ResultData();
            // Any failure, including a null or malformed msg that new JSONObject rejects, is
            // caught as Throwable and turns into code -1 instead of reaching the JavaScript
            // bridge.
            try {
                JSONObject data = new JSONObject(msg);
                Activity activity = activityRef.get();
                if (null == activity) {
                    Logger.error("UiModule", "stop invoke openCameraOrAlbumCommon ,contextHolder is null.");
                    result.code = -1;
                    return JsonUtil.toJson(result);
                }

                // Unlike openCameraOrAlbumCommon, this numbering is shifted by one: type 2 here
                // makes the same PhotoPicker call as type 1 there (6101, 1, 2).
                switch (data.optInt("type")) {
                    case 1 :
                        break;
                    case 2 :
                        PhotoPicker.pickPhoto(activity, 6101, 1, 2);
                        break;
                    case 3 :
                        PhotoPicker.pickPhoto(activity, 6102, 2, 2);
                        break;
                    case 4 :
                        PhotoPicker.pickPhoto(activity, 6103, 3, 2);
                        break;
                    default :
                        Logger.error(this, "stop invoke openCameraOrAlbum,type not found.");
                        result.code = -1;
                        result.data = "";
                        return JsonUtil.toJson(result);
                }
            } catch (Throwable e) {
                Logger.error("UiModule", "stop invoke openCameraOrAlbum," + "invalid error=" + e);
                result.code = -1;
            }
            return JsonUtil.toJson(result);
        }
    };

    /**
     * msg is ignored. The result only reflects whether the activity still exists; the button is
     * hidden later on the UI thread.
     */
    private IApiMethod hideBackBtnHandler = new IApiMethod() {
        @Override
        public String invoke(String msg, IJSCallback cb) {
            Logger.info("UiModule", "invoke hideBackBtn", new Object[0]);
            ResultData result = new ResultData();
            Activity activitiy = activityRef.get();
            if (activitiy != null) {
                activitiy.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the Runnable because the web view may be collected
                        // between posting and running.
                        if (isWebViewAlive()) {
                            getWebView().hideBackButton();
                        }
                    }
                });
            } else {
                result.code = -1;
            }
            return JsonUtil.toJson(result);
        }
    };

    /**
     * Mirrors hideBackBtnHandler: returns at once with success when the activity exists, and the
     * button change happens later on the UI thread if the web view is still alive.
     */
    private IApiMethod showBackBtnHandler = new IApiMethod() {
        @Override
        public String invoke(String msg, IJSCallback cb) {
            Logger.info("UiModule", "invoke showBackBtn", new Object[0]);
            ResultData result = new ResultData();
            Activity activitiy = activityRef.get();
            if (activitiy != null) {
                activitiy.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isWebViewAlive()) {
                            getWebView().showBackButton();
                        }
                    }
                });
            } else {
                result.code = -1;
            }
            return JsonUtil.toJson(result);
        }
    };

    /**
     * 显示登录弹窗
     */
    private IApiMethod showLoginDialogHandler = new IApiMethod() {
        @Override
        public String invoke(String msg, IJSCallback cb) {
            Logger.info("UiModule", "invoke showLoginDialog", new Object[0]);
            ResultData result = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null && activity instanceof BaseActivity) {
                final BaseActivity baseActivity = (BaseActivity) activity;
                String title = baseActivity.getResources().getString(R.string.str_feedback_need_to_login);
                baseActivity.getPicCodeDialog().showConfirmDialog(title, false, new ConfirmDialog.ChoiceCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        baseActivity.openMainPage();
                    }
                });
            } else {
                result.code = -1;
            }
            return JsonUtil.toJson(result);
        }
    };

    /**
     * 下拉刷新
     */
    private IApiMethod setPullRefreshEnableHandler = new IApiMethod() {
        @Override
        public String invoke(String msg, IJSCallback cb) {
            Logger.verbose(this, "shobal setPullRefreshEnable");
            ResultData result = new ResultData();
            try {
                if (!CollectionUtils.isEmpty(msg)) {
                    JSONObject object = new JSONObject(msg);
                    if (webViewCallback != null) {
                        webViewCallback.setPullRefreshEnable(object.optBoolean("isRefresh"));
                    }
                }
            } catch (Throwable e) {
                Logger.error(this, "stop invoke setPullRefreshEnable,invalid context.");
                result.code = -1;
            }
            return JsonUtil.toJson(result);
        }
    };
    /**
     * 动态导航栏
     */
    private IApiMethod setNavigationBarHandler = new IApiMethod() {
        @Override
        public String invoke(final String msg, final IJSCallback cb) {
            Logger.info("", "invoke setNavigationBar", new Object[0]);
            ResultData result = new ResultData();
            Activity activity = activityRef.get();
            // Declared final so the Runnable posted below can capture it; it is parsed on the
            // calling thread, not the UI thread.
            final NavigationBarInfo info = JsonUtil.fromJson(msg, NavigationBarInfo.class);
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isWebViewAlive()) {
                            getWebView().setNavigationBar(info, cb);
                        }
                    }
                });
            } else {
                Logger.error(this, "invalid context.");
                result.code = -1;
            }
            return JsonUtil.toJson(result);
        }
    };
    /**
     * 拍照
     */
    private IApiMethod openCameraOrAlbumCommonHandler = new IApiMethod() {
        @Override
        public String invoke(String msg, IJSCallback cb) {
            Logger.info(this, "shobal openCameraOrAlbumCommon");
            ResultData result = new ResultData();
            try {
                JSONObject data = new JSONObject(msg);
                Activity activity = activityRef.get();
                if (null == activity) {
                    Logger.error(this, "stop invoke openCameraOrAlbumCommon ,contextHolder is null.");
                    result.code = -1;
                    return JsonUtil.toJson(result);
                }

                switch (data.optInt("type")) {
                    case 1 :
                        PhotoPicker.pickPhoto(activity, 6101, 1, 2);
                        break;
                    case 2 :
                        PhotoPicker.pickPhoto(activity, 6102, 2, 2);
                        break;
                    case 3 :
                        PhotoPicker.pickPhoto(activity, 6103, 3, 2);
                        break;
                    default :
                        Logger.error(this, "stop invoke openCameraOrAlbumCommon,type not found.");
                        result.code = -1;
                        result.data = "";
                        return JsonUtil.toJson(result);
                }
            } catch (Throwable e) {
                Logger.error(this, "stop invoke openCameraOrAlbumCommon," + "invalid error=" + e);
                result.code = -1;
            }
            return JsonUtil.toJson(result);
        }
    };
    /**
     * 关闭 webview
     */
    private IApiMethod popViewControllerHandler = new IApiMethod() {
        @Override
        public String invoke(String msg, IJSCallback cb) {
            Logger.debug("UiModule", "popViewController");
            ResultData result = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            } else {
                Logger.error(this, "stop invoke popViewController,invalid context.");
                result.code = -1;
            }
            if (cb != null) {
                cb.invokeCallback("'" + JsonUtil.toJson(result) + "'");
            }
            return JsonUtil.toJson(result);
        }
    };
    /**
     * native 显示吐司
     */
    private IApiMethod toastHandler = new IApiMethod() {
        @Override
        public String invoke(String msg, IJSCallback cb) {
            ResultData result = new ResultData();
            if (activityRef != null) {
                Activity activity = activityRef.get();
                try {
                    JSONObject data = new JSONObject(msg);
                    String text = data.optString("msg", "");
                    int duration = data.optInt("duration", 1);
                    if (1 == duration) {
                    } else {
                    }
                    if (activity != null) {
                        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Logger.error(this, e);
                    result.code = -1;
                }
            }
            String outputStr = JsonUtil.toJson(result);
            if (cb != null) {
                cb.invokeCallback(outputStr);
            }
            return outputStr;
        }
    };

    /**
     * 手机绑定 H5调用
     */
    private IApiMethod onBindPhoneResultHandler = new IApiMethod() {
        @Override
        public String invoke(String msg, IJSCallback cb) {
            ResultData result = new ResultData();
            Logger.verbose(getModuleName(), "onBindPhoneResult param=" + msg);
            String outputStr = JsonUtil.toJson(result);
            Activity activity = activityRef.get();
            if (activity != null) {
                // runOnUiThread runs the Runnable at once when called on the UI thread and posts
                // it otherwise, so the flag may be written after finish() below has been
                // requested.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("");
                        SpeedOrderManager.getInstance().putBoolean("key_is_bind_phone", true);
                    }
                });
                activity.finish();
            }
            if (cb != null) {
                cb.invokeCallback("'" + outputStr + "'");
            }
            return outputStr;
        }
    };


    /**
     * 分享调用
     */
    private IApiMethod shareHandler = new IApiMethod() {
        @Override
        public String invoke(String msg, IJSCallback cb) {
            ResultData result = new ResultData();
            Logger.verbose(getModuleName(), "share param=" + msg);
            String outputStr = JsonUtil.toJson(result);
            try {
                JSONObject param = new JSONObject(msg);
                String title = param.optString("title");
                String content = param.optString("content");
                String imageUrl = param.optString("imageUrl");
                String shareUrl = param.optString("shareUrl");
                Activity context = activityRef.get();
                if (null != context) {
                    ShareModel shareModel = new ShareModel();
                    shareModel.setTitle(title);
                    shareModel.setText(content);
                    shareModel.setImageUrl(imageUrl);
                    shareModel.setUrl(shareUrl);
                    // The host must be a BaseActivity: the cast throws ClassCastException
                    // otherwise, and only JSONException is caught here.
                    ShareManager.getInstance().showShareDialog(((BaseActivity)context).getSupportFragmentManager(), shareModel);
                }
            } catch (JSONException e) {
                Logger.error("UiModule", "share invoke JSONException", e, new Object[0]);
            }
            if (cb != null) {
                cb.invokeCallback("'" + outputStr + "'");
            }
            return outputStr;
        }
    };
    /**
     * 用uri的方式打开界面
     */
    private IApiMethod gotoUriHandler = new IApiMethod() {
        @Override
        public String invoke(String msg, IJSCallback cb) {
            String outputStr;
            ResultData result = new ResultData();
            try {
                JSONObject data = new JSONObject(msg);
                String uri = data.optString("uri", "");
                Logger.info(getModuleName(), "goto uri:" + msg, new Object[0]);
                Activity context = activityRef.get();
                if (context != null) {
                    // Raw Map type; the only entry put here is "gotoIndex" with a String value.
                    Map extras = new HashMap<>();
                    extras.put("gotoIndex", data.optString("gotoIndex", ""));
                    PushRouter.getInstance().navigate(context, uri, extras);
                } else {
                    Logger.warn(this, "stop goto uri, invalid context.");
                    result.code = -1;
                }
            } catch (Exception e) {
                Logger.error(this, e);
                result.code = -1;
            }
            outputStr = JsonUtil.toJson(result);
            if (cb != null) {
                cb.invokeCallback("'" + outputStr + "'");
            }
            return outputStr;
        }
    };
    /**
     * 跳转到注册登录
     */
    private IApiMethod gotoRegisterVCHandler = new IApiMethod() {
        @Override
        public String invoke(String msg, IJSCallback cb) {
            ResultData result = new ResultData();
            final Activity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Event property "key1" = "1" is reported together with the current user
                        // id before the login screen starts, so the event is logged even if
                        // starting it fails.
                        Property property = new Property();
                        property.putString("key1", "1");
                        StatisticsReporter.getInstance().reportEvent(AuthManager.getInstance().getUserId(), "0801", "0003", property);
                        Intent intent = new Intent(activity, LoginActivity.class);
                        NavigationUtils.startActivityWithSlide(activity, intent);
                    }
                });
            } else {
                result.code = -1;
            }
            if (cb != null) {
                cb.invokeCallback("");
            }
            return JsonUtil.toJson(result);
        }
    };

    /**
     * 芝麻信用验证
     */
    private IApiMethod zmCerticateHandler = new IApiMethod() {
        @Override
        public String invoke(String msg, IJSCallback cb) {
            ResultData result = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // getString throws JSONException when the key is missing; the catch below only
                    // logs it, so result.code stays unchanged and the caller sees the same result
                    // as on success.
                    String certifyUrl = jsonObject.getString("certifyUrl");
                    CreditUserInfo userInfo = new Gson().fromJson(certifyUrl, CreditUserInfo.class);
                    userInfo.appOrderId = jsonObject.getString("appOrderId");
                    NavigationUtils.startCertification(activity, userInfo.zmxyBizNo, userInfo.zmxyMerchantNo, userInfo.appOrderId);
                    activity.finish();
                } catch (Exception e) {
                    Logger.error(this, "zmCerticate error:" + e.getMessage());
                }
            } else {
                Logger.error(this, "stop invoke zmCerticate,invalid context.");
                result.code = -1;
            }
            if (cb != null) {
                cb.invokeCallback("");
            }
            // Code -1 here means only that the activity was gone; parse and navigation failures
            // are not reflected in the result.
            return JsonUtil.toJson(result);
        }
    };

    /**
     * Target of the Gson parse in zmCerticateHandler: JSON keys match these field names, and any
     * key missing from certifyUrl leaves its field at "".
     */
    @DontProguardClass
    private class CreditUserInfo {
        public String zmxyAppId = "";
        public String zmxyBizNo = "";
        public String zmxyMerchantNo = "";
        /**
         * Not filled from certifyUrl here; zmCerticateHandler sets it from the outer JSON after
         * parsing, so it has no default value.
         */
        public String appOrderId;
    }


}
