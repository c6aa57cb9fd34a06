/*
 * Presenter of a person's page. setUid picks the person, loadData sends two ProfileManager
 * requests, and the two IProfileClient answers fill headerInfo and profileInfo, each redrawing the
 * parts of the view it feeds. Answers are accepted only when their uid equals the current one, so
 * a late reply for someone else never replaces what is shown. The per-position skill getters serve
 * a list adapter from profileInfo.skillInfoList and fall back to empty values when nothing is
 * loaded or the position is out of range. getPeiInfo packs the same header and skills for the
 * order page. setUid has to come before loadData or start.
 */
package com.yy.peiwan.profile.presenter;

import android.app.Activity;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.common.util.CollectionUtils;
import com.yy.core.auth.AuthManager;
import com.garvato.core.ent.peiwan.protocols.GetPeipeiInfoByUidResp;
import com.yy.core.profile.IProfileClient;
import com.yy.core.profile.ProfileManager;
import com.yy.core.profile.bean.PeiHeaderInfo;
import com.yy.core.profile.bean.PeiwanProfileInfo;
import com.yy.core.profile.bean.SkillInfo;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.profile.view.ProfileView;
import com.yy.peiwan.util.NavigationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页的Presenter：按uid取资料(头像昵称、基本资料、技能)，给页面和技能列表取数，举报。
 * The answers arrive as IProfileClient notifications; those of another uid are ignored.
 */
public class ProfilePresenter extends BasePresenter<ProfileView> {

    private static final String TAG = "ProfilePresenter";

    /**
     * Stays 0 until setUid; isSelf never treats 0 as the viewer.
     */
    private long uid;
    /**
     * Both are the latest accepted answers and stay null until one arrives, so every show method
     * and getter checks them first.
     */
    private PeiwanProfileInfo profileInfo;
    private PeiHeaderInfo headerInfo;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isSelf() {
        // Without the zero test, an unset uid would count as oneself whenever getUserId also
        // returned 0.
        return uid != 0 && uid == AuthManager.getInstance().getUserId();
    }

    /**
     * Requests the header (avatar, nick) and the profile (basic facts, skills) of the uid.
     */
    public void loadData() {
        Logger.info(TAG, "loadData uid=" + uid);
        // The two requests are independent and may be answered in either order, so each handler
        // draws whatever is present at that moment.
        ProfileManager.getInstance().requestHeaderInfo(uid);
        ProfileManager.getInstance().requestPersonInfo(uid);
    }

    /**
     * The page is visible again: shows what is loaded, and on one's own page reloads, since the
     * profile may just have been edited.
     */
    public void start() {
        showHeader();
        showProfile();
        // A non-null profileInfo means a load has already finished, so a start that comes before
        // any answer does not send a second pair of requests.
        if (isSelf() && profileInfo != null) {
            loadData();
        }
    }

    @NotificationBinding.NotifyObserver(clientClass = IProfileClient.class, threadMode = ThreadMode.UI)
    public void onFindPeiHeaderInfoRes(int result, PeiHeaderInfo peiHeaderInfo) {
        // A result of 0 is success; failures and other users' headers are dropped silently.
        if (result == 0 && peiHeaderInfo != null && peiHeaderInfo.uid == uid) {
            headerInfo = peiHeaderInfo;
            showHeader();
        }
    }

    @NotificationBinding.NotifyObserver(clientClass = IProfileClient.class, threadMode = ThreadMode.UI)
    public void onPersonInfoRes(PeiwanProfileInfo peiwanProfileInfo) {
        if (peiwanProfileInfo != null && peiwanProfileInfo.uid == uid) {
            profileInfo = peiwanProfileInfo;
            showProfile();
            // The header is redrawn as well, because its sign line comes from profileInfo and not
            // from headerInfo.
            showHeader();
        }
    }

    @NotificationBinding.NotifyObserver(clientClass = IProfileClient.class, threadMode = ThreadMode.UI)
    public void onPersonInfoError() {
        // Only logged; the view keeps whatever it showed before.
        Logger.error(TAG, "person info of " + uid + " not loaded");
    }

    private void showHeader() {
        ProfileView view = getView();
        // Draws as soon as either answer is in; a missing header gives a null avatar and an empty
        // nick, and a missing profile gives a null sign.
        if (view == null || (headerInfo == null && profileInfo == null)) {
            return;
        }
        String sign = profileInfo != null ? profileInfo.personalSign : null;
        view.showHeaderInfo(getAvatarUrl(), headerInfo != null ? headerInfo.attrNick : "", sign, uid);
    }

    private void showProfile() {
        ProfileView view = getView();
        if (view == null || profileInfo == null) {
            return;
        }
        // A negative age means unknown and is shown as an empty string; skillRes is always passed
        // as 0.
        int age = profileInfo.getAge();
        view.showBasicInfo(profileInfo.sex, age >= 0 ? String.valueOf(age) : "",
                profileInfo.getXingzuo(), profileInfo.hobby, profileInfo.area, 0);
    }

    public String getAvatarUrl() {
        return headerInfo != null ? headerInfo.attrAvatar : null;
    }

    private List<SkillInfo> getSkills() {
        // A new empty list is returned while nothing is loaded, so getSkillCount is 0 and getSkill
        // returns null.
        return profileInfo != null && profileInfo.skillInfoList != null
                ? profileInfo.skillInfoList : new ArrayList<SkillInfo>();
    }

    public int getSkillCount() {
        return getSkills().size();
    }

    private SkillInfo getSkill(int position) {
        List<SkillInfo> skills = getSkills();
        // Each per-position getter below turns this null into "", 0 or null, so an out-of-range
        // position never throws.
        return position >= 0 && position < skills.size() ? skills.get(position) : null;
    }

    /**
     * The price is kept in thousandths of a coin, as SkillInfo.revertToCategory reads it.
     */
    public String getSkillPrice(int position) {
        SkillInfo skill = getSkill(position);
        // Float division: a price of 15000 gives "15.0", and 12500 gives "12.5".
        return skill != null ? String.valueOf(skill.price / 1000f) : "";
    }

    public int getOrderCount(int position) {
        SkillInfo skill = getSkill(position);
        return skill != null ? skill.orderCount : 0;
    }

    public String getSkillTitle(int position) {
        SkillInfo skill = getSkill(position);
        return skill != null ? skill.categoryName : "";
    }

    public String getPriceUnit(int position) {
        SkillInfo skill = getSkill(position);
        return skill != null ? skill.unit : "";
    }

    public String getSkillImageUrl(int position) {
        SkillInfo skill = getSkill(position);
        if (skill == null) {
            return null;
        }
        // The skill's own picture, else the first of its logos.
        if (!CollectionUtils.isEmpty(skill.categoryPic)) {
            return skill.categoryPic;
        }
        List<String> logos = skill.getLogos();
        // Null when the skill has neither its own picture nor any logo.
        return logos.isEmpty() ? null : logos.get(0);
    }

    public void openSkill(Activity activity, int position) {
        SkillInfo skill = getSkill(position);
        if (skill != null) {
            // An out-of-range position does nothing.
            NavigationUtils.toSkill(activity, uid, skill.categoryId);
        }
    }

    /**
     * The category an order from this page starts with: the first skill's.
     */
    public long getCategoryId() {
        SkillInfo skill = getSkill(0);
        // 0 when no skill is loaded.
        return skill != null ? skill.categoryId : 0;
    }

    /**
     * The companion as the order page reads it: uid, avatar, nick and the skills as categories.
     */
    public GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData getPeiInfo() {
        GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData data = new GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData();
        data.uid = uid;
        // True only when at least one skill has loaded.
        data.isPeipei = getSkillCount() > 0;
        // Without a header answer, the avatar and nick keep the defaults of a new data object.
        if (headerInfo != null) {
            data.attrAvatar = headerInfo.attrAvatar;
            data.attrNick = headerInfo.attrNick;
        }
        List<SkillInfo> skills = getSkills();
        // The categories follow skill order; orderCount is their sum, so skills with 3 and 5
        // orders give 8.
        data.categorys = new GetPeipeiInfoByUidResp.Category[skills.size()];
        int orderCount = 0;
        for (int i = 0; i < skills.size(); i++) {
            data.categorys[i] = skills.get(i).revertToCategory();
            orderCount += skills.get(i).orderCount;
        }
        data.orderCount = orderCount;
        return data;
    }

    /**
     * The answer goes to the page as IProfileClient.onReportRes / onReportError.
     */
    public void report(String reason) {
        // Reports whoever the current uid is, without waiting for the profile to load.
        ProfileManager.getInstance().report(uid, reason);
    }
}
