/*
 * Listens for game voice client events and keeps a per-user list of channels whose favoriting has
 * to be retried. A successful favor result drops that channel from the logged-in user's retry
 * list. A fresh, non-cached favorites list triggers a silent favoriting of every channel still
 * waiting in that list. Both paths key the retry data by the current user id from the auth core.
 */
package com.garvato.core.gamevoice.link;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.IChannelOutlineCore;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.api.MobileGameInfo;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;

import java.util.ArrayList;

/**
 * 频道的一些联动操作，通过通知处理
 */

public class ChannelActionLinkHandler {

    /**
     * Created once; the collection reloads its own data whenever it is handed a different user id.
     */
    private RetryFavorChannelCollection retryCollection;

    public ChannelActionLinkHandler() {
        retryCollection = new RetryFavorChannelCollection();
    }

    /**
     * 创建频道的通知，目前不做处理
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyCreateMobileChannel(MobileChannelInfo info) {
    }

    /**
     * 收藏频道结果，成功后移除重试记录
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onFavorChannel(boolean isSuccess, long sid, boolean isCancel) {
        if(isSuccess) {
            long mCurrentUid = CoreManager.getAuthCore().getUserId();
            retryCollection.remove(sid, mCurrentUid);
        }
    }

    /**
     * 获取收藏频道列表成功后
     * @param isCache 是否是缓存
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateFavList(ArrayList<MobileGameInfo> channelInfos, boolean isCache) {
        if(!isCache) {
            //把重试收藏失败的频道也进行收藏
            long mCurrentUid = CoreManager.getAuthCore().getUserId();
            final long[] retrySids = retryCollection.getAllSids(mCurrentUid);
            // An empty array is passed when the user id is 0 or nothing is pending.
            CoreManager.getCore(IChannelOutlineCore.class).collectChannelsSilence(retrySids);
        }
    }

}
