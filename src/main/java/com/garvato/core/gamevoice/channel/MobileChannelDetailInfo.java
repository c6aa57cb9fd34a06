/*
 * Wraps a channel-detail response: a result string plus the detail data object.
 */
package com.garvato.core.gamevoice.channel;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class MobileChannelDetailInfo {
	public String result;	// 请求频道详情结果
	public MobileChannelDetailDataInfo data;	// 频道详情
}
