/*
 * Chat input bar that switches between text, emoji and hold-to-talk voice modes, recording the
 * mode in inputStatus. Each switch toggles inputLayout and voiceLayout, the send and more buttons,
 * and the emoji icon level. Keyboard, emotion panel, more panel, send and team actions go to an
 * optional ChatEventHandler and are skipped when none is set. The talk button's VoiceTouchListener
 * receives this bar as its VoiceRecordListener. Its callbacks update the button text, a
 * VoiceRecordToast overlay and vibration, and forward to an optional VoiceListener.
 * recordCancelled, set by cancelVoiceRecord and cleared when a recording starts, silences the
 * later callbacks.
 */
package com.yy.peiwan.ui.widget.chat;

import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.util.ScreenUtil;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.widget.ImTouchVoiceButton;
import com.yy.peiwan.ui.widget.SimpleTextWatcher;
import com.garvato.core.CoreManager;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.List;

/**
 * 聊天的发送栏
 */
public class ChatSendMsgBar extends LinearLayout implements View.OnClickListener, VoiceRecordListener {
    private ImageView voiceButton;
    private ImageView emojiButton;
    private EditText inputEdit;
    private View sendButton;
    private View moreButton;
    private View teamButton;
    private View inputLayout;
    private View voiceLayout;

    private ChatEventHandler eventHandler;
    private View keyboardButton;
    private TextView voiceSendButton;
    private List<RichTextManager.Feature> features;
    private InputStatus inputStatus;
    private ImTouchVoiceButton.VoiceListener voiceListener;
    private VoiceRecordToast recordToast;

    private Vibrator vibrator;
    private Runnable vibrateRunnable;
    /**
     * 取消录音时值为true
     */
    private boolean recordCancelled;

    /**
     * NONE is set after touching the input or opening the more panel. The toggles set KEYBOARD,
     * EMOTIONS or VOICE.
     */
    private enum InputStatus {
        KEYBOARD,
        EMOTIONS,
        VOICE,
        NONE,
    }

    public ChatSendMsgBar(Context context) {
        super(context);
        initViews(context);
    }

    public ChatSendMsgBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ChatSendMsgBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_send_msg_bar, this, true);

        voiceButton = (ImageView) findViewById(R.id.showVoice);
        emojiButton = (ImageView) findViewById(R.id.showEmoji);
        inputEdit = (EditText) findViewById(R.id.textInput);
        moreButton = findViewById(R.id.showMoreBtn);
        sendButton = findViewById(R.id.sendBtn);
        teamButton = findViewById(R.id.teamBtn);
        voiceSendButton = (TextView) findViewById(R.id.sendVoiceBtn);

        inputLayout = findViewById(R.id.inputLayout);
        voiceLayout = findViewById(R.id.voiceLayout);
        keyboardButton = findViewById(R.id.showKeyboard);

        voiceButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        teamButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);


        voiceSendButton.setClickable(true);
        voiceSendButton.setText("按住 说话");
        // The listener gets a distance of 100 dp converted to pixels for this screen's density.
        voiceSendButton.setOnTouchListener(new VoiceTouchListener(ScreenUtil.dipToPx(100.0F, context), this));

        //输入框变化监听
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Non-empty text swaps the more button for the send button. When features are set,
                // rich-text features are also applied to the editable in place.
                if (s.length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.GONE);

                    if (features != null) {
                        RichTextManager.getInstance().applyFeatures(getContext(), s, features);
                    }
                } else {
                    sendButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.VISIBLE);
                }
            }
        });

        inputEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onInputTouchUp();
                }
                // Returns false so the EditText still handles the touch itself, for example cursor
                // placement and focus.
                return false;
            }
        });

        // Starting at NONE means the first voice-button tap enters voice mode.
        inputStatus = InputStatus.NONE;
        recordToast = new VoiceRecordToast(getContext());
    }

    /**
     * The vibrator and runnable are created on the first recording and then reused. The runnable
     * fires 300 ms after start, vibrating for 50 ms and showing the toast. A press that ends
     * sooner has the runnable removed by stopVibrateFeedback, so no toast appears.
     */
    private void startVibrateFeedback() {
        recordCancelled = false;
        if (vibrator == null) {
            vibrator = ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE));
            vibrateRunnable = new Runnable() {
                @Override
                public void run() {
                    vibrator.vibrate(50);
                    recordToast.show();
                }
            };
        }
        postDelayed(vibrateRunnable, 300);
    }

    private void stopVibrateFeedback() {
        // getHandler() is null while the view is detached, in which case no removal is attempted.
        if (vibrateRunnable != null && getHandler() != null) {
            getHandler().removeCallbacks(vibrateRunnable);
        }
        if (recordToast != null) {
            recordToast.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == voiceButton) { //切换语音输入模式
            toggleVoiceMode();
        } else if (v == emojiButton) { //切换表情输入模式
            toggleEmotionMode();
        } else if (v == moreButton) { //打开更多操作面板
            onMoreButtonClicked();
        } else if (v == sendButton) { //发送
            sendMessage();
            // The statistic event is sent after every send tap, whether or not the handler
            // accepted the text.
            CoreManager.getCore(IHiidoStatisticCore.class).sendPeiWanEvent("20014657");
        } else if (v == keyboardButton) { //语音模式->文本输入模式
            // The keyboard button reuses the voice toggle; from voice mode this switches back to
            // text input.
            toggleVoiceMode();
        } else if (v == teamButton) {
            if (eventHandler != null) {
                eventHandler.onTeamButtonClicked();
            }
        }
    }

    @Override
    public void onRecordStart() {
        voiceSendButton.setText("松开 结束");
        // The background drawable level is 1 while recording and is reset to 0 in onRecordEnd.
        voiceSendButton.getBackground().setLevel(1);
        startVibrateFeedback();
        if (voiceListener != null) {
            voiceListener.onVoiceStart();
        }
    }

    @Override
    public void onRecordEnd(boolean cancelled) {
        // Skipped once recordCancelled is set, so a cancelled recording neither resets the button
        // here nor reports a stop.
        if (!recordCancelled) {
            voiceSendButton.setText("按住 说话");
            voiceSendButton.getBackground().setLevel(0);

            stopVibrateFeedback();
            if (voiceListener != null) {
                // onVoiceStop receives true unless the touch listener reported the recording as
                // cancelled.
                voiceListener.onVoiceStop(!cancelled);
            }
        }
    }

    @Override
    public void onRecordCancelPending() {
        if (!recordCancelled) {
            // Switches the button and the toast to the release-to-cancel hint; onRecordResume
            // switches both back.
            voiceSendButton.setText("松开手指，取消发送");
            recordToast.showCancelHint();
            if (voiceListener != null) {
                voiceListener.onVoiceCancelPending();
            }
        }
    }

    @Override
    public void onRecordResume() {
        if (!recordCancelled) {
            voiceSendButton.setText("松开 结束");
            recordToast.show();
            if (voiceListener != null) {
                voiceListener.onVoiceResume();
            }
        }
    }

    /**
     * Touching the text field returns the bar to text input with the keyboard and resets the mode
     * to NONE.
     */
    private void onInputTouchUp() {
        if (eventHandler != null) {
            eventHandler.showKeyboard(inputEdit);
        }
        //改变图标样式
        emojiButton.getDrawable().setLevel(0);
        voiceLayout.setVisibility(View.GONE);
        inputLayout.setVisibility(View.VISIBLE);
        inputStatus = InputStatus.NONE;
    }

    private void onMoreButtonClicked() {
        if (eventHandler != null) {
            eventHandler.showMorePanel();
        }
        //改变表情图标Level，隐藏语音输入栏，显示文本输入栏，更新输入状态变量
        emojiButton.getDrawable().setLevel(0);
        voiceLayout.setVisibility(View.GONE);
        inputLayout.setVisibility(View.VISIBLE);
        // Clears focus so the text field does not keep focus while the more panel is open.
        inputEdit.clearFocus();
        inputStatus = InputStatus.NONE;
    }

    private void toggleVoiceMode() {
        if (inputStatus == InputStatus.VOICE) {
            //使文字输入栏可见，语音输入栏不可见
            voiceLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);

            //表情图标Level设为0
            emojiButton.getDrawable().setLevel(0);

            //显示键盘
            if (eventHandler != null) {
                eventHandler.showKeyboard(inputEdit);
            }

            //判断显示发送按钮还是“更多”按钮
            if (!TextUtils.isEmpty(inputEdit.getText())) {
                sendButton.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.GONE);
            }

            inputStatus = InputStatus.KEYBOARD;
        } else {
            //使文字输入栏不可见，语音输入栏可见
            voiceLayout.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);

            //隐藏键盘
            if (eventHandler != null) {
                eventHandler.hideKeyboard();
            }

            inputEdit.clearFocus();

            //隐藏发送按钮，只显示“更多”按钮
            sendButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);

            inputStatus = InputStatus.VOICE;
        }
    }

    private void toggleEmotionMode() {
        // A second tap on the emoji button returns to the keyboard. Otherwise level 1 marks emoji
        // mode and the panel is requested.
        if (inputStatus == InputStatus.EMOTIONS) {
            //表情图标Level设为0
            emojiButton.getDrawable().setLevel(0);

            inputStatus = InputStatus.KEYBOARD;
            //显示键盘
            if (eventHandler != null) {
                eventHandler.showKeyboard(inputEdit);
            }
        } else {
            //表情图标Level设为1
            emojiButton.getDrawable().setLevel(1);
            inputStatus = InputStatus.EMOTIONS;
            //显示表情栏
            if (eventHandler != null) {
                eventHandler.showEmotionPanel();
            }
            //隐藏键盘
            inputEdit.clearFocus();
        }
    }


    public void setVoiceListener(ImTouchVoiceButton.VoiceListener listener) {
        this.voiceListener = listener;
    }

    public void setEventHandler(ChatEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    private void sendMessage() {
        // The field is cleared only when the handler returns true; with no handler, or a false
        // result, the text stays.
        if (eventHandler != null && eventHandler.sendText(inputEdit.getText().toString())) {
            inputEdit.setText("");
        }
    }

    public void setFeatures(List<RichTextManager.Feature> features) {
        this.features = features;
    }

    public EditText getEditText() {
        return inputEdit;
    }

    public void setLengthLimit(int maxLength) {
        // Replaces all existing input filters with a single length filter.
        inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    }

    /**
     * 取消当前正在录制的语音消息
     */
    public void cancelVoiceRecord() {
        stopVibrateFeedback();
        // A synthetic ACTION_CANCEL at (0,0) goes to the talk button so that its touch listener
        // ends the recording. The flag is set afterwards and blocks the later callbacks until the
        // next onRecordStart.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        voiceSendButton.dispatchTouchEvent(event);
        recordCancelled = true;
    }

    /**
     * Each update vibrates for 50 ms, but only once a recording has created the vibrator, and
     * passes the seconds to the toast. Updates are ignored after a cancel.
     */
    public void updateRecordSeconds(long seconds) {
        if (!recordCancelled) {
            if (vibrator != null) {
                vibrator.vibrate(50);
            }
            recordToast.updateSeconds(seconds);
        }
    }
}
