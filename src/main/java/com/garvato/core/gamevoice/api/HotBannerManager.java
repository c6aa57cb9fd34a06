/*
 * Collects banner and hot-channel events into one HotAndBannerData and sends that same object to
 * IGameVoiceClient listeners as onGetHotAndBanner after every event, banners included.
 */
package com.garvato.core.gamevoice.api;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.vo.BannerVo;

import java.util.ArrayList;
import java.util.List;

public class HotBannerManager {
    HotAndBannerData mData;

    public HotBannerManager() {
        CoreManager.addClient(this);
        this.mData = new HotAndBannerData();
    }

    /**
     * Only forwards to HotAndBannerData and sends no notification.
     */
    public void setLoading() {
        this.mData.setLoading();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onGetBanners(List<BannerVo> list) {
        // The banner list is assigned straight to the field, while the hot list goes through
        // setChannelList.
        this.mData.bannerList = list;
        CoreManager.notifyClients(IGameVoiceClient.class, "onGetHotAndBanner", this.mData);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateChannelChartList(ArrayList<MobileChannelInfo> arrayList) {
        this.mData.setChannelList(arrayList);
        CoreManager.notifyClients(IGameVoiceClient.class, "onGetHotAndBanner", this.mData);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateChannelChartListFail() {
        // The Fail and Error events take the same path into setError before notifying.
        this.mData.setError();
        CoreManager.notifyClients(IGameVoiceClient.class, "onGetHotAndBanner", this.mData);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateChannelChartListError() {
        this.mData.setError();
        CoreManager.notifyClients(IGameVoiceClient.class, "onGetHotAndBanner", this.mData);
    }
}
