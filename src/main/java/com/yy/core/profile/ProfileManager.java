/*
 * Sends profile requests as JSON carrying a uid over the peiwan protocol, and onReceive routes
 * each answer by its uri to the IProfileClient observer. A person info answer about the signed-in
 * user replaces userProfile. The hobby config answer rebuilds hobbies, marking names found in
 * userProfile.hobby, so hobbies fetched before the user's own person info arrives show nothing
 * picked. Most answers go to an error callback when the code is not 0 or parsing yields null; the
 * companion info and phone bind answers have no error path.
 */
package com.yy.core.profile;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.peiwan.function.IPwProtoClient;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.util.json.JsonUtil;
import com.yy.core.auth.AuthManager;
import com.yy.core.ent.peiwan.PwJsonSender;
import com.yy.core.ent.peiwan.protocols.UriConstants;
import com.yy.core.profile.bean.HobbyInfo;
import com.yy.core.profile.bean.PeiHeaderInfo;
import com.yy.core.profile.bean.PeiInfoData;
import com.yy.core.profile.bean.PeiwanProfileInfo;
import com.yy.core.profile.bean.SkillPageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Profiles of this version: a user's header (nick and avatar), person info, companion info and
 * skill page, the hobbies to pick from, reports about a user, and the signed-in user's own
 * profile (its phone binding). Requests go over the program's peiwan protocol; answers reach the
 * IProfileClient observers. The signed-in user's person info is kept in userProfile.
 */
public class ProfileManager {

    private static final String TAG = "ProfileManager";

    private static final ProfileManager INSTANCE = new ProfileManager();

    /** The hobbies offered, marked as the signed-in user picked them. */
    public List<HobbyInfo> hobbies = new ArrayList<>();

    /** The signed-in user's person info as last answered; empty before. */
    public PeiwanProfileInfo userProfile = new PeiwanProfileInfo();

    public static ProfileManager getInstance() {
        return INSTANCE;
    }

    private ProfileManager() {
        // Registering the singleton lets CoreManager deliver IPwProtoClient events to the
        // @CoreEvent onReceive; without it no answer would reach the observers.
        CoreManager.addClient(this);
    }

    /**
     * Looked up on every answer rather than kept, so whatever observer NotificationCenter holds at
     * that moment is called.
     */
    private IProfileClient observers() {
        return NotificationCenter.INSTANCE.getObserver(IProfileClient.class);
    }

    public void requestHeaderInfo(long uid) {
        PwJsonSender.send(UriConstants.PF_HEADER_INFO_REQ, uidParams(uid));
    }

    public void updateHeaderInfo(long uid, String nick, String avatar) {
        JSONObject params = uidParams(uid);
        try {
            params.put("attrNick", nick);
            params.put("attrAvatar", avatar);
        } catch (JSONException e) {
            Logger.error(TAG, "updateHeaderInfo: " + e);
        }
        PwJsonSender.send(UriConstants.PF_SAVE_HEADER_INFO_REQ, params);
    }

    public void requestPersonInfo(long uid) {
        PwJsonSender.send(UriConstants.PF_PERSON_INFO_REQ, uidParams(uid));
    }

    public void requestPeiInfo(long uid) {
        PwJsonSender.send(UriConstants.PF_PEI_INFO_REQ, uidParams(uid));
    }

    public void requestSkillPageInfo(long uid) {
        PwJsonSender.send(UriConstants.PF_SKILL_PAGE_REQ, uidParams(uid));
    }

    public void requestHobbyConfig() {
        // The hobby list is asked for with the signed-in user's uid; which names count as picked
        // comes from userProfile, not from this answer.
        PwJsonSender.send(UriConstants.PF_HOBBY_CONFIG_REQ, uidParams(AuthManager.getInstance().getUserId()));
    }

    public void report(long uid, String reason) {
        // Here "uid" is the reporter, the signed-in user; the user being reported goes in
        // "reportedUid".
        JSONObject params = uidParams(AuthManager.getInstance().getUserId());
        try {
            params.put("reportedUid", uid);
            params.put("reason", reason);
        } catch (JSONException e) {
            Logger.error(TAG, "report: " + e);
        }
        PwJsonSender.send(UriConstants.PF_REPORT_REQ, params);
    }

    /** The signed-in user's own profile; its phone binding reaches onPhoneBindState. */
    public void fetchProfile() {
        PwJsonSender.send(UriConstants.PF_PROFILE_REQ, uidParams(AuthManager.getInstance().getUserId()));
    }

    private static JSONObject uidParams(long uid) {
        JSONObject params = new JSONObject();
        try {
            // If put fails, the error is logged and the object is still returned and sent,
            // possibly without a uid.
            params.put("uid", uid);
        } catch (JSONException e) {
            Logger.error(TAG, "uidParams: " + e);
        }
        return params;
    }

    @CoreEvent(coreClientClass = IPwProtoClient.class)
    public void onReceive(String json, long uri, long seq, int result, String reason) {
        // this version reads 0 as success
        int code = PwJsonSender.code(result);
        if (uri == UriConstants.PF_HEADER_INFO_RESP) {
            if (code == 0) {
                observers().onFindPeiHeaderInfoRes(code, parse(json, result, reason, PeiHeaderInfo.class));
            } else {
                observers().onFindPeiHeaderInfoResError();
            }
        } else if (uri == UriConstants.PF_SAVE_HEADER_INFO_RESP) {
            if (code == 0) {
                observers().onSavePeiHeaderIngoRes(code, reason);
            } else {
                observers().onSavePeiHeaderIngoResError();
            }
        } else if (uri == UriConstants.PF_PERSON_INFO_RESP) {
            PeiwanProfileInfo info = parse(json, result, reason, PeiwanProfileInfo.class);
            if (code == 0 && info != null) {
                // Only the signed-in user's own info replaces userProfile; another user's info
                // goes just to the observers, so later hobby marking keeps using the user's own
                // hobbies.
                if (info.uid == AuthManager.getInstance().getUserId()) {
                    userProfile = info;
                }
                observers().onPersonInfoRes(info);
            } else {
                observers().onPersonInfoError();
            }
        } else if (uri == UriConstants.PF_PEI_INFO_RESP) {
            PeiInfoData data = parse(json, result, reason, PeiInfoData.class);
            // Called whatever the code; when parsing yields null the observer gets null data and
            // an order count of 0.
            observers().onPeiInfoRes(data, data == null ? 0 : data.orderCount);
        } else if (uri == UriConstants.PF_SKILL_PAGE_RESP) {
            SkillPageInfo info = parse(json, result, reason, SkillPageInfo.class);
            if (info != null && code == 0) {
                observers().onSkillPageInfoRes(info);
            } else {
                observers().onSkillPageInfoResError();
            }
        } else if (uri == UriConstants.PF_HOBBY_CONFIG_RESP) {
            // A missing "hobbies" array gives null, which leaves an empty list, and
            // onHobbyConfigRes still fires.
            onHobbies(PwJsonSender.answerData(json, result, reason).optJSONArray("hobbies"));
            observers().onHobbyConfigRes();
        } else if (uri == UriConstants.PF_REPORT_RESP) {
            if (code == 0) {
                observers().onReportRes(code, reason);
            } else {
                observers().onReportError();
            }
        } else if (uri == UriConstants.PF_PROFILE_RESP) {
            // optInt yields 0 when the answer has no "bindPhone".
            observers().onPhoneBindState(PwJsonSender.answerData(json, result, reason).optInt("bindPhone"));
        }
    }

    /** The hobbies offered, picked as the user's profile lists them (comma separated). */
    private void onHobbies(JSONArray names) {
        // Names are matched exactly after splitting on commas with no trimming: with hobby
        // "music,travel" and offered ["music", "chess"], music is marked picked and chess is not,
        // while "music, travel" would give " travel", which matches no name "travel".
        List<String> picked = userProfile.hobby == null ? new ArrayList<String>()
                : Arrays.asList(userProfile.hobby.split(","));
        List<HobbyInfo> list = new ArrayList<>();
        if (names != null) {
            for (int i = 0; i < names.length(); i++) {
                String name = names.optString(i);
                list.add(new HobbyInfo(name, picked.contains(name)));
            }
        }
        // The field gets a new list instead of the old one being changed, so code still holding
        // the previous list keeps its contents.
        hobbies = list;
    }

    private static <T> T parse(String json, int result, String reason, Class<T> type) {
        // answerData builds the answer's data object from the raw json, result and reason; its
        // text is then bound to the given bean type by JsonUtil.
        return JsonUtil.fromJson(PwJsonSender.answerData(json, result, reason).toString(), type);
    }
}
