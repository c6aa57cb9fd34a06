package com.garvato.core.search;

import com.garvato.core.IBaseCore;
import com.garvato.core.search.model.BaseSearchResultModel;

import java.util.List;

public interface ISearchCore extends IBaseCore {
    /**
     * 从首页按钮点搜索直接进入
     */
    int SEARCH_ENTRY_MAIN_WND = 0;

    /**
     * 从神曲列表点搜索进入
     */
    int SEARCH_ENTRY_SHENQU_WND = 1;

    /**
     * The SEARCH_TYPE_* and SEARCH_ENTRY_* values are what callers pass as searchType and
     * searchEntry to reqNewSearch and reqV3Search.
     */
    int SEARCH_TYPE_ANCHOR_MORE = 1;

    int SEARCH_TYPE_ANCHOR_SQ = 0;

    int SEARCH_TYPE_SQ_MORE = 2;

    /**
     * 请求搜索相关数据
     */
    public void reqHotTagShenqu();

    public void reqHotTagSerachKey();

    public void reqHotLive();

    public void reqRecommendContent();

    public List<BaseSearchResultModel> getRecommendContent();

    void getHotSearchKeys();

	/**
	 * 请搜索请求
	 * @param keyword
	 */
	void reqSearch(String keyword);
    /**
    * 重新根据查询条件做3.0搜索请求
    * @param key 搜索关键字
    * @param type 搜索类型
    */
    void reqV3Search(String key,int type);
    
	/**
	 * 重新做搜索请求
	 * @param tabIndex
	 */
	void doReSearch(int tabIndex);
	/**
	 * In SearchCoreImpl, null or empty keys are ignored. An existing key is moved to the end as
	 * the newest entry.
	 */
	void saveSerachKey(String key);

	void deleteSearchKey(String key);

	void getHisSearchKeys();

	void clearHisSearchKeys();

	/**
	 * 关联搜索
	 * @param searchKey
	 */
	void reqAssocSearch(String searchKey);

	/**
	 * 搜索
	 * @param searchKey
	 * @param searchType
	 * @param searchEntry
	 */
	void reqNewSearch(String searchKey, int searchType, int searchEntry);

    void getResultTabData(int channelId);

	void goToTab(int tab);

	void setSearchKey(String key);

	String getSearchKey();

	/**
	 * Returns -1 when no loaded tab has this id, including before any tab data has arrived.
	 */
	public int getSearchResultTabIndexById(int channelId);
    /**
     * 重新根据查询条件做3.0搜索请求
     * @param key 搜索关键字
     * @param type 搜索类型
     * @param entry 搜索入口
     */
    void reqV3Search(String key,int type, int entry);
}
