/*
 * Fetches two channel chat switches from a switch service and keeps them in public boolean fields.
 * Requests are skipped within two minutes of the last response. Both switches stay off until a
 * response with code 0 sets them.
 */
package com.garvato.core.channel;

import com.yy.mobile.http.CommonRequestOptions;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.UriProvider;
import com.garvato.core.utils.CommonParamUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description: 频道Chat开关配置
 */
public class ChannelChatConfig {
	private static final String TAG = "ChannelChatConfig";

	private static ChannelChatConfig mChannelChatConfig = null;

	public boolean channel_chat_text_key = false;// 频道文本聊天开关，默认关闭
	public boolean channel_chat_ticket_key = false;// 频道聊天票据开关，默认关闭

	private static final String CODE = "code";
	private static final String DATA = "data";

	/**
	 * Time of the last response in milliseconds; starting at 0 lets the first call through.
	 */
	public long reqTime = 0;

	private ChannelChatConfig() {
	}

	public static ChannelChatConfig getInstance() {
		if (mChannelChatConfig == null) {
			synchronized (ChannelChatConfig.class) {
				if (mChannelChatConfig == null) {
					mChannelChatConfig = new ChannelChatConfig();
				}
			}
		}
		return mChannelChatConfig;
	}

	public void reqChannelChatConfig() {
		// 2分钟内不再请求开关配置
		if (System.currentTimeMillis() - reqTime <= 1000 * 60 * 2) {
			Logger2.debug(TAG, "reqChannelChatConfig is return");
			return;
		}
		// The window is 120000 ms, and reqTime moves only when a response arrives, so failed
		// requests do not delay the next attempt.
		ResponseListener req = new ResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger2.debug(TAG, "reqChannelChatConfig response = " + response);
					// Set before parsing, so even an unparseable body starts a new two-minute
					// window.
					reqTime = System.currentTimeMillis();
					JSONObject json = new JSONObject(response);
					// A non-zero code leaves both switches at their previous values.
					if (json.optInt(CODE) == 0) {
						JSONArray data = json.optJSONArray(DATA);
						if (data != null) {
							for (int i = 0; i < data.length(); i++) {
								JSONObject jo = data.optJSONObject(i);
								if (jo != null) {
									if (jo.optString("itemKey").equals("channelchattext")) {
										// Only the string "1" turns a switch on; any other value,
										// or a missing field that yields an empty string, turns it
										// off.
										channel_chat_text_key = jo.optString("switchs").equals("1");
									}
									if (jo.optString("itemKey").equals("channelchatticket")) {
										channel_chat_ticket_key = jo.optString("switchs").equals("1");
									}
								}
							}
						}
					}
				} catch (Throwable e) {
					Logger2.error(this, e);
				}
			}
		};
		ErrorListener errorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(RequestError error) {
				Logger2.warn(this, "requst reqChannelChatConfig data error.");
			}
		};
		String url = UriProvider.SWITCH_URL;
		RequestParams params = CommonParamUtil.fillCommonParam();
		params.put("typeKey", "channelchat");
		params.setOptions(new CommonRequestOptions());
		Logger2.debug(TAG, "reqChannelChatConfig url = " + url);
		HttpClient.getInstance().submitRequest(url, params, req, errorListener);
	}
}
