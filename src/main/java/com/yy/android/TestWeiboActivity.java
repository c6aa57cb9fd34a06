/*
 * A test screen that wires buttons to sharing and account actions. Two buttons build sample share
 * requests and pass them to ShareSDKModel with a callback that only logs the platform name.
 * Another asks ShareSDKModel to authorize QZone and logs the outcome. Two more remove or check the
 * Sina Weibo account through ShareSDK directly. ShareSDKModel.init runs at the end of onCreate,
 * before any click can be delivered.
 */
package com.yy.android;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.yy.android.sharesdk.R;
import com.yy.common.mLog.Logger;

import java.util.HashMap;

public class TestWeiboActivity extends Activity implements
        View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_weibo_activity);


        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh request per click keeps one share's fields from leaking into the next.
                ShareRequest p = new ShareRequest();
                p.title = "Facebook财报解读：移动广告彻底成为营收主力";
                p.url = "http://1931.news.example/1404/262271831542.html";
                // The title link points at the same article as the share URL.
                p.titleUrl = p.url;
                p.text = "// #我在看1931# " + p.title + " " + p.url + " 来自@手机Lumo";
                p.imageUrl = "http://img.static.example/1931/1404/262271831542/1398316750298.jpg";
                p.context = TestWeiboActivity.this;
                // showText is turned off here, unlike its default of true.
                p.showText = false;
                // imageUrl was just set to a non-empty literal, so this fallback is skipped for
                // this button.
                if (TextUtils.isEmpty(p.imageUrl)) {
                    p.imageData = BitmapFactory.decodeResource(
                            getResources(), R.drawable.logo_sinaweibo);
                }
                // The callback logs which platform is being shared to. Its branches are empty, and
                // it returns false for every platform.
                ShareContentCustomizeCallback call = new ShareContentCustomizeCallback() {
                    @Override
                    public boolean onShare(Platform platform,
                            Platform.ShareParams shareParams) {
                        String platformName = platform.getName();

                        Logger.info(this, "platformName=" + platformName);
                        // no per-platform customization is applied
                        if (SinaWeibo.NAME.equals(platformName)) {
                        } else if (WechatMoments.NAME.equals(platformName)) {
                        } else if (Wechat.NAME.equals(platformName)) {
                        }
                        return false;
                    }
                };
                // The activity, the filled request and the callback all go to the shared
                // ShareSDKModel instance.
                ShareSDKModel.getInstance().share(TestWeiboActivity.this, p, call);
            }
        });

        findViewById(R.id.share2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This request sets no imageUrl, so imageUrl keeps its default of "". The isEmpty
                // check below is then true, and the decoded logo_sinaweibo bitmap becomes the
                // image.
                ShareRequest p = new ShareRequest();
                p.title = "[Ｋ歌]Lumo美女主播-招聘美女主播请加Ｑ群：１２３４５６（限女）";
                p.url = "http://www.app.example/go.html#137/102337";
                p.text = "我正在使用#手机Lumo#，137频道很有意思哦，进来看看吧 直播链接：http://www.app.example/go.html#137/102337";
                // titleUrl is left at its default empty string for this share.
                p.context = TestWeiboActivity.this;
                if (TextUtils.isEmpty(p.imageUrl)) {
                    Logger.info(this, "no mic card url, use default.");
                    p.imageData = BitmapFactory.decodeResource(
                            getResources(), R.drawable.logo_sinaweibo);
                }
                // Same logging-only callback as the first share button.
                ShareContentCustomizeCallback call = new ShareContentCustomizeCallback() {
                    @Override
                    public boolean onShare(Platform platform,
                            Platform.ShareParams shareParams) {
                        String platformName = platform.getName();

                        Logger.info(this, "platformName=" + platformName);
                        // no per-platform customization is applied
                        if (SinaWeibo.NAME.equals(platformName)) {
                        } else if (WechatMoments.NAME.equals(platformName)) {
                        } else if (Wechat.NAME.equals(platformName)) {
                        }
                        return false;
                    }
                };
                ShareSDKModel.getInstance().share(TestWeiboActivity.this, p, call);
            }
        });

        findViewById(R.id.authorize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener only logs each of the three outcomes: error, completion with its
                // result map, or cancel.
                ShareSDKModel.getInstance().authorize(TestWeiboActivity.this,
                        ShareSDKModel.SharePlatform.QZone, new PlatformActionListener() {
                            @Override
                            public void onError(Platform platform, int action,
                                    Throwable throwable) {
                                Logger.info(this, "onError %s %d %s", platform, action, throwable);
                            }

                            @Override
                            public void onComplete(Platform platform, int action,
                                    HashMap<String, Object> result) {
                                Logger.info(this, "onComplete %s %d %s", platform, action, result);
                            }

                            @Override
                            public void onCancel(Platform platform, int action) {
                                Logger.info(this, "onCancel %s %d", platform, action);
                            }
                        });
            }
        });

        findViewById(R.id.remove_authorize).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ShareSDK.getPlatform looks the platform up by its name constant.
                        Platform weibo = ShareSDK.getPlatform(TestWeiboActivity.this,
                                SinaWeibo.NAME);
                        // The isValid check makes this a no-op when there is no valid Weibo
                        // account.
                        if (weibo.isValid()) {
                            weibo.removeAccount();
                        }
                    }
                });

        findViewById(R.id.isValid).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Platform weibo = ShareSDK.getPlatform(TestWeiboActivity.this,
                        SinaWeibo.NAME);
                // The result is shown as a long toast, so the authorization state can be checked
                // after the other buttons.
                boolean isValid = weibo.isValid();
                Toast.makeText(TestWeiboActivity.this, "isValid = " + isValid,
                        Toast.LENGTH_LONG).show();
            }
        });

        // This runs after the listeners are attached. It still precedes any click, because clicks
        // are handled only after onCreate returns.
        ShareSDKModel.getInstance().init(this);
    }

    @Override
    public void onClick(View v) {
    }
}
