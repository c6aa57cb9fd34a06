// Stand-in for ShareSDK (cn.sharesdk, not served by Maven Central) (onekeyshare): lets the app adjust share content per platform.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    boolean onShare(Platform platform, Platform.ShareParams params);
}
