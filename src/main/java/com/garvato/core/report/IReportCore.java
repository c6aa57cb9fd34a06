/*
 * Contract for reporting a user and uploading a screenshot; ReportCoreImpl delivers both results
 * through listener callbacks, not return values.
 */
package com.garvato.core.report;

import com.garvato.core.IBaseCore;

import java.util.Map;

public interface IReportCore extends IBaseCore {

    public void sendReport(int type, long chid, int style, long suid, String content, String urlEncoderExtPar, String extProductorParm, Map<String, String> extendInfo);
    public void uploadScreenshot(String picPath,int type);
}
