/*
 * Drives joining, switching and rejoining an old-version room channel for an activity. The top and
 * sub channel ids live in public fields, read from intent extras. initChannel lets the subclass
 * parse its arguments, then either rejects a non-positive id or calls joinChannel, which chooses
 * between a sub-channel switch and a full join through RoomCore. Room and auth notifications
 * arrive through @NotifyObserver methods; they handle being kicked by another client, count
 * retries on channel-info errors, show failure dialogs and close the activity. The id fields are
 * shared by onNewIntent, onSaveInstanceState and every join call, so they must hold the target ids
 * before a join.
 */
package com.yy.peiwan.channel.old;

import android.content.Intent;
import android.os.Bundle;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.util.CollectionUtils;
import com.garvato.core.auth.IAuthCore;
import com.yy.core.auth.IAuthNotify;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.room.RoomCore;
import com.yy.core.utils.NumberUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.bratevik.outlet.SessEvent;

/**
 * 进入频道Activity基类
 */
public  abstract class BaseChannelOldActivity extends BaseInnerChannelActivity {

    private RoomCore roomCore;

    /**
     * Consecutive channel-info errors since the last successful info update;
     * notifyMobileChannelInfoError checks it against maxRetryCount, and updateMobileChannelInfo
     * resets it.
     */
    private int retryCount = 0;
    /**
     * With a limit of 2, the first two consecutive errors each trigger a rejoin, and the third
     * (retryCount 3) shows the load-failed dialog instead.
     */
    private final int maxRetryCount = 2;


    /**
     * joinChannel reads this field, not initChannel's parameter, so it must already hold the
     * target id when initChannel joins.
     */
    public long channelSid;
    /**
     * Sub channel id; 0 never counts as a sub-channel switch in joinChannel.
     */
    public long subChannelSid;

    /**
     * Guards the leave-and-rejoin in onResume; it is cleared in onCreate and again as soon as the
     * rejoin starts, so one request runs at most once.
     */
    private boolean needRejoin = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needRejoin = false;
        roomCore = RoomCore.getInstance();

    }


    @Override
    protected void onResume() {
        super.onResume();
        if (needRejoin) {
            needRejoin = false;
            if (getIntent() != null) {
                // channelSid is updated as soon as the top id extra is present, even when the sub
                // id extra is missing and the rejoin is skipped.
                if (getIntent().getStringExtra("channel_sid") != null) {
                    channelSid = NumberUtils.parseLong(getIntent().getStringExtra("channel_sid"));
                    if (getIntent().getStringExtra("channel_ssid") != null) {
                        subChannelSid = NumberUtils.parseLong(getIntent().getStringExtra("channel_ssid"));
                        // Leaving first makes the following join a full one, bypassing
                        // joinChannel's sub-channel switch logic.
                        RoomCore.getInstance().leaveChannel();
                        RoomCore.getInstance().joinChannel(channelSid, subChannelSid, RoomCore.VersionType.Version_Old.mType);

                        Logger.debug("rejoinChannel", "BaseGameVoiceChannelActivity -- onResume");
                    } else {
                        Logger.error(this, "onCreate saveInstanceState channelSsid is null");
                    }
                } else {
                    Logger.error(this, "onCreate saveInstanceState channelTopSid is null");
                }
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
        // Replaces the stored intent so that the getIntent calls below, and any later ones, read
        // the new extras.
        setIntent(intent);

        Logger.debug(this, "onNewIntent %s", intent);

        if (getIntent() != null) {
            if (getIntent().getStringExtra("channel_sid") != null) {
                channelSid = NumberUtils.parseLong(getIntent().getStringExtra("channel_sid"));
                if (getIntent().getStringExtra("channel_ssid") != null) {
                    subChannelSid = NumberUtils.parseLong(getIntent().getStringExtra("channel_ssid"));
                    ChannelInfo channelInfo = RoomCore.getInstance().getCurrentChannelInfo();
                    // Joins only when the requested ids differ from the current channel. For
                    // example, current 100/200 with intent 100/300 goes to joinChannel, which
                    // switches the sub channel, while 100/200 does nothing.
                    if (null == channelInfo || channelInfo.topSid != channelSid || channelInfo.subSid != subChannelSid) {
                        joinChannel(null);//若跟当前频道不一致则进行进频道流程
                    }
                } else {
                    Logger.error(this, "onCreate saveInstanceState channelSsid is null");
                }
            } else {
                Logger.error(this, "onCreate saveInstanceState channelTopSid is null");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Any throwable, including one from the superclass save, is logged instead of propagating.
        try {
            // Ids are stored as decimal strings under the same keys the intent extras use.
            outState.putString("channel_sid", channelSid + "");
            outState.putString("channel_ssid", subChannelSid + "");
            super.onSaveInstanceState(outState);
        } catch (Throwable e) {
            Logger.logThrowable(this, e);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Decides between a sub-channel switch and a full join by comparing the current RoomCore
     * channel with the channelSid and subChannelSid fields. validateCode is forwarded only when
     * non-empty, so callers pass null for a plain attempt.
     */
    public void joinChannel(String validateCode) {
        Logger.info(this, "joinChannel");
        ChannelInfo channelInfo = RoomCore.getInstance().getCurrentChannelInfo();
        boolean changeSub = false;
        // A switch needs an existing channel, a nonzero target sub id, the same top id and a
        // different sub id. For example, current 100/200 with fields 100/300 switches, while 100/0
        // or 101/300 does a full join.
        if (channelInfo != null && subChannelSid != 0 && channelInfo.topSid == channelSid && channelInfo.subSid != subChannelSid) {
            changeSub = true;
        }
        // Every join path in this method uses the old-version type.
        long versionType = RoomCore.VersionType.Version_Old.mType;


        if (changeSub) {
            Logger.info(this, "changeSubChannel topSid:%d subSid:%d", channelSid, subChannelSid);
            if (CollectionUtils.isEmpty(validateCode))
                RoomCore.getInstance().changeSubChannel(channelSid, subChannelSid, false, versionType);
            else
                RoomCore.getInstance().changeSubChannel(channelSid, subChannelSid, true, validateCode, versionType);
        } else {

            Logger.info(this, "joinChannel topSid:%d subSid:%d", channelSid, subChannelSid);
            if (CollectionUtils.isEmpty(validateCode))
                RoomCore.getInstance().joinChannel(channelSid, subChannelSid, versionType);
            else
                RoomCore.getInstance().joinChannel(channelSid, subChannelSid, validateCode, versionType);
            Logger.debug("rejoinChannel", "BaseGameVoiceChannelActivity -- joinChannel");
        }


    }

    /**
     * The validity check uses the channelSid parameter, while joinChannel reads the fields;
     * nothing in this method links the two.
     */
    protected void initChannel(Bundle savedInstanceState, long channelSid, long subSid) {
        onChannelArgsParsed(savedInstanceState, channelSid, subSid);
        // For a zero or negative id, any open dialog is dismissed and a channel-not-found notice
        // is shown; its confirm closes the activity, and no join is tried.
        if (channelSid <= 0) {
            getPicCodeDialog().dismissDialog();
            getPicCodeDialog().showOkDialog("该频道不存在", false, false, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });

        } else {
            joinChannel(null);
        }

    }

    @NotifyObserver(value = IRoomClient.class)
    public void onMultiKickNotify(String jumpUrl) {
        getPicCodeDialog().showOkDialog(getString(R.string.str_kicked_by_other_client), false, false, new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                if (isActivityAlive())
                    finish();
            }
        });
    }


    @NotifyObserver(value = IAuthNotify.class)
    public void onLoginStateChange(IAuthCore.LoginState loginState) {
        if (loginState == IAuthCore.LoginState.NotLogin) {

        }
    }

    @NotifyObserver(value = IAuthNotify.class)
    public void onLogout() {
        // Any logout closes the channel screen.
        finish();
    }

    @NotifyObserver(value = IRoomClient.class)
    public void onKickMulti(SessEvent.ETSessMultiKick et) {
        getPicCodeDialog().showOkCancelDialog(getString(R.string.str_kick_other_client), false, new ConfirmDialog.ChoiceCallback() {
            @Override
            public void onCancel() {
                if (isActivityAlive())
                    finish();
            }

            @Override
            public void onOk() {
                ChannelInfo channelInfo = RoomCore.getInstance().getCurrentChannelInfo();
                // With no current channel info, pressing OK does nothing.
                if (channelInfo != null) {
                    long sid = channelInfo.topSid;
                    long subsid = channelInfo.subSid;
                    Logger.debug(this, "alice -- onKickMulti sid = " + channelInfo.topSid + " ;subsid = " + channelInfo.subSid + " ;et.sid = " + et.mSid);
                    // When the current top id is 0, the event's sid is used with sub id 0; for
                    // example, et.mSid 555 gives joinChannelByKickMulti(555, 0, et).
                    if (channelInfo.topSid == 0) {
                        sid = et.mSid;
                        subsid = 0;
                    }
                    RoomCore.getInstance().joinChannelByKickMulti(sid, subsid, et);
                }
            }
        });
    }

    @NotifyObserver(value = IRoomClient.class)
    public void updateMobileChannelInfo(MobileChannelInfo info) {
        ChannelState state = RoomCore.getInstance().getCurrentChannelState();
        if (info != null && state == ChannelState.In_Channel) {
            removeStatusFragment();
        }
        retryCount = 0;
    }

    @NotifyObserver(value = IRoomClient.class)
    public void notifyMobileChannelInfoFail(boolean hasNoChannel) {
        removeStatusFragment();
        if (hasNoChannel) {
            getPicCodeDialog().showOkDialog(getString(R.string.has_no_channel), false, false, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        } else {
            ToastUtils.showRes(R.string.get_channel_failed);
            finish();
        }

    }

    @NotifyObserver(value = IRoomClient.class)
    public void notifyMobileChannelInfoError() {
        removeStatusFragment();
        retryCount++;
        if (retryCount > maxRetryCount) {
            showLoadFailedDialog();
        } else {
            rejoinChannel();
        }
    }

    private void rejoinChannel() {
        // Retries are always made without a validation code.
        String validateCode = null;
        joinChannel(validateCode);
    }


    /**
     * Reload calls rejoinChannel without resetting retryCount, so one more error shows this dialog
     * again straight away; exit leaves the channel before closing.
     */
    protected void showLoadFailedDialog() {
        getPicCodeDialog().showCustomOkCancelDialog(getString(R.string.load_channel_failed), getString(R.string.reload_data), getString(R.string.exit_channel), false, new ConfirmDialog.ChoiceCallback() {
            @Override
            public void onCancel() {
                RoomCore.getInstance().leaveChannel();
                finish();
            }

            @Override
            public void onOk() {
                rejoinChannel();
            }
        });
    }

    @NotifyObserver(value = IRoomClient.class)
    public void updateMobileChannelInfoFail() {
        removeStatusFragment();
        showToastMessage("获取手游语音频道信息失败");
    }

    @NotifyObserver(value = IRoomClient.class)
    public void updateMobileChannelInfoError() {
        removeStatusFragment();
        showToastMessage("获取手游语音频道信息错误");
    }

    @Override
    protected void onChannelJoined() {
        super.onChannelJoined();
        getPicCodeDialog().dismissDialog();
    }

    /**
     * Maps a chat result code to its tip text: 0 to 7 and 9 to 19 each get their own string, 8 and
     * 20 return an empty string, and any other value gets the unknown tip.
     */
    public String getChatTipText(int event) {
        String tip = "";
        switch (event) {
            case 0:
                tip = getString(R.string.str_chat_pass_tip);
                break;
            case 1:
                tip = getString(R.string.str_chat_global_black_list_tip);
                break;
            case 2:
                tip = getString(R.string.str_chat_tid_not_found_tip);
                break;
            case 3:
                tip = getString(R.string.str_chat_sid_not_found_tip);
                break;
            case 4:
                tip = getString(R.string.str_chat_user_not_exist_tip);
                break;
            case 5:
                tip = getString(R.string.str_chat_chan_disable_text_tip);
                break;
            case 6:
                tip = getString(R.string.str_chat_usr_disable_text_tip);
                break;
            case 7:
                tip = getString(R.string.str_chat_visitor_disalbe_text_tip);
                break;
            case 8:
            case 20:
                break;
            case 9:
                tip = getString(R.string.str_chat_interval_time_limit_tip);
                break;
            case 10:
                tip = getString(R.string.str_chat_bind_phone_limit_tip);
                break;
            case 11:
                tip = getString(R.string.str_chat_text_counter_limited_tip);
                break;
            case 12:
                tip = getString(R.string.str_chat_filter_limited_tip);
                break;
            case 13:
                tip = getString(R.string.str_chat_chan_timeout_tip);
                break;
            case 14:
                tip = getString(R.string.str_chat_role_timeout_tip);
                break;
            case 15:
                tip = getString(R.string.str_chat_online_timeout_tip);
                break;
            case 16:
                tip = getString(R.string.str_chat_disable_timeout_tip);
                break;
            case 17:
                tip = getString(R.string.str_chat_anonymous_uid_tip);
                break;
            case 18:
                tip = getString(R.string.str_chat_req_limited_tip);
                break;
            case 19:
                tip = getString(R.string.str_chat_text_max_long_limited_tip);
                break;
            default:
                tip = getString(R.string.str_chat_unknown_tip);
                break;
        }

        return tip;
    }

    /**
     * Called by initChannel before the id check and the join, with the saved state and the ids it
     * was given.
     */
    protected abstract void onChannelArgsParsed(Bundle savedInstanceState, long channelSid, long subSid);
}
