/*
 * Static helpers that build an Intent for one app screen and start it. Nearly every start goes
 * through startActivity, which ignores null input, adds FLAG_ACTIVITY_NEW_TASK for non-activity
 * contexts and logs start failures instead of throwing. Most public methods are alternative names
 * that forward to a shared builder. Private helpers such as webIntent, userInfoIntent,
 * friendChatIntent, channelIntent and teamRoomIntent fix the extra keys each screen reads, so
 * every alias sends the same keys. A few routes first change core state, such as the account
 * core's to-main flag before login or a channel join before opening a room.
 */
package com.yy.peiwan.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;

import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.ui.accounts.NewUserInfoActivity;
import com.yy.peiwan.ui.accounts.PersonalInfoActivity;
import com.yy.peiwan.ui.activity.ChannelRoomActivity;
import com.yy.peiwan.ui.activity.OrderActivity;
import com.yy.peiwan.ui.activity.OrderCenterListActivity;
import com.yy.peiwan.ui.activity.PeiOrderListActivity;
import com.yy.peiwan.ui.activity.SkilActivity;
import com.yy.peiwan.ui.activity.UserAccountActivity;
import com.yy.peiwan.ui.activity.WebActivity;
import com.yy.peiwan.ui.common.JsSupportWebAcitivity;
import com.yy.peiwan.ui.common.PhotoDisplayActivity;
import com.yy.peiwan.ui.gamevoice.GameVoiceChannelActivity;
import com.yy.peiwan.ui.gamevoice.GameVoiceRoomActivity;
import com.yy.peiwan.ui.gamevoice.channel.MobileChannelActivity;
import com.yy.peiwan.ui.gamevoice.channel.MobileChannelCenterActivity;
import com.yy.peiwan.ui.gamevoice.voiceball.VoiceBallFloatingSettingActivity;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.ui.im.GroupDetailInfoActivity;
import com.yy.peiwan.ui.im.MyListSearchResultActivity;
import com.yy.peiwan.ui.im.SystemMessageActivity;
import com.yy.peiwan.ui.im.addfriend.AddFriendGroupActivity;
import com.yy.peiwan.ui.im.addfriend.FriendValidateActivity;
import com.yy.peiwan.ui.im.chat.GroupChatActivity;
import com.yy.peiwan.ui.im.chat.PersonalChatActivity;
import com.yy.peiwan.ui.im.chat.PhotoViewPagerDisplayActivity;
import com.yy.peiwan.ui.login.LoginActivity;
import com.yy.peiwan.ui.login.RegisterActivity;
import com.yy.peiwan.ui.privatemsg.PrivateMsgActivity;
import com.yy.peiwan.ui.privatemsg.PrivateMsgChatActivity;
import com.yy.peiwan.ui.privatemsg.PrivateMsgListActivity;
import com.yy.peiwan.ui.profile.user.UserInfoActivity;
import com.yy.peiwan.ui.setting.AboutActivity;
import com.yy.peiwan.ui.setting.AddFriendSettingActivity;
import com.yy.peiwan.ui.setting.DeatailAnswerQuestionActivity;
import com.yy.peiwan.ui.setting.SettingActivity;
import com.yy.peiwan.ui.setting.UpdateActivity;
import com.yy.peiwan.ui.setting.suggest.SuggestActivity;
import com.yy.peiwan.ui.sociaty.EditSimpleTextActivity;
import com.yy.peiwan.ui.sociaty.InviteJoinTeamActivity;
import com.yy.peiwan.ui.sociaty.MemberManagerSearchActivity;
import com.yy.peiwan.ui.sociaty.SociatyChatActivity;
import com.yy.peiwan.ui.sociaty.SociatyCustomMemberListActivity;
import com.yy.peiwan.ui.sociaty.SociatyValidateActivity;
import com.yy.peiwan.ui.component.SociatyParams;
import com.yy.peiwan.ui.component.UserCardInfo;
import com.yy.peiwan.ui.gamevoice.TeamHelper;
import com.garvato.core.CoreManager;
import com.garvato.core.im.BaseImListinfo;
import com.garvato.core.im.SysMessageInfo;
import com.garvato.core.sociaty.vo.SociatyTeam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the screens of the app. Each method starts the screen its name gives, with the extras that
 * screen reads.
 */
public class ActivityNavigator {
    /**
     * Log tag for every Logger2 message written here.
     */
    private static final String TAG = "ActivityNavigator";

    /*-------------------------------------------------------------------------------
     *  plain starts
     *------------------------------------------------------------------------------*/

    public static void startActivity(Context context, Intent intent) {
        // A null context or intent is dropped silently, so callers need no null checks of their
        // own.
        if (context == null || intent == null) {
            return;
        }
        // a start from a non-activity context needs its own task
        if (!(context instanceof Activity)) {
            // Android refuses to start an activity from a non-activity context without this flag.
            // It is added to the caller's intent object itself, so a reused intent keeps it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Any exception from the start, for example ActivityNotFoundException for a screen that
        // cannot be resolved, is logged and swallowed; the caller is not told the start failed.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.error(TAG, "startActivity failed: " + e);
        }
    }

    /**
     * Only an Activity can receive a result. From any other context the screen still opens through
     * startActivity, but requestCode is dropped and no result comes back. In the Activity branch,
     * an exception from the start reaches the caller.
     */
    public static void startActivityForResult(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            startActivity(context, intent);
        }
    }

    /**
     * These aliases forward unchanged, so flags and error handling are the same whichever name is
     * called.
     */
    public static void navigateTo(Context context, Intent intent) {
        startActivity(context, intent);
    }

    public static void openActivity(Context context, Intent intent) {
        startActivity(context, intent);
    }

    public static void toActivity(Context context, Intent intent) {
        startActivity(context, intent);
    }

    /**
     * finish closes the calling screen after the start.
     */
    public static void toActivity(Activity activity, Intent intent, boolean finish) {
        // The new screen is requested before the caller finishes. A null activity is ignored by
        // startActivity and by the finish check alike.
        startActivity(activity, intent);
        // With finish false, the calling screen stays under the new one.
        if (finish && activity != null) {
            activity.finish();
        }
    }

    /**
     * These three result aliases share startActivityForResult's Activity-only rule for delivering
     * results.
     */
    public static void startForResult(Context context, Intent intent, int requestCode) {
        startActivityForResult(context, intent, requestCode);
    }

    public static void navigateForResult(Context context, Intent intent, int requestCode) {
        startActivityForResult(context, intent, requestCode);
    }

    public static void openForResult(Context context, Intent intent, int requestCode) {
        startActivityForResult(context, intent, requestCode);
    }

    /**
     * Opens what a url names: an http(s) page in the app's web screen, anything else through the
     * system.
     */
    public static void navigateTo(Context context, String url) {
        // An empty or null url does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            toWebPage(context, url);
        } else {
            openBrowser(context, url);
        }
    }

    /**
     * Both names go through navigateTo's scheme check.
     */
    public static void navigateByAction(Context context, String action) {
        navigateTo(context, action);
    }

    public static void openLink(Context context, String url) {
        navigateTo(context, url);
    }

    public static void openBrowser(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Uri.parse accepts any string, so a url nothing can handle shows up only as a start
        // failure that startActivity logs.
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /*-------------------------------------------------------------------------------
     *  home and login
     *------------------------------------------------------------------------------*/

    public static void toMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // back to the existing home screen instead of stacking a second one
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Through startActivity, a non-activity context also gets NEW_TASK on top of the clear-top
        // flags.
        startActivity(context, intent);
    }

    /**
     * Every home alias, toSociatyHome included, opens the same screen with the same flags.
     */
    public static void toMain(Context context) {
        toMainActivity(context);
    }

    public static void toHome(Context context) {
        toMainActivity(context);
    }

    public static void backToHome(Context context) {
        toMainActivity(context);
    }

    public static void returnToHome(Context context) {
        toMainActivity(context);
    }

    public static void toSociatyHome(Context context) {
        toMainActivity(context);
    }

    /**
     * MainActivity keeps the tab it shows; tab is only logged.
     */
    public static void navigateToHome(Context context, int tab) {
        Logger2.info(TAG, "navigateToHome tab " + tab);
        toMainActivity(context);
    }

    /**
     * A sociaty page the user may no longer see (left or removed): back home and close it.
     */
    public static void closeSociatyPage(Activity activity) {
        // activity must not be null, since finish is called without a check. The home start is
        // issued first, so the user lands there when this page closes.
        toMainActivity(activity);
        activity.finish();
    }

    /**
     * Closes every screen above the home screen.
     */
    public static void closeAll(Activity activity) {
        // CLEAR_TOP on the home intent closes the screens above an existing home screen in the
        // task; finish then closes this one.
        toMainActivity(activity);
        activity.finish();
    }

    /**
     * After a web page closed itself: when it was the only screen of its task, the home screen
     * opens so the app is not left empty.
     */
    public static void afterFinish(Activity activity) {
        // isTaskRoot is true only when this activity is the base of its task, the case where
        // finishing would leave no screen.
        if (activity != null && activity.isTaskRoot()) {
            toMainActivity(activity);
        }
    }

    /**
     * toMain: after login (or backing out of it) the home screen opens; loginAgain tells the login
     * screen that the account was logged out (kicked off, switched).
     */
    public static void toLogin(Context context, boolean toMain, boolean loginAgain) {
        // The to-main choice travels through the account core, not through the intent, and is set
        // before the screen starts.
        CoreManager.getAccountCenterCore().setIsToMain(toMain);
        Intent intent = new Intent(context, LoginActivity.class);
        // Always sent; the shorter overloads pass false.
        intent.putExtra("to_login_again", loginAgain);
        startActivity(context, intent);
    }

    /**
     * Overloads without loginAgain pass false.
     */
    public static void toLogin(Context context, boolean toMain) {
        toLogin(context, toMain, false);
    }

    public static void navigateToLogin(Context context, boolean toMain) {
        toLogin(context, toMain, false);
    }

    public static void navigateToLogin(Context context, boolean toMain, boolean loginAgain) {
        toLogin(context, toMain, loginAgain);
    }

    public static void openLogin(Context context, boolean toMain, boolean loginAgain) {
        toLogin(context, toMain, loginAgain);
    }

    public static void toRegister(Context context) {
        startActivity(context, new Intent(context, RegisterActivity.class));
    }

    /**
     * Passwords are changed and found on the account web page (WebActivity).
     */
    public static void toModifyPassword(Context context) {
        startActivity(context, new Intent(context, WebActivity.class));
    }

    public static void toFindPassword(Context context) {
        startActivity(context, new Intent(context, WebActivity.class));
    }

    /*-------------------------------------------------------------------------------
     *  web
     *------------------------------------------------------------------------------*/

    private static Intent webIntent(Context context, String url) {
        Intent intent = new Intent(context, JsSupportWebAcitivity.class);
        // The web screen takes its url from this one key. Every web route sets it here, including
        // navigateTo for http(s) urls.
        intent.putExtra("yyweburl", url);
        return intent;
    }

    public static void toWebPage(Context context, String url) {
        startActivity(context, webIntent(context, url));
    }

    /**
     * backStyle and suggest are added on top of the url; a null backStyle is stored as null.
     */
    public static void toWebPage(Context context, String url, String backStyle, boolean suggest) {
        Intent intent = webIntent(context, url);
        intent.putExtra("web_page_back_style", backStyle);
        intent.putExtra("help_suggest", suggest);
        startActivity(context, intent);
    }

    public static void toWebView(Context context, String url, int webviewFeature, boolean suggest,
                                 boolean usePageTitle, String backStyle, boolean autoFinish) {
        // Builds on webIntent, so the url key matches the shorter overloads; each remaining
        // argument becomes one extra.
        Intent intent = webIntent(context, url);
        intent.putExtra("webviewFeature", webviewFeature);
        intent.putExtra("help_suggest", suggest);
        intent.putExtra("usepagetitle", usePageTitle);
        intent.putExtra("web_page_back_style", backStyle);
        // autoFinish is sent as the string "true" or "false", not as a boolean extra, so it must
        // be read back as a string.
        intent.putExtra("autoFinish", String.valueOf(autoFinish));
        startActivity(context, intent);
    }

    /*-------------------------------------------------------------------------------
     *  settings
     *------------------------------------------------------------------------------*/

    public static void toSetting(Context context) {
        startActivity(context, new Intent(context, SettingActivity.class));
    }

    public static void toAbout(Context context) {
        startActivity(context, new Intent(context, AboutActivity.class));
    }

    public static void toUpdate(Context context, boolean force) {
        Intent intent = new Intent(context, UpdateActivity.class);
        intent.putExtra("force_update", force);
        startActivity(context, intent);
    }

    public static void toVoiceBall(Context context) {
        startActivity(context, new Intent(context, VoiceBallFloatingSettingActivity.class));
    }

    public static void toFeedback(Context context, String content) {
        Intent intent = new Intent(context, SuggestActivity.class);
        // A null content adds no extra at all, so the key is absent rather than present with null;
        // navigateToM10 takes this path.
        if (content != null) {
            intent.putExtra("content", content);
        }
        startActivity(context, intent);
    }

    public static void toSuggestPage(Context context, String content) {
        toFeedback(context, content);
    }

    public static void navigateToM10(Context context) {
        toFeedback(context, null);
    }

    public static void toVerifySetting(Context context) {
        startActivity(context, new Intent(context, AddFriendSettingActivity.class));
    }

    public static void navigateToQuestionSetting(Context context) {
        startActivity(context, new Intent(context, com.yy.peiwan.ui.setting.AddFriendQuestionActivity.class));
    }

    /**
     * The answer page for one verification question; title is the question.
     */
    public static void navigateToQuestion(Context context, String title) {
        Intent intent = new Intent(context, DeatailAnswerQuestionActivity.class);
        intent.putExtra("SETQUESTIONTITLE", title);
        startActivity(context, intent);
    }

    public static void toAppSettings(Context context) {
        // An implicit system intent: the system settings app, not this app, handles it.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: Uri points the details page at this app's own package.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        startActivity(context, intent);
    }

    public static void openAppSettings(Context context) {
        // Both names open the same system details page.
        toAppSettings(context);
    }

    public static void openSettings(Context context) {
        toAppSettings(context);
    }

    /*-------------------------------------------------------------------------------
     *  me, wallet, orders
     *------------------------------------------------------------------------------*/

    public static void toPersonalInfo(Context context) {
        startActivity(context, new Intent(context, PersonalInfoActivity.class));
    }

    public static void toMyInfo(Context context) {
        toPersonalInfo(context);
    }

    public static void toWallet(Context context) {
        // Wallet and recharge send identical intents to the same account screen.
        startActivity(context, new Intent(context, UserAccountActivity.class));
    }

    public static void toRecharge(Context context) {
        startActivity(context, new Intent(context, UserAccountActivity.class));
    }

    public static void toOrderCenter(Context context) {
        startActivity(context, new Intent(context, OrderCenterListActivity.class));
    }

    public static void toOrderList(Context context) {
        startActivity(context, new Intent(context, PeiOrderListActivity.class));
    }

    /**
     * The skill page of one companion in one category.
     */
    public static void openPeiDetail(Context context, long uid, long categoryId) {
        Intent intent = new Intent(context, SkilActivity.class);
        intent.putExtra("extra_uid", uid);
        intent.putExtra("extra_category_id", categoryId);
        startActivity(context, intent);
    }

    public static void toUserPage(Context context, long uid, long categoryId) {
        openPeiDetail(context, uid, categoryId);
    }

    public static void toPhotoDisplay(Context context, String url) {
        Intent intent = new Intent(context, PhotoDisplayActivity.class);
        // The single image url goes under photoUrl; both toImagePreview overloads end here.
        intent.putExtra("photoUrl", url);
        startActivity(context, intent);
    }

    public static void toImagePreview(Context context, String url) {
        toPhotoDisplay(context, url);
    }

    /**
     * Several images: the first one is shown.
     */
    public static void toImagePreview(Context context, List<String> urls) {
        // A null or empty list opens nothing; urls after the first are not passed on.
        if (urls != null && !urls.isEmpty()) {
            toPhotoDisplay(context, urls.get(0));
        }
    }

    /*-------------------------------------------------------------------------------
     *  user cards
     *------------------------------------------------------------------------------*/

    private static Intent userInfoIntent(Context context, long uid) {
        // Every user-card route except toGroupApply builds on this intent, so the uid always goes
        // as a long under key_yyuid.
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("key_yyuid", uid);
        return intent;
    }

    public static void toUserInfo(Context context, long uid) {
        startActivity(context, userInfoIntent(context, uid));
    }

    /**
     * These aliases open the same card with only the uid extra.
     */
    public static void toUserInfoPage(Context context, long uid) {
        toUserInfo(context, uid);
    }

    public static void toUserProfile(Context context, long uid) {
        toUserInfo(context, uid);
    }

    public static void toPersonInfo(Context context, long uid) {
        toUserInfo(context, uid);
    }

    public static void toPersonalPage(Context context, long uid) {
        toUserInfo(context, uid);
    }

    public static void openProfile(Context context, long uid) {
        toUserInfo(context, uid);
    }

    public static void openUserCard(Context context, long uid) {
        toUserInfo(context, uid);
    }

    /**
     * status: the relation code the card reads (2: a request not yet passed, 1: passed).
     */
    public static void openUserCard(Context context, long uid, int status) {
        toFriendInfo(context, uid, status);
    }

    /**
     * The code of a system message's status as the cards read it ("key_status").
     */
    private static int statusCode(SysMessageInfo.SysMsgStatus status) {
        // A null status maps to 0, UNPASS to 2, and any other status to 1. This is the code later
        // sent under key_status.
        if (status == null) {
            return 0;
        }
        return status == SysMessageInfo.SysMsgStatus.UNPASS ? 2 : 1;
    }

    /**
     * The Parcelable entries of a search result list (friends, groups).
     */
    private static ArrayList<Parcelable> parcelables(List<? extends BaseImListinfo> items) {
        // Entries that are not Parcelable are skipped silently, so the list may hold fewer items
        // than were given. A null input yields an empty list, never null.
        ArrayList<Parcelable> list = new ArrayList<>();
        if (items != null) {
            for (BaseImListinfo item : items) {
                if (item instanceof Parcelable) {
                    list.add((Parcelable) item);
                }
            }
        }
        return list;
    }

    /**
     * Friend routes without a status open the plain user card.
     */
    public static void toFriend(Context context, long uid) {
        toUserInfo(context, uid);
    }

    public static void toFriendInfo(Context context, long uid) {
        toUserInfo(context, uid);
    }

    /**
     * Converts the message status with statusCode and goes on to the private int overload.
     */
    public static void toFriendInfo(Context context, long uid, SysMessageInfo.SysMsgStatus status) {
        toFriendInfo(context, uid, statusCode(status));
    }

    /**
     * Private because it takes the raw code; public callers pass a status or go through
     * openUserCard.
     */
    private static void toFriendInfo(Context context, long uid, int status) {
        Intent intent = userInfoIntent(context, uid);
        intent.putExtra("key_status", status);
        startActivity(context, intent);
    }

    /**
     * Same card and code as toFriendInfo with a status.
     */
    public static void toFriendVerify(Context context, long uid, SysMessageInfo.SysMsgStatus status) {
        toFriendInfo(context, uid, statusCode(status));
    }

    /**
     * A search result list of users (uid 0): the card shows the list.
     */
    public static void toAddFriendInfo(Context context, long uid, SysMessageInfo.SysMsgStatus status,
                                       List<? extends BaseImListinfo> friends) {
        Intent intent = userInfoIntent(context, uid);
        intent.putExtra("key_status", statusCode(status));
        // The list goes as Parcelable entries; a null friends list still sends an empty list under
        // this key.
        intent.putParcelableArrayListExtra("key_list_friendinfo", parcelables(friends));
        startActivity(context, intent);
    }

    public static void toUserCard(Context context, UserCardInfo info) {
        Intent intent = new Intent(context, NewUserInfoActivity.class);
        // The uid is sent as a string here, unlike the long key_yyuid of UserInfoActivity; info
        // must not be null.
        intent.putExtra("flag_user_uid", String.valueOf(info.uid));
        intent.putExtra("flag_user_nick", info.nickName);
        // False marks someone else's card; toDefaultCard sends true with the user's own uid.
        intent.putExtra("flag_user_is_my", false);
        startActivity(context, intent);
    }

    /**
     * The card of the logged-in user.
     */
    public static void toDefaultCard(Context context) {
        Intent intent = new Intent(context, NewUserInfoActivity.class);
        // The logged-in uid is read from the auth core at call time; no nick extra is added.
        intent.putExtra("flag_user_uid", String.valueOf(CoreManager.getAuthCore().getUserId()));
        intent.putExtra("flag_user_is_my", true);
        startActivity(context, intent);
    }

    /*-------------------------------------------------------------------------------
     *  im
     *------------------------------------------------------------------------------*/

    private static Intent friendChatIntent(Context context, long uid) {
        Intent intent = new Intent(context, PersonalChatActivity.class);
        // The uid goes as a long under target_uid; every friend-chat alias uses this helper.
        intent.putExtra("target_uid", uid);
        return intent;
    }

    public static void toFriendChat(Context context, long uid) {
        startActivity(context, friendChatIntent(context, uid));
    }

    public static void toChat(Context context, long uid) {
        toFriendChat(context, uid);
    }

    public static void navigateToChat(Context context, long uid) {
        toFriendChat(context, uid);
    }

    public static void openFriendChat(Context context, long uid) {
        toFriendChat(context, uid);
    }

    /**
     * The order chat with a companion; nick and head are shown by the chat from its own user data.
     */
    public static void toChat(Context context, long uid, String nick, String head) {
        toFriendChat(context, uid);
    }

    public static void toChatWithMessage(Context context, long uid, String nick, String head, String message) {
        Intent intent = friendChatIntent(context, uid);
        // The message goes under extra_message; nick and head are not sent.
        intent.putExtra("extra_message", message);
        startActivity(context, intent);
    }

    /**
     * Strangers get the private-message chat screen, not PersonalChatActivity.
     */
    public static void toStrangerChat(Context context, long uid) {
        toPrivateMsgChat(context, uid);
    }

    public static void toPrivateMsgChat(Context context, long uid) {
        Intent intent = new Intent(context, PrivateMsgChatActivity.class);
        // Same target_uid key as the friend chat, on the private-message chat screen.
        intent.putExtra("target_uid", uid);
        startActivity(context, intent);
    }

    public static void toPrivateMessage(Context context) {
        startActivity(context, new Intent(context, PrivateMsgListActivity.class));
    }

    public static void toPrivateMsgSetting(Context context) {
        startActivity(context, new Intent(context, PrivateMsgActivity.class));
    }

    public static void toSystemMessage(Context context) {
        startActivity(context, new Intent(context, SystemMessageActivity.class));
    }

    /**
     * surface: which face of the group page opens (key_group_option_surface).
     */
    public static void toGroupChat(Context context, long groupId, long folderId, int surface) {
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra("key_groupid", groupId);
        intent.putExtra("key_folderid", folderId);
        intent.putExtra("key_group_option_surface", surface);
        startActivity(context, intent);
    }

    public static void toGroup(Context context, long groupId, long folderId, int surface) {
        // A plain group open: alias, inviter, checksum and type are zero, and status code 0 is the
        // same code statusCode gives for a null status.
        toGroupInfo(context, groupId, folderId, 0L, 0L, 0, 0, 0, surface);
    }

    public static void toGroupInfo(Context context, long groupId, long folderId, long aliasId, long inviterUid,
                                   int checksum, int type, SysMessageInfo.SysMsgStatus status, int surface) {
        // The public overload takes a message status; the private one takes the converted code.
        // toGroupInvite sends the same extras.
        toGroupInfo(context, groupId, folderId, aliasId, inviterUid, checksum, type, statusCode(status), surface);
    }

    private static void toGroupInfo(Context context, long groupId, long folderId, long aliasId, long inviterUid,
                                    int checksum, int type, int status, int surface) {
        Intent intent = new Intent(context, GroupDetailInfoActivity.class);
        intent.putExtra("key_groupid", groupId);
        intent.putExtra("key_folderid", folderId);
        intent.putExtra("key_aliasid", aliasId);
        intent.putExtra("key_inviteruid", inviterUid);
        intent.putExtra("key_checksum", checksum);
        intent.putExtra("key_type", type);
        // status is the code from statusCode (0, 1 or 2), or 0 when it comes from toGroup.
        intent.putExtra("key_status", status);
        intent.putExtra("key_group_option_surface", surface);
        startActivity(context, intent);
    }

    public static void toGroupInvite(Context context, long groupId, long folderId, long aliasId, long inviterUid,
                                     int checksum, int type, SysMessageInfo.SysMsgStatus status, int surface) {
        toGroupInfo(context, groupId, folderId, aliasId, inviterUid, checksum, type, statusCode(status), surface);
    }

    /**
     * A user asked to join the group: his card, seen from the group.
     */
    public static void toGroupApply(Context context, long groupId, long uid) {
        // Unlike userInfoIntent, this adds a string flag and the group id alongside the
        // applicant's uid.
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("key_flag", "1");
        intent.putExtra("key_gid", groupId);
        intent.putExtra("key_yyuid", uid);
        startActivity(context, intent);
    }

    public static void toJoinGroup(Context context, List<? extends BaseImListinfo> groups) {
        Intent intent = new Intent(context, GroupDetailInfoActivity.class);
        // Groups that are not Parcelable are dropped by parcelables; no group id is set here.
        intent.putParcelableArrayListExtra("key_group_info_list", parcelables(groups));
        startActivity(context, intent);
    }

    /**
     * type 0 adds a friend, 1 a group.
     */
    public static void toAddFriendOrGroup(Context context, int type, String yy) {
        // type and yy are passed through as given under ADD_TYPE and YY, unchecked.
        Intent intent = new Intent(context, AddFriendGroupActivity.class);
        intent.putExtra("ADD_TYPE", type);
        intent.putExtra("YY", yy);
        startActivity(context, intent);
    }

    public static void toSearch(Context context, int type) {
        // type goes under search_type unchanged.
        Intent intent = new Intent(context, MyListSearchResultActivity.class);
        intent.putExtra("search_type", type);
        startActivity(context, intent);
    }

    /**
     * The verification page of an add request; args carries uid/fldId/gid/question... as the page
     * reads them.
     */
    public static void toValidation(Context context, int addType, int validationType, Bundle args) {
        Intent intent = new Intent(context, FriendValidateActivity.class);
        // args are copied first, so add_type and validation_type always override same-named keys
        // inside args.
        if (args != null) {
            intent.putExtras(args);
        }
        intent.putExtra("add_type", addType);
        intent.putExtra("validation_type", validationType);
        startActivity(context, intent);
    }

    /**
     * Generic names for toValidation.
     */
    public static void open(Context context, int addType, int validationType, Bundle args) {
        toValidation(context, addType, validationType, args);
    }

    public static void openPage(Context context, int addType, int validationType, Bundle args) {
        toValidation(context, addType, validationType, args);
    }

    /**
     * chatType 1 is a 1v1 chat, 2 a group; image is the picture tapped.
     */
    public static void toImageBrowser(Context context, int id, int fid, String path, int chatType, int pageSize,
                                      Serializable image) {
        Intent intent = new Intent(context, PhotoViewPagerDisplayActivity.class);
        intent.putExtra("extra_id", id);
        intent.putExtra("extra_fid", fid);
        intent.putExtra("image_path", path);
        // chatType is stored under from_id.
        intent.putExtra("from_id", chatType);
        intent.putExtra("image_page_size", pageSize);
        intent.putExtra("extra_from_info", image);
        startActivity(context, intent);
    }

    /**
     * Both aliases pass every argument unchanged.
     */
    public static void openImageBrowser(Context context, int id, int fid, String path, int chatType, int pageSize,
                                        Serializable image) {
        toImageBrowser(context, id, fid, path, chatType, pageSize, image);
    }

    public static void toFullImage(Context context, int id, int fid, String path, int chatType, int pageSize,
                                   Serializable image) {
        toImageBrowser(context, id, fid, path, chatType, pageSize, image);
    }

    /*-------------------------------------------------------------------------------
     *  channels
     *------------------------------------------------------------------------------*/

    private static Intent channelIntent(Context context, String topSid, String subSid) {
        // Channel ids travel as strings, under the same two keys for every channel route.
        Intent intent = new Intent(context, GameVoiceChannelActivity.class);
        intent.putExtra("gamevoice_channel_sid", topSid);
        intent.putExtra("gamevoice_channel_ssid", subSid);
        return intent;
    }

    public static void toChannel(Context context, long topSid, long subSid) {
        // Converts both ids with String.valueOf; for example, 12345 and 678 become "12345" and
        // "678".
        toChannel(context, String.valueOf(topSid), String.valueOf(subSid));
    }

    public static void toChannel(Context context, String topSid, String subSid) {
        startActivity(context, channelIntent(context, topSid, subSid));
    }

    /**
     * The top channel itself (sub channel id = top id).
     */
    public static void toChannel(Context context, long topSid) {
        toChannel(context, topSid, topSid);
    }

    /**
     * animation: the channel screen slides in.
     */
    public static void toChannel(Context context, boolean animation, long topSid, long subSid) {
        // The same channel intent as toChannel, with flag_animation added.
        Intent intent = channelIntent(context, String.valueOf(topSid), String.valueOf(subSid));
        intent.putExtra("flag_animation", animation);
        startActivity(context, intent);
    }

    /**
     * These aliases land on GameVoiceChannelActivity with a top id and a sub id; the long forms
     * convert through String.valueOf.
     */
    public static void toGameVoiceChannel(Context context, long topSid) {
        toChannel(context, topSid);
    }

    public static void navigateToChannel(Context context, long topSid, long subSid) {
        toChannel(context, topSid, subSid);
    }

    public static void enterMobileChannel(Context context, long topSid, long subSid) {
        toChannel(context, topSid, subSid);
    }

    public static void toMobileChannel(Context context, String topSid, String subSid) {
        toChannel(context, topSid, subSid);
    }

    public static void toSubChannel(Context context, long topSid, long subSid) {
        toChannel(context, topSid, subSid);
    }

    public static void toChannelHome(Context context, String topSid, String subSid) {
        toChannel(context, topSid, subSid);
    }

    /**
     * Back to the channel the user is in.
     */
    public static void navigateToChannel(Context context) {
        // No ids are sent. If the channel screen already sits in the task, CLEAR_TOP and
        // SINGLE_TOP bring that instance back instead of opening a new one with empty extras.
        Intent intent = new Intent(context, GameVoiceChannelActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(context, intent);
    }

    /**
     * A companion room: joined here, shown by ChannelRoomActivity from the current channel.
     */
    public static void openChannel(Context context, long sid) {
        // The join is requested before the room screen starts, with sid as both top and sub id.
        CoreManager.getGameVoiceCore().joinChannel(sid, sid);
        // ChannelRoomActivity gets no ids, so it depends on the join above.
        startActivity(context, new Intent(context, ChannelRoomActivity.class));
    }

    public static void toChannelList(Context context, int requestCode) {
        // A result comes back only when context is an Activity, per startActivityForResult.
        startActivityForResult(context, new Intent(context, MobileChannelCenterActivity.class), requestCode);
    }

    /**
     * The create-channel guide: the channel page set up for a first channel.
     */
    public static void toFirstCreateChannelGuide(Context context, int step) {
        Intent intent = new Intent(context, MobileChannelActivity.class);
        intent.putExtra("REQUEST_PAGE", step);
        startActivity(context, intent);
    }

    public static void openBindSuccess(Context context) {
        Intent intent = new Intent(context, MobileChannelCenterActivity.class);
        // The same flags as the home route: an existing channel center in the task is brought back
        // instead of another being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(context, intent);
    }

    /*-------------------------------------------------------------------------------
     *  sociaty and teams
     *------------------------------------------------------------------------------*/

    public static void toSociatyGroup(Context context, long groupId, long folderId, boolean newTask) {
        Intent intent = new Intent(context, SociatyChatActivity.class);
        intent.putExtra("key_groupid", groupId);
        intent.putExtra("key_folderid", folderId);
        // NEW_TASK may be requested even from an activity; startActivity adds it again only for
        // non-activity contexts, and adding a flag twice has no further effect.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(context, intent);
    }

    /**
     * Both names open the sociaty chat with the same extras.
     */
    public static void toSociaty(Context context, long groupId, long folderId, boolean newTask) {
        toSociatyGroup(context, groupId, folderId, newTask);
    }

    public static void openSociatyDetail(Context context, long groupId, long folderId, boolean newTask) {
        toSociatyGroup(context, groupId, folderId, newTask);
    }

    public static void toSociatyDetail(Context context, SociatyParams params) {
        Intent intent = new Intent(context, SociatyValidateActivity.class);
        // params must not be null. Its groupId goes under gid, a different key from the
        // key_groupid that the chat screen gets.
        intent.putExtra("gid", params.groupId);
        intent.putExtra("logoUrl", params.logoUrl);
        startActivity(context, intent);
    }

    public static void toSociatyMembers(Context context, long groupId, long folderId, boolean manage) {
        Intent intent = new Intent(context, SociatyCustomMemberListActivity.class);
        intent.putExtra("key_groupid", groupId);
        intent.putExtra("key_folderid", folderId);
        startActivity(context, intent);
    }

    public static void openMemberSearch(Context context, long groupId) {
        Intent intent = new Intent(context, MemberManagerSearchActivity.class);
        // The member search reads its group under group_id_key, unlike the key_groupid used by the
        // other sociaty screens.
        intent.putExtra("group_id_key", groupId);
        startActivity(context, intent);
    }

    /**
     * The result needs an Activity, so this skips startActivity: there is no null check, no
     * NEW_TASK and no exception logging here.
     */
    public static void toEditSimpleText(Activity activity, int requestCode, String title, String initValue, int maxLen) {
        Intent intent = new Intent(activity, EditSimpleTextActivity.class);
        // title, initValue and maxLen are sent as given; the result returns to the activity's
        // onActivityResult with requestCode.
        intent.putExtra("title", title);
        intent.putExtra("initValue", initValue);
        intent.putExtra("maxLen", maxLen);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openEditText(Activity activity, int requestCode, String title, String initValue, int maxLen) {
        toEditSimpleText(activity, requestCode, title, initValue, maxLen);
    }

    private static Intent teamRoomIntent(Context context, SociatyTeam team) {
        Intent intent = new Intent(context, GameVoiceRoomActivity.class);
        // The team's temporary top sid is used as both top and sub id, so the room opens on the
        // top channel itself; team must not be null.
        intent.putExtra("gamevoice_channel_sid", team.tmpTopSid);
        intent.putExtra("gamevoice_channel_ssid", team.tmpTopSid);
        return intent;
    }

    public static void toTeamRoom(Context context, SociatyTeam team) {
        startActivity(context, teamRoomIntent(context, team));
    }

    public static void toSociatyTeam(Context context, SociatyTeam team, int finishDelay) {
        Intent intent = teamRoomIntent(context, team);
        // finishDelay goes under flag_finish_delayed; toTeamRoom sends no such extra.
        intent.putExtra("flag_finish_delayed", finishDelay);
        startActivity(context, intent);
    }

    /**
     * Looks the team up by its countersign and opens its room; callback hears the result.
     */
    public static void joinTeam(Context context, String countersign, TeamHelper.JoinCallback callback) {
        TeamHelper.joinTeam(context, countersign, callback);
    }

}
