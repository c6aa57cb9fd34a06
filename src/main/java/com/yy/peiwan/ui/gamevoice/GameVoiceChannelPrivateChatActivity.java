/*
 * Shows the current game voice channel's private-message history and sends new private messages to
 * one chosen target. The target uid and nickname come from the intent extras "channel_one_message"
 * and "nick_message", or from tapping a listed message, and the nickname is shown as the input
 * hint. sendMessage checks the target, emptiness, length, network, login and link policy before
 * passing the text to gameVoiceCore. Results come back through the @CoreEvent callbacks: one
 * refreshes the list and clears the echoed draft, the other turns error codes into toasts. The
 * keyboard and emoticon buttons swap so only one input panel is open at a time.
 */
package com.yy.peiwan.ui.gamevoice;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.yy.mobile.richtext.LinkMatcher;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.WebLinkMatcher;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.emoticons.EmoticonsView;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.chat.adapter.PrivateChatAdapter;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelOneChat0neMessage;
import com.garvato.core.channel.MsgValidator;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.IGameVoiceCore;

import java.util.ArrayList;
import java.util.List;

public class GameVoiceChannelPrivateChatActivity extends BaseInnerChannelActivity {
    private SimpleTitleBar titleBar;
    private ListView chatListView;
    private PrivateChatAdapter chatAdapter;
    private Button emoticonButton;
    private Button keyboardButton;
    private Button sendButton;
    private EditText inputEditText;
    private EmoticonsView emoticonsView;
    private View dismissView;

    private IGameVoiceCore gameVoiceCore;

    /**
     * chatTargetUid and targetNickname together form the current private chat target. The click
     * listener, onCreate and onResume always set both at once, and sendMessage and sendTextMessage
     * read them.
     */
    private long chatTargetUid;
    private String targetNickname;

    // Picking a message makes its other party the private chat target
    private PrivateChatAdapter.OnMessageClickListener messageListener = new PrivateChatAdapter.OnMessageClickListener() {

        @Override
        public void onMessageClick(View view, int position, ChannelOneChat0neMessage message) {
            // If the current user sent the clicked message, the target becomes its recipient. If
            // the user received it, the target becomes its sender. A zero uid or a logged-out
            // state matches neither branch, so the target is unchanged. Example: formUid 100
            // equals the own id 100, so the target becomes toUid 200.
            if (message.formUid != 0 && CoreManager.getAuthCore().isLogined() && message.formUid == CoreManager.getAuthCore().getUserId()) {
                chatTargetUid = message.toUid;
                targetNickname = message.toNickname;
                inputEditText.setHint("私聊 " + targetNickname);
            } else if(message.toUid != 0 && CoreManager.getAuthCore().isLogined() && message.toUid == CoreManager.getAuthCore().getUserId()){
                chatTargetUid = message.formUid;
                targetNickname = message.formNickname;
                inputEditText.setHint("私聊 " + targetNickname);
            }
        }

    };

    /**
     * This double-brace initialisation creates an anonymous ArrayList holding only EMOTICON.
     * afterTextChanged applies it so that emoticon codes in the input are rendered.
     */
    private List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gamevoice_channel_private_chat);

        gameVoiceCore = CoreManager.getCore(IGameVoiceCore.class);

        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("私聊记录");
        titleBar.setLeftButton(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chatListView = (ListView) findViewById(R.id.lv_chat);
        chatAdapter = new PrivateChatAdapter(this);
        chatListView.setAdapter(chatAdapter);
        chatAdapter.setOnMessageClickListener(messageListener);
        sendButton = (Button) findViewById(R.id.btn_send);
        keyboardButton = (Button) findViewById(R.id.btn_keyboard);
        emoticonButton = (Button) findViewById(R.id.btn_emoticon);
        inputEditText = (EditText) findViewById(R.id.et_input);
        dismissView = findViewById(R.id.dismiss_view);

        // This runs after every view lookup because the listeners and EmoticonsView use
        // inputEditText. History is loaded before scrollToBottom so the count is already known.
        bindListeners();
        initEmoticons();
        loadChatHistory();
        scrollToBottom();

        // Intent extras take precedence, and savedInstanceState is read only when there is no
        // intent. In both cases a pair is accepted only if the uid is not -1 and the nickname is
        // non-empty.
        if (getIntent() != null) {
            long targetUid = getIntent().getLongExtra("channel_one_message", -1);
            String mTargetNickname = getIntent().getStringExtra("nick_message");
            if (targetUid != -1 && !StringUtils.isEmpty(mTargetNickname)) {
                chatTargetUid = targetUid;
                targetNickname = mTargetNickname;
            }
        } else if (savedInstanceState != null) {
            long targetUid = savedInstanceState.getLong("channel_one_message", -1);
            String mTargetNickname = savedInstanceState.getString("nick_message");
            if (targetUid != -1 && !StringUtils.isEmpty(mTargetNickname)) {
                chatTargetUid = targetUid;
                targetNickname = mTargetNickname;
            }
        }

        if (chatTargetUid != -1 && !StringUtils.isEmpty(targetNickname)) {
            inputEditText.setHint("私聊 " + targetNickname);
        }
    }

    @Override
    protected void onResume() {
        // Re-reads the intent extras each time the activity resumes, so the hint follows the
        // latest extras. Any throwable is logged and not rethrown.
        try {
            super.onResume();
            if (getIntent() != null) {
                long targetUid = getIntent().getLongExtra("channel_one_message", -1);
                String mTargetNickname = getIntent().getStringExtra("nick_message");
                if (targetUid != -1 && !StringUtils.isEmpty(mTargetNickname)) {
                    chatTargetUid = targetUid;
                    targetNickname = mTargetNickname;
                    inputEditText.setHint("私聊 " + targetNickname);
                }
            }
        } catch (Throwable th) {
            Logger2.error(this, th);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            System.gc();
        } catch (Throwable th) {
            Logger2.error(this, th);
        }
    }

    private void loadChatHistory() {
        // Uses the core's cached message list. A null or empty list leaves the adapter as it was.
        List<ChannelOneChat0neMessage> list = CoreManager.getGameVoiceCore().getChannelOneChat0neMessageList();
        if (list != null && list.size() > 0) {
            chatAdapter.setMessages(list);
        }
    }

    private void bindListeners() {

        // Tapping the dismiss area closes both the keyboard and the emoticon panel.
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                hideEmoticons();
            }
        });

        // The keyboard and emoticon buttons swap visibility, so only the button that switches to
        // the other panel is shown.
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emoticonButton.setVisibility(View.VISIBLE);
                keyboardButton.setVisibility(View.GONE);
                hideEmoticons();
                showKeyboard();
            }
        });

        emoticonButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                keyboardButton.setVisibility(View.VISIBLE);
                emoticonButton.setVisibility(View.GONE);
                hideKeyboard();
                showEmoticons();
            }
        });

        inputEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Acts only on ACTION_UP. Returning false lets the EditText still handle the touch
                // itself, for focus and cursor placement.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideEmoticons();
                    showKeyboard();
                }

                return false;
            }

        });

        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button's colour and background show whether there is any input.
                if (TextUtils.isEmpty(s)) {
                    sendButton.setTextColor(getContext().getResources().getColor(R.color.common_color_9));
                    sendButton.setBackgroundResource(R.drawable.bg_chat_input);
                } else {
                    sendButton.setTextColor(getContext().getResources().getColor(R.color.common_color_11));
                    sendButton.setBackgroundResource(R.drawable.btn_send_selector);
                    RichTextManager.getInstance().applyFeatures(getContext(), s, richTextFeatures);
                    // Counts characters after trimming. Example: 520 characters shows an excess of
                    // 20. Typing is not blocked here, and sendMessage refuses the oversized text.
                    long len = inputEditText.getText().toString().trim().length();
                    if (len > 500) {
                        if (isAlive()) {
                            showTip(String.format("超出限制%s个字符", len - 500));
                        }
                    }
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }

    private void initEmoticons() {

        // The callback is an empty anonymous implementation, and the emoticons panel inserts into
        // inputEditText.
        emoticonsView = new EmoticonsView(this, findViewById(R.id.emoticon_layout), new EmoticonsView.Callback() {
        }, inputEditText);
    }

    public void scrollToBottom() {
        // Guarded so an empty list never calls setSelection(-1).
        if (chatAdapter.getCount() > 0) {
            chatListView.setSelection(chatAdapter.getCount() - 1);
        }
    }

    private void sendMessage() {

        String content = inputEditText.getText().toString().trim();
        // The target counts as missing only when the uid is 0 and the nickname is empty. The input
        // is then cleared and nothing is sent.
        if (chatTargetUid == 0 && com.yy.mobile.util.text.TextChecker.isEmpty(targetNickname)) {
            Toast.makeText(getContext(), "请选择私聊对象", Toast.LENGTH_SHORT).show();
            inputEditText.setText("");
            return;
        }

        // Gates run in this order: non-empty, at most 500 characters, network via checkNetToast,
        // logged in, then the link policy. Each failing gate shows its own message and stops.
        if (!TextUtils.isEmpty(content)) {
            long len = content.length();
            if (len > 500) {
                if (isAlive()) {
                    showTip(String.format("超出限制%s个字符", len - 500));
                }
            } else if (checkNetToast()) {
                if (!CoreManager.getAuthCore().isLogined()) {
                    Logger2.warn(this, "alex -- sendmsg but im not login");
                    Toast.makeText(getContext(),
                            getString(R.string.str_send_im_message_failed),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Links are subject to the channel's guest and member restrictions
                    if (MsgValidator.matchUrl(content) || LinkMatcher.matches(content) || WebLinkMatcher.matches(content)) {
                        // Both blocking cases need isGuestLimited and forbidGuestSendUrl, and
                        // forbidMemberSendUrl only picks which toast is shown. Any other flag
                        // combination sends the link.
                        if (gameVoiceCore.getCurrentChannelInfo().isGuestLimited && gameVoiceCore.getCurrentChannelInfo().forbidGuestSendUrl && gameVoiceCore.getCurrentChannelInfo().forbidMemberSendUrl) {
                            Toast.makeText(getContext(), getString(R.string.str_channel_forbid_member_send_url), Toast.LENGTH_SHORT).show();
                        } else if (gameVoiceCore.getCurrentChannelInfo().isGuestLimited && gameVoiceCore.getCurrentChannelInfo().forbidGuestSendUrl && !gameVoiceCore.getCurrentChannelInfo().forbidMemberSendUrl) {
                            Toast.makeText(getContext(), getString(R.string.str_channel_forbid_guest_send_url), Toast.LENGTH_SHORT).show();
                        } else {
                            sendTextMessage(content);
                        }
                    } else {
                        sendTextMessage(content);
                    }
                }
            }
        } else {
            Toast.makeText(getContext(), getString(R.string.str_chat_input_tip), Toast.LENGTH_SHORT).show();
        }
    }

    protected void sendTextMessage(String content) {
        Logger2.info(this, "alex -- sendMessage: " + content);
        // Nothing is returned here. The outcome arrives later through
        // updateChannelOneChat0neMessage or onChatSendChannelOneChat0neMessageFeedbackTips.
        gameVoiceCore.sendChannelOneChat0ne((int)chatTargetUid, targetNickname, content);
    }

    /**
     * This toast is static, so it is shared by every instance. showTip reuses it, so repeated
     * length warnings replace the text shown instead of queueing new toasts.
     */
    public static Toast currentToast;

    private void showTip(String tip) {

        if (currentToast != null) {
            currentToast.setText(tip);
            currentToast.setDuration(Toast.LENGTH_SHORT);
            currentToast.show();
        } else {
            // Built with the application context because the toast outlives any one activity
            // through the static field.
            currentToast = Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT);
            currentToast.show();
        }

    }

    private void showKeyboard() {

        // The field is made focusable in touch mode and given focus before the soft keyboard is
        // requested. The request is made only while the activity is alive.
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();

        if (isAlive()) {
            KeyboardUtils.showSoftInput(GameVoiceChannelPrivateChatActivity.this, inputEditText);
        }
    }

    private void hideKeyboard() {

        KeyboardUtils.hideSoftInput(GameVoiceChannelPrivateChatActivity.this, inputEditText);
    }

    private void showEmoticons() {

        // Visibility changes only when needed, and a null panel is ignored.
        if (emoticonsView != null) {
            if (emoticonsView.getVisibility() != View.VISIBLE)
                emoticonsView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmoticons() {

        if (emoticonsView != null) {
            if (emoticonsView.getVisibility() == View.VISIBLE)
                emoticonsView.setVisibility(View.GONE);
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateChannelOneChat0neMessage(final ChannelOneChat0neMessage channelOneChat0neMessage, List<ChannelOneChat0neMessage> messageList) {
        // The input is cleared only when the new message was sent by the current user and its text
        // equals the trimmed input, which is the echo of what was just sent. Messages from others
        // leave the draft intact.
        if (channelOneChat0neMessage != null && CoreManager.getAuthCore().isLogined() && channelOneChat0neMessage.formUid == CoreManager
                .getAuthCore().getUserId() && inputEditText.getText().toString().trim() != null && channelOneChat0neMessage.text
                .equals(inputEditText.getText().toString().trim())) {
            inputEditText.setText("");
        }
        Logger2.info(this,
                "alex -- updateChannelOneChat0neMessage channelOneChat0neMessage " + channelOneChat0neMessage.text + " " + channelOneChat0neMessage.formNickname);
        // Records the message as the core's last one, then replaces the adapter content with the
        // full list and scrolls to its end. A null or empty list leaves the shown history in
        // place.
        gameVoiceCore.setLastChannelOneChat0neMessage(channelOneChat0neMessage);
        if (chatAdapter != null && messageList != null && messageList.size() != 0) {
            chatAdapter.setMessages(messageList);
            scrollToBottom();
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onChatSendChannelOneChat0neMessageFeedbackTips(final int errCode, SparseArray<byte[]> props, ChannelOneChat0neMessage channelOneChat0neMessage, List<ChannelOneChat0neMessage>
            messageList) {
        Logger2.info(this, "alex -- onChatSendChannelOneChat0neMessageFeedbackTips reason=" + errCode);
        // props is only logged, except for code 4.
        if (props == null) {
            Logger2.info(this, "[mira] props==null");
        } else {
            Logger2.info(this, "[mira] props != null");
        }
        // Codes 1, 2, 3, 7 and 8 show fixed toasts. Code 4 builds its toast from the bytes at key
        // 1 of props, decoded with the platform default charset. Every other code is ignored.
        switch(errCode) {
            case 1:
                toast("频道私聊发失败");
                break;
            case 2:
                toast("对方已经离开频道");
                break;
            case 3:
                toast("频道游客用户禁止私聊非管理员用户");
                break;
            case 4:
                if (props != null){
                    String limitNum = new String(props.get(1));
                    if (limitNum != null) {
                        toast(String.format("管理员限制游客字数，只可以发送%s个字符", limitNum));
                    }
                }
                break;
            case 7:
                toast("你被管理员禁止打字");
                break;
            case 8:
                toast("发言间隔超过该频道的限制");
                break;
            default:
                break;
        }
    }

}
