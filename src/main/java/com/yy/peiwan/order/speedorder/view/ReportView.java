package com.yy.peiwan.order.speedorder.view;

import com.yy.core.user.bean.GenderState;
import com.yy.peiwan.baseui.mvp.MvpView;

/**
 * The report page: whom the report is about, and how sending it went.
 */
public interface ReportView extends MvpView {
    void showUserInfo(String headUrl, String name, GenderState genderState, String age);

    void showError(String err);

    void onReportFinished();
}
