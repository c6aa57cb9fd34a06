/*
 * Turns an app URI into a screen: route parses the string, match finds the ApiMathCode named by
 * the host or first path segment, and the switch calls the ActivityNavigator method for that code,
 * reading numeric ids through id. An unmatched name, a code without a case, or GoWebInNewWindow
 * without url ends in RestAPINotSupportException. The one shared instance comes from getInstance.
 */
package com.yy.peiwan.ui.utils.rest;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.js.exception.RestAPINotSupportException;

/**
 * Opens the screen an app URI from a web page names (yyuigoto). The URI's host, or its first path
 * segment, is an ApiMathCode name (case ignored); the ids follow as path segments or query
 * parameters, e.g. app://JoinSubChannel/123/456 or app://GoWebInNewWindow?url=https%3A...
 */
public class RestRouter {
    private static final String TAG = "RestRouter";
    private static final RestRouter INSTANCE = new RestRouter();

    public static RestRouter getInstance() {
        return INSTANCE;
    }

    /**
     * fromWeb: the URI came from a web page (logged).
     */
    public void route(Activity activity, String uriString, Boolean fromWeb) throws RestAPINotSupportException {
        Uri uri = Uri.parse(uriString);
        ApiMathCode code = match(uri);
        Logger2.info(TAG, "route " + uriString + " -> " + code + " fromWeb " + fromWeb);
        switch (code) {
            case Login:
                ActivityNavigator.toLogin(activity, false, false);
                break;
            case Register:
                ActivityNavigator.toRegister(activity);
                break;
            case JoinChannel:
            case GameVoiceChannel:
                long topSid = id(uri, 0, "sid");
                long subSid = id(uri, 1, "ssid");
                ActivityNavigator.toChannel(activity, topSid, subSid > 0 ? subSid : topSid);
                break;
            case JoinSubChannel:
                ActivityNavigator.toChannel(activity, id(uri, 0, "sid"), id(uri, 1, "ssid"));
                break;
            case GoWebInNewWindow:
                String url = uri.getQueryParameter("url");
                if (TextUtils.isEmpty(url)) {
                    throw new RestAPINotSupportException(uri);
                }
                ActivityNavigator.toWebPage(activity, url);
                break;
            case UserInfo:
                // A uid of 0, whether missing or not a number, falls back to toPersonalInfo.
                long uid = id(uri, 0, "uid");
                if (uid > 0) {
                    ActivityNavigator.toUserInfo(activity, uid);
                } else {
                    ActivityNavigator.toPersonalInfo(activity);
                }
                break;
            case IM_MESSAGE:
                // The same fallback: without a valid peer id the system messages open.
                long peer = id(uri, 0, "uid");
                if (peer > 0) {
                    ActivityNavigator.toFriendChat(activity, peer);
                } else {
                    ActivityNavigator.toSystemMessage(activity);
                }
                break;
            case FeedBack:
                ActivityNavigator.toFeedback(activity, null);
                break;
            case GameVoiceCenter:
                ActivityNavigator.toChannelList(activity, 0);
                break;
            case MainTab:
                ActivityNavigator.toMainActivity(activity);
                break;
            default:
                throw new RestAPINotSupportException(uri);
        }
    }

    private ApiMathCode match(Uri uri) {
        String name = uri.getHost();
        // The host wins; the first path segment is read only when the host is empty. Invalid is
        // skipped while matching, so it comes back only when no other name fits.
        if (TextUtils.isEmpty(name) && !uri.getPathSegments().isEmpty()) {
            name = uri.getPathSegments().get(0);
        }
        if (name != null) {
            for (ApiMathCode code : ApiMathCode.values()) {
                if (code != ApiMathCode.Invalid && code.name().equalsIgnoreCase(name)) {
                    return code;
                }
            }
        }
        return ApiMathCode.Invalid;
    }

    /**
     * The id at path segment index (after the name when the name is a segment), else the query
     * parameter key; 0 when there is none.
     */
    private long id(Uri uri, int index, String key) {
        int offset = TextUtils.isEmpty(uri.getHost()) ? 1 : 0;
        String value = uri.getPathSegments().size() > index + offset ? uri.getPathSegments().get(index + offset) : null;
        if (value == null) {
            value = uri.getQueryParameter(key);
        }
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
