package com.yy.peiwan.im.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.richtext.RichTextClick;
import com.yy.common.richtext.RichTextManager;
import com.yy.common.richtext.RichTextMessage;
import com.yy.common.richtext.listener.RichTextClickListener;
import com.yy.common.richtext.media.MediaFilter;
import com.yy.common.richtext.media.MediaPathUtil;
import com.yy.common.richtext.media.MediaTextParser;
import com.yy.mobile.ui.widget.ActionBar;
import com.yy.common.util.ActivityUtil;
import com.yy.common.util.FileCleaner;
import com.yy.common.util.FileUtil;
import com.yy.core.auth.AuthManager;
import com.yy.core.auth.IAuthNotify;
import com.garvato.core.im.ImMsgInfo;
import com.garvato.core.CoreError;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.IImLoginClient;
import com.yy.core.im.core.ImClient;
import com.yy.core.im.core.ImClientFactory;
import com.yy.core.network.IConnectivityClient;
import com.yy.core.network.IConnectivityCore;
import com.yy.core.statistics.StatisticsReporter;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.baseui.widget.dialog.MenuItem;
import com.yy.peiwan.baseui.widget.view.NoNetworkView;
import com.yy.peiwan.channel.TransferActivity;
import com.yy.peiwan.util.NavigationUtils;
import com.yy.peiwan.ui.utils.PhotoPicker;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class ChatActivity<T extends ImMsgInfo> extends BaseActivity {

    protected ListView chatList;
    protected ConfirmDialog actionSheet;
    protected ChatAdapter<T> adapter;
    protected ActionBar actionBar;
    protected static long targetUid;
    View loadingMoreView;
    ProgressBar loadingProgress;
    TextView loadingText;
    protected ImFriendInfo myUserInfo;
    private NoNetworkView noNetworkView;
    protected Button unreadNavButton;
    protected Map<String, T> messageCache;
    protected AuthManager authCore = AuthManager.getInstance();
    protected ImClient imClient = ImClientFactory.getImClient();
    private List<MenuItem> menuItems = new ArrayList<MenuItem>();
    protected List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {{
        add(RichTextManager.Feature.EMOTICON);
    }};
    private View picturesButton;
    private View cameraButton;
    private int unreadScrollOffset;
    private Object imStateObserver;
    private boolean loadingMore;
    private int touchSlop;
    private long loginUid;
    private volatile int unreadScrollState = 0;
    private io.reactivex.disposables.Disposable historyDisposable;
    protected long pendingMsgId = 0;
    private volatile int unreadNavPosition = -1;
    protected int unreadCount = -1;

    protected ChatActivity() {
        messageCache = new HashMap<String, T>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            myUserInfo = (ImFriendInfo) savedInstanceState.getSerializable("MY_USER_INFO_KEY");
        }

        loginUid = AuthManager.getInstance().getCurrentUid();
        setContentView(R.layout.fragment_personal_chat);

        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        unreadScrollOffset = (int) (13 * getResources().getDisplayMetrics().density);
        actionSheet = getPicCodeDialog();
        initViews();
        registerImObserver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerRichTextHandlers();
        if (!checkNetworkWithToast()) {
            ensureNoNetworkView();
            if (noNetworkView != null) {
                noNetworkView.setVisibility(View.VISIBLE);
                noNetworkView.setText(R.string.internet_connect_normal);
            }
        }
        if (isSendable() && canLoadHistory())
            loadOnResume();
    }

    private void loadOnResume() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        RichTextManager.getInstance().clearListener(RichTextManager.Feature.IMAGE);
        RichTextManager.getInstance().clearListener(RichTextManager.Feature.CHANNELAIRTICKET);
        RichTextManager.getInstance().clearListener(RichTextManager.Feature.VOICE);
    }

    protected abstract void setRefreshing(boolean start);

    protected void onRefreshCompleted(boolean isRefreshingAll, List<T> result, long hopeSize) {
        setLoadingMore(false);
        if (isRefreshingAll) {
            loadingMoreView.setVisibility(View.INVISIBLE);
            historyLoaded = true;
        } else {
            loadingMoreView.setVisibility(View.INVISIBLE);
            Logger.debug("UnreadMsgNavi", "onRefreshCompleted mScrollingUnreadContinuous : " + unreadScrollState);
            if (unreadScrollState == SCROLLING_UNREAD_WAITING) {
                int offset;
                int actualSize = result == null ? 0 : result.size();
                offset = actualSize - ((int) hopeSize - 5);
                Logger.debug("UnreadMsgNavi", "onRefreshCompleted. hopeSize, actualSize, offset : %d, %d, %d", hopeSize, actualSize, offset);
                unreadNavPosition = offset;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    chatList.smoothScrollToPositionFromTop(offset, unreadScrollOffset);
                } else {
                    chatList.smoothScrollToPosition(offset);
                }
                unreadScrollState = SCROLLING_UNREAD_CONTINUOUS;
            }
        }
    }

    protected void initViews() {
        adapter = new ChatAdapter<T>(this);
        chatList = (ListView) findViewById(R.id.chat_list);
        chatList.setAdapter(adapter);
        chatList.setOnTouchListener(touchListener);
        chatList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == 0) {
                    Logger.debug("UnreadMsgNavi", "onScrollStateChanged SCROLL_STATE_IDLE mScrollingUnreadContinuous, mNavigatingPos : %d, %d", unreadScrollState, unreadNavPosition);
                    if (unreadNavPosition == -1) {
                        if (unreadScrollState == SCROLLING_UNREAD_CONTINUOUS) {
                            unreadScrollState = SCROLLING_UNREAD_NONE;
                        }
                    } else {
                        Logger.debug("UnreadMsgNavi", "continue scroll");
                        if (unreadNavPosition == 0) {
                            chatList.setSelection(unreadNavPosition);
                        } else {
                            chatList.setSelectionFromTop(unreadNavPosition, unreadScrollOffset);
                        }
                    }
                    if (view.getLastVisiblePosition() != view.getCount() - 1) {
                        chatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                    } else {
                        chatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    }
                    if (!loadingMore) {
                        if (isListAtTop()) {
                            setLoadingMore(true);
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (adapter != null && adapter.getCount() == 0) {
                    return;
                }
                if (isUnreadReached(firstVisibleItem)) {
                    unreadNavPosition = -1;
                    Logger.debug("UnreadMsgNavi", "reach last unread.");
                    if (unreadNavButton != null && unreadNavButton.getVisibility() == View.VISIBLE) {
                        Logger.debug("UnreadMsgNavi", "reach last unread. dismiss navigate unread btn");
                        unreadNavButton.setVisibility(View.GONE);
                    }
                }
            }
        });

        loadingMoreView = findViewById(R.id.loading_more);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        loadingText = (TextView) findViewById(R.id.loading_text);
        loadingMoreView.setVisibility(View.INVISIBLE);
        chatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        unreadNavButton = (Button) findViewById(R.id.navigate_unread_msg_btn);
        picturesButton = findViewById(R.id.picturesBtn);
        cameraButton = findViewById(R.id.cameraBtn);
        picturesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPicker.startPicker(ChatActivity.this, 2010, 3, 1);
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPicker.startPicker(ChatActivity.this, 2011, 1, 1);
            }
        });
        initMyUserInfo();
        initActionBar();
        initAttachMenu();
        initListListeners();
    }

    protected boolean canLoadHistory(){
        return false;
    }

    protected abstract void loadHistoryBefore(T anchorMsg, int count);

    protected void loadHistory() {
        if (!historyLoaded) {
            loadingMoreView.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setText("加载中...");
            final T anchorMsg = adapter.getCount() > 0 ? adapter.getMessage(0) : null;
            final int count = 20;
            Logger.debug("UnreadMsgNavi", "ready to get history msg. count : %d", count);
            historyDisposable = Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onTick((Long) o);
                        }

                        public void onTick(Long tick) throws Exception {
                            loadHistoryBefore(anchorMsg, count);
                        }
                    }, new io.reactivex.functions.Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onError((Throwable) o);
                        }

                        public void onError(Throwable e) throws Exception {

                        }
                    });
        }
    }


    protected void resetScrollOnTouch() {
        chatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        ActivityUtil.hideSoftInput(this);
    }

    private boolean isListAtTop() {
        return chatList.getFirstVisiblePosition() == 0
                && chatList.getChildAt(0) != null
                && chatList.getChildAt(0).getTop() == chatList.getListPaddingTop();
    }

    private void setLoadingMore(boolean value) {
        if (loadingMore != value) {
            loadingMore = value;
            if (loadingMore) {
                loadHistory();
            }
        }
    }

    private void ensureNoNetworkView() {
        if (noNetworkView == null) {
            noNetworkView = (NoNetworkView) ((ViewStub) findViewById(R.id.internet_status_bar)).inflate();
        }
    }

    private boolean isUnreadReached(int firstVisiblePosition) {
        T lastMessage = adapter.getLastUnreadMessage();
        T firstVisibleMessage = adapter.getMessage(firstVisiblePosition);
        if (firstVisibleMessage != null) {
            boolean reached0 = lastMessage != null && lastMessage.equals(firstVisibleMessage);
            //列表刷新，恰好在标题
            boolean reached1 = firstVisiblePosition == 300 && firstVisibleMessage.readType == 16;
            return reached0 || reached1;
        }
        return false;
    }

    protected abstract void postDelayedTask(Runnable runnable);

    private void initMyUserInfo() {
        myUserInfo = imClient.getFriendInfo(authCore.getCurrentUid());
        Logger.debug("hjinw", "myUserInfo = " + myUserInfo);
        if (myUserInfo == null || TextUtils.isEmpty(myUserInfo.headPhotoUrl)) {
            myUserInfo = new ImFriendInfo();
            myUserInfo.id = authCore.getCurrentUid();
            imClient.requestFriendInfo(authCore.getCurrentUid());
        } else {
            adapter.setMyUserInfo(myUserInfo);
        }
    }

    private void registerRichTextHandlers() {
        RichTextManager.getInstance().setListener(RichTextManager.Feature.VOICE, new RichTextClickListener() {
            @Override
            public void onClick(View view, Object data) {
                if (data instanceof MediaTextParser.VoiceInfo) {
                    MediaTextParser.VoiceInfo record = (MediaTextParser.VoiceInfo) data;
                    if (MediaPathUtil.isLocalPath(record.path)) {
                        return;
                    }
                }
            }
        });

        RichTextManager.getInstance().setListener(RichTextManager.Feature.IMAGE, new RichTextClickListener() {
            @Override
            public void onClick(View view, Object data) {
                if (data instanceof MediaFilter.MediaInfo) {
                    MediaFilter.MediaInfo clicked = (MediaFilter.MediaInfo) data;
                    if (MediaPathUtil.isLocalPath(clicked.content)) {
                        if (FileUtil.getExistingFile(FileUtil.toLocalPath(clicked.content)) != null) {
                            openMediaFile(clicked.content, clicked);
                        }
                        return;
                    } else if (clicked.progress == -1) {
                        //如果图片上传失败及原始路径下的图片已被删除，重新上传。
                        clicked = (MediaFilter.MediaInfo) data;
                        T message = messageCache.get(clicked.content);
                        if (message == null) {
                            message = adapter.findMessageByKey(MediaPathUtil.getMessageKey(clicked.content));
                        }
                        if (message == null) {
                            message = findMessageForMedia(clicked);
                            if (message == null) {
                                return;
                            }
                        }
                        onMediaLoaded(message, clicked.content);
                    } else {
                        // 如果正常发送的图片的原始文件被删除,则发送的是缓存,这种情况下会从缓存里取原始文件,即使被删除照样可以打开
                        if (FileUtil.getExistingFile(FileUtil.toLocalPath(clicked.content)) != null) {
                            clicked.content = adapter.getOriginalPath(clicked.content);
                            openMediaFile(clicked.content, clicked);
                        }
                    }
                }
            }
        });

        RichTextManager.getInstance().setListener(RichTextManager.Feature.CHANNELAIRTICKET, new RichTextClickListener() {
            @Override
            public void onClick(View view, Object data) {
                if (data instanceof RichTextMessage.AirTicket) {
                    RichTextClick.AirTicketInfo click = (RichTextClick.AirTicketInfo) data;
                    NavigationUtils.toBossRoomFrom(ChatActivity.this, click.getChannelId(), TransferActivity.BossRoomFromType.Im);
                    StatisticsReporter.getInstance().report("0301", "0007");
                }
            }
        });

    }

    private void initListListeners() {
        chatList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.debug(this, "onItemLongClick " + position);
                if (chatList.getHeaderViewsCount() > 0) {
                    position -= chatList.getHeaderViewsCount();
                }
                T info = adapter.getMessage(position);
                String title = "";
                if (info != null) {
                    title = info.nickName;
                    if (TextUtils.isEmpty(title) && adapter.getUserInfo(info.getSendUid()) != null) {
                        title = adapter.getUserInfo(info.getSendUid()).nickName;
                    }
                }
                final int pos = position;
                List<MenuItem> menuItems = new ArrayList<MenuItem>();
                if (!isSendable() || !MediaTextParser.containsMedia(info.msgText)) {
                    menuItems.add(new MenuItem(getString(R.string.str_copy), new MenuItem.Callback() {
                        @Override
                        public void onSelected() {
                            onMessageAction(pos, 0);
                        }
                    }));
                }
                MenuItem msdDel = new MenuItem(getString(R.string.str_my_message_delete), new MenuItem.Callback() {
                    @Override
                    public void onSelected() {
                        onMessageAction(pos, 1);
                    }
                });
                MenuItem msgClear = new MenuItem(getString(R.string.str_my_message_clear_confirm_clear), new MenuItem.Callback() {
                    @Override
                    public void onSelected() {
                        onMessageAction(pos, 2);
                    }
                });
                menuItems.add(msdDel);
                menuItems.add(msgClear);
                actionSheet.show(title, menuItems);
                return true;
            }

        });

        unreadNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = unreadNavButton.getTag();
                int originChatCount = tag != null && tag instanceof Integer ? (Integer) tag : 0;
                int position = originChatCount - unreadCount;
                Logger.debug("UnreadMsgNavi", "mNavigateUnreadBtn onclick.. originChatCount, UnreadCount, position : %d, %d, %d", originChatCount, unreadCount, position);
                if (position >= 0) {
                    Logger.debug("UnreadMsgNavi", "start scroll unread. continuous");
                    unreadScrollState = SCROLLING_UNREAD_CONTINUOUS;
                    unreadNavPosition = position + 1;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        chatList.smoothScrollToPositionFromTop(position + 1, unreadScrollOffset);
                    } else {
                        chatList.smoothScrollToPosition(position + 1);
                    }
                } else {
                    unreadNavPosition = 0;
                    Logger.debug("UnreadMsgNavi", "start scroll unread. wait");
                    unreadScrollState = SCROLLING_UNREAD_WAITING;
                    chatList.setTag(Math.abs(position) + 5);
                    chatList.smoothScrollToPosition(0);
                }
                v.setVisibility(View.GONE);
            }
        });
    }

    protected void setUnreadCount(int count) {
        if (unreadCount <= -1) {
            if (count < 10) {
                unreadNavButton.setVisibility(View.GONE);
            } else {
                unreadNavButton.setText(getString(R.string.str_msg_navigate_unread_btn_txt, count));
                unreadNavButton.setVisibility(View.VISIBLE);
            }
            if (count >= 300) {
                unreadCount = 300;
            } else {
                unreadCount = count;
            }
            unreadNavButton.setTag(adapter.getCount());
        }
    }

    protected void onMessageAction(int pos, int action) {

    }

    protected abstract boolean isSendable();

    protected void initActionBar() {
        actionBar = (ActionBar) findView(R.id.action_bar);
        TextView titleTv = actionBar.getTitleView();
        if (titleTv != null) {
            titleTv.setMaxEms(10);
            titleTv.setMaxLines(1);
        }
        actionBar.setRightIcon(R.drawable.ico_me);
        actionBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == actionBar.getLeftView()) {
                    ActivityUtil.hideSoftInput(ChatActivity.this);
                    ChatActivity.this.finish();
                } else if (v == actionBar.getRightView()) {
                    NavigationUtils.toPersonPage(ChatActivity.this, targetUid);
                }
            }
        });
    }

    private void initAttachMenu() {
        MenuItem localPicture = new MenuItem(getString(R.string.str_local_pictures), new MenuItem.Callback() {
            @Override
            public void onSelected() {
                PhotoPicker.startPicker(ChatActivity.this, 2010, 3, 1);
            }
        });
        menuItems.add(localPicture);
        MenuItem camera = new MenuItem(getString(R.string.str_open_camera), new MenuItem.Callback() {
            @Override
            public void onSelected() {
                PhotoPicker.startPicker(ChatActivity.this, 2011, 1, 1);
            }
        });
        menuItems.add(camera);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            Logger.info(this, "return is not ok,resultCode=%d", resultCode);
            return;
        }

        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 2010:
            case 2011:
                String[] clips = data.getStringArrayExtra("portrait_clip_key");
                if (!isNetworkAvailable()) {
                    for (int i = 0; i < clips.length; i++) {
                        FileCleaner.delete(clips[i]);
                    }
                    checkNetworkWithToast();
                    return;
                }
                for (int i = 0; i < clips.length; i++) {
                    String clip = clips[i];
                    if (!TextUtils.isEmpty(clip)) {
                        sendPicture(clip);
                    } else {
                        Logger.error("hjinw", "no picture info.");
                    }
                }
                break;

        }
    }

    protected abstract void sendMediaPath(String path);

    protected abstract void sendPicture(String picPath);

    protected boolean canSendPicture(String method) {
        return false;
    }

    protected abstract void openMediaFile(String localPath, MediaFilter.MediaInfo media);

    protected abstract T findMessageForMedia(MediaFilter.MediaInfo data);

    protected abstract void onMediaLoaded(T view, String text);

    @NotifyObserver(notifyClass = IAuthNotify.class)
    public void onLoginSucceed(long uid) {
        if (loginUid != uid) {
            finish();
        }
    }

    @Override
    @NotifyObserver(notifyClass = IConnectivityClient.class, threadMode = ThreadMode.UI)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState) {
        if (newState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            ensureNoNetworkView();
            if (noNetworkView != null) {
                noNetworkView.setText(R.string.internet_connect_normal);
                noNetworkView.setVisibility(View.VISIBLE);
            }
        } else {
            if (noNetworkView != null) {
                noNetworkView.setVisibility(View.GONE);

            }
        }
    }

    public void registerImObserver() {
        imStateObserver = new Object() {
            @NotifyObserver(notifyClass = IImLoginClient.class)
            public void onImStateChange(IImLoginClient.ImState state) {
                Logger.info(this, "onImStateChange = " + state);
                if (noNetworkView != null && state == IImLoginClient.ImState.Logined) {
                    noNetworkView.setVisibility(View.GONE);
                } else if (state == IImLoginClient.ImState.Disconnect || state == IImLoginClient.ImState.Failed) {
                    ensureNoNetworkView();
                    if (noNetworkView != null) {
                        noNetworkView.setVisibility(View.VISIBLE);
                        if (isNetworkAvailable()) {
                            noNetworkView.setText(R.string.internet_connect_fail);
                        } else {
                            noNetworkView.setText(R.string.internet_connect_normal);
                        }
                    }
                }
            }

            @NotifyObserver(notifyClass = IImLoginClient.class)
            public void onImLoginSucceed(long uid) {
                Logger.info(this, "onImLoginSucceed = " + uid);
                if (noNetworkView != null) {
                    noNetworkView.setVisibility(View.GONE);
                    if (checkNetworkWithToast()) {
                        noNetworkView.setText(R.string.internet_connect_fail);
                    } else {
                        noNetworkView.setText(R.string.internet_connect_normal);
                    }
                }
            }

            @NotifyObserver(notifyClass = IImLoginClient.class)
            public void onImLoginFail(CoreError coreError) {
                Logger.info(this, "onImLoginFail = " + coreError);
                if (noNetworkView != null) {
                    noNetworkView.setVisibility(View.VISIBLE);
                    if (checkNetworkWithToast()) {
                        noNetworkView.setText(R.string.internet_connect_fail);
                    } else {
                        noNetworkView.setText(R.string.internet_connect_normal);
                    }
                }
            }

            @NotifyObserver(notifyClass = IImLoginClient.class)
            public void onImLogout() {
                Logger.info(this, "onImLogout");
                if (noNetworkView != null) {
                    noNetworkView.setVisibility(View.VISIBLE);
                    if (checkNetworkWithToast()) {
                        noNetworkView.setText(R.string.internet_connect_fail);
                    } else {
                        noNetworkView.setText(R.string.internet_connect_normal);
                    }
                }
            }

            @NotifyObserver(notifyClass = IImLoginClient.class)
            public void onImKickOff() {
                Logger.info(this, "onImKickOff");
                if (noNetworkView != null) {
                    noNetworkView.setVisibility(View.VISIBLE);
                    if (checkNetworkWithToast()) {
                        noNetworkView.setText(R.string.internet_connect_fail);
                    } else {
                        noNetworkView.setText(R.string.internet_connect_normal);
                    }
                }
            }
        };
        NotificationCenter.INSTANCE.addObserver(imStateObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messageCache.clear();
        NotificationCenter.INSTANCE.removeObserver(imStateObserver);
        if (historyDisposable != null) {
            historyDisposable.dispose();
        }
    }

    boolean historyLoaded = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("MY_USER_INFO_KEY", myUserInfo);
    }

    // 滚动到未读消息的状态
    private final static int SCROLLING_UNREAD_NONE = 0;
    private final static int SCROLLING_UNREAD_WAITING = 1;
    private final static int SCROLLING_UNREAD_CONTINUOUS = 2;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        private static final int INVALID_POINTER = -1;

        private int pointerId = INVALID_POINTER;

        private float startY;

        private boolean isDragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    resetScrollOnTouch();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pointerId == INVALID_POINTER) {
                        pointerId = MotionEventCompat.getPointerId(event, 0);
                        isDragging = false;
                        float startY0 = getPointerY(event, pointerId);
                        if (startY0 == -1) {
                            break;
                        }
                        startY = startY0;
                    }
                    float currentY = getPointerY(event, pointerId);
                    if (currentY != -1) {
                        float dy = currentY - startY;
                        if (Math.abs(dy) > touchSlop && !isDragging) {
                            isDragging = true;
                        }
                        if (isDragging && dy > 0 && (!loadingMore) && isListAtTop()) {
                            setLoadingMore(true);
                        }
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    pointerId = INVALID_POINTER;
                    startY = -1;
                    isDragging = false;
                    break;
            }

            return false;
        }

        private float getPointerY(MotionEvent event, int pointerId) {
            int pointerIndex = MotionEventCompat.findPointerIndex(event, pointerId);
            if (pointerIndex < 0) {
                return -1;
            }

            return MotionEventCompat.getY(event, pointerIndex);
        }

    };
}
