// Stand-in for ShareSDK (cn.sharesdk, not served by Maven Central): a share/login platform. The platforms' servers and
// client apps' SDKs are not part of this build, so authorization and sharing are never completed:
// when the platform's client app is missing the listener hears the SDK's "client not installed"
// error, otherwise an error saying the platform is not available.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public static class ShareParams {
        private final Map<String, Object> params = new LinkedHashMap<>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        @Override
        public String toString() {
            return params.toString();
        }
    }

    private final Context context;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(Context context) {
        this.context = context;
    }

    public abstract String getName();

    /** Package of the platform's client app. */
    protected abstract String getClientPackage();

    /** Error reported when the client app is missing. */
    protected Throwable clientMissingError() {
        return new IllegalStateException(getName() + " client is not installed");
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isClientValid() {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Authorized: the platform holds a token. */
    public boolean isValid() {
        return db.getToken() != null;
    }

    public void removeAccount() {
        db.clear();
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    public void authorize() {
        fail(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    private void fail(int action) {
        if (listener == null) {
            return;
        }
        Throwable t = isClientValid() ? new IllegalStateException(getName() + " is not available")
                : clientMissingError();
        listener.onError(this, action, t);
    }
}
