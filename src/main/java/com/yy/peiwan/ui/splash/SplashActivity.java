/*
 * Runs a short splash that opens the main screen and finishes after 1000 ms, unless auto-login
 * asks for another verification step first. onCreate registers the activity with CoreManager so
 * auth events reach onNextVerifyByAutoLogin, and it posts FinishRunnable on the app's main
 * handler; onDestroy undoes both. The static weak reference and the static nextVerifyShown flag
 * are shared between the runnable and the callbacks. Once a verify fragment starts with request
 * 1111, the runnable stands down. onActivityResult then routes to the main screen on result 345271
 * and to login otherwise. GuidePageChangeListener calls finishSplash when scrolling continues on
 * the fourth guide page.
 */
package com.yy.peiwan.ui.splash;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.util.VersionHelper;
import com.yy.mobile.util.cache.CacheStore;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.CollectionUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.GarvaToApp;
import com.yy.peiwan.ui.login.LoginActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.ToastHelper;
import com.yy.peiwan.ui.widget.SplashView;
import com.yy.udbauth.AuthEvent;
import com.yy.udbauth.ui.fragment.VerifyFragment;
import com.yy.udbauth.ui.tools.FragmentLauncher;
import com.garvato.core.Constant;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends FragmentActivity {

    private List<View> pageViews = new ArrayList<View>();

    private Integer[] pageImageIds = {
            R.drawable.splash_fg_01,
            R.drawable.splash_fg_02,
            R.drawable.splash_fg_03,
            R.drawable.splash_fg_04
    };
    /**
     * One dot per guide page, indexed by page position in GuidePageChangeListener.
     */
    List<ImageView> dotViews = new ArrayList<>();
    /**
     * Static and weak, so FinishRunnable, a static class, can reach the activity without keeping
     * it alive after it is destroyed.
     */
    private static WeakReference<SplashActivity> activityRef;
    private Runnable finishRunnable;

    SplashView splashView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.e(this, "SplashActivity start...");
        if (!isTaskRoot()) {
            // only the root of the task runs the splash
            finish();
            return;
        }
        Intent intent = getIntent();

        activityRef = new WeakReference<SplashActivity>(this);
        finishRunnable = new FinishRunnable();
        CoreManager.addClient(this);
        // If the activity is destroyed before the 1000 ms delay runs out, onDestroy removes this
        // callback.
        GarvaToApp.mainHandler.postDelayed(finishRunnable, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CoreManager.removeClient(this);
        GarvaToApp.mainHandler.removeCallbacks(finishRunnable);
    }

    /**
     * Records that first use is over and stores the current version name under firstUseVersionKey
     * before opening the main screen and finishing.
     */
    final void finishSplash() {
        CacheStore.getInstance().putBoolean(Constant.SPLASH_FIRST_USE, false);
        CacheStore.getInstance().putString(firstUseVersionKey, getVersionName());
        ActivityNavigator.toMainActivity(this);
        finish();
    }

    private String getVersionName() {
        return VersionHelper.getInstance(getApplicationContext()).getVersionName();
    }

    private static String firstUseVersionKey = "splash_first_use_version";

    private class SplashViewPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        private List<View> pages;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    private static class FinishRunnable implements Runnable {
        @Override
        public void run() {
            // Does nothing when the activity has been collected or a verify step is showing; in
            // that case onActivityResult decides where to go.
            SplashActivity activity = activityRef.get();
            if (activity != null && !nextVerifyShown) {
                ActivityNavigator.toMainActivity(activity);
                activity.finish();
            }
        }
    }

    private static class SplashTouchListener implements View.OnTouchListener {
        SplashActivity activity;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            activity.splashView.setTouched(true);
            return false;
        }
    }

    private static class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        SplashActivity activity;

        private int currentPosition;

        private boolean reachedLastPage;

        @Override
        public void onPageSelected(int position) {
            // The previously current dot gets the point image and the newly selected one gets the
            // strip image. The new position is then remembered for the next change.
            ImageView currentDot = activity.dotViews.get(currentPosition);
            ImageView destnationDot = activity.dotViews.get(position);
            ImageLoader.getInstance().loadImage(R.drawable.splash_bottom_point, currentDot, ImageOptions.defaultOptions());
            ImageLoader.getInstance().loadImage(R.drawable.splash_bottom_strip, destnationDot, ImageOptions.defaultOptions());
            currentPosition = position;
        }

        @Override
        public void onPageScrolled(int position, float offset, int arg2) {
            // Four is the guide page count, matching pageImageIds. The first scroll callback at
            // position 3 only sets reachedLastPage, and a later callback still at position 3 calls
            // finishSplash. Any callback at another position clears the flag.
            if (reachedLastPage && position + 1 == 4) {
                activity.finishSplash();
            } else {
                reachedLastPage = position + 1 == 4;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Static, so it is shared across instances. It is cleared in onActivityResult, or when no
     * verification step starts.
     */
    static boolean nextVerifyShown = false;

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onNextVerifyByAutoLogin(String username, String passwordSha1,
                                        String credit,
                                        ArrayList<AuthEvent.NextVerify> nextVerifications) {
        Logger2.e(this, "receive onNextVerify indicate", "");
        // The verify step starts only when this activity is the task's top activity. Otherwise the
        // flag is left as it was, so FinishRunnable may still proceed.
        if(isTopActivity(this)) {
            nextVerifyShown = true;
            showNextVerify(username, passwordSha1, credit, nextVerifications);
        }
    }

    private void showNextVerify(String username, String passwordSha1,
                                  String credit,
                                  ArrayList<AuthEvent.NextVerify> nextVerifications) {
        // With a null or empty strategy list, only a toast is shown, no fragment starts and the
        // flag is cleared.
        if (nextVerifications == null || nextVerifications.size() <= 0) {
            nextVerifyShown = false;
            //service wants you go to next step,but in facts ,there is no step for you.
            ToastHelper.showToast(this, R.string.ua_login_failed_with_empty_verify);
        } else {
            Logger2.e(this, "showNextVerifyActivity");
            Bundle bundle = new Bundle();
            // When credit is present, the fragment also gets it along with login type 1. The
            // strategies, username and password hash are passed in every case.
            if(!CollectionUtils.isEmpty(credit)) {
                bundle.putString("extra_credit", credit);
                bundle.putInt("extra_login_type", 1);
            }
            bundle.putSerializable("extra_strategies", nextVerifications);
            bundle.putString("extra_username", username);
            bundle.putString("extra_password_sha1", passwordSha1);
            startFragmentForResult(VerifyFragment.class, 1111,
                    bundle);
        }
    }

    public void startFragmentForResult(Class<? extends Fragment> clz, int requestCode, Bundle args) {
        FragmentLauncher.startForResult(this, clz, requestCode, args);
    }

    protected boolean isTopActivity(Activity activity) {
        if(activity == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is asked for, and its top activity's class name must equal
        // this class's name.
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList =  manager.getRunningTasks(1);
        if (runningTaskInfoList.size() > 0) {
            if(runningTaskInfoList.get(0).topActivity.getClassName().equals(activity.getClass().getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1111 is the one showNextVerify uses, and 345271 is taken as the success result.
        if(requestCode == 1111) {
            if(resultCode == 345271) {
                SplashActivity activity = activityRef.get();
                // Both branches act only while nextVerifyShown is set and clear it first, so a
                // repeated result does not navigate twice.
                if (activity != null && nextVerifyShown) {
                    nextVerifyShown = false;
                    ActivityNavigator.toMainActivity(activity);
                    activity.finish();
                }
                AuthEvent.LoginEvent loginEvent = (AuthEvent.LoginEvent) data.getSerializableExtra("extra_account_info");
                if(loginEvent != null) {

                }
            } else {
                Logger2.e(this, "onCancel NextVerify on SplashActivity, go to login activity");
                if(nextVerifyShown) {
                    nextVerifyShown = false;
                    // For any other result, calls setIsToMain(true) on the account center core,
                    // then opens login in place of the splash.
                    CoreManager.getAccountCenterCore().setIsToMain(true);
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
