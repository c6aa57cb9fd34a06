/*
 * Tracks three independent sections of data (banners, hot channels and favourite or collect
 * channels), each as a list plus a DATA_TYPE status. A section starts as NOT_INIT. Its loading
 * setter moves it to LOADING, its list setter moves it to HAS_DATA or NO_DATA depending on whether
 * the list is empty, and its error setter moves it to GET_DATA_ERROR. The hasX and hasNoX checks
 * read the lists while the isX checks read the statuses, so the two views can disagree after an
 * error.
 */
package com.garvato.core.gamevoice.api;

import com.yy.mobile.util.CollectionUtils;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.vo.BannerVo;

import java.util.List;

public class HotBannerCollectData {
    /**
     * Status per section. Nothing here moves a section back to NOT_INIT once any setter has run,
     * and only the list setters produce NO_DATA or HAS_DATA.
     */
    enum DATA_TYPE {
        NOT_INIT,
        LOADING,
        NO_DATA,
        GET_DATA_ERROR,
        HAS_DATA
    }

    /**
     * Unlike the other two lists this one is public; assigning it directly skips setBannerList, so
     * bannerDataType keeps its previous value.
     */
    public List<BannerVo> bannerList;
    private List<MobileGameInfo> collectList;
    private DATA_TYPE collectDataType = DATA_TYPE.NOT_INIT;
    private List<MobileChannelInfo> hotList;
    private DATA_TYPE hotDataType = DATA_TYPE.NOT_INIT;
    private DATA_TYPE bannerDataType = DATA_TYPE.NOT_INIT;

    /**
     * The status follows the list: a list of three channels gives HAS_DATA and an empty one gives
     * NO_DATA, and both count as success for isHotSuccess. setBannerList and setCollectList apply
     * the same rule.
     */
    public void setHotList(List<MobileChannelInfo> list) {
        this.hotList = list;
        if (CollectionUtils.isEmpty(list)) {
            this.hotDataType = DATA_TYPE.NO_DATA;
        } else {
            this.hotDataType = DATA_TYPE.HAS_DATA;
        }
    }

    public List<MobileChannelInfo> getHotList() {
        return this.hotList;
    }

    public void setBannerList(List<BannerVo> list) {
        this.bannerList = list;
        if (CollectionUtils.isEmpty(list)) {
            this.bannerDataType = DATA_TYPE.NO_DATA;
        } else {
            this.bannerDataType = DATA_TYPE.HAS_DATA;
        }
    }

    public List<BannerVo> getBannerList() {
        return this.bannerList;
    }

    public void setCollectList(List<MobileGameInfo> list) {
        this.collectList = list;
        if (CollectionUtils.isEmpty(list)) {
            this.collectDataType = DATA_TYPE.NO_DATA;
        } else {
            this.collectDataType = DATA_TYPE.HAS_DATA;
        }
    }

    public List<MobileGameInfo> getCollectList() {
        return this.collectList;
    }

    /**
     * These checks read the list, not the status: after setBanError the last banner list is still
     * held, so hasBanner can be true while isBanError is also true.
     */
    public boolean hasBanner() {
        return !CollectionUtils.isEmpty(this.bannerList);
    }

    public boolean hasHotData() {
        return !CollectionUtils.isEmpty(this.hotList);
    }

    public boolean hasCollectData() {
        return !CollectionUtils.isEmpty(this.collectList);
    }

    /**
     * Each hasNoX is the exact negation of the matching hasX.
     */
    public boolean hasNoBanner() {
        return CollectionUtils.isEmpty(this.bannerList);
    }

    public boolean hasNoHotData() {
        return CollectionUtils.isEmpty(this.hotList);
    }

    public boolean hasNoCollectData() {
        return CollectionUtils.isEmpty(this.collectList);
    }

    /**
     * True in every state except NOT_INIT, including LOADING and GET_DATA_ERROR.
     */
    public boolean isHotInitialized() {
        return this.hotDataType != DATA_TYPE.NOT_INIT;
    }

    /**
     * Only the status changes; the hot list from the last success stays available.
     */
    public void setHotError() {
        this.hotDataType = DATA_TYPE.GET_DATA_ERROR;
    }

    public boolean isHotError() {
        return this.hotDataType == DATA_TYPE.GET_DATA_ERROR;
    }

    /**
     * An empty result still counts as a success, so callers tell "nothing found" from "failed"
     * with hasNoHotData.
     */
    public boolean isHotSuccess() {
        return this.hotDataType == DATA_TYPE.HAS_DATA || this.hotDataType == DATA_TYPE.NO_DATA;
    }

    public boolean isHotLoading() {
        return this.hotDataType == DATA_TYPE.LOADING;
    }

    public void setHotLoading() {
        this.hotDataType = DATA_TYPE.LOADING;
    }

    public boolean isCollInitialized() {
        return this.collectDataType != DATA_TYPE.NOT_INIT;
    }

    public void setCollError() {
        this.collectDataType = DATA_TYPE.GET_DATA_ERROR;
    }

    public boolean isCollError() {
        return this.collectDataType == DATA_TYPE.GET_DATA_ERROR;
    }

    public boolean isCollSuccess() {
        return this.collectDataType == DATA_TYPE.HAS_DATA || this.collectDataType == DATA_TYPE.NO_DATA;
    }

    public boolean isCollLoading() {
        return this.collectDataType == DATA_TYPE.LOADING;
    }

    public void setCollLoading() {
        this.collectDataType = DATA_TYPE.LOADING;
    }

    public boolean isBanInitialized() {
        return this.bannerDataType != DATA_TYPE.NOT_INIT;
    }

    public void setBanError() {
        this.bannerDataType = DATA_TYPE.GET_DATA_ERROR;
    }

    public boolean isBanError() {
        return this.bannerDataType == DATA_TYPE.GET_DATA_ERROR;
    }

    public boolean isBanSuccess() {
        return this.bannerDataType == DATA_TYPE.HAS_DATA || this.bannerDataType == DATA_TYPE.NO_DATA;
    }

    public boolean isBanLoading() {
        return this.bannerDataType == DATA_TYPE.LOADING;
    }

    public void setBanLoading() {
        this.bannerDataType = DATA_TYPE.LOADING;
    }

    @Override
    public String toString() {
        return "HotBannerCollectData{bannerList=" + this.bannerList + ", hotList=" + this.hotList + ", collectList=" + this.collectList + ", hotDataType=" + this.hotDataType + ", collectDataType=" + this.collectDataType + ", bannerDataType=" + this.bannerDataType + '}';
    }
}
