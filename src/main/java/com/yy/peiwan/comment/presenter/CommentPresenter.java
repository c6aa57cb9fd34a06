/*
 * Loads comments page by page into one list that the item getters read by position. request builds
 * the page URL, fetches it on the io scheduler, and handles the answer on the main thread, bound
 * to the presenter's lifecycle. requestSeq makes only the newest request's answer count. onPage
 * replaces the list for page 1, appends any other page, and stores total and nextPage. isAllLoaded
 * and loadMore rely on both values.
 */
package com.yy.peiwan.comment.presenter;

import com.yy.common.http.HttpManager;
import com.yy.common.mLog.Logger;
import com.yy.core.consts.ServerUrls;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.comment.ICommentView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 评论页的Presenter：按页取陪陪某技能的客户评论(ServerUrls.evaluateListUrl)，refresh从第一页重取，
 * loadMore接着取下一页，直到取满服务器给的总数。
 */
public class CommentPresenter extends BasePresenter<ICommentView> {

    private static final String TAG = "CommentPresenter";
    private static final int PAGE_SIZE = 20;

    interface EvaluateApi {
        @GET
        Observable<EvaluateListResp> getEvaluateList(@Url String url);
    }

    /** The evaluate list answer: result 0 is success. */
    public static class EvaluateListResp {
        public int result;
        public String msg;
        public EvaluateListData data;
    }

    public static class EvaluateListData {
        public int total;
        public List<Evaluate> list;
    }

    public static class Evaluate {
        public long uid;
        public String nick;
        public String avatar;
        /** 0..5 */
        public int star;
        public List<String> impressions;
        /** Milliseconds. */
        public long createTime;
    }

    private long uid;
    private long categoryId;
    /**
     * Held in the order the pages arrived.
     */
    private final List<Evaluate> comments = new ArrayList<>();
    private int total;
    /**
     * Stays 1 until a first page succeeds, so isAllLoaded is false before then.
     */
    private int nextPage = 1;
    private boolean loading;
    /**
     * Counts requests; an answer whose number is not the latest is dropped.
     */
    private int requestSeq;

    public void init(long uid, long categoryId) {
        this.uid = uid;
        this.categoryId = categoryId;
    }

    public void refresh() {
        // The old comments stay until the page-1 answer clears them in onPage.
        nextPage = 1;
        request(true);
    }

    public void loadMore() {
        if (!isAllLoaded()) {
            request(false);
        }
    }

    public boolean isAllLoaded() {
        // For example, total 45 is reached after pages of 20, 20 and 5 comments. Before any
        // answer, 0 >= 0 holds, but nextPage 1 keeps the result false.
        return nextPage > 1 && comments.size() >= total;
    }

    private void request(final boolean fromStart) {
        // A loadMore during a request is dropped; a refresh always goes out, and its higher seq
        // cancels out the older answer.
        if (loading && !fromStart) {
            return;
        }
        loading = true;
        final int seq = ++requestSeq;
        // Captured so the callbacks know which page they answer, even after nextPage changes.
        final int page = fromStart ? 1 : nextPage;
        String url = ServerUrls.evaluateListUrl + "?uid=" + uid + "&categoryId=" + categoryId
                + "&page=" + page + "&pageSize=" + PAGE_SIZE;
        HttpManager.getInstance().createService(EvaluateApi.class)
                .getEvaluateList(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<EvaluateListResp>bindLifecycle())
                .subscribe(new Consumer<EvaluateListResp>() {
                    @Override
                    public void accept(EvaluateListResp resp) {
                        // A stale answer also leaves loading alone, since the newer request still
                        // owns it.
                        if (seq != requestSeq) {
                            return;
                        }
                        loading = false;
                        onPage(page, resp);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (seq != requestSeq) {
                            return;
                        }
                        loading = false;
                        Logger.error(TAG, "evaluate list page " + page + " failed: " + throwable);
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                    }
                });
    }

    private void onPage(int page, EvaluateListResp resp) {
        // A failed page keeps the list, total and nextPage, so loadMore asks for the same page
        // again.
        if (resp != null && resp.result == 0 && resp.data != null) {
            if (page == 1) {
                comments.clear();
            }
            if (resp.data.list != null) {
                comments.addAll(resp.data.list);
            }
            total = resp.data.total;
            // For example, after page 2 the next loadMore asks for page 3.
            nextPage = page + 1;
        } else {
            Logger.error(TAG, "evaluate list page " + page + " result " + (resp == null ? "null" : resp.result + " " + resp.msg));
        }
        if (getView() != null) {
            getView().hideLoading();
            // hasMore is true while fewer comments are held than the server's total.
            getView().updateCommentCount(total, comments.size() < total);
        }
    }

    public int getCommentCount() {
        return comments.size();
    }

    private Evaluate get(int position) {
        // Out-of-range positions give null, which every getter turns into "", null or 0.
        return position >= 0 && position < comments.size() ? comments.get(position) : null;
    }

    public String getAvatarUrl(int position) {
        Evaluate e = get(position);
        return e != null ? e.avatar : null;
    }

    public String getUserName(int position) {
        Evaluate e = get(position);
        return e != null ? e.nick : "";
    }

    public String getCommentTime(int position) {
        Evaluate e = get(position);
        // A missing or non-positive time shows as an empty string.
        if (e == null || e.createTime <= 0) {
            return "";
        }
        // A new formatter is made on each call and uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(e.createTime));
    }

    public int getStarCount(int position) {
        Evaluate e = get(position);
        return e != null ? e.star : 0;
    }

    public List<String> getImpressions(int position) {
        Evaluate e = get(position);
        return e != null ? e.impressions : null;
    }
}
