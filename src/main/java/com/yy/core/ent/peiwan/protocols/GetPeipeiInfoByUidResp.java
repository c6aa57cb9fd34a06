/*
 * Maps the reply for one provider, looked up by uid, onto a profile record with nested channel and
 * category data, and getData parses the inherited JSON text. The record, channel and category
 * types all implement Serializable, so the whole graph can go through Java serialization. The
 * record and category types override toString to print every field, and the category array is
 * expanded element by element through Arrays.toString.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 
 * 通过uid获取某陪陪信息回包
 *
 */
public class GetPeipeiInfoByUidResp extends PwJSONResponse<GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData> {
	
	public GetPeipeiInfoByUidResp() {
		super(UriConstants.GET_PEIPEI_INFO_BY_UID_RESP);
	}

	@Override
	public GetPeipeiInfoByUidRespData getData() {
		return JsonUtil.parse(data, GetPeipeiInfoByUidRespData.class);
	}

	public static class GetPeipeiInfoByUidRespData implements Serializable{
		//服务者uid
		public long uid;
		//是否是陪陪
		public boolean isPeipei;
		//试马甲
		public String attrAvatar;
		//试马甲 昵称
		public String attrNick;
		//介绍信息
		public String introduction;
		//平均接单价格（空值说明接口超时异常）
		public String price;
		
		public String icon;
		public String nickname;
		public int gender;
		public int age;
		//本周接单量
		public int weekOrderCount;
		//总接单量
		public int orderCount;
		//金币重复
		public String income;
		//所在频道
		public Channel channel;
		//担当什么栏目
		public Category[] categorys;
		@Override
		public String toString() {
			return "GetPeipeiInfoByUidRespData{" +
					"uid=" + uid +
					", isPeipei=" + isPeipei +
					", attrAvatar='" + attrAvatar + '\'' +
					", attrNick='" + attrNick + '\'' +
					", introduction='" + introduction + '\'' +
					", icon='" + icon + '\'' +
					", price='" + price + '\'' +
					", nickname='" + nickname + '\'' +
					", gender=" + gender +
					", age=" + age +
					", weekOrderCount=" + weekOrderCount +
					", orderCount=" + orderCount +
					", income='" + income + '\'' +
					", channel=" + channel +
					", categorys=" + Arrays.toString(categorys) +
					'}';
		}
	}
	
	/**
	 * Must stay Serializable because the profile record holds it in a field; without the
	 * interface, serializing the record would throw NotSerializableException.
	 */
	public static class Channel implements Serializable{
		public long sid;
		public long ssid;
		public String logo;
		public String name;
		public String descr;
		public String kaibo;
		public String online;
	}
	
	public static class Category implements Serializable{
		
		public long category_id;
		public long uid;
		public String unit;
		public String category_name;
		public String category_pic;
		public String price;

		//好评数
		public int orderCount;
		//介绍信息
		public String introduction;
		//系统图标
		public String sys_category_pic;

		@Override
		public String toString() {
			return "Category{" +
					"uid=" + uid +
					", category_id=" + category_id +
					", unit='" + unit + '\'' +
					", orderCount=" + orderCount +
					", introduction='" + introduction + '\'' +
					", category_name='" + category_name + '\'' +
					", category_pic='" + category_pic + '\'' +
					", price='" + price + '\'' +
					", sys_category_pic='" + sys_category_pic + '\'' +
					'}';
		}
	}
}
