package com.garvato.core.search;

import com.garvato.core.ICoreClient;

/**
 * 搜索结果页的tab回调
 */
public interface ISearchResultClient extends ICoreClient {

    /**
     * 要求该tab按当前关键字重新搜索
     */
    void onResearch(int tabIndex);
}
