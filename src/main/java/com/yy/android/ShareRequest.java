/*
 * A mutable holder for everything one share needs, filled in field by field and handed to
 * ShareSDKModel.share. Text fields default to empty strings rather than null. Each request builds
 * its own copy-click listener, share listener and event handler, and each of these gets a
 * reference back to the request.
 */
package com.yy.android;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.onekeyshare.CustomerLogo;

import java.util.ArrayList;

public class ShareRequest {
    /**
     * notificationIcon copies this static value when each request is created. Changing defaultIcon
     * therefore only affects requests made afterwards.
     */
    public static int defaultIcon = 0;
    public boolean silent = false;
    public int notificationIcon = defaultIcon;
    public String notificationTitle = "手机Lumo";
    public String title = "手机Lumo";
    public String titleUrl = "";
    public Context context;
    public String text = "";
    public String imagePath = "";
    public String imageUrl = "";
    public Bitmap imageData;
    public String url = "";
    public String filePath = "";
    public boolean showText = true;
    /**
     * These helpers receive this while field initializers are still running in declaration order.
     * When the constructors run, platform, tab and customLogos have not yet been assigned.
     */
    public ShareSDKModel.CopyClickListener copyClickListener = new ShareSDKModel.CopyClickListener(this);
    public ShareSDKModel.ShareListener shareListener = new ShareSDKModel.ShareListener(this);
    public ShareSDKModel.SharePlatform platform = null;
    public ShareTab tab = ShareTab.NORMAL;
    public ArrayList<CustomerLogo> customLogos = new ArrayList<CustomerLogo>();
    /**
     * Like the listeners above, the event handler is bound to this request, so a handler should
     * not be reused with a different request.
     */
    public ShareSDKModel.EventHandler eventHandler = new ShareSDKModel.EventHandler(this);

    @Override
    public String toString() {
        // The text covers the request's fields up to copyClickListener and then platform. It
        // leaves out shareListener, tab, customLogos and eventHandler.
        StringBuilder sb = new StringBuilder("ShareRequest{");
        sb.append("silent=").append(silent);
        sb.append(", notificationIcon=").append(notificationIcon);
        sb.append(", notificationTitle='").append(notificationTitle).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", titleUrl='").append(titleUrl).append('\'');
        sb.append(", context=").append(context);
        sb.append(", text='").append(text).append('\'');
        sb.append(", imagePath='").append(imagePath).append('\'');
        sb.append(", imageUrl='").append(imageUrl).append('\'');
        sb.append(", imageData=").append(imageData);
        sb.append(", url='").append(url).append('\'');
        sb.append(", filePath='").append(filePath).append('\'');
        sb.append(", showText=").append(showText);
        sb.append(", copyClickListener=").append(copyClickListener);
        sb.append(", plateform='").append(platform).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public enum ShareTab {
        NORMAL, REPLAY, SHORTVIDEO, LIVE
    }
}
