/*
 * A splash fragment that animates a progress bar and percentage label from 0 to 100 on the main
 * thread and tells a listener when it reaches the end. A self-reposting task advances one step
 * every 50 ms after a 300 ms start, but holds at 99 until the listener says it is ready.
 * endLoadingImmediately can instead jump straight to 100, and reaching 100 either way calls
 * onLoadingEnd.
 */
package com.yy.peiwan.splash;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.mobile.util.log.LogHelper;
import com.yy.peiwan.R;

public class SplashLoadingFragment extends Fragment {

    private static final String TAG = "SplashLoadingFragment";

    private static final int MAX_PROCESS = 100;

    protected ProgressBar pbLoading;
    protected TextView tvLoading;
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Doubles as the started flag: onResume begins loading only while it is 0, so returning to the
     * fragment does not restart the animation.
     */
    protected int currentProgress = 0;

    protected Runnable loadingTask;
    protected LoadingListener loadingListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.peiwan_fragment_loading_splash, null);
        pbLoading = rootView.findViewById(R.id.progress_app_loading);
        tvLoading = rootView.findViewById(R.id.tv_app_loading);
        pbLoading.setMax(MAX_PROCESS);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.info(TAG, "onResume currentProgress" + currentProgress);
        if (currentProgress == 0) {
            startLoading();
        }
    }

    private void startLoading() {
        LogHelper.info(TAG, "start loading");
        updateProgress(0);
        loadingTask = new Runnable() {
            @Override
            public void run() {
                handleProgress(this);
            }
        };

        // With a 300 ms start and 50 ms steps, 0 shows at about 300 ms and 99 at about 300 + 99 ×
        // 50 = 5250 ms.
        handler.postDelayed(loadingTask, 300);
    }

    public boolean endLoadingImmediately() {
        // Not attached or hidden counts as hidden; then nothing changes and the result is true.
        boolean isHidden = !isAdded() || isHidden();
        LogHelper.infoTagged(TAG, "end loading, is hidden: %b", isHidden);
        if (!isHidden) {
            handler.removeCallbacks(loadingTask);
            updateProgress(MAX_PROCESS);
        }
        return isHidden;
    }

    private void updateProgress(int process) {
        currentProgress = process;
        // Views are touched only while attached, but reaching 100 notifies the listener whether or
        // not the fragment is attached.
        if (isAdded()) {
            if (pbLoading != null) pbLoading.setProgress(currentProgress);
            if (tvLoading != null) {
                tvLoading.setText(getString(R.string.splash_init_loading_format, process));
            }
        }
        if (process >= MAX_PROCESS) {
            LogHelper.info(TAG, "end loading with max process");
            if (loadingListener != null) {
                LogHelper.info(TAG, "loadingListener.theEnd");
                loadingListener.onLoadingEnd();
            }
            else {
                LogHelper.info(TAG, "loadingListener null !");
            }
        }
    }

    private void handleProgress(Runnable task) {

        // Shows the current value first, then picks the next one; at 98 it shows 98, moves to 99
        // and reposts.
        updateProgress(currentProgress);
        LogHelper.info(TAG, "currentProgress=" + currentProgress);

        switch (currentProgress) {
            case MAX_PROCESS:
                return;
            // At 99 the task reposts only if the listener is ready, moving to 100 so the next run
            // calls onLoadingEnd. Otherwise it stops without polling again, leaving 99 on screen
            // until endLoadingImmediately.
            case (MAX_PROCESS - 1):
                if (loadingListener != null && loadingListener.isReadyToEnd()) {
                    LogHelper.info(TAG, "can to end");
                    currentProgress = currentProgress + 1;
                    handler.postDelayed(task, 50);
                }
                else {
                    LogHelper.info(TAG, "waiting");
                }
                return;
        }

        currentProgress = currentProgress + 1;

        handler.postDelayed(task, 50);
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending step so no progress update runs after destruction.
        handler.removeCallbacks(loadingTask);
    }

    public static SplashLoadingFragment newInstance() {
        return new SplashLoadingFragment();
    }

    public interface LoadingListener {
        boolean isReadyToEnd();

        void onLoadingEnd();
    }
}
