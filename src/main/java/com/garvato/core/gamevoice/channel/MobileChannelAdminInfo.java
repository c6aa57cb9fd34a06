package com.garvato.core.gamevoice.channel;

import com.yy.mobile.util.DontProguardClass;

/**
 * 频道管理信息
 *
 */
@DontProguardClass
public class MobileChannelAdminInfo {
	/**
	 * Every field, ids and join time included, is a String. Parse it before any numeric use or
	 * comparison.
	 */
	public String uid;		// 用户id
	public String role;		// 角色
	public String nick;		// 昵称
	public String sex;		// 性别
	public String iconUrl;	// 大头像URL
	public String iconIndex;// 图标索引
	public String jifen;	// 积分
	public String topSid;	// 频道 id
	public String joinTime;	// 加入频道时间
}
