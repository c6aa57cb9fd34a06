/*
 * Maps the version-check reply onto a version number, a version name, a download URL, a
 * forced-update flag and a tip. getData parses the inherited JSON text.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class GetServiceVersionResp extends PwJSONResponse<GetServiceVersionResp.GetServiceVersionRespData> {
	
	public GetServiceVersionResp() {
		super(UriConstants.GET_SERVICE_VERSION_RESP);
	}
	
	@Override
	public GetServiceVersionRespData getData() {
		return JsonUtil.parse(data, GetServiceVersionRespData.class);
	}

	public static class GetServiceVersionRespData {
		public int version;			// 0表示没有版本信息， >0 表示有新版本
		public String versionName; 	// 版本号
		public String apk_url;		// apk下载地址
		public int forceupdate;		// 1-强制升级， 否则不是
		public String tip; 			// 版本更新说明
	}
}
