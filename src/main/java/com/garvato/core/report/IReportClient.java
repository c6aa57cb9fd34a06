package com.garvato.core.report;

import com.garvato.core.ICoreClient;

public interface IReportClient extends ICoreClient {

	/**
	 * @param code result code of the report
	 */
	void onReport(int code);
}
