/*
 * Implements the search core: it keeps search history in a bounded in-memory queue mirrored to
 * HisSearchPref, caches hot keys, recommended content and result tabs, and issues searches either
 * as protocol requests through sendEntRequest or as HTTP requests through HttpClient. Responses
 * are parsed here and delivered by notifyClients under named events such as OnGetHotSearchKeys;
 * failures are only logged, so clients get no event. The constructor registers the core with
 * CoreManager and registers the search protocols, and stored history is read lazily, on the first
 * read or save while the queue is empty.
 */
package com.garvato.core.search;

import android.text.TextUtils;

import com.melvirex.duowan.mobile.utils.CommonUtils;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.collection.FixedSizeQueue;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.Logger2;
import com.yy.common.yyp.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.UriProvider;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.LiveRecommend;
import com.garvato.core.search.model.SearchResultModelManager;
import com.garvato.core.search.model.TagRecommend;
import com.garvato.core.search.model.gson.SearchResultTabInfo;
import com.garvato.core.utils.CommonParamUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索模块CORE
 */
public class SearchCoreImpl extends AbstractBaseCore implements ISearchCore {

    /**
     * Capacity handed to the history queue; how it handles overflow is up to FixedSizeQueue.
     */
    private static final int MAX_HIS_SEARCH_NUM = 15;

    /**
     * Hot keys cached after a successful fetch; while empty, getHotSearchKeys fetches again.
     */
    private List<String> mHots;
    /**
     * Ordered by insertion with the newest key at the tail; saveSerachKey moves a repeated key to
     * the tail.
     */
    private Queue<String> mHisKeys;// 历史搜索
    /**
     * Starts empty, so getRecommendContent returns an empty list until a recommend response
     * succeeds.
     */
    private List<BaseSearchResultModel> recommendModelList = new ArrayList<>();

    /**
     * Replaced wholesale by each successful tab response; getSearchResultTabIndexById searches it.
     */
    private List<SearchResultTabInfo> searchResultTabInfos = new ArrayList<SearchResultTabInfo>();
    private HisSearchPref hisSearchPref;

    public SearchCoreImpl() {
        mHots = new ArrayList<String>();
        mHisKeys = new FixedSizeQueue<String>(MAX_HIS_SEARCH_NUM);
        hisSearchPref = HisSearchPref.instance();
        CoreManager.addClient(this);

        // Registered in the constructor, before any of the request methods below can be called.
        SearchResultProtocol.registerProtocols();
    }

    /**
     * Loads saved history only while the queue is empty, then notifies clients with a copy rather
     * than the queue itself.
     */
    @Override
    public void getHisSearchKeys() {
        if (mHisKeys.isEmpty()) {
            List<String> hisSearch = hisSearchPref.loadArray();
            mHisKeys.addAll(hisSearch);
        }
        List<String> keys = new ArrayList<String>();
        keys.addAll(mHisKeys);
        notifyClients(ISearchClient.class, "OnGetHisSearchKeys", keys);
    }

    @Override
    public void clearHisSearchKeys() {
        mHisKeys.clear();
        hisSearchPref.clear();

    }

    /**
     * Fetches hot keys over HTTP only when none are cached; otherwise answers at once with the
     * cached list itself, not a copy.
     */
    @Override
    public void getHotSearchKeys() {
        if (mHots.isEmpty()) {
            sendRequest(UriProvider.SEARCH_REQ_HOT_URL);
        } else {
            notifyClients(ISearchClient.class, "OnGetHotSearchKeys", mHots);
        }
    }

    /**
     * Only sends the request; no reply is read in this method.
     */
    @Override
    public void reqSearch(String keyword) {
        SearchResultProtocol.ChannelSearchReq req = new SearchResultProtocol.ChannelSearchReq();
        req.searchKey = keyword;
        sendEntRequest(req);
    }

    /**
     * Ignores null or empty keys; loads saved history first if the queue is empty, so the new key
     * is appended to it rather than replacing it in storage.
     */
    @Override
    public void saveSerachKey(String key) {
        if (key != null && !key.isEmpty()) {
            if (mHisKeys.isEmpty()) {
                mHisKeys.addAll(hisSearchPref.loadArray());
            }
            // Removing a repeat before offering moves it to the tail: with history [a, b, c],
            // saving b gives [a, c, b].
            if (mHisKeys.contains(key)) {
                mHisKeys.remove(key);
            }
            mHisKeys.offer(key);

            // The whole queue is copied and rewritten to preferences, oldest first, after every
            // save.
            List<String> temp = new ArrayList<String>();
            temp.addAll(mHisKeys);
            hisSearchPref.saveArray(temp);
        }
    }

    /**
     * Removes the key if present and rewrites storage from the remaining in-memory queue.
     */
    @Override
    public void deleteSearchKey(String key) {

        if (key != null && !key.isEmpty()) {
            if (mHisKeys.contains(key)) {
                mHisKeys.remove(key);
            }
            List<String> temp = new ArrayList<String>();
            temp.addAll(mHisKeys);
            hisSearchPref.saveArray(temp);
        }

    }

    @Override
    public void reqAssocSearch(String searchKey) {
        SearchResultProtocol.PAssocSearchReq req = new SearchResultProtocol.PAssocSearchReq();
        req.searchKey = searchKey;
        sendEntRequest(req);
        Logger2.debug("Konka", "[Search].[Assoc].[Req] Key = " + searchKey);
    }

    /**
     * Search type and entry are wrapped in Uint32 for the protocol's unsigned fields; entry values
     * include the SEARCH_ENTRY_ constants in ISearchCore.
     */
    @Override
    public void reqNewSearch(String searchKey, int searchType, int searchEntry) {
        SearchResultProtocol.PChannelSearchNewReq req = new SearchResultProtocol.PChannelSearchNewReq();
        req.searchKey = searchKey;
        req.searchType = new Uint32(searchType);
        req.searchEntry = new Uint32(searchEntry);
        sendEntRequest(req);
        Logger2.info("Konka", "[Search].[New].[Req] Key = " + searchKey);
    }

    @Override
    public void reqHotTagShenqu() {
        SearchResultProtocol.PQueryHotTagShenquReq req = new SearchResultProtocol.PQueryHotTagShenquReq();
        sendEntRequest(req);
        Logger2.debug("Konka", "[Search].[Recommend].[ShenQu].[Req]");
    }

    /**
     * Fetches hot tags over HTTP with no parameters; clients get OnHotTagSerachKeyRsp only when
     * the body is non-empty, code is 0 and data is an array, and nothing when the request fails or
     * parsing throws.
     */
    @Override
    public void reqHotTagSerachKey() {
        Logger2.debug("Konka","[Serach].[HotTag].[Req]");

        HttpClient.getInstance().submitRequest(UriProvider.SEARCH_HOT_TAG,
                null,
                new ResponseListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.isEmpty(response)) {
                            Logger2.debug("Konka", "[Serach].[HotTag].[Req] response = null");
                        } else {

                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                int code = jsonObject.optInt("code");

                                if (code != 0) {
                                    Logger2.debug("Konka", "[Serach].[HotTag].[Req] code != 0");
                                    return;
                                }

                                JSONArray dataArr = jsonObject.optJSONArray("data");
                                if (dataArr == null) {
                                    Logger2.debug("Konka", "[Serach].[HotTag].[Req] data == null");
                                    return;
                                }

                                List<TagRecommend> tagRecommendList = new ArrayList<>();
                                for (int i = 0; i < dataArr.length(); i++) {
                                    JSONObject tagRecommendJson = (JSONObject) dataArr.optJSONObject(i);

                                    // Each element is turned back into a string and parsed into a
                                    // TagRecommend by JsonParser.
                                    TagRecommend tagRecommend = (TagRecommend) JsonParser
                                            .parseJsonObject(tagRecommendJson.toString(), TagRecommend.class);
                                    tagRecommendList.add(tagRecommend);
                                }

                                notifyClients(ISearchClient.class, "OnHotTagSerachKeyRsp", tagRecommendList);

                            } catch (Exception e) {
                                Logger2.error("Konka","req Search HotTag ERROR",e);
                            }
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        Logger2.debug("Konka", "[Serach].[HotTag].[Req].[Failure].[Error]");
                    }
                });


    }

    /**
     * Fetches recommended live rooms; on code 0 it parses data.liveList into LiveRecommend items
     * and sends OnHotLiveRsp with the server message and the list.
     */
    @Override
    public void reqHotLive() {
        String uri = UriProvider.SEARCH_RECOMMEND_LIVE;
        HttpClient.getInstance().submitRequest(
                uri,
                null,
                new ResponseListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Logger2.debug("Konka", "[Serach].[HotLive].[Req]");
                        if (TextUtils.isEmpty(response)) {
                            Logger2.debug("Konka", "[Serach].[HotLive].[Req] response = null");
                        } else {

                            Logger2.debug("Konka", "[Serach].[HotLive].[Req] response = " + response);

                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                int code = jsonObject.optInt("code");
                                // Read before the code check but only forwarded on success.
                                String message = jsonObject.optString("message");
                                if (code != 0) {
                                    Logger2.debug("Konka", "[Serach].[HotLive].[Req] code != 0");
                                    return;
                                }

                                JSONObject dataObj = jsonObject.optJSONObject("data");
                                JSONArray liveList_json = dataObj.optJSONArray("liveList");
                                if (liveList_json == null) {
                                    Logger2.debug("Konka", "[Serach].[HotLive].[Req] liveList_json == null");
                                    return;
                                }

                                List<LiveRecommend> tagRecommendList = new ArrayList<>();

                                for (int i = 0; i < liveList_json.length(); i++) {

                                    JSONObject shenquLiveListJson = (JSONObject) liveList_json.optJSONObject(i);

                                    LiveRecommend shenquLiveInfo = (LiveRecommend) JsonParser
                                            .parseJsonObject(shenquLiveListJson.toString(), LiveRecommend.class);
                                    tagRecommendList.add(shenquLiveInfo);
                                }
                                notifyClients(ISearchClient.class, "OnHotLiveRsp", message, tagRecommendList);
                            } catch (Exception e) {
                                Logger2.debug("Konka", "[Serach].[HotLive].[Req] response = " + e);
                            }
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        Logger2.debug("Konka", "[Serach].[HotLive].[Req].[Failure].[Error]");
                    }
                });
    }

    /**
     * Fetches recommended content; on code 0 the whole response object goes to
     * SearchResultModelManager, and the resulting list replaces recommendModelList before
     * OnRecommendContentRsp is sent.
     */
    @Override
    public void reqRecommendContent() {
        String uri = UriProvider.SEARCH_RECOMMEND_LIVE_V2;
        HttpClient.getInstance().submitRequest(
                uri,
                null,
                new ResponseListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Logger2.debug("pro","[Serach].[reqRecommendContent].[Req]");
                        if (TextUtils.isEmpty(response)) {
                            Logger2.info("pro", "[Serach].[reqRecommendContent].[Req] response = null");
                        } else {
                            Logger2.info("pro", "[Serach].[reqRecommendContent].[Req] response = " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                if (code != 0) {
                                    Logger2.info("pro", "[Serach].[reqRecommendContent].[Req] code != 0");
                                    return;
                                }
                                String message = jsonObject.optString("message");
                                Logger2.info("pro", "[Serach].[reqRecommendContent].[Req] message = " + message);
                                // Stored on the field, so getRecommendContent returns this latest
                                // list afterwards; failures keep the previous one.
                                recommendModelList = SearchResultModelManager.getRecommendModelList(jsonObject);
                                notifyClients(ISearchClient.class, "OnRecommendContentRsp", recommendModelList);
                            } catch (Exception e) {
                                Logger2.info("pro", "[Serach].[reqRecommendContent].[Req] response = " + e);
                            }
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        Logger2.info("pro", "[Serach].[reqRecommendContent].[Req].[Failure].[Error]");
                    }
                });
    }

    @Override
    public List<BaseSearchResultModel> getRecommendContent() {
        return recommendModelList;
    }

    /**
     * Linear search returning the position of the first tab whose id matches, or -1 when none does
     * or tabs are not loaded yet; for tab ids [3, 7, 9], id 7 gives 1.
     */
    @Override
    public int getSearchResultTabIndexById(int channelId) {
        int index = -1;
        for (int i = 0; i < searchResultTabInfos.size(); ++i) {
            if (searchResultTabInfos.get(i).id == channelId) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Requests the tab list with the common parameters from CommonParamUtil; a successful result
     * is stored in searchResultTabInfos.
     */
    @Override
    public void getResultTabData(int channelId) {
        String uri = UriProvider.SEARCH_RESULT_TAB;
        RequestParams params = CommonParamUtil.fillCommonParam();
        HttpClient.getInstance().submitRequest(uri, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                // Inside the listener, this is the anonymous listener object, so that is what
                // Logger2 receives as its tag.
                Logger2.info(this,"[kaede][searchv3] getResultTabData onResponse");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing code defaults to -1, so it is not taken as success.
                    int code = jsonObject.optInt("code", -1);
                    if (code == 0) {
                        String dataStr = jsonObject.optString("data");
                        // Replaces the field even when the parsed list is empty, which then makes
                        // getSearchResultTabIndexById return -1 for every id.
                        searchResultTabInfos = JsonParser.parseJsonList(dataStr, SearchResultTabInfo.class);
                        // Clients are notified only when at least one tab came back and the first
                        // one has a name.
                        if (!CommonUtils.isEmpty(searchResultTabInfos) && searchResultTabInfos.get(0).name != null) {
                            notifyClients(ISearchClient.class, "onGetResultTabData", searchResultTabInfos);
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    Logger2.info(this, "[kaede][searchv3] getResultTabData", t);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.info(this,"[kaede][searchv3] getResultTabData onErrorResponse");
            }
        });
        Logger2.info(this,"[kaede][searchv3] getResultTabData send request");
    }

    /**
     * 重新根据查询条件做3.0搜索请求
     * @param key 搜索关键字
     * @param type 搜索类型
     */
    public void reqV3Search(String key,int type) {
        // Uses SearchV3Req with a plain int type and no entry, unlike the three-argument overload.
        SearchResultProtocol.SearchV3Req req = new SearchResultProtocol.SearchV3Req();
        req.searchType = type;
        req.searchKey = key;
        sendEntRequest(req);
        Logger2.info(this, "[kaede][searchv3] reqV3Search send request");
    }

    /**
     * Sends PChannelSearchV3Req instead, wrapping type and entry in Uint32 as reqNewSearch does.
     */
    public void reqV3Search(String key, int type, int entry) {
        SearchResultProtocol.PChannelSearchV3Req req = new SearchResultProtocol.PChannelSearchV3Req();
        req.searchKey = key;
        req.searchType = new Uint32(type);
        req.searchEntry = new Uint32(entry);
        sendEntRequest(req);
        Logger2.info("Konka", "[Search].[V3].[Req] Key = " + key + ", "
                + "+" + "searchType= " + type
                + ", " + "searchEntry=" + entry);
    }

    /**
     * Broadcasts the tab index as onGoToTab to ISearchClient listeners through CoreManager,
     * changing no state here.
     */
    public void goToTab(int tab) {
        CoreManager.notifyClients(ISearchClient.class,"onGoToTab",tab);
    }

    /**
     * Starts as an empty string; setSearchKey stores whatever it is given, null included.
     */
    String key = "";

    @Override
    public void setSearchKey(String key) {
        this.key = key;
    }

    @Override
    public String getSearchKey() {
        return key;
    }

    /**
     * Asks ISearchResultClient listeners to search again for the given tab; no request is sent
     * from here.
     */
    public void doReSearch(int tabIndex){
        CoreManager.notifyClients(ISearchResultClient.class,"onResearch",tabIndex);
    }

    /**
     * Shares the hot-key listeners below, so only a URI answering in the hot-key format should go
     * through it.
     */
    private void sendRequest(String uri) {
        HttpClient.getInstance().submitRequest(uri, null,successListener, errorListener);
    }

    /**
     * Accepts only code 1; code, data and each element's name are read with throwing getters, so a
     * missing field raises JSONException, which is logged and sends no notification.
     */
    ResponseListener<String> successListener = new ResponseListener<String>() {
        @Override
        public void onResponse(String response) {
            Logger2.info(this,"on response ="+response);
            if(response!=null){
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if(code ==1){
                        JSONArray data = jsonObject.getJSONArray("data");

                        // An empty array keeps the previous mHots, yet clients are still notified
                        // with it; when it is still empty, the next getHotSearchKeys fetches
                        // again.
                        if(data!=null&&data.length()>0){
                            mHots.clear();
                            for(int i =0,size = data.length();i<size;i++){
                                JSONObject json = data.getJSONObject(i);
                                mHots.add(json.getString("name"));
                            }
                        }
                        Logger2.info(this,"response data =%s",data);

                        notifyClients(ISearchClient.class, "OnGetHotSearchKeys", mHots);
                    }
                }catch(JSONException e){
                    Logger2.warn(this,"response from %s error!",UriProvider.SEARCH_REQ_HOT_URL,e);
                }
            }
        }
    };

    /**
     * Failures are logged with the hot-key URI only; mHots stays as it was and no client event is
     * sent.
     */
    ErrorListener errorListener = new ErrorListener() {
        @Override
        public void onErrorResponse(RequestError error) {
            Logger2.warn(this,"response from %s error!",UriProvider.SEARCH_REQ_HOT_URL);
        }
    };
}
