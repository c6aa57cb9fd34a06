/*
 * Chat input bar that switches among text entry, an emoji panel and hold-to-talk voice input. It
 * forwards user actions to a ChatEventHandler and recording events to a VoiceListener. Touches on
 * the voice button go through VoiceTouchListener, which drives the four VoiceInputCallback methods
 * here. A press schedules a delayed vibration that also shows the VoiceRecordToast, and a release
 * or cancel removes it. inputStatus lets the voice and emoji buttons act as toggles, and
 * suppressed mutes callbacks for a recording cancelled from outside.
 */
package com.yy.peiwan.baseui.widget.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

import com.yy.common.richtext.RichTextManager;
import com.yy.common.util.DensityUtil;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.widget.TextWatcherAdapter;
import com.yy.peiwan.baseui.widget.im.ImTouchVoiceButton;

import java.util.List;

public class ChatSendMsgBar extends LinearLayout implements View.OnClickListener, VoiceInputCallback {

    private enum InputStatus {
        KEYBOARD, EMOTIONS, VOICE, NONE
    }

    private View inputLayout;
    private View voiceLayout;
    private ImageView voiceIcon;
    private ImageView emojiIcon;
    private EditText inputEditText;
    private View moreButton;
    private View sendButton;
    private View teamButton;
    private View keyboardButton;
    private TextView voiceSendButton;

    /**
     * Current input mode; showKeyboard and onMoreClick reset it to NONE, so the next voice or
     * emoji click always opens that mode.
     */
    private InputStatus inputStatus;

    private ImTouchVoiceButton.VoiceListener voiceListener;

    private ChatEventHandler eventHandler;

    private Vibrator vibrator;
    private Runnable vibrateRunnable;

    private VoiceRecordToast recordToast;

    /**
     * Set by cancelVoiceInput and cleared only when the next press starts in scheduleVibrate.
     */
    private boolean suppressed;

    private List<RichTextManager.Feature> features;

    public ChatSendMsgBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ChatSendMsgBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatSendMsgBar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_send_msg_bar, this, true);

        voiceIcon = (ImageView) findViewById(R.id.showVoice);
        emojiIcon = (ImageView) findViewById(R.id.showEmoji);
        inputEditText = (EditText) findViewById(R.id.textInput);
        moreButton = findViewById(R.id.showMoreBtn);
        sendButton = findViewById(R.id.sendBtn);
        teamButton = findViewById(R.id.teamBtn);
        voiceSendButton = (TextView) findViewById(R.id.sendVoiceBtn);
        inputLayout = findViewById(R.id.inputLayout);
        voiceLayout = findViewById(R.id.voiceLayout);
        keyboardButton = findViewById(R.id.showKeyboard);

        voiceIcon.setOnClickListener(this);
        emojiIcon.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        teamButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);

        //initial voice send button
        voiceSendButton.setClickable(true);
        voiceSendButton.setText("按住 说话");
        // The listener gets 100dp converted to pixels for this screen.
        voiceSendButton.setOnTouchListener(new VoiceTouchListener(DensityUtil.dip2px(100.0F, context), this));
        // Shows the send button only while there is text, otherwise the more button, and when
        // features are set it passes the live Editable to the rich text renderer.
        inputEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.GONE);

                    if (features != null) {
                        RichTextManager.getInstance().render(getContext(), s, features);
                    }
                } else {
                    sendButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Returning false leaves the EditText to handle the touch itself (focus, cursor); on
        // finger-up the bar only switches back to keyboard mode.
        inputEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showKeyboard();
                }
                return false;
            }
        });

        inputStatus = InputStatus.NONE;
        recordToast = new VoiceRecordToast(getContext());
    }

    /**
     * The vibrator and runnable are created once on the first press and reused. The runnable runs
     * 300 ms later, so a press released sooner is cancelled by cancelVibrate and never vibrates or
     * shows the toast.
     */
    private void scheduleVibrate() {
        suppressed = false;

        if (vibrator == null) {
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrateRunnable = new Runnable() {
                public void run() {
                    vibrator.vibrate(50);
                    recordToast.showRecording();
                }
            };
        }
        postDelayed(vibrateRunnable, 300);
    }

    private void cancelVibrate() {
        // getHandler returns null while the view is detached, so removal is skipped then.
        if (vibrateRunnable != null && getHandler() != null) {
            getHandler().removeCallbacks(vibrateRunnable);
        }
        if (recordToast != null) {
            recordToast.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == voiceIcon) {
            toggleVoice();
        } else if (v == emojiIcon) {
            toggleEmotions();
        } else if (v == moreButton) {
            onMoreClick();
        } else if (v == sendButton) {
            sendMessage();
        } else if (v == keyboardButton) {
            // The keyboard button uses the same toggle, which from VOICE returns to text entry.
            toggleVoice();
        } else if (v == teamButton) {
            if (eventHandler != null) {
                eventHandler.onTeamClick();
            }
        }
    }

    @Override
    public void onPressStart() {
        voiceSendButton.setText("松开 结束");
        // The background drawable goes to level 1 while pressed, and onPressRelease puts it back
        // to 0.
        Drawable drawable = voiceSendButton.getBackground();
        drawable.setLevel(1);

        //震动
        scheduleVibrate();
        //开始录音
        if (voiceListener != null) {
            voiceListener.onRecordStart();
        }
    }

    @Override
    public void onPressRelease(boolean success) {
        // suppressed is set only after cancelVoiceInput dispatches its cancel, so callbacks caused
        // by that cancel itself still run here.
        if (!suppressed) {
            voiceSendButton.setText("按住 说话");
            Drawable drawable = voiceSendButton.getBackground();
            drawable.setLevel(0);

            cancelVibrate();
            //结束录音
            if (voiceListener != null) {
                // The listener gets the inverse of the success flag.
                voiceListener.onRecordEnd(!success);
            }
        }
    }

    @Override
    public void onSlideCancel() {
        if (!suppressed) {
            voiceSendButton.setText("松开手指，取消发送");
            recordToast.showReleaseCancel();
            if (voiceListener != null) {
                voiceListener.onMoveOut();
            }
        }
    }

    @Override
    public void onRecordFinish() {
        if (!suppressed) {
            voiceSendButton.setText("松开 结束");
            recordToast.showRecording();
            if (voiceListener != null) {
                voiceListener.onMoveIn();
            }
        }
    }

    private void showKeyboard() {
        if (eventHandler != null) {
            eventHandler.onEditTextFocus(inputEditText);
        }
        emojiIcon.getDrawable().setLevel(0);
        voiceLayout.setVisibility(View.GONE);
        inputLayout.setVisibility(View.VISIBLE);
        // Sets NONE rather than KEYBOARD, so the next emoji click opens the panel instead of
        // closing it.
        inputStatus = InputStatus.NONE;
    }

    private void onMoreClick() {
        if (eventHandler != null) {
            eventHandler.onMore();
        }
        emojiIcon.getDrawable().setLevel(0);
        voiceLayout.setVisibility(View.GONE);
        inputLayout.setVisibility(View.VISIBLE);
        inputEditText.clearFocus();
        inputStatus = InputStatus.NONE;
    }

    private void toggleVoice() {
        if (inputStatus == InputStatus.VOICE) {
            voiceLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
            emojiIcon.getDrawable().setLevel(0);
            if (eventHandler != null) {
                eventHandler.onEditTextFocus(inputEditText);
            }
            // The voice branch below forces the more button visible, so the send button has to be
            // restored here when text is already present.
            if (!TextUtils.isEmpty(inputEditText.getText())) {
                sendButton.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.GONE);
            }
            inputStatus = InputStatus.KEYBOARD;
        } else {
            voiceLayout.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);
            if (eventHandler != null) {
                eventHandler.onVoiceOpen();
            }
            inputEditText.clearFocus();
            sendButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
            inputStatus = InputStatus.VOICE;
        }
    }

    private void toggleEmotions() {
        if (inputStatus == InputStatus.EMOTIONS) {
            emojiIcon.getDrawable().setLevel(0);
            inputStatus = InputStatus.KEYBOARD;
            if (eventHandler != null) {
                eventHandler.onEditTextFocus(inputEditText);
            }
        } else {
            // Level 1 on the emoji icon marks the panel as open; every path that leaves it resets
            // the icon to 0.
            emojiIcon.getDrawable().setLevel(1);
            inputStatus = InputStatus.EMOTIONS;
            if (eventHandler != null) {
                eventHandler.onEmotionsOpen();
            }
            inputEditText.clearFocus();
        }
    }

    public void setVoiceListener(ImTouchVoiceButton.VoiceListener listener) {
        this.voiceListener = listener;
    }


    public void setEventHandler(ChatEventHandler handler) {
        this.eventHandler = handler;
    }

    private void sendMessage() {
        if (eventHandler != null) {
            // The field is cleared only when the handler accepts the message; with no handler set,
            // nothing happens.
            boolean result = eventHandler.onSend(inputEditText.getText().toString());
            if (result) {
                inputEditText.setText("");
            }
        }
    }

    public void setFeatures(List<RichTextManager.Feature> features) {
        this.features = features;
    }

    public EditText getEditText() {
        return inputEditText;
    }

    public void setLengthLimit(int limit) {
        // Replaces any existing input filters with this one length filter.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(limit);
        inputEditText.setFilters(filters);
    }

    public void cancelVoiceInput() {
        cancelVibrate();
        // Builds a cancel event at (0,0) and dispatches it to the voice button so its touch
        // listener ends the gesture, as if the system had aborted the touch.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        voiceSendButton.dispatchTouchEvent(event);
        suppressed = true;
    }

    public void updateCountdown(long second) {
        if (!suppressed) {
            // The vibrator exists only once a press has run scheduleVibrate; before that, the
            // countdown updates the toast without vibrating.
            if (vibrator != null) {
                vibrator.vibrate(50);
            }
            recordToast.setCountdown(second);
        }
    }
}
