/*
 * Coordinates the add-friend flow shared by several screens. It asks the friend core for the
 * target's add strategy, waits for the answer on a listener, and then shows a toast, sends a
 * score-verify request, or opens the validation screen with a bundle of the target's data. One
 * shared instance holds the current activity, which each request overwrites and stop() clears;
 * most events that find that activity missing, finishing or destroyed are ignored. start() must be
 * called before requesting so the listener is registered with CoreManager, and later replies
 * arrive on that listener as toasts or a captcha input dialog.
 */
package com.yy.peiwan.ui.im.addfriend;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;

import com.yy.mobile.ui.widget.ToastUtil;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ICoreClient;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImFriendInfo;

import java.lang.ref.WeakReference;

/**
 * 封装通用 添加好友回答问题等逻辑，各个页面调用
 */
public class AddFriendStrategyManager implements ICoreClient {

    /**
     * Uptime in milliseconds when the last strategy request was sent.
     */
    private long requestTime;
    /**
     * Target of the last dispatched strategy, set in dispatchStrategy.
     */
    private long friendId;
    private IImFriendCore friendCore;
    /**
     * Strong reference taken from the caller's WeakReference; it stays set until stop() clears it
     * or the next request replaces it.
     */
    private BaseActivity activity;
    private static AddFriendStrategyManager instance;


    public AddFriendStrategyManager() {
        friendCore = CoreManager.getCore(IImFriendCore.class);
    }

    /**
     * Lazily creates the shared instance on the first call; because the constructor is public, any
     * separately built instance keeps its own state.
     */
    public static AddFriendStrategyManager getInstance() {
        if (instance == null) {
            instance = new AddFriendStrategyManager();
        }
        return instance;
    }

    /**
     * Calls stop() first so the listener is not registered twice; this also clears any activity
     * left from an earlier session.
     */
    public void start() {
        stop();
        CoreManager.addClient(coreListener);
    }

    public void stop() {
        CoreManager.removeClient(coreListener);
        activity = null;
    }

    /**
     * Does nothing for a non-positive id or a null reference. The progress dialog shown here is
     * dismissed in dispatchStrategy once the core answers through onRequestAddFriendStrategy; if
     * the reference is already cleared, the core is still asked but the answer is dropped.
     */
    public void requestAddFriendStrategy(WeakReference<BaseActivity> activity, long friendId) {
        if (friendId <= 0 || activity == null) {
            return;
        }
        this.activity = activity.get();
        if (this.activity != null && this.activity.getDialogManager() != null)
            this.activity.getDialogManager().showProgressDialog(this.activity, "处理中...");
        requestTime = SystemClock.uptimeMillis();
        friendCore.requestAddFriendStrategy(friendId);
    }

    /**
     * Entry point for a caller that already holds the strategy result: it logs every argument,
     * skips the core request and goes straight to the same dispatch.
     */
    public void handleAddFriendStrategy(WeakReference<BaseActivity> activity, long friendId, int strategy, int questionId,
                                        String question, String key, String imgData) {
        Logger2.info(this, "zs -- MySearchAddFragment Strategy = " + strategy + " key " + key + " imgData " + imgData + ", this = " + this);
        if (activity == null) {
            return;
        }
        this.activity = activity.get();
        dispatchStrategy(friendId, strategy, questionId, question, key, imgData);
    }

    /**
     * Dismisses whatever dialog is showing, including the progress dialog from
     * requestAddFriendStrategy, then narrows the id to int for validation; the cast keeps only the
     * low 32 bits.
     */
    private void dispatchStrategy(long friendId, int strategy, int questionId, String question, String key, String imgData) {
        if (!isActivityAlive()) {
            return;
        }

        if (this.activity.getDialogManager() != null)
            this.activity.getDialogManager().dismissDialog();

        this.friendId = friendId;
        validateFriend((int) friendId, strategy, questionId, question, key, imgData);
    }


    /**
     * Registered with CoreManager in start(); its methods marked with CoreEvent receive
     * IImFriendClient callbacks, and most of them read the shared activity field.
     */
    private Object coreListener = new Object() {
        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void onRequestAddFriendStrategy(long friendId, int strategy, int questionId,
                                               String question, String key, String imgData) {
            dispatchStrategy(friendId, strategy, questionId, question, key, imgData);
        }


        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void onSearchBuddyResVer2(int module, int uid, int visitLevel, String verifyCode, String verfyPNG, int type) {
            // Like most handlers, events that arrive without a live activity are dropped.
            if (!isActivityAlive()) {
                return;
            }
            if (AddFriendStrategyManager.this.activity.getDialogManager() != null)
                AddFriendStrategyManager.this.activity.getDialogManager().dismissDialog();

            // When either the code or the image is missing nothing more is shown; the dialog has
            // already been dismissed above.
            if (TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(verfyPNG))
                return;//二维码 验证码

            try {
                // Base64.decode throws IllegalArgumentException on malformed input, which the
                // catch below absorbs; decodeByteArray returns null for bytes that are not an
                // image, in which case no dialog appears.
                byte[] decodedString = Base64.decode(verfyPNG, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                if (decodedByte != null) {// 展示验证码
                    AddFriendStrategyManager.this.activity.getDialogManager().showImageInputDialog("", "", "", 0, decodedByte, new DialogManager.InputListener() {
                        @Override
                        public void onConfirm(Dialog dialog, EditText edt) {
                            // Sends the uid, the verify code from this event and the text the user
                            // typed.
                            CoreManager.getCore(IImFriendCore.class).requestAddBuddyByScoreVerify(uid, verifyCode, edt.getText().toString());
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onDismiss(Dialog dialog) {

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void onAddFriendNotify(long uId, int relation, ImFriendInfo friend) {
            if (!isActivityAlive()) {
                return;
            }
            Logger2.info(this, "zs -- onAddFriendNotify ");
            ToastUtil.show(activity, "添加好友成功", true);
        }


        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void onReqAddBuddyByQuestionRes(int userId, boolean isOK, int result, String failMsg, String sid) {
            if (!isActivityAlive()) {
                return;
            }
            // Result 4 adds a failure toast on top of the isOK toast below, so one reply can show
            // two toasts.
            if (result == 4) {
                ToastUtil.show(activity, "验证失败", false);
            }
            Logger2.info(this, "zs -- onReqAddBuddyByQuestionRes isOK " + isOK);

            if (!isOK) {
                ToastUtil.show(activity, "回答问题不正确，添加好友失败", false);
            } else {
                ToastUtil.show(activity, "回答问题正确,等待对方确认", true);
            }
        }

        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void onAnswerByQuestionRes(int result, boolean isOK) {
            if (!isActivityAlive()) {
                return;
            }
            Logger2.info(this, "zs -- onAnswerByQuestionRes isOK " + isOK);

            if (!isOK) {
                ToastUtil.show(activity, "回答问题错误", false);
            }
        }

        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void onSearchAddBuddyByJiFenRes(int userId, boolean isOK, int score) {
            if (!isActivityAlive()) {
                return;
            }
            if (AddFriendStrategyManager.this.activity.getDialogManager() != null)
                AddFriendStrategyManager.this.activity.getDialogManager().dismissDialog();

            Logger2.info(this, "zs -- onSearchAddBuddyByJiFenRes ,isok , score= " + isOK + " score= " + score);

            // On failure the toast embeds the required score; for example, a score of 100 yields a
            // message asking for at least 100 points.
            if (!isOK) {
                ToastUtil.show(activity, "对方要求至少" + score + "积分才可加好友", false);
            }
        }


        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void onReqAddBuddyVerifyRes(int module, int uid, int visitLevel, String verifyCode, String verfyPNG, String type, int gid) {
            // Only module 202 counts as success; every other module value shows the failure toast.
            if (module == 202) {
                ToastUtil.show(activity, "成功添加好友,等待对方确认", true);
            } else {
                ToastUtil.show(activity, "添加好友失败", false);
            }
        }

    };

    /**
     * Looks up the target in the friend core and falls back to a bare ImFriendInfo carrying only
     * the id, so folderId then holds the field default. Each cause code maps to one action: a
     * toast, a direct score-verify request, or opening the validation screen with a bundle whose
     * keys match the ones FriendValidateActivity reads from its intent.
     */
    private void validateFriend(int uid, int cause, int questionId, String question, String key, String imgData) {
        Logger2.info(this, "zs-- tovalidate-----");
        if (!isActivityAlive()) {
            return;
        }

        ImFriendInfo friend = CoreManager.getCore(IImFriendCore.class).getFriendInfo((int) uid);

        if (friend == null) {
            friend = createFriendInfo(uid);
        }

        switch (cause) {
            case 301:
                ToastUtil.show(activity, "请求过快，请稍后再试", false);
                break;
            case 3:
                Logger2.info(this, "zs-- onRequestAddFriendStrategy UI_CHECKJIFEN ");
                // key and imgData fill the verify-code and input slots here, the same slots the
                // captcha dialog fills with the event's code and the typed text.
                CoreManager.getCore(IImFriendCore.class).requestAddBuddyByScoreVerify(uid, key, imgData);
                break;
            case 1:
                Bundle data1 = new Bundle();
                if (friend != null) {
                    data1.putInt("uid", (int) friend.id);
                    data1.putInt("fldId", friend.folderId);
                    data1.putString("key", key);
                    data1.putString("value", "");
                    data1.putString("image_data", imgData);
                    data1.putInt("questionId", questionId);
                    data1.putInt("gid", 0);
                    Logger2.info(this, "zs -- UI_CHECKBYBUDDY11 getActivity()=" + activity);
                    // The identity branch passes 1 here where the question branch passes 2; the
                    // question branch also adds the question text to the bundle.
                    ActivityNavigator.open(activity, 3, 1, data1);
                    Logger2.info(this, "zs -- UI_CHECKBYBUDDY22");
                } else {
                    Logger2.info(this, "ly---222222222222");
                }
                break;
            case 4:
                Logger2.info(this, "zs-- onRequestAddFriendStrategy UI_CHECKQUESTION question " + question);
                Bundle data = new Bundle();
                if (friend != null) {
                    data.putInt("uid", (int) friend.id);
                    data.putInt("fldId", friend.folderId);
                    data.putString("key", key);
                    data.putString("value", "");
                    data.putString("image_data", imgData);
                    data.putInt("questionId", questionId);
                    data.putString("question", question);
                    data.putInt("gid", 0);
                    ActivityNavigator.open(activity, 3, 2, data);
                }
                break;
            // Both codes share the refusal toast; any code not listed falls through to the
            // unknown-error toast.
            case 2:
            case 761:
                ToastUtil.show(activity, "对方拒绝添加好友", false);
                break;
            default:
                ToastUtil.show(activity, "未知错误", false);
                break;
        }
    }

    private ImFriendInfo createFriendInfo(long uid) {
        ImFriendInfo info = new ImFriendInfo();
        info.id = uid;
        return info;
    }

    /**
     * Returns false for a null activity, a finishing one, or a destroyed one; the destroyed check
     * runs only on API 17 and above, where isDestroyed exists.
     */
    private boolean isActivityAlive() {
        boolean ret = false;
        if (activity != null) {
            if (activity.isFinishing()) {
                Logger2.warn(this, "activity is finishing");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                Logger2.warn(this, "activity is isDestroyed");
            } else {
                ret = true;
            }
        }
        return ret;
    }
}
