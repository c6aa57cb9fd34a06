/*
 * Wraps ShareSDK for two jobs: authorization with profile lookup, and sharing a ShareRequest.
 * share() either sends straight to a preset platform through shareTo, or stores the request,
 * customizer and extra-entry listeners in the singleton's pending fields and starts ShareActivity.
 * The panel reads those fields to build its rows and calls shareTo for a tapped platform. The
 * platform's answer goes to request.shareListener; ShareListener posts it to the main thread,
 * where EventHandler shows a toast. The pending fields and the weak panel reference are the state
 * the model and the panel share.
 */
package com.yy.android;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.yy.mobile.util.log.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * The app's way to ShareSDK: third-party authorization and user info (login), and sharing a
 * ShareRequest through a share panel (ShareActivity) that lists the platforms and the extra
 * entries (share link, copy) of the caller.
 */
public class ShareSDKModel {
    private static final String TAG = "ShareSDKModel";
    /**
     * Created lazily by getInstance; ShareActivity reaches the pending fields only through this
     * instance.
     */
    private static ShareSDKModel instance;

    /** what the share panel shows; set by share() */
    private ShareRequest pendingRequest;
    /**
     * These fields are kept until the next share() that opens the panel overwrites them.
     * ShareActivity reads them in onCreate, so a second share() before the panel starts changes
     * what it shows.
     */
    private ShareContentCustomizeCallback pendingCustomizeCallback;
    private View.OnClickListener pendingLinkListener;
    private View.OnClickListener pendingCopyListener;
    /**
     * Weak, so the model never keeps a finished panel alive; set in ShareActivity.onCreate and
     * cleared in onDestroy.
     */
    private WeakReference<Activity> shareActivity = new WeakReference<Activity>(null);

    /**
     * Synchronized so two threads calling at once cannot make two instances with separate pending
     * state.
     */
    public static synchronized ShareSDKModel getInstance() {
        if (instance == null) {
            instance = new ShareSDKModel();
        }
        return instance;
    }

    /**
     * Each constant carries the ShareSDK name used to look up its Platform; declaration order is
     * also the row order in the share panel.
     */
    public enum SharePlatform {
        QQ(cn.sharesdk.tencent.qq.QQ.NAME),
        QZone(cn.sharesdk.tencent.qzone.QZone.NAME),
        Wechat(cn.sharesdk.wechat.friends.Wechat.NAME),
        WechatMoments(cn.sharesdk.wechat.moments.WechatMoments.NAME),
        Sina_Weibo(SinaWeibo.NAME);

        public final String platformName;

        SharePlatform(String platformName) {
            this.platformName = platformName;
        }
    }

    public void init(Context context) {
        // makes the platforms once, on the application context
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The application context is preferred, with the given context used when it has none; each
        // getPlatform result here is discarded.
        for (SharePlatform platform : SharePlatform.values()) {
            ShareSDK.getPlatform(app, platform.platformName);
        }
    }

    /*-------------------------------------------------------------------------------
     *  authorization and user info
     *------------------------------------------------------------------------------*/

    public void authorize(Context context, SharePlatform platform, PlatformActionListener listener) {
        // The listener is set before authorize because the outcome arrives only through it.
        Platform p = ShareSDK.getPlatform(context, platform.platformName);
        p.setPlatformActionListener(listener);
        p.authorize();
    }

    /**
     * The user of the authorized account; the answer comes to listener.onComplete.
     */
    public void getUserInfo(Context context, SharePlatform platform, PlatformActionListener listener) {
        Platform p = ShareSDK.getPlatform(context, platform.platformName);
        p.setPlatformActionListener(listener);
        p.showUser(null);
    }

    /**
     * Same as getUserInfo, under a second name.
     */
    public void requestUserInfo(Context context, SharePlatform platform, PlatformActionListener listener) {
        getUserInfo(context, platform, listener);
    }

    /*-------------------------------------------------------------------------------
     *  share
     *------------------------------------------------------------------------------*/

    public void share(Context context, ShareRequest request, ShareContentCustomizeCallback callback) {
        // No extra entries, so the panel lists only the platforms.
        share(context, request, callback, null, null);
    }

    /**
     * Opens the share panel for request. request.platform set: shared there at once, no panel.
     * linkListener / copyListener: the panel's extra entries, left out when null.
     */
    public void share(Context context, ShareRequest request, ShareContentCustomizeCallback callback,
                      View.OnClickListener linkListener, View.OnClickListener copyListener) {
        // Filled in only when the request has none, so a context the caller already set wins;
        // shareTo and the toasts use request.context.
        if (request.context == null) {
            request.context = context;
        }
        // A preset platform skips the panel and leaves the pending fields as they were.
        if (request.platform != null) {
            shareTo(request, request.platform, callback);
            return;
        }
        pendingRequest = request;
        pendingCustomizeCallback = callback;
        pendingLinkListener = linkListener;
        pendingCopyListener = copyListener;
        Intent intent = new Intent(context, ShareActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The share panel while it is open (its extra entries close it), else null.
     */
    public Activity getShareActivity() {
        return shareActivity.get();
    }

    /**
     * Builds web-page params from the request, lets the customizer change them, records the chosen
     * platform in the request, then sends; the answer arrives at request.shareListener.
     */
    void shareTo(ShareRequest request, SharePlatform sharePlatform, ShareContentCustomizeCallback callback) {
        Platform platform = ShareSDK.getPlatform(request.context, sharePlatform.platformName);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(request.title);
        params.setTitleUrl(request.titleUrl);
        // With showText false the text is sent as an empty string, not left unset.
        params.setText(request.showText ? request.text : "");
        params.setUrl(request.url);
        // only an image url reaches the platform; a local image (imagePath, imageData) is not sent
        if (!TextUtils.isEmpty(request.imageUrl)) {
            params.setImageUrl(request.imageUrl);
        }
        // Always a web-page share, whatever the request holds.
        params.setShareType(Platform.SHARE_WEBPAGE);
        // The callback runs after every field is set, so what it changes overrides the request's
        // values.
        if (callback != null) {
            callback.onShare(platform, params);
        }
        // Written only now, so a request shared through the panel ends up with the tapped
        // platform, and passing it to share() again goes straight there without the panel.
        request.platform = sharePlatform;
        platform.setPlatformActionListener(request.shareListener);
        platform.share(params);
    }

    /**
     * The share panel: one row per platform, then the caller's extra entries.
     */
    public static class ShareActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Everything comes from the singleton's pending fields; with no pending request the
            // panel closes at once instead of showing a list with nothing to share.
            final ShareSDKModel model = getInstance();
            final ShareRequest request = model.pendingRequest;
            if (request == null) {
                finish();
                return;
            }
            // Registered before the rows are built, so getShareActivity returns this panel while a
            // caller's entry runs.
            model.shareActivity = new WeakReference<Activity>(this);
            // rows and labels grow in step, so one list position indexes both: with both extras,
            // positions 0 to 4 are the platforms, 5 is link and 6 is copy.
            final List<Object> rows = new ArrayList<Object>();
            List<String> labels = new ArrayList<String>();
            for (SharePlatform platform : SharePlatform.values()) {
                rows.add(platform);
                labels.add(platform.name());
            }
            if (model.pendingLinkListener != null) {
                rows.add(model.pendingLinkListener);
                labels.add("link");
            }
            if (model.pendingCopyListener != null) {
                rows.add(model.pendingCopyListener);
                labels.add("copy");
            }
            final ListView list = new ListView(this);
            list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object row = rows.get(position);
                    if (row instanceof SharePlatform) {
                        // Uses the customizer stored when share() opened the panel.
                        model.shareTo(request, (SharePlatform) row, model.pendingCustomizeCallback);
                        finish();
                    } else {
                        // the caller's entry closes the panel itself (getShareActivity().finish())
                        ((View.OnClickListener) row).onClick(view);
                    }
                }
            });
            // WRAP_CONTENT height keeps the panel as tall as its rows.
            setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            ShareSDKModel model = getInstance();
            // Cleared only if the reference still points at this activity, so a newer panel
            // registered in the meantime is kept.
            if (model.shareActivity.get() == this) {
                model.shareActivity.clear();
            }
        }
    }

    /*-------------------------------------------------------------------------------
     *  the listeners every ShareRequest carries
     *------------------------------------------------------------------------------*/

    /**
     * Copies the shared text and link to the clipboard.
     */
    public static class CopyClickListener implements View.OnClickListener {
        private final ShareRequest request;

        public CopyClickListener(ShareRequest request) {
            this.request = request;
        }

        @Override
        public void onClick(View v) {
            // Falls back to the clicked view's context when the request has none.
            Context context = request.context != null ? request.context : v.getContext();
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The url is appended after a space only when there is one and the text does not
            // already contain it; text "look" with url "u" copies as "look u", while text "see u"
            // copies unchanged.
            String text = TextUtils.isEmpty(request.url) || request.text.contains(request.url)
                    ? request.text : request.text + " " + request.url;
            // The title becomes the clip's label.
            clipboard.setPrimaryClip(ClipData.newPlainText(request.title, text));
            Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hears how the platform took the share; the answer goes to the request's EventHandler on the
     * main thread (the SDK may answer on its own thread).
     */
    public static class ShareListener implements PlatformActionListener {
        private final ShareRequest request;

        public ShareListener(ShareRequest request) {
            this.request = request;
        }

        /**
         * Each post makes a new Handler on the main looper with the request's EventHandler as its
         * callback, so the message is handled there.
         */
        private void post(int what, Object obj) {
            Handler handler = new Handler(Looper.getMainLooper(), request.eventHandler);
            handler.sendMessage(handler.obtainMessage(what, obj));
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            // Only the platform name travels with the message; the SDK's result map and action
            // code are dropped.
            post(EventHandler.MSG_SHARE_COMPLETE, platform.getName());
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            // The throwable is only logged; the handler gets just the platform name.
            Logger2.warn(TAG, "share to " + platform.getName() + " failed: " + t);
            post(EventHandler.MSG_SHARE_ERROR, platform.getName());
        }

        @Override
        public void onCancel(Platform platform, int action) {
            post(EventHandler.MSG_SHARE_CANCEL, platform.getName());
        }
    }

    /**
     * Tells the user how a share ended (unless the request is silent).
     */
    public static class EventHandler implements Handler.Callback {
        /**
         * Message codes shared with ShareListener; any other code is shown as a cancel.
         */
        static final int MSG_SHARE_COMPLETE = 1;
        static final int MSG_SHARE_ERROR = 2;
        static final int MSG_SHARE_CANCEL = 3;

        private final ShareRequest request;

        public EventHandler(ShareRequest request) {
            this.request = request;
        }

        @Override
        public boolean handleMessage(Message msg) {
            Logger2.info(TAG, "share event " + msg.what + " platform " + msg.obj);
            // A silent request or a missing context suppresses the toast; true is returned either
            // way, so the message always counts as handled.
            if (request.silent || request.context == null) {
                return true;
            }
            String text;
            switch (msg.what) {
                case MSG_SHARE_COMPLETE:
                    text = "分享成功";
                    break;
                case MSG_SHARE_ERROR:
                    text = "分享失败";
                    break;
                default:
                    text = "分享已取消";
                    break;
            }
            Toast.makeText(request.context, text, Toast.LENGTH_SHORT).show();
            return true;
        }
    }
}
