/*
 * Runs a team voice room screen: the team title and passphrase, a grid of online members with
 * speaking indicators, an embedded chat fragment, and a bottom bar that switches between an
 * operation row, a text input row and an emoticon panel. Member data arrives through core events
 * registered in onActivityCreated. A count change schedules a delayed online-list request through
 * FragmentHandler, the returned uid list is merged with known UserInfo into userList, and visible
 * rows without a nickname trigger a user-info query whose reply replaces the matching entries. Mic
 * and mute buttons read and write the media core, and the team owner gets menu actions that close
 * members' mics or remove them through MemberSubmitAction. On API 21+ with animation requested,
 * the host drives a circular reveal and the views fade in when it ends; otherwise they fade in
 * right after initView.
 */
package com.yy.peiwan.ui.gamevoice;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.richtext.ChannelTicketMatcher;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.TicketMatcher;
import com.yy.mobile.ui.widget.emoticons.EmoticonsView;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.NetworkUtils2;
import com.yy.mobile.util.callback.SimpleCallback;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseFragment;
import com.yy.peiwan.ui.component.EntryItemWrapper;
import com.yy.peiwan.ui.component.IEntryItem;
import com.yy.peiwan.ui.component.action.CancelAction;
import com.yy.peiwan.ui.component.action.SubmitAction;
import com.yy.peiwan.ui.component.action.share.ShareMenuAction;
import com.yy.peiwan.ui.component.builder.ComponentBuilder;
import com.yy.peiwan.ui.component.entry.UserEntry;
import com.yy.peiwan.ui.gamevoice.member.MemberAdapter;
import com.yy.peiwan.ui.gamevoice.member.MemberItem;
import com.yy.peiwan.ui.sociaty.share.TeamShareContent;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.PhotoPicker;
import com.yy.peiwan.ui.utils.ToastHelper;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.MsgValidator;
import com.garvato.core.gamevoice.AudioVolume;
import com.garvato.core.gamevoice.IChannelMessageClient;
import com.garvato.core.gamevoice.IChannelMessageCore;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.IGameVoiceCore;
import com.garvato.core.gamevoice.api.IChannelApiCore;
import com.garvato.core.gamevoice.api.MobileChannelRole;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.jsonp.IEntJSONPCore;
import com.garvato.core.jsonp.protocols.gamevoice.ReqCloseMicrosphone;
import com.garvato.core.jsonp.protocols.gamevoice.RspCloseMicrophone;
import com.garvato.core.sociaty.ISociatyApiClient;
import com.garvato.core.sociaty.SociatyApiCore;
import com.garvato.core.sociaty.team.ISociatyTeamClient;
import com.garvato.core.sociaty.team.SociatyTeamCore;
import com.garvato.core.sociaty.vo.SociatyTeam;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IConnectivityCore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the click listener for every button, the scroll listener of the member grid, the
 * avatar-click target of each MemberItem and the provider MemberItem asks whether a user is
 * speaking.
 */
public class GameVoiceRoomFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener,
        MemberItem.OnAvatarClickListener, MemberItem.SpeakingStateProvider {

    private static final String ARGS_CHANNEL_SID = "channel_sid";
    private static final String ARGS_CHANNEL_SSID = "channel_ssid";
    /**
     * The same key is used in the creation arguments and in the saved instance state, so the
     * animation flag survives recreation.
     */
    private static final String KEY_ANIMATE = "flag_animation";
    /**
     * The only message code FragmentHandler receives; removing it before each send keeps at most
     * one online-list request pending.
     */
    private static final int QUERY_ONLINE_USER_INFO_MSG = 0;
    /**
     * Last count from onUpdateOnlineUserNum, compared with the size of each incoming uid list to
     * decide whether to ask again.
     */
    private long onlineNum;
    /**
     * Counts back-to-back re-requests made because the uid list size did not match onlineNum;
     * capped at 3 and reset once a list is accepted.
     */
    private int retryCount;

    private TextView titleView;
    private TextView subtitleCommandView;
    private TextView onlineView;
    private TextView sendButton;

    private View operationLayout;
    private View editLayout;
    private View bottomLayout;
    private View emoticonLayout;
    private View bottomLayoutBg;
    private View networkTipLayout;

    private RelativeLayout userInfoLayout;
    private EditText inputBox;
    private ImageView keyboardButton;
    private ImageView micButton;
    private ImageView muteButton;
    private ImageView picButton;
    private ImageView faceButton;
    private EmoticonsView emoticonsView;

    private GridView userGrid;
    private GameVoiceChannelChatFragment chatFragment;

    private MemberAdapter userAdapter;
    private AnimationDrawable micAnimation;
    private UserInfo clickedUser;
    private FragmentHandler fragmentHandler;
    /**
     * True shows the not-mute icon; loaded from the media core config on each resume and flipped
     * by the mute button.
     */
    private boolean boolean_muteOrNot;
    /**
     * Created in onActivityCreated and kept in grid order, owner first, because refreshUserList
     * rebuilds the adapter from it index by index and the scroll window indexes into it.
     */
    private List<UserInfo> userList;
    /**
     * Uids reported in the latest volume update; replaced wholesale on each update and trimmed
     * when mics are closed.
     */
    private LinkedList<Long> listSpeaking = new LinkedList<>();

    private List<DialogItem> pictureMenuItems = new ArrayList<>();
    private List<DialogItem> operationMenuItems = new ArrayList<>();
    private List<DialogItem> reportMenuItems = new ArrayList<>();

    /**
     * Set by onScroll; together with visibleItemCount it selects the slice of userList whose
     * nicknames are checked.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    /**
     * Height of the member area captured the first time the grid height is adjusted, used as the
     * single-row size.
     */
    private int collapsedHeight;
    /**
     * Set after every list refresh so the next onScroll callback runs one nickname query and then
     * clears it.
     */
    private boolean needQueryUserInfo;
    /**
     * Tracks whether the keyboard was last requested open, so openInput and closeInput act only on
     * a change of state.
     */
    private boolean inputFocused = false;
    /**
     * Mirrors whether the emoticon panel is visible; the face button uses it to toggle between the
     * panel and the keyboard.
     */
    private boolean shown = false;
    /**
     * While true, the next adjustUserGridHeight records collapsedHeight; it is cleared on that
     * first call so the base is captured once.
     */
    private boolean heightRecorded = true;
    private boolean showAnimation;
    /**
     * The first uid list is accepted without comparing its size to onlineNum; later lists go
     * through the retry check.
     */
    private boolean firstUpdate = true;


    /**
     * Only emoticon rendering is applied to the text being typed.
     */
    private List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Features are applied to the Editable in place after each edit; an empty box is
            // skipped.
            if (!TextUtils.isEmpty(s)) {
                RichTextManager.getInstance().applyFeatures(getActivity(), s, richTextFeatures);
            }
        }
    };


    /**
     * Packs both channel ids and the animation flag into the arguments; onCreate reads the flag
     * back from here on first creation.
     */
    public static GameVoiceRoomFragment newInstance(long topSid, long subSid, boolean animate) {
        GameVoiceRoomFragment fragment = new GameVoiceRoomFragment();
        Bundle args = new Bundle();
        args.putLong(ARGS_CHANNEL_SID, topSid);
        args.putLong(ARGS_CHANNEL_SSID, subSid);

        args.putBoolean(KEY_ANIMATE, animate);

        fragment.setArguments(args);
        return fragment;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the flag comes from the arguments; after recreation the saved value is
        // used instead.
        if (savedInstanceState == null) {
            showAnimation = getArguments().getBoolean(KEY_ANIMATE, false);
        } else {
            showAnimation = savedInstanceState.getBoolean(KEY_ANIMATE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_ANIMATE, showAnimation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_gamevoice_room, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The mute state is reloaded from the stored config on every resume, then the icon,
        // network tip and mic button are brought in line with it.
        boolean_muteOrNot = CoreManager.getMediaCore().getChannelVoiceStateConfig(true);
        updateMuteIcon();
        if (NetworkUtils2.isNetworkAvailable((getActivity()))) {
            hideNetworkTip();
        } else {
            showNetworkTip();
        }
        // The mic button is refreshed only when arguments were supplied, as they are through
        // newInstance.
        if (getArguments() != null) {
            updateMicButton();
        }
    }

    /**
     * Finds and wires every view, embeds the chat fragment, attaches the member adapter, fills in
     * count and team info, and builds the fixed menus.
     */
    @Override
    public void initView(View view) {
        titleView = (TextView) view.findViewById(R.id.gamevoice_room_title);
        subtitleCommandView = (TextView) view.findViewById(R.id.gamevoice_room_subtitle_command);
        onlineView = (TextView) view.findViewById(R.id.gamevoice_room_subtitle_online);
        sendButton = (TextView) view.findViewById(R.id.gamevoice_room_btn_send);
        userGrid = (GridView) view.findViewById(R.id.gamevoice_room_user_info_grid);
        userGrid.setOnScrollListener(this);
        sendButton.setOnClickListener(this);
        view.findViewById(R.id.gamevoice_room_back).setOnClickListener(this);
        view.findViewById(R.id.gamevoice_room_more_btn).setOnClickListener(this);
        view.findViewById(R.id.gamevoice_room_invite_btn).setOnClickListener(this);
        view.findViewById(R.id.title_layout).setOnClickListener(this);
        //底部布局
        bottomLayout = view.findViewById(R.id.gamevoice_room_bottom_layout);
        networkTipLayout = view.findViewById(R.id.gamevoice_room_network_tip_layout);
        //操作面板
        operationLayout = view.findViewById(R.id.gamevoice_room_operation_layout);
        //输入面板
        editLayout = view.findViewById(R.id.gamevoice_room_edit_layout);
        //表情面板
        emoticonLayout = view.findViewById(R.id.emoticon_layout);

        bottomLayoutBg = view.findViewById(R.id.gamevoice_room_bottom_layout_bg);
        bottomLayoutBg.setOnClickListener(this);

        // Runs after operationLayout, editLayout and bottomLayoutBg are found, since it sets all
        // three; the bar starts on the operation row.
        showOperationLayout();


        userInfoLayout = (RelativeLayout) view.findViewById(R.id.gamevoice_room_user_info_layout);

        inputBox = (EditText) view.findViewById(R.id.gamevoice_room_input_box);
        inputBox.setOnTouchListener(inputTouchListener);
        inputBox.addTextChangedListener(textWatcher);

        keyboardButton = (ImageView) view.findViewById(R.id.gamevoice_room_keyboard);
        micButton = (ImageView) view.findViewById(R.id.gamevoice_room_geton_mic);
        muteButton = (ImageView) view.findViewById(R.id.gamevoice_room_mute_or_not_mute);
        picButton = (ImageView) view.findViewById(R.id.gamevoice_room_pic);
        faceButton = (ImageView) view.findViewById(R.id.gamevoice_room_face);

        keyboardButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        picButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);

        // The chat fragment receives template type 1; commitAllowingStateLoss lets the commit go
        // through even if the state was already saved.
        chatFragment = GameVoiceChannelChatFragment.newInstance();
        Bundle args = new Bundle();
        args.putInt("templateTypeKey", 1);
        chatFragment.setArguments(args);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.gamevoice_room_chat_container, chatFragment);
        transaction.commitAllowingStateLoss();

        userAdapter = new MemberAdapter();
        userGrid.setAdapter(userAdapter);

        // The count already known to the core is shown at once, before any count event arrives.
        long num = CoreManager.getCore(IGameVoiceCore.class).getCurrentChannelOnlineNum();
        showOnlineCount(num);

        // refreshTeamInfo calls updateMicButton, so it must run after micButton is found.
        refreshTeamInfo();
        initPictureMenu();
        initReportMenu();

        // Ensures the first onScroll after the grid is populated triggers a nickname query.
        needQueryUserInfo = true;


        // With animation on API 21+, the views are left for animateRevealShow to fade in when the
        // reveal ends; every other case fades them in now.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && showAnimation) {
            //留给activity回调处理
        } else {
            fadeInViews();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // userList and fragmentHandler must exist before addClient, since core events arriving
        // after registration use both.
        userList = new ArrayList<>();
        fragmentHandler = new FragmentHandler(this);
        CoreManager.addClient(this);
        // The first list request is made only with a network; later requests come from count
        // updates or handleJoinSuccess.
        if (isNetworkAvailable()) {
            requestOnlineUsers();
        }
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState,
                                     IConnectivityCore.ConnectivityState newState) {
        super.onConnectivityChange(oldState, newState);
        // Only a change into or out of NetworkUnavailable toggles the tip; changes between other
        // states leave it alone.
        if (oldState != IConnectivityCore.ConnectivityState.NetworkUnavailable
                && newState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            showNetworkTip();
        } else if (oldState == IConnectivityCore.ConnectivityState.NetworkUnavailable
                && newState != IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            hideNetworkTip();
        }
    }

    private void showNetworkTip() {
        // The tip view exists only after initView, so the check covers connectivity events that
        // come earlier.
        if (networkTipLayout != null) {
            networkTipLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideNetworkTip() {
        if (networkTipLayout != null) {
            networkTipLayout.setVisibility(View.GONE);
        }
    }


    private void requestOnlineUsers() {
        CoreManager.getCore(IGameVoiceCore.class).requestChannelOnlineUserList(0, 300);
    }

    /**
     * Sends a user-info query for the visible members whose nickname is empty, scoped to the
     * current top channel; nothing is sent when every visible member already has one.
     */
    private void queryUserInfos() {
        LinkedList<Long> userIds = collectUnknownNicknameUids();
        if (userIds != null && userIds.size() > 0) {
            long topSid = CoreManager.getGameVoiceCore().getCurrentTopSid();
            CoreManager.getCore(IChannelApiCore.class).queryChannelOnlineUserInfos(topSid, userIds);
        }
    }

    private LinkedList<Long> collectUnknownNicknameUids() {
        LinkedList<Long> userIds = new LinkedList<>();
        // The window is firstVisibleItem up to firstVisibleItem + visibleItemCount, e.g. 4 and 8
        // give indices 4 to 11; the range must lie within userList.
        List<UserInfo> userInfos = userList.subList(firstVisibleItem, firstVisibleItem + visibleItemCount);
        if (!CollectionUtils.isEmpty(userInfos)) {
            for (UserInfo user : userInfos) {
                if (user != null && TextUtils.isEmpty(user.nickName)) {
                    userIds.add(user.userId);
                }
            }
        }
        return userIds;
    }

    /**
     * Rebuilds every MemberItem from userList, passing this fragment as the speaking-state
     * provider; an empty list leaves the current items in place.
     */
    private void refreshUserList() {
        if (userList != null && userList.size() > 0) {
            userAdapter.clearItems();
            for (int i = 0; i < userList.size(); i++) {
                MemberItem item = new MemberItem(getContext(), 0, userList.get(i), this);
                item.setOnAvatarClickListener(this);
                userAdapter.addItem(item);
            }
            // The member area height is adjusted before the adapter is notified.
            adjustUserGridHeight();
            userAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Doubles the area minus 20 once there are more members than grid columns, e.g. a collapsed
     * height of 100 becomes 180, and goes back to the collapsed height when all members fit one
     * row.
     */
    private void adjustUserGridHeight() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) userInfoLayout.getLayoutParams();
        if (heightRecorded) {
            heightRecorded = false;
            collapsedHeight = layoutParams.height;
        }

        if (userAdapter.getCount() > userGrid.getNumColumns()) {
            // Expanding only from the collapsed height keeps repeated calls from growing the area
            // again.
            if (layoutParams.height == collapsedHeight) {
                layoutParams.height = layoutParams.height * 2 - 20;
            }
        } else {
            if (layoutParams.height > collapsedHeight) {
                layoutParams.height = collapsedHeight;
            }
        }

    }

    private void updateMuteIcon() {
        if (boolean_muteOrNot) {
            muteButton.setImageResource(R.drawable.gamevoice_room_not_mute);
        } else {
            muteButton.setImageResource(R.drawable.gamevoice_room_mute);
        }
    }

    /**
     * Shows the current team name and passphrase and updates the mic button; without a team the
     * texts are cleared, the closed-mic icon is set and any running mic animation stops.
     */
    private void refreshTeamInfo() {
        SociatyTeam team = CoreManager.getCore(SociatyTeamCore.class).getCurrentTeam();
        if (team != null) {
            titleView.setText(team.teamName);
            subtitleCommandView.setText("口令:" + team.countersign);
            updateMicButton();
        } else {
            titleView.setText("");
            subtitleCommandView.setText("");
            micButton.setImageResource(R.drawable.gamevoice_room_close_mic);
        }
        if (team == null && micAnimation != null) {
            if (micAnimation.isRunning()) {
                micAnimation.stop();
            }
        }
    }

    private void showOnlineCount(long count) {
        if (onlineView != null) {
            onlineView.setText("在线:" + count);
        }
    }


    /**
     * Both report choices only show a success toast; no request is made here.
     */
    private void initReportMenu() {

        DialogItem item = new DialogItem(getString(R.string.str_report_content_1), new DialogItem.DialogItemAction() {
            @Override
            public void onAction() {
                toast(R.string.str_report_success);
            }
        });
        reportMenuItems.add(item);
        item = new DialogItem(getString(R.string.str_report_content_2), new DialogItem.DialogItemAction() {
            @Override
            public void onAction() {
                toast(R.string.str_report_success);
            }
        });
        reportMenuItems.add(item);
    }

    private void showReportDialog() {
        // The keyboard is hidden after the dialog is shown, as in the other menu dialogs.
        getDialogManager().showMenuDialog(getString(R.string.str_select_report_type), reportMenuItems, getString(R.string.str_cancel));
        if (inputBox != null) {
            KeyboardUtils.hideKeyboard(getActivity(), inputBox);
        }
    }

    /**
     * Rebuilt on each open of the more menu; items are cleared only when userList has members, so
     * an empty list keeps whatever was built before.
     */
    private void buildOperationMenu() {
        if (!CollectionUtils.isEmpty(userList)) {
            operationMenuItems.clear();
            UserInfo currentUser = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
            SociatyTeam currentTeam = CoreManager.getCore(SociatyTeamCore.class).getCurrentTeam();
            //如果有权限的话，可以踢人:1.在频道里 2.自己是管理员 3.房间里不止自己一个人
            if (currentTeam != null && (currentUser != null && currentUser.userId == StringUtils.safeParseLong(currentTeam.uid)) && userList.size() > 1) {
                DialogItem item = new DialogItem(getString(R.string.str_close_mic_member), new DialogItem.DialogItemAction() {
                    @Override
                    public void onAction() {
                        showCloseMicDialog(userList);
                    }
                });

                operationMenuItems.add(item);
                DialogItem item2 = new DialogItem(getString(R.string.str_get_away_member), new DialogItem.DialogItemAction() {
                    @Override
                    public void onAction() {
                        showGetAwayDialog(userList);
                    }
                });

                operationMenuItems.add(item2);
            }

            // Report and exit are offered to every member whenever the list is non-empty.
            DialogItem reportItem = new DialogItem(getString(R.string.str_report), new DialogItem.DialogItemAction() {
                @Override
                public void onAction() {
                    showReportDialog();
                }
            });
            operationMenuItems.add(reportItem);

            // Exit leaves the channel first and then closes the screen through the back action.
            DialogItem item = new DialogItem(getString(R.string.exit_room), 0, R.style.FullDialogExitBtn, new DialogItem.DialogItemAction() {
                @Override
                public void onAction() {
                    CoreManager.getGameVoiceCore().leaveChannel();
                    getActivity().onBackPressed();
                }
            });
            operationMenuItems.add(item);
        }
    }

    /**
     * The menu is built just before showing, so it reflects the current list, team and login user.
     */
    private void showMoreMenu() {
        buildOperationMenu();
        getDialogManager().showMenuDialog(null, operationMenuItems, getString(R.string.str_cancel));
        if (inputBox != null) {
            KeyboardUtils.hideKeyboard(getActivity(), inputBox);
        }
    }


    /**
     * Two fixed choices that open the image picker or the camera through PhotoPicker, each with
     * its own argument set.
     */
    private void initPictureMenu() {
        DialogItem item = new DialogItem(getString(R.string.str_local_pictures), new DialogItem.DialogItemAction() {
            @Override
            public void onAction() {
                PhotoPicker.pickImage(getActivity(), 2010, 2, 1);
            }
        });
        pictureMenuItems.add(item);
        item = new DialogItem(getString(R.string.str_open_camera), new DialogItem.DialogItemAction() {
            @Override
            public void onAction() {
                PhotoPicker.pickImage(getActivity(), 2011, 1, 1);
            }
        });
        pictureMenuItems.add(item);

    }

    private void showPictureMenu() {
        getDialogManager().showMenuDialog(null, pictureMenuItems, getString(R.string.str_cancel));
        if (inputBox != null) {
            KeyboardUtils.hideKeyboard(getActivity(), inputBox);
        }
    }

    /**
     * Needs a network and a login; the message returned by the core is added to the chat on the
     * handler's thread so the sender sees it at once.
     */
    public void handleChooseImage(String path) {
        Logger2.info(this, "handleChooseImage path:%s", path);

        if (checkNetToast() && checkLogin()) {

            final ChannelMessage msg = CoreManager.getCore(IChannelMessageCore.class).sendImageMessage(path);
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    chatFragment.addMsg(msg);
                }
            });

        }
    }

    @CoreEvent(coreClientClass = IChannelMessageClient.class)
    public void onSendImageError(final ChannelMessage msg, CoreError error) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                chatFragment.addMsg(msg);
            }
        });
    }


    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onUpdateOnlineUserIdList(LinkedList<Long> uids, CoreError error) {
        if (uids != null && uids.size() > 0) {
            if (!firstUpdate && onlineNum != uids.size() && retryCount < 3) {
                fragmentHandler.removeMessages(QUERY_ONLINE_USER_INFO_MSG);
                fragmentHandler.sendEmptyMessageDelayed(QUERY_ONLINE_USER_INFO_MSG, 500);
                retryCount++;
            } else {
                retryCount = 0;
                firstUpdate = false;
                userAdapter.clearItems();
                //把房主排在前面
                List<UserInfo> copyList = new ArrayList<>();
                UserInfo adminUser = null;
                SociatyTeam currentTeam = CoreManager.getCore(SociatyTeamCore.class).getCurrentTeam();
                for (long uid : uids) {

                    // A probe holding only userId is looked up in userList, so known nickname and
                    // avatar are reused through UserInfo equality.
                    UserInfo userInfo = new UserInfo();
                    userInfo.userId = uid;


                    if (userList.contains(userInfo)) {
                        //把已知头像和昵称的取出来。
                        UserInfo temp = userList.get(userList.indexOf(userInfo));
                        userInfo = temp;
                    } else {
                        // A new member gets an empty nickname, which makes
                        // collectUnknownNicknameUids include it in the next query.
                        userInfo.nickName = "";
                    }
                    // The team owner is held back and inserted at index 0 afterwards.
                    // This keeps the owner listed first.
                    if (currentTeam != null && userInfo.userId == StringUtils.safeParseLong(currentTeam.uid)) {
                        adminUser = userInfo;
                        continue;
                    }
                    copyList.add(userInfo);
                }
                // The owner is put at index 0 only when present in the list.
                if (adminUser != null) {
                    copyList.add(0, adminUser);
                }
                // The list is refilled in place, so every holder of userList sees the new
                // contents.
                userList.clear();
                userList.addAll(copyList);

                //刷新完列表，需要把每次都重新设置回true
                needQueryUserInfo = true;
                refreshUserList();
            }

        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateQueryOnlineUserInfos(List<UserInfo> rspUserInfos) {

        if (rspUserInfos != null && rspUserInfos.size() > 0) {
            for (int i = 0; i < rspUserInfos.size(); i++) {
                if (userList.contains(rspUserInfos.get(i))) {
                    int index = userList.indexOf(rspUserInfos.get(i));
                    userList.remove(index);
                    userList.add(index, rspUserInfos.get(i));
                }
            }
        }
        refreshUserList();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onUpdateOnlineUserNum(long num) {
        this.onlineNum = num;
        showOnlineCount(num);
        // 每次更新人数，都请求在线列表的信息
        fragmentHandler.removeMessages(QUERY_ONLINE_USER_INFO_MSG);
        fragmentHandler.sendEmptyMessageDelayed(QUERY_ONLINE_USER_INFO_MSG, 500);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateMobileChannelInfo(MobileChannelInfo mobileChannelInfo) {
        refreshTeamInfo();
    }


    @CoreEvent(coreClientClass = ISociatyTeamClient.class)
    public void onGetTeam(CoreError error, SociatyTeam team, long teamId) {
        refreshTeamInfo();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateAudioVolumeList(List<AudioVolume> audioVolumeList) {
        Logger2.info(this, "AudioVolume updateAudioVolumeList audioVolumeList.size()="
                + (audioVolumeList == null ? 0 : audioVolumeList.size()));
        listSpeaking.clear();
        if (audioVolumeList != null && audioVolumeList.size() > 0) {
            for (AudioVolume audioVolume : audioVolumeList) {
                listSpeaking.add(audioVolume.getUid());
            }
        }
        userAdapter.notifyDataSetChanged();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void closeMicrophoneSucceeded(RspCloseMicrophone rspCloseMicrophone) {
        Logger2.info(getActivity(), "closeMicrophoneSucceeded", "");
        UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
        if (rspCloseMicrophone != null && userInfo != null) {
            //頻道管理員关闭你的麥克風成功，你已經被關麥
            Logger2.info(getActivity(), "closeMicrophoneSucceeded =" + rspCloseMicrophone.beCloseUid, "");
            String[] beClosedUids = rspCloseMicrophone.beCloseUid.split(",");
            List<String> closedList = new ArrayList<>();
            for (int i = 0; i < beClosedUids.length; i++) {

                closedList.add(beClosedUids[i]);
            }
            for (int i = 0; i < listSpeaking.size(); i++) {
                if (closedList.contains(String.valueOf(listSpeaking.get(i)))) {
                    listSpeaking.remove(i);
                    // Stepping back after a removal keeps the next element from being skipped;
                    // e.g. [7, 8, 9] with closed "7,8" removes 7, then 8 at the same index, and
                    // keeps 9.
                    i--;
                }
            }
            if (closedList.contains(String.valueOf(userInfo.userId))) {
                if (CoreManager.getMediaCore().isOpenMic()) {
                    ToastHelper.show(rspCloseMicrophone.msg);
                }
            }
            closedList.clear();
            userAdapter.notifyDataSetChanged();
        }
    }

    @CoreEvent(coreClientClass = ISociatyApiClient.class)
    public void onKickTeamUsers(CoreError error, String ssid) {
        Logger2.info(getActivity(), "onKickTeamUsers = ", ssid);
        if (error == null) {
            toast("请离成功");
        } else {
            toast("请离失败");
        }
    }

    @Override
    public void onAvatarClick(UserInfo userInfo) {
        clickedUser = userInfo;
        ActivityNavigator.toUserInfo(getContext(),userInfo.userId);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Logger2.info("onScrollStateChanged", "i = " + scrollState);
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                queryUserInfos();
                break;
            case SCROLL_STATE_FLING:
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        if (needQueryUserInfo) {
            queryUserInfos();
            needQueryUserInfo = false;
        }
    }

    private boolean isSpeakingUid(long uid) {
        boolean b = false;
        // The uid is compared against each uid from the last volume update.
        for (int i = 0; i < listSpeaking.size(); i++) {
            if (uid == listSpeaking.get(i)) {
                b = true;
                break;
            }
        }
        return b;
    }


    /**
     * 上麦
     */
    private void tryOpenMic() {
        if (!isActivityAlive()) {
            return;
        }
        if (checkLogin() && checkNetToast() && !CoreManager.getMediaCore().isOpenMic()) {
            showWifiTip();
            CoreManager.getMediaCore().openMic(true);
        }
    }

    /**
     * Unlike tryOpenMic there is no login check; the animation is stopped and the closed icon set
     * right away instead of waiting for updateMicStatus.
     */
    private void closeMic() {
        if (!isActivityAlive()) {
            return;
        }
        if (checkNetToast() && CoreManager.getMediaCore().isOpenMic()) {
            CoreManager.getMediaCore().closeMic(true);
            if (micAnimation != null && micAnimation.isRunning()) {
                micAnimation.stop();
            }
            micButton.setImageResource(R.drawable.gamevoice_room_close_mic);
        }
    }

    private void showWifiTip() {
        if (!NetworkUtils2.isWifi(getContext())) {
            toast("当前正在使用非Wifi网络，带上耳麦说话更省流量哦~");
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateMicStatus(boolean isOpenMic) {
        updateMicButton();
    }

    @CoreEvent(coreClientClass = ISociatyApiClient.class)
    public void onKickTeamUser(CoreError error, String ssid) {
        if (error == null) {
            toast("请离成功");
        } else {
            toast("请离失败");
        }
    }

    /**
     * Always starts from the closed icon with no animation, then shows the animated open icon only
     * when the mic is open and either the channel is in free mode or it is in chair or queue mode
     * and the user is admin or chair. E.g. queue mode as an ordinary member always ends on the
     * closed icon.
     */
    private void updateMicButton() {
        MobileChannelInfo channelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
        MobileChannelRole role = CoreManager.getGameVoiceCore().getCurrentLoginUserRole();
        boolean isAdmin = role == MobileChannelRole.Admin || role == MobileChannelRole.Chair;

        if (micAnimation != null && micAnimation.isRunning()) {
            micAnimation.stop();
        }

        micButton.setImageResource(R.drawable.gamevoice_room_close_mic);
        if (channelInfo != null) {
            boolean isOnMic = channelInfo.speakModal == MobileChannelInfo.SpeakModal.Chair
                    || channelInfo.speakModal == MobileChannelInfo.SpeakModal.MicQueue;
            boolean freeMic = channelInfo.speakModal == MobileChannelInfo.SpeakModal.Free;
            if (freeMic || (isOnMic && isAdmin)) {
                if (CoreManager.getMediaCore().isOpenMic()) {
                    micButton.setImageResource(R.drawable.gamevoice_room_mic_speak_open);
                    // The drawable is checked before the cast; micAnimation is kept so later calls
                    // can stop it.
                    if (micButton.getDrawable() instanceof AnimationDrawable) {
                        micAnimation = (AnimationDrawable) micButton.getDrawable();
                        if (!micAnimation.isRunning()) {
                            micAnimation.start();
                        }
                    }
                } else {
                    if (micAnimation != null && micAnimation.isRunning()) {
                        micAnimation.stop();
                    }
                    micButton.setImageResource(R.drawable.gamevoice_room_close_mic);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gamevoice_room_back:
                getActivity().onBackPressed();
                break;
            case R.id.title_layout:
                SociatyTeam currentTeam = CoreManager.getCore(SociatyTeamCore.class).getCurrentTeam();
                if (currentTeam != null) {
                    // API 11 and above use the content clipboard with a ClipData; older versions
                    // use the text clipboard.
                    if (Build.VERSION.SDK_INT >= 11) {
                        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("content", currentTeam.countersign));
                    } else {
                        android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setText(currentTeam.countersign);

                    }
                    Toast.makeText(getContext(), R.string.str_tips_im_message_copy, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.gamevoice_room_more_btn:
                showMoreMenu();
                break;
            // Sharing needs a current team; without one the tap does nothing.
            case R.id.gamevoice_room_invite_btn:

                currentTeam = CoreManager.getCore(SociatyTeamCore.class).getCurrentTeam();
                if (currentTeam != null) {
                    showInviteShare(currentTeam);
                }

                break;
            case R.id.gamevoice_room_bottom_layout_bg:
                restoreBottomLayout();
                break;
            case R.id.gamevoice_room_keyboard:
                // 弹出输入框,因为layout改变,因此推迟检测
                showEditLayout();
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!inputFocused) {
                            hideInputPanel();
                        }
                    }
                }, 200);
                break;
            case R.id.gamevoice_room_geton_mic:
                // Queue mode blocks members who are neither admin nor chair with a toast; free
                // mode or an admin or chair role toggles the mic; every other case, e.g. chair
                // mode as a member, gets the no-permission toast.
                MobileChannelInfo channelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
                if (channelInfo == null) {
                    Toast.makeText(getContext(), "当前手频信息有误", Toast.LENGTH_SHORT).show();
                    break;
                }
                MobileChannelRole role = CoreManager.getGameVoiceCore().getCurrentLoginUserRole();

                if (channelInfo.speakModal == MobileChannelInfo.SpeakModal.MicQueue &&
                        role != MobileChannelRole.Admin && role != MobileChannelRole.Chair) {
                    toast("暂不支持从手机端上麦");
                    break;
                }

                if (channelInfo.speakModal == MobileChannelInfo.SpeakModal.Free ||
                        role == MobileChannelRole.Admin || role == MobileChannelRole.Chair) {
                    if (!CoreManager.getMediaCore().isOpenMic()) {
                        tryOpenMic();
                    } else {
                        closeMic();
                    }
                } else {
                    toast("无开麦权限");
                }
                break;
            case R.id.gamevoice_room_mute_or_not_mute:
                // The new state is applied to the media core and saved, so onResume reads the same
                // value back.
                boolean_muteOrNot = !boolean_muteOrNot;
                CoreManager.getMediaCore().switchVoice(boolean_muteOrNot);
                CoreManager.getMediaCore().saveChannelVoiceStateConfig(boolean_muteOrNot);
                updateMuteIcon();
                break;
            case R.id.gamevoice_room_pic:
                if (checkNetToast() && checkLogin()) {
                    showPictureMenu();
                }
                break;
            case R.id.gamevoice_room_btn_send:
                sendTextMessage();
                break;
            case R.id.gamevoice_room_face:
                // The emoticon view is created on first use; the tap then toggles between the
                // panel and the keyboard according to shown.
                if (emoticonsView == null) {
                    initEmoticons();
                }
                if (shown) {
                    hideInputPanel();
                } else {
                    showEmoticonPanel();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Opens a share sheet for the team link with share and cancel actions; the content is built
     * from the team.
     */
    private void showInviteShare(SociatyTeam team) {
        ComponentBuilder.create()
                .with(getActivity())
                .title("分享组队链接")
                .cancelText("取消")
                .confirmText("确定")
                .action(new ShareMenuAction())
                .action(new CancelAction())
                .content(new TeamShareContent(team, true))
                .type(20)
                .show();
    }

    private void initEmoticons() {
        emoticonsView = new EmoticonsView(getActivity(), emoticonLayout, new EmoticonsView.OnEmoticonListener() {
        }, inputBox);
    }

    /**
     * Sends the trimmed text only with a network; empty text is ignored, and text with a link or
     * either ticket form is refused with a toast. On success the box is cleared and the keyboard
     * hidden.
     */
    private void sendTextMessage() {
        if (checkNetToast()) {
            String message = inputBox.getText().toString().trim();
            if (!TextUtils.isEmpty(message)) {
                boolean link = MsgValidator.matchUrl(message);
                boolean ticket = TicketMatcher.containsTicket(message);
                boolean channelTicket = ChannelTicketMatcher.containsTicket(message);
                if (link || ticket || channelTicket) {
                    toast("本频道禁止发送url和飞机票");
                } else {
                    CoreManager.getGameVoiceCore().sendMessage(message);
                    inputBox.setText("");
                    closeInput();
                }
            }
        }
    }

    /**
     * hideInputPanel switches to the edit row and opens the keyboard; the next two calls drop the
     * layout watch it scheduled and hide the keyboard, leaving the edit row with the emoticon
     * panel below it.
     */
    private void showEmoticonPanel() {
        if (checkLogin() && checkNetToast()) {
            hideInputPanel();
            removeLayoutListener();
            closeInput();
            //为了撑起布局
            showEmoticonsView();
        }
    }

    private void showEmoticonsView() {
        // Acts only on a visibility change, so shown always follows the panel.
        if (emoticonsView != null && emoticonsView.getPanelVisibility() != View.VISIBLE) {
            emoticonsView.setPanelVisibility(View.VISIBLE);
            shown = true;
        }
    }

    private void hideEmoticonsView() {
        if (emoticonsView != null && emoticonsView.getPanelVisibility() == View.VISIBLE) {
            emoticonsView.setPanelVisibility(View.GONE);
            shown = false;
        }
    }


    /**
     * Attaches the layout listener only if the activity is still alive; it runs 600 ms after the
     * keyboard is opened, so layouts before then are not checked.
     */
    private Runnable layoutCheckTask = new Runnable() {
        @Override
        public void run() {
            if (isActivityAlive()) {
                bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            }
        }
    };

    private void scheduleLayoutListener() {
        getHandler().postDelayed(layoutCheckTask, 600);
    }

    /**
     * Detaches the layout listener under the API-specific method name and cancels a pending
     * attach, so neither fires after the input is closed.
     */
    private void removeLayoutListener() {
        if (bottomLayout != null && isActivityAlive()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                bottomLayout.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            } else {
                bottomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
            getHandler().removeCallbacks(layoutCheckTask);
        }
    }


    /**
     * On finger up, an unfocused input switches to the edit row and opens the keyboard; returning
     * false lets the EditText still handle the touch.
     */
    private View.OnTouchListener inputTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!inputFocused) {
                    hideInputPanel();
                }
            }
            return false;
        }
    };


    /**
     * Requires a login; hides the emoticon panel, shows the edit row and opens the keyboard.
     */
    private void hideInputPanel() {
        if (checkLogin()) {
            hideEmoticonsView();
            showEditLayout();
            openInput();
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (isActivityAlive()) {
                Logger2.info("height-->", "chatRootLayout.getRootView().getHeight()->" + bottomLayout.getRootView().getHeight() + ",chatRootLayout.getHeight()->" + bottomLayout.getHeight());
                if (bottomLayout != null) {
                    // Root height minus bar height; under 100 the bar goes back to the operation
                    // row, e.g. root 1920 and bar 1850 give 70.
                    int bottom = bottomLayout.getRootView().getHeight() - bottomLayout.getHeight();
                    if (bottom < 100) {
                        restoreBottomLayout();
                    }
                }
            }
        }
    };

    /**
     * Hides the emoticons, stops watching layouts and closes the keyboard, then shows the
     * operation row 150 ms later.
     */
    private void restoreBottomLayout() {
        hideEmoticonsView();
        removeLayoutListener();
        closeInput();
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showOperationLayout();
            }
        }, 150);
    }

    /**
     * The operation and edit rows are exclusive; the background is shown only with the edit row,
     * and tapping it restores the operation row.
     */
    private void showOperationLayout() {
        operationLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        bottomLayoutBg.setVisibility(View.GONE);
    }

    private void showEditLayout() {
        operationLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        bottomLayoutBg.setVisibility(View.VISIBLE);
    }

    private void openInput() {
        // An earlier listener or pending attach is removed first so at most one is registered when
        // a new one is scheduled.
        removeLayoutListener();

        if (!inputFocused) {
            inputFocused = true;
            inputBox.setFocusableInTouchMode(true);
            inputBox.requestFocus();
            if (isActivityAlive()) {
                KeyboardUtils.showKeyboard(getActivity(), inputBox);
                scheduleLayoutListener();
            }
        }
    }

    private void closeInput() {
        if (inputFocused) {
            inputFocused = false;
            KeyboardUtils.hideKeyboard(getActivity(), inputBox);
        }
    }

    /**
     * Cancels any pending delayed request and asks for the online list right away.
     */
    public void handleJoinSuccess() {
        fragmentHandler.removeMessages(QUERY_ONLINE_USER_INFO_MSG);
        fragmentHandler.sendEmptyMessage(QUERY_ONLINE_USER_INFO_MSG);
    }

    @Override
    public boolean isUserSpeaking(UserInfo userInfo) {
        return isSpeakingUid(userInfo.userId);
    }

    /**
     * Holds the fragment weakly so delayed messages do not keep it alive; each message requests
     * the online list if the fragment is still around and not detached.
     */
    private static class FragmentHandler extends Handler {
        private WeakReference<GameVoiceRoomFragment> reference;

        public FragmentHandler(GameVoiceRoomFragment fragment) {
            this.reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            GameVoiceRoomFragment weakFragment = reference.get();
            if (weakFragment != null && !weakFragment.isDetached()) {
                weakFragment.requestOnlineUsers();
            }
        }
    }


    /*动画优化部分的处理,请!!慎重!!修改*/

    /**
     * 由麦克风点击位置开始展开，覆盖整个屏幕
     */
    @TargetApi(21)
    public void animateRevealShow(final View view, final AnimatorListenerAdapter listener) {


        final int[] location = new int[2];
        micButton.getLocationInWindow(location);
        int cx = location[0] + micButton.getWidth() / 2;
        int cy = location[1] + micButton.getHeight() / 2;

        float finalRadius = (float) Math.hypot(view.getWidth(), view.getHeight());

        // 这个方法需要的参数, 分别是起始的参数,坐标, 开始的半径, 结束时候的半径
        Animator anim =
                ViewAnimationUtils.createCircularReveal(view, cx, cy, micButton.getWidth() / 2, finalRadius);
        anim.setDuration(getContext().getResources().getInteger(R.integer.animation_duration));
        anim.setStartDelay(100);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
                fadeInViews();
            }
        });
        anim.start();
    }

    /**
     * 点击返回时，收缩回麦克风位置
     */
    @TargetApi(21)
    public void animateRevealHideByBackPressed(final View view, final SimpleCallback callback) {

        final int[] location = new int[2];
        micButton.getLocationInWindow(location);


        Animator anim =
                ViewAnimationUtils.createCircularReveal(view,
                        location[0] + micButton.getWidth() / 2,
                        location[1] + micButton.getHeight() / 2,
                        (int) Math.hypot(view.getWidth(), view.getHeight()),
                        micButton.getWidth() / 2);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                callback.onCallback();
                view.setVisibility(View.INVISIBLE);
            }
        });


        anim.setDuration(getContext().getResources().getInteger(R.integer.animation_duration));
        anim.start();
    }

    /**
     * Posted so it runs after the current layout pass; one fade-in animation is shared by the
     * header, member area, chat container and the keyboard and mute buttons, each made visible.
     */
    private void fadeInViews() {

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                animation.setDuration(300);
                View view = getView().findViewById(R.id.gamevoice_room_header_layout);
                view.startAnimation(animation);
                view.setVisibility(View.VISIBLE);

                userInfoLayout.startAnimation(animation);
                userInfoLayout.setVisibility(View.VISIBLE);
                view = getView().findViewById(R.id.gamevoice_room_chat_container);
                view.startAnimation(animation);
                view.setVisibility(View.VISIBLE);

                keyboardButton.startAnimation(animation);
                keyboardButton.setVisibility(View.VISIBLE);

                muteButton.startAnimation(animation);
                muteButton.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * Lists every member except the login user, whose entry is removed by a newly built wrapper,
     * so the removal depends on EntryItemWrapper equality. Submitting closes the mics of the
     * selected members.
     */
    private void showCloseMicDialog(List<UserInfo> userInfoList) {
        //编辑踢人关麦列表

        List<EntryItemWrapper> menuItemList = toMenuItems(userInfoList);
        if (!CollectionUtils.isEmpty(menuItemList)) {
            UserInfo currentUser = CoreManager.getUserCore().getCacheLoginUserInfo();
            if (currentUser != null) {
                menuItemList.remove(toMenuItem(currentUser));
            }
            SubmitAction submitAction = new MemberSubmitAction();
            ((MemberSubmitAction) submitAction).setmActionType(0);
            ComponentBuilder.create()
                    .with(getActivity())
                    .title(getString(R.string.str_close_mic_select))
                    .cancelText(getString(R.string.sociaty_cancel))
                    .confirmText(getString(R.string.str_close_mic))
                    .action(new CancelAction())
                    .items(menuItemList)
                    .action(submitAction)
                    .show();
        }

    }

    /**
     * Same member list as the close-mic dialog, with submission removing the selected members from
     * the team.
     */
    private void showGetAwayDialog(List<UserInfo> userInfoList) {

        List<EntryItemWrapper> menuItemList = toMenuItems(userInfoList);
        if (!CollectionUtils.isEmpty(menuItemList)) {
            UserInfo currentUser = CoreManager.getUserCore().getCacheLoginUserInfo();
            if (currentUser != null) {
                menuItemList.remove(toMenuItem(currentUser));
            }
            SubmitAction submitAction = new MemberSubmitAction();
            ((MemberSubmitAction) submitAction).setmActionType(1);
            ComponentBuilder.create()
                    .with(getActivity())
                    .title(getString(R.string.str_get_away_select))
                    .cancelText(getString(R.string.sociaty_cancel))
                    .confirmText(getString(R.string.str_get_away))
                    .action(new CancelAction())
                    .items(menuItemList)
                    .action(submitAction)
                    .show();
        }
    }

    /**
     * Returns null for a null or empty input; both callers check with isEmpty before use.
     */
    private ArrayList<EntryItemWrapper> toMenuItems(List<UserInfo> userInfoList) {
        ArrayList<EntryItemWrapper> menuItemList = null;
        if (!CollectionUtils.isEmpty(userInfoList)) {
            menuItemList = new ArrayList<>(userInfoList.size());
            for (UserInfo userInfo : userInfoList) {
                menuItemList.add(toMenuItem(userInfo));
            }
        }
        return menuItemList;
    }

    private EntryItemWrapper toMenuItem(UserInfo userInfo) {
        return new EntryItemWrapper<>(new UserEntry(userInfo));
    }

    /**
     * The action type is a static field that is not written to the parcel, so any instance,
     * including one recreated from a parcel, uses the last value set.
     */
    private static class MemberSubmitAction extends SubmitAction {

        public static final int TYPE_CLOSE_MIC = 0;
        public static final int TYPE_GET_AWAY = 1;
        static int mActionType = TYPE_CLOSE_MIC;

        public static void setmActionType(int ActionType) {
            mActionType = ActionType;
        }

        public static final Parcelable.Creator<MemberSubmitAction> CREATOR = new Parcelable.Creator<MemberSubmitAction>() {

            @Override
            public MemberSubmitAction createFromParcel(Parcel source) {
                return new MemberSubmitAction(source);
            }

            @Override
            public MemberSubmitAction[] newArray(int size) {
                return new MemberSubmitAction[size];
            }
        };

        public MemberSubmitAction() {

        }

        @Override
        public void submit(Context context, List<IEntryItem> selectedMembers) {
            if (!CollectionUtils.isEmpty(selectedMembers)) {
                List<Long> uids = new ArrayList<>();
                for (IEntryItem item : selectedMembers) {
                    uids.add(item.getId());
                }
                String uidsFormat = StringUtils.join(uids, ",");

                if (mActionType == TYPE_CLOSE_MIC) {
                    List<String> titles = new ArrayList<>();
                    for (IEntryItem item : selectedMembers) {
                        titles.add(item.getTitle());
                    }
                    String titleFormat = StringUtils.join(titles, ",");
                    UserInfo currentUser = CoreManager.getUserCore().getCacheLoginUserInfo();
                    MobileChannelInfo channelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();

                    // Returns without finishAll when the login user or channel info is missing.
                    if (currentUser == null || channelInfo == null) {
                        return;
                    }
                    ReqCloseMicrosphone request = new ReqCloseMicrosphone();
                    request.topSid = channelInfo.topSid;
                    request.subSid = channelInfo.subSid;


                    request.adminUid = String.valueOf(currentUser.userId);
                    request.adminName = currentUser.nickName;

                    request.beCloseUids = uidsFormat;
                    request.beCloseUnames = titleFormat;
                    CoreManager.getCore(IEntJSONPCore.class).sendJSONP(request);

                } else if (mActionType == TYPE_GET_AWAY) {

                    UserInfo currentUser = CoreManager.getUserCore().getCacheLoginUserInfo();
                    if (currentUser == null) return;

                    SociatyTeam currentTeam = CoreManager.getCore(SociatyTeamCore.class).getCurrentTeam();
                    // Without a current team no removal is sent, but finishAll still runs.
                    if (currentTeam != null) {
                        CoreManager.getCore(SociatyApiCore.class).kickTeamUsers(StringUtils.safeParseInt(currentTeam.countersign), currentUser.userId, uidsFormat);
                    }
                }
                finishAll();
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
        }

        private MemberSubmitAction(Parcel source) {

        }
    }

}
