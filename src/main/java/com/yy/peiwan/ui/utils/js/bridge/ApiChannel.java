/*
 * Exposes native features to a web page through a BridgeClient. The constructor registers one
 * named handler per call the page's script can make; each handler reads the call's data, acts
 * through the app's core managers, navigators or dialogs, and usually answers through the
 * BridgeResponse. Events flow the other way through dispatchEvent, which sends login, logout and
 * unsupported-API notices to the page's "brdigeEventHandler". The client is held only weakly.
 * registerNotification and unregisterNotification add and remove this object as a CoreManager
 * client, and release also destroys the client and drops both references. A static map gives every
 * instance one shared key-value store.
 */
package com.yy.peiwan.ui.utils.js.bridge;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.yy.mobile.app.AppInfo;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.VersionHelper;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.js.handler.ProgressWindowHandler;
import com.yy.peiwan.ui.utils.js.exception.RestAPINotSupportException;
import com.yy.peiwan.ui.utils.rest.RestRouter;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.operatorcus.IOperatorCustomizationClient;
import com.garvato.core.user.UserInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiChannel extends AbstractBaseCore {

    /**
     * Static, so a value written by one page can be read by any other ApiChannel instance for the
     * life of the process.
     */
    private static Map<String, String> commonStorage = new HashMap<String, String>();

    /**
     * Weak so that this channel does not keep the client alive. It stays null when the constructor
     * returns early and becomes null again after release.
     */
    private WeakReference<BridgeClient> bridgeClient;
    private ProgressWindowHandler progressHandler = null;
    public ApiChannel(final Activity activity, BridgeClient client, ProgressWindowHandler handler) {
        // Assigned before the early returns below, so it is kept even when no handler gets
        // registered; a null handler disables both progress calls.
        progressHandler = handler;

        // With a null activity or client, no handler is registered and bridgeClient stays null.
        if (activity == null) {
            return;
        }
        if (client == null) {
            Logger2.info(this, "null bridge client.", "");
            return;
        }
        bridgeClient = new WeakReference<BridgeClient>(client);
        // Expects a JSON object with a "url" string; a missing key or another data type throws,
        // the error is logged, and the page gets no reply.
        client.registerHandler("gotoBrowser", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeResponse response) {
                try {
                    JSONObject jsonObject = (JSONObject) data;
                    String url = jsonObject.getString("url");
                    ActivityNavigator.openBrowser(activity, url);
                } catch (Exception e) {
                    Logger2.error(this, e);
                }
            }
        });

        client.registerHandler("closeAllWindow", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeResponse response) {
                // The main activity never honours this call; from any other activity the request
                // goes to ActivityNavigator.closeAll.
                if(!(activity instanceof MainActivity)){
                    ActivityNavigator.closeAll(activity);
                }
            }
        });

        client.registerHandler("yyuigoto", new BridgeHandler() {

            @Override
            public void handle(Object data, BridgeResponse response) {
                try {
                    JSONObject jsonObject = (JSONObject) data;
                    // The "uri" value is handed to the REST router from this activity.
                    String uri = jsonObject.getString("uri");
                    if (uri != null) {
                        handleURI(activity, uri);
                    } else {
                        Logger2.info(this, "Error! null uri string.");
                    }
                } catch (RestAPINotSupportException e) {
                    // A URI the router does not support is reported back to the page as an
                    // ApiUnSupportedEvent that carries that URI.
                    Logger2.error(this, e);
                    dispatchUnsupportedApi(e.getUriString());
                } catch (Exception e) {
                    Logger2.error(this, e);
                }
            }
        });

        client.registerHandler("yyuipop", new BridgeHandler() {

            @Override
            public void handle(Object data, BridgeResponse response) {

                // As with closeAllWindow, the main activity is never finished by the page.
                if(!(activity instanceof MainActivity) && activity != null) {
                    activity.finish();
                }
            }
        });

        client.registerHandler("isLoggedInWithUserPassword", new BridgeHandler() {

            @Override
            public void handle(Object data, BridgeResponse response) {
                boolean isLoggedIn = CoreManager.getAuthCore().isLogined();
                // Replies with a plain boolean, not a JSON object.
                response.respond(isLoggedIn);
            }
        });

        client.registerHandler("requestWebToken", new BridgeHandler() {

            @Override
            public void handle(Object data, BridgeResponse response) {
                String ticket = null;
                long uid = CoreManager.getAuthCore().getUserId();
                // A web token is fetched only for a positive user id; otherwise the reply is null.
                // The log records only whether a ticket was obtained, never its value.
                if (uid > 0) {
                    ticket = CoreManager.getAuthCore().getWebToken();
                }
                Logger2.debug(this, "webdev, client ticket obtained = " + (ticket != null) + ", uid = " + uid);
                response.respond(ticket);
            }
        });

        client.registerHandler("followUser", new BridgeHandler() {

            @Override
            public void handle(Object data, BridgeResponse response) {
                try {
                    if (CoreManager.getAuthCore().isLogined()) {
                        // The data must be a decimal string such as "12345"; any other type or
                        // text throws and is logged. An id of 0 is replaced with the last
                        // logged-in account's own id.
                        long followUid = Long.valueOf((String) data);
                        if (followUid == 0) {
                            followUid = CoreManager.getAuthCore().getLastLoginAccount().userId;
                        }
                    } else {
                        // Without a login the user is sent to the login screen instead; neither
                        // path sends a reply.
                        ActivityNavigator.openLogin(activity, true, false);
                    }
                } catch (Exception e) {
                    Logger2.error(this, e);
                }
            }
        });

        client.registerHandler("unFollowUser", new BridgeHandler() {

            @Override
            public void handle(Object data, BridgeResponse response) {
                try {
                    if (CoreManager.getAuthCore().isLogined()) {
                        // Same parsing and zero substitution as followUser.
                        long followUid = Long.valueOf((String) data);
                        if (followUid == 0) {
                            followUid = CoreManager.getAuthCore().getLastLoginAccount().userId;
                        }
                    } else {
                        ActivityNavigator.openLogin(activity, true, false);
                    }
                } catch (Exception e) {
                    Logger2.error(this, e);
                }
            }
        });

        client.registerHandler("getAppInfo", new BridgeHandler() {

            @Override
            public void handle(Object data, BridgeResponse response) {
                try {
                    // The whole lookup is skipped when the call carries no callback.
                    if (response != null) {
                        // 构建返回的json
                        JSONObject appInfoJson = new JSONObject();

                        long uid = CoreManager.getAuthCore().getUserId();
                        long imid = 0;
                        UserInfo userInfo = CoreManager.getUserCore().getCacheUserInfoByUid(uid);
                        if (userInfo != null) {
                            // imid stays 0 when no cached user info exists for the uid.
                            imid = userInfo.yyId;
                        }
                        appInfoJson.put("uid", uid);
                        appInfoJson.put("imid", imid);
                        appInfoJson.put("system", "Android");
                        appInfoJson.put("systemVersion", Build.VERSION.RELEASE);
                        appInfoJson.put("appVersion",
                                VersionHelper.getVersion(AppInfo.getInstance().getContext()).getVersionName());
                        // The device identifiers and the version name are read with the
                        // application context, not the hosting activity.
                        appInfoJson.put("imei", DeviceUtils.getImei(AppInfo.getInstance().getContext()));
                        appInfoJson.put("imsi", DeviceUtils.getImsi(AppInfo.getInstance().getContext()));
                        Logger2.debug(this, "web get app info:" + appInfoJson);
                        response.respond(appInfoJson);
                    } else {
                        Logger2.warn(this, "on js call getAppInfo. callback is null.");
                    }
                } catch (Exception e) {
                    Logger2.error(this, e);
                }
            }
        });

        client.registerHandler("showAlertMessage", new BridgeHandler() {

            @Override
            public void handle(Object data, final BridgeResponse response) {
                try {
                    JSONObject jsonObj = (JSONObject) data;
                    String title = jsonObj.optString("title", "");
                    String message = jsonObj.optString("message", "");
                    JSONArray buttonArray = jsonObj.optJSONArray("buttons");

                    // An empty or absent message shows no dialog and replies with index -1 and an
                    // error text; the title defaults to empty.
                    if (message.length() > 0) {
                        DialogManager dialogManager = new DialogManager(activity, true);
                        android.support.v7.app.AlertDialog.Builder builder = dialogManager.createBuilder();
                        builder.setTitle(title);
                        builder.setMessage(message);
                        if (buttonArray != null) {
                            int count = buttonArray.length();
                            // Only the first two labels are used: ["OK","Cancel","More"] makes OK
                            // the positive button replying index 0 and Cancel the negative one
                            // replying index 1, and drops "More". Without a buttons array the
                            // dialog shows with no buttons and the call is never answered.
                            if (count > 2) {
                                count = 2;
                            }
                            for (int i = 0; i < count; i++) {
                                if (i == 0) {
                                    builder.setPositiveButton(buttonArray.optString(i),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        JSONObject jsonObj = new JSONObject();
                                                        jsonObj.put("index", 0);
                                                        // JSONObject.put with a null value removes the key,
                                                        // so the reply holds only "index".
                                                        jsonObj.put("error", null);
                                                        response.respond(jsonObj);
                                                    } catch (Exception e) {
                                                        Logger2.error(this, e);
                                                    }

                                                    dialog.dismiss();
                                                }
                                            });
                                } else {
                                    builder.setNegativeButton(buttonArray.optString(i),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        JSONObject jsonObj = new JSONObject();
                                                        jsonObj.put("index", 1);
                                                        jsonObj.put("error", null);
                                                        response.respond(jsonObj);
                                                    } catch (Exception e) {
                                                        Logger2.error(this, e);
                                                    }

                                                    dialog.dismiss();
                                                }
                                            });
                                }
                            }
                        }
                        builder.create().show();
                    } else {
                        if (response != null) {
                            JSONObject errorJson = new JSONObject();
                            errorJson.put("index", -1);
                            errorJson.put("error", "Error: message and buttons is required.");
                            response.respond(errorJson);
                        }
                    }
                } catch (Exception e) {
                    Logger2.error(this, e);
                }
            }
        });

        client.registerHandler("showProgressWindow", new BridgeHandler() {

            @Override
            public void handle(Object data, BridgeResponse response) {
                try {
                    if (progressHandler != null) {
                        JSONObject jsonObj = (JSONObject) data;
                        // The page's own object is reused with "show" set to true, so any other
                        // fields it sent pass through to the progress handler.
                        jsonObj.put("show", true);
                        progressHandler.handleProgress(jsonObj);
                    }
                } catch (Exception e) {
                    Logger2.error(this, e);
                }
            }
        });

        client.registerHandler("hideProgressWindow", new BridgeHandler() {

            @Override
            public void handle(Object data, BridgeResponse response) {
                try {
                    if (progressHandler != null) {
                        // A fresh object holding only "show" set to false; any data from the page
                        // is ignored.
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("show", false);
                        progressHandler.handleProgress(jsonObj);
                    }
                } catch (Exception e) {
                    Logger2.error(this, e);
                }
            }
        });

        client.registerHandler("setCommonStorageValueForKey", new BridgeHandler() {

            @Override
            public void handle(Object data, BridgeResponse response) {
                try {
                    JSONObject jsonObj = (JSONObject) data;
                    String key = jsonObj.getString("key");
                    // A missing, null or JSON-null "value" removes the key instead of storing it.
                    // A missing "key" throws, and then no reply is sent.
                    String value = jsonObj.isNull("value") ? null : jsonObj.getString("value");
                    if (value != null) {
                        commonStorage.put(key, value);
                        Logger2.debug(this, "JS set common storage value for key " + key + ","
                                + ("value:" + value));
                    } else if (commonStorage.containsKey(key)) {
                        Logger2.debug(this, "JS remove common storage value for key " + key);
                        commonStorage.remove(key);
                    }
                    if (response != null) {
                        // The reply carries no data; it only signals that the call is done.
                        response.respond(null);
                    }
                } catch (Exception e) {
                    Logger2.error(this, e);
                }
            }
        });

        client.registerHandler("getCommonStorageValueForKey", new BridgeHandler() {

            @Override
            public void handle(Object data, BridgeResponse response) {
                try {
                    if (data != null) {
                        // Unlike the setter, the key arrives as a bare string, not a JSON object;
                        // any other type fails the cast and gets no reply.
                        String key = (String) data;
                        JSONObject jsonObj = new JSONObject();
                        Logger2.debug(this, "JS get common storage value for key " + key + ","
                                + ("value:" + commonStorage.get(key)));
                        // An unknown key gives a null value, and put with null drops the field;
                        // since "error" is dropped the same way, the reply is an empty object.
                        jsonObj.put("value", commonStorage.get(key));
                        jsonObj.put("error", null);
                        if (response != null) {
                            response.respond(jsonObj);
                        }
                    } else {
                        JSONObject jsonObj = new JSONObject();
                        // Null data gets a reply that holds only the error message.
                        jsonObj.put("value", null);
                        jsonObj.put("error", "Error: key不能为空且必须为string类型");
                        if (response != null) {
                            response.respond(jsonObj);
                        }
                    }
                } catch (Exception e) {
                    Logger2.error(this, e);
                }
            }
        });
        // Monthly Traffic
        client.registerHandler("postNotification", new BridgeHandler() {

            @Override
            public void handle(Object data, BridgeResponse response) {
                try {
                    JSONObject map = (JSONObject) data;
                    // Both fields are required; a missing one throws, and the catch replies with
                    // result false.
                    int notificationID = map.getInt("notificationID");
                    JSONObject userInfo = map.getJSONObject("userInfo");

                    // Success is reported before the notification is acted on.
                    if (response != null) {
                        JSONObject json = new JSONObject();
                        json.put("result", true);
                        response.respond(json);
                    }

                    // Only notificationID 0x1001 is forwarded, together with its userInfo object,
                    // to operator-customization clients; any other id is acknowledged and
                    // otherwise ignored.
                    if (notificationID == 0x1001) {
                        CoreManager.notifyClients(IOperatorCustomizationClient.class,
                                "onMonthlyTrafficInfoChangeFromWeb",
                                userInfo);
                    }
                } catch (Exception e) {
                    Logger2.error(this, e);
                    if (response != null) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("result", false);
                            response.respond(json);
                        } catch (Exception ex) {
                            Logger2.error(this, ex);
                        }
                    }
                }
            }
        });

        client.registerHandler("deleteSharedCookie", new BridgeHandler() {

            @Override
            public void handle(Object data, BridgeResponse response) {
                try {
                    // The data is the page URL whose cookies are overwritten; a non-string fails
                    // the cast and gets no reply.
                    String loadedUrl = (String) data;

                    CookieSyncManager cookieSync = CookieSyncManager.createInstance(AppInfo.getInstance().getContext());
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);

                    String cookie = cookieManager.getCookie(loadedUrl);
                    if (cookie != null && cookie.length() > 0) {
                        String[] values = cookie.split(";");
                        for (int i = 0; i < values.length; i++) {
                            // Each "name=value" pair is rewritten as name=0 rather than removed,
                            // so "a=1; b=2" leads to setCookie(url, "a=0;") and setCookie(url,
                            // "b=0;"). A pair without "=" still yields its trimmed text as the
                            // name.
                            String[] preAndValue = values[i].split("=");
                            cookieManager.setCookie(loadedUrl, preAndValue[0].trim() + "=0;");
                        }
                    }
                    Logger2.debug(this, "web delete shared cookie, now is " + cookieManager.getCookie(loadedUrl));
                    // Pushes the rewritten cookies through CookieSyncManager.
                    cookieSync.sync();

                    if (response != null) {
                        JSONObject json = new JSONObject();
                        // count is always 0, however many cookies were rewritten.
                        json.put("count", 0);
                        response.respond(json);
                    }
                } catch (Exception e) {
                    Logger2.error(this, e);
                }
            }
        });

        client.registerHandler("getAPILevel", new BridgeHandler() {

            @Override
            public void handle(Object data, BridgeResponse response) {
                if (response != null) {
                    BridgeClient bridgeClient = ApiChannel.this.bridgeClient.get();
                    // A client implementing ApiLevelListener is told that the page asked for the
                    // level; every caller receives the fixed level 2 either way.
                    if (bridgeClient instanceof ApiLevelListener) {
                        ((ApiLevelListener) ApiChannel.this.bridgeClient.get()).onApiLevelRequested(true);
                    }

                    response.respond(2);
                }
            }
        });
        client.registerHandler("setPhoneNumber", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeResponse response) {
                try {
                    // The data must be a String; it is broadcast unchanged to
                    // operator-customization clients.
                    String phoneNumber = (String) data;
                    CoreManager.notifyClients(IOperatorCustomizationClient.class,
                            "onSetPhoneNumberFromWeb", phoneNumber);
                    Logger2.debug(this, "OperatorCustomizationImplTag web set phone number:" + phoneNumber);
                } catch (Exception e) {
                    Logger2.error(this, e);
                }
            }
        });
    }

    public void handleURI(Activity activity, String uri) throws RestAPINotSupportException {
        // Routes the URI through the RestRouter singleton from the given activity; an unsupported
        // URI surfaces as RestAPINotSupportException for the caller.
        RestRouter.getInstance().route(activity, uri, Boolean.TRUE);
    }

    private void dispatchUnsupportedApi(String apiUri) {
        try {
            // Builds {"type":"ApiUnSupportedEvent","apiUri":...} and sends it in the same way as
            // the auth events; failures are only logged.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "ApiUnSupportedEvent");
            jsonObject.put("apiUri", apiUri);
            dispatchEvent(jsonObject);
        } catch (Exception e) {
            Logger2.error(ApiChannel.this, e);
        }
    }

    /**
     * Receives IAuthClient login events while this object is added through registerNotification,
     * and tells the page with a LoginEvent that carries isSuccess true and the uid.
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        try {
            Logger2.debug(ApiChannel.this, "webdev, client dispatch event onLoginSuccess");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "LoginEvent");
            jsonObject.put("isSuccess", true);
            jsonObject.put("uid", uid);
            dispatchEvent(jsonObject);
        } catch (Exception e) {
            Logger2.error(ApiChannel.this, e);
        }
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        try {
            Logger2.debug(ApiChannel.this, "webdev, client dispatch event onLogout");
            JSONObject jsonObject = new JSONObject();
            // The logout event carries only its type.
            jsonObject.put("type", "LogoutEvent");
            dispatchEvent(jsonObject);
        } catch (Exception e) {
            Logger2.error(ApiChannel.this, e);
        }
    }
    private void dispatchEvent(JSONObject jsonObject) {
        // this.bridgeClient itself must be non-null here, meaning the constructor got a client and
        // release has not run. The check below only covers a client that has been garbage
        // collected, and each caller in this class catches and logs exceptions.
        BridgeClient bridgeClient = this.bridgeClient.get();
        if (bridgeClient != null) {
            Logger2.debug(ApiChannel.this, "client dispatch event:" + ("" + jsonObject.toString()));
            bridgeClient.dispatch("brdigeEventHandler", jsonObject);
        } else {
            Logger2.info(ApiChannel.this, "fail dispatch bridge event, client is null.");
        }
    }

    public void dispatchAskForHandlePopActionEvent(JSONObject data, BridgeResponse response) {
        // Passes the page's pop request and its callback through unchanged; when the client is
        // gone, the request is dropped and the response is never called.
        BridgeClient bridgeClient = this.bridgeClient.get();
        if (bridgeClient != null) {
            bridgeClient.dispatch("askForHandlePopAction", data, response);
        }
    }

    public void registerNotification() {
        // Pair this with unregisterNotification or release to stop receiving the auth events.
        CoreManager.addClient(this);
    }

    public void unregisterNotification() {
        CoreManager.removeClient(this);
    }

    public void release() {
        try {
            // Events are stopped first, then the progress handler is dropped and the client is
            // destroyed if still reachable, before the reference is cleared. A second call finds
            // bridgeClient null and only unregisters again; any exception is logged.
            unregisterNotification();
            progressHandler = null;
            if(this.bridgeClient != null) {
                BridgeClient bridgeClient = this.bridgeClient.get();
                if (bridgeClient != null) {
                    bridgeClient.destroy();
                }
                this.bridgeClient.clear();
                this.bridgeClient = null;
            }
        } catch(Exception e) {
            Logger2.error(ApiChannel.this, e);
        }
    }
}
