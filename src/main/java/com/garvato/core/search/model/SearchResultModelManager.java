/*
 * Turns search responses into flat lists of BaseSearchResultModel rows for display. viewTypes maps
 * a result type code to its model class. Each section of the response sits under the decimal
 * string of its code and holds "numFound" and a "docs" array. handleSearchV3RspData picks sections
 * by tab type, checks each with isListEmpty before parsing it, and puts separator and title rows
 * between sections. getRecommendModelList builds recommended rows through each model's doHandler
 * instead of JsonParser.
 */
package com.garvato.core.search.model;

import android.util.SparseArray;

import com.yy.mobile.app.AppInfo;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager;
import com.garvato.core.search.ISearchCore;
import com.yymobilecore.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultModelManager {

    /**
     * Lookup table from type code to model class, used by getModelByType for reflection and by
     * JsonParser as the target class. A later put with the same code replaces the earlier class.
     */
    public static SparseArray<Class<? extends BaseSearchResultModel>> viewTypes = new SparseArray<Class<? extends BaseSearchResultModel>>();

    static{
        // These literals equal INT_TYPE_SEPARATOR, INT_TYPE_TITLE and INT_TYPE_EMPTY; changing
        // those constants means changing these keys too.
        viewTypes.put(-10000, SearchResultModelSeparator.class);
        viewTypes.put(-10086, SearchResultModelTitle.class);
        viewTypes.put(-10010, SearchResultModelEmpty.class);

        // Literal keys again mirror the INT_TYPE constants: 2 channel, 1 anchor, 115 topic, 116
        // short video, 112 channel home, 110 shenqu, 1121 explicit channel home.
        viewTypes.put(2, SearchResultModelChannel.class);
        viewTypes.put(1, SearchResultModelAnchor.class);
        viewTypes.put(115, SearchResultModelTopic.class);
        viewTypes.put(116, SearchResultModelDuanpai.class);
        viewTypes.put(112, SearchResultModelChannelShou.class);
        viewTypes.put(110, SearchResultModelShenqu.class);
        viewTypes.put(BaseSearchResultModel.INT_TYPE_LIVING, SearchResultModelLiving.class);
        // The filter code -8 maps to the same class as 11, so a mixed entry can be parsed under
        // either code.
        viewTypes.put(BaseSearchResultModel.INT_TYPE_MOBILE_LIVING, SearchResultModelLiving.class);
        viewTypes.put(BaseSearchResultModel.INT_TYPE_MOBILE, SearchResultModelMobile.class);
        viewTypes.put(BaseSearchResultModel.INT_TYPE_MOBILEREPLAY, SearchResultModelMobileReplay.class);
        viewTypes.put(1121, SearchResultModelChannelShouExplicit.class);
    }

    /**
     * A null list is ignored; otherwise every row gets the flag.
     */
    public static void setTypeJumpFromAll(List<BaseSearchResultModel> datas,boolean isFromAll){
        if(datas!=null){
            for(BaseSearchResultModel model:datas){
                model.isFromMixTab = isFromAll;
            }
        }
    }

    public static void setTypeJumpFromMobileLiving(List<BaseSearchResultModel> datas,boolean isFromMobileLiving){
        if(datas!=null){
            for(BaseSearchResultModel model:datas){
                model.isFromMobileLivingTab = isFromMobileLiving;
            }
        }
    }

    /**
     * Builds a fresh instance on each call, which needs a public no-argument constructor. An
     * unknown code leaves clazz null, so newInstance throws; the exception is caught and printed,
     * and null is returned. For example, -10000 gives a new SearchResultModelSeparator.
     */
    public static BaseSearchResultModel getModelByType(int type){
        BaseSearchResultModel result = null;
        Class<? extends BaseSearchResultModel> clazz = viewTypes.get(type);
        try{
            result = clazz.newInstance();
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * getJSONObject throws JSONException when the section key is absent or not an object, so
     * callers need every section they check. A missing "numFound" counts as 0, which is empty. For
     * example, {"2":{"numFound":3}} with type 2 returns false.
     */
    public static Boolean isListEmpty(int type,JSONObject jo)  throws JSONException{
        JSONObject titleData = jo.getJSONObject(String.valueOf(type));
        int numFound = titleData.optInt("numFound",0);
        if(numFound>0){
            return false;
        }
        return true;
    }

    /**
     * Each docs entry is parsed as a string into the class registered for the section's own code,
     * and server order is kept.
     */
    public static List<BaseSearchResultModel> getModelListByType(int type,JSONObject jo) throws JSONException{
        List<BaseSearchResultModel> datas = new ArrayList<BaseSearchResultModel>();
        JSONObject titleData = jo.getJSONObject(String.valueOf(type));
        JSONArray listData = titleData.getJSONArray("docs");
        for(int i=0;i<listData.length();i++){
            BaseSearchResultModel model = JsonParser.parseJsonObject(listData.getString(i), viewTypes.get(type));
            datas.add(model);
        }
        return datas;

    }

    /**
     * Collapses all docs under key 115 into a single topic row instead of one row per doc.
     */
    public static BaseSearchResultModel getSingleTopicMoel(JSONObject jo) throws JSONException{
        JSONObject titleData = jo.getJSONObject(String.valueOf(115));
        JSONArray listData = titleData.getJSONArray("docs");
        SearchResultModelTopic topicModel = new SearchResultModelTopic();
        return topicModel.doHandler(listData);
    }

    /**
     * Unlike getModelListByType, each doc in section 117 chooses its class by its own "type"
     * field. Docs whose type is missing (read as -1) or not positive are skipped. For example, a
     * doc with "type":116 becomes a SearchResultModelDuanpai.
     */
    public static List<BaseSearchResultModel> getMixedModelList(JSONObject jo) throws JSONException{
        List<BaseSearchResultModel> datas = new ArrayList<BaseSearchResultModel>();
        JSONObject titleData = jo.getJSONObject(String.valueOf(117));
        JSONArray listData = titleData.getJSONArray("docs");
        if(listData!=null) {
            for (int i = 0; i < listData.length(); i++) {
                JSONObject model = listData.getJSONObject(i);
                int type = model.optInt("type", -1);
                if (type > 0) {
                    BaseSearchResultModel basm = JsonParser.parseJsonObject(listData.getString(i), viewTypes.get(type));
                    datas.add(basm);
                }
            }
        }
        return datas;
    }

    /**
     * Same per-doc type dispatch as getMixedModelList, but it reads section 1171.
     */
    public static List<BaseSearchResultModel> getMixedMobileModelList(JSONObject jo) throws JSONException{
        List<BaseSearchResultModel> datas = new ArrayList<BaseSearchResultModel>();
        JSONObject titleData = jo.getJSONObject(String.valueOf(BaseSearchResultModel.INT_TYPE_MIX_MOBILE_LIVING));
        JSONArray listData = titleData.getJSONArray("docs");
        if(listData!=null) {
            for (int i = 0; i < listData.length(); i++) {
                JSONObject model = listData.getJSONObject(i);
                int type = model.optInt("type", -1);
                if (type > 0) {
                    BaseSearchResultModel basm = JsonParser.parseJsonObject(listData.getString(i), viewTypes.get(type));
                    datas.add(basm);
                }
            }
        }
        return datas;
    }




    /**
     * 处理search3的返回结果
     * @param searchStr   搜索关键词
     * @param searchResultType 搜索结果tab的类型
     * @param jo   返回的json串
     * @return
     * @throws JSONException
     */
    public static List<BaseSearchResultModel> handleSearchV3RspData( String searchStr, int searchResultType, JSONObject jo) throws JSONException {
        List<BaseSearchResultModel> datas = new ArrayList<BaseSearchResultModel>();
        // A tab code not matched by any case returns an empty list.
        switch (searchResultType){
            case BaseSearchResultModel.INT_TYPE_TOPIC:
            case BaseSearchResultModel.INT_TYPE_TIEZI:
            case BaseSearchResultModel.INT_TYPE_TIEBA:
            case BaseSearchResultModel.INT_TYPE_SHENQU:
            // These single-section tabs parse the section stored under their own code.
            case BaseSearchResultModel.INT_TYPE_ANCHOR: {
                if (!isListEmpty(searchResultType, jo)) {
                    List<BaseSearchResultModel> modelList = getModelListByType(searchResultType, jo);
                    datas.addAll(modelList);
                }
                break;
            }
            case BaseSearchResultModel.INT_TYPE_MOBILE_LIVING: {
                // The mobile-live tab reads section 1171 rather than a section under its own code,
                // and marks every row so that it comes from this tab.
                if (!isListEmpty(BaseSearchResultModel.INT_TYPE_MIX_MOBILE_LIVING, jo)) {
                    List<BaseSearchResultModel> modelList = getMixedMobileModelList(jo);
                    setTypeJumpFromMobileLiving(modelList, true);
                    datas.addAll(modelList);
                }
                break;
            }
                case BaseSearchResultModel.INT_TYPE_CHANNEL_CHANNEL_SHOU_EX_EMPLICIT :{
                    // Three outcomes: both sections empty adds nothing; only 112 adds its rows
                    // alone; otherwise the 1121 rows come first, then, if 112 has results, a
                    // separator, a "内容" title and the 112 rows. The chained title calls rely on
                    // SearchResultModelTitle overriding both doHandler overloads and returning
                    // itself.
                    if (isListEmpty(BaseSearchResultModel.INT_TYPE_CHANNEL_SHOU_EXPICIT, jo) && isListEmpty(BaseSearchResultModel.INT_TYPE_CHANNEL_SHOU, jo)) {
                        //都没有结果
                    } else if(!isListEmpty(BaseSearchResultModel.INT_TYPE_CHANNEL_SHOU, jo) && isListEmpty(BaseSearchResultModel.INT_TYPE_CHANNEL_SHOU_EXPICIT, jo)){
                        //只有频道首页结果
                        List<BaseSearchResultModel> models = getModelListByType(BaseSearchResultModel.INT_TYPE_CHANNEL_SHOU, jo);
                        datas.addAll(models);
                    }else  {
                        //频道首页隐式和频道首页显示的结果都有
                        if(!isListEmpty(BaseSearchResultModel.INT_TYPE_CHANNEL_SHOU_EXPICIT, jo)){
                            List<BaseSearchResultModel> models = getModelListByType(BaseSearchResultModel.INT_TYPE_CHANNEL_SHOU_EXPICIT, jo);
                            datas.addAll(models);
                        }

                        if(!isListEmpty(BaseSearchResultModel.INT_TYPE_CHANNEL_SHOU, jo)){
                            datas.add(getModelByType(-10000));
                            datas.add(getModelByType(-10086).doHandler("内容").doHandler(false));
                            List<BaseSearchResultModel> models = getModelListByType(BaseSearchResultModel.INT_TYPE_CHANNEL_SHOU, jo);
                            datas.addAll(models);
                        }
                    }
                    break;
                }

            case BaseSearchResultModel.INT_TYPE_TOPIC_DUANPAI :{
                // Same three-way shape as the channel case: short videos alone are listed bare.
                // When a topic exists, a separator and one collapsed topic row come first, and any
                // short videos follow under a separator and a "内容" title.
                if( isListEmpty(BaseSearchResultModel.INT_TYPE_DUANPAI,jo)&&isListEmpty(BaseSearchResultModel.INT_TYPE_TOPIC,jo)){
                    //都没有结果
                }else if(!isListEmpty(BaseSearchResultModel.INT_TYPE_DUANPAI,jo)&&isListEmpty(BaseSearchResultModel.INT_TYPE_TOPIC,jo)){
                    //只有短拍结果
                    List<BaseSearchResultModel> models = getModelListByType(BaseSearchResultModel.INT_TYPE_DUANPAI, jo);
                    datas.addAll(models);
                }else  {
                    //短拍和话题都有
                    if(!isListEmpty(BaseSearchResultModel.INT_TYPE_TOPIC,jo)){
                        datas.add(getModelByType(-10000));
                        datas.add(getSingleTopicMoel(jo));
                    }

                    if(!isListEmpty(BaseSearchResultModel.INT_TYPE_DUANPAI,jo)){
                        datas.add(getModelByType(-10000));
                        datas.add(getModelByType(-10086).doHandler("内容").doHandler(false));
                        List<BaseSearchResultModel> models = getModelListByType(BaseSearchResultModel.INT_TYPE_DUANPAI, jo);
                        datas.addAll(models);
                    }
                }
                break;
            }
            case BaseSearchResultModel.INT_TYPE_ALL :{

                // The five sections checked here are all looked up on every path through this
                // case, so jo must contain each key or a JSONException leaves this method. When
                // all five are empty, the empty marker and recommended content are added, but only
                // if the recommend list has items.
                if(isListEmpty(BaseSearchResultModel.INT_TYPE_CHANNEL,jo)&&isListEmpty(BaseSearchResultModel.INT_TYPE_ANCHOR,jo)&&isListEmpty(BaseSearchResultModel.INT_TYPE_CHANNEL_SHOU_EXPICIT,jo)&&isListEmpty(BaseSearchResultModel.INT_TYPE_MIX,jo)&&isListEmpty(BaseSearchResultModel.INT_TYPE_TOPIC,jo)){
                    //都没有结果
                    List<BaseSearchResultModel> recommendList = CoreManager.getCore(ISearchCore.class).getRecommendContent();
                    if(!CollectionUtils.isEmpty(recommendList)){
                        datas.add(getModelByType(-10010));
                        datas.addAll(recommendList);
                    }
                    break;
                }
                //这里不会全为空
                //频道结果
                if(!isListEmpty(BaseSearchResultModel.INT_TYPE_CHANNEL,jo)){
                    List<BaseSearchResultModel> models = getModelListByType(BaseSearchResultModel.INT_TYPE_CHANNEL, jo);
                    setTypeJumpFromAll(models, true);
                    datas.addAll(models);
                }

                //频道首页隐式
                if(!isListEmpty(BaseSearchResultModel.INT_TYPE_CHANNEL_SHOU_EXPICIT,jo)){
                    List<BaseSearchResultModel> models = getModelListByType(BaseSearchResultModel.INT_TYPE_CHANNEL_SHOU_EXPICIT, jo);
                    datas.addAll(models);
                }


                //主播的
                if(!isListEmpty(BaseSearchResultModel.INT_TYPE_ANCHOR,jo)){
                    List<BaseSearchResultModel> models = getModelListByType(BaseSearchResultModel.INT_TYPE_ANCHOR, jo);
                    // Three or more anchors get a separator and an "主播" title carrying the "more"
                    // flag and the anchor tab index. Fewer anchors get only a separator, and only
                    // when channel rows come before them. For example, two anchors with no channel
                    // results are listed directly.
                    if (models.size() >= 3) {
                        datas.add(getModelByType(-10000));
                        datas.add(getModelByType(-10086).doHandler("主播").doHandler(true).doHandler(CoreManager.getCore(ISearchCore.class).getSearchResultTabIndexById(BaseSearchResultModel.INT_TYPE_ANCHOR)));
                    }else if(!isListEmpty(BaseSearchResultModel.INT_TYPE_CHANNEL,jo)){
                        datas.add(getModelByType(-10000));
                    }
                    setTypeJumpFromAll(models, true);
                    datas.addAll(models);
                }


                //话题
                if(!isListEmpty(BaseSearchResultModel.INT_TYPE_TOPIC,jo)){
                    datas.add(getModelByType(-10000));
                    BaseSearchResultModel basm = getSingleTopicMoel(jo);
                    // The topic row is a single model, so it is flagged here instead of through
                    // setTypeJumpFromAll.
                    basm.isFromMixTab = true;
                    datas.add(basm);
                }

                if(!isListEmpty(BaseSearchResultModel.INT_TYPE_MIX,jo)){
                    datas.add(getModelByType(-10000));
                    datas.add(getModelByType(-10086).doHandler("内容").doHandler(false));
                    List<BaseSearchResultModel> models = getMixedModelList(jo);
                    setTypeJumpFromAll(models, true);
                    datas.addAll(models);
                }
                break;
            }
        }
        Logger2.debug("SearchResultModelManager","[nexa] handleSearchV3RspData datas = " + datas.toString());
        return datas;
    }

    /**
     * 猜你喜欢
     * @param jo
     * @return
     * @throws JSONException
     */
    public static List<BaseSearchResultModel> getRecommendModelList(JSONObject jo) throws JSONException{
        List<BaseSearchResultModel> datas = new ArrayList<BaseSearchResultModel>();
        // getJSONArray throws when "data" is missing. Otherwise the title row from the string
        // resource is added first, even when the array is empty.
        JSONArray listDataArray = jo.getJSONArray("data");
        if(listDataArray!=null) {
            datas.add(getModelByType(-10086).doHandler(AppInfo.getInstance().getAppContext().getResources().getString(R.string.str_search_contentRecommend)).doHandler(false));
            for (int i = 0; i < listDataArray.length(); i++) {
                JSONObject model = listDataArray.getJSONObject(i);
                int type = model.optInt("type", -1);
                if (type > 0) {
                    // Codes with no registered class give null, and a doHandler that returns null
                    // also drops the entry, so only filled rows are flagged and added.
                    BaseSearchResultModel basm = getModelByType(type);
                    if (basm != null) {
                        basm = basm.doHandler(listDataArray.getJSONObject(i));
                    }
                    if(basm != null) {
                        basm.isFromRecommend = true;
                        datas.add(basm);
                    }
                }
            }
        }
        return datas;
    }
}
