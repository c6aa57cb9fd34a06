/*
 * Serializable base for each row in the search result list. resultType holds one of the INT_TYPE
 * codes and each subclass sets it in its constructor. Positive codes are server result types.
 * Negative codes mark either filter tabs (combinations of types) or layout rows such as the
 * separator, empty marker and title. Every doHandler overload returns null here; a subclass
 * overrides the ones it supports so that it fills its fields and returns itself, which lets
 * SearchResultModelManager chain calls such as doHandler("内容").doHandler(false).
 */
package com.garvato.core.search.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果的数据模型
 */
public abstract class BaseSearchResultModel implements Serializable{

    /**
     * 结果是主播
     */
    public static final int INT_TYPE_ANCHOR = 1;

    /**
     * 结果是频道
     */
    public static final int INT_TYPE_CHANNEL = 2;

    /**
     * 结果是神曲
     */
    public static final int INT_TYPE_SHENQU = 110;

    /**
     * 直播
     */
    public static final int INT_TYPE_LIVING = 11;

    /**
     *频道首页
     */
    public static final int INT_TYPE_CHANNEL_SHOU = 112;

    /**
     * 频道首页隐式
     */
    public static final int INT_TYPE_CHANNEL_SHOU_EXPICIT = 1121;

    /**
     * 短拍
     */
    public static final int INT_TYPE_DUANPAI = 116;

    /** 需要过滤的类型 话题+短拍*/
    public static final int INT_TYPE_TOPIC_DUANPAI = -5;
    /** 需要过滤的类型 频道+频道首页*/
    public static final int INT_TYPE_CHANNEL_CHANNEL_SHOU = -6;
    /** 需要过滤的类型 频道首页+频道首页隐式*/
    public static final int INT_TYPE_CHANNEL_CHANNEL_SHOU_EX_EMPLICIT = -7;
    /** 需要过滤的类型 直播*/
    public static final int INT_TYPE_MOBILE_LIVING = -8;

    /**
     * 分割线
     */
    public static final int INT_TYPE_SEPARATOR = -10000;


    /**
     * 空结果
     */
    public static final int INT_TYPE_EMPTY = -10010;

    /**
     * 标题
     */
    public static final int INT_TYPE_TITLE = -10086;

    /**
     * 所有
     */
    public static final int INT_TYPE_ALL = -4;

    /**
     * 话题
     */
    public static final int INT_TYPE_TOPIC = 115;

    /**
     *  帖子
     */
    public static final int INT_TYPE_TIEZI = 113;

    /**
     * 贴吧
     */
    public static final int INT_TYPE_TIEBA = 114;

    /**
     * 混合
     */
    public static final int INT_TYPE_MIX = 117;

    /**
     * 混合移动直播
     */
    public static final int INT_TYPE_MIX_MOBILE_LIVING = 1171;

    /**
     * 移动直播
     */
    public static final int INT_TYPE_MOBILE = 118;

    /**
     * 移动回放
     */
    public static final int INT_TYPE_MOBILEREPLAY = 119;



    /**
     * json type
     */
    public int resultType;

    /**
     * 是否是混合进入
     */
    public boolean isFromMixTab = false;

    /**
     * 是否是猜你喜欢
     */
    public boolean isFromRecommend = false;

    /**
     * 是否是直播标签进入
     */
    public boolean isFromMobileLivingTab = false;

    /**
     * 通过值来处理
     * @param value
     * @return
     */
    public<T extends BaseSearchResultModel> T doHandler(String value){
        // Returns null unless overridden, so a chained call on a model that lacks this override
        // gets null back.
        return null;
    }

    /**
     * 通过值来处理
     * @param value
     * @return
     */
    public<T extends BaseSearchResultModel> T doHandler(Boolean value){
        return null;
    }

    /**
     * 通过值来处理
     * @param value
     * @return
     */
    public<T extends BaseSearchResultModel> T doHandler(int value){
        return null;
    }

    /**
     * 通过json来处理
     * @param jobject
     * @return
     */
    public <T extends BaseSearchResultModel> T doHandler(JSONObject jobject){
        // SearchResultModelManager.getRecommendModelList fills recommended rows through this
        // overload and drops any row for which it returns null.
        return null;
    }

    /**
     * 通过string来处理
     * @param jobject
     * @return
     */
    public <T extends BaseSearchResultModel> T doParseJson(String jobject){
        return null;
    }

    /**
     * 通过json来处理
     * @param jobject
     * @return
     * @throws JSONException
     */
    public <T extends BaseSearchResultModel> T doHandler(JSONArray jobject) throws JSONException{
        // SearchResultModelManager.getSingleTopicMoel uses this overload to turn a whole docs
        // array into one topic row.
        return null;
    }

    @Override
    public String toString() {
        // Only resultType is shown, so a logged list of models shows just their type codes.
        return "resultType = " + resultType;
    }
}
