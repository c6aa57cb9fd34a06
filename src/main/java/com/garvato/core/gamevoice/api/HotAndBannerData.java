/*
 * Holds a channel list and a public banner list together with a load state set by setLoading,
 * setError and setChannelList. setChannelList picks NO_DATA or HAS_DATA from the list it is given.
 * hasData and hasNoData read the list itself, so they can disagree with isError, because setError
 * leaves an earlier list in place.
 */
package com.garvato.core.gamevoice.api;

import com.yy.mobile.util.CollectionUtils;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.vo.BannerVo;

import java.util.List;

public class HotAndBannerData {

    /**
     * Starts at NOT_INIT, so isInitialized is false until one of the three setters runs.
     */
    private DATA_TYPE dataType = DATA_TYPE.NOT_INIT;
    public List<BannerVo> bannerList;

    //是否有Banner
    public boolean hasBanner() {
        return bannerList == null || bannerList.isEmpty() ? false : true;
    }

    public void setChannelList(List<MobileChannelInfo> list) {
        this.channelList = list;

        // An empty list is NO_DATA, which isSuccess still counts as success alongside HAS_DATA.
        if (CollectionUtils.isEmpty(list)) {
            dataType = DATA_TYPE.NO_DATA;
        } else {
            dataType = DATA_TYPE.HAS_DATA;
        }
    }

    public void setError() {
        dataType = DATA_TYPE.GET_DATA_ERROR;
    }

    public boolean isError() {
        return dataType != null && dataType == DATA_TYPE.GET_DATA_ERROR;
    }

    public List<MobileChannelInfo> getChannelList() {
        return channelList;
    }

    private List<MobileChannelInfo> channelList;//频道数据

    public boolean isInitialized() {
        return dataType != DATA_TYPE.NOT_INIT;
    }

    public boolean isSuccess() {
        return dataType == DATA_TYPE.HAS_DATA || dataType == DATA_TYPE.NO_DATA;
    }

    public boolean isLoading() {
        return dataType == DATA_TYPE.LOADING;
    }

    public void setLoading() {
        dataType = DATA_TYPE.LOADING;
    }

    /**
     * Reads channelList, not dataType, so this is true while loading, or after setError, if no
     * list was set.
     */
    public boolean hasNoData() {
        return channelList == null || channelList.isEmpty();
    }

    public boolean hasData() {
        return channelList != null && channelList.size() > 0;
    }

    enum DATA_TYPE {
        NOT_INIT, LOADING, NO_DATA, GET_DATA_ERROR, HAS_DATA
    }

}
