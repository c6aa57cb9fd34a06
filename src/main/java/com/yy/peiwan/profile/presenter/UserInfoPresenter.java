/*
 * Presenter of the user card shown in a room. init sets the target uid and fromType; loadData
 * first decides from the room cores which action buttons the viewer sees, then requests the header
 * and the profile. The IProfileClient answers, filtered by uid, fill the card and its skill list.
 * Taking someone off a seat uses either RoomV2Core or BossRoomCore, depending on which room lists
 * the target, and removeFromSeat uses fromType to choose between the wait area and a seat.
 */
package com.yy.peiwan.profile.presenter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.common.util.CollectionUtils;
import com.yy.core.auth.AuthManager;
import com.yy.core.profile.IProfileClient;
import com.yy.core.profile.ProfileManager;
import com.yy.core.profile.bean.PeiHeaderInfo;
import com.yy.core.profile.bean.PeiwanProfileInfo;
import com.yy.core.profile.bean.SkillInfo;
import com.yy.core.room.BossRoomCore;
import com.yy.core.room.RoomCore;
import com.yy.core.room.RoomV2Core;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.profile.view.UserInfoView;
import com.yy.peiwan.util.NavigationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间里的用户资料卡的Presenter：资料和技能(ProfileManager)，以及按自己在房间里的身份给出的
 * 下座、管理(抱下座/抱上座)操作。fromType is a RoomCore.VersionType: Version_Boss_Wait is the
 * boss room's wait area, the others the seats.
 */
public class UserInfoPresenter extends BasePresenter<UserInfoView> {

    private static final String TAG = "UserInfoPresenter";

    /**
     * Set by init, which has to run before loadData; every request and seat call below uses these
     * values.
     */
    private long uid;
    private long fromType;
    private PeiwanProfileInfo profileInfo;
    private PeiHeaderInfo headerInfo;

    public void init(long uid, long fromType) {
        this.uid = uid;
        this.fromType = fromType;
    }

    public void loadData() {
        Logger.info(TAG, "loadData uid=" + uid + " from=" + fromType);
        // The buttons are set only here, before the requests go out, so they reflect the room
        // state at the moment the card loads.
        updateActions();
        ProfileManager.getInstance().requestHeaderInfo(uid);
        ProfileManager.getInstance().requestPersonInfo(uid);
    }

    private boolean isSelf() {
        return uid == AuthManager.getInstance().getUserId();
    }

    /**
     * Chat with anyone but oneself; the boss takes a companion off his seat; the room's service
     * user manages everybody else.
     */
    private void updateActions() {
        UserInfoView view = getView();
        if (view == null) {
            return;
        }
        view.setChatVisible(!isSelf());
        // The target counts as a seated companion if either room lists it.
        boolean seatedCompanion = RoomV2Core.getInstance().isInPpList(uid) || BossRoomCore.getInstance().isPeipeiUser(uid);
        // The viewer counts as the boss if either room says so.
        boolean selfBoss = RoomV2Core.getInstance().isSelfBoss() || BossRoomCore.getInstance().isBoss();
        // Example: a boss looking at a companion on his seat sees the button, but the same boss
        // looking at himself does not.
        view.setXiazuoVisible(!isSelf() && selfBoss && seatedCompanion);
        // Managing depends only on the viewer being the room's service user, not on where the
        // target sits.
        view.setManageVisible(!isSelf() && BossRoomCore.getInstance().isServiceSelf());
    }

    @NotificationBinding.NotifyObserver(clientClass = IProfileClient.class, threadMode = ThreadMode.UI)
    public void onFindPeiHeaderInfoRes(int result, PeiHeaderInfo peiHeaderInfo) {
        // Only a successful result (0) for this uid is kept.
        if (result == 0 && peiHeaderInfo != null && peiHeaderInfo.uid == uid) {
            headerInfo = peiHeaderInfo;
            showInfo();
        }
    }

    @NotificationBinding.NotifyObserver(clientClass = IProfileClient.class, threadMode = ThreadMode.UI)
    public void onPersonInfoRes(PeiwanProfileInfo peiwanProfileInfo) {
        if (peiwanProfileInfo != null && peiwanProfileInfo.uid == uid) {
            profileInfo = peiwanProfileInfo;
            // showInfo runs first, so the sign reaches the card; gender, age and the skill list
            // come only with the profile, and a negative age is shown as "".
            showInfo();
            UserInfoView view = getView();
            if (view != null) {
                view.showGender(profileInfo.sex);
                int age = profileInfo.getAge();
                view.showAge(age >= 0 ? String.valueOf(age) : "");
                view.refreshSkills();
            }
        }
    }

    private void showInfo() {
        UserInfoView view = getView();
        if (view != null) {
            // The card can be drawn from either answer alone; a missing header gives a null avatar
            // and an empty nick.
            view.showUserInfo(headerInfo != null ? headerInfo.attrAvatar : null,
                    headerInfo != null ? headerInfo.attrNick : "",
                    profileInfo != null ? profileInfo.personalSign : null);
        }
    }

    private List<SkillInfo> getSkills() {
        // An empty list is returned until the profile arrives, so getSkillCount is 0.
        return profileInfo != null && profileInfo.skillInfoList != null
                ? profileInfo.skillInfoList : new ArrayList<SkillInfo>();
    }

    private SkillInfo getSkill(int position) {
        List<SkillInfo> skills = getSkills();
        // Out-of-range positions give null, and each getter turns that into "" or null.
        return position >= 0 && position < skills.size() ? skills.get(position) : null;
    }

    public int getSkillCount() {
        return getSkills().size();
    }

    public String getSkillName(int position) {
        SkillInfo skill = getSkill(position);
        return skill != null ? skill.categoryName : "";
    }

    public String getSkillPicUrl(int position) {
        SkillInfo skill = getSkill(position);
        if (skill == null) {
            return null;
        }
        if (!CollectionUtils.isEmpty(skill.categoryPic)) {
            return skill.categoryPic;
        }
        List<String> logos = skill.getLogos();
        // Falls back to the first logo, and gives null when there are no pictures.
        return logos.isEmpty() ? null : logos.get(0);
    }

    /**
     * The price is kept in thousandths of a coin (see SkillInfo.revertToCategory).
     */
    public String getSkillPrice(int position) {
        SkillInfo skill = getSkill(position);
        // For example, a price of 20000 with unit u gives "20.0/u".
        return skill != null ? (skill.price / 1000f) + "/" + skill.unit : "";
    }

    public void onSkillClick(int position) {
        SkillInfo skill = getSkill(position);
        Context context = getContext();
        // Does nothing while the skill or the context is missing.
        if (skill != null && context != null) {
            NavigationUtils.toSkill(context, uid, skill.categoryId);
        }
    }

    private Context getContext() {
        UserInfoView view = getView();
        // A context exists only when the view is a support Fragment, and getActivity gives null
        // while the fragment is detached.
        return view instanceof Fragment ? ((Fragment) view).getActivity() : null;
    }

    /**
     * The boss takes the companion off his seat.
     */
    public void onXiazuoClick() {
        long myUid = AuthManager.getInstance().getUserId();
        // The new room is checked first; anyone it does not list is sent to the boss room's
        // down-seat call, with the viewer as the boss.
        if (RoomV2Core.getInstance().isInPpList(uid)) {
            removeFromV2Seat();
        } else {
            BossRoomCore.getInstance().bossDownSeatPeipei(myUid, uid);
        }
    }

    /**
     * Takes the user off a seat of the new room (answered by IRoomV2Client.onDownSeatByJiedai).
     */
    public void removeFromV2Seat() {
        // Arguments: the viewer as operator, the current top channel, the target, the shut-down
        // operation, the target as a companion, and the seat area.
        RoomV2Core.getInstance().requestPeiUpDown(AuthManager.getInstance().getUserId(),
                RoomCore.getInstance().getCurrentTopSid(), uid, RoomV2Core.OperType.ShutDown.mType,
                RoomV2Core.UserType.PeiPei.mType, RoomV2Core.AreaType.OnSeat.mLocation);
    }

    /**
     * The service user takes the user off the boss room's seat or wait area (answered by
     * IBossRoomClient.onGetUpDownInfo).
     */
    public void removeFromSeat() {
        // A card opened from the boss room's wait area (Version_Boss_Wait) removes the user from
        // the wait area; any other fromType removes them from a seat.
        letUpDown(BossRoomCore.OperType.downSeat.mType,
                fromType == RoomCore.VersionType.Version_Boss_Wait.mType
                        ? BossRoomCore.AreaType.OnWait.mLocation : BossRoomCore.AreaType.OnSeat.mLocation);
    }

    /**
     * The service user seats the user.
     */
    public void forceSit() {
        // Always seats the user on a seat, whatever fromType is.
        letUpDown(BossRoomCore.OperType.upSeat.mType, BossRoomCore.AreaType.OnSeat.mLocation);
    }

    private void letUpDown(int opeType, int areaType) {
        // A target that is itself a service user is marked as Server; anyone else is marked as
        // Peipei.
        int beOperatedType = BossRoomCore.getInstance().isServiceUid(uid)
                ? BossRoomCore.BeOperatedType.Server.mType : BossRoomCore.BeOperatedType.Peipei.mType;
        // The viewer always acts as the Server operation type in the current top channel.
        BossRoomCore.getInstance().sendLetUpDown(AuthManager.getInstance().getUserId(),
                BossRoomCore.OperationType.Server.mType, RoomCore.getInstance().getCurrentTopSid(),
                uid, beOperatedType, opeType, areaType);
    }
}
