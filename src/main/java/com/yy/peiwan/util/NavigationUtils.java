/*
 * Builds Intents for the app's screens and launches them, putting each screen's inputs into extras
 * under string keys that the target activities read back. Most entry points end in one of three
 * launch helpers that add a slide animation and catch and log anything thrown by the launch, so a
 * failed launch never reaches the caller. Overloaded entry points fill in default values and
 * forward to a fuller variant. Web pages all open in JsSupportWebAcitivity, and auth and
 * certification pages build their query strings from AuthManager's ticket, uid and device data.
 * Channel entry points pick the old room, new channel or transfer screen by comparing a template
 * id with ChannelVersionType codes.
 */
package com.yy.peiwan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;

import com.yy.common.mLog.Logger;
import com.yy.common.richtext.media.MediaFilter;
import com.yy.common.util.AppContextHolder;
import com.yy.common.util.DeviceUtils;
import com.yy.common.util.VersionUtil;
import com.yy.core.auth.AuthManager;
import com.yy.core.request.RequestParams;
import com.yy.core.room.RoomCore;
import com.yy.core.room.RoomV2Core;
import com.yy.core.room.protocol.UserRoomInfo;
import com.yy.core.speedorder.manager.SpeedOrderManager;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.activity.OrderCenterListActivity;
import com.yy.peiwan.ui.activity.PeiInfoActivity;
import com.yy.peiwan.ui.activity.PeiOrderListActivity;
import com.yy.peiwan.ui.activity.UserAccountActivity;
import com.yy.peiwan.accounts.UserMoneyBagActivity;
import com.yy.peiwan.channel.ChannelActivity;
import com.yy.peiwan.channel.TransferActivity;
import com.yy.peiwan.ui.activity.ChannelRoomActivity;
import com.yy.peiwan.comment.CommentActivity;
import com.yy.peiwan.home.CategoryActivity;
import com.yy.peiwan.ui.activity.HollListActivity;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.ui.im.chat.PhotoViewPagerDisplayActivity;
import com.yy.peiwan.ui.im.chat.PersonalChatActivity;
import com.yy.peiwan.im.ui.msgcenter.MsgCenterActivity;
import com.yy.core.consts.ServerUrls;
import com.yy.peiwan.ui.login.LoginActivity;
import com.yy.peiwan.login.MobilePhoneTokenAuthActivity;
import com.yy.peiwan.login.SMSDownVerificationActivity;
import com.yy.peiwan.login.SMSUpVerificationActivity;
import com.yy.peiwan.order.speedorder.view.BSpeedOrderActivity;
import com.yy.peiwan.order.speedorder.view.BSpeedOrderProcessActivity;
import com.yy.peiwan.order.speedorder.view.ReportActivity;
import com.yy.peiwan.order.speedorder.view.SpeedOrderActivity;
import com.yy.peiwan.photo.GalleryDisplayActivity;
import com.yy.peiwan.ui.common.PhotoDisplayActivity;
import com.yy.peiwan.profile.view.PersonPageActivity;
import com.yy.peiwan.ui.accounts.PersonalInfoActivity;
import com.yy.peiwan.ui.setting.AboutActivity;
import com.yy.peiwan.setting.MsgNoticeActivity;
import com.yy.peiwan.ui.setting.SettingActivity;
import com.yy.peiwan.ui.setting.suggest.SuggestActivity;
import com.yy.peiwan.skill.SkillActivity;
import com.yy.peiwan.skill.bean.LogoBean;
import com.yy.peiwan.util.launcher.WebLauncher;
import com.yy.peiwan.ui.common.JsSupportWebAcitivity;
import com.yy.peiwan.widget.choosevideo.VideoPlayActivity;

public class NavigationUtils {

    /**
     * Log tag for the channel routing and certification log lines below.
     */
    public static final String TAG = NavigationUtils.class.getSimpleName();

    /**
     * The new screen enters with slide_in_from_right and the current one leaves with
     * slide_out_from_left. Catching Throwable means any failure, such as an oversized extras
     * parcel or no matching activity, is only logged, and the caller gets no sign that nothing
     * opened.
     */
    public static void startActivityWithSlide(Context act, Intent intent) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(act,
                R.anim.slide_in_from_right,
                R.anim.slide_out_from_left);
        try {
            ActivityCompat.startActivity(act, intent, options.toBundle());
        } catch (Throwable t) {
            Logger.error(act, "[nav][start activity exception] parcel data too large!", t);
        }
    }

    /**
     * The cast to Activity sits inside the try, so a Context that is not an Activity is logged
     * rather than thrown, and no result will ever come back for requestCode.
     */
    public static void startActivityForResultWithSlide(Context act, Intent intent,
                                                        int requestCode) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(act,
                R.anim.slide_in_from_right,
                R.anim.slide_out_from_left);
        try {
            ActivityCompat.startActivityForResult((Activity) act, intent, requestCode,
                    options.toBundle());
        } catch (Throwable t) {
            Logger.error(act, "[nav][start activity exception] parcel data too large!", t);
        }
    }

    /**
     * Same as startActivityWithSlide but vertical: the new screen rises from the bottom while the
     * old one leaves through the top.
     */
    public static void startActivitySlideUp(Context act, Intent intent) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(act,
                R.anim.slide_in_from_bottom,
                R.anim.slide_out_to_top);
        try {
            ActivityCompat.startActivity(act, intent, options.toBundle());
        } catch (Throwable t) {
            Logger.error(act, "[nav][start activity exception] parcel data too large!", t);
        }
    }

    /**
     * With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity in the task has the screens above
     * it finished and receives this intent through onNewIntent instead of being recreated, so
     * "dataString" must be read there as well as at creation.
     */
    public static void toMainWithData(Context context, String data) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("dataString", data);
        startActivityWithSlide(context, intent);
    }

    public static void toSetting(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        startActivityWithSlide(context, intent);
    }

    public static void toMoneyBag(Context context) {
        Intent intent = new Intent(context, UserMoneyBagActivity.class);
        startActivityWithSlide(context, intent);
    }

    public static void toUserAccount(Context context) {
        Intent intent = new Intent(context, UserAccountActivity.class);
        startActivityWithSlide(context, intent);
    }

    public static void toPersonalInfo(Context context) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        startActivityWithSlide(context, intent);
    }

    /**
     * The uid is stored as a long under "extra_uid"; the receiver has to read it as a long or it
     * gets its default.
     */
    public static void toPersonPage(Context context, long uid) {
        Intent intent = new Intent(context, PersonPageActivity.class);
        intent.putExtra("extra_uid", uid);
        startActivityWithSlide(context, intent);
    }

    public static void toOrderCenter(Context context) {
        Intent intent = new Intent(context, OrderCenterListActivity.class);
        startActivityWithSlide(context, intent);
    }

    public static void toSuggest(Context context, String appId) {
        Intent intent = new Intent();
        intent.setClass(context, SuggestActivity.class);
        intent.putExtra("extra_app_id", appId);
        startActivityWithSlide(context, intent);
    }

    public static void toAbout(Activity act) {
        Intent intent = new Intent(act, AboutActivity.class);
        startActivityWithSlide(act, intent);
    }

    /**
     * Start of a chain of overloads that each pass null for the pieces they lack, ending in
     * toPersonalChatFull.
     */
    public static void toPersonalChatByUid(Context context, long uid) {
        toPersonalChatWithNick(context, uid, null);
    }

    public static void toPersonalChatWithNick(Context context, long uid, String nickName) {
        toPersonalChatWithAvatar(context, uid, nickName, null);
    }

    public static void toPersonalChatWithAvatar(Context context, long uid, String nickName, String avatarUrl) {
        toPersonalChatFull(context, uid, nickName, avatarUrl, null);
    }

    /**
     * Only target_uid is always set. TextUtils.isEmpty treats null and "" alike, so an empty nick
     * name, avatar or default text leaves that extra out entirely rather than storing an empty
     * string.
     */
    public static void toPersonalChatFull(Context context, long uid, String nickName, String avatarUrl, String defaultMsg) {
        Intent intent = new Intent(context, PersonalChatActivity.class);
        intent.putExtra("target_uid", uid);
        if (!TextUtils.isEmpty(nickName)) intent.putExtra("extra_nick_name", nickName);
        if (!TextUtils.isEmpty(avatarUrl)) intent.putExtra("extra_avatar_url", avatarUrl);
        if (!TextUtils.isEmpty(defaultMsg)) intent.putExtra("extra_default-text", defaultMsg);
        startActivityWithSlide(context, intent);
    }

    /**
     * Opens the page with every option at its default: right title 0, window feature 17, refresh
     * and auto-finish off, business mode 0 and no extra intent flags. Nothing is returned to the
     * caller.
     */
    public static void toWebPage(Activity act, String url) {
        startWebPage(act, url, 0, 17, false, false, 0, null);
    }

    public static void toWebPageWithTitle(Activity act, String url, int rightTitle) {
        startWebPage(act, url, rightTitle, 17, false, false, 0, null);
    }

    public static void toWebPageWithFlags(Activity act, String url, int rightTitle, int flags[]) {
        startWebPage(act, url, 0, 17, false, false, rightTitle, flags);
    }

    public static void toWebPageWithFlagsForResult(Activity act, String url, int rightTitle, int flags[],
                                                   int requestCode, int isRefresh, int returnRefresh) {
        startWebPageForResult(act, url, 0, 17, false, false, rightTitle, flags,
                requestCode, isRefresh, returnRefresh);
    }

    /**
     * Builds the intent with buildWebPageIntent and starts it without asking for a result.
     */
    public static void startWebPage(Activity act, String url, int rightTitle, int winFeature, boolean disableRefresh, boolean autoFinish, int bussMode, int flags[]) {
        Intent intent = buildWebPageIntent(act, url, rightTitle, winFeature, disableRefresh, autoFinish, bussMode, flags);
        startActivityWithSlide(act, intent);
    }

    /**
     * Shared by startWebPage and startAuthPageForResult so both send the same extras to the web
     * screen.
     */
    private static Intent buildWebPageIntent(Activity act, String url, int rightTitle, int winFeature, boolean disableRefresh, boolean autoFinish, int bussMode, int flags[]) {
        Intent intent = new Intent();
        intent.setClass(act, JsSupportWebAcitivity.class);
        intent.putExtra("yyweburl", url);
        intent.putExtra("webviewFeature", winFeature);
        intent.putExtra("KEY_BUSINESS_MODE", bussMode);
        intent.putExtra("key_right_title", rightTitle);

        // A null array adds no flags; otherwise each entry is ORed into the intent's flags.
        if (null != flags) {
            for (int i = 0; i < flags.length; ++i) {
                intent.addFlags(flags[i]);
            }
        }

        // The two booleans become string extras only when true, holding their own key as the
        // value; when false the extra is absent rather than set to false.
        if (disableRefresh) {
            intent.putExtra("disableRefresh", "disableRefresh");
        }

        if (autoFinish) {
            intent.putExtra("autoFinish", "autoFinish");
        }
        return intent;
    }

    /**
     * Repeats the extras of buildWebPageIntent and adds is_can_refresh and return_refresh_part, so
     * a change to the web extras has to be made in both places.
     */
    public static void startWebPageForResult(Activity act, String url, int rightTitle, int winFeature, boolean disableRefresh,
                                             boolean autoFinish, int bussMode, int flags[], int requestCode, int isRefresh, int returnRefresh) {
        Intent intent = new Intent();
        intent.setClass(act, JsSupportWebAcitivity.class);
        intent.putExtra("yyweburl", url);
        intent.putExtra("webviewFeature", winFeature);
        intent.putExtra("KEY_BUSINESS_MODE", bussMode);
        intent.putExtra("key_right_title", rightTitle);
        intent.putExtra("is_can_refresh", isRefresh);
        intent.putExtra("return_refresh_part", returnRefresh);

        if (null != flags) {
            for (int i = 0; i < flags.length; ++i) {
                intent.addFlags(flags[i]);
            }
        }

        if (disableRefresh) {
            intent.putExtra("disableRefresh", "disableRefresh");
        }

        if (autoFinish) {
            intent.putExtra("autoFinish", "autoFinish");
        }
        // The result comes back to act's onActivityResult under requestCode.
        startActivityForResultWithSlide(act, intent, requestCode);
    }

    public static void toSkill(Context context, long uid, long categoryId) {
        Intent intent = new Intent(context, SkillActivity.class);
        intent.putExtra("extra_uid", uid);
        intent.putExtra("extra_category_id", categoryId);
        startActivityWithSlide(context, intent);
    }

    /**
     * Same extras as toSkill plus the video position and the ufrom value.
     */
    public static void toSkillWithPosition(Context context, long uid, long categoryId, int position, int ufrom) {
        Intent intent = new Intent(context, SkillActivity.class);
        intent.putExtra("extra_uid", uid);
        intent.putExtra("extra_category_id", categoryId);
        intent.putExtra("EXTRA_VIDEO_POSITION", position);
        intent.putExtra("EXTRA_UFROM", ufrom);
        startActivityWithSlide(context, intent);
    }

    public static void toPhotoDisplay(Context context, String photoUrl) {
        Intent intent = new Intent(context, PhotoDisplayActivity.class);
        intent.putExtra("photoUrl", photoUrl);
        startActivityWithSlide(context, intent);
    }

    /**
     * Joins the new-style room of sid (main sub channel) without opening a screen.
     */
    public static void joinChannel(long sid) {
        RoomCore.getInstance().joinChannel(sid, 0, RoomCore.VersionType.Version_New.mType);
    }

    /**
     * Unlike toLogin, CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task and
     * finishes the screens above it. In both methods authExpired is stored under
     * "key_splash2Login".
     */
    public static void toLoginFromSplash(Context context, boolean authExpired) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("key_splash2Login", authExpired);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityWithSlide(context, intent);
    }

    public static void toLogin(Context act, boolean withAnimation, boolean authExpired) {
        // Logs the context's toString so the calling screen shows up in the log.
        Logger.info("login", "toLogin, act = " + act);
        Intent intent = new Intent(act, LoginActivity.class);
        intent.putExtra("key_splash2Login", authExpired);
        startActivityWithSlide(act, intent);
    }

    /**
     * Builds a two-screen back stack, MainActivity below and the given intent on top, so pressing
     * back from the target lands on the main screen.
     */
    public static void startActivitiesWithMain(Activity activity, Intent intent,
                                               boolean clearTask) {
        Intent mainIntent = new Intent(activity, MainActivity.class);
        Intent[] intents = new Intent[2];
        intents[0] = mainIntent;
        intents[1] = intent;
        // With clearTask, the main intent gets CLEAR_TOP and NEW_TASK; without it, the intent
        // carries no flags and a new MainActivity is stacked.
        if (clearTask) {
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Activity.startActivities exists only above API 10, so older devices start the two
        // screens one after the other, still leaving the target on top.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            activity.startActivities(intents);
        } else {
            activity.startActivity(mainIntent);
            activity.startActivity(intent);
        }
    }

    //设置陪玩的代练管理
    public static void toPeiOrderList(Context context) {
        // The request code must match the one the caller checks in onActivityResult;
        // startRealNameAuth passes the same value 7200.
        final int ACT_RESULT_PEI_EXIT = 7200;
        Intent intent = new Intent(context, PeiOrderListActivity.class);
        startActivityForResultWithSlide(context, intent, ACT_RESULT_PEI_EXIT);
    }

    //进入/修改陪玩云账号信息
    public static void toPeiInfo(Context context) {
        Intent intent = new Intent(context, PeiInfoActivity.class);
        startActivityWithSlide(context, intent);
    }

    //座子加速订单
    public static void toSpeedOrder(Context context) {
        Intent intent = new Intent(context, SpeedOrderActivity.class);
        // The only screen here that uses the slide-up animation.
        startActivitySlideUp(context, intent);
    }

    //私单加速订单
    public static void toSpeedOrderProcess(Context context) {
        // A category id of 1501 opens the process screen with the manager's current game
        // serialized under "cur_game"; any other id opens BSpeedOrderActivity with no extras.
        if (SpeedOrderManager.getInstance().getCategoryId() == 1501) {
            Intent intent = new Intent(context, BSpeedOrderProcessActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("cur_game", SpeedOrderManager.getInstance().getCurGame());
            intent.putExtras(bundle);
            startActivityWithSlide(context, intent);
        } else {
            Intent intent = new Intent(context, BSpeedOrderActivity.class);
            startActivityWithSlide(context, intent);
        }
    }

    /**
     * Same branch as toSpeedOrderProcess. The rob flag, order id, uid and self_type (stored under
     * "round") reach only the process screen; the other branch drops them.
     */
    public static void toSpeedOrderProcessWithRob(Context context, boolean isDoRob, long orderId, long uid, int self_type) {
        if (SpeedOrderManager.getInstance().getCategoryId() == 1501) {
            Intent intent = new Intent(context, BSpeedOrderProcessActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDoRob", isDoRob);
            bundle.putLong("ORDER_ID", orderId);
            bundle.putLong("UID", uid);
            bundle.putInt("round", self_type);
            bundle.putSerializable("cur_game", SpeedOrderManager.getInstance().getCurGame());
            intent.putExtras(bundle);
            startActivityWithSlide(context, intent);
        } else {
            Intent intent = new Intent(context, BSpeedOrderActivity.class);
            startActivityWithSlide(context, intent);
        }
    }

    /**
     * 旧频道
     */
    private static void toOldChannelRoom(Context context, long sid, long ssid) {
        Intent intent = new Intent(context, ChannelRoomActivity.class);
        // sid and ssid go in as strings here, while ChannelActivity receives them as longs; each
        // receiver must read the type it was given.
        intent.putExtra("channel_sid", String.valueOf(sid));
        intent.putExtra("channel_ssid", String.valueOf(ssid));
        startActivityWithSlide(context, intent);
    }

    /**
     * 新频道
     */
    private static void toNewChannelRoom(Context context, long sid, long ssid) {
        // Uses template id 0, whereas toChannelActivity always sends 1.
        toChannelActivityWithTemplate(context, sid, ssid, 0);
    }

    public static void toChannelActivity(Context context, long sid, long ssid) {
        Intent intent = new Intent(context, ChannelActivity.class);
        intent.putExtra("channel_sid", sid);
        intent.putExtra("channel_ssid", ssid);
        intent.putExtra("temple_id", 1);
        startActivityWithSlide(context, intent);
    }

    public static void toChannelActivityWithTemplate(Context context, long sid, long ssid, int temple_id) {
        Intent intent = new Intent(context, ChannelActivity.class);
        intent.putExtra("channel_sid", sid);
        intent.putExtra("channel_ssid", ssid);
        intent.putExtra("temple_id", temple_id);
        startActivityWithSlide(context, intent);
    }

    /**
     * Compares templateId with the enum codes: 1 opens the old room, 2 the new channel, 3 the
     * transfer screen as BossRoomType. Any other value opens nothing. For example, templateId 2
     * leads to ChannelActivity with temple_id 0.
     */
    public static void toChannelRoomByVersion(Context context, long templateId, long sid, long ssid) {
        if (NavigationUtils.ChannelVersionType.Channel_Old.mType == templateId) {
            toOldChannelRoom(context, sid, ssid);
        } else if (NavigationUtils.ChannelVersionType.Channel_New.mType == templateId) {
            toNewChannelRoom(context, sid, ssid);//新频道。
        } else if (NavigationUtils.ChannelVersionType.Channel_boss.mType == templateId) {
            toTransfer(context, sid, TransferActivity.TransferType.BossRoomType);
        }
    }

    /**
     * Always uses ssid 0 and, unlike toChannelRoomByVersion, sends unknown template ids to
     * toBossRoom. For example, templateId 5 opens TransferActivity with TransferType.Unknow and
     * the Normal user type.
     */
    public static void toChannelRoomByVersionLogged(Context context, long templateId, long sid) {
        Logger.debug(TAG, "toChannelRoomByVersion type = " + templateId + " sid = " + sid);
        if (NavigationUtils.ChannelVersionType.Channel_Old.mType == templateId) {
            toOldChannelRoom(context, sid, 0l);
        } else if (NavigationUtils.ChannelVersionType.Channel_New.mType == templateId) {
            toNewChannelRoom(context, sid, 0l);//新频道。
        } else if (NavigationUtils.ChannelVersionType.Channel_boss.mType == templateId) {
            toTransfer(context, sid, TransferActivity.TransferType.BossRoomType);
        } else {//其他情况都是怪咖频道
            toBossRoom(context, sid);
        }
    }

    /**
     * Same routing as toChannelRoomByVersionLogged, but the boss branch forwards the caller's user
     * type, while the fallback branch still uses Normal.
     */
    public static void toChannelRoomByVersionUserType(Context context, long templateId, long sid, TransferActivity.BossRoomUsetType type) {
        Logger.debug(TAG, "toChannelRoomByVersion type = " + templateId + " sid = " + sid);
        if (NavigationUtils.ChannelVersionType.Channel_Old.mType == templateId) {
            toOldChannelRoom(context, sid, 0l);
        } else if (NavigationUtils.ChannelVersionType.Channel_New.mType == templateId) {
            toNewChannelRoom(context, sid, 0l);//新频道。
        } else if (NavigationUtils.ChannelVersionType.Channel_boss.mType == templateId) {
            toTransferUserType(context, sid, TransferActivity.TransferType.BossRoomType, type);
        } else {//其他情况都是怪咖频道
            toBossRoom(context, sid);
        }
    }

    //频道模板类型
    public enum ChannelVersionType {
        Channel_New(2),
        Channel_Old(1),
        Channel_boss(3);

        /**
         * The codes are longs so they can be compared directly with the long templateId.
         */
        ChannelVersionType(long type) {
            mType = type;
        }

        public long mType;
    }

    /**
     * 已在该频道中时，请求开启接单
     */
    public static void openUpOrderIfInRoom(long sid) {
        // When the user is not in a room, roomInfo is null and the method does nothing. The caller
        // gets no result either way, so it cannot tell whether the request was sent.
        long uid = AuthManager.getInstance().getUid();
        UserRoomInfo roomInfo = RoomV2Core.getInstance().getUserRoomInfo();
        //仅当用户已登录且当前就在该房间中时才请求
        if (roomInfo != null && uid > 0
                && sid > 0 && sid == roomInfo.channelId) {
            // roomInfo.channelId equals sid at this point, so the request targets the room the
            // caller named.
            RoomV2Core.getInstance().requestUpDown(uid, roomInfo.channelId, RoomV2Core.UserType.Receive.mType,
                RoomV2Core.OperType.OpenUpOrder.mType, RoomV2Core.AreaType.OnSeat.mLocation);
        }
    }

    /**
     * The toBossRoom and toTransfer overloads fill in defaults (TransferType.Unknow,
     * BossRoomUsetType.Normal, BossRoomFromType.Other) and all end in toTransferFull.
     */
    public static void toBossRoom(Context context, long sid) {
        toTransferUserType(context, sid, TransferActivity.TransferType.Unknow, TransferActivity.BossRoomUsetType.Normal);
    }

    public static void toBossRoomFrom(Context context, long sid, TransferActivity.BossRoomFromType type) {
        toTransferFull(context, sid, TransferActivity.TransferType.Unknow, TransferActivity.BossRoomUsetType.Normal, type);
    }

    public static void toBossRoomUserType(Context context, long sid, TransferActivity.BossRoomUsetType type) {
        toTransferUserType(context, sid, TransferActivity.TransferType.Unknow, type);
    }

    public static void toTransfer(Context context, long sid, TransferActivity.TransferType type) {
        toTransferUserType(context, sid, type, TransferActivity.BossRoomUsetType.Normal);
    }

    public static void toTransferUserType(Context context, long sid,
                                          TransferActivity.TransferType type, TransferActivity.BossRoomUsetType userType) {
        toTransferFull(context, sid, type, userType, TransferActivity.BossRoomFromType.Other);
    }

    public static void toTransferFull(Context context, long sid,
                                      TransferActivity.TransferType type, TransferActivity.BossRoomUsetType userType,
                                      TransferActivity.BossRoomFromType fromType) {
        // The enums travel as their numeric codes, not as enum objects, so the receiver must map
        // the codes back.
        Intent intent = new Intent(context, TransferActivity.class);
        intent.putExtra("channel_sid", sid);
        intent.putExtra("extra_transfer_type", type.mtype);
        intent.putExtra("extra_user_type", userType.mType);
        intent.putExtra("extra_boss_room_from", fromType.mType);
        startActivityWithSlide(context, intent);
    }

    public static void openAppSettings(Context context) {
        // The action string matches Settings.ACTION_APPLICATION_DETAILS_SETTINGS, and the
        // "package:" URI selects this app's own details page.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // Launched directly, with no animation and no try, so an exception from the launch reaches
        // the caller.
        context.startActivity(intent);
    }

    public static void toPhotoViewPager(Context context, long pPosition, int pageId, String pUrl, int fromId, int pageSize, MediaFilter.MediaInfo mediaInfo) {
        Intent intent = new Intent(context, PhotoViewPagerDisplayActivity.class);
        // pPosition is a long, stored under "extra_id".
        intent.putExtra("extra_id", pPosition);
        intent.putExtra("extra_fid", pageId);
        intent.putExtra("from_id", fromId);
        intent.putExtra("image_path", pUrl);
        intent.putExtra("image_page_size", pageSize);
        intent.putExtra("extra_from_info", mediaInfo);
        startActivityWithSlide(context, intent);
    }

    public static void toComment(Context context, long uid, long categoryId) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("extra_uid", uid);
        intent.putExtra("extra_category_id", categoryId);
        startActivityWithSlide(context, intent);
    }

    /**
     * Collects the login ticket, device data, uid, device id and app version into RequestParams.
     * Whatever toQueryString returns is appended straight to the base URL, with no separator added
     * here.
     */
    public static void startRealNameAuth(Activity activity) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("appid", "YOUR_APP_ID");
        requestParams.put("ticket", AuthManager.getInstance().getTicket("YOUR_APP_ID"));
        requestParams.put("ticketType", 2);
        requestParams.put("deviceData", AuthManager.getInstance().getDeviceData());
        requestParams.put("ticketAppid", "YOUR_APP_ID");
        requestParams.put("yyuid", AuthManager.getInstance().getUid());
        requestParams.put("deviceId", DeviceUtils.getDeviceId(activity));
        requestParams.put("version", VersionUtil.getLocalVersion(AppContextHolder.getInstance().getContext()).getVersionName());
        requestParams.put("isReshPart", "1");
        String realNameUrl = "https://realname.example/p/realnameMix/m/index.do";
        String url = realNameUrl + requestParams.toQueryString();
        // Opens with request code 7200 and both refresh extras set to 1, so the outcome comes back
        // through the activity's onActivityResult.
        toWebPageWithFlagsForResult(activity, url, 2, null, 7200, 1, 1);
    }

    public static void toMsgNotice(Context context) {
        Intent intent = new Intent(context, MsgNoticeActivity.class);
        startActivityWithSlide(context, intent);
    }

    public static void toReport(Context context, long uid, long orderId) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("peipei_uid", uid);
        intent.putExtra("orderId", orderId);
        startActivityWithSlide(context, intent);
    }

    public static void toHollList(Context context) {
        Intent intent = new Intent(context, HollListActivity.class);
        startActivityWithSlide(context, intent);
    }

    public static void toHollListWithTitle(Context context, String title) {
        Intent intent = new Intent(context, HollListActivity.class);
        intent.putExtra("title",title);
        startActivityWithSlide(context, intent);
    }

    /**
     * Uses request code 0, so the caller's onActivityResult must handle code 0 to see this result.
     */
    public static void startAccountAuth(Activity activity) {
        startAuthPageForResult(activity, 0);
    }

    /**
     * 跳转账号绑定实名
     */
    public static void startAuthPageForResult(Activity activity, int requestCode) {
        // Sends the same kind of credentials as startRealNameAuth plus action 1. The "from" value
        // joins a fixed prefix and the version name; version 3.2.0, for example, gives
        // "peiwan-android-3.2.0".
        RequestParams requestParams = new RequestParams();
        requestParams.put("appid", "YOUR_APP_ID");
        requestParams.put("action", 1);
        requestParams.put("ticket", AuthManager.getInstance().getTicket("YOUR_APP_ID"));
        requestParams.put("ticketType", 2);
        requestParams.put("deviceData", AuthManager.getInstance().getDeviceData());
        requestParams.put("ticketAppid", "YOUR_APP_ID");
        requestParams.put("yyuid", AuthManager.getInstance().getUid());
        requestParams.put("deviceId", DeviceUtils.getDeviceId(activity));
        requestParams.put("from", "peiwan-android-" + VersionUtil.getLocalVersion(AppContextHolder.getInstance().getContext()).getVersionName());
        // CLEAR_TOP finishes any activities above an existing web screen in the task before the
        // auth page opens.
        int[] flags = new int[]{Intent.FLAG_ACTIVITY_CLEAR_TOP};
        String url = com.yy.core.consts.UrlConstants.AUTH_PAGE_URL;
        url = url + requestParams.toQueryString();
        Intent intent = buildWebPageIntent(activity, url, 0, 17, false, false, 0, flags);
        // Unlike toWebPageWithFlagsForResult, the refresh extras are not set, because the intent
        // comes from buildWebPageIntent.
        startActivityForResultWithSlide(activity, intent, requestCode);
    }

    public static void toMobileTokenAuth(Context context) {
        Intent intent = new Intent(context, MobilePhoneTokenAuthActivity.class);
        startActivityWithSlide(context, intent);
    }

    public static void toSmsDownVerification(Context context) {
        Intent intent = new Intent(context, SMSDownVerificationActivity.class);
        startActivityWithSlide(context, intent);
    }

    /**
     * The account security site, where a user without the phone can verify another way.
     */
    public static void toSecurityCenter(Activity act) {
        toWebPage(act, ServerUrls.indexV2Url);
    }

    public static void toSmsUpVerification(Context context) {
        Intent intent = new Intent(context, SMSUpVerificationActivity.class);
        startActivityWithSlide(context, intent);
    }

    public static void sendSms(String phone, String text, Context context) {
        // The phone number is joined to "smsto:" as given; ACTION_SENDTO with that URI and
        // "sms_body" opens a messaging app with the text filled in.
        Uri smsUri = Uri.parse("smsto:" + phone);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
        sendIntent.putExtra("sms_body", text);
        // Going through the slide helper means a device with no SMS handler only logs the failure.
        startActivityWithSlide(context, sendIntent);
    }

    public static void toMsgCenter(Context context, int msgType){
        Intent intent = new Intent(context, MsgCenterActivity.class);
        // The key is spelled "EXTRA_MSG_TPYE", and the receiver must use the same spelling.
        intent.putExtra("EXTRA_MSG_TPYE", msgType);
        startActivityWithSlide(context, intent);
    }

    public static void toMsgCenterWithPush(Context context, int msgType, long pushId) {
        Intent intent = new Intent(context, MsgCenterActivity.class);
        intent.putExtra("EXTRA_MSG_TPYE", msgType);
        // Adds the push id so the message center can tell that it was opened from a push.
        intent.putExtra("EXTRA_PUSH_ID", pushId);
        startActivityWithSlide(context, intent);
    }

    public static void toGalleryDisplay(Context context, LogoBean[] list, int position) {
        Intent intent = new Intent(context, GalleryDisplayActivity.class);
        intent.putExtra("LOGO_LIST", list);
        // position is the index within list of the logo shown first.
        intent.putExtra("LOGO_POSITION", position);
        startActivityWithSlide(context, intent);
    }

    public static void toVideoPlay(Context context, String videoUrl, String videoContent, int isFrom) {
        Intent intent = new Intent();
        intent.putExtra("Video_Url", videoContent);
        intent.putExtra("Video_path", videoUrl);
        intent.putExtra("IS_FROM", isFrom);
        // setClass comes after the extras; the order makes no difference because both only fill
        // the same Intent.
        intent.setClass(context, VideoPlayActivity.class);
        startActivityWithSlide(context, intent);
    }

    public static void startFaceCertification(Activity activity) {
        // The query string is built by hand: fixed app ids, ticket type 2, face certification
        // allowed, SDK source, the uid, device data and the version name. The page opens through
        // toWebPage with default options and no result.
        String url = com.yy.core.consts.UrlConstants.FACE_CERT_URL
                + "?" + "appid=" + "YOUR_APP_ID"
                + "&ticket=" + AuthManager.getInstance().getTicket("YOUR_APP_ID")
                + "&ticketAppid=" + "YOUR_TICKET_APP_ID"
                + "&ticketType=" + "2"
                + "&yyuid=" + AuthManager.getInstance().getUid()
                + "&faceCertAllowed=" + "1"
                + "&useNewZmxy=true"
                + "&sourceType=sdk"
                + "&certifyReturnUrl=http://www.baidu.com"
                + "&deviceData=" + com.yy.udbauth.b.c()
                + "&version=" + VersionUtil.getVersionName(activity);
        toWebPage(activity, url);
    }

    /**
     * Registers a completion callback on certManager before starting it, so the callback is in
     * place before the certification can finish.
     */
    public static void startCertification(final Activity activity, String ticket, String ticketAppid, final String callback_url) {
        final com.b.a certManager = com.b.a.a();
        certManager.a(new com.b.b() {
            @Override
            public void a(boolean isCanceled, boolean isPassed, int errorCode) {
                Logger.verbose(TAG, "onFinish: isCanceled=%b, isPassed=%b, errorCode=%d",
                        isCanceled, isPassed, errorCode);
                // Hands null to certManager.a at the start of the callback, before the result URL
                // is built.
                certManager.a((com.b.b) null);
                // Starts from CERT_RESULT_URL with fixed ids, the ticket, uid and device id;
                // certifyReturnUrl is left with an empty value.
                StringBuilder resultUrl = new StringBuilder(com.yy.core.consts.UrlConstants.CERT_RESULT_URL);
                resultUrl.append("?").append("&appid=" + "YOUR_APP_ID")
                        .append("&ticketAppid=" + "YOUR_TICKET_APP_ID")
                        .append("&ticket=" + AuthManager.getInstance().getTicket("YOUR_APP_ID"))
                        .append("&ticketType=" + "2")
                        .append("&yyuid=" + AuthManager.getInstance().getUid())
                        .append("&deviceId=" + DeviceUtils.getDeviceId(activity))
                        .append("&useNewZmxy=true")
                        .append("&sourceType=sdk")
                        .append("&resultType=1")
                        .append("&certifyReturnUrl=");

                // Failure is marked only by authResult=-1. For example, passed and not canceled
                // adds nothing, while passed but canceled adds -1.
                if (!isPassed || isCanceled) {
                    resultUrl.append("&authResult=-1");                 //如果不打通过标志, 默认给-1
                }
                // 结果地址含登录票据，不打印完整内容
                Logger.verbose(TAG, "finish url built, passed = " + (isPassed && !isCanceled));
                // Only a JsSupportWebAcitivity can load the result; for any other activity the
                // built URL is discarded.
                if (activity instanceof JsSupportWebAcitivity) {
                    ((JsSupportWebAcitivity) activity).loadUrl(resultUrl.toString());
                }
            }
        });
        Logger.verbose(TAG, "startCertification: bizNo=%s, merchantNo=%s", ticket, ticketAppid);
        certManager.a(activity, ticket, ticketAppid, null);
    }

    public static void openWithWebLauncher(Activity activity, String url) {
        // Hands the URL to the WebLauncher singleton instead of building an Intent here.
        WebLauncher.getInstance().launch(activity, url);
    }

    public static void toCategory(Context context, long categoryId, String categoryName) {
        // Sends both the category id and its display name, so the screen can show the name.
        Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtra("extra_category_id", categoryId);
        intent.putExtra("extra_category_name", categoryName);
        startActivityWithSlide(context, intent);
    }
}
