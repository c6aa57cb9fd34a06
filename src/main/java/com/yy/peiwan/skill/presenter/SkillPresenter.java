/*
 * Presenter of the skill page. init sets the companion uid, the skill's category id and a video
 * position; loadData sends the skill page request through ProfileManager plus two HTTP calls for
 * the evaluation summary, and all three answer independently on the main thread.
 * onSkillPageInfoRes picks the entry whose categoryId equals skillId and fills the view; pageInfo
 * and skill then feed the click handlers. Those handlers need a context, which exists only when
 * the view is itself a Context. audioPlayer holds at most one MediaPlayer, released by stopAudio,
 * onViewPause or onDestroy.
 */
package com.yy.peiwan.skill.presenter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.garvato.core.ent.peiwan.protocols.GetPeipeiInfoByUidResp;
import com.yy.common.http.HttpManager;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.common.util.CollectionUtils;
import com.yy.core.auth.AuthManager;
import com.yy.core.consts.ServerUrls;
import com.yy.core.profile.IProfileClient;
import com.yy.core.profile.ProfileManager;
import com.yy.core.profile.bean.SkillInfo;
import com.yy.core.profile.bean.SkillPageInfo;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.skill.ActivityCallbacks;
import com.yy.peiwan.skill.bean.Impression;
import com.yy.peiwan.skill.bean.LogoBean;
import com.yy.peiwan.ui.activity.OrderActivity;
import com.yy.peiwan.util.NavigationUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 技能页的Presenter：取陪陪的技能页资料(ProfileManager.requestSkillPageInfo)，找出本技能显示，
 * 连同本技能评价里最多的印象(ServerUrls.topnImpressionUrl)和平均评分(ServerUrls.babyAverageStarUrl)；
 * 处理下单、私聊、评价、资料、视频、语音介绍和分享。
 */
public class SkillPresenter extends BasePresenter<ActivityCallbacks> {

    private static final String TAG = "SkillPresenter";
    /** The page has room for five impressions. */
    private static final int TOP_IMPRESSIONS = 5;

    interface EvaluationSummaryApi {
        @GET
        Observable<TopnImpressionResp> getTopnImpression(@Url String url);

        @GET
        Observable<AverageStarResp> getAverageStar(@Url String url);
    }

    /** The skill's impressions most given first: result 0 is success. */
    public static class TopnImpressionResp {
        /**
         * Only a result of 0 with a non-empty list reaches the view.
         */
        public int result;
        public String msg;
        public List<Impression> data;
    }

    /** The average of the skill's stars over its evaluations: result 0 is success. */
    public static class AverageStarResp {
        public int result;
        public String msg;
        public AverageStar data;
    }

    public static class AverageStar {
        /**
         * Shown only when total is above 0.
         */
        public float averageStar;
        /** How many evaluations the average is of. */
        public int total;
    }

    private long uid;
    private long skillId;
    /**
     * -1 means the page was not opened from a video; any value of 0 or more makes the page play
     * the video once the skill is found, and only its sign is read here.
     */
    private int videoPosition = -1;

    /**
     * pageInfo is replaced on every accepted answer; skill stays null until an answer contains the
     * matching category, and the click handlers return early while it is null.
     */
    private SkillPageInfo pageInfo;
    private SkillInfo skill;
    /**
     * The one player currently in use, or null.
     */
    private MediaPlayer audioPlayer;

    public void init(long uid, long skillId, int videoPosition) {
        this.uid = uid;
        this.skillId = skillId;
        this.videoPosition = videoPosition;
    }

    public void loadData() {
        Logger.info(TAG, "loadData uid=" + uid + " skillId=" + skillId);
        // The answer comes back as onSkillPageInfoRes or onSkillPageInfoResError.
        ProfileManager.getInstance().requestSkillPageInfo(uid);
        loadEvaluationSummary();
    }

    /**
     * The impressions and the rating from the skill's evaluations; the page keeps 暂无数据 and no
     * rating while it has none.
     */
    private void loadEvaluationSummary() {
        // For uid 42 and skillId 7 this gives "?uid=42&categoryId=7"; the impressions call then
        // appends "&topn=5".
        String query = "?uid=" + uid + "&categoryId=" + skillId;
        EvaluationSummaryApi api = HttpManager.getInstance().createService(EvaluationSummaryApi.class);
        // The request runs on the io scheduler and is delivered on the main thread, because the
        // result touches the view.
        api.getTopnImpression(ServerUrls.topnImpressionUrl + query + "&topn=" + TOP_IMPRESSIONS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<TopnImpressionResp>bindLifecycle())
                .subscribe(new Consumer<TopnImpressionResp>() {
                    @Override
                    public void accept(TopnImpressionResp resp) {
                        // A failed result or an empty list leaves the page's default text in
                        // place.
                        if (resp.result == 0 && !CollectionUtils.isEmpty(resp.data)) {
                            getView().setImpressions(resp.data);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors are only logged.
                        Logger.error(TAG, "impressions of " + uid + " not loaded: " + throwable);
                    }
                });
        api.getAverageStar(ServerUrls.babyAverageStarUrl + query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<AverageStarResp>bindLifecycle())
                .subscribe(new Consumer<AverageStarResp>() {
                    @Override
                    public void accept(AverageStarResp resp) {
                        // A total of 0 means no evaluations exist, so nothing is set and the page
                        // keeps its no-rating state.
                        if (resp.result == 0 && resp.data.total > 0) {
                            getView().setRating(resp.data.averageStar);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error(TAG, "rating of " + uid + " not loaded: " + throwable);
                    }
                });
    }

    @NotificationBinding.NotifyObserver(clientClass = IProfileClient.class, threadMode = ThreadMode.UI)
    public void onSkillPageInfoRes(SkillPageInfo info) {
        // Answers for another uid, or ones arriving after the view is gone, are dropped.
        if (info == null || info.uid != uid || getView() == null) {
            return;
        }
        pageInfo = info;
        // Reset so that a later answer without this skill does not keep the previous match.
        skill = null;
        if (info.categorys != null) {
            for (SkillInfo item : info.categorys) {
                // The first entry whose categoryId equals skillId wins.
                if (item.categoryId == skillId) {
                    skill = item;
                    break;
                }
            }
        }
        ActivityCallbacks view = getView();
        // When the skill is missing, the view gets only onSkillNotFound, and none of the fields
        // are set.
        if (skill == null) {
            view.onSkillNotFound();
            return;
        }
        view.bindUserInfo(uid, info.attrAvatar, info.attrNick);
        view.setGender(info.sex);
        int age = info.getAge();
        // A negative age means unknown and is shown as "".
        view.setAge(age >= 0 ? String.valueOf(age) : "");
        view.setOnlineStatus(info.online);
        view.setTypeName(skill.categoryName);
        view.setOrderNum(String.valueOf(skill.orderCount));
        view.setIntroduce(skill.introduction);
        // price is kept in thousandths of a coin (see SkillInfo.revertToCategory)
        view.setPrice(String.valueOf(skill.price / 1000f), skill.unit);
        // See buildLogos: the video item comes first, then one item per picture.
        view.setLogoList(buildLogos(skill));
        if (!CollectionUtils.isEmpty(skill.audio)) {
            // An audioLength of 12 is shown as 12" (twelve followed by a quote mark).
            view.setAudioDuration(skill.audioLength + "\"");
        }
        // Opened from a video at a given time: go on playing it here.
        if (videoPosition >= 0 && !CollectionUtils.isEmpty(skill.video)) {
            // Plays the skill's video; the saved position itself is not passed on.
            view.playVideo(skill.video);
        }
    }

    @NotificationBinding.NotifyObserver(clientClass = IProfileClient.class, threadMode = ThreadMode.UI)
    public void onSkillPageInfoResError() {
        Logger.error(TAG, "skill page of " + uid + " not loaded");
        // A failed load is shown the same way as a skill that is missing from the answer.
        if (getView() != null) {
            getView().onSkillNotFound();
        }
    }

    /**
     * The video (if any) comes first, shown with the skill's first picture; then the pictures.
     */
    private List<LogoBean> buildLogos(SkillInfo info) {
        List<LogoBean> logos = new ArrayList<>();
        List<String> pictures = info.getLogos();
        if (!CollectionUtils.isEmpty(info.video)) {
            LogoBean video = new LogoBean();
            video.isVideo = true;
            // For example, a video with pictures [a, b] gives [video showing a, a, b]; a video
            // with no pictures uses categoryPic as its cover, and no video gives just [a, b].
            video.logo = pictures.isEmpty() ? info.categoryPic : pictures.get(0);
            logos.add(video);
        }
        for (String picture : pictures) {
            LogoBean bean = new LogoBean();
            bean.logo = picture;
            logos.add(bean);
        }
        return logos;
    }

    private Context getContext() {
        // Null for any view that is not a Context, which turns every handler that needs one into a
        // no-op.
        return getView() instanceof Context ? (Context) getView() : null;
    }

    /**
     * False (and the view asks for a login) when nobody is logged in.
     */
    private boolean checkLogin() {
        if (AuthManager.getInstance().isLoggedIn()) {
            return true;
        }
        if (getView() != null) {
            // The view is asked to log in only if it is still attached.
            getView().onLoginRequired();
        }
        return false;
    }

    public void onStartOrderClick() {
        // An order needs the skill loaded, a context and a login; the login check runs last, so
        // the login prompt appears only when the other two are present.
        if (skill == null || getContext() == null || !checkLogin()) {
            return;
        }
        // Ordering from one's own page is refused with a toast.
        if (AuthManager.getInstance().getUserId() == uid) {
            ToastUtils.show("不能给自己下单");
            return;
        }
        // Every category on the page is packed with isPeipei set to true; the extra_category_id
        // extra preselects this skill on the order page.
        GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData peiInfo = new GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData();
        peiInfo.uid = uid;
        peiInfo.isPeipei = true;
        peiInfo.attrAvatar = pageInfo.attrAvatar;
        peiInfo.attrNick = pageInfo.attrNick;
        peiInfo.categorys = new GetPeipeiInfoByUidResp.Category[pageInfo.categorys.size()];
        for (int i = 0; i < pageInfo.categorys.size(); i++) {
            peiInfo.categorys[i] = pageInfo.categorys.get(i).revertToCategory();
        }
        Intent intent = new Intent(getContext(), OrderActivity.class);
        intent.putExtra("extra_pei_info", peiInfo);
        intent.putExtra("extra_category_id", skillId);
        NavigationUtils.startActivityWithSlide(getContext(), intent);
    }

    public void onTalkClick() {
        if (getContext() == null || !checkLogin()) {
            return;
        }
        // With the page loaded, the chat opens with the nick and avatar; otherwise it opens by uid
        // only.
        if (pageInfo != null) {
            NavigationUtils.toPersonalChatWithAvatar(getContext(), uid, pageInfo.attrNick, pageInfo.attrAvatar);
        } else {
            NavigationUtils.toPersonalChatByUid(getContext(), uid);
        }
    }

    public void onAllCommentClick() {
        if (getContext() != null) {
            // Comments are listed for this uid and skill.
            NavigationUtils.toComment(getContext(), uid, skillId);
        }
    }

    public void onInfoClick() {
        if (getContext() != null) {
            NavigationUtils.toPersonPage(getContext(), uid);
        }
    }

    /**
     * The rewards are listed with the skill's comments.
     */
    public void onRewardClick() {
        // Goes to the same comments page.
        onAllCommentClick();
    }

    public void onMaxVideoClick() {
        if (skill != null && getContext() != null && !CollectionUtils.isEmpty(skill.video)) {
            // Opens the full-screen player at position 0.
            NavigationUtils.toVideoPlay(getContext(), null, skill.video, 0);
        }
    }

    public void onLogoClick(int position, List<LogoBean> datas) {
        // Out-of-range positions and a missing view are ignored.
        if (datas == null || position < 0 || position >= datas.size() || getView() == null) {
            return;
        }
        LogoBean bean = datas.get(position);
        if (bean.isVideo) {
            if (skill != null && !CollectionUtils.isEmpty(skill.video)) {
                // Any audio is stopped first, so the voice and the video never play together.
                stopAudio();
                getView().playVideo(skill.video);
            }
        } else if (getContext() != null) {
            // The gallery shows only the pictures, so the position skips the video item.
            List<LogoBean> pictures = new ArrayList<>();
            // Example: for [video, a, b], position 2 gives pictures [a, b] and index 1; a position
            // that points at the video leaves index at 0.
            int index = 0;
            for (int i = 0; i < datas.size(); i++) {
                if (!datas.get(i).isVideo) {
                    if (i == position) {
                        index = pictures.size();
                    }
                    pictures.add(datas.get(i));
                }
            }
            NavigationUtils.toGalleryDisplay(getContext(), pictures.toArray(new LogoBean[0]), index);
        }
    }

    /**
     * Plays the voice introduction; the view's animation stops when it ends or fails.
     */
    public void playAudio() {
        if (skill == null || CollectionUtils.isEmpty(skill.audio)) {
            return;
        }
        // Releases any earlier player first, so a second tap restarts from the beginning.
        stopAudio();
        MediaPlayer player = new MediaPlayer();
        // Stored before setDataSource, so stopAudio in the catch releases this player too.
        audioPlayer = player;
        try {
            player.setDataSource(skill.audio);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starts only once prepared, because prepareAsync returns at once.
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releases the player after it finishes and stops the view's animation.
                    stopAudio();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.error(TAG, "audio error what=" + what + " extra=" + extra);
                    stopAudio();
                    // Returning true marks the error as handled, so MediaPlayer does not call the
                    // completion listener after it.
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            // setDataSource and prepareAsync can throw; the half-set player is released.
            Logger.error(TAG, "play audio failed", e, new Object[0]);
            stopAudio();
        }
    }

    private void stopAudio() {
        // The field is cleared before release, so a callback arriving later finds no player; the
        // view call runs even when nothing was playing.
        MediaPlayer player = audioPlayer;
        audioPlayer = null;
        if (player != null) {
            player.release();
        }
        if (getView() != null) {
            getView().stopAudio();
        }
    }

    public void onViewPause() {
        // Leaving the page stops the voice.
        stopAudio();
    }

    /**
     * Shares the page with the texts the server gave for it.
     */
    public void share() {
        // Nothing is shared until the page has loaded with a share URL.
        if (pageInfo == null || getContext() == null || CollectionUtils.isEmpty(pageInfo.shareUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, pageInfo.shareHead);
        // The text is the sub-head, a space, then the URL.
        intent.putExtra(Intent.EXTRA_TEXT, pageInfo.shareSubHead + " " + pageInfo.shareUrl);
        // The chooser is titled with the share head.
        getContext().startActivity(Intent.createChooser(intent, pageInfo.shareHead));
    }

    @Override
    public void onDestroy() {
        // Releases the player directly, without the view call stopAudio makes, then lets the base
        // class finish.
        MediaPlayer player = audioPlayer;
        audioPlayer = null;
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
