package com.yy.peiwan.ui.im.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.media.ImageMsgFilter;
import com.yy.mobile.richtext.media.MediaFilter;
import com.yy.mobile.richtext.media.VoiceMsgFilter;
import com.yy.mobile.ui.widget.ActionBar;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.PhotoPicker;
import com.yy.peiwan.ui.widget.SimpleTextWatcher;
import com.yy.peiwan.ui.widget.chat.ChatEventHandler;
import com.yy.peiwan.ui.widget.chat.ChatSendMsgBar;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IIm1v1Core;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupMsgCore;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImGroupMsgInfo;
import com.garvato.core.im.ImMsgInfo;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the chat screens (1v1, group, sociaty): the title bar, the message list with its
 * history paging, unread button and long-press menu (copy / delete / clear), the send bar with
 * its emoticon and "more" (picture, camera) panels, and the user infos of the people in the
 * chat. The subclasses send and load the messages of their kind; several hooks have two or three
 * names in them (sendMediaMsg / createMediaMessage ...), so each name is offered here.
 */
public abstract class ChatActivity<T extends ImMsgInfo> extends BaseActivity {
    private static final String TAG = "ChatActivity";
    protected static final int REQUEST_PICTURE = 2010;
    protected static final int REQUEST_CAMERA = 2011;
    private static final int HISTORY_PAGE = 20;
    /** fewer unread messages than this get no button */
    private static final int UNREAD_BUTTON_MIN = 10;

    protected ActionBar actionBar;
    protected ActionBar titleBar;
    protected ListView listView;
    protected ListView msgListView;
    protected ChatMessageAdapter messageAdapter;
    protected ChatMessageAdapter chatAdapter;
    protected DialogManager dialogManager;
    protected DialogManager chatDialogManager;
    protected DialogManager dialogManager3;
    protected IImFriendCore imFriendCore;
    /** the logged-in user as the IM knows him (name and face of one's own messages) */
    protected ImFriendInfo myUserInfo;
    /** media whose upload failed, by local path, sent again when the network is back */
    protected Map<String, ImMsgInfo> mediaInfoCache = new HashMap<>();
    /** when the history was last asked for (0: never) */
    protected long lastRefreshTime;
    protected List<RichTextManager.Feature> richTextFeatures = new ArrayList<>(Arrays.asList(
            RichTextManager.Feature.EMOTICON, RichTextManager.Feature.CHANNELAIRTICKET,
            RichTextManager.Feature.GROUPTICKET, RichTextManager.Feature.IMAGE,
            RichTextManager.Feature.VOICE, RichTextManager.Feature.GVPPROTOCOL));

    private TextView loadingMore;
    private Button unreadButton;
    private boolean loadingHistory;
    private boolean historyComplete;
    private int unreadCount;
    private final FriendEvents friendEvents = new FriendEvents(this);

    /*-------------------------------------------------------------------------------
     *  what the subclasses do
     *------------------------------------------------------------------------------*/

    /**
     * The text in the input changed.
     */
    protected abstract void onInputChanged(Editable text);

    /**
     * Sends a text message.
     */
    protected abstract void sendTextMessage(String text);

    /**
     * Starts a voice record; runnable runs once it started.
     */
    protected abstract void startVoiceRecord(Runnable runnable);

    /**
     * Ends the voice record: send true sends it, false drops it.
     */
    protected abstract void stopVoiceRecord(boolean send);

    protected abstract boolean hasUnreadMessages();

    /**
     * Sends the picture at this local path.
     */
    protected abstract void handleImageMessage(String path);

    /**
     * Shows the picture of a message full size.
     */
    protected abstract void openMedia(String path, MediaFilter.MediaInfo media);

    /**
     * A message for a media that is sent (its text carries the media).
     */
    protected ImMsgInfo createMediaMessage(MediaFilter.MediaInfo media) {
        return sendMediaMsg(media);
    }

    protected ImMsgInfo sendMediaMsg(MediaFilter.MediaInfo media) {
        Logger2.warn(TAG, "no media message for " + media);
        return null;
    }

    /**
     * Asks for count messages older than before (null: the newest ones).
     */
    protected void loadHistoryMessages(ImMsgInfo before, int count) {
        loadMoreMsgs(before, count);
    }

    protected void loadMoreMsgs(ImMsgInfo before, int count) {
        Logger2.warn(TAG, "no history loading in " + getClass().getSimpleName());
        onHistoryLoaded(true, null, 0);
    }

    /**
     * Uploads the picture of a message again.
     */
    protected void sendImageMessage(ImMsgInfo message, String path) {
        resendImageMsg(message, path);
    }

    protected void resendImageMsg(ImMsgInfo message, String path) {
        showMediaMessage(message, path);
    }

    protected void showMediaMessage(ImMsgInfo message, String path) {
        Logger2.warn(TAG, "no picture upload in " + getClass().getSimpleName());
    }

    /**
     * Plays the voice of a message through the IM core, as the subclasses play the next unread
     * voice when one ends (onPlayVoiceStop); the other party of a 1v1 message is its buddy.
     */
    protected void playVoice(ImMsgInfo message) {
        message.animated = true;
        if (message instanceof Im1v1MsgInfo) {
            Im1v1MsgInfo info = (Im1v1MsgInfo) message;
            CoreManager.getCore(IIm1v1Core.class).playVoice(info.isSend ? info.peerUid : info.sendUid, info);
        } else if (message instanceof ImGroupMsgInfo) {
            CoreManager.getCore(IImGroupMsgCore.class).playVoice((ImGroupMsgInfo) message);
        }
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * The long-press menu: action 0 copy, 1 delete, 2 clear the chat.
     */
    protected void onMessageAction(int position, int action) {
    }

    /*-------------------------------------------------------------------------------
     *  setup
     *------------------------------------------------------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogManager = getDialogManager();
        chatDialogManager = dialogManager;
        dialogManager3 = dialogManager;
        imFriendCore = CoreManager.getCore(IImFriendCore.class);
        long myUid = CoreManager.getAuthCore().getUserId();
        myUserInfo = imFriendCore.getFriendInfo(myUid);
        if (myUserInfo == null && myUid > 0) {
            imFriendCore.requestDetailUserInfo(myUid);
        }
        setContentView(createContentView());
        CoreManager.addClient(friendEvents);
        initViews();
    }

    @Override
    protected void onDestroy() {
        CoreManager.removeClient(friendEvents);
        super.onDestroy();
    }

    /**
     * The screen made in code: title bar, list (with the history line and the unread button over
     * it), send bar, and the emoticon / more panels under it.
     */
    private View createContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        actionBar = new ActionBar(this);
        actionBar.setId(R.id.action_bar);
        root.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout listFrame = new FrameLayout(this);
        LinearLayout listColumn = new LinearLayout(this);
        listColumn.setOrientation(LinearLayout.VERTICAL);
        loadingMore = new TextView(this);
        loadingMore.setId(R.id.loading_more);
        loadingMore.setText("加载中...");
        loadingMore.setVisibility(View.GONE);
        listColumn.addView(loadingMore);
        ListView list = new ListView(this);
        list.setId(R.id.chat_list);
        list.setDivider(null);
        listColumn.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        listFrame.addView(listColumn);
        unreadButton = new Button(this);
        unreadButton.setId(R.id.navigate_unread_msg_btn);
        unreadButton.setVisibility(View.GONE);
        listFrame.addView(unreadButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.RIGHT));
        root.addView(listFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        ChatSendMsgBar sendBar = new ChatSendMsgBar(this);
        sendBar.setId(R.id.chat_input);
        root.addView(sendBar);

        FrameLayout panel = new FrameLayout(this);
        panel.setId(R.id.panelLayout);
        panel.setVisibility(View.GONE);
        FrameLayout emoticons = new FrameLayout(this);
        emoticons.setId(R.id.emoticon_layout);
        panel.addView(emoticons);
        LinearLayout more = new LinearLayout(this);
        more.setId(R.id.more_layout);
        Button picture = new Button(this);
        picture.setText(R.string.str_local_pictures);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPicker.pickPhoto(ChatActivity.this, REQUEST_PICTURE, 2, 1);
            }
        });
        Button camera = new Button(this);
        camera.setText(R.string.str_open_camera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPicker.pickPhoto(ChatActivity.this, REQUEST_CAMERA, 1, 1);
            }
        });
        more.addView(picture);
        more.addView(camera);
        panel.addView(more);
        root.addView(panel);
        return root;
    }

    protected void initViews() {
        listView = (ListView) findViewById(R.id.chat_list);
        msgListView = listView;
        messageAdapter = new ChatMessageAdapter(this, richTextFeatures);
        chatAdapter = messageAdapter;
        titleBar = actionBar;
        final ChatSendMsgBar sendBar = (ChatSendMsgBar) findViewById(R.id.chat_input);
        // text only; VoiceChatActivity puts its own handler (voice, panels) in place
        sendBar.setEventHandler(new ChatEventHandler() {
            @Override
            public boolean onSendText(String text) {
                if (!checkNetToast()) {
                    return false;
                }
                sendTextMessage(text);
                return true;
            }

            @Override
            public void onPanelClosed() {
                KeyboardUtils.hideSoftInput(ChatActivity.this);
            }
        });
        sendBar.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                onInputChanged(s);
            }
        });
        unreadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the unread ones are the last unreadCount rows
                int first = Math.max(0, messageAdapter.getCount() - unreadCount);
                listView.setSelection(first);
                v.setVisibility(View.GONE);
            }
        });
        initTitleBar();
        initListView();
    }

    public void initTitleBar() {
        actionBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == actionBar.getLeftView()) {
                    finish();
                }
            }
        });
    }

    public void initListView() {
        listView.setAdapter(messageAdapter);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    resetScrollMode();
                }
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
                    loadHistory();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // the unread button goes once the first unread row was seen
                if (unreadButton.getVisibility() == View.VISIBLE
                        && firstVisibleItem <= Math.max(0, totalItemCount - unreadCount)) {
                    unreadButton.setVisibility(View.GONE);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImMsgInfo message = messageAdapter.getMsg(position);
                if (message != null && ImageMsgFilter.isImageMsg(message.msgText)) {
                    List<MediaFilter.MediaInfo> medias = ImageMsgFilter.parseMediaInfos(message.msgText);
                    if (medias != null && !medias.isEmpty()) {
                        openMedia(medias.get(0).content, medias.get(0));
                    }
                } else if (message != null && VoiceMsgFilter.isVoiceMsg(message.msgText)) {
                    playVoice(message);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showMessageMenu(position);
                return true;
            }
        });
    }

    private void showMessageMenu(final int position) {
        ImMsgInfo message = messageAdapter.getMsg(position);
        if (message == null) {
            return;
        }
        List<DialogItem> items = new ArrayList<>();
        if (!ImageMsgFilter.isImageMsg(message.msgText)) {
            items.add(new DialogItem(getString(R.string.str_copy), new DialogItem.DialogItemAction() {
                @Override
                public void onClick() {
                    onMessageAction(position, 0);
                }
            }));
        }
        items.add(new DialogItem(getString(R.string.str_my_message_delete), new DialogItem.DialogItemAction() {
            @Override
            public void onClick() {
                onMessageAction(position, 1);
            }
        }));
        items.add(new DialogItem(getString(R.string.str_my_message_clear_confirm_clear), new DialogItem.DialogItemAction() {
            @Override
            public void onClick() {
                onMessageAction(position, 2);
            }
        }));
        getDialogManager().showItemsDialog(message.nickName, items, getString(R.string.str_cancel));
    }

    /**
     * The list goes back to following new messages; the keyboard and panels close.
     */
    protected void resetScrollMode() {
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        KeyboardUtils.hideSoftInput(this);
    }

    /*-------------------------------------------------------------------------------
     *  history, unread, send results
     *------------------------------------------------------------------------------*/

    private void loadHistory() {
        if (loadingHistory || historyComplete) {
            return;
        }
        loadingHistory = true;
        lastRefreshTime = System.currentTimeMillis();
        loadingMore.setVisibility(View.VISIBLE);
        ImMsgInfo oldest = messageAdapter.getCount() > 0 ? messageAdapter.getMsg(0) : null;
        loadHistoryMessages(oldest, HISTORY_PAGE);
    }

    /**
     * A page of history came. none: nothing older was found (the history is complete).
     */
    protected void onHistoryLoaded(boolean none, List<? extends ImMsgInfo> page, long anchor) {
        loadingHistory = false;
        loadingMore.setVisibility(View.GONE);
        if (none) {
            historyComplete = true;
        }
    }

    /**
     * Whether the screen may ask for the history by itself when it comes back: not while a page
     * is on its way.
     */
    protected boolean canAutoRefreshOnResume() {
        return !loadingHistory;
    }

    /**
     * count unread messages wait at the end of the list; many of them get a button to jump there.
     */
    protected void updateUnreadButton(int count) {
        unreadCount = count;
        if (count < UNREAD_BUTTON_MIN) {
            unreadButton.setVisibility(View.GONE);
        } else {
            unreadButton.setText(getString(R.string.str_msg_navigate_unread_btn_txt, count));
            unreadButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The server took the message with this sequence id.
     */
    protected void onMsgSendSucceed(long seqId, long folderId, long timeStamp) {
        messageAdapter.updateMessageStatus(seqId, ImMsgInfo.SENDED);
    }

    protected void updateGroupMsgSendedFailed(long seqId, long folderId, long timeStamp) {
        messageAdapter.updateMessageStatus(seqId, ImMsgInfo.NOT_SENDED);
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState from, IConnectivityCore.ConnectivityState to) {
        super.onConnectivityChange(from, to);
        // pictures that failed to upload go again once the network is back
        if (to != IConnectivityCore.ConnectivityState.NetworkUnavailable && !mediaInfoCache.isEmpty()) {
            Map<String, ImMsgInfo> failed = new HashMap<>(mediaInfoCache);
            mediaInfoCache.clear();
            for (Map.Entry<String, ImMsgInfo> entry : failed.entrySet()) {
                sendImageMessage(entry.getValue(), entry.getKey());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_PICTURE || requestCode == REQUEST_CAMERA) && data != null) {
            String[] paths = data.getStringArrayExtra("portrait_clip_key");
            if (paths == null && data.getStringExtra("portrait_clip_key") != null) {
                paths = new String[]{data.getStringExtra("portrait_clip_key")};
            }
            if (paths != null) {
                for (String path : paths) {
                    handleImageMessage(path);
                }
            }
        }
    }

    /*-------------------------------------------------------------------------------
     *  the people of the chat (IImFriendClient)
     *------------------------------------------------------------------------------*/

    /**
     * Someone's remark (the name one gave him) changed: his info is asked for again.
     */
    public void updateFriendRemarkInfo(long uid, String remark) {
        imFriendCore.requestDetailUserInfo(uid);
    }

    public void onRequestImBaseUserInfo(List<ImFriendInfo> infos, Map<Long, String> extras, CoreError error) {
        if (error == null) {
            messageAdapter.addUserInfoList(infos);
        }
    }

    public void onRequestImDetailUserInfo(ImFriendInfo info, CoreError error) {
        if (error != null || info == null) {
            return;
        }
        if (info.id == CoreManager.getAuthCore().getUserId()) {
            myUserInfo = info;
        }
        messageAdapter.addUserInfo(info);
    }

    /**
     * Registered with CoreManager for the screen: hands the friend events to the screen's methods
     * (which the subclasses override).
     */
    public static class FriendEvents {
        private final ChatActivity<?> activity;

        FriendEvents(ChatActivity<?> activity) {
            this.activity = activity;
        }

        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void updateFriendRemarkInfo(long uid, String remark) {
            activity.updateFriendRemarkInfo(uid, remark);
        }

        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void onRequestImBaseUserInfo(List<ImFriendInfo> infos, Map<Long, String> extras, CoreError error) {
            activity.onRequestImBaseUserInfo(infos, extras, error);
        }

        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void onRequestImDetailUserInfo(ImFriendInfo info, CoreError error) {
            activity.onRequestImDetailUserInfo(info, error);
        }
    }
}
