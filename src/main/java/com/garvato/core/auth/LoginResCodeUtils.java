package com.garvato.core.auth;

import android.util.SparseArray;

/**
 * Texts of the login result codes the server returns that the login pages do not handle
 * themselves.
 */
public class LoginResCodeUtils {

	private static final SparseArray<String> LOGIN_FAIL_MSG = new SparseArray<String>();

	static {
		LOGIN_FAIL_MSG.put(400, "请求参数错误");
		LOGIN_FAIL_MSG.put(401, "帐号或密码错误");
		LOGIN_FAIL_MSG.put(403, "帐号被禁止登录");
		LOGIN_FAIL_MSG.put(404, "帐号不存在");
		LOGIN_FAIL_MSG.put(408, "登录超时");
		LOGIN_FAIL_MSG.put(500, "服务器繁忙，请稍后再试");
		LOGIN_FAIL_MSG.put(503, "服务暂不可用，请稍后再试");
	}

	private LoginResCodeUtils() {
	}

	/**
	 * Null for a code without a text.
	 */
	public static String getLoginFailMsg(int code) {
		return LOGIN_FAIL_MSG.get(code);
	}
}
