/*
 * Callbacks of the search page: search history and hot keywords, hot tags, hot live rooms with a
 * server message, recommended result rows, result tabs, and a request to switch to a tab.
 */
package com.garvato.core.search;

import com.garvato.core.ICoreClient;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.LiveRecommend;
import com.garvato.core.search.model.TagRecommend;
import com.garvato.core.search.model.gson.SearchResultTabInfo;

import java.util.List;

/**
 * 搜索结果回调
 */
public interface ISearchClient extends ICoreClient {

    void OnGetHisSearchKeys(List<String> keys);

    void OnGetHotSearchKeys(List<String> hotKeys);

    void OnHotTagSerachKeyRsp(List<TagRecommend> tagRecommendList);

    void OnHotLiveRsp(String message, List<LiveRecommend> liveRecommendList);

    void OnRecommendContentRsp(List<BaseSearchResultModel> recommendModelList);

    void onGetResultTabData(List<SearchResultTabInfo> tabInfos);

    void onGoToTab(int tab);
}
