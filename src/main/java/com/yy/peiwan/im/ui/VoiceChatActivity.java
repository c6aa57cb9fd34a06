/*
 * Adds text, emoticon and hold-to-record voice input to a chat screen. initViews wires the input
 * bar to two handlers: chatEventHandler switches the panel below the bar between emoticons, extra
 * options and the soft keyboard, and voiceListener drives recording. A press that comes too soon
 * after the previous touch is ignored. A press that is still held when the delayed task runs
 * starts a once-per-second counter that shows the last seconds and stops recording at 30.
 * Subclasses supply loadOnResume.
 */
package com.yy.peiwan.im.ui;

import android.os.Handler;
import android.view.View;

import com.yy.common.ui.widget.emoticon.EmoticonsView;
import com.yy.common.util.ActivityUtil;
import com.yy.core.auth.AuthManager;
import com.yy.core.beardb.bean.ImMsgInfo;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.widget.chat.ChatEventHandler;
import com.yy.peiwan.baseui.widget.chat.ChatSendMsgBar;
import com.yy.peiwan.baseui.widget.im.ImTouchVoiceButton;
import com.yy.peiwan.baseui.widget.view.ToastView;
import com.yy.peiwan.util.RecordPathUtils;

/**
 * 支持文字、语音输入
 */
public abstract class VoiceChatActivity<T extends ImMsgInfo> extends ChatActivity<T> {
    private View panelLayout;
    private View emoticonLayout;
    private View moreLayout;
    private ChatSendMsgBar chatInputBar;

    @Override
    protected void initViews() {
        super.initViews();
        emoticonLayout = this.findViewById(R.id.emoticon_layout);
        moreLayout = this.findViewById(R.id.more_layout);
        panelLayout = this.findViewById(R.id.panelLayout);
        this.chatInputBar = this.findViewById(R.id.chat_input);
        chatInputBar.setVoiceListener(voiceListener);
        chatInputBar.setEventHandler(chatEventHandler);
        chatInputBar.setFeatures(richTextFeatures);
        chatInputBar.setLengthLimit(2048);
        // Must run after chatInputBar is found, because it reads the bar's edit text.
        ensureNoNetworkView();
    }

    protected void ensureNoNetworkView() {
        // Binds an emoticon picker to the emoticon layout and the bar's edit text; the listener
        // body is empty, so this activity adds no behaviour to the picker.
        new EmoticonsView(this, findViewById(R.id.emoticon_layout),
                new EmoticonsView.OnEmoticonListener() {

                },chatInputBar.getEditText());
    }

    @Override
    protected void resetScrollOnTouch() {
        super.resetScrollOnTouch();
        // Touching the message list also collapses the panel, on top of the parent's scroll reset.
        panelLayout.setVisibility(View.GONE);
    }




    /**
     * The emoticon and more layouts share panelLayout: showing either one hides the other and the
     * keyboard, while showing the keyboard or hiding the panel collapses it.
     */
    private ChatEventHandler chatEventHandler = new ChatEventHandler() {
        @Override
        public void onShowEmoticon() {
            emoticonLayout.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.GONE);
            panelLayout.setVisibility(View.VISIBLE);
            ActivityUtil.hideKeyboard(VoiceChatActivity.this);
        }

        @Override
        public void onShowKeyboard(View view) {
            view.requestFocus();
            ActivityUtil.showKeyboard(VoiceChatActivity.this, view);
            panelLayout.setVisibility(View.GONE);
        }

        @Override
        public void onShowMore() {
            emoticonLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.VISIBLE);
            panelLayout.setVisibility(View.VISIBLE);
            ActivityUtil.hideKeyboard(VoiceChatActivity.this);
        }

        @Override
        public void onHidePanel() {
            panelLayout.setVisibility(View.GONE);
            ActivityUtil.hideKeyboard(VoiceChatActivity.this);
        }

        @Override
        public boolean onSend(String content) {
            // Returns the opposite of canSendPicture; only when that is false is the trimmed
            // content passed to sendMediaPath.
            boolean sent = canSendPicture(content);
            if (!sent) {
                sendMediaPath(content.trim());
            }
            return !sent;
        }

        @Override
        public void onCheckLogin() {
            // Only when the user is logged out and the screen is ready does it call loadOnResume.
            if(!AuthManager.getInstance().isLoggedIn()) {
                if(isReady()) {
                    loadOnResume();
                }
            }
        }
    };

    protected abstract void loadOnResume();

    ImTouchVoiceButton.VoiceListener voiceListener = new ImTouchVoiceButton.VoiceListener() {

        // skipRecord marks a press rejected by the debounce so that its release is ignored too;
        // released tells the delayed task whether the finger is still down.
        private boolean skipRecord = false;
        private boolean released = true;

        /**
         * 长按开始录音时调用
         */
        @Override
        public void onRecordStart() {

            if (!RecordPathUtils.hasRecordPermission(VoiceChatActivity.this)) {
                handlePermissionDenied();
                return;
            }

            released = false;

            // initMyUserInfo returns true for a press within 500 ms of the last touch, and such a
            // press never starts the counter.
            if (initMyUserInfo()) {
                skipRecord = true;
            } else {
                skipRecord = false;
                postDelayedTask(new Runnable() {
                    @Override
                    public void run() {
                        // A press released before the delayed task runs starts no counter.
                        if(!released) {
                            voiceCounter = 0;
                            handler2.removeCallbacks(countdownRunnable);
                            handler2.post(countdownRunnable);
                        }
                    }
                });
            }
        }

        /**
         * 长按结束录音时调用
         * @param tooShort 录音时间是否太短，若为true，则不进行语音的发送
         */
        @Override
        public void onRecordEnd(boolean tooShort) {

            if (!RecordPathUtils.hasRecordPermission(VoiceChatActivity.this)) {
                handlePermissionDenied();
                return;
            }

            long currTime = System.currentTimeMillis();
            // Each release, including a skipped one, becomes the reference time for the next
            // debounce.
            lastTouchTime = currTime;

            if (skipRecord) {
                return;
            }
            // tooShort is passed straight through before the counter is reset and stopped.
            setRefreshing(tooShort);

            released = true;
            voiceCounter = 0;
            handler2.removeCallbacks(countdownRunnable);
        }

        /**
         * 移动到发送语音控件外面时调用
         */
        @Override
        public void onMoveOut() {
            if (!RecordPathUtils.hasRecordPermission(VoiceChatActivity.this)) {
                handlePermissionDenied();
            }
        }

        /**
         * 移动到发送语音控件里面时调用
         */
        @Override
        public void onMoveIn() {
        }

        /**
         * 处理语音权限被禁用的问题，目前是弹出吐司提示
         */
        private void handlePermissionDenied() {
            ToastView.show(VoiceChatActivity.this, getResources().getString(R.string.str_perssion_tip));
            // Stops any recording and clears the refreshing state.
            chatInputBar.stopRecord();
            setRefreshing(false);

        }

    };

    /**
     * Seconds since the counter started; reset to 0 on each new start and on release.
     */
    int voiceCounter = 0;
    /**
     * Created when the activity object is built, so it posts to that thread's looper.
     */
    private Handler handler2 = new Handler();
    private Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            // 录音最后 5 秒显示剩余秒数，满 30 秒自动结束
            if(voiceCounter >= 25 && voiceCounter <= 30){
                // For a counter from 25 to 30 the bar shows 5 down to 0; at 27 it shows 3.
                chatInputBar.showCountdown((int) (30 - voiceCounter));
            }

            // The check comes before the increment, so the stop happens on the run that sees 30,
            // about 30 seconds after the first post; the counter then rests at 0 and no further
            // run is posted.
            if (voiceCounter >= 30) {
                chatInputBar.stopRecord();
                voiceCounter = 0;
            } else {
                voiceCounter++;
                handler2.postDelayed(countdownRunnable, 1000);
            }
        }
    };


    public long touchIntervalMs = 500;
    public long lastTouchTime = 0;

    /**
     * Debounce: if more than touchIntervalMs has passed since lastTouchTime, it records the new
     * time and returns false; otherwise it returns true without updating. With a release at 10000
     * and a press at 10300, 300 is not above 500, so the press is skipped.
     */
    protected boolean initMyUserInfo() {
        boolean skip = false;
        long currTime = System.currentTimeMillis();
        if (currTime - lastTouchTime > touchIntervalMs) {
            lastTouchTime = currTime;
        } else {
            skip = true;
        }
        return skip;
    }


}
