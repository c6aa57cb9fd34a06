/*
 * Runs the screen of a joined voice channel. It shows a header with the channel logo, name, bound
 * games and favorite state, and a strip of avatars for users who are speaking. It hosts a chat
 * area in a child GameVoiceChannelChatFragment, plus an input bar with microphone, speaker, emoji,
 * photo and send controls. Most state comes from core singletons reached through CoreManager, and
 * the methods marked CoreEvent receive their callbacks and redraw through the refresh methods.
 * Views are bound once in initViews, so every handler that touches a view field assumes
 * onViewCreated has already run. The sid and ssid arrive as fragment arguments and are read in
 * onResume.
 */
package com.yy.peiwan.ui.gamevoice;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.yy.android.ShareRequest;
import com.yy.android.ShareSDKModel;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageInfo;
import com.yy.mobile.image.ImageInterceptor;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.RoundCornerImageView;
import com.yy.mobile.richtext.LinkFilter;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.TicketFilter;
import com.yy.mobile.stackblur.NativeBlurProcess;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.emoticons.EmoticonsView;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.NetworkUtils2;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.callback.ActionCallback;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.cache.CacheStore;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.BaseFragment;
import com.yy.peiwan.ui.component.action.CancelAction;
import com.yy.peiwan.ui.component.action.impl.ShareMenuAction;
import com.yy.peiwan.ui.component.builder.ComponentBuilder;
import com.yy.peiwan.ui.home.FaceHelper;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.PhotoPicker;
import com.yy.peiwan.ui.utils.RoleIconHelper;
import com.yy.peiwan.ui.utils.ToastHelper;
import com.yy.peiwan.ui.widget.HorizontalListView;
import com.yy.peiwan.ui.widget.dialog.CommonDialog;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UriProvider;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.MsgValidator;
import com.garvato.core.gamevoice.AudioVolume;
import com.garvato.core.gamevoice.ChannelRoleUtil;
import com.garvato.core.gamevoice.GameVoiceUriProvider;
import com.garvato.core.gamevoice.IChannelMessageClient;
import com.garvato.core.gamevoice.IChannelMessageCore;
import com.garvato.core.gamevoice.IChannelOutlineCore;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.IGameVoiceCore;
import com.garvato.core.gamevoice.api.IChannelApiCore;
import com.garvato.core.gamevoice.api.MobileChannelRole;
import com.garvato.core.gamevoice.channel.MobileChannelBindGamesInfo;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.gamevoice.channel.MobileChannelInfoUtils;
import com.garvato.core.gamevoice.miniyy.IMiniYYCore;
import com.garvato.core.strategy.IProtocol;
import com.garvato.core.strategy.model.CloseMicInfo;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GameVoiceChannelFragment extends BaseFragment {
    private static final String TAG = GameVoiceChannelFragment.class.getSimpleName();
    private RecycleImageView headerBg;
    private RecycleImageView channelIcon;
    private TextView channelNameText;
    private TextView subChannelText;
    private CircleImageView userPortrait;
    private ImageView roleIcon;
    private View emoticonLayout;
    private View closeMicNotification;
    private View modeNotification;
    private View onlineNotification;
    private TextView closeMicContentText;
    private TextView modeContentText;
    private TextView onlineContentText;
    /**
     * Holds the frame animation taken from micButton's drawable while the open-mic image is shown.
     * refreshMicIcon, refreshChannelInfo and closeMic stop it before swapping the image, so a
     * finished mic state does not keep animating.
     */
    private AnimationDrawable micAnimation = null;
    private ImageView favorIcon;
    /**
     * Local copy of the favorite state of the current top channel. queryCollectState resets it to
     * false, and it is set from notifyQueryFavoriteMobileChannel, onFavorChannel and
     * onRevertFavorChannel. initFavTabStatus draws it.
     */
    private boolean favored = false;
    private ImageView muteButton;
    /**
     * Whether channel audio playback is on. onResume reloads it from the media core's saved config
     * with true as the default, and voiceToggleListener flips and saves it.
     */
    private boolean voiceOpen = true;
    private ImageView micButton;
    private ImageView keyboardPicButton;
    /**
     * True only while the emoticon panel is visible. switchToEmojiMode and switchToKeyboardMode
     * keep it in step with the panel, and emojiClickListener reads it to decide which way to
     * toggle.
     */
    private boolean emoticonsShown = false;
    private RecycleImageView lockIcon;
    private SimpleTitleBar titleBar;
    /**
     * Stays null until initViews binds it, so showNetErrorView and hideNetErrorView check for null
     * before touching it; onConnectivityChange may call them earlier.
     */
    private RelativeLayout networkErrorView = null;
    /**
     * Receives its two picker entries from initPhotoOptions and is handed unchanged to the items
     * dialog in showPhotoDialog.
     */
    private List<DialogItem> photoOptions = new ArrayList<>();
    /**
     * Set to true, together with atUserId and atUserName, when a chat message is tapped in the
     * child chat fragment.
     */
    private boolean atPending = false;
    /**
     * The network check runs before the login check, so with both failing only the network result
     * decides and the photo dialog stays closed.
     */
    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkNetToast()) {
                if (checkLogin()) {
                    showPhotoDialog();
                }
            }
        }
    };
    /**
     * Decides between toggling the microphone and refusing, based on the channel's speak mode and
     * the login user's role. Without channel info it refuses at once.
     */
    private View.OnClickListener micClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
            if (null == mobileChannelInfo) {
                Toast.makeText(getContext(), "当前手频信息有误", Toast.LENGTH_SHORT).show();
                return;
            }
            MobileChannelRole loginUserRole = CoreManager.getGameVoiceCore().getCurrentLoginUserRole();
            // Worked cases: MicQueue mode as a Member ends in the first toast. Free mode for any
            // role, or any mode as Admin or Chair, goes to the toggle branch. The remaining case,
            // Chair mode with a non-admin role, reaches the final toast.
            if (mobileChannelInfo.speakModal == MobileChannelInfo.SpeakModal.MicQueue && loginUserRole != MobileChannelRole.Admin && loginUserRole != MobileChannelRole.Chair) {
                toast("暂不支持从手机端上麦");
            } else if (mobileChannelInfo.speakModal == MobileChannelInfo.SpeakModal.Free || loginUserRole == MobileChannelRole.Admin || loginUserRole == MobileChannelRole.Chair) {
                // The toggle direction comes from the media core's live mic state, not from any
                // field here.
                if (!CoreManager.getMediaCore().isOpenMic()) {
                    openMic();
                } else {
                    closeMic();
                }
            } else {
                toast("无开麦权限");
            }
        }
    };
    private TextView noGameText;
    private ViewGroup channelGameContainer;
    private RoundCornerImageView gameIcon1;
    private RoundCornerImageView gameIcon2;
    private RoundCornerImageView gameIcon3;
    private GameVoiceChannelChatFragment chatFragment;
    private ViewGroup channelRoot;
    private ViewGroup chatRoot;
    private View dismissView;
    private View dynamicInputContainer;
    private ImageView emojiButton;
    private EditText inputBox;
    private Button sendButton;
    private HorizontalListView speakingUserList;
    private SpeakingUserAdapter speakingAdapter;
    private boolean showEnterAnimation;
    /**
     * Cached in onCreate. initViews reads the online count through it, and chatFeedbackText reads
     * channel limits through it.
     */
    private IGameVoiceCore gameVoiceCore;
    /**
     * Bound to the main looper so handleMessage can show dialogs. Only messages with what 0 are
     * handled; any other message is ignored.
     */
    private Handler mainHandler;
    private EmoticonsView emoticonsView;
    /**
     * Tracks whether the soft keyboard has been requested for inputBox. showKeyboardInput and
     * hideKeyboardInput guard on it so each acts once per state change, and refreshInputLayout
     * reads it to choose the overlay or the docked chat layout.
     */
    private boolean inputShowing;
    /**
     * Filled in onResume from the "channel_sid" argument. It is used as the sid string in the
     * batch close-mic request.
     */
    private long channelSid;
    /**
     * Filled in onResume from "channel_ssid". closeMicConfirmCallback overwrites it with
     * channelSid when it is zero.
     */
    private long channelSsid;
    private long atUserId = 0L;
    private String atUserName;
    /**
     * Copied from the channel info on each refreshChannelInfo that has channel data.
     */
    private int typingWaitFor;
    /**
     * Backing list of SpeakingUserAdapter. updateAudioVolumeList rebuilds it and
     * updateQueryOnlineUserInfos patches its entries in place; both notify the adapter afterwards.
     */
    private List<UserInfo> speakingUsers = new ArrayList<>();
    private View rootView;
    /**
     * Requires login, reports the click, then cancels or adds the favorite depending on the
     * current favored flag. The flag and icon change only later, in onFavorChannel or
     * onRevertFavorChannel when the core answers.
     */
    private View.OnClickListener favorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isLogined()) {
                showLoginDialog();
                return;
            }
            CoreManager.getDotApiCore().reportBaseData(150200);
            if (favored) {
                cancelFavor();
                return;
            }
            // The favorite target is the core's current top sid, not the channelSid field read
            // from the arguments.
            long favorSid = CoreManager.getCore(IGameVoiceCore.class).getCurrentTopSid();
            CoreManager.getCore(IChannelOutlineCore.class).collectChannel(favorSid);
        }
    };
    /**
     * Flips voiceOpen, applies it to playback, saves it so onResume restores it, then redraws the
     * speaker icon.
     */
    private View.OnClickListener voiceToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            voiceOpen = !voiceOpen;
            CoreManager.getMediaCore().switchVoice(voiceOpen);
            CoreManager.getMediaCore().saveChannelVoiceStateConfig(voiceOpen);
            refreshVoiceIcon();
        }
    };
    /**
     * Set from outside this class. showFirstCreateTip consumes it once the fragment is resumed and
     * visible, so a value set before onResume is still honored then.
     */
    public boolean pendingFirstCreate = false;
    /**
     * refreshLoginUserAvatar reloads this from the user core's cache on every call, so other
     * assignments hold only until the next refresh.
     */
    private UserInfo loginUserInfo;
    /**
     * Uses a network-capability check and a string resource toast, unlike the other listeners,
     * which go through checkNetToast.
     */
    private View.OnClickListener inputClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!NetworkUtils2.isNetworkCapable(getContext())) {
                toast(R.string.str_network_not_capable);
                return;
            }
            showInputPanel();
        }
    };
    private View inviteNotification;
    /**
     * Opens the online-member list screen without any login or network check.
     */
    private View.OnClickListener onlineClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), GameVoiceChannelOnlineActivity.class);
            ActivityNavigator.navigateTo(getActivity(), intent);
        }
    };
    /**
     * The login check runs first and short-circuits, so the network is checked only for logged-in
     * users. Type 0 ends up as "type=0" in the share URL.
     */
    private View.OnClickListener inviteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (checkLogin() && checkNetToast()) {
                CoreManager.getDotApiCore().reportBaseData(150100);
                shareInvite(0);
            }
        }
    };
    /**
     * Only Chair and Admin get a confirmation dialog. The two texts differ: the Chair closes every
     * member's mic, while an Admin's request spares other admins. Any other role gets a refusal
     * toast.
     */
    private View.OnClickListener closeMicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MobileChannelRole role = CoreManager.getGameVoiceCore().getCurrentLoginUserRole();
            if (role == MobileChannelRole.Chair) {
                getDialogManager().showOkCancelDialog("将关闭所有成员的麦，确定要一键闭麦吗？", "确定", "取消", closeMicConfirmCallback);
            } else if (role == MobileChannelRole.Admin) {
                getDialogManager().showOkCancelDialog("将关闭所有会员(管理员除外)的麦，确定要一键闭麦吗？", "确定", "取消", closeMicConfirmCallback);
            } else {
                toast("非管理员不可一键闭麦");
            }
        }
    };
    /**
     * Shared by both confirmation dialogs from closeMicClickListener. Cancel does nothing.
     */
    private DialogManager.ConfirmCallback closeMicConfirmCallback = new DialogManager.ConfirmCallback() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onOk() {
            // When the auth core returns a user id of 0, no request is sent.
            long uid = CoreManager.getAuthCore().getUserId();
            if (uid != 0) {
                // A zero ssid is replaced by the sid, and the field keeps the new value for later
                // calls. Example: channelSid 100 and channelSsid 0 send "100", "100" and the uid,
                // all as strings.
                if (channelSsid == 0) {
                    channelSsid = channelSid;
                }
                CoreManager.getCore(IProtocol.class).batchCloseMic(String.valueOf(channelSid), String.valueOf(channelSsid), String.valueOf(uid));
            }
        }
    };
    /**
     * Checks run in order: network, then channel info present, then role. Only Chair or Admin
     * reaches the mode selection screen.
     */
    private View.OnClickListener modeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 编辑模式
            if (checkNetToast()) {
                if (CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo() == null) {
                    toast("当前频道信息有误");
                    return;
                }
                MobileChannelRole role = CoreManager.getGameVoiceCore().getCurrentLoginUserRole();
                if (role != MobileChannelRole.Chair && role != MobileChannelRole.Admin) {
                    toast("无权修改频道模式");
                } else {
                    Intent intent = new Intent(getActivity(), GameVoiceChannelSelectModeActivity.class);
                    ActivityNavigator.navigateTo(getActivity(), intent);
                }
            }
        }
    };
    /**
     * Guests get the login dialog; logged-in users open their own profile.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!CoreManager.getAuthCore().isLogined()) {
                showLoginDialog();
            } else {
                ActivityNavigator.toMyInfo(getContext());
            }
        }
    };
    /**
     * Creates the emoticon view lazily on the first tap. Each later tap toggles between the
     * keyboard input and the emoji panel.
     */
    private View.OnClickListener emojiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == emojiButton) {
                if (null == emoticonsView) {
                    initEmoticons();
                }
                if (emoticonsShown) {
                    showInputPanel();
                    return;
                } else {
                    showEmojiPanel();
                    return;
                }
            }
        }
    };
    /**
     * Opens the input panel when a touch on inputBox ends while the keyboard is not marked as
     * showing. Returning false lets the EditText still handle the touch itself.
     */
    private View.OnTouchListener inputTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && !inputShowing) {
                showInputPanel();
            }
            return false;
        }
    };
    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            sendInputText();
        }
    };
    private View subChannelExpand;
    /**
     * Tapping the dimmed layer over the channel closes the input panel.
     */
    private View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            hideInputPanel();
        }
    };
    /**
     * Restyles the send button whenever the text changes: grey for an empty box, active otherwise.
     * Non-empty text is also passed through RichTextManager with richTextFeatures, which lists
     * only EMOTICON.
     */
    public TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                sendButton.setTextColor(getContext().getResources().getColor(R.color.common_color_9));
                sendButton.setBackgroundResource(R.drawable.bg_chat_input);
            } else {
                sendButton.setTextColor(getContext().getResources().getColor(R.color.common_color_11));
                sendButton.setBackgroundResource(R.drawable.btn_send_selector);
                RichTextManager.getInstance().parseText(getActivity(), s, richTextFeatures);
            }
        }
    };
    /**
     * Read only when afterTextChanged runs, so being declared after inputWatcher does no harm; it
     * is initialized by the time any text changes.
     */
    private List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {
        {
            this.add(RichTextManager.Feature.EMOTICON);
        }

    };
    /**
     * Watches chatRoot's layout to notice the soft keyboard closing, and closes the input panel
     * when that happens. It is attached by layoutRunnable and detached by removeLayoutListener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (!isActivityAlive()) {
                return;
            }

            if (chatRoot == null) {
                return;
            }

            // a small height difference means the soft keyboard has been closed
            final int heightDiff = chatRoot.getRootView().getHeight() - chatRoot.getHeight();
            // Example: with a 1920 px root view, chatRoot at 1850 px gives a difference of 70,
            // which closes the panel. At 1100 px with the keyboard up the difference is 820, and
            // nothing happens.
            if (heightDiff < 100) {
                hideInputPanel();
            }
        }
    };
    /**
     * Attaches layoutListener. postLayoutListener posts it with a 600 ms delay after the keyboard
     * is requested, so layouts before the keyboard has risen are not measured.
     * removeLayoutListener cancels it if it is still pending.
     */
    private Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isActivityAlive()) chatRoot.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    };
    /**
     * Zero until a login is known. onRequestDetailUserInfo ignores replies for any other user id.
     */
    private long loginUserId = 0;
    /**
     * Must be declared before blurDisplayOptions, because field initializers run in text order and
     * the options object takes this instance.
     */
    private BlurImageInterceptor blurProcessor = new BlurImageInterceptor();
    /**
     * Used only for the header background, so the channel logo appears blurred behind the header.
     */
    ImageOptions blurDisplayOptions = new ImageOptions(ImageOptions.SizeType.DEFAULT, ImageOptions.ScaleType.DEFAULT, blurProcessor);
    /**
     * Reports which of four platforms was picked, using a separate report code for each. Other
     * platforms report nothing. It returns false without changing params.
     */
    ShareContentCustomizeCallback shareCallback = new ShareContentCustomizeCallback() {

        @Override
        public boolean onShare(Platform platform, Platform.ShareParams params) {
            String platformName = platform.getName();
            Logger2.info("share_TAG", "platformName = %s", platformName);
            if (WechatMoments.NAME.equals(platformName)) {
                CoreManager.getDotApiCore().reportBaseData(150103);
            } else if (Wechat.NAME.equals(platformName)) {
                CoreManager.getDotApiCore().reportBaseData(150102);
            } else if (QQ.NAME.equals(platformName)) {
                CoreManager.getDotApiCore().reportBaseData(150104);
            } else if (QZone.NAME.equals(platformName)) {
                CoreManager.getDotApiCore().reportBaseData(150105);
            }
            return false;
        }
    };
    /**
     * Opens a component dialog with share, cancel and share-count actions under request code 20,
     * then finishes the share activity held by ShareSDKModel.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Logger2.info("share_TAG", "share to 66", "");
            ComponentBuilder.create().with(GameVoiceChannelFragment.this.getActivity()).title(GameVoiceChannelFragment.this.getString(R.string.share_channel_link)).negativeText(GameVoiceChannelFragment.this.getString(R.string.cancel)).positiveText(GameVoiceChannelFragment.this.getString(R.string.btn_ok)).addAction(new ShareMenuAction()).addAction(new CancelAction()).addAction(new ShareCountAction()).requestCode(20).show();
            ShareSDKModel.getInstance().getShareActivity().finish();
        }
    };
    /**
     * Closes the share activity and inflates the copy layout. It stores the title and button views
     * in fields and wires the button to copyToClipboardListener, then shows the layout in a custom
     * dialog. The highlighted text is set only when the copy text is long enough; otherwise the
     * title keeps its layout text.
     */
    View.OnClickListener copyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Logger2.info("share_TAG", "copy share content", "");
            ShareSDKModel.getInstance().getShareActivity().finish();
            View view = LayoutInflater.from(GameVoiceChannelFragment.this.getContext()).inflate(R.layout.layout_copy_share, null);
            GameVoiceChannelFragment.this.copyTitleView = (TextView) view.findViewById(R.id.share_title2);
            GameVoiceChannelFragment.this.copyButton = (TextView) view.findViewById(R.id.share_title3);
            GameVoiceChannelFragment.this.copyButton.setOnClickListener(GameVoiceChannelFragment.this.copyToClipboardListener);
            String copyText = GameVoiceChannelFragment.this.makeCopyText();
            if (copyText != null && copyText.length() >= 41) {
                SpannableString spanText = new SpannableString(copyText);
                // Colors chars 6–9 and from index 37 up to four chars before the end. These fixed
                // indices need the share_content text to be at least 41 chars long.
                spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#359cf0")), 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#359cf0")), 37, copyText.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                GameVoiceChannelFragment.this.copyTitleView.setText(spanText);
            }
            GameVoiceChannelFragment.this.getDialogManager().showCustomDialog(view);
        }
    };
    /**
     * Reassigned each time copyClickListener inflates a new copy layout; it always points at the
     * newest dialog.
     */
    private TextView copyTitleView;
    private TextView copyButton;
    /**
     * Builds the copy text afresh through makeCopyText and puts it on the clipboard. It then
     * toasts and dismisses the copy dialog. Any exception is logged and the dialog stays open.
     */
    View.OnClickListener copyToClipboardListener = new View.OnClickListener() {

        public void onClick(View v) {
            try {
                Logger2.verbose(TAG, "Click the custom \"copy to clipboard\" text=" + makeCopyText() + " mContext = " + getContext(), new Object[0]);
                // API level 11 introduced ClipData. Older devices use the text-only
                // ClipboardManager from android.text.
                if (Build.VERSION.SDK_INT >= 11) {
                    if (GameVoiceChannelFragment.this.getContext() != null) {
                        ((ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("content", makeCopyText()));
                    }
                } else if (GameVoiceChannelFragment.this.getContext() != null) {
                    ((android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setText(makeCopyText());
                }
                if (GameVoiceChannelFragment.this.getContext() != null) {
                    Toast.makeText(getContext(), R.string.copy_to_clipboard_done, Toast.LENGTH_SHORT).show();
                    GameVoiceChannelFragment.this.getDialogManager().dismissDialog();
                }
            } catch (Exception e) {
                Logger2.errorWithCause(this, "Click the custom \"copy to clipboard\" error!", e, new Object[0]);
            }
        }
    };
    /**
     * An empty listener; it relies on any default methods of CommonDialog.Listener.
     */
    CommonDialog.Listener dialogCallback = new CommonDialog.Listener() {

    };

    public GameVoiceChannelFragment() {
    }

    /**
     * Packs the top sid, the sub sid and the enter-animation flag into arguments under
     * "channel_sid", "channel_ssid" and "flag_animation". onCreate and onResume read them back.
     */
    public static GameVoiceChannelFragment newInstance(long sid, long ssid, boolean animate) {
        GameVoiceChannelFragment fragment = new GameVoiceChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("channel_sid", sid);
        bundle.putLong("channel_ssid", ssid);
        bundle.putBoolean("flag_animation", animate);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved flag wins over the original argument, so a changed
        // showEnterAnimation survives configuration changes.
        if (savedInstanceState == null) {
            this.showEnterAnimation = getArguments().getBoolean("flag_animation", false);
        } else {
            this.showEnterAnimation = savedInstanceState.getBoolean("flag_animation");
        }
        this.gameVoiceCore = CoreManager.getGameVoiceCore();
        // The handler runs on the main thread regardless of which thread posts to it.
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        ((BaseActivity) getActivity()).hideStatus();
                        GameLaunchInfo laundchInfo = (GameLaunchInfo) msg.obj;
                        final GameVoiceChannelFragment.GameLaunchInfo info = laundchInfo;
                        // arg1 equal to 1 picks the "go play" confirmation; any other value shows
                        // the "not downloaded" notice.
                        boolean isSucc = (msg.arg1 == 1) ? true : false;
                        if (isSucc) {
                            getDialogManager().showConfirmDialog("要去玩" + info.gameName + "吗？", true, new DialogManager.ConfirmCallback() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onOk() {

                                    if (info != null) {
                                        try {
                                            // getLaunchIntentForPackage returns null for a package
                                            // with no launchable activity. The following setFlags
                                            // call then throws inside the try, and the catch shows
                                            // the "cannot open" toast.
                                            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(info.packageName);
                                            // Starts the game in a new task, resetting that task
                                            // if needed and clearing activities above the game's
                                            // root.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            Toast.makeText(getContext(), "无法打开该进程", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), "游戏参数有误，请手动打开", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        } else {
                            getDialogManager().showOkDialog("你还没有下载这款游戏哦！", "我知道了", false, false, false, false, new DialogManager.ConfirmCallback2() {
                                @Override
                                public void onOk() {

                                }
                            });
                        }
                        break;
                    }
                }
            }
        };
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Saves the current flag so onCreate can restore it instead of re-reading the arguments.
        outState.putBoolean("flag_animation", showEnterAnimation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. All views are bound later in onViewCreated
        // through initViews.
        rootView = inflater.inflate(R.layout.layout_gamevoice_channel, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // rootView is the same view passed in as view, since onCreateView returned it.
        initViews(rootView);
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState currentState) {
        super.onConnectivityChange(previousState, currentState);
        Logger2.debug(TAG, "onConnectivityChange previousState: %s, currentState:%s", previousState, currentState);
        // Only transitions into or out of NetworkUnavailable change the banner. Moving between two
        // connected states, or staying unavailable, does nothing.
        if (previousState != IConnectivityCore.ConnectivityState.NetworkUnavailable && currentState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            Logger2.debug(TAG, ">>>>>>>>> onConnectivityChange onDisconnected");
            showNetErrorView();
            return;
        }
        if (previousState == IConnectivityCore.ConnectivityState.NetworkUnavailable && currentState != IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            Logger2.debug(TAG, ">>>>>>>>> onConnectivityChange onConnected");
            hideNetErrorView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the network on every resume, because connectivity changes while paused may not
        // have updated the banner.
        if (NetworkUtils2.isNetworkAvailable(getActivity())) {
            hideNetErrorView();
        } else {
            showNetErrorView();
        }

        // The default of true means a channel with no saved setting starts with playback on.
        voiceOpen = CoreManager.getMediaCore().getChannelVoiceStateConfig(true);
        refreshVoiceIcon();
        refreshLoginUserAvatar();
        if (null != getArguments()) {
            // -1 marks a missing argument. Returning here also skips queryCollectState,
            // refreshMicIcon and showFirstCreateTip for this resume.
            long sid = getArguments().getLong("channel_sid", -1);
            if (sid == -1) {
                Logger2.error(this, "onResume getArguments sid is null");
                return;
            }
            // Read again without a default now that the key is known to be present.
            channelSid = getArguments().getLong("channel_sid");
            long ssid = getArguments().getLong("channel_ssid", -1);
            if (ssid == -1) {
                Logger2.error(this, "onResume getArguments ssid is null");
                return;
            }
            channelSsid = getArguments().getLong("channel_ssid");
            queryCollectState();
            refreshMicIcon();
            Logger2.info(this, "sid = " + this.channelSid + " subSid = " + this.channelSsid);
        }
        showFirstCreateTip();
    }

    private void showNetErrorView() {
        RelativeLayout err = networkErrorView;
        if (err != null) {
            err.setVisibility(View.VISIBLE);
            Logger2.debug(TAG, "showNetErrorView");
        }
    }

    private void hideNetErrorView() {
        RelativeLayout err = networkErrorView;
        if (err != null) {
            err.setVisibility(View.GONE);
            Logger2.debug(TAG, "hideNetErrorView");
        }
    }

    /**
     * Opens the first-create-channel guide at most once per install, and only when
     * pendingFirstCreate is set while the fragment is both resumed and visible.
     */
    private void showFirstCreateTip() {
        if (isResumed() && isVisible()) {
            if (pendingFirstCreate) {
                // The stored flag defaults to true, so the guide opens the first time and is then
                // turned off for good.
                if (CacheStore.instance().getBoolean("key_pre_first_create_channel", true)) {
                    CacheStore.instance().putBoolean("key_pre_first_create_channel", false);
                    ActivityNavigator.toFirstCreateChannelGuide(getContext(), 1);
                }
                // The pending flag is cleared even when the guide was already seen, so the check
                // does not repeat on later resumes.
                pendingFirstCreate = false;
            }
        }
    }

    /**
     * Any throwable from teardown or listener removal is logged rather than propagated, and a
     * collection is then requested.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();

            removeLayoutListener();
            System.gc();
        } catch (Throwable th) {

            Logger2.logThrowable(this, th);
        }
    }

    private void initViews(View view) {
        titleBar = (SimpleTitleBar) view.findViewById(R.id.title_bar);
        // Looked up in the host activity's view tree, not this fragment's layout, so the activity
        // layout must contain iv_header_bg.
        headerBg = (RecycleImageView) getActivity().findViewById(R.id.iv_header_bg);
        // The title starts empty; refreshChannelInfo fills it once channel info is known.
        titleBar.setCenterText("", -1);
        titleBar.setLeftImageBtn(R.drawable.icon_nav_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The floating mini window is enabled only while the user is still in a channel.
                // It is disabled otherwise, before the activity handles back.
                if (CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel) {
                    CoreManager.getCore(IMiniYYCore.class).setEnable(true, 400, false);
                } else {
                    CoreManager.getCore(IMiniYYCore.class).setEnable(false, 400, false);
                }
                CoreManager.getCore(IMiniYYCore.class).removePreTransitionView(500);
                getActivity().onBackPressed();
            }
        });
        titleBar.setRightImageBtn(R.drawable.icon_drop_out_channel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger2.debug(TAG, "user on click exited channel");
                // Exiting asks for confirmation first. On OK it reports, leaves the channel, and
                // then applies the same mini-window rule as the back button.
                getDialogManager().showTitleOkCancelDialog("且慢...", "确定要退出吗？", "确定", "取消", new DialogManager.ConfirmCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                        CoreManager.getDotApiCore().reportBaseData(150500);
                        CoreManager.getGameVoiceCore().leaveChannel();

                        // The state is read right after leaveChannel, so the branch taken depends
                        // on whether the core has already updated the state by then.
                        if (CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel) {
                            CoreManager.getCore(IMiniYYCore.class).setEnable(true, 400, false);
                        } else {
                            CoreManager.getCore(IMiniYYCore.class).setEnable(false, 400, false);
                        }

                        CoreManager.getCore(IMiniYYCore.class).removePreTransitionView(500);
                        getActivity().onBackPressed();

                    }
                });
            }
        });
        channelIcon = (RecycleImageView) view.findViewById(R.id.channel_icon);
        channelIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 2001 is passed through to the channel list navigation.
                ActivityNavigator.toChannelList(getContext(), 2001);

            }
        });
        subChannelText = (TextView) view.findViewById(R.id.subchannel_title_txt);
        channelNameText = (TextView) view.findViewById(R.id.channel_name_text);
        channelGameContainer = (ViewGroup) view.findViewById(R.id.channel_game_container);
        gameIcon1 = (RoundCornerImageView) view.findViewById(R.id.icon_game1);
        gameIcon2 = (RoundCornerImageView) view.findViewById(R.id.icon_game2);
        gameIcon3 = (RoundCornerImageView) view.findViewById(R.id.icon_game3);
        noGameText = (TextView) view.findViewById(R.id.tx_no_set_game);
        speakingUserList = (HorizontalListView) view.findViewById(R.id.speaking_user_list);
        // The adapter reads speakingUsers directly, so that list must be changed only together
        // with a notify call.
        speakingAdapter = new SpeakingUserAdapter(getContext());
        speakingUserList.setAdapter(speakingAdapter);
        favorIcon = (ImageView) view.findViewById(R.id.favor_icon);
        favorIcon.setOnClickListener(favorClickListener);
        // On a fresh instance favored is false, so the empty icon shows until the collect-state
        // query answers.
        initFavTabStatus();
        muteButton = (ImageView) view.findViewById(R.id.iv_mute);
        muteButton.setOnClickListener(voiceToggleListener);
        lockIcon = (RecycleImageView) view.findViewById(R.id.channel_lock);
        // commitAllowingStateLoss avoids an exception if the transaction runs after the state was
        // saved, at the cost of the transaction possibly being lost.
        chatFragment = GameVoiceChannelChatFragment.newInstance();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.chat_container, chatFragment);
        ft.commitAllowingStateLoss();
        // A tapped message records its author as the @ target; tapped text is copied to the
        // clipboard.
        chatFragment.setCallback(new GameVoiceChannelChatFragment.Callback() {
            @Override
            public void onMessageClick(ChannelMessage channelMessage) {
                atUserId = channelMessage.uid;
                atUserName = channelMessage.nickname;
                atPending = true;
                long uid = CoreManager.getAuthCore().getUserId();
            }

            @Override
            public void onTextClick(final String text) {
                copyTextToClipboard(text);
            }
        });
        channelRoot = (ViewGroup) view.findViewById(R.id.channel_root);
        chatRoot = (ViewGroup) view.findViewById(R.id.chat_root);
        dismissView = view.findViewById(R.id.dismiss_view);
        dismissView.setOnClickListener(dismissClickListener);
        micButton = (ImageView) view.findViewById(R.id.input_btn_keyboard);
        keyboardPicButton = (ImageView) view.findViewById(R.id.input_btn_keyboard_pic);
        subChannelExpand = view.findViewById(R.id.subchannel_expand);
        view.findViewById(R.id.header_bottom_container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a channel info with both a non-blank top sid and a non-blank sub sid gets
                // the sub-channel toast; otherwise the user is told to wait.
                MobileChannelInfo mobileChannelInfoEx = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
                if (null != mobileChannelInfoEx && !StringUtils.isBlank(mobileChannelInfoEx.topSid) && !StringUtils.isBlank(mobileChannelInfoEx.subSid)) {
                    toast("子频道");
                } else {
                    toast("尚未加载到频道信息，请稍候");
                }
            }
        });
        micButton.setOnClickListener(micClickListener);
        keyboardPicButton.setOnClickListener(photoClickListener);
        // Shows the closed mic first; refreshChannelInfo below may replace it with the forbidden
        // or open image.
        micButton.setImageResource(R.drawable.icon_mic_speak_close_stream);
        dynamicInputContainer =  view.findViewById(R.id.dynamic_input_container);
        inputBox = (EditText) view.findViewById(R.id.input_box);
        inputBox.setOnTouchListener(inputTouchListener);
        inputBox.addTextChangedListener(inputWatcher);
        emojiButton = (ImageView)  view.findViewById(R.id.dynamic_input_btn_emoji);
        sendButton = (Button) view.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(sendClickListener);
        emojiButton.setOnClickListener(emojiClickListener);
        userPortrait = (CircleImageView) view.findViewById(R.id.txt_input_iv_portrait);
        roleIcon = (ImageView) view.findViewById(R.id.txt_input_iv_channel_role);
        userPortrait.setOnClickListener(avatarClickListener);
        emoticonLayout = (View) view.findViewById(R.id.emoticon_layout);
        closeMicNotification = view.findViewById(R.id.notification_close_mic);
        modeNotification = view.findViewById(R.id.notification_mode);
        onlineNotification = view.findViewById(R.id.notification_online);
        onlineNotification.setOnClickListener(onlineClickListener);
        closeMicContentText = (TextView) closeMicNotification.findViewById(R.id.content_txt);
        modeContentText = (TextView) modeNotification.findViewById(R.id.content_txt);
        closeMicNotification.setOnClickListener(closeMicClickListener);
        modeNotification.setOnClickListener(modeClickListener);
        // The three notification tiles get fixed two-line labels. The mode and online labels are
        // overwritten by refreshChannelInfo and onUpdateOnlineUserNum.
        closeMicContentText.setText("一键\n闭麦");
        modeContentText.setText("自由\n模式");
        onlineContentText = (TextView) onlineNotification.findViewById(R.id.content_txt);
        onlineContentText.setTextColor(getResources().getColor(R.color.common_color_11));
        onlineContentText.setText("现场\n人数");
        inviteNotification = view.findViewById(R.id.notification_invite);
        inviteNotification.setOnClickListener(inviteClickListener);
        // Seeds the online count from the core, since the update event may not come soon after the
        // view is created.
        onUpdateOnlineUserNum(gameVoiceCore.getCurrentChannelOnlineNum());
        refreshChannelInfo();
        refreshLoginUserAvatar();

        if (isLogined()) {
            // loginUserId must be set before loadLoginUserInfo, because onRequestDetailUserInfo
            // filters on it.
            loginUserId = CoreManager.getAuthCore().getUserId();
            loadLoginUserInfo();
        }

        networkErrorView = (RelativeLayout) view.findViewById(R.id.network_err);
        if (networkErrorView != null) {
            networkErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    // First tries the wireless settings screen by component name. If no activity
                    // resolves for that intent, it falls back to the general settings action.
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
                    intent.setAction("android.intent.action.VIEW");
                    if (getContext().getPackageManager().resolveActivity(intent, 0) == null) {
                        Logger2.debug(this, "resolveActivity null --" + intent);
                        intent = new Intent("android.settings.SETTINGS");
                    }
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger2.logThrowable(this, e);
                    }
                }
            });
        }
        // Runs on every view creation, so the non-Wi-Fi toast appears each time the screen is
        // rebuilt on mobile data.
        showNonWifiTip();
        // Appends the two picker entries to photoOptions.
        initPhotoOptions();
        // false means no animation: the containers are shown at once. The animated path is used
        // only after a reveal animation ends.
        animateEnterChannel(false);
    }

    private void showNonWifiTip() {
        if (!NetworkUtils2.isWifi(getContext())) {
            this.toast("当前正在使用非Wifi网络，带上耳麦说话更省流量哦~");
        }
    }

    /**
     * With cached user info, feeds it straight into onRequestDetailUserInfo as a successful reply.
     * Otherwise it asks the user core, and the answer arrives through the same CoreEvent method.
     */
    private void loadLoginUserInfo() {
        this.loginUserInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
        if (loginUserInfo != null) {
            this.onRequestDetailUserInfo(loginUserInfo.userId, loginUserInfo, true, null);
            Logger2.debug(this, "onRequestDetailUserInfo");
        } else {
            CoreManager.getUserCore().requestDetailUserInfo(this.loginUserId, false);
            Logger2.debug(this, "requestDetailUserInfo");
        }
    }

    /**
     * Clears favored first, so the icon logic starts from "not favored". The query is sent only
     * when a cached login user exists; the answer comes back through
     * notifyQueryFavoriteMobileChannel or its failure events.
     */
    private void queryCollectState() {
        favored = false;
        UserInfo loginUser = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        if (loginUser != null) {
            long favorChannelSid = CoreManager.getCore(IGameVoiceCore.class).getCurrentTopSid();
            CoreManager.getCore(IProtocol.class).checkCollectState(favorChannelSid);
        }
    }

    /**
     * Draws favorIcon from favored. It is public, and it is also called after every favorite
     * event.
     */
    public void initFavTabStatus() {
        if (favored) {
            favorIcon.setImageResource(R.drawable.after_favor_icon);
        } else {
            favorIcon.setImageResource(R.drawable.before_favor_icon);
        }
    }

    private void refreshVoiceIcon() {
        if (voiceOpen) {
            muteButton.setImageResource(R.drawable.gamevoice_channel_open_voice);
        } else {
            muteButton.setImageResource(R.drawable.gamevoice_channel_close_voice);
        }
    }

    /**
     * Resets the input area when a channel join succeeds: clears the text, closes the panel,
     * returns to keyboard mode and hides the keyboard.
     */
    private void refreshChannelViews() {
        clearInputText();
        hideInputPanel();
        this.switchToKeyboardMode();
        hideKeyboardInput();
    }

    /**
     * Closes this user's mic when someone with enough rank runs the batch close. An empty role
     * string or a null info is ignored.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onBatchCloseMicResult(CloseMicInfo closeMicInfo) {
        Logger2.info(TAG, "onBatchCloseMicResult closeMicInfo:%s", closeMicInfo);
        if (closeMicInfo == null || CollectionUtils.isEmpty(closeMicInfo.role)) {
            return;
        }
        // The role arrives as a numeric string. safeParseInt converts it before ChannelRoleUtil
        // maps it to a MobileChannelRole.
        MobileChannelRole role = ChannelRoleUtil.trans2MobileChannelRole(StringUtils.safeParseInt(closeMicInfo.role));
        MobileChannelRole myRole = CoreManager.getGameVoiceCore().getCurrentLoginUserRole();
        // A Chair's request closes everyone but other Chairs, and an Admin's request spares Chairs
        // and Admins. A mic that is already closed gets no toast.
        if (role == MobileChannelRole.Chair) {
            if ((myRole != MobileChannelRole.Chair) && CoreManager.getMediaCore().isOpenMic()) {
                closeMic();
                toast("您被" + closeMicInfo.nick + "闭麦了");
            }
        } else if (role == MobileChannelRole.Admin) {
            if ((myRole != MobileChannelRole.Chair && myRole != MobileChannelRole.Admin) && CoreManager.getMediaCore().isOpenMic()) {
                closeMic();
                toast("您被" + closeMicInfo.nick + "闭麦了");
            }
        }
    }

    /**
     * Formats the online count for the online tile, or does nothing before initViews binds it.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onUpdateOnlineUserNum(long userNum) {
        if (onlineContentText != null) {
            String numstr = String.format("%d", userNum);
            // Counts above 10000 switch to tens of thousands with one decimal. 12345 becomes
            // "1.2万人", while exactly 10000 stays "10000人".
            if (userNum > 10000) {
                numstr = String.format("%.1f万", userNum / 10000.0);
            }

            onlineContentText.setText(numstr + "人");
        }
    }

    /**
     * Only a non-null ChannelInfo counts as a successful join; the CoreError is not read. The join
     * resets the input, re-queries the favorite state and may show the first-create tip.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onRequestJoinChannel(ChannelInfo info, CoreError coreError) {
        if (info != null) {
            this.onlineContentText.setTextColor(getResources().getColor(R.color.common_color_11));
            this.refreshChannelViews();
            queryCollectState();
            showFirstCreateTip();
        }
    }

    /**
     * Shows the server's verdict on a sent chat message as a toast, and only while the activity is
     * alive.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onChatSendMessageFeedbackTips(int reason) {
        if (isActivityAlive()) {
            String temp = chatFeedbackText(reason);
            if (!TextUtils.isEmpty(temp)) {
                Toast.makeText(getActivity(), temp, Toast.LENGTH_SHORT).show();
            }
            // Reason 0 is the pass code, so only an accepted message clears the box.
            if (reason == 0) {
                inputBox.setText("");
            }
            Logger2.debug(this, "reason code = " + reason + " resultString = " + temp);
        }
    }

    /**
     * Maps a chat feedback reason code to a user-facing string. Codes 0 to 20 each have a
     * resource, and any other value gets the unknown tip.
     */
    private String chatFeedbackText(int reasonCode) {
        String result;
        switch (reasonCode) {
            case 0:
                result = getString(R.string.str_chat_pass_tip);
                break;
            case 1:
                result = getString(R.string.str_chat_global_black_list_tip);
                break;
            case 2:
                result = getString(R.string.str_chat_tid_not_found_tip);
                break;
            case 3:
                result = getString(R.string.str_chat_sid_not_found_tip);
                break;
            case 4:
                result = getString(R.string.str_chat_user_not_exist_tip);
                break;
            case 5:
                result = getString(R.string.str_chat_chan_disable_text_tip);
                break;
            case 6:
                result = getString(R.string.str_chat_usr_disable_text_tip);
                break;
            case 7:
                result = getString(R.string.str_chat_visitor_disalbe_text_tip);
                break;
            case 8: {
                // Remaining seconds equal typingWaitfor times 60 minus the seconds since entering,
                // so typingWaitfor is treated as minutes. Example: typingWaitfor 2 and 30 seconds
                // in channel gives 120 - 30 = 90.
                long typingWaitforLimt = this.gameVoiceCore.getCurrentMobileChannelInfo().typingWaitfor * 60 - (TimeUtils.Seconds.fromMillis(System.currentTimeMillis()) - this.gameVoiceCore.getCurrentMobileChannelInfo().enterChannelTime);
                // A missing enter time or no time left shows the tip without a number.
                if (this.gameVoiceCore.getCurrentMobileChannelInfo().enterChannelTime == 0L || typingWaitforLimt <= 0L) {
                    result = getString(R.string.str_chat_access_time_limit_notime_tip);
                } else {
                    if (typingWaitforLimt < 60L) {
                        result = getString(R.string.str_chat_access_time_limit_second_tip, typingWaitforLimt);
                    } else {
                        // Rounds minutes up: 90 seconds gives 1 minute plus 1 for the 30-second
                        // remainder, which makes 2. Exactly 120 seconds gives 2.
                        long typingWaitforLimitResult = (typingWaitforLimt / 60L) + ((typingWaitforLimt % 60L > 0L) ? 1 : 0);

                        result = getString(R.string.str_chat_access_time_limit_tip, typingWaitforLimitResult);
                    }
                }
                break;
            }
            case 9:
                result = getString(R.string.str_chat_interval_time_limit_tip);
                break;
            case 10:
                result = getString(R.string.str_chat_bind_phone_limit_tip);
                break;
            case 11:
                result = getString(R.string.str_chat_text_counter_limited_tip);
                break;
            case 12:
                result = getString(R.string.str_chat_filter_limited_tip);
                break;
            case 13:
                result = getString(R.string.str_chat_chan_timeout_tip);
                break;
            case 14:
                result = getString(R.string.str_chat_role_timeout_tip);
                break;
            case 15:
                result = getString(R.string.str_chat_online_timeout_tip);
                break;
            case 16:
                result = getString(R.string.str_chat_disable_timeout_tip);
                break;
            case 17:
                result = getString(R.string.str_chat_anonymous_uid_tip);
                break;
            case 18:
                result = getString(R.string.str_chat_req_limited_tip);
                break;
            case 19:
                result = getString(R.string.str_chat_text_max_long_limited_tip);
                break;
            case 20:
                // The length limit is read from getCurrentChannelInfo, not from the mobile channel
                // info used for case 8.
                result = getString(R.string.str_chat_text_length_limited_tip, gameVoiceCore.getCurrentChannelInfo().guestMaxLength);
                break;
            default:
                result = getString(R.string.str_chat_unknown_tip);
                break;
        }

        return result;
    }

    /**
     * Opens the mic after four gates in order: activity alive, logged in, network ok, mic not
     * already open.
     */
    private void openMic() {
        if (!isActivityAlive()) {
            return;
        }

        if (!checkLogin() || !checkNetToast()) {
            return;
        }

        if (CoreManager.getMediaCore().isOpenMic()) {
            return;
        }

        // The non-Wi-Fi reminder runs before each mic open, in addition to the one shown on view
        // creation.
        showNonWifiTip();
        CoreManager.getMediaCore().openMic(true);
    }

    /**
     * Closing needs the network check too, so when offline the mic stays open and the icon is
     * unchanged.
     */
    private void closeMic() {
        if (isActivityAlive() && checkNetToast() && CoreManager.getMediaCore().isOpenMic()) {
            CoreManager.getMediaCore().closeMic(true);
            if (null != micAnimation && micAnimation.isRunning()) {
                micAnimation.stop();
            }
            micButton.setImageResource(R.drawable.icon_mic_speak_close_stream);
        }
    }

    /**
     * Binds the emoticon panel to emoticonLayout and inputBox, with an empty listener.
     */
    private void initEmoticons() {
        emoticonsView = new EmoticonsView(getActivity(), emoticonLayout, new EmoticonsView.Listener() {
        }, inputBox);
    }

    /**
     * Sends the trimmed input as a channel chat message. Blank input does nothing.
     */
    private void sendInputText() {
        if (checkNetToast()) {
            String text = inputBox.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                // Text with a URL, link or ticket is refused with a toast and left in the box for
                // editing.
                if (MsgValidator.matchUrl(text) || LinkFilter.containsLink(text) || TicketFilter.containsTicket(text)) {
                    this.toast("\u672c\u9891\u9053\u7981\u6b62\u53d1\u9001url\u548c\u98de\u673a\u7968");
                } else {

                    // The box is cleared locally right after sending; the server's verdict arrives
                    // later through onChatSendMessageFeedbackTips.
                    CoreManager.getGameVoiceCore().sendMessage(text);
                    inputBox.setText("");

                }
            }
        }
    }

    /**
     * Opens the input panel: keyboard mode, visible input container, dimmed layer and send button.
     * It then rebuilds the chat layout as an overlay and raises the keyboard. Guests are stopped
     * by checkLogin.
     */
    private void showInputPanel() {
        if (checkLogin()) {
            try {
                Logger2.info("公屏", "choseEditInput");
                switchToKeyboardMode();
                dynamicInputContainer.setVisibility(View.VISIBLE);
                dismissView.setVisibility(View.VISIBLE);
                Logger2.info("公屏", "choseEditInput 显示遮罩层");
                sendButton.setVisibility(View.VISIBLE);
                // inputShowing is set true only so refreshInputLayout picks the overlay. It is
                // reset before showKeyboardInput, whose guard would otherwise skip raising the
                // keyboard.
                inputShowing = true;
                refreshInputLayout();
                Logger2.info("公屏", "choseEditInput 重置界面");
                inputShowing = false;
                showKeyboardInput();
            } catch (Exception th) {

                Logger2.errorWithCause("TAG", "error:", th, new Object[0]);
            }
        }
    }

    /**
     * Hides the overlay pieces, stops keyboard watching and lowers the keyboard, then restores the
     * docked layout.
     */
    private void hideInputPanel() {
        dismissView.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        switchToKeyboardMode();
        removeLayoutListener();
        hideKeyboardInput();

        // The 150 ms delay lets the keyboard start closing before chatRoot is re-added below the
        // channel info. By then inputShowing is false, so the docked layout is chosen.
        getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshInputLayout();
            }
        }, 150);
    }

    /**
     * Opens the input panel, then detaches the keyboard watcher before hiding the keyboard.
     * Otherwise the watcher would read the keyboard closing as a dismiss and close the emoji panel
     * too.
     */
    private void showEmojiPanel() {
        if (checkLogin() && checkNetToast()) {
            showInputPanel();
            removeLayoutListener();
            hideKeyboardInput();
            switchToEmojiMode();
        }
    }

    /**
     * Always cancels an earlier watcher first. Only when the keyboard is not already marked as
     * showing does it focus inputBox, show the keyboard and schedule the watcher.
     */
    private void showKeyboardInput() {
        removeLayoutListener();
        if (!inputShowing) {
            inputShowing = true;
            inputBox.setFocusableInTouchMode(true);
            inputBox.requestFocus();
            if (isActivityAlive()) {
                KeyboardUtils.showKeyboard(getActivity(), inputBox);
                postLayoutListener();
            }
        }
    }

    /**
     * Lowers the keyboard only when it is marked as showing, and clears the mark first.
     */
    private void hideKeyboardInput() {
        if (inputShowing) {
            inputShowing = false;
            KeyboardUtils.hideKeyboard(getActivity(), inputBox);
        }
    }

    private void clearInputText() {
        inputBox.setText("");
    }

    /**
     * The button image always changes. The panel is shown and the flag set only if the emoticon
     * view exists and is not yet visible. The mini-ball tip is hidden while emojis are up.
     */
    private void switchToEmojiMode() {
        emojiButton.setImageResource(R.drawable.face_look_clicked);
        if (null != this.emoticonsView && this.emoticonsView.getPanelVisibility() != View.VISIBLE) {
            this.emoticonsView.setPanelVisibility(View.VISIBLE);
            this.emoticonsShown = true;
        }
        hideMiniBall();
    }

    /**
     * Mirror of switchToEmojiMode. It also brings the mini-ball tip back, if that tip was
     * inflated.
     */
    private void switchToKeyboardMode() {
        emojiButton.setImageResource(R.drawable.face_look_unclick);
        if (null != this.emoticonsView && this.emoticonsView.getPanelVisibility() == View.VISIBLE) {
            this.emoticonsView.setPanelVisibility(View.GONE);
            this.emoticonsShown = false;
        }
        showMiniBall();
    }

    /**
     * Chooses the chat background and placement from inputShowing. Showing input makes chatRoot
     * fill channelRoot with a translucent color; otherwise it sits below channelInfo_container
     * with an opaque color.
     */
    private void refreshInputLayout() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        int color;
        if (inputShowing) {
            color = getResources().getColor(R.color.common_color_2_transparent_80);
        } else {
            color = getResources().getColor(R.color.common_color_2);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.channelInfo_container);
        }
        // Removing and re-adding chatRoot applies the new layout params and appends it as the last
        // child, so it draws above its siblings.
        channelRoot.removeView(chatRoot);
        if (isActivityAlive()) chatRoot.setBackgroundColor(color);
        channelRoot.addView(chatRoot, layoutParams);
        refreshLoginUserAvatar();
    }

    /**
     * Schedules layoutRunnable on the fragment's handler 600 ms from now.
     */
    private void postLayoutListener() {
        getHandler().postDelayed(layoutRunnable, 600);
    }

    /**
     * Detaches layoutListener and drops any pending layoutRunnable, so a watcher is not attached
     * after the panel closed. API levels below 16 only have the older removal method name.
     */
    private void removeLayoutListener() {
        if (chatRoot != null && isActivityAlive()) {
            if (Build.VERSION.SDK_INT < 16) {
                chatRoot.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            } else {
                chatRoot.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
            getHandler().removeCallbacks(layoutRunnable);
        }
    }

    /**
     * Shows up to three bound-game logos. Example: two games make icons 1 and 2 visible, leave
     * icon 3 invisible and hide the no-game text. Entries past the third are ignored.
     */
    private void updateBindGameLogos(List<MobileChannelBindGamesInfo> bindGamesInfoList) {
        if ((null != bindGamesInfoList) && bindGamesInfoList.size() > 0) {
            // INVISIBLE rather than GONE keeps each icon's space, so the logos hold their
            // positions.
            gameIcon1.setVisibility(View.INVISIBLE);
            gameIcon2.setVisibility(View.INVISIBLE);
            gameIcon3.setVisibility(View.INVISIBLE);
            noGameText.setVisibility(View.GONE);
            for (int i = 0; i < 3; i++) {
                if (i >= bindGamesInfoList.size()) {
                    break;
                }
                MobileChannelBindGamesInfo mobileChannelBindGamesInfo = bindGamesInfoList.get(i);
                if (i == 0) {
                    gameIcon1.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(mobileChannelBindGamesInfo.bindGameLogo, gameIcon1,
                            ImageOptions.smallOptions(), R.drawable.icon_mobile_channel_logo_loading, R.drawable.icon_mobile_channel_logo_default);
                } else if (i == 1) {
                    gameIcon2.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(mobileChannelBindGamesInfo.bindGameLogo, gameIcon2,
                            ImageOptions.smallOptions(), R.drawable.icon_mobile_channel_logo_loading, R.drawable.icon_mobile_channel_logo_default);
                } else if (i == 2) {
                    gameIcon3.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(mobileChannelBindGamesInfo.bindGameLogo, gameIcon3,
                            ImageOptions.smallOptions(), R.drawable.icon_mobile_channel_logo_loading, R.drawable.icon_mobile_channel_logo_default);
                }
            }
        } else {
            gameIcon1.setVisibility(View.INVISIBLE);
            gameIcon2.setVisibility(View.INVISIBLE);
            gameIcon3.setVisibility(View.INVISIBLE);
            noGameText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the header, mode tile and mic icon from the core's current channel info and the
     * login user's role.
     */
    private void refreshChannelInfo() {
        final MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
        MobileChannelRole role = CoreManager.getGameVoiceCore().getCurrentLoginUserRole();
        // Without channel info, every text is blanked and the mic is shown as forbidden; the mode
        // tile keeps a grey generic label.
        if (mobileChannelInfo == null) {
            titleBar.setTitlte("");
            channelNameText.setText("");
            subChannelText.setText("");
            lockIcon.setVisibility(View.GONE);
            modeNotification.setVisibility(View.VISIBLE);
            this.modeContentText.setTextColor(Color.parseColor("#666666"));
            modeContentText.setText("频道" +
                    "\n" + "模式");
            if (null != micAnimation && micAnimation.isRunning()) {
                micAnimation.stop();
            }
            micButton.setImageResource(R.drawable.icon_mic_speak_forbidden_stream);
        } else {
            // 尝试设置频道icon和背景
            if (!StringUtils.isBlank(mobileChannelInfo.channelLogo)) {
                ImageLoader.getInstance().loadImageWithDefault(mobileChannelInfo.channelLogo, channelIcon,
                        ImageOptions.defaultOptions(), R.drawable.icon_mobile_channel_logo_loading);
                // The same logo is loaded again into the header background through
                // blurDisplayOptions, so it appears blurred. A missing logo clears the background.
                ImageLoader.getInstance().loadImageWithDefault(mobileChannelInfo.channelLogo, headerBg, blurDisplayOptions, R.drawable.gamevoice_channel_header_bg);
            } else {
                ImageLoader.getInstance().loadResource(R.drawable.icon_mobile_channel_logo_default, channelIcon, ImageOptions.defaultOptions());
                headerBg.setImageDrawable(null);
            }
            titleBar.setTitlte(mobileChannelInfo.channelName);
            // channelNameText shows the channel id, while the title bar shows the channel name.
            channelNameText.setText(mobileChannelInfo.channelId);
            subChannelText.setText(mobileChannelInfo.subChannelName);
            if (mobileChannelInfo.locked) {
                lockIcon.setVisibility(View.VISIBLE);
            } else {
                lockIcon.setVisibility(View.GONE);
            }
            this.updateBindGameLogos(mobileChannelInfo.bindGameInfos);

            modeNotification.setVisibility(View.VISIBLE);
            // Members and visitors see the mode and close-mic labels greyed, since they cannot use
            // them.
            if ((role == MobileChannelRole.Member) || (role == MobileChannelRole.JustVisitor)) {
                modeContentText.setTextColor(Color.parseColor("#666666"));
                closeMicContentText.setTextColor(Color.parseColor("#666666"));
            } else {
                modeContentText.setTextColor(getResources().getColor(R.color.text_color_system));
                closeMicContentText.setTextColor(getResources().getColor(R.color.text_color_system));
            }
            // Any speak mode other than Chair and Free falls through to the mic-queue label.
            if (mobileChannelInfo.speakModal == MobileChannelInfo.SpeakModal.Chair) {
                modeContentText.setText("主席" +
                        "\n" + "模式");
            } else if (mobileChannelInfo.speakModal == MobileChannelInfo.SpeakModal.Free) {
                modeContentText.setText("自由" +
                        "\n" + "模式");
            } else {
                modeContentText.setText("麦序" +
                        "\n" + "模式");
            }
            refreshMicIcon();
            this.typingWaitFor = mobileChannelInfo.typingWaitfor;
        }
    }

    /**
     * Redraws the game logos from the pushed list; a null or empty list shows the no-game text.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onBindGamesChanged(List<MobileChannelBindGamesInfo> mobileChannelBindGamesInfos) {
        this.updateBindGameLogos(mobileChannelBindGamesInfos);
    }

    @Override
    public void onLoginStateChange(IAuthCore.LoginState previousState) {
        super.onLoginStateChange(previousState);

        // Only a change out of NotLogin triggers an avatar refresh here; onLoginSucceed handles
        // the full reload.
        if (IAuthCore.LoginState.NotLogin == previousState) {
            refreshLoginUserAvatar();
        }
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        // Stored before loadLoginUserInfo, so a detail reply for this uid passes the filter in
        // onRequestDetailUserInfo.
        this.loginUserId = uid;
        loadLoginUserInfo();
        refreshLoginUserAvatar();
    }

    /**
     * Accepts the reply only for the login user. The assignment is then replaced by the cached
     * value inside refreshLoginUserAvatar.
     */
    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long userId, UserInfo userInfo, boolean result, CoreError error) {
        if (isLogined() && userId == loginUserId) {
            this.loginUserInfo = userInfo;
            refreshLoginUserAvatar();
        }
    }

    /**
     * Draws the login user's portrait and channel role icon. A guest, or missing cached info, gets
     * the default portrait.
     */
    private void refreshLoginUserAvatar() {
        loginUserInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
        if (isLogined() && loginUserInfo != null) {
            String packageIconUrl = "";
            // The first non-empty URL wins, in this order: 100x100, default, 144x144, 640x640. If
            // all are empty, the empty string is passed with iconIndex to FaceHelper.
            if (!CollectionUtils.isEmpty(loginUserInfo.iconUrl_100_100)) {
                packageIconUrl = loginUserInfo.iconUrl_100_100;
            } else if (!CollectionUtils.isEmpty(loginUserInfo.iconUrl)) {
                packageIconUrl = loginUserInfo.iconUrl;
            } else if (!CollectionUtils.isEmpty(loginUserInfo.iconUrl_144_144)) {
                packageIconUrl = loginUserInfo.iconUrl_144_144;
            } else if (!CollectionUtils.isEmpty(loginUserInfo.iconUrl_640_640)) {
                packageIconUrl = loginUserInfo.iconUrl_640_640;
            }
            int iconIndex = loginUserInfo.iconIndex;
            FaceHelper.loadFace(packageIconUrl, iconIndex, FaceHelper.FaceType.FriendFace, userPortrait, ImageOptions.defaultOptions(), R.drawable.default_portrait);
        } else {
            userPortrait.setImageResource(R.drawable.default_portrait);
        }
        if (loginUserInfo != null) {
            int role = CoreManager.getGameVoiceCore().getCurrentLoginUserRoleForSDK();
            Logger2.debug(this, "MemberType initUserInfo role=" + role);
            // Any gender other than Female passes true for the second argument.
            roleIcon.setImageBitmap(RoleIconHelper.getRoleIcon(role, loginUserInfo.gender != UserInfo.Gender.Female, false));
        } else {
            // Without user info, a fixed role code of 20 is drawn with the second flag true.
            roleIcon.setImageBitmap(RoleIconHelper.getRoleIcon(20, true, false));
        }
    }

    /**
     * The micOpen argument is not used; the icon is rebuilt from the media core's own state.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateMicStatus(boolean micOpen) {
        refreshMicIcon();
    }

    /**
     * Sets the mic button from the speak mode, the role and the live mic state. Any running
     * animation is stopped and the forbidden image is set first, so every early path ends on
     * forbidden.
     */
    private void refreshMicIcon() {
        final MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
        MobileChannelRole role = CoreManager.getGameVoiceCore().getCurrentLoginUserRole();
        // 上下麦状态
        if (null != micAnimation && micAnimation.isRunning()) {
            micAnimation.stop();
        }
        micButton.setImageResource(R.drawable.icon_mic_speak_forbidden_stream);
        if (mobileChannelInfo != null) {
            boolean isQueueMode = false;
            boolean isChairMode = false;
            boolean hasAuthority = false; // 主席或管理员

            if (role == MobileChannelRole.Admin || role == MobileChannelRole.Chair) {
                hasAuthority = true;
            }
            if (mobileChannelInfo.speakModal == MobileChannelInfo.SpeakModal.MicQueue) {
                isQueueMode = true;
            }
            if (mobileChannelInfo.speakModal == MobileChannelInfo.SpeakModal.Chair) {
                isChairMode = true;
            }
            // Reads as Free, or queue or chair mode with authority. Example: Free mode as a Member
            // shows the open or closed image, Chair mode as a Member keeps the forbidden image,
            // and Chair mode as Admin shows open or closed.
            if (mobileChannelInfo.speakModal == MobileChannelInfo.SpeakModal.Free || ((isQueueMode || isChairMode))
                    && (hasAuthority)) {
                if (CoreManager.getMediaCore().isOpenMic()) {
                    micButton.setImageResource(R.drawable.gamevoice_mic_speak_open);
                    // The open image may be a frame animation; only then is it kept in
                    // micAnimation and started.
                    if (micButton.getDrawable() instanceof AnimationDrawable) {
                        micAnimation = (AnimationDrawable) micButton
                                .getDrawable();
                        if (!(micAnimation.isRunning())) {
                            micAnimation.start();
                        }
                    }
                } else {
                    if (null != micAnimation && micAnimation.isRunning()) {
                        micAnimation.stop();
                    }
                    micButton.setImageResource(R.drawable.icon_mic_speak_close_stream);
                }
            }
        }
    }

    /**
     * A role change can alter the mode tile colors, the mic permission and the role icon, so all
     * of them are redrawn.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateCurLoginUserRole(MobileChannelRole loginUserRole) {
        refreshChannelInfo();
        refreshLoginUserAvatar();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onUpdateChanelMember(UserInfo member, boolean isSelf) {
        refreshChannelInfo();
        refreshLoginUserAvatar();
        // Only a change to the login user's own member record shows the new role name.
        if (isSelf && member != null) {
            ToastHelper.show(String.format("您的身份变更为[%s]", ChannelRoleUtil.getRoleName(member.role)));
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateMobileChannelInfo(MobileChannelInfo mobileChannelInfo) {
        // A null update is ignored, so the header keeps its last values.
        if (null != mobileChannelInfo) {
            refreshChannelInfo();
        }
    }

    /**
     * Answer to queryCollectState; stores the result and redraws the icon.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyQueryFavoriteMobileChannel(boolean favorite) {
        this.favored = favorite;
        initFavTabStatus();
    }

    /**
     * Only the failure case toasts; the favored flag stays as queryCollectState left it.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyQueryFavoriteMobileChannelFail() {
        this.toast("查询频道收藏状态失败");
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyQueryFavoriteMobileChannelError() {
    }

    /**
     * Rebuilds the speaking strip from the uids in the volume report, in report order. Known users
     * with a nickname are reused; every other uid gets a placeholder with only its id. The missing
     * ids are then queried in one batch.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)

    public void updateAudioVolumeList(List<AudioVolume> audioVolumeList) {
        Logger2.info("GameVoiceChannelFragment", "AudioVolume updateAudioVolumeList audioVolumeList.size()=" + (audioVolumeList == null ? 0 : audioVolumeList.size()));

        boolean isInSpeaking = false;
        List<UserInfo> newUserList = new ArrayList<UserInfo>();
        LinkedList<Long> userList = new LinkedList<Long>();
        if ((null != audioVolumeList) && audioVolumeList.size() > 0) {
            for (AudioVolume audioVolume : audioVolumeList) {
                Logger2.info("GameVoiceChannelFragment", "AudioVolume =" + audioVolume);
                // Reset for each entry, so one matched uid does not mark later entries as found.
                isInSpeaking = false;
                //从oldUserList找到userInfo并添加到newUserList里面
                for (UserInfo userInfo : speakingUsers) {
                    // An entry without a nickname is treated as unknown, so a placeholder from an
                    // earlier round is queried again.
                    if (userInfo.userId == audioVolume.getUid()) {
                        if (!StringUtils.isEmpty(userInfo.nickName)) {
                            newUserList.add(userInfo);
                            isInSpeaking = true;
                            break;
                        }
                    }
                }
                if (!isInSpeaking) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.userId = audioVolume.getUid();
                    //添加到需要更新userInfo的集合中
                    newUserList.add(userInfo);
                    userList.add(userInfo.userId);
                }
            }
            if ((null != userList) && (userList.size() > 0)) {
                Logger2.debug(this, "AudioVolume 222 userList=" + userList);
                // The query uses the core's current top sid, not the channelSid field.
                long topSid = CoreManager.getGameVoiceCore().getCurrentTopSid();
                //获取没有缓存的用户信息
                CoreManager.getCore(IChannelApiCore.class).queryChannelOnlineUserInfos(topSid, userList);
            }
        }
        // A null or empty report clears the strip, because newUserList stays empty.
        speakingUsers.clear();
        speakingUsers.addAll(newUserList);
        speakingAdapter.notifyDataSetChanged();
    }

    /**
     * Copies queried details into the matching placeholders in speakingUsers, then redraws. Ids no
     * longer in the strip are skipped.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateQueryOnlineUserInfos(List<UserInfo> userInfoList) {
        Logger2.debug(this, ">>>>>>> userInfoList.size()=" + (userInfoList == null ? 0 : userInfoList.size()));
        if ((null != userInfoList) && userInfoList.size() > 0) {
            for (UserInfo userInfo : userInfoList) {
                for (UserInfo speakingUser : speakingUsers) {
                    if (speakingUser.userId == userInfo.userId) {
                        speakingUser.gender = userInfo.gender;
                        speakingUser.nickName = userInfo.nickName;
                        speakingUser.role = userInfo.role;
                        // Assigns the same id it just matched on, so the entry's key is unchanged.
                        speakingUser.userId = userInfo.userId;
                        speakingUser.iconUrl_100_100 = userInfo.iconUrl_100_100;
                        speakingUser.iconIndex = userInfo.iconIndex;
                        break;
                    }
                }
            }
        }
        speakingAdapter.notifyDataSetChanged();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onChangeMobileChannelModeSuccess(MobileChannelInfo.SpeakModal modal, boolean bMicOn) {
        // Only a visible fragment toasts. With the mic on, the text is generic; otherwise it names
        // the new mode.
        if (this.isVisible()) {
            if (bMicOn) {
                toast("修改频道模式成功");
            } else {
                toast(String.format("频道模式已修改为%s", MobileChannelInfoUtils.getSpeakModalName(modal)));
            }
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onAudioCaptureErrorNotify() {
        // Skips the dialog while another one is showing, so repeated capture errors do not stack
        // dialogs.
        if (!getDialogManager().isDialogShowing()) {
            getDialogManager().showOkDialog("你已禁止了麦克风使用权限，请重新打开", "确定", false, false, false, false, new DialogManager.ConfirmCallback2() {
                @Override
                public void onOk() {

                }

            });
        }
    }

    /**
     * Appends the local-pictures and camera entries. The two calls differ only in the request code
     * and the second int passed to PhotoPicker.
     */
    private void initPhotoOptions() {
        DialogItem runInBgOption = new DialogItem(getString(R.string.str_local_pictures), new DialogItem.DialogItemAction() {

            @Override
            public void onClick() {

                PhotoPicker.pickPhoto(getActivity(), 2010, 2, 1);
            }
        });
        photoOptions.add(runInBgOption);
        DialogItem photographOption = new DialogItem(getString(R.string.str_open_camera), new DialogItem.DialogItemAction() {

            @Override
            public void onClick() {

                PhotoPicker.pickPhoto(getActivity(), 2011, 1, 1);
            }
        });
        photoOptions.add(photographOption);
    }

    /**
     * The keyboard is hidden after the dialog opens, so it does not cover the dialog.
     */
    private void showPhotoDialog() {
        getDialogManager().showItemsDialog(null, photoOptions, getString(R.string.str_cancel));
        if (null != inputBox) {
            KeyboardUtils.hideKeyboard(getActivity(), inputBox);
        }
    }

    /**
     * Sends the chosen image as a channel message and shows it in the chat at once. The network
     * check runs before the login check, and either one failing sends nothing.
     */
    public void handleChooseImage(String path) {
        Logger2.info(this, "handleChooseImage path:%s", path);
        if (!checkNetToast() || !checkLogin()) {
            return;
        }
        // The message object comes back immediately; adding it is posted to the handler, so the
        // chat fragment is updated on the handler's thread.
        final ChannelMessage message = CoreManager.getCore(IChannelMessageCore.class).sendImageMessage(path);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                chatFragment.addMsg(message);
            }
        });
    }

    /**
     * On failure the message is added to the chat again through the same posted call.
     */
    @CoreEvent(coreClientClass = IChannelMessageClient.class)
    public void onSendImageError(final ChannelMessage message, CoreError error) {
        Logger2.error(TAG, "onSendImageError message:%s", message, error);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                chatFragment.addMsg(message);
            }
        });
    }

    /**
     * With no current top sid (0), nothing is sent.
     */
    private void cancelFavor() {
        long favorChannelSid = CoreManager.getCore(IGameVoiceCore.class).getCurrentTopSid();
        if (favorChannelSid != 0) {
            CoreManager.getCore(IChannelOutlineCore.class).cancelCollect(favorChannelSid);
        }
    }

    /**
     * When the core reports success, the favorite icon is filled. auto suppresses both the success
     * and failure toasts; a failure leaves favored unchanged.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onFavorChannel(boolean success, long topSid, boolean auto) {
        if (success) {
            favored = true;
            initFavTabStatus();
            if (!auto) {
                toast(R.string.favor_channel_suc);
            }
        } else {
            if (!auto) {
                toast(R.string.favor_channel_fail);
            }
        }
    }

    /**
     * Answer to cancelFavor: success clears favored and redraws; failure only toasts.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onRevertFavorChannel(boolean success, long topSid) {
        if (success) {
            favored = false;
            initFavTabStatus();
            toast(R.string.str_channel_cancel_collect_success);
        } else {
            toast(R.string.str_channel_cancel_collect_failed);
        }
    }

    private void showMiniBallTip() {
        // The counter starts at 10 and drops by one each time the tip is shown, so it appears on
        // at most ten screens unless it is dismissed, which sets the counter to 0.
        int showTimes = CacheStore.instance().getInt("show_mini_ball_tip", 10);
        if (showTimes > 0) {
            ((ViewStub) rootView.findViewById(R.id.view_stub_mini_tip)).inflate();
            View miniBallTipView = rootView.findViewById(R.id.mini_ball_tip);
            miniBallTipView.setVisibility(View.VISIBLE);
            miniBallTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVoiceGuide();
                    dismissMiniBallTip();
                }
            });
            CacheStore.instance().putInt("show_mini_ball_tip", --showTimes);
        }
    }

    private void openVoiceGuide() {
        ActivityNavigator.toWebPage(getActivity(), GameVoiceUriProvider.getGuideSettingUrl(), "history", false);
    }

    /**
     * Zeroes the counter so the tip never returns, then detaches the tip view from its parent.
     */
    private void dismissMiniBallTip() {
        CacheStore.instance().putInt("show_mini_ball_tip", 0);
        View miniBallTipView = rootView.findViewById(R.id.mini_ball_tip);
        if (miniBallTipView != null && miniBallTipView.getParent() != null) {
            ((ViewGroup) miniBallTipView.getParent()).removeView(miniBallTipView);
        }
    }

    /**
     * Does nothing until the tip has been inflated, because findViewById then returns null.
     */
    private void hideMiniBall() {
        View miniball = rootView.findViewById(R.id.mini_ball_tip);
        if (miniball != null) {
            miniball.setVisibility(View.GONE);
        }
    }

    private void showMiniBall() {
        View miniball = rootView.findViewById(R.id.mini_ball_tip);
        if (miniball != null) {
            miniball.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Circular reveal that grows from the mic button's centre over rootView. When it ends, it
     * forwards the callbacks and fades in the channel views.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void animateRevealShow(final View rootView, final AnimatorListenerAdapter listener) {
        int[] location = new int[2];
        micButton.getLocationInWindow(location);
        // The centre is the mic button's midpoint in window coordinates.
        final int cx = location[0] + micButton.getWidth() / 2;
        final int cy = location[1] + micButton.getHeight() / 2;
        // The diagonal of rootView is at least the distance from any point inside it to any
        // corner, so a circle of that radius covers the whole view.
        final float finalRadius = (float) Math.hypot(rootView.getWidth(), rootView.getHeight());
        Animator anim = ViewAnimationUtils.createCircularReveal(rootView, cx, cy, micButton.getWidth() / 2, finalRadius);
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
                // The animated entry runs only after the reveal finishes, so the content fades in
                // over a fully revealed background.
                animateEnterChannel(true);
            }
        });
        anim.start();
    }

    /**
     * Reverse reveal that shrinks rootView back into the mic button. When it ends, it runs the
     * callback and then hides rootView.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void animateRevealHideByBackPressed(final View rootView, final ActionCallback listener) {
        int[] location = new int[2];
        micButton.getLocationInWindow(location);
        final int cx = location[0] + micButton.getWidth() / 2;
        final int cy = location[1] + micButton.getHeight() / 2;
        final int initRadius = (int) Math.hypot(rootView.getWidth(), rootView.getHeight());
        // The start and end radii are swapped compared with animateRevealShow, so the circle
        // closes toward half the button width.
        Animator anim = ViewAnimationUtils.createCircularReveal(rootView, cx, cy, initRadius, micButton.getWidth() / 2);
        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The callback runs before rootView is made invisible.
                listener.invoke();
                rootView.setVisibility(View.INVISIBLE);
            }
        });
        anim.setDuration(getContext().getResources().getInteger(R.integer.animation_duration));
        anim.start();
    }

    /**
     * Shows the header, chat and input containers: with a 300 ms fade when enterAnimate is true,
     * otherwise at once with the mini window disabled. Both paths end by trying to show the
     * mini-ball tip.
     */
    private void animateEnterChannel(boolean enterAnimate) {
        if (enterAnimate) {
            getHandler().post(new Runnable() {

                @Override
                public void run() {
                    // One Animation instance is started on every container, so they fade in
                    // together.
                    Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                    anim.setDuration(300);
                    View headerContainer = (View) getView().findViewById(R.id.head_container);
                    headerContainer.startAnimation(anim);
                    headerContainer.setVisibility(View.VISIBLE);

                    View channelInfoContainer = (View) getView().findViewById(R.id.channelInfo_container);
                    channelInfoContainer.startAnimation(anim);
                    channelInfoContainer.setVisibility(View.VISIBLE);
                    View inputContainer = (View) getView().findViewById(R.id.chat_container);
                    inputContainer.startAnimation(anim);
                    inputContainer.setVisibility(View.VISIBLE);
                    dynamicInputContainer.startAnimation(anim);
                    dynamicInputContainer.setVisibility(View.VISIBLE);
                    View userPortraitContainer = (View) getView().findViewById(R.id.input_container_avatar);
                    userPortraitContainer.startAnimation(anim);
                    userPortraitContainer.setVisibility(View.VISIBLE);
                    View photoContainer = (View) getView().findViewById(R.id.input_container_pics);
                    photoContainer.startAnimation(anim);
                    photoContainer.setVisibility(View.VISIBLE);
                    View emojiContainer = (View) getView().findViewById(R.id.input_container_emoji);
                    emojiContainer.startAnimation(anim);
                    emojiContainer.setVisibility(View.VISIBLE);
                    View muteContainer = (View) getView().findViewById(R.id.input_container_mute);
                    muteContainer.startAnimation(anim);
                    muteContainer.setVisibility(View.VISIBLE);
                    showMiniBallTip();
                }
            });
        } else {
            // Only the non-animated path disables the mini window, and it uses the two-argument
            // overload.
            CoreManager.getCore(IMiniYYCore.class).setEnable(false, true);
            getView().findViewById(R.id.head_container).setVisibility(View.VISIBLE);

            getView().findViewById(R.id.channelInfo_container).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.chat_container).setVisibility(View.VISIBLE);
            dynamicInputContainer.setVisibility(View.VISIBLE);

            getView().findViewById(R.id.input_container_avatar).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.input_container_pics).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.input_container_emoji).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.input_container_mute).setVisibility(View.VISIBLE);
            showMiniBallTip();
        }
    }

    /**
     * Builds a share request for the current channel and hands it to ShareSDKModel together with
     * the platform, share and copy callbacks. Without channel info, it logs and toasts instead.
     */
    private void shareInvite(int type) {
        MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
        if (mobileChannelInfo == null) {
            Logger2.warn(TAG, "buildInviteMsg mobileChannelInfo is null. Don't send invite msg.");
            toast("请检查您是否在该频道内！");
        } else {
            ShareRequest request = new ShareRequest();
            // The title resource is formatted with the channel id.
            request.title = getContext().getResources().getString(R.string.share_titile, mobileChannelInfo.channelId);

            request.url = buildShareUrl(type, mobileChannelInfo.topSid, mobileChannelInfo.subSid, mobileChannelInfo.channelLogo, mobileChannelInfo.channelName, mobileChannelInfo.channelId);

            // The title link and the shared link are the same URL.
            request.titleUrl = request.url;
            request.text = getContext().getResources().getString(R.string.share_text);
            request.imageUrl = "http://static.voicechat.example/defaultChannelLogo2";
            request.context = getContext();
            request.silent = (false);
            // imageData is decoded only when imageUrl is empty.
            if (TextUtils.isEmpty(request.imageUrl)) {
                request.imageData = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_gv);
            }
            ShareSDKModel.getInstance().share(getContext(), request, shareCallback, shareClickListener, copyClickListener);
        }
    }

    /**
     * Returns the share_content text formatted with the channel id, or an empty string with a
     * toast when no channel info is loaded.
     */
    public String makeCopyText() {
        MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
        String sb = "";
        if (mobileChannelInfo == null) {
            Logger2.warn(TAG, "buildInviteMsg mobileChannelInfo is null. Don't send invite msg.");
            toast("请检查您是否在该频道内！");
        } else {
            String url = getContext().getResources().getString(R.string.share_content, mobileChannelInfo.channelId);

            sb = url;
        }

        return sb;
    }

    private String buildShareUrl(int type, String topSid, String subSid, String chnLogo, String chnName, String chnId) {
        // Example: type 0, topSid "10" and subSid "20" give the base URL followed by
        // "?type=0&topSid=10&subSid=20&chnLogo=", then the encoded logo, name and raw id.
        StringBuilder url = new StringBuilder();
        url.append(UriProvider.SHARE_BASE_URL);
        url.append("?type=").append(type);
        url.append("&topSid=").append(topSid);
        url.append("&subSid=").append(subSid);
        url.append("&chnLogo=").append(Uri.encode(chnLogo));
        // The channel logo and name are escaped. Uri.encode's second argument lists characters to
        // leave unescaped, so the characters of "UTF-8" pass through as-is. Ids and type are
        // appended raw.
        url.append("&chnName=").append(Uri.encode(chnName, "UTF-8"));
        url.append("&chnId=").append(chnId);
        Logger2.info("share_TAG", "share url :%s", url.toString());
        return url.toString();
    }

    /**
     * Same clipboard logic as copyToClipboardListener, but for text passed in from the chat. It
     * has no dialog to dismiss.
     */
    private void copyTextToClipboard(String text) {
        try {

            Logger2.verbose("TAG", "Click the custom \"copy to clipboard\" text=" + text + " mContext = " + getContext(), new Object[0]);
            if (Build.VERSION.SDK_INT >= 11) {
                if (this.getContext() != null) {
                    ((ClipboardManager) this.getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("content", text));
                }
            } else if (this.getContext() != null) {
                ((android.text.ClipboardManager) this.getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
            }
            if (this.getContext() != null) {
                Toast.makeText(getContext(), R.string.copy_to_clipboard_done, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger2.errorWithCause(this, "Click the custom \"copy to clipboard\" error!", e, new Object[0]);
        }
    }

    /**
     * Image interceptor that blurs each loaded bitmap with a radius of 15 through the native blur.
     * It is used for the header background.
     */
    private static class BlurImageInterceptor implements ImageInterceptor {

        public BlurImageInterceptor() {

        }

        @Override
        public Bitmap blurImage(ImageInfo info, Bitmap src) {
            Logger2.info("dev", "blurImageConfig onIntercept");
            return NativeBlurProcess.blur(src, 15.0F, false);
        }
    }

    /**
     * Holds the avatar view of one speaking-strip item; it is stored in the item view's tag for
     * reuse.
     */
    class SpeakerViewHolder {
        CircleImageView avatar;
    }

    /**
     * List adapter over the outer speakingUsers list for the horizontal speaking strip. Positions
     * map straight to list indices.
     */
    class SpeakingUserAdapter extends BaseAdapter {
        private Context mContext;

        public SpeakingUserAdapter(Context context) {
            mContext = context;
        }

        public Object getItem(int position) {
            return getSpeakerUser(position);
        }

        @Override
        public int getCount() {
            // The list is created at field initialization, so the null branch only matters if the
            // field is reassigned.
            return speakingUsers != null ? speakingUsers.size() : 0;
        }

        public UserInfo getSpeakerUser(int position) {
            return GameVoiceChannelFragment.this.speakingUsers.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpeakerViewHolder viewHolder = null;
            // A recycled view without a holder tag is inflated again, so every bound view has a
            // holder.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_gamevoice_channel_speaking_item, null);
                viewHolder = new SpeakerViewHolder();
                viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.iv_portrait);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SpeakerViewHolder) convertView.getTag();
            }

            final UserInfo userInfo = getSpeakerUser(position);
            Logger2.debug(this, "speaker userInfo=" + userInfo);
            MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
            if (userInfo != null) {
                // 防止图片错乱问题
                String url = FaceHelper.getFaceUrl(userInfo.iconUrl_100_100, userInfo.iconIndex);
                Logger2.debug(this, "speaker url=" + url);
                if (StringUtils.isEmpty(url)) {
                    viewHolder.avatar.setImageResource(R.drawable.icon_default_portrait_online);
                    viewHolder.avatar.setTag(null);
                } else if (!url.equals(viewHolder.avatar.getTag())) {
                    Logger2.debug(this, "speaker loading logo url");
                    viewHolder.avatar.setImageResource(R.drawable.icon_default_portrait_online);
                    viewHolder.avatar.setTag(url);
                    FaceHelper.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex, FaceHelper.FaceType.FriendFace, viewHolder.avatar, ImageOptions.smallOptions(), R.drawable.default_portrait);
                }
                // A new listener is attached on every bind, so a recycled view opens the profile
                // of the user it currently shows.
                viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.toUserProfile(getContext(), userInfo.userId);
                    }
                });

            }

            return convertView;
        }

        /**
         * The id is just the position, so ids are not stable when the list is rebuilt.
         */
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Carried as msg.obj in mainHandler's message 0. It names the game for the prompt and gives
     * the package to launch.
     */
    class GameLaunchInfo {
        public String gameName;
        public String packageName;
    }

}
