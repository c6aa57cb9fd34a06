/*
 * Builds a JSON-protocol request envelope. The constructor fixes the uri, sets the platform tag to
 * "android", stamps the creation time and marks the request unencrypted. setParams then serializes
 * the typed payload into params. seq, ip, mac, md5 and extjson stay at their defaults until a
 * caller sets them.
 */
package com.yy.core.ent.peiwan;

import com.garvato.core.ent.peiwan.IPwReqProtocol;
import com.yy.common.util.json.JsonUtil;

/**
 * json协议的请求
 *
 */
public class PwJSONRequest<T> implements IPwReqProtocol<T> {

	/**
	 * 协议序号uri
	 */
	public long uri;

	/**
	 * 序列号
	 */
	public long seq;

	/**
	 * 平台标识
	 */
	public String from;

	/**
	 * 终端IP
	 */
	public String ip;

	/**
	 * 终端MAC
	 */
	public String mac;

	/**
	 * 包生成时间戳，精确到毫秒
	 */
	public long ts;

	/**
	 * 验证码
	 */
	public String md5;

	/**
	 * 加密标志
	 */
	public int encrypted;

	/**
	 * 请求参数，json格式
	 */
	public String params;

	/**
	 * 固定扩展json组
	 */
	public String extjson;

	/**
	 * @param uri
	 *            要设置的 uri
	 */
	public PwJSONRequest(long uri) {
		// ts is taken once, here, so it records when the request was built, not when it is sent.
		this.uri = uri;
		this.from = "android";
		// 获得系统时间，单位为毫秒。
		this.ts = System.currentTimeMillis();
		this.encrypted = 0;
	}

	@Override
	public long getUri() {
		return uri;
	}

	@Override
	public void setParams(T obj) {
		// The payload is kept only as a JSON string. Calling setParams again replaces the previous
		// params.
		this.params = JsonUtil.toJson(obj);
	}

	@Override
	public String toString() {
		// String fields that are null are left out. Numeric fields always appear, even at their
		// default of 0.
		StringBuffer sb = new StringBuffer();
		sb.append("uri=" + uri);
		sb.append("  seq=" + seq);
		if (from != null) {
			sb.append("  from=" + from);
		}
		if (ip != null) {
			sb.append("  ip=" + ip);
		}
		if (mac != null) {
			sb.append("  mac=" + mac);
		}
		sb.append("  ts =" + ts);
		if (md5 != null) {
			sb.append("  md5=" + md5);
		}
		sb.append("  encrypted=" + encrypted);
		if (params != null) {
			sb.append("  params = " + params);
		}
		if (extjson != null) {
			sb.append("  extjson=" + extjson);
		}
		return sb.toString();
	}

}
