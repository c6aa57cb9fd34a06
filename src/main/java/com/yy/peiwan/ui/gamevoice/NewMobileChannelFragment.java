/*
 * A tab fragment that shows a pull-to-refresh channel list with a load-more footer and a status
 * banner. Every trigger reaches loadChannels: the one-second delayed start, a pull-down,
 * load-more, a banner tap and the retry listener. loadChannels may first show a network-error or
 * no-data state and then requests hot channel banner data. The @CoreEvent methods react to core
 * notifications: a kick dialog, a microphone-closed toast, storing the user's yyId, network loss,
 * and re-querying system config once the service becomes ready.
 */
package com.yy.peiwan.ui.gamevoice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.yy.mobile.session.UserSession;
import com.yy.mobile.plistview.BiBaseListView;
import com.yy.mobile.plistview.BiListViewFooter;
import com.yy.mobile.util.async.UiHandler;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.adapter.MobileChannelListAdapter;
import com.yy.peiwan.ui.gamevoice.status.SociatyStatusView;
import com.yy.peiwan.ui.home.MainTabFragment;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.gamevoice.IGmSvcCore;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.api.MobileGameInfo;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.strategy.IProtocol;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class NewMobileChannelFragment extends MainTabFragment implements View.OnClickListener{
    private PtrClassicFrameLayout ptrFrameLayout;

    private BiBaseListView channelListView;
    private MobileChannelListAdapter channelAdapter;
    /**
     * Built in initListView with a click handler that reloads and then hides the banner.
     */
    private SociatyStatusView bannerController;

    public static NewMobileChannelFragment newInstance() {
        NewMobileChannelFragment newMobileChannelFragment = new NewMobileChannelFragment();

        return newMobileChannelFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_mobilechannel, container, false);
        initViews(rootView);
        initListView();

        // The loading state is shown at once, while the first loadChannels call is deferred by one
        // second on the shared UI handler.
        showLoading();

        UiHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadChannels();
            }
        }, 1000);

        return rootView;
    }

    private void initViews(View rootView) {
        ptrFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_frame_layout);
        channelListView = (BiBaseListView) rootView.findViewById(R.id.channel_listview);
        channelAdapter = new MobileChannelListAdapter(getActivity());
    }

    private void initListView() {
        channelListView.setAdapter(channelAdapter);

        channelListView.setLoadMoreOffset(15);
        // The same footer is added to the list and registered as its load displayer, so load-more
        // progress is drawn inside that footer.
        BiListViewFooter footer = new BiListViewFooter(getActivity());
        channelListView.addFooterView(footer);
        channelListView.setDataLoadDisplayer(footer);


        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frameLayout, final View content, final View header) {
                // A pull is allowed only when the library's default check finds the content
                // scrolled to its top, so pulling mid-list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frameLayout) {
                loadChannels();
            }
        });

        channelListView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The footer switches to its loading look before the request is sent.
                channelListView.showLoadingMore();
                loadChannels();
            }
        });

        channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

            }
        });

        bannerController = new SociatyStatusView(getContext(), 4, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Reloads first and then hides the banner.
                loadChannels();
                bannerController.hide();
            }
        });
    }

    /**
     * Shows an error or empty state while the service is not ready, then requests the hot channel banner data.
     */
    private void loadChannels() {
        // The service state is checked only when getHttpSys returns false. If the state is not
        // STATE_READY, showNetErrorIfOffline's result picks a network-error view (true) or a
        // no-data view (false).
        if (!CoreManager.getCore(IProtocol.class).getHttpSys()) {
            IEntClient.SvcConnectState serviceState = CoreManager.getCore(IGmSvcCore.class).getSvcConnectState();
            Logger2.info("service", "serviceState :" + serviceState + "querySysConfig", "");
            if (serviceState != IEntClient.SvcConnectState.STATE_READY) {
                if (showNetErrorIfOffline()) {
                    showNetworkErr();
                } else {
                    showNoData();
                }
            }
        }
        // Reached on every path, so the banner request is sent even right after an error or empty
        // view was shown.
        CoreManager.getCore(IProtocol.class).getHotChannelBannerData();
    }

    @Override
    public void onDoubleSelected() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View.OnClickListener getLoadListener() {
        // Each call returns a new listener; a tap shows the loading state again before reloading.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadChannels();
            }
        };
    }


    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onGetHotCollectBanner(final ArrayList<MobileChannelInfo> hotCollectBannerData) {

    }

    private boolean isInChannel() {
        return CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel;
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onMultiKickNotify(final String msg) {
        // The kick dialog appears only while a channel is joined and this fragment is visible.
        // Confirming it leaves the channel.
        if (isInChannel() && isVisible()) {
            getDialogManager().showOkDialog(getString(R.string.str_kicked_by_other_client), false, false, new DialogManager.ConfirmCallback2() {
                @Override
                public void onConfirm() {
                    CoreManager.getGameVoiceCore().leaveChannel();
                }
            });
        }
    }

    /**
     * yourMicrophoneBeClosed  麦克风被关闭
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void yourMicrophoneBeClosed(String msg) {
        // The toast is shown only while the fragment is resumed.
        if(isResumed()){
            toast(msg);
        }
    }

    /**
     * 获取个人信息的回调
     */
    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo resp, boolean fromCache, CoreError err) {
        // Only a response for the logged-in user's own uid updates the session's yyId; replies for
        // other users are ignored.
        if (isLogined() && uid == CoreManager.getAuthCore().getUserId()) {
            UserSession.getInstance().setYyId(resp.yyId);
        }
    }

    /**
     * 网络断开
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onGetNoNetwork() {
        Logger2.info("TAG", "newMobile ---ON_GET_NO_NETWORK----------", "");
        showNetworkErr();
    }


    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateAllMyChannelList(long uid, List<MobileGameInfo> gameInfos, CoreError err) {
        // Only responses for the current user are handled. Three or more game entries show the
        // channel-limit toast, while a null list or fewer than three shows nothing.
        if (uid == CoreManager.getAuthCore().getUserId()) {
            if (gameInfos == null || gameInfos.size() < 3) {
            } else {
                if (gameInfos != null && gameInfos.size() >= 3) {
                    toast(R.string.create_channel_limit_tip);
                } else {
                    toast("未知原因！无法创建频道");
                }
            }
        }
    }
    @CoreEvent(coreClientClass = IEntClient.class)
    public void onSvcConnectChanged(IEntClient.SvcConnectState state) {
        Logger2.error("service", "onSvcConnectChanged-->" + state, "");
        // Reaching STATE_READY triggers a fresh system-config query; other states are only logged.
        if (state == IEntClient.SvcConnectState.STATE_READY) {
            CoreManager.getCore(IProtocol.class).querySysConfig();
        }
    }
}
