/*
 * Shows message notification settings, which are kept in three places. Voice and vibrate switches
 * are stored locally as "true"/"false" strings in a DiskCache and default to on. The chat push
 * switch is mirrored in a preference and sent to the server through MineMessageCore, whose replies
 * arrive at the @NotifyObserver methods. The chat message notice and show content switches are
 * read from and written to MineMessageCore's user message settings. Each toggle sends a request
 * tagged with a time-based task id, and the update reply is matched by that id to either keep the
 * new state or restore the stored one.
 */
package com.yy.peiwan.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.yy.mobile.http.CacheDirUtil;
import com.yy.mobile.cache.DiskCache;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.common.util.CollectionUtils;
import com.yy.common.util.pref.PreferenceUtil;
import com.yy.core.auth.AuthManager;
import com.garvato.core.im.IMineMessageClient;
import com.yy.core.im.core.MineMessageCore;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.mobile.ui.widget.switchbutton.Switch;

import java.io.File;
import java.util.Map;

/**
 * 消息设置界面
 */
public class MsgNoticeActivity extends BaseActivity {

    private static final String TAG = MsgNoticeActivity.class.getSimpleName();
    /**
     * Opened in onCreate before the switches are set up; the voice and vibrate listeners still
     * check it for null.
     */
    private DiskCache noticeCache;

    private SimpleTitleBar titleBar;
    private Switch voiceSwitch;
    private Switch vibrateSwitch;

    private Switch chatMsgNoticeSwitch;
    private Switch noticeShowContentSwitch;

    private Switch chatPushSwitch;

    /**
     * Task ids of the latest request from each switch, compared with the taskId of update replies.
     * Each stays 0 until its switch is toggled.
     */
    private Long chatMsgNoticeTaskId = 0L;
    private Long noticeShowContentTaskId = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_notice);
        noticeCache = DiskCache.open(CacheDirUtil.getCacheDir(getContext(), "peiwan" + File.separator + "notice_settings"), 1000L);
        initTitleBar();
        initSwitches();

        initMsgNoticeSwitches();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar)findViewById(R.id.title_bar);
        titleBar.setTitlte("消息设置");
        titleBar.setLeftButton(R.drawable.ico_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initSwitches() {
        //声音
        String voiceSwitchCache = null;

        //震动
        String vibrateSwitchCache = null;

        try {
            // A read failure is logged and leaves any value not yet read as null, which the
            // setChecked calls below treat as on.
            voiceSwitchCache = noticeCache.get("voice_switch");
            vibrateSwitchCache = noticeCache.get("vibrate_switch");
        } catch (Exception e) {
            Logger.info(this, e.toString());
        }


        voiceSwitch = (Switch) findViewById(R.id.voice_switch);
        // A missing or empty value means on. Otherwise parseBoolean decides, so any text other
        // than "true" (in any case) means off.
        voiceSwitch.setChecked(CollectionUtils.isEmpty(voiceSwitchCache) ? true : Boolean.parseBoolean(voiceSwitchCache));
        voiceSwitch.setOnCheckedChangeListener(voiceSwitchListener);

        vibrateSwitch = (Switch) findViewById(R.id.vibrate_switch);
        vibrateSwitch.setChecked(CollectionUtils.isEmpty(vibrateSwitchCache) ? true : Boolean.parseBoolean(vibrateSwitchCache));
        vibrateSwitch.setOnCheckedChangeListener(vibrateSwitchListener);

        chatPushSwitch = (Switch) findViewById(R.id.switch_chat_push);
        // The preference gives the initial state, or on if it was never set. The query below asks
        // the server, and onGetChatPushStateRes may then overwrite both.
        boolean isChatPushOn = PreferenceUtil.getInstance().getBoolean("chat_push_switch", true);
        chatPushSwitch.setChecked(isChatPushOn);
        chatPushSwitch.setOnCheckedChangeListener(chatPushListener);
        MineMessageCore.getInstance().queryChatPushState();
    }

    private void initMsgNoticeSwitches() {
        chatMsgNoticeSwitch = (Switch)findViewById(R.id.switch_chat_msg_notice);
        chatMsgNoticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Adding 1 here and 2 for the other switch keeps the ids apart when both are
                // toggled in the same millisecond T, giving T+1 and T+2. Only the low 32 bits are
                // used, through intValue, both when sending and when matching the reply.
                chatMsgNoticeTaskId = System.currentTimeMillis()+1;
                Logger.info(TAG, "[onCheckedChanged] mChatMsgNoticeBtn isChecked="+isChecked+", taskId="+chatMsgNoticeTaskId.intValue());
                if(isChecked) {
                    MineMessageCore.getInstance().setUserMsgSetting(chatMsgNoticeTaskId.intValue(), "CHAT_MSG_NOTICE_SETTING_SWITCH", true);
                } else {
                    MineMessageCore.getInstance().setUserMsgSetting(chatMsgNoticeTaskId.intValue(), "CHAT_MSG_NOTICE_SETTING_SWITCH", false);
                }
            }
        });

        noticeShowContentSwitch = (Switch)findViewById(R.id.switch_notice_show_content);
        noticeShowContentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                noticeShowContentTaskId = System.currentTimeMillis()+2;
                Logger.info(TAG, "[onCheckedChanged] mNoticeShowContentBtn isChecked="+isChecked+", taskId="+noticeShowContentTaskId.intValue());
                if(isChecked) {
                    MineMessageCore.getInstance().setUserMsgSetting(noticeShowContentTaskId.intValue(), "NOTICE_SHOW_CONTENT_SETTING_SWITCH", true);
                } else {
                    MineMessageCore.getInstance().setUserMsgSetting(noticeShowContentTaskId.intValue(), "NOTICE_SHOW_CONTENT_SETTING_SWITCH", false);
                }
            }
        });
        // The listeners are attached above. So if the stored value differs from the switch's
        // current state, setChecked runs the listener and sends that value as an update request.
        chatMsgNoticeSwitch.setChecked(MineMessageCore.getInstance().getUserMsgSetting("CHAT_MSG_NOTICE_SETTING_SWITCH"));
        noticeShowContentSwitch.setChecked(MineMessageCore.getInstance().getUserMsgSetting("NOTICE_SHOW_CONTENT_SETTING_SWITCH"));

    }

    @NotifyObserver(IMineMessageClient.class)
    public void onRequestUserMsgSettingState(int taskId, long uid, int resCode, Map<String, Boolean> mapMsgSettings) {
        // taskId is only logged; replies are not matched to a request here.
        Logger.info(this, "[onRequestUserMsgSettingState] taskId="+taskId+", uid="+uid+", resCode="+resCode+", msgSettings="+mapMsgSettings);
        // Only a successful reply for the signed-in user updates the switches. A key missing from
        // the map leaves its switch as it is.
        if(resCode == 0 && uid == AuthManager.getInstance().getUserId()) {
            Boolean chatMsgNoticeState = mapMsgSettings.get("CHAT_MSG_NOTICE_SETTING_SWITCH");
            if (chatMsgNoticeState != null) {
                chatMsgNoticeSwitch.setChecked(chatMsgNoticeState);
            }
            Boolean noticeShowContentState = mapMsgSettings.get("NOTICE_SHOW_CONTENT_SETTING_SWITCH");
            if (noticeShowContentState != null) {
                noticeShowContentSwitch.setChecked(noticeShowContentState);
            }
        }
    }

    @NotifyObserver(IMineMessageClient.class)
    public void onUpdateUserMsgSettingState(int taskId, long uid, int resCode) {
        Logger.info(this, "[onUpdateUserMsgSettingState] taskId="+taskId+", uid="+uid+", resCode="+resCode);
        // Replies for another uid, or with a task id that is not the latest for either switch, are
        // ignored.
        if(uid == AuthManager.getInstance().getUserId()) {
            if(resCode == 0) {  //设置成功
                // On success the switch's current state, which is the value that was sent under
                // this id, becomes the stored setting.
                if (taskId == chatMsgNoticeTaskId.intValue()) {
                    MineMessageCore.getInstance().putUserMsgSetting("CHAT_MSG_NOTICE_SETTING_SWITCH", chatMsgNoticeSwitch.isChecked());
                } else if (taskId == noticeShowContentTaskId.intValue()) {
                    MineMessageCore.getInstance().putUserMsgSetting("NOTICE_SHOW_CONTENT_SETTING_SWITCH", noticeShowContentSwitch.isChecked());
                }
            } else {
                // On failure the switch goes back to the stored setting. When this changes the
                // state, setChecked runs the listener again, which sends the restored value under
                // a new task id.
                if(taskId == chatMsgNoticeTaskId.intValue()) { //还原
                    chatMsgNoticeSwitch.setChecked(MineMessageCore.getInstance().getUserMsgSetting("CHAT_MSG_NOTICE_SETTING_SWITCH"));
                } else if(taskId == noticeShowContentTaskId.intValue()) {
                    noticeShowContentSwitch.setChecked(MineMessageCore.getInstance().getUserMsgSetting("NOTICE_SHOW_CONTENT_SETTING_SWITCH"));
                }
            }
        }
    }

    @NotifyObserver(IMineMessageClient.class)
    public void onSetChatPushStateRes(int res) {
        if(res==0) {
            showToastMessage("设置成功");
        } else {
            showToastMessage("设置失败");
        }
    }

    @NotifyObserver(IMineMessageClient.class)
    public void onGetChatPushStateRes(int res, int pushState) {
        if(res == 0) {
            if(chatPushSwitch != null) {
                // pushState 0 means push is on and any other value means off.
                if(pushState == 0) {
                    // If this changes the switch, chatPushListener also runs, which writes the
                    // same preference and sends the state back through setChatPushState.
                    chatPushSwitch.setChecked(true);
                    PreferenceUtil.getInstance().putBoolean("chat_push_switch", true);
                } else {
                    chatPushSwitch.setChecked(false);
                    PreferenceUtil.getInstance().putBoolean("chat_push_switch", false);
                }

            }
        }
    }

    private CompoundButton.OnCheckedChangeListener voiceSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(noticeCache != null) {
                // The value is stored as "true" or "false", the form initSwitches parses back.
                noticeCache.remove("voice_switch");
                noticeCache.put("voice_switch", String.valueOf(isChecked));
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener chatPushListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PreferenceUtil.getInstance().putBoolean("chat_push_switch", isChecked);
            // Checked sends 0 and unchecked sends 1, the same encoding onGetChatPushStateRes
            // reads.
            int onvalue = 0; //默认会收到推送
            if (isChecked) {
                onvalue = 0;
            } else {
                onvalue = 1;
            }
            MineMessageCore.getInstance().setChatPushState(onvalue);
        }
    };

    private CompoundButton.OnCheckedChangeListener vibrateSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(noticeCache != null) {
                noticeCache.remove("vibrate_switch");
                noticeCache.put("vibrate_switch", String.valueOf(isChecked));
            }
        }
    };
}
