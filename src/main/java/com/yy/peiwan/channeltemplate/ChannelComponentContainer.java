/*
 * Hosts the main channel page and keeps it tied to the channel it was opened for. On attach it
 * sets the window background and compares the top and sub ids held by the host ChannelActivity
 * with the channel RoomV2Core is currently in, and joins only when they differ. It also observes
 * room-detail notifications from IRoomV2Client. When a detail has no valid receiver uid, it waits
 * one second, then leaves the channel and closes the activity. It inflates the shared channel
 * layout and checks the orientation on each resume.
 */
package com.yy.peiwan.channeltemplate;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yy.common.Image.ImageLoader;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.template.callback.ComponentCallback;
import com.yy.common.template.component.ComponentContainer;
import com.yy.common.template.component.IComponent;
import com.yy.core.room.RoomV2Core;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.peiwan.R;
import com.yy.peiwan.channel.ChannelActivity;
import com.yy.peiwan.util.NavigationUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class ChannelComponentContainer extends ComponentContainer implements ComponentCallback {

    private ViewGroup rootView;
    private boolean visible = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            ImageLoader.getInstance().setWindowBackground(R.drawable.room_background, "base_room_background_key", activity.getWindow());
            // The cast requires the host activity to be a ChannelActivity, whose channelSid and
            // channelSsid give the channel this page should show.
            long ytopSid = ((ChannelActivity) this.getActivity()).channelSid;
            long ysubSid = ((ChannelActivity) this.getActivity()).channelSsid;
            //判断是同一页面
            if (RoomV2Core.getInstance().getCurrentChannelInfo() != null &&
                    RoomV2Core.getInstance().getCurrentChannelInfo().topSid == ytopSid &&
                    (ysubSid == RoomV2Core.getInstance().getCurrentChannelInfo().subSid || 0 == ysubSid)) {
                //同一页面不进频道
                Logger.info("ChannelComponentContainer", "->onCreate join the same room!");
            } else {
                // This branch runs when no channel is current, when the top sid differs, or when a
                // nonzero sub sid differs. Example: the current channel is 100/200; a request for
                // 100/0 or 100/200 skips the join, while 100/201 calls joinChannel(100).
                NavigationUtils.joinChannel(ytopSid);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = (ViewGroup) inflater.inflate(R.layout.fragment_channel_model, container, false);
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.handleLandscape();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;


    }

    @Override
    public void onComponentReady(IComponent component) {

    }

    private void handleLandscape() {

    }

    @NotifyObserver(clientClass = IRoomV2Client.class)
    public void onGetRoomDetailInfo(RoomDetailRspInfo info) {
        //房间信息无效时，1秒后离开频道并关闭页面
        if (info == null || info.channelDetail == null || info.channelDetail.receiveDetail == null || info.channelDetail.receiveDetail.uid <= 0) {
            // An invalid detail is null at any level of the chain or has a receiver uid of 0 or
            // below. The timer emits once after one second. bindToLifecycle ties that emission to
            // the container's lifecycle, and observeOn moves the handler to the main thread, where
            // the toast and finish() have to run.
            Observable.timer(1, TimeUnit.SECONDS)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Long>)(tick) -> {
                        Toast.makeText(getContext().getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                        // The channel is left before the activity is finished, so the room session
                        // does not outlive the page. getActivity() is checked again because the
                        // container may already be detached when the timer fires.
                        RoomV2Core.getInstance().leaveChannel();
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
