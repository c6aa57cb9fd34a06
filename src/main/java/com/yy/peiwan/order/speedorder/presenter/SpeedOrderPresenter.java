/*
 * Sends a complaint about a speed order. init fixes the companion and the order. loadUserInfo
 * fills the page with the companion's icon, name, gender and age, first from the cache and then
 * from a fresh request. uploadPicsAndSubmit posts the text and the pictures as one multipart form.
 * Every page call goes through reportView, so when the attached view is not a ReportView, as on
 * the speed order page, results are dropped. setReportContent has to run before submitting,
 * because the form reads the stored text.
 */
package com.yy.peiwan.order.speedorder.presenter;

import com.garvato.core.CoreError;
import com.garvato.core.user.UserInfo;
import com.yy.common.http.HttpManager;
import com.yy.common.http.SuccessSubscriber;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.core.auth.AuthManager;
import com.yy.core.consts.ServerUrls;
import com.yy.core.user.IUserNotify;
import com.yy.core.user.UserManager;
import com.yy.core.user.bean.GenderState;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.mvp.MvpView;
import com.yy.peiwan.order.speedorder.view.ReportView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * A complaint about a speed order: the companion it is about (shown from their user info), the
 * text, and the pictures, sent together to the report service. The speed order page uses it
 * without a report, as its plain presenter.
 */
public class SpeedOrderPresenter extends BasePresenter<MvpView> {

    /**
     * The reported companion. It stays 0 until init runs, and every request and the user-info
     * filter use it.
     */
    private long peipeiUid;
    private long orderId;
    private String reportContent = "";

    public void init(long peipeiUid, long orderId) {
        this.peipeiUid = peipeiUid;
        this.orderId = orderId;
    }

    public void loadUserInfo() {
        UserInfo info = UserManager.getInstance().getUserInfo(peipeiUid);
        if (info != null) {
            showUserInfo(info);
        }
        // The request is sent even when a cached copy was already shown, so the page refreshes
        // when the detail answer reaches onRequestDetailUserInfo.
        UserManager.getInstance().requestDetailUserInfo(peipeiUid, false);
    }

    @NotificationBinding.NotifyObserver(target = IUserNotify.class, thread = ThreadMode.UI)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean isLocalData, CoreError error) {
        // The notification carries answers for any user, so only the companion set by init is
        // shown.
        if (uid == peipeiUid && userInfo != null) {
            showUserInfo(userInfo);
        }
    }

    private void showUserInfo(UserInfo info) {
        ReportView view = reportView();
        if (view == null) {
            return;
        }
        // Any gender other than female or male shows as unknown.
        GenderState gender = info.gender == UserInfo.Gender.Female ? GenderState.Female
                : info.gender == UserInfo.Gender.Male ? GenderState.Male : GenderState.Unknown;
        view.showUserInfo(info.iconUrl, info.nickName, gender, age(info.birthday));
    }

    /** The age from a birthday written yyyymmdd; empty when unknown. */
    private static String age(int birthday) {
        // Integer division keeps only the year part: 1231 gives 0, which counts as unknown. Only
        // the years are subtracted, so month and day do not change the age.
        int year = birthday / 10000;
        if (year <= 0) {
            return "";
        }
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - year);
    }

    public void setReportContent(String content) {
        // Null becomes an empty string, so the content form part always has a value.
        reportContent = content == null ? "" : content;
    }

    public void submitReport() {
        uploadPicsAndSubmit(new ArrayList<String>());
    }

    /** Sends the report with the pictures at these paths. */
    public void uploadPicsAndSubmit(List<String> picPaths) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(MultipartBody.Part.createFormData("uid", String.valueOf(AuthManager.getInstance().getUserId())));
        parts.add(MultipartBody.Part.createFormData("reportedUid", String.valueOf(peipeiUid)));
        parts.add(MultipartBody.Part.createFormData("orderId", String.valueOf(orderId)));
        parts.add(MultipartBody.Part.createFormData("content", reportContent));
        if (picPaths != null) {
            for (String path : picPaths) {
                File file = new File(path);
                // Paths that are not existing regular files are skipped without notice, and the
                // report still goes out.
                if (file.isFile()) {
                    parts.add(MultipartBody.Part.createFormData("pics", file.getName(),
                            RequestBody.create(MediaType.parse("image/*"), file)));
                }
            }
        }
        HttpManager.getInstance().uploadFiles(ServerUrls.addReportUrl, parts,
                this.<Response<ResponseBody>>bindLifecycle(),
                new SuccessSubscriber<Response<ResponseBody>>() {
                    @Override
                    public void onSuccess(Response<ResponseBody> response) {
                        ReportView view = reportView();
                        if (view == null) {
                            return;
                        }
                        // Only an HTTP status in the 2xx range counts as success; any other status
                        // shows the same failure message as a network error.
                        if (response != null && response.isSuccessful()) {
                            view.onReportFinished();
                        } else {
                            view.showError("投诉失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, "report failed: " + e);
                        ReportView view = reportView();
                        if (view != null) {
                            view.showError("投诉失败，请稍后再试");
                        }
                    }
                });
    }

    private ReportView reportView() {
        // Returns null when no view is attached or the view is of another type, and every caller
        // checks for that.
        return getView() instanceof ReportView ? (ReportView) getView() : null;
    }
}
