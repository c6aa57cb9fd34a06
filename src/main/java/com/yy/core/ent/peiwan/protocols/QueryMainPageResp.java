/*
 * Maps the main-page reply onto three arrays: banners, channels and categories. Each category
 * carries its own provider list, typed with the item class from the category-id query, and getData
 * parses the inherited JSON text.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

import java.io.Serializable;

/**
 * 陪陪主页数据拉取
 * 
 */
public class QueryMainPageResp extends PwJSONResponse<QueryMainPageResp.QueryMainPageRespData> {

	public QueryMainPageResp() {
		super(UriConstants.QUERY_MAIN_PAGE_RESP);
	}

	@Override
	public QueryMainPageRespData getData() {
		return JsonUtil.parse(data, QueryMainPageRespData.class);
	}
	
	public static class QueryMainPageRespData {
		public BannerItem[] bannerList;
		public ChannelItem[] channelList;
		public CategoryItem[] categorys;
	}
	
	/**
	 * 运营位数据结构
	 *
	 */
	public static class BannerItem {
		public long bannerID;
		public String bannerImgUrl;
		public String bannerDesc;
		public String bannerLink;
	}
	
	public static class ChannelItem {
		public long sid;
		public long asid;

		/**
		 * Here kaibo is an int, while the channel query reply and the profile channel type hold it
		 * as a string, so values cannot be copied between them without conversion.
		 */
		public int kaibo;

		public String logo;
		public String name;
		public int online;
	}
	
	/**
	 * 栏目信息包
	 *
	 */
	public static class CategoryItem implements Serializable{
		public long category_id;
		public String category_name;
		
		public String category_pic;	// 栏目图标, 空值无要求
		public QueryPeipeiInfoByCategoryidResp.PeiItem[] peipei_list;
	}
}
