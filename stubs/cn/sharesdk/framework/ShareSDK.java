// Stand-in for ShareSDK (cn.sharesdk, not served by Maven Central): entry point, gives the platform of a name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    /** The platform of the name (Wechat.NAME, QQ.NAME, ...), or null for an unknown name. */
    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform != null) {
            return platform;
        }
        Context app = context == null ? null : context.getApplicationContext();
        if (Wechat.NAME.equals(name)) {
            platform = new Wechat(app);
        } else if (WechatMoments.NAME.equals(name)) {
            platform = new WechatMoments(app);
        } else if (QQ.NAME.equals(name)) {
            platform = new QQ(app);
        } else if (QZone.NAME.equals(name)) {
            platform = new QZone(app);
        } else if (SinaWeibo.NAME.equals(name)) {
            platform = new SinaWeibo(app);
        }
        if (platform != null) {
            PLATFORMS.put(name, platform);
        }
        return platform;
    }
}
