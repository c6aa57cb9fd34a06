/*
 * Shows a guide overlay and a tip line for the room, driven by the presenter from buildPresenter
 * through ChannelExtraView. showGuide reveals the guide and wires its close and action buttons.
 * showTip toggles the tip, picks its text by tip type and sets its right margin by whether
 * BossRoomCore has a pending cancel. Both methods need onCreateView to have set rootView and
 * tipText first.
 */
package com.yy.peiwan.channel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.common.notification.NotificationCenter;
import com.yy.mobile.image.RecycleImageView;
import com.yy.core.room.BossRoomCore;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.mvp.BaseMvpFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.presenter.ChannelExtraPresenter;
import com.yy.peiwan.channel.view.ChannelExtraView;
import com.yy.peiwan.util.DensityUtil;

public class ChannelExtraComponent extends BaseMvpFragment implements ChannelExtraView {

    View rootView;
    TextView tipText;
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    public static ChannelExtraComponent newInstance(){
        ChannelExtraComponent fragment = new ChannelExtraComponent();
        return  fragment;
    }

    /**
     * Subclasses can override this to supply a different presenter; createPresenter returns
     * whatever it builds.
     */
    protected ChannelExtraPresenter buildPresenter(){
        return  new ChannelExtraPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.layout_extra_channel_container,container,false);
        tipText = (TextView)rootView.findViewById(R.id.tip_tv);
        return rootView;
    }

    @Override
    public void showGuide() {
        final RelativeLayout guideLayout = (RelativeLayout)rootView.findViewById(R.id.guide_layout);
        guideLayout.setVisibility(View.VISIBLE);
        // Consumes clicks so they do not reach the views below the guide
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ((RecycleImageView)rootView.findViewById(R.id.channel_guide_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayout.setVisibility(View.GONE);
            }
        });
        ((RecycleImageView)rootView.findViewById(R.id.channel_guide_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifies IChannelUIClient observers of a boss-seat click, then hides the guide.
                NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onBossSeatClick();
                guideLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showTip(boolean show,ChannelExtraPresenter.TypeTip typeTip) {
        tipText.setVisibility(show?View.VISIBLE:View.GONE);
        // isShown also checks the ancestors, so the text changes only while the tip is actually on
        // screen. A tip type matching neither branch keeps the previous text.
        if(tipText.isShown()){
            if(typeTip == ChannelExtraPresenter.TypeTip.Type_Submit){
                tipText.setText("请老板确认服务完成");
            }else if (typeTip == ChannelExtraPresenter.TypeTip.Type_Wait_Pay){
                tipText.setText("请老板支付订单");
            }
        }

        // The right margin is 61dp while a cancel is pending, otherwise 10dp. It is applied only
        // when the tip sits in a RelativeLayout.
        if(BossRoomCore.getInstance().isPendingCancel()){
            if(tipText.getLayoutParams() instanceof RelativeLayout.LayoutParams){
                ((RelativeLayout.LayoutParams)tipText.getLayoutParams()).rightMargin = DensityUtil.dpToPx(getActivity(),61);
            }
        }else {
            if(tipText.getLayoutParams() instanceof RelativeLayout.LayoutParams){
                ((RelativeLayout.LayoutParams)tipText.getLayoutParams()).rightMargin = DensityUtil.dpToPx(getActivity(),10);
            }
        }
    }
}
