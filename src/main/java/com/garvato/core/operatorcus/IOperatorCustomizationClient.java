package com.garvato.core.operatorcus;

import com.garvato.core.ICoreClient;

import org.json.JSONObject;

/**
 * 运营商定制（流量包、免流代理）的通知
 */
public interface IOperatorCustomizationClient extends ICoreClient {

	void onRequestMonthlyTrafficInfo(MonthlyTrafficInformation info);

	void onProxyEnableStateChange(boolean enable);

	/**
	 * The web page reported a change of the traffic package.
	 */
	void onMonthlyTrafficInfoChangeFromWeb(JSONObject userInfo);

	void onSetPhoneNumberFromWeb(String phoneNumber);
}
