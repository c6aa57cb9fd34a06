/*
 * Hosts a game-voice channel page: it reads the top and sub channel ids from saved state or the
 * launching intent, has the subclass build its view, and then joins or switches channel through
 * the game-voice core. After that it is mainly driven by core events delivered to its @CoreEvent
 * methods, such as channel info results, multi-client kicks, join errors and chat-send feedback.
 * Each of these hides the status indicator, shows a dialog or toast, retries the join, or finishes
 * the page. topSid and subSid are shared by every join path and are refreshed from the newest
 * intent in onNewIntent and, on a pending rejoin, in onResume.
 */
package com.yy.peiwan.ui.gamevoice;

import android.content.Intent;
import android.os.Bundle;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.IGameVoiceCore;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.bratevik.outlet.SessEvent;

public abstract class BaseGameVoiceChannelActivity extends BaseInnerChannelActivity {
    /**
     * Set near the end of onCreate; chatSendMessageFeedbackTips reads channel info through it.
     */
    private IGameVoiceCore gameVoiceCore;

    /**
     * Counts channel-info errors in a row. notifyMobileChannelInfoError increments it and
     * updateMobileChannelInfo resets it to 0.
     */
    private int failCount = 0;
    /**
     * With 2, the first and second errors retry silently and the third shows the load-failed
     * dialog.
     */
    private final int maxRetryCount = 2;
    public long topSid;
    public long subSid;
    /**
     * One-shot flag checked in onResume. It is cleared before use, so each setting triggers a
     * single leave-and-rejoin.
     */
    private boolean needRejoin = false;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needRejoin = false;
        // Saved state takes priority over the intent, so a recreated activity rejoins the channel
        // it last stored in onSaveInstanceState, not the one it was first launched with.
        if (savedInstanceState != null) {
            if (savedInstanceState.getString("gamevoice_channel_sid") == null) {
                Logger2.info(this, "onCreate saveInstanceState channelTopSid is null");
                // Returning early here also skips fetching the core and the reach-page
                // notification below.
                return;
            }
            topSid = StringUtils.safeParseLong(savedInstanceState.getString("gamevoice_channel_sid"));
            if (savedInstanceState.getString("gamevoice_channel_ssid") == null) {
                Logger2.info(this, "onCreate saveInstanceState channelSsid is null");
                return;
            }
            subSid = StringUtils.safeParseLong(savedInstanceState.getString("gamevoice_channel_ssid"));
            // Both ids are read before this call because it passes them to initChannelView and
            // then joins with them.
            checkChannelAndJoin(savedInstanceState, topSid, subSid);
        } else if (getIntent() != null) {
            if (getIntent().getStringExtra("gamevoice_channel_sid") == null) {
                Logger2.info(this, "onCreate saveInstanceState channelTopSid is null");
                return;
            }
            topSid = StringUtils.safeParseLong(getIntent().getStringExtra("gamevoice_channel_sid"));
            if (getIntent().getStringExtra("gamevoice_channel_ssid") == null) {
                Logger2.info(this, "onCreate saveInstanceState channelSsid is null");
                return;
            }
            subSid = StringUtils.safeParseLong(getIntent().getStringExtra("gamevoice_channel_ssid"));
            // The intent's extras become the bundle handed to initChannelView on a fresh launch.
            checkChannelAndJoin(getIntent().getExtras(), topSid, subSid);
        }
        gameVoiceCore = CoreManager.getGameVoiceCore();
        // Paired with notifyLeaveChannelPage in onDestroy, so listeners see true while the page
        // exists and false once it is destroyed.
        notifyReachChannelPage();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onResume() {
        super.onResume();
        if (needRejoin) {
            // Cleared first so a later resume does not rejoin again.
            needRejoin = false;
            if (getIntent() != null) {
                if (getIntent().getStringExtra("gamevoice_channel_sid") == null) {
                    Logger2.info(this, "onCreate saveInstanceState channelTopSid is null");
                    return;
                }
                topSid = StringUtils.safeParseLong(getIntent().getStringExtra("gamevoice_channel_sid"));
                if (getIntent().getStringExtra("gamevoice_channel_ssid") == null) {
                    Logger2.info(this, "onCreate saveInstanceState channelSsid is null");
                    return;
                }
                subSid = StringUtils.safeParseLong(getIntent().getStringExtra("gamevoice_channel_ssid"));
                // Leaving before joining forces a fresh join, even when the ids match the current
                // channel.
                CoreManager.getGameVoiceCore().leaveChannel();
                CoreManager.getGameVoiceCore().joinChannel(topSid, subSid);
                Logger2.debug("rejoinChannel","BaseGameVoiceChannelActivity -- onResume");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the new intent the source for getIntent here and in any later onResume
        // rejoin.
        setIntent(intent);
        Logger2.debug(this, "onNewIntent %s", intent);
        if (getIntent() != null) {
            if (getIntent().getStringExtra("gamevoice_channel_sid") == null) {
                Logger2.info(this, "onCreate saveInstanceState channelTopSid is null");
                return;
            }
            topSid = StringUtils.safeParseLong(getIntent().getStringExtra("gamevoice_channel_sid"));
            if (getIntent().getStringExtra("gamevoice_channel_ssid") == null) {
                Logger2.info(this, "onCreate saveInstanceState channelSsid is null");
                return;
            }
            subSid = StringUtils.safeParseLong(getIntent().getStringExtra("gamevoice_channel_ssid"));

            ChannelInfo currentChannelInfo = CoreManager.getGameVoiceCore().getCurrentChannelInfo();
            // A join happens only when not already in this exact top and sub pair. For example, if
            // the current channel is (100, 5) and the intent asks for (100, 5), nothing is done.
            if (currentChannelInfo == null || currentChannelInfo.topSid != topSid || currentChannelInfo.subSid != subSid) {
                joinOrChangeChannel();
            }
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // Ids are stored as strings because onCreate restores them with getString and
            // safeParseLong.
            outState.putString("gamevoice_channel_sid", String.valueOf(topSid));
            outState.putString("gamevoice_channel_ssid", String.valueOf(subSid));
            super.onSaveInstanceState(outState);
        } catch (Throwable throwable) {
            Logger2.exception(this, throwable);
        }
    }

    /**
     * Called from checkChannelAndJoin before any join attempt, with either the saved-state bundle
     * or the intent extras.
     */
    protected abstract void initChannelView(Bundle savedInstanceState, long topSid, long subSid);

    @Override
    public void onDestroy() {
        super.onDestroy();
        notifyLeaveChannelPage();
    }

    @Override
    protected boolean shouldStartLoginActivity() {
        return false;
    }

    private void joinOrChangeChannel() {
        Logger2.error(this, "joinChannel");
        ChannelInfo currentChannelInfo = CoreManager.getGameVoiceCore().getCurrentChannelInfo();
        // A sub-channel switch is used only inside the same top channel with a nonzero target sub
        // id. Current (100, 5) to target (100, 7) switches; target (100, 0) or (200, 7) goes
        // through joinChannel instead.
        boolean changeSubChannel = (currentChannelInfo != null && subSid != 0)
                            && (currentChannelInfo.topSid == topSid)
                            && currentChannelInfo.subSid != subSid;
        if (changeSubChannel) {
            Logger2.error(this, "changeSubChannel topSid:%d subSid:%d", topSid, subSid);
            CoreManager.getGameVoiceCore().changeSubChannel(topSid, subSid, false);
        } else {
            Logger2.error(this, "joinChannel topSid:%d subSid:%d", topSid, subSid);
            CoreManager.getGameVoiceCore().joinChannel(topSid, subSid);
            Logger2.debug("rejoinChannel","BaseGameVoiceChannelActivity -- joinChannel");
        }
    }

    private void checkChannelAndJoin(Bundle savedInstanceState, long topSid, long subSid) {
        // The view is built before the id check, so the not-found dialog appears over the inflated
        // page.
        initChannelView(savedInstanceState, topSid, subSid);
        // A top id of 0 or below is treated as a missing channel. Any open dialog is replaced by
        // an OK dialog whose confirm finishes the page.
        if (topSid <= 0) {
            getDialogManager().dismissDialog();
            getDialogManager().showOkDialog("该频道不存在", false, false,
                    new DialogManager.ConfirmCallback2() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
            return;
        }
        joinOrChangeChannel();
    }

    private void notifyReachChannelPage() {
        // Broadcasts to every registered IGameVoiceClient through the core's notifyClients, using
        // the method name and a boolean argument.
        CoreManager.notifyClients(IGameVoiceClient.class, "onReachChannelInnerPage", true);
    }

    private void notifyLeaveChannelPage() {
        CoreManager.notifyClients(IGameVoiceClient.class, "onReachChannelInnerPage", false);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onMultiKickNotify(String msg) {
        getDialogManager().showOkDialog(getString(R.string.str_kicked_by_other_client), false, false,
                new DialogManager.ConfirmCallback2() {
                    @Override
                    public void onConfirm() {
                        // The dialog may be confirmed after the activity is gone, so finish is
                        // called only while it is still alive.
                        if (isAlive()) {
                            finish();
                        }
                    }
                });
    }

    @Override
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginStateChange(IAuthCore.LoginState state) {
        if (state == IAuthCore.LoginState.NotLogin) {
        }
    }

    @Override
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        finish();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onKickMulti(SessEvent.ETSessMultiKick event) {
        // Cancel leaves the page. Confirm rejoins the current channel by calling
        // joinChannelByKickMulti with the kick event.
        getDialogManager().showOkCancelDialog(getString(R.string.str_kick_other_client), false, new DialogManager.ConfirmCallback() {
            @Override
            public void onCancel() {
                if (isAlive()) {
                    finish();
                }
            }

            @Override
            public void onConfirm() {
                ChannelInfo currentChannelInfo = CoreManager.getGameVoiceCore().getCurrentChannelInfo();
                if (currentChannelInfo != null) {
                    long sid = currentChannelInfo.topSid;
                    long ssid = currentChannelInfo.subSid;
                    Logger2.debug(this, "zorven -- onKickMulti sid = " + currentChannelInfo.topSid + " ;subsid = " + currentChannelInfo.subSid + " ;et.sid = " + event.mSid);
                    // When the current channel has no top id, the rejoin falls back to the event's
                    // sid with sub id 0.
                    if (currentChannelInfo.topSid == 0) {
                        sid = event.mSid;
                        ssid = 0;
                    }
                    CoreManager.getGameVoiceCore().joinChannelByKickMulti(sid, ssid, event);
                }
            }
        });
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateMobileChannelInfo(MobileChannelInfo info) {
        // The status indicator is hidden only when info arrived while already in the channel. The
        // retry counter is reset in every case, giving the next error sequence a full retry
        // budget.
        ChannelState currentChannelState = CoreManager.getGameVoiceCore().getCurrentChannelState();
        if (info != null && currentChannelState == ChannelState.In_Channel) {
            hideStatus();
        }
        failCount = 0;
    }


    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void yourMicrophoneBeClosed(String channelMessage) {
        // Toasts only while resumed, so a message that arrives in the background is dropped.
        if (!isResumed()) {
            return;
        }
        toast(channelMessage);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyMobileChannelInfoFail(final boolean noChannel) {
        hideStatus();
        // When the channel does not exist, the page stays until the dialog is confirmed. For other
        // failures it shows a toast and finishes at once.
        if (noChannel) {
            getDialogManager().showOkDialog(getString(R.string.has_no_channel), false, false, new DialogManager.ConfirmCallback2() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        } else {
            toast(R.string.get_channel_failed);
            finish();
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyMobileChannelInfoError() {
        hideStatus();
        failCount++;
        // The dialog's reload button retries without resetting failCount. Unless an info update
        // arrives in between, the next error shows the dialog again.
        if (failCount > maxRetryCount) {
            showLoadChannelFailedDialog();
        } else {
            rejoinChannel();
        }
    }

    private void rejoinChannel() {
        joinOrChangeChannel();
    }

    /**
     * 显示加载频道错误信息提示框
     */
    protected void showLoadChannelFailedDialog() {
        // Confirm retries the join. Cancel leaves the channel before finishing, so the core does
        // not stay connected after the page closes.
        getDialogManager().showCustomOkCancelDialog(getString(R.string.load_channel_failed), getString(R.string.reload_data),
                getString(R.string.exit_channel), false, new DialogManager.ConfirmCallback() {

                    @Override
                    public void onCancel() {
                        CoreManager.getGameVoiceCore().leaveChannel();
                        finish();
                    }

                    @Override
                    public void onConfirm() {
                        rejoinChannel();
                    }
                });
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateMobileChannelInfoFail() {
        hideStatus();
        toast("获取手游语音频道信息失败");
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateMobileChannelInfoError() {
        hideStatus();
        toast("获取手游语音频道信息错误");
    }

    @Override
    protected void onJoinSucceeded() {
        super.onJoinSucceeded();
        // Dismisses whatever dialog the manager is currently showing once a join succeeds.
        getDialogManager().dismissDialog();
    }

    @Override
    protected void showJoinError(CoreError error) {
        if (isActive()) {
            // Error code 6 is handled by asking for a password. Every other code falls back to the
            // base error dialog.
            if (error.code == 6) {
                showPasswordDialog();
            } else {
                super.showJoinError(error);
            }
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void OnReqDelSubChannel(long result, long sid, long ssid) {
        if (!isResumed()) {
            return;
        }
        ChannelInfo info = CoreManager.getGameVoiceCore().getCurrentChannelInfo();
        // The sid argument is compared with both the current sub id and the parent sid; the toast
        // fires on either match.
        if (info != null && (sid == info.subSid || sid == info.parentSid)) {
            toast(R.string.str_channel_kickoff_admin_back_top);
        }
    }

    private void showPasswordDialog() {
        getDialogManager().showPasswordDialog(new DialogManager.PasswordCallback() {
            @Override
            public void onConfirm(String key) {
                // Retries the same top and sub pair with the entered key. Cancelling closes the
                // page instead.
                CoreManager.getGameVoiceCore().joinChannel(topSid, subSid, key);
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }


    /**
     * Maps a chat-send result code to a display string. Unknown codes get the generic tip, and an
     * empty string is never returned for a listed code.
     */
    public String chatSendMessageFeedbackTips(int code) {
        String tips = "";
        switch (code) {
            case 0:    //喊话成功
                tips = getString(R.string.str_chat_pass_tip);
                break;
            case 1:    //发送端被拉入全局黑名单
                tips = getString(R.string.str_chat_global_black_list_tip);
                break;
            case 2:
                tips = getString(R.string.str_chat_tid_not_found_tip);
                break;
            case 3:    //频道不存在or子频道不存在
                tips = getString(R.string.str_chat_sid_not_found_tip);
                break;
            case 4:    //用户不存在
                tips = getString(R.string.str_chat_user_not_exist_tip);
                break;
            case 5:    //频道禁言
                tips = getString(R.string.str_chat_chan_disable_text_tip);
                break;
            case 6:    //用户禁言
                tips = getString(R.string.str_chat_usr_disable_text_tip);
                break;
            case 7:    //游客禁言
                tips = getString(R.string.str_chat_visitor_disalbe_text_tip);
                break;
            case 8:    //发送端在频道的时长没达设定值
                // The ×60 turns typingWaitfor into seconds, matching joinTime, which is the
                // current time in seconds.
                long time = gameVoiceCore.getCurrentMobileChannelInfo().typingWaitfor * 60;
                long joinTime = TimeUtils.Converter.toSeconds(System.currentTimeMillis());
                // Worked example: typingWaitfor 2 gives 120 s. Having entered 50 s ago leaves 70
                // s, and having entered 100 s ago leaves 20 s.
                long remainTime = time - (joinTime - gameVoiceCore.getCurrentMobileChannelInfo().enterChannelTime);
                // An enter time of 0 or no time left uses the tip without a number.
                if (gameVoiceCore.getCurrentMobileChannelInfo().enterChannelTime == 0 || remainTime <= 0) {
                    tips = getString(R.string.str_chat_access_time_limit_notime_tip);
                } else {
                    if (remainTime < 60) {
                        tips = getString(R.string.str_chat_access_time_limit_second_tip, remainTime);
                    } else {
                        // Rounds up to whole minutes. For example, 70 s becomes 70/60 = 1, plus 1
                        // because 10 s remain, giving 2.
                        remainTime = remainTime / 60 + ((remainTime % 60 > 0) ? 1 : 0);
                        tips = getString(R.string.str_chat_access_time_limit_tip, remainTime);
                    }
                }
                break;
            case 9:    //发送间隔低于频道设定值
                tips = getString(R.string.str_chat_interval_time_limit_tip);
                break;
            case 10:    //未绑定手机限制
                tips = getString(R.string.str_chat_bind_phone_limit_tip);
                break;
            case 11:    //发言频繁
                tips = getString(R.string.str_chat_text_counter_limited_tip);
                break;
            case 12:    //过滤信息过多
                tips = getString(R.string.str_chat_filter_limited_tip);
                break;
            case 13:    //频道禁言
                tips = getString(R.string.str_chat_chan_timeout_tip);
                break;
            case 14:    //通行证权限过低
                tips = getString(R.string.str_chat_role_timeout_tip);
                break;
            case 15:    //在线时长过低
                tips = getString(R.string.str_chat_online_timeout_tip);
                break;
            case 16:    //账号禁言
                tips = getString(R.string.str_chat_disable_timeout_tip);
                break;
            case 17:    //匿名用户
                tips = getString(R.string.str_chat_anonymous_uid_tip);
                break;
            case 18:    //IP/UID请求次数超过上限
                tips = getString(R.string.str_chat_req_limited_tip);
                break;
            case 19:    //文本长度过长
                tips = getString(R.string.str_chat_text_max_long_limited_tip);
                break;
            case 20:    //文本字符过长
                // This tip is formatted with guestMaxLength from the current channel info.
                tips = getString(R.string.str_chat_text_length_limited_tip, gameVoiceCore.getCurrentChannelInfo().guestMaxLength);
                break;
            default:
                tips = getString(R.string.str_chat_unknown_tip);
                break;
        }
        return tips;
    }

}
