/*
 * Runs the app's launch screen. It reads the launch intent for a deep link and a command, then
 * passes a privacy-consent and phone-permission gate before starting app bootstrapping. Once the
 * urgent host setup in HostUrgentRun finishes, jumpToMainRunnable calls endPrepare. endPrepare
 * either shows a plugin-failure dialog that exits the app, or runs one-time background init and
 * then loads the ad configuration. The ad callbacks choose between showing an ad, jumping with a
 * cached ad bean, or going straight to the main screen, with added delays on first use. The static
 * dataString, dataCmd and isShowedSplash outlive any one instance, so a later launch can finish
 * early or jump directly.
 */
package com.yy.peiwan.splash;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pewan.ImmersiveBarHelper;
import com.pewan.UserInfoProvider;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yy.android.small.Small;
import com.yy.android.small.plugin.Plugin;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.common.util.AppEnv;
import com.yy.core.consts.Env;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.RxBus;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.DontProguardMethod;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.Md5Utils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.LogHelper;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.TaskExecutor;
import com.yy.peiwan.R;
import com.yy.peiwan.app.IAppClient;
import com.yy.peiwan.app.BearAppInitializer;
import com.yy.peiwan.app.AppBootstrap;
import com.yy.peiwan.host.SmallActiveFailedEvent;
import com.yy.peiwan.host.SmallPreferences;
import com.yy.peiwan.host.SmallSetupFailedEvent;
import com.yy.peiwan.splash.bean.AdInfo;
import com.yy.peiwan.splash.controller.AdController;
import com.yy.peiwan.widgets.CircleIndicator;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 启动空白页
 *
 */
public class SplashActivity extends FragmentActivity {

    public static final String TAG = "SplashActivity";
    /**
     * Static, so it lasts for the whole process. toLaunch sets it once the early exits are passed.
     * A later launch that has no data string and no command then either jumps straight to main
     * (push launch) or finishes when the activity is not the task root.
     */
    public static boolean isShowedSplash;
    public static final int DELAY_MILLIS = 500;
    /**
     * First guide image; getGuidePhotoMd5 hashes it to tell whether the guide pictures have
     * changed.
     */
    public static final int FIRST_GUIDE_PHOTO_ID = R.drawable.host_guide_1;
    public static final String KEY_IS_FIRST_SHOW_PRIVACE_POLICY = "key_is_first_show_privace_policy";
    private CircleIndicator mIndicator;
    private ViewPager mViewPager;
    private SplashLoadingFragment loadingFragment;
    /**
     * True while the "splash_first_use" pref is still true, or when isUpdateVersion(false) sees a
     * new version. Only toLaunch sets it, and only while the urgent run is still pending. It adds
     * 4000 ms delays in the ad callbacks and decides whether start_rl is shown behind the loading
     * fragment.
     */
    private boolean firstUse;
    /**
     * Set when the launch intent carried any extras; toLaunch treats such a launch as coming from
     * a push.
     */
    private boolean hasExtraData;
    private long mSplashStartTime;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Static command from the "extra_cmd" extra. "cmd_finish" makes toLaunch show the ad at once,
     * and makes an ad timeout finish the activity. Any non-empty value also makes endPrepare skip
     * init and makes a skipped ad go to main without the ad link.
     */
    private static String dataCmd;
    private Handler mainHandler;
    private Context mContext;
    private AdView adView;
    /**
     * Static deep link that toMain passes to the main screen. It is filled from the intent data or
     * the "splash_data_string" extra, and replaced by the ad link when an ad is clicked or has
     * forceSkip == 1.
     */
    private static String dataString;
    private long uid;

    /**
     * Posted on mainHandler, either 500 ms after toLaunch when the urgent run is already done, or
     * when the urgent run reports completion. It moves on only if the activity is not finishing
     * and one of these holds: the loading fragment cannot end immediately, a data string is
     * present, or the urgent run is done. Otherwise it returns and does not re-post itself.
     * onDestroy removes any pending post.
     */
    final Runnable jumpToMainRunnable = new Runnable() {
        @Override
        public void run() {
            LogHelper.info(TAG, "isLoading=" + isLoading() + " dataString=" + dataString + " UrgentRun.isDone=" + HostUrgentRun.isDone());
            if (isFinishing()) {
                return;
            }
            if (isLoading() || !TextUtils.isEmpty(dataString) || HostUrgentRun.isDone()) {
                endPrepare();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so the @CoreEvent methods below (onOk, onCancel, onAppInitFinish) can be
        // delivered; onDestroy removes the registration.
        NotificationCenter.INSTANCE.addObserver(this);
        mContext = this;
        mSplashStartTime = System.currentTimeMillis();
        setContentView(R.layout.activity_splash);
        // Order matters. The intent fields must be parsed first because toLaunch reads them, and
        // initView must create mainHandler before initPrivacyPolicy, which can reach toLaunch
        // straight away through onOk.
        iniIntent();
        initView();
        initPrivacyPolicy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ImmersiveBarHelper.getInstance().setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the onCreate registration, then drops any pending jump and disposes the RxBus
        // subscriptions to Small failure events, so none of them can touch this destroyed
        // activity.
        NotificationCenter.INSTANCE.removeObserver(this);
        if (mainHandler != null) {
            mainHandler.removeCallbacks(jumpToMainRunnable);
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
        if (mLoadAdConfigCallback != null) {
            mLoadAdConfigCallback = null;
        }
    }

    /**
     * 解析Intent
     */
    private void iniIntent() {
        // The whole intent goes to SplashNavigation first; the data URI takes priority, and the
        // "splash_data_string" extra is read only when the URI is empty.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                hasExtraData = true;
                LogHelper.info(TAG, "getIntent Extras " + getIntent().getExtras());
            }
            SplashNavigation.setPendingIntent(getIntent());
            //默认从intent获取数据
            dataString = getIntent().getDataString();
            if (TextUtils.isEmpty(dataString)) {
                dataString = getIntent().getStringExtra("splash_data_string");
            }

            dataCmd = getIntent().getStringExtra("extra_cmd");
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        //加载广告布局
        adView = (AdView) findViewById(R.id.adview);

        mViewPager = (ViewPager) findViewById(R.id.host_viewpager);
        mIndicator = (CircleIndicator) findViewById(R.id.host_circle_indicator);
        // Bound to the looper of the thread running onCreate, which is the main thread, so
        // jumpToMainRunnable always runs where views and fragments can be changed.
        mainHandler = new Handler(Looper.myLooper());
    }

    private void initPrivacyPolicy() {
        PrivacyManager.init();
        // isAgreed returns a nullable Boolean. A null value means no answer yet and is handled
        // like a refusal, so the popup is shown; stored agreement goes straight to onOk.
        Boolean isAgreedPrivacy = PrivacyPopupComponent.Companion.isAgreed();
        if (isAgreedPrivacy == null || !isAgreedPrivacy) {
            PrivacyPopupComponent.show(getSupportFragmentManager());
        } else {
            onOk();
        }
    }

    private void initRuntimePermission() {
        Log.i(TAG, "initRuntimePermission start");
        // Requests READ_PHONE_STATE only. Either outcome leads to toLaunchWithTasks: the granted
        // action calls it directly, and the denied action goes through
        // showReqRuntimePermissionDialog, whose callback calls it as well.
        AndPermission.mfl(mContext).mgj()
                .mni(Manifest.permission.READ_PHONE_STATE)
                .mku(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Log.i(TAG, "initRuntimePermission onGranted : " + permissions);
                        toLaunchWithTasks();
                    }
                })
                .mkv(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        LogHelper.info(TAG, "initRuntimePermission onDenied : " + permissions);
                        showReqRuntimePermissionDialog();
                    }
                })
                .mkw();
    }

    private void showReqRuntimePermissionDialog() {
        if (isFinishing()) {
            return;
        }
        // The Kotlin Function0 callback launches the app and returns null in place of Unit, as
        // Java code must.
        PrivacyManager.checkPermissions(this, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                toLaunchWithTasks();
                return null;
            }
        });
    }

    private void toLaunchWithTasks() {
        Log.d(TAG, "toLaunchWithTasks");
        // toLaunch runs only when AppBootstrap invokes this consumer, so nothing below is reached
        // until bootstrapping hands the application back.
        AppBootstrap.init(getApplication(), new Consumer<Application>() {
            @Override
            public void accept(Application application) throws Exception {
                toLaunch();
            }
        });
    }

    /**
     * 开始跳转页面
     */
    private void toLaunch() {
        /**推送数据跳转*/
        if (hasExtraData && CollectionUtils.isNullOrEmpty(dataString)) {
            // Example: a push relaunch with extras, no data string, splash already shown and no
            // command calls jumpDispatcher(null) and reaches main at once. With a command present,
            // it falls through to the normal flow instead.
            if (isShowedSplash && CollectionUtils.isNullOrEmpty(dataCmd)) {
                jumpDispatcher(null);
                return;
            }

        } else if (CollectionUtils.isNullOrEmpty(dataString)) {
            // Example: a plain relaunch with no data, the splash already shown, no command and
            // this activity not at the task root just finishes, leaving the existing task in
            // front.
            if (isShowedSplash && CollectionUtils.isNullOrEmpty(dataCmd)) {
                if (!isTaskRoot()) {
                    finish();
                    return;
                }
            }
        }

        isShowedSplash = true;
        /**正常流程*/
        if (!CollectionUtils.isNullOrEmpty(dataCmd)) {
            // "cmd_finish" skips all preparation and shows the cached ad directly; that ad's
            // timeout handler then finishes the activity instead of navigating.
            if (dataCmd.equals("cmd_finish")) {
                showAdView();
                return;
            }
        }
        // When the urgent run is already done, wait 500 ms before jumping. Otherwise subscribe to
        // the Small failure events and wait for the completion callback.
        if (HostUrgentRun.isDone()) {
            mainHandler.postDelayed(jumpToMainRunnable, 500);
        } else {
            if (mCompositeDisposable == null) {
                mCompositeDisposable = new CompositeDisposable();
            }
            // 监听Small插件初始化是否失败
            mCompositeDisposable.abxe(
                    RxBus.getDefault().register(SmallSetupFailedEvent.class)
                            .abix(AndroidSchedulers.mainThread())
                            .ablu(new Consumer<SmallSetupFailedEvent>() {
                                @Override
                                public void accept(@NonNull SmallSetupFailedEvent event) throws Exception {
                                    LogHelper.info(TAG, "receive small setup failure");
                                    showSmallSetupFailed();
                                }
                            })
            );
            mCompositeDisposable.abxe(
                    RxBus.getDefault().register(SmallActiveFailedEvent.class)
                            .abix(AndroidSchedulers.mainThread())
                            .ablu(new Consumer<SmallActiveFailedEvent>() {
                                @Override
                                public void accept(@NonNull SmallActiveFailedEvent event) throws Exception {
                                    LogHelper.info(TAG, "receive small active failure");
                                    showSmallActiveFailed();
                                }
                            })
            );
            HostUrgentRun.ensureUrgentRunAsync(new HostUrgentRun.UrgentRunCallback() {
                @Override
                public void onComplete() {
                    LogHelper.info(TAG, "UrgentRun   --->onRunFinished");
                    // Posted through mainHandler so the runnable, which touches views and
                    // fragments, runs on the looper thread.
                    mainHandler.post(jumpToMainRunnable);
                }
            });

            // Example: on a fresh install "splash_first_use" defaults to true, so firstUse is
            // true. After showStartAnimation writes false and records version "1.2", firstUse
            // becomes true again only when the installed version differs, for example "1.3", or
            // when no version was recorded.
            firstUse = CommonPref.getInstance().getBoolean("splash_first_use", true)
                    || isUpdateVersion(false);
            //如果第一次启动App
            if (firstUse && AppEnv.getInstance().isDebuggable()) {
                applyEnvSetting();
            }
            if (CommonPref.getInstance().getString("splash_first_use_version") != null) {
                CommonPref.getInstance().putBoolean("living_tab_first_use", true);
            }
            //是否第一次使用，如果是提示直播功能
            if (CommonPref.getInstance().getBoolean("splash_first_use", true)) {
                CommonPref.getInstance().putBoolean("MAIN_START_LIVE_TIP", true);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen opened by toAppSettings. All three permissions are
        // checked again; if any is still missing, the dialog is shown again rather than launching.
        if (requestCode == REQ_CODE_PERMISSION) {
            if (AndPermission.mfx(mContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE)) {
                LogHelper.info(TAG, "onActivityResult hasPermissions ok");
                toLaunchWithTasks();
            } else {
                LogHelper.info(TAG, "onActivityResult hasPermissions denied");
                showReqRuntimePermissionDialog();
            }
        }
    }

    /**
     * Shared by toAppSettings and onActivityResult so the settings result can be matched.
     */
    private static final int REQ_CODE_PERMISSION = 2019;

    @CoreEvent(coreClientClass = IAppClient.class)
    public void onAppInitFinish() {
        Log.i(TAG, "onAppInitFinish");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed through Small before the framework applies the new
        // configuration.
        Small.updateResource();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        // If Small's AssetManager exists and is not the one behind this activity's resources,
        // Small.updateResource runs. super.getResources() is called again rather than returning
        // res, so callers get whatever the update put in place.
        Resources res = super.getResources();
        AssetManager smallAssetManager = Small.getAssetManager();
        if (smallAssetManager != null &&
                res.getAssets() != smallAssetManager) {
            LogHelper.info(TAG, "->getResources current Activity Assets and " +
                    "Small Assets not equal");
            // ugly hack:
            Small.updateResource();
        }
        return super.getResources();
    }

    @DontProguardMethod
    @Override
    public void onMovedToDisplay(int displayId, Configuration config) {
        LogHelper.debug(TAG, "onMovedToDisplay:" + displayId + " config:" + config);
        // Same refresh as for a configuration change, here for when the activity moves to another
        // display.
        Small.updateResource();
    }

    /**
     * The only call shown passes false. With false, an empty recorded version returns true, a
     * different version (compared ignoring case) returns true, and the same version returns false.
     * With true, an empty record returns true only if "splash_first_use" is already false or a
     * first-launch time is stored. Any exception is logged and gives false.
     */
    private boolean isUpdateVersion(boolean isFirstUse) {
        String curVersion = VersionUtil.getInstance(this).getVersionName();
        try {
            String lastRecordVersion = CommonPref.getInstance().getString("splash_first_use_version");
            if (StringUtils.isEmpty(lastRecordVersion)) {
                if (isFirstUse) {
                    boolean isTmpUserFirstUse = CommonPref.getInstance().getBoolean("splash_first_use", true);
                    if (!isTmpUserFirstUse) {
                        return true;
                    }
                    long firstLaunchTime = CommonPref.getInstance().getLong("com.duowan.mobile2.first_launch", 0L);
                    if (firstLaunchTime != 0) {
                        return true;
                    }
                } else {
                    return true;
                }
            } else if (!curVersion.equalsIgnoreCase(lastRecordVersion)) {
                return true;
            }
        } catch (Exception e) {
            LogHelper.errorThrowable(TAG, e);
        }
        return false;
    }

    private boolean isLoading() {
        // True while the loading fragment exists and reports that it cannot end immediately; with
        // no fragment it is false.
        return loadingFragment != null && !loadingFragment.endLoadingImmediately();
    }

    private void applyEnvSetting() {
        /**
         * 初次启动App,设置为开发状态
         */
        Env.UriSetting terminalUriSetting = Env.UriSetting.Test;
        Env.SvcSetting svcSetting = Env.SvcSetting.Test;
        // Points the URI and service settings at Test, sets service port 60171 and tells
        // SmallPreferences to use the test server.
        Env.getInstance().setUriSetting(terminalUriSetting);
        Env.getInstance().setSvcSetting(svcSetting);
        Env.getInstance().setSvcPort(60171);

        SmallPreferences.setTestServer(true);
    }

    @Override
    protected void onResumeFragments() {
        // Runs on every resume, so the loading fragment is attached again each time. Its
        // isReadyToEnd answers with the urgent-run status.
        super.onResumeFragments();
        LogHelper.info(TAG, "onResumeFragments");
        showLoadingFragment(new SplashLoadingFragment.LoadingListener() {
            @Override
            public void onLoadingEnd() {
                LogHelper.info(TAG, "LoadingListener theEnd");
            }

            @Override
            public boolean isReadyToEnd() {
                LogHelper.info(TAG, "LoadingListener can2End");
                return HostUrgentRun.isDone();
            }
        });
    }

    /***
     * 结束准备：检查插件状态，隐藏启动页，初始化后加载广告配置
     */
    private void endPrepare() {
        // 3: Small插件安装失败, 4: Small插件激活失败
        if (HostUrgentRun.state == 3) {
            LogHelper.info(TAG, "state is small setup failed");
            showSmallSetupFailed();
            return;
        } else if (HostUrgentRun.state == 4) {
            LogHelper.info(TAG, "state is small active failed");
            showSmallActiveFailed();
            return;
        }
        findViewById(R.id.start_rl).setVisibility(View.GONE);

        boolean isInit = BearAppInitializer.isReady();
        LogHelper.info(TAG, "mIsInit =" + isInit);
        // Example: a cold start with no command, before BearAppInitializer is ready, runs init,
        // which loads the ad config afterwards. With a command, or after init has run, the ad
        // config loads directly, skipping showStartAnimation and its first-use pref writes.
        if (CollectionUtils.isNullOrEmpty(dataCmd) && !isInit) {
            init(AppConfig.getInstance().getContext());
        } else {
            loadAdConfig();
        }
    }

    private void init(final Context context) {
        LogHelper.info(TAG, "init................");
        // The subscribe body runs on the scheduler passed to ablz, off the main thread. It
        // requests an update check for every plugin Small says should run, with update types 1 and
        // 0. It marks BearAppInitializer ready before emitting, so later calls to endPrepare load
        // ads without repeating init. The emitted context is handled on the main thread.
        Observable.create(new ObservableOnSubscribe<Context>() {
            @Override
            public void subscribe(ObservableEmitter<Context> e) throws Exception {
                LogHelper.info(TAG, "init................subscribe");
                NetworkUtils.init(context);
                List<Integer> updateTypes = new ArrayList<>();
                updateTypes.add(Integer.valueOf(1));
                updateTypes.add(Integer.valueOf(0));
                List<Plugin> plugins = Small.geShouldRunPluginList();
                List<String> needUpdatePlugins = new ArrayList<>();
                for (Plugin plugin : plugins) {
                    needUpdatePlugins.add(plugin.id());
                }
                Small.addUpdatePluginsRequest(updateTypes, needUpdatePlugins, null);

                BearAppInitializer.setReady(true);
                e.onNext(context);

            }
        }).ablz(Schedulers.agll())
                .abix(AndroidSchedulers.mainThread())
                .ablu(new Consumer<Context>() {
                    @Override
                    public void accept(Context context) throws Exception {
                        LogHelper.info(TAG, "init................accept");
                        showStartAnimation();
                        loadAdConfig();
                    }
                });
        // Logged once the chain is set up, which can be before the background work has finished.
        LogHelper.info(TAG, "init...finish ");
    }

    /**
     * Holds the ad callback given to AdController; onDestroy clears it.
     */
    AdController.AdCallback mLoadAdConfigCallback;

    /**
     * 广告页/启动页展示
     */
    private void loadAdConfig() {
        // Both outcomes end in showDispatcher. On first use it waits 4000 ms, in onAdReady only
        // when isFirstPage is also true and in onAdSkip always. Example: a fresh install whose ad
        // is skipped and not valid waits 4000 ms here and then 1300 ms in showDispatcher, about
        // 5.3 s before main.
        mLoadAdConfigCallback = new AdController.AdCallback() {
            @Override
            public void onAdReady() {
                LogHelper.info(TAG, "loadAdConfig -onSuccess  firstUse=" + firstUse + "  isGuidePageVisible=" +
                        AdController.getInstance().isFirstPage() + "  isAdViewVisible=" + AdController.getInstance().canShowAd() + "  isAdInfoAvailable=" + AdController.getInstance().isAdValid());
                if (AdController.getInstance().isFirstPage() && firstUse) {
                    TaskExecutor.postDelayed(new TaskExecutor.Task() {
                        @Override
                        public void run() {
                            showDispatcher();
                        }
                    }, 4000);
                } else {
                    showDispatcher();
                }
            }

            @Override
            public void onAdSkip() {
                LogHelper.info(TAG, "loadAdConfig -onError  firstUse=" + firstUse + "  isGuidePageVisible=" +
                        AdController.getInstance().isFirstPage());
                if (firstUse) {
                    TaskExecutor.postDelayed(new TaskExecutor.Task() {
                        @Override
                        public void run() {
                            showDispatcher();
                        }
                    }, 4000);
                } else {
                    showDispatcher();
                }
            }
        };
        AdController.getInstance().loadData(mLoadAdConfigCallback);
    }

    /**
     * 数据请求结束后判断页面展示
     */
    private void showDispatcher() {
        // Priority order: a showable ad is displayed; otherwise a valid cached ad bean drives the
        // jump; otherwise the app goes to main with no bean after 1300 ms.
        LogHelper.info(TAG, "---->showDispatcher");
        if (AdController.getInstance().canShowAd()) { //广告显示优先级高
            showAdView();
        } else if (AdController.getInstance().isAdValid()) {
            jumpDispatcher(AdController.getInstance().getCachedAdBean());
        } else {
            TaskExecutor.postDelayed(new TaskExecutor.Task() {
                @Override
                public void run() {
                    jumpDispatcher(null);
                }
            }, 1300);
        }
    }

    /**
     * 跳转逻辑
     */
    private void jumpDispatcher(AdInfo.AdBean adBean) {
        // Every branch ends in toMain. The only difference is that forceSkip == 1 first replaces
        // dataString with the ad's link, whatever isLogin is.
        if (adBean == null) {
            toMain();
            return;
        }
        if (adBean.forceSkip == 1 && adBean.isLogin == 1) {
            dataString = adBean.link;
            toMain();
        } else if (adBean.forceSkip == 1) {
            dataString = adBean.link;
            toMain();
        } else if (adBean.isLogin == 1) {
            toMain();
        } else {
            toMain();
        }
    }

    private void showStartAnimation() {
        LogHelper.info(TAG, "---->showStartAnimation");
        // Marks first use as done and records the current version name, so the next launch
        // computes firstUse as false until the version changes. It also hides start_rl.
        CommonPref.getInstance().putBoolean("splash_first_use", false);
        //记录下使用的版本号
        String curVersion = VersionUtil.getInstance(AppConfig.getInstance().
                getContext()).getVersionName();
        CommonPref.getInstance().putString("splash_first_use_version", curVersion);
        findViewById(R.id.start_rl).setVisibility(View.GONE);
    }

    private void showAdView() {
        // The user id is read once and sent with every ad event below, each carrying the bean id
        // under "key1". Event codes "0003", "0002" and "0001" are used for click, skip and
        // timeout.
        uid = UserInfoProvider.getInstance().getUid();
        LogHelper.info(TAG, "showAdView start... uid = " + uid);
        adView.setAdBean(AdController.getInstance().getCachedAdBean());
        adView.setAdViewListener(new AdView.OnAdViewListener() {
            @Override
            public void onAdClicked(AdInfo.AdBean bean) {
                Property property = new Property();
                property.putString("key1", String.valueOf(bean.id));
                HiidoSDK.nus().nwc(uid, "1601", "0003", property);
                // A click always takes the ad link as the deep link before dispatching, even when
                // forceSkip is not 1.
                dataString = bean.link;
                jumpDispatcher(bean);
            }

            @Override
            public void onSkipClicked(AdInfo.AdBean bean) {
                Property property = new Property();
                property.putString("key1", String.valueOf(bean.id));
                HiidoSDK.nus().nwc(uid, "1601", "0002", property);
                // With any command present, skipping goes to main without the ad bean; otherwise
                // the bean decides.
                if (!CollectionUtils.isNullOrEmpty(dataCmd)) {
                    jumpDispatcher(null);
                } else {
                    jumpDispatcher(bean);
                }
            }

            @Override
            public void onAdTimeout(AdInfo.AdBean bean) {
                Property property = new Property();
                property.putString("key1", String.valueOf(bean.id));
                HiidoSDK.nus().nwc(uid, "1601", "0001", property);
                // On timeout, "cmd_finish" finishes without navigating, a different non-empty
                // command leads to no action here, and no command dispatches with the bean.
                if (!CollectionUtils.isNullOrEmpty(dataCmd)) {
                    if (dataCmd.equals("cmd_finish")) {
                        finish();
                        return;
                    }
                } else {
                    jumpDispatcher(bean);
                }
            }

            @Override
            public void onAdShown(AdInfo.AdBean bean) {

            }
        });
    }

    /**
     * 显示引导页
     */
    private void showGuideSplash() {
        // Hides start_rl, shows the pager and indicator with the four guide pages, and stores the
        // first image's MD5 so isGuideDiff matches it later.
        LogHelper.info(TAG, "---->showGuideSplash");
        findViewById(R.id.start_rl).setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
        mViewPager.setAdapter(new GuidePageAdapter());
        mIndicator.setVisibility(View.VISIBLE);
        mIndicator.setViewPager(mViewPager);
        //记录引导页md5码
        CommonPref.getInstance().putString("splash_guide_diff", getGuidePhotoMd5());
    }

    /**
     * 是否需要显示引导页
     */
    private boolean isGuideDiff() {
        // Compares the stored MD5 (empty string when none is stored) with the current one. On a
        // mismatch it stores the new value and returns true, so a repeat call returns false until
        // the image changes.
        String oldMd5Code = CommonPref.getInstance().getString("splash_guide_diff", "");
        String curMd5Code = getGuidePhotoMd5();
        LogHelper.info(TAG, "oldMd5Code=" + oldMd5Code + "----curMd5Code=" + curMd5Code);
        if (oldMd5Code.equals(curMd5Code)) {
            return false;
        }
        CommonPref.getInstance().putString("splash_guide_diff", curMd5Code);
        return true;
    }

    /**
     * 获取第一页引导页的md5码
     */
    private String getGuidePhotoMd5() {
        // The hash is taken from the bitmap re-encoded as PNG in the cache directory, not from the
        // raw resource. picPath is built to match the File(getCacheDir(), name) path that
        // saveBitmapToFile writes.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), FIRST_GUIDE_PHOTO_ID);

        String picPath = getCacheDir().getAbsolutePath() + File.separator + "temp_guide_1.png";
        saveBitmapToFile(bitmap, "temp_guide_1.png");
        return Md5Utils.getFileMd5(picPath);
    }

    /**
     * 将Bitmap保存为本地图片
     */
    private void saveBitmapToFile(Bitmap bitmap, String fileName) {
        try {
            // An existing file is deleted and recreated; FileOutputStream creates a missing one
            // itself. Any exception is printed and swallowed, so the caller hashes whatever file
            // is then at that path.
            File file = new File(getCacheDir(), fileName);
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 10, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到首页
     */
    private void toMain() {
        // Logs the time since onCreate, starts main with the current dataString (possibly an ad
        // link) and finishes the splash.
        LogHelper.info(TAG, "SplashActivity start....totalTime ="
                + (System.currentTimeMillis() - mSplashStartTime) + " ms");
        SplashNavigation.startMainWithData(this, dataString);
        finish();
    }

    /**
     * 退出应用
     */
    private void toEixt() {
        // System.exit(0) ends the whole process after finishing; showErrorDailog's confirm button
        // calls this.
        finish();
        System.exit(0);
    }

    private void toAppSettings() {
        // Opens the permission settings screen with REQ_CODE_PERMISSION, so onActivityResult
        // checks the permissions again on return.
        AndPermission.mfl(mContext).mgj().mnk().mnl(REQ_CODE_PERMISSION);
    }

    private void showLoadingFragment(SplashLoadingFragment.LoadingListener listener) {
        // When the urgent run is done, start_rl is hidden and no fragment is attached. Otherwise
        // the container is shown only on first use, and a single fragment instance is created and
        // reused. commitNowAllowingStateLoss applies the replace at once, even after state was
        // saved, and the listener is set after the commit. Any Throwable is logged, not rethrown.
        try {
            if (HostUrgentRun.isDone()) {
                LogHelper.info(TAG, "UrgentRun isDone");
                findViewById(R.id.start_rl).setVisibility(View.GONE);
            } else {
                LogHelper.info(TAG, "firstUse=" + firstUse);
                if (firstUse) {
                    findViewById(R.id.start_rl).setVisibility(View.VISIBLE);
                }
                if (loadingFragment == null) {
                    loadingFragment = SplashLoadingFragment.newInstance();
                }
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.start_rl, loadingFragment).commitNowAllowingStateLoss();
                loadingFragment.setLoadingListener(listener);
            }
        } catch (Throwable th) {
            LogHelper.errorThrowable(TAG, th);
        }
    }

    private void showSmallActiveFailed() {
        showErrorDailog("抱歉，当前应用遇到问题已无法使用，请重新安装");
    }

    private void showSmallSetupFailed() {
        showErrorDailog("插件安装失败，请清理后重试");
    }

    private void showErrorDailog(String message) {
        LogHelper.infoTagged(TAG, "show error: %s", message);
        // Not cancelable, so the only way out is the confirm button, which exits the process.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogHelper.info(TAG, "confirm error message, exiting app");
                        toEixt();
                    }
                })
                .show();
    }

    /**
     * Four full-screen guide images. Only the last page adds a transparent button, centred at the
     * bottom, half the screen wide and a fifth of its height, with a bottom margin of height / 22.
     * Example: on 1080x1920 the button is 540x384 px with an 87 px margin. Tapping it jumps with
     * the cached ad bean when valid.
     */
    private class GuidePageAdapter extends PagerAdapter {
        private final int[] imgIdArr = new int[]{R.drawable.host_guide_1, R.drawable.host_guide_2, R.drawable.host_guide_3, R.drawable.host_guide_4};

        @Override
        public int getCount() {
            return imgIdArr.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses a view already tagged with this position. The autoboxed Integer tag matches
            // because findViewWithTag compares with equals.
            View view = container.findViewWithTag(position);
            if (view == null) {
                // Positions 0 to 2 get a plain image; only the last position (3) gets the layout
                // with the button.
                if (position < imgIdArr.length - 1) {
                    view = new ImageView(mContext);
                    ((View) view).setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ((ImageView) view).setImageDrawable(getResources().getDrawable(imgIdArr[position]));
                } else {
                    view = new RelativeLayout(mContext);
                    ((View) view).setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    imageView.setImageDrawable(getResources().getDrawable(imgIdArr[position]));
                    ((RelativeLayout) view).addView(imageView,
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    Button button = new Button(mContext);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            getDisplayMetrics(mContext).widthPixels / 2, getDisplayMetrics(mContext).heightPixels / 5);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.bottomMargin = getDisplayMetrics(mContext).heightPixels / 22;
                    button.setLayoutParams(layoutParams);
                    ((RelativeLayout) view).addView(button, layoutParams);
                    button.setBackgroundColor(Color.TRANSPARENT);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转首页
                            if (AdController.getInstance().isAdValid()) {
                                jumpDispatcher(AdController.getInstance().getCachedAdBean());
                            } else {
                                jumpDispatcher(null);
                            }
                        }
                    });
                }
                view.setTag(position);
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view only when its Integer tag equals the position being destroyed.
            if (object instanceof View) {
                View view = (View) object;
                Object tag = view.getTag();
                if (tag instanceof Integer && (Integer) tag == position) {
                    container.removeView(view);
                }
            }
        }

        private DisplayMetrics getDisplayMetrics(Context context) {
            return context.getResources().getDisplayMetrics();
        }
    }

    @CoreEvent(coreClientClass = IPrivacyDelegate.class)
    public void onOk() {
        // Launches at once when all three permissions are held; otherwise initRuntimePermission
        // asks only for READ_PHONE_STATE.
        if (AndPermission.mga(this,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE)) {
            toLaunchWithTasks();
        } else {
            initRuntimePermission();
        }
    }

    @CoreEvent(coreClientClass = IPrivacyDelegate.class)
    public void onCancel() {
        // Declining the privacy popup still launches the app, without any permission request.
        toLaunchWithTasks();
    }
}
