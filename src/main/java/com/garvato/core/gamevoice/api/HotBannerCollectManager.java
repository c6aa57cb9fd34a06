/*
 * Holds banner, hot-channel and favourite-channel state in one HotBannerCollectData and pushes
 * that object to IGameVoiceClient listeners as onGetHotCollectBanner. Its @CoreEvent handlers
 * react to game-voice and auth events. Each hot or favourite result or failure updates the
 * matching list or status and then notifies, while the banner handler only stores its list. Login
 * asks IProtocol for favourites and hot/banner data, a successful favour re-queries favourites,
 * and logout clears favourites before notifying.
 */
package com.garvato.core.gamevoice.api;

import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.strategy.IProtocol;
import com.garvato.core.vo.BannerVo;

import java.util.ArrayList;
import java.util.List;

public class HotBannerCollectManager {
    /**
     * The same instance is passed on every notification, so listeners hold a live shared object
     * whose lists and statuses change with later events rather than a snapshot.
     */
    HotBannerCollectData mData;

    public HotBannerCollectManager() {
        CoreManager.addClient(this);
        this.mData = new HotBannerCollectData();
    }

    /**
     * The loading setters change only the status; lists keep their last contents, so hasX checks
     * still see old data while a section is loading.
     */
    public void setHotLoading() {
        this.mData.setHotLoading();
    }

    public void setCollLoading() {
        this.mData.setCollLoading();
    }

    public void setBannerLoading() {
        this.mData.setBanLoading();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onGetBanners(List<BannerVo> list) {
        // No notification here; listeners first see these banners in the next
        // onGetHotCollectBanner sent by another handler, such as a hot-list or favourite result.
        this.mData.setBannerList(list);
        Logger2.info("TAG", "onGetBanners", "");
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateChannelChartList(ArrayList<MobileChannelInfo> arrayList) {
        this.mData.setHotList(arrayList);
        Logger2.info("TAG", "updateChannelChartList", "");
        CoreManager.notifyClients(IGameVoiceClient.class, "onGetHotCollectBanner", this.mData);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateChannelChartListFail() {
        // The Fail and Error events are handled identically: the hot status becomes GET_DATA_ERROR
        // and the previous hot list is kept.
        this.mData.setHotError();
        Logger2.info("TAG", "updateChannelChartListFail", "");
        CoreManager.notifyClients(IGameVoiceClient.class, "onGetHotCollectBanner", this.mData);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateChannelChartListError() {
        this.mData.setHotError();
        Logger2.info("TAG", "updateChannelChartListError", "");
        CoreManager.notifyClients(IGameVoiceClient.class, "onGetHotCollectBanner", this.mData);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateFavList(ArrayList<MobileGameInfo> arrayList, boolean refresh) {
        this.mData.setCollectList(arrayList);
        Logger2.info("TAG", "updateFavList", "");
        CoreManager.notifyClients(IGameVoiceClient.class, "onGetHotCollectBanner", this.mData);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyUpdateFavListError() {
        // Both favourite error events mark only the collect status as failed and leave the hot and
        // banner sections alone.
        this.mData.setCollError();
        Logger2.info("TAG", "notifyUpdateFavListError", "");
        CoreManager.notifyClients(IGameVoiceClient.class, "onGetHotCollectBanner", this.mData);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyQueryFavoriteMobileChannelError() {
        this.mData.setCollError();
        Logger2.info("TAG", "notifyQueryFavoriteMobileChannelError", "");
        CoreManager.notifyClients(IGameVoiceClient.class, "onGetHotCollectBanner", this.mData);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onRevertFavorChannel(boolean success, long topSid) {
        // Runs only with a non-empty favourite list; otherwise nothing changes and no notification
        // is sent.
        if (this.mData.hasCollectData()) {
            // getCollectList returns the stored list itself, so the removal below edits the shared
            // data in place.
            List<MobileGameInfo> collectList = this.mData.getCollectList();
            Logger2.info("取消收藏", "data.size :%d", new Object[]{Integer.valueOf(collectList.size())});
            // Removes the first entry whose topSid matches and breaks at once, so the loop never
            // advances its iterator over the modified list. Only one entry goes, even if several
            // share the topSid.
            for (MobileGameInfo next : collectList) {
                if (next.getTopSid() == topSid) {
                    collectList.remove(next);
                    break;
                }
            }
            Logger2.info("取消收藏", "-----data.size :%d", new Object[]{Integer.valueOf(collectList.size())});
            // Setting the same list again recomputes the status. For example, reverting topSid 5
            // when the list holds only that entry leaves it empty and flips the status to NO_DATA.
            this.mData.setCollectList(collectList);
            CoreManager.notifyClients(IGameVoiceClient.class, "onGetHotCollectBanner", this.mData);
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onFavorChannel(boolean success, long topSid, boolean favor) {
        Logger2.info("取消收藏", "-----topSid :%d", new Object[]{Long.valueOf(topSid)});
        // On success the favourites are queried again instead of being edited locally; a failed
        // favour changes nothing.
        if (success) {
            CoreManager.getCore(IProtocol.class).queryFavoritesChannel(false);
        }
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        // Login requests favourites and the hot/banner data again; nothing is notified from this
        // handler.
        CoreManager.getCore(IProtocol.class).queryFavoritesChannel(false);
        CoreManager.getCore(IProtocol.class).getHotChannelBannerData();
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        // Favourites are cleared only when present, and an empty list keeps its status. Listeners
        // are notified either way.
        if (this.mData.hasCollectData()) {
            this.mData.setCollectList(null);
        }
        CoreManager.notifyClients(IGameVoiceClient.class, "onGetHotCollectBanner", this.mData);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onGetNoNetwork() {
        Logger2.info("TAG", "ON_GET_NO_NETWORK----------", "");
        // No state changes here: listeners just receive the current data again, with whatever
        // statuses it already has.
        CoreManager.notifyClients(IGameVoiceClient.class, "onGetHotCollectBanner", this.mData);
        Logger2.info("TAG", "ON_GET_NO_NETWORK  mData---------", "");
    }
}
