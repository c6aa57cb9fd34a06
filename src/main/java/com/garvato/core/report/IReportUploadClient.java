/*
 * Success carries the uploaded image URL with its type; failure carries nothing.
 */
package com.garvato.core.report;

import com.garvato.core.ICoreClient;

/**
 * 举报截图上传的结果
 */
public interface IReportUploadClient extends ICoreClient {

	void onUploadSuccess(String imgUrl, int type);

	void onUploadFail();
}
