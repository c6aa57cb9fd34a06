/*
 * Provides the shared screen for a one-to-one chat. Subclasses supply sending through
 * sendTextMessage and long-press handling through onMessageAction. onCreate inflates the layout
 * and runs initViews, which looks up every view and then wires the list, title bar, emoticon
 * panel, attachment menu and listeners, so those init steps depend on the lookups coming first.
 * Typed text passes through inputTextWatcher, which styles the send button, parses emoticons, and
 * moves the user to the friend chat when the peer is already a friend. sendMessage checks the text
 * before handing it to the subclass. Core events and connectivity callbacks close the screen when
 * the peer is unfriended and show or hide the network status bar.
 */
package com.yy.peiwan.ui.privatemsg;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.RichTextFilter;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.RichTextPatternFilter;
import com.yy.mobile.richtext.media.MediaTextFilter;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.SlideGestureHandler;
import com.yy.mobile.ui.widget.emoticons.EmoticonsView;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.im.addfriend.AddFriendStrategyManager;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.PhotoPicker;
import com.yy.peiwan.ui.widget.ImTouchVoiceButton;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.privatemsg.IPrivateMsgCore;
import com.garvato.core.privatemsg.PrivateMsgInfo;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IConnectivityCore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base screen for a one-to-one chat. Subclasses send text through sendTextMessage and handle
 * long-press actions through onMessageAction. The conversation peer is identified by targetUid.
 */
public abstract class PrivateMsgActivity<T extends PrivateMsgInfo> extends BaseActivity {

    // ---- 聊天列表 ----
    protected PullToRefreshListView chatList;
    protected ListView chatListView;
    protected PrivateMsgAdapter<T> chatAdapter;

    // ---- 自定义业务 ----
    protected UserInfo myUserInfo;
    protected UserInfo peerUserInfo;

    public TextView maskManText;
    public boolean isBlocked = false;
    private View addFriendView;
    private View maskView;

    protected boolean isLoading = false;
    protected long loadTime = 0L;
    protected boolean isLoaded = false;
    protected boolean isInitialized = false;
    private volatile int voiceState = -1;
    protected int selectedPosition = -1;
    private volatile int voiceDuration = 0;
    protected IAuthCore authCore = CoreManager.getAuthCore();
    protected IImFriendCore imFriendCore = CoreFactory.getCore(IImFriendCore.class);

    /** 操作 Menu */
    private List<DialogItem> attachMenuItems = new ArrayList<DialogItem>();
    /**
     * Holds the rich-text features parsed on each edit in afterTextChanged; it contains only
     * EMOTICON.
     */
    private List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {{
        add(RichTextManager.Feature.EMOTICON);
    }};
    // ---- 对方信息 ----
    public long targetUid = 0;
    protected DialogManager dialogManager;

    // ---- 公共资源 ----
    protected SimpleTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privatemsg_chat);
        // Converts 13 dp to pixels using the screen density, so a density of 2.0 gives 26 px; the
        // cast truncates any fraction.
        paddingPx = (int) (13 * getResources().getDisplayMetrics().density);
        dialogManager = getDialogManager();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When checkNetToast reports false, the status bar is shown and isLoginRequired is
        // cleared, so tapping the bar opens the network settings instead of logging in again.
        if (!checkNetToast()) {
            if (internetStatusBar != null) {
                isLoginRequired = false;
                internetStatusBar.setVisibility(View.VISIBLE);
                if (connectStatusText != null) {
                    connectStatusText.setText(R.string.internet_connect_normal);
                }
            }
        }
        // Restores the active send-button style when the input already holds non-blank text on
        // return, for example text kept from an earlier visit.
        if (inputEditText != null) {
            String content = inputEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                sendButton.setTextColor(getContext().getResources().getColor(R.color.common_color_11));
                sendButton.setBackgroundResource(R.drawable.btn_send_selector);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the image, ticket and voice rich-text features whenever the screen leaves the
        // foreground; EMOTICON is not released here.
        RichTextManager.getInstance().releaseFeature(RichTextManager.Feature.IMAGE);
        RichTextManager.getInstance().releaseFeature(RichTextManager.Feature.CHANNELAIRTICKET);
        RichTextManager.getInstance().releaseFeature(RichTextManager.Feature.GROUPTICKET);
        RichTextManager.getInstance().releaseFeature(RichTextManager.Feature.VOICE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the slide gesture handler before normal dispatch, so a right swipe
        // anywhere on the screen can close it.
        touchListener.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }



    // ---- 公共资源 ----
    View loadingMoreView;
    ProgressBar loadingProgress;
    TextView loadingText;
    public TextView connectStatusText;
    private View internetStatusBar;
    private RecycleImageView netWifiIcon;

    // ---- 底部栏资源 ----
    private EmoticonsView emoticonsView;
    private EditText inputEditText;
    private Button emoticonButton;
    private Button keyboardButton;
    private Button sendButton;
    private int paddingPx;

    private LinearLayout voiceChatLayout;
    private ProgressBar progressBg;
    private TextView tipText;
    private View allScreenView;
    private View dismissView;
    private ImTouchVoiceButton voiceTouchButton;
    private TextView voiceTimeText;

    /**
     * Must run after setContentView, because every lookup reads the inflated
     * activity_privatemsg_chat layout.
     */
    private void initViews() {
        maskManText = (TextView) findViewById(R.id.maks_man_txt);
        addFriendView = (View) findViewById(R.id.add_user_friend);
        maskView = (View) findViewById(R.id.mask_man);
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        chatList = (PullToRefreshListView) findViewById(R.id.chat_list);
        loadingMoreView = findViewById(R.id.loading_more);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        loadingText = (TextView) findViewById(R.id.loading_text);

        // The load-more indicator starts invisible, but it still takes up its space in the layout.
        loadingMoreView.setVisibility(View.INVISIBLE);
        internetStatusBar = findViewById(R.id.internet_status_bar);
        netWifiIcon = (RecycleImageView) internetStatusBar.findViewById(R.id.internet_net_wifi);
        ImageLoader.getInstance().loadResource(com.yy.peiwan.R.drawable.hello_btn_msg_resend_normal, netWifiIcon, ImageOptions.defaultOptions() );
        connectStatusText = (TextView) internetStatusBar.findViewById(R.id.text_change_connect);
        internetStatusBar.setOnClickListener(connectStatusClickListener);
        // The refreshable view is the plain ListView inside the pull-to-refresh wrapper;
        // transcript mode and header counts are read from it.
        chatListView = chatList.getRefreshableView();
        emoticonButton = (Button) findViewById(R.id.btn_emoticon);
        keyboardButton = (Button) findViewById(R.id.btn_keyboard);

        sendButton = (Button) findViewById(R.id.btn_send);
        voiceTouchButton = (ImTouchVoiceButton) findViewById(R.id.voice_touch_btn);
        progressBg = (ProgressBar) findViewById(R.id.progress_id_bg);
        tipText = (TextView) findViewById(R.id.text_tip);
        voiceTimeText = (TextView) findViewById(R.id.ts_voice_time);
        voiceChatLayout = (LinearLayout) findViewById(R.id.voice_chat_linearlayout);
        allScreenView = (View) findViewById(R.id.all_view );
        dismissView = (View) findViewById(R.id.dismiss_view);
        inputEditText = (EditText) findViewById(R.id.et_input);
        // The adapter receives the user infos these fields hold at this moment, which is before
        // any subclass code runs after onCreate.
        chatAdapter = new PrivateMsgAdapter<>(this);
        chatAdapter.setMyUserInfo(myUserInfo);
        chatAdapter.setPeerUserInfo(peerUserInfo);
        // Normal transcript mode scrolls to new items only when the list is already at the bottom;
        // showBottomButton switches it to always scroll.
        chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        // These init calls come after all lookups because each one uses views found above.
        initInputFilter();
        initTitleBar();
        initListView();
        initEmoticons();
        initAttachMenu();
        setClickListeners();

    }

    /**
     * 设置消息的最大长度
     */
    private void initInputFilter() {
        // Caps the input at 2048 characters, and the cap also applies to pasted text.
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2048)});
    }


    private void setClickListeners() {
        // 添加好友
        addFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when checkNetToast reports false; a login check follows, and users
                // who are not logged in go to the login screen.
                if (!checkNetToast()) {
                    return;
                }
                if (isLogined()) {
                    // Friend status is read once per tap. An existing friend only gets a toast;
                    // otherwise the add-friend strategy is started and requested.
                    boolean isFriend = CoreManager.getCore(IImFriendCore.class).isMyFriend(targetUid);
                    try {
                        if (isFriend) {
                            toast("已经加为好友");
                        } else {
                            AddFriendStrategyManager.getInstance().start();
                            // The activity is passed inside a WeakReference, so the strategy
                            // manager does not keep the screen from being garbage-collected after
                            // it closes.
                            AddFriendStrategyManager.getInstance().requestAddFriendStrategy(new WeakReference<>(PrivateMsgActivity.this), targetUid);
                            // When the peer is blocked, sending a friend request also unblocks
                            // them.
                            if (isBlocked) { //如果是黑名单,那么直接恢复
                                CoreManager.getCore(IPrivateMsgCore.class).updateBlockUser(targetUid, false);
                            }
                        }
                    } catch (Error e) {
                        Logger2.error("PrivateMsg", "addFriend error ", e);
                    }
                } else {
                    ActivityNavigator.openLogin(getContext(), true, false);
                }
            }
        });

        // Toggles the block state on the core from the current isBlocked value. The local flag is
        // not changed here.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlocked) {
                    CoreManager.getCore(IPrivateMsgCore.class).updateBlockUser(targetUid, false);
                } else {
                    CoreManager.getCore(IPrivateMsgCore.class).updateBlockUser(targetUid, true);
                }
            }
        });
        allScreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug(this, "zs --- allScreenView is VISIBLE");
            }
        });

        emoticonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmoticons();
            }

        });
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.info(this, "sendMessage");
                if (!CoreManager.getCore(IPrivateMsgCore.class).isMasterSwitchOpen()) {
                    toast("你已关闭陌生人消息功能");
                } else {
                    sendMessage();
                }

            }
        });

        inputEditText.addTextChangedListener(inputTextWatcher);

        // When the finger lifts on the input, the emoticon panel is hidden and the emoticon button
        // returns, so the soft keyboard and the panel are not shown together.
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (emoticonsView != null) {
                        if(emoticonsView.getPanelVisibility()==View.VISIBLE){
                            emoticonsView.setPanelVisibility(View.GONE);
                        }
                    }
                    emoticonButton.setVisibility(View.VISIBLE);
                    keyboardButton.setVisibility(View.GONE);
                    showBottomButton();
                }
                // Returning false lets the EditText still handle the touch itself, such as taking
                // focus and placing the cursor.
                return false;
            }

        });

        ((ListView) chatList.getRefreshableView()).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                Logger2.verbose(this, "onItemLongClick " + itemPosition);
                // ListView positions count header views, so they are shifted to adapter indexes;
                // with one header, item position 5 maps to message 4.
                int adapterPosition = itemPosition;
                if (((ListView) chatList.getRefreshableView()).getHeaderViewsCount() > 0) {
                    int countHeaderViews = ((ListView) chatList.getRefreshableView()).getHeaderViewsCount();
                    adapterPosition -= countHeaderViews;
                }

                T privateMsgInfo = chatAdapter.getMessage(adapterPosition);
                // The menu title stays empty unless the message is a PRIVATE_MSG. Then it uses the
                // peer's nickname when isSend is 1 and the peer info is known, and otherwise my
                // nickname.
                String title = "";
                if (privateMsgInfo != null) {
                    if (PrivateMsgInfo.PrivateMsgType.PRIVATE_MSG == privateMsgInfo.privateMsgType) {
                        if (privateMsgInfo.isSend == 1 && peerUserInfo != null) {
                            title = peerUserInfo.nickName;
                        } else if (myUserInfo != null) {
                            title = myUserInfo.nickName;
                        }
                    }
                }

                // Copied to a final local so the item callbacks can use it. Actions 0, 1 and 2 map
                // to copy, delete and clear, as documented on onMessageAction.
                final int messagePosition = adapterPosition;
                List<DialogItem> menuItems = new ArrayList<DialogItem>();
                DialogItem copyMenuItem = new DialogItem(getString(R.string.str_copy),new DialogItem.DialogItemAction() {
                    @Override
                    public void onClick() {
                        onMessageAction(messagePosition, 0);
                    }
                });

                DialogItem delMenuItem = new DialogItem(getString(R.string.str_my_message_delete),new DialogItem.DialogItemAction() {
                    @Override
                    public void onClick() {
                        onMessageAction(messagePosition, 1);
                    }
                });

                DialogItem clearMenuItem = new DialogItem(getString(R.string.str_my_message_clear_confirm_clear),new DialogItem.DialogItemAction() {
                    @Override
                    public void onClick() {
                        onMessageAction(messagePosition, 2);
                    }
                });

                menuItems.add(copyMenuItem);
                menuItems.add(delMenuItem);
                menuItems.add(clearMenuItem);
                dialogManager.showMenuDialog(title, menuItems);

                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        dismissView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The overlay undoes showBottomButton: it hides itself, returns to normal
                // transcript scrolling and closes the emoticon panel, voice layout and keyboard.
                dismissView.setVisibility(View.GONE);

                chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

                if(emoticonsView.getPanelVisibility()==View.VISIBLE){
                    emoticonsView.setPanelVisibility(View.GONE);
                }
                if (voiceChatLayout.getVisibility() ==  View.VISIBLE) {
                    voiceChatLayout.setVisibility(View.GONE);
                    isVoiceVisible = false;
                }
                hideIME();
            }
        });

    }

    /**
     * 重写此方法, 看需求是否实现;
     * @param position
     * @param action 0----复制
     *               1----删除
     *               2----清空
     */
    protected void onMessageAction(int position, int action) {

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    /**
     * The back button hides the keyboard before finishing, so the keyboard does not stay open over
     * the previous screen.
     */
    protected void initTitleBar() {
        titleBar.setLeftButton(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideIME();
                finish();
            }
        });

    }

    protected void initListView() {

        // Pull gestures are disabled, so the refresh listener below runs only if a subclass
        // changes the mode.
        chatList.setMode(PullToRefreshBase.Mode.DISABLED);
        chatList.setScrollingWhileRefreshingEnabled(true);
        chatList.setAdapter(chatAdapter);
        chatList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (chatAdapter.getMessages().size() > 0) {
                    PrivateMsgInfo msgInfo = chatAdapter.getMessages().get(0);
                }
                // A pull-down refresh always ends after 3000 ms, whether or not anything was
                // loaded.
                getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        chatList.onRefreshComplete();
                    }
                }, 3000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

    }

    private void initEmoticons() {

        // Binds the emoticon panel to emoticon_layout and to inputEditText, which receives the
        // chosen emoticons; the listener overrides nothing.
        emoticonsView = new EmoticonsView(this, findViewById(R.id.emoticon_layout), new EmoticonsView.EmoticonListener() {
        }, inputEditText);
    }

    private void showKeyboard() {
        // Swaps the keyboard button for the emoticon button and clears both the visibility flags
        // for the emoticon panel and the voice layout.
        keyboardButton.setVisibility(View.GONE);
        emoticonButton.setVisibility(View.VISIBLE);
        if(emoticonsView.getPanelVisibility()==View.VISIBLE){
            emoticonsView.setPanelVisibility(View.GONE);
        }
        isEmoticonsVisible = false;
        isVoiceVisible = false;
        // Hiding the voice layout also attaches inputTextWatcher to the input.
        if (voiceChatLayout.getVisibility() ==  View.VISIBLE) {
            voiceChatLayout.setVisibility(View.GONE);
            voiceChatLayout.setVisibility(View.GONE);

            inputEditText.addTextChangedListener(inputTextWatcher);
        }
        // Focus is requested before showing the soft input, because the keyboard opens for the
        // focused EditText.
        inputEditText.requestFocus();
        KeyboardUtils.showSoftInput(this, inputEditText, InputMethodManager.SHOW_IMPLICIT);
        showBottomButton();
    }

    private void showEmoticons() {
        // This is the mirror of showKeyboard: the keyboard button appears and the emoticon button
        // is hidden.
        keyboardButton.setVisibility(View.VISIBLE);
        emoticonButton.setVisibility(View.GONE);
        isVoiceVisible = false;
        isEmoticonsVisible = false;


        if (voiceChatLayout.getVisibility() ==  View.VISIBLE) {
            voiceChatLayout.setVisibility(View.GONE);
            voiceChatLayout.setVisibility(View.GONE);

            inputEditText.addTextChangedListener(inputTextWatcher);
        }
        if (inputEditText != null) {
            String content = inputEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                sendButton.setTextColor(getContext().getResources().getColor(R.color.common_color_11));
                sendButton.setBackgroundResource(R.drawable.btn_send_selector);
            }
        }

        // Opens the panel only when it is not already visible. It first asks to hide the soft
        // keyboard, then shows the panel 100 ms later from the handler, so the two do not open at
        // once.
        if (emoticonsView.getPanelVisibility() != View.VISIBLE) {//隐藏软件盘
            KeyboardUtils.hideSoftInput(this, inputEditText);

            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    emoticonsView.setPanelVisibility(View.VISIBLE);
                }
            }, 100);
        }
        showBottomButton();

    }



    private void showBottomButton(){
        // Always-scroll mode keeps the newest messages visible while the input area takes up
        // screen space. dismissView acts as the overlay that closes it.
        chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        dismissView.setVisibility(View.VISIBLE);
    }

    private void initAttachMenu() {
        // Builds the attachment menu items for local pictures and the camera. Their request codes,
        // 2010 and 2011, identify which pick a result belongs to.
        DialogItem menuItem1 = new DialogItem(getString(R.string.str_local_pictures), new DialogItem.DialogItemAction() {
            @Override
            public void onClick() {
                PhotoPicker.startPick(PrivateMsgActivity.this, 2010, 3, 1);
            }
        });
        attachMenuItems.add(menuItem1);

        DialogItem menuItem2 = new DialogItem(getString(R.string.str_open_camera), new DialogItem.DialogItemAction() {
            @Override
            public void onClick() {
                PhotoPicker.startPick(PrivateMsgActivity.this, 2011, 1, 1);
            }
        });
        attachMenuItems.add(menuItem2);
    }

    protected void sendMessage() {

        // Leading and trailing spaces are removed, so input made only of spaces counts as empty.
        String content = inputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this,getString(R.string.str_chat_input_tip),Toast.LENGTH_SHORT).show();
        }else {
            // When the network is down, the method returns before the clearing step below, so the
            // typed text is kept.
            if (!isNetworkAvailable()) {
                checkNetToast();
                return;
            }

            // Text matching any rich-text, pattern or media filter is refused with a hint and also
            // kept in the input.
            if (RichTextFilter.contains(content) || RichTextPatternFilter.contains(content) || MediaTextFilter.isMediaText(content)) {
                toast(R.string.send_hint);
                return;
            }
            // Only text that passes every check above reaches the subclass.
            sendTextMessage(content);
        }
        // Reached for empty input and after sendTextMessage. Clearing runs afterTextChanged, which
        // resets the send button to its grey style.
        inputEditText.setText("");

    }
    /**
     * Marks the message with the given ids and timestamp as failed in the adapter. The method does
     * nothing before the adapter exists.
     */
    public void updateGroupMsgSendedFailed(long msgId, long sendId, long timestamp) {
        if (null != chatAdapter) {
            chatAdapter.markSendFailed(msgId, sendId, timestamp);
        }
    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onDeleteFriendNotify(long uid, CoreError error) {
        // The screen closes only when a deletion succeeded for the chat peer's non-zero uid and
        // that uid is no longer a friend.
        if(uid !=0 && uid == targetUid && error ==null){
            if(!CoreManager.getCore(IImFriendCore.class).isMyFriend(uid)){
                finish();
            }
        }
    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void updateFriendRemarkInfo(long uid, String nickName) {

    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onRequestImBaseUserInfo(List<ImFriendInfo> friendInfos, Map<Integer, String> nameMap, CoreError coreError){

    }

    @Override
    public void onLoginSucceed(long userId) {
        super.onLoginSucceed( userId);

    }

    /**
     * A NetworkUnavailable state shows the status bar and clears isLoginRequired. Any other state
     * hides the bar.
     */
    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldConnectivityState, IConnectivityCore.ConnectivityState newConnectivityState) {
        super.onConnectivityChange( oldConnectivityState,  newConnectivityState);
        if(newConnectivityState ==  IConnectivityCore.ConnectivityState.NetworkUnavailable){
            if (internetStatusBar != null && connectStatusText != null) {
                connectStatusText.setText(R.string.internet_connect_normal);
                internetStatusBar.setVisibility(View.VISIBLE);
                isLoginRequired = false;
            }
        }else {
            if (internetStatusBar != null) {
               internetStatusBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives trimmed, non-empty text that passed the network and rich-text checks in
     * sendMessage.
     */
    protected abstract void sendTextMessage(String content);

    /**
     * A right swipe sets the slide-out animation and finishes the screen. A left swipe keeps the
     * base handler's behaviour.
     */
    SlideGestureHandler touchListener = new SlideGestureHandler() {
        @Override
        public boolean onSlideLeft() {
            return super.onSlideLeft();
        }

        @Override
        public boolean onSlideRight() {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            finish();
            return super.onSlideRight();
        }
    };

    boolean isVoiceRecording = false;

    /**
     * Attached to the input in setClickListeners. showKeyboard and showEmoticons also attach it
     * when they hide the voice layout.
     */
    public TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Runs before each edit. When the peer is already a friend, it offers to move to the
            // friend chat instead.
            if (CoreManager.getCore(IImFriendCore.class).isMyFriend(targetUid)) {
                // Any open dialog is dismissed first, so repeated keystrokes replace the prompt
                // instead of stacking new ones.
                getDialogManager().dismissDialog();
                getDialogManager().showOkCancelDialog(getString(R.string.msg_dialog_info), getString(R.string.msg_dialog_confirm), getString(R.string.msg_dialog_cancel), false, new DialogManager.ConfirmCallback() {
                    @Override
                    public void onCancel() {

                    }
                    @Override
                    public void onOk() {
                        // Opens the friend chat for the same uid and finishes this screen, so only
                        // one chat with the peer stays on the back stack.
                        ActivityNavigator.openFriendChat(PrivateMsgActivity.this, targetUid);
                        finish();
                    }
                });

            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            // Non-empty text gets the active send style and emoticon parsing only when the peer is
            // not a friend. Otherwise the text is cleared, so for a friend a typed "a" is removed
            // right after it appears.
            if (!TextUtils.isEmpty(s) && !CoreManager.getCore(IImFriendCore.class).isMyFriend(targetUid)) {
                sendButton.setTextColor(getContext().getResources().getColor(R.color.common_color_11));
                sendButton.setBackgroundResource(R.drawable.btn_send_selector);
                RichTextManager.getInstance().parseFeatures(PrivateMsgActivity.this,s, richTextFeatures);
            } else {
                s.clear();
                sendButton.setTextColor(getContext().getResources().getColor(R.color.common_color_9));
                sendButton.setBackgroundResource(R.drawable.bg_chat_input);
            }
        }
    };

    public boolean isLoginRequired = false;

    /**
     * Tapping the status bar either logs in again or opens network settings, depending on
     * isLoginRequired, which this class only ever sets to false.
     */
    public View.OnClickListener connectStatusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isLoginRequired) {
                AccountInfo accountInfo = CoreManager.getAuthCore().getLastLoginAccount();
                // Login is attempted only when a last account exists with a non-zero userId.
                if (accountInfo != null && accountInfo.userId != 0) {
                    CoreManager.getImLoginCore().login();
                }
            } else {
                // First tries the wireless settings screen by its explicit component name.
                final String className = "com.android.settings.WirelessSettings";
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.settings", className));
                intent.setAction("android.intent.action.VIEW");
                // When no activity resolves for that component, the intent is replaced by the
                // general settings action.
                if (getPackageManager().resolveActivity(intent, 0) == null) {     // 找不到
                    Logger2.info(this, "resolveActivity null --" + intent);
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                // Starting the activity can still fail, so an ActivityNotFoundException is logged
                // instead of crashing the screen.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger2.error(this, e);
                }
            }
        }
    };


    private boolean isEmoticonsVisible = false;
    private boolean isVoiceVisible = false;

    public long sendIntervalMs = 500;
    public long lastSendTime = 0;


}
