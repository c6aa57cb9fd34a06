/*
 * Fetches the splash ad configuration, decides whether it can be shown, and reports the outcome
 * through AdCallback. loadData starts the request and a 2500 ms timer together; whichever finishes
 * first wins, and the timedOut flag, read and written on the main thread, turns the other into a
 * no-op. A response goes to handleAdInfo, which caches the ad bean as JSON in CommonPref and, when
 * an image is given, preloads it with Glide before calling onAdReady. canShowAd and isAdValid
 * later read that cache and the imageReady flag.
 */
package com.yy.peiwan.splash.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.yy.common.http.BaseObserver;
import com.yy.common.http.RetrofitManager;
import com.yy.core.consts.UrlConsts;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.ScreenUtil;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.LogHelper;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.peiwan.splash.api.AdService;
import com.yy.peiwan.splash.bean.AdInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton. Its flags persist across loadData calls (but for timedOut, which each
 * loadData clears) and are only changed by the setters and the request handlers.
 */
public class AdController {
    private boolean timedOut = false;
    private boolean firstPage = true;
    /**
     * Only setImageReady writes it, and handleAdInfo calls that with true after a successful
     * preload.
     */
    private boolean imageReady = false;
    /**
     * Written and read only through setAdShown and isAdShown; no other logic here consults it.
     */
    private boolean adShown = false;

    private static final String TAG = "AdController";
    /**
     * CommonPref key holding the last non-null ad bean from the server as JSON; getCachedAdBean
     * reads it back.
     */
    private static String CACHE_KEY = "key_adinfo";

    private AdController() {

    }

    /**
     * INSTANCE is created when getInstance first touches this holder, and JVM class initialization
     * makes that happen once.
     */
    private static class SingletonHolder {
        static AdController INSTANCE = new AdController();
    }

    public static AdController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The pending timer of the latest loadData; the response handlers dispose it so it cannot also
     * call onAdSkip.
     */
    Disposable timeoutDisposable;

    /**
     * 异步加载广告数据
     *
     * @param callback
     */
    public void loadData(final AdCallback callback) {
        // Example: a 1080 by 1920 screen gives ?width=1080&height=1920&pf=2, appended to the test
        // or production ad URL.
        String params = "?width=" + ScreenUtil.getInstance().getScreenWidth() + "&height=" + ScreenUtil.getInstance().getScreenHeight() + "&pf=2";
        String url = "";
        if (AppConfig.getInstance().isTestEnv()) { //test
            url = UrlConsts.AD_TEST_URL + params;
        } else {
            url = UrlConsts.AD_URL + params;
        }
        LogHelper.debug(TAG, "loadData url=" + url);
        // A timeout of an earlier call does not hold for this one.
        timedOut = false;

        // The request runs on the io scheduler but its result is delivered on the main thread, the
        // same thread as the timer, so timedOut needs no locking.
        RetrofitManager.getInstance().createService(AdService.class).loadAd(url)
            .subscribeOn(Schedulers.io())//call内执行的线程
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<AdInfo>() {
                @Override
                public void onSuccess(AdInfo adInfo) {
                    // The timer has already reported onAdSkip for this call, so a late response is
                    // dropped.
                    if (timedOut) {
                        return;
                    }
                    // Disposed before handleAdInfo, so the timer cannot fire during an image
                    // preload; the image load is not bounded by the 2500 ms limit.
                    if (timeoutDisposable != null) {
                        timeoutDisposable.dispose();
                    }
                    LogHelper.info(TAG, "ad response :" + (adInfo == null ? "null" : adInfo.toString()));
                    // A null body is handled like a failed request.
                    if (adInfo != null) {
                        handleAdInfo(adInfo, callback);
                    } else {
                        callback.onAdSkip();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // super.onError runs before the timedOut check, so it runs even for a request
                    // that has already timed out.
                    super.onError(e);
                    LogHelper.info(TAG, "ad error ");
                    if (timedOut) {
                        return;
                    }
                    // onAdSkip runs before the timer is disposed; both run on the main thread, so
                    // the timer cannot fire in between.
                    callback.onAdSkip();
                    if (timeoutDisposable != null) {
                        timeoutDisposable.dispose();
                    }
                }
            });
        // 请求超时计时器
        timeoutDisposable = Observable.timer(2500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Long>() {
                // Setting timedOut makes a later response to this call a no-op.
                @Override
                public void accept(Long aLong) throws Exception {
                    LogHelper.info(TAG, "ad response timeout");
                    timedOut = true;
                    if (callback != null) {
                        callback.onAdSkip();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    LogHelper.info(TAG, "->ad response error " + throwable);
                    // A timer error is handled like a timeout: the request's later result is
                    // ignored and the ad is skipped.
                    timedOut = true;
                    if (callback != null) {
                        callback.onAdSkip();
                    }
                }
            });

    }

    /**
     * If data is null, firstPage is updated and onAdSkip is called. A link or first page is
     * required to show the ad; otherwise onAdSkip is called.
     */
    private void handleAdInfo(AdInfo adInfo, final AdCallback callback) {
        final AdInfo.AdBean adBean = adInfo.data;

        // The flag keeps this value until the next response, and isFirstPage below reads it.
        setFirstPage(adInfo.page == 1);
        // Caching comes before the show decision, so isAdValid later judges this bean even when
        // this call ends in onAdSkip.
        if (adBean != null) {
            // 缓存后台返回的广告配置
            CommonPref.instance().putString(CACHE_KEY, JsonParser.toJson(adBean));
            // With no image, a link or first page gives onAdReady at once without setting
            // imageReady; with an image, the same condition starts a preload. Example: empty
            // image, empty link and page 2 give onAdSkip.
            if (CollectionUtils.isEmpty(adBean.image)) {
                //没有图片url
                if (!CollectionUtils.isEmpty(adBean.link) || isFirstPage()) {
                    callback.onAdReady();
                } else{
                    callback.onAdSkip();
                }
            } else if (!CollectionUtils.isEmpty(adBean.link) || isFirstPage()) {
                // onAdReady waits until the bitmap has loaded. If the load fails, onAdSkip is
                // called.
                preloadImage(AppConfig.getInstance().getAppContext(), adBean.image, new ResponseListener() {
                    @Override
                    public void onResponse(Object bitmap) {//加载完图片
                        //返回是bitmap对象, null when the load failed
                        if (bitmap == null) {
                            callback.onAdSkip();
                            return;
                        }
                        // Set before onAdReady so a caller checking canShowAd inside the callback
                        // already sees it.
                        setImageReady(true);
                        callback.onAdReady();
                    }
                });
            } else{
                callback.onAdSkip();
            }
        } else {
            callback.onAdSkip();
        }
    }

    /**
     * 预加载图片
     *
     * @param url
     * @param listener
     */
    public void preloadImage(Context context, String url, final ResponseListener listener) {
        // An empty URL returns without calling the listener at all; handleAdInfo calls this only
        // with a non-empty image.
        if (CollectionUtils.isEmpty(url)) {
            return;
        }
        // Glide calls the target back on the main thread; a failed load is passed on as a null
        // bitmap, which handleAdInfo turns into onAdSkip.
        Glide.with(context)
            .load(url)
            .asBitmap()
            .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (listener != null) {
                        listener.onResponse(bitmap);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (listener != null) {
                        listener.onResponse(null);
                    }
                }
            });
    }


    public AdInfo.AdBean getCachedAdBean(){
        String cache = CommonPref.instance().getString(CACHE_KEY);
        return JsonParser.fromJson(cache, AdInfo.AdBean.class);
    }

    public boolean isAdShown() {
        return adShown;
    }

    public void setAdShown(boolean adShown) {
        this.adShown = adShown;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    /**
     * True only when a preload has succeeded in this process and the cached ad passes isAdValid;
     * firstPage plays no part here.
     */
    public boolean canShowAd(){
        return imageReady && isAdValid();
    }

    public void setImageReady(boolean imageReady) {
        this.imageReady = imageReady;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public boolean isAdValid(){
        AdInfo.AdBean adBean = getCachedAdBean();
        // An ad without an end time or a link is never valid, even if its image loaded.
        if(adBean != null && !CollectionUtils.isEmpty(adBean.endTime) && !CollectionUtils.isEmpty(adBean.link)){
            Date endDate = parseDate(adBean.endTime);
            Date currentDate = new Date();
            // An end time that fails to parse makes the ad invalid.
            if (endDate == null || currentDate == null) return false;
            // Inclusive compare: the ad is still valid at the exact end instant and invalid one
            // millisecond later.
            return endDate.getTime() >= currentDate.getTime();
        }
        return false;
    }

    public Date parseDate(String dateString) {
        // A new formatter per call, since SimpleDateFormat instances are not thread-safe; the
        // pattern needs both date and time, so a date-only string fails to parse.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            LogHelper.error(TAG, "string2Date  ParseException");
        }
        return date;
    }

    /**
     * Callbacks are delivered on the main thread, from the request, timer or Glide handlers.
     */
    public interface AdCallback {
        void onAdReady();
        void onAdSkip();
    }
}
