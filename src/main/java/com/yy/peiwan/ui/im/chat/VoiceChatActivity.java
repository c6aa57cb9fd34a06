/*
 * Adds a text/voice input bar, emoticon and extra panels, and voice recording to a chat screen.
 * initViews connects the input bar to two handlers. One sends text when the network is up and
 * switches between the on-screen keyboard and the panels. The other starts and stops recording,
 * with a one-second timer that counts down from 25 seconds and cancels the recording at 30. A
 * press that comes within debounceIntervalMillis of the last action is ignored through
 * isListAtTop, which shares lastActionTime with onRecordEnd. Subclasses supply showSendControls.
 */
package com.yy.peiwan.ui.im.chat;

import android.os.Handler;
import android.text.Editable;
import android.view.View;

import com.yy.mobile.ui.widget.ToastUtil;
import com.yy.mobile.ui.widget.emoticons.EmoticonsView;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.NetworkUtils2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.utils.PermissionUtils;
import com.yy.peiwan.ui.widget.ImTouchVoiceButton;
import com.yy.peiwan.ui.widget.chat.ChatEventHandler;
import com.yy.peiwan.ui.widget.chat.ChatSendMsgBar;
import com.garvato.core.im.ImMsgInfo;

public abstract class VoiceChatActivity<T extends ImMsgInfo> extends ChatActivity<T> {

    //自定义控件
    private ChatSendMsgBar sendMsgBar;
    /**
     * Called only when showNoLoginIfNeeded returns false and checkNetToast returns true.
     */
    protected abstract void showSendControls();

    //表情
    private View emoticonLayout;
    private View moreLayout;
    private View panelLayout;

    @Override
    protected void initViews() {
        super.initViews();
        emoticonLayout = findViewById(R.id.emoticon_layout);
        moreLayout = findViewById(R.id.more_layout);
        panelLayout = findViewById(R.id.panelLayout);
        sendMsgBar = (ChatSendMsgBar) findViewById(R.id.chat_input);
        sendMsgBar.setVoiceListener(voiceButtonListener);
        sendMsgBar.setEventHandler(inputEventHandler);
        sendMsgBar.setFeatures(richTextFeatures);
        sendMsgBar.setLengthLimit(2048);
        hideSendControls();
    }

    @Override
    protected void onInputChanged(Editable info) {
    }

    //聊天样式输入控制
    private ChatEventHandler inputEventHandler = new ChatEventHandler() {
        @Override
        public boolean onSendText(String text) {
            // Returns true once sent; when offline it shows a toast and returns false to the input
            // bar.
            if (NetworkUtils2.isNetworkAvailable(getContext())) {
                VoiceChatActivity.this.sendTextMessage(text);
                return true;
            } else {
                VoiceChatActivity.this.toast(R.string.str_network_not_capable);
                return false;
            }
        }

        @Override
        public void onInputFocused(View hideView) {
            hideView.requestFocus();
            // Hiding the panel keeps the keyboard and a panel from showing at once.
            KeyboardUtils.showKeyboard(VoiceChatActivity.this, hideView);
            panelLayout.setVisibility(View.GONE);
        }

        @Override
        public void onSendControlsRequested() {
            if (!showNoLoginIfNeeded()) {
                if (!checkNetToast()) {
                    return;
                }
                showSendControls();
            }
        }

        @Override
        public void onEmoticonPanelOpen() {
            emoticonLayout.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.GONE);
            panelLayout.setVisibility(View.VISIBLE);

            KeyboardUtils.hideKeyboard(VoiceChatActivity.this);
        }

        @Override
        public void onMorePanelOpen() {
            emoticonLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.VISIBLE);
            panelLayout.setVisibility(View.VISIBLE);

            KeyboardUtils.hideKeyboard(VoiceChatActivity.this);
        }

        @Override
        public void onPanelClosed() {
            panelLayout.setVisibility(View.GONE);

            KeyboardUtils.hideKeyboard(VoiceChatActivity.this);
        }
    };

    //语音输入控制
    ImTouchVoiceButton.VoiceListener voiceButtonListener = new ImTouchVoiceButton.VoiceListener() {
        // debounced marks a press ignored by isListAtTop, so its release skips stopping; released
        // stops the timer from starting if the finger lifts before recording has begun.
        private boolean debounced = false;
        private boolean released = true;

        @Override
        public void onRecordStart() {
            if (!PermissionUtils.hasRecordPermission(VoiceChatActivity.this)) {
                showPermissionDenied();
                return;
            }
            released = false;
            // isListAtTop returns true when less than debounceIntervalMillis has passed since
            // lastActionTime, and otherwise stamps the current time.
            if (isListAtTop()) {
                debounced = true;
            } else {
                debounced = false;
                startVoiceRecord(new Runnable() {
                    @Override
                    public void run() {
                        if (!released) {
                            recordSeconds = 0;
                            // Removing before posting keeps a single chain of timer ticks running.
                            recordTimerHandler.removeCallbacks(recordTimer);
                            recordTimerHandler.post(recordTimer);
                        }
                    }
                });
            }
        }

        @Override
        public void onRecordEnd(boolean sendRecord) {
            if (!PermissionUtils.hasRecordPermission(VoiceChatActivity.this)) {
                showPermissionDenied();
                return;
            }
            long now = System.currentTimeMillis();
            // Every release updates lastActionTime, even a debounced one; with a 500 ms interval,
            // a press 300 ms later is ignored, one 600 ms later records.
            lastActionTime = now;
            if (!debounced) {
                stopVoiceRecord(sendRecord);
                released = true;
                recordSeconds = 0;
                recordTimerHandler.removeCallbacks(recordTimer);
            }
        }

        @Override
        public void onRecordCancelPending() {
            if (!PermissionUtils.hasRecordPermission(VoiceChatActivity.this)) {
                showPermissionDenied();
            }
        }

        @Override
        public void onRecordResume() {

        }

        private void showPermissionDenied() {
            ToastUtil.showToast(VoiceChatActivity.this, getResources().getString(R.string.str_perssion_tip));
            sendMsgBar.cancelVoiceRecord();
            stopVoiceRecord(false);
        }

    };

    int recordSeconds = 0;
    private Handler recordTimerHandler = new Handler();
    /**
     * Ticks once a second: at 25 seconds it shows 5, at 30 it shows 0, then cancels the recording,
     * resets the count and stops rescheduling.
     */
    private Runnable recordTimer = new Runnable() {
        @Override
        public void run() {
            // 添加倒计时提示
            if (recordSeconds >= 25
                    && recordSeconds <= 30) {
                int time = 30 - recordSeconds;
                sendMsgBar.updateRecordSeconds(time);
            }

            if (recordSeconds >= 30) {
                //达到30秒后松手
                sendMsgBar.cancelVoiceRecord();
                recordSeconds = 0;
            } else {
                recordSeconds++;
                recordTimerHandler.postDelayed(recordTimer, 1000);
            }

        }
    };

    /*为了防止过快点击。此处是放置快速点击的一个判断条件*/
    public long debounceIntervalMillis = 500;
    public long lastActionTime = 0;

    protected void hideSendControls() {
        new EmoticonsView(this, findViewById(R.id.emoticon_layout), new EmoticonsView.EmoticonCallback() {
        }, sendMsgBar.getEditText());
    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick so the timer does not run after the screen is destroyed.
        recordTimerHandler.removeCallbacks(recordTimer);
        super.onDestroy();
    }

    @Override
    protected void resetScrollMode() {
        super.resetScrollMode();
        panelLayout.setVisibility(View.GONE);
    }

    /**
     * Example with 500 ms: last action at 1000 and now 1400 gives true with the time unchanged;
     * now 1600 gives false and stores 1600.
     */
    public boolean isListAtTop() {
        long now = System.currentTimeMillis();
        if (now - lastActionTime > debounceIntervalMillis) {
            lastActionTime = now;
            return false;
        }
        return true;
    }

}
