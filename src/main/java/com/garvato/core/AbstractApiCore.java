/*
 * Base for API cores that builds the shared request parameters and headers and decides whether an
 * HTTP response counts as success; subclasses use these helpers when making requests.
 */
package com.garvato.core;

import android.os.Build;

import com.yy.mobile.http.HttpResponse;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.RequestParamsImpl;
import com.garvato.core.gamevoice.api.ApiResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Core基类
 *
 * 此基类提供了公用的HTTP请求参数、请求头和响应检查。
 *
 */
public abstract class AbstractApiCore extends AbstractBaseCore {

	protected RequestParams getDefaultParams() {
		return new RequestParamsImpl();
	}

	/**
	 * 获取请求公共参数
	 *
	 * @param authorize
	 *            票
	 * @return 参数
	 */
	protected RequestParams getAuthorityParams(String authorize) {
		// Builds on getDefaultParams, so a subclass that overrides it also changes what the ticket
		// is added to.
		RequestParams params = getDefaultParams();
		params.put("ticket", authorize);
		return params;
	}

	protected Map<String, String> getDefaultHeaders() {
		Map<String, String> headers = new HashMap<String, String>(6);
		headers.put("cus-os", "android");
		headers.put("cus-os-version", Build.VERSION.RELEASE);
		headers.put("cus-app","game_voice");

		return headers;
	}

	/**
	 * True only if the response exists, has no error, and its result is an ApiResult reporting
	 * success; any other result type counts as failure.
	 */
	protected boolean checkRespSuccess(HttpResponse resp) {
		return resp != null && resp.error == null &&
				resp.result != null && resp.result instanceof ApiResult &&
				((ApiResult) resp.result).isSuccess();
	}

}
