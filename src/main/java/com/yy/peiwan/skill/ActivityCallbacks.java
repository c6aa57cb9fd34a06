/*
 * View contract the skill page implements and SkillPresenter drives: the answer to the skill page
 * request fills the texts, gallery and samples, and user actions call onLoginRequired, playVideo
 * and stopAudio.
 */
package com.yy.peiwan.skill;

import android.os.Handler;

import com.yy.peiwan.baseui.mvp.MvpView;
import com.yy.peiwan.skill.bean.Impression;
import com.yy.peiwan.skill.bean.LogoBean;

import java.util.List;

/**
 * The skill page as its presenter fills it: the owner, the skill's texts, gallery, impressions
 * and the audio/video samples.
 */
public interface ActivityCallbacks extends MvpView {
    void onLoginRequired();

    /**
     * Receives the raw online value from the skill page answer.
     */
    void setOnlineStatus(int status);

    void onSkillNotFound();

    void bindUserInfo(long uid, String headIconUrl, String nickname);

    void setGender(String gender);

    void setAge(String age);

    /**
     * The list starts with the video item, if any, followed by the pictures.
     */
    void setLogoList(List<LogoBean> datas);

    void setTypeName(String name);

    void setOrderNum(String orderNum);

    void setIntroduce(String introduce);

    /**
     * The price arrives as a decimal string, such as "15.0".
     */
    void setPrice(String price, String unit);

    void setImpressions(List<Impression> impressions);

    void setRating(float ratingNum);

    /**
     * Seconds followed by a quote mark, such as 12".
     */
    void setAudioDuration(String duration);

    void playVideo(String videoUrl);

    /**
     * Called whenever the presenter releases its player, even when nothing was playing.
     */
    void stopAudio();

    void closePage();

    Handler getMessageHandler();

    void setRewardNum(String rewardNum);

    void setPicture1(String pictureUrl);

    void setPicture2(String pictureUrl);

    void setPicture3(String pictureUrl);
}
