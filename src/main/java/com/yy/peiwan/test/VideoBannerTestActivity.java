/*
 * Hosts a single VideoBannerView and ties its playback to the activity lifecycle: playback resumes
 * in onResume and pauses in onPause. It also observes connectivity changes and allows play only
 * while the device is connected via Wi-Fi; any other state turns play off.
 */
package com.yy.peiwan.test;

import android.os.Bundle;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.core.network.IConnectivityClient;
import com.yy.core.network.IConnectivityCore;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.view.VideoBannerView;

/**
 * <p>
 *     视频广告测试界面
 * </p>
 *
 */
public class VideoBannerTestActivity extends BaseActivity{

    private VideoBannerView bannerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_banner_test);
        initViews();
    }

    private void initViews() {
        // bannerView stays null until this runs from onCreate.
        bannerView = (VideoBannerView) findViewById(R.id.video_banner);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerView.resumePlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerView.pausePlayback();
    }

    /**
     * Registered through NotificationBinding as an IConnectivityClient observer, so this method
     * runs on each connectivity transition, with the old and new states.
     */
    @NotificationBinding.NotifyObserver(notifyClass=IConnectivityClient.class)
    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState old, IConnectivityCore.ConnectivityState now)
    {
        Logger.debug("ChannelActivity", "->onConnectivityChange" + now);
        // Only ConnectedViaWifi enables play; every other state, including mobile data or no
        // connection, reaches the second branch and disables it.
        if (now == IConnectivityCore.ConnectivityState.ConnectedViaWifi) {
            // The null check covers a change that arrives while bannerView is still unassigned.
            if (bannerView != null) {
                bannerView.setPlayState(true);
            }
        }else if(now != IConnectivityCore.ConnectivityState.ConnectedViaWifi){
            if (bannerView != null) {
                bannerView.setPlayState(false);
            }
        }
    }

}
