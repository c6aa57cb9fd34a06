/*
 * Runs the screen of a voice channel room: ten seat views, a chat fragment, a hidden text-input
 * overlay with an emoticon panel, a mic button, an order flow and channel sharing. onCreate finds
 * the views, then reads channel and login state from the CoreManager cores, then wires the
 * listeners. The methods marked @CoreEvent redraw seats, mic button, online count, order hints and
 * channel header from that core state. The input overlay depends on the imeShown and emoticonShown
 * flags and on a global layout listener. That listener is attached after a delay and closes the
 * keyboard and panel when the height gap shrinks. The mini window from IMiniYYCore is turned off
 * while this screen is in front and turned on again when it pauses or the user leaves.
 */
package com.yy.peiwan.ui.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.yy.mobile.image.ImageInfo;
import com.yy.mobile.image.ImageInterceptor;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.stackblur.NativeBlurProcess;
import com.yy.mobile.ui.widget.emoticons.EmoticonsView;
import com.yy.mobile.util.NetworkUtils2;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.component.builder.ComponentBuilder;
import com.yy.peiwan.ui.component.action.CancelAction;
import com.yy.peiwan.ui.component.action.share.ShareMenuAction;
import com.yy.peiwan.ui.gamevoice.BaseGameVoiceChannelActivity;
import com.yy.peiwan.ui.gamevoice.GameVoiceChannelChatFragment;
import com.yy.peiwan.ui.gamevoice.ShareCountAction;
import com.yy.peiwan.ui.gamevoice.subchannel.GameVoiceSubChannelListActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.ToastHelper;
import com.yy.peiwan.ui.utils.ToastUtils;
import com.yy.peiwan.ui.widget.BabyView;
import com.yy.peiwan.ui.widget.DensityUtil;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.yy.peiwan.ui.widget.dialog.OrderDialog;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UriProvider;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.ent.peiwan.protocols.GetMicListUserInfoResp;
import com.garvato.core.gamevoice.AudioVolume;
import com.garvato.core.gamevoice.ChannelRoleUtil;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.IGameVoiceCore;
import com.garvato.core.gamevoice.api.MobileChannelRole;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.gamevoice.miniyy.IMiniYYCore;
import com.garvato.core.media.MicSpeaker;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 在线房屋
 *
 */
public class ChannelRoomActivity extends BaseGameVoiceChannelActivity implements View.OnClickListener {

    public static final String TAG = ChannelRoomActivity.class.getSimpleName();
    //输入 layout
    View inputView;
    /**
     * Area inside the input overlay; a tap on it hides the keyboard and the whole overlay (see
     * onClick).
     */
    View outView;
    // 聊天框 message
    EditText contentEditText;
    // 发送
    TextView sendTextView;
    // 表情图标
    ImageView emojiImageView ;
    // emoj emotionview
    View emoticonLayout;
    //老板的uid
    public long bossUid;

    //表情面板
    private EmoticonsView emoticonsView;

    /**
     * Copied from the channel's typingWaitfor each time refreshChannelInfo finds a current
     * channel.
     */
    private int typingWaitFor;

    // 点单dialog
    private OrderDialog orderDialog;

    // 自己 信息
    private UserInfo loginUserInfo;

    /**
     * 菜单列表
     */
    private List<DialogItem> moreMenuItems;

    /**
     * 举报菜单列表
     */
    private List<DialogItem> reportMenuItems;

    /**
     * 分享频道 copy
     */
    private TextView copyShareTextView;
    /**
     * Both copy views are looked up again each time the copy dialog opens, so they point at the
     * layout inflated last.
     */
    private TextView copyShareButton;


    ImageView backImageView ;

    TextView channelNameTextView ;

    /**
     * Shows the channel logo after it has passed through imageOptions and its blur interceptor.
     */
    RecycleImageView blurBgImageView ;

    TextView channelIdTextView ;

    TextView onlineTextView ;

    TextView subChannelNameTextView ;

    ImageView openMoreImageView ;

    ImageView shareImageView ;

    TextView subChannelListTextView ;

    TextView presentSayTextView ;

    TextView presentIntroduceTextView ;

    /**
     * Shows the boss seat's nickname, or a placeholder text while that seat is empty.
     */
    TextView bossNickNameTextView ;

    ImageView  textContentImageView ;

    ImageView voiceImageView ;

    ImageView orderImageView ;

    /**
     * Shown together with tipTextView while waitPayShown is true.
     */
    ImageView  redDotImageView ;

    TextView  tipTextView ;

    // fragment
    GameVoiceChannelChatFragment chatFragment ;

    /**
     * The window's android.R.id.content frame; the input overlay is added to it so it sits above
     * the activity layout.
     */
    FrameLayout contentFrameLayout ;

    @Override
    protected void initChannelView(Bundle savedInstanceState, long sid, long topId) {

    }

    /**
     * Applied to each bitmap loaded with imageOptions: it returns the result of
     * NativeBlurProcess.blur with radius 15, which gives the soft header background.
     */
    private static class BlurInterceptor implements ImageInterceptor {
        @Override
        public Bitmap intercept(ImageInfo options, Bitmap bitmap) {
            Logger2.debug("dev", "blurImageConfig onIntercept");
            return NativeBlurProcess.blur(bitmap, 15f, false);
        }
    }

    //位置
    BabyView[] babyViews= new BabyView[10];

    /**
     * Layout ids in seat order: index 0 is the TYPE_PRESENT seat, 1 the boss seat and 2 to 9 the
     * TYPE_PEIPEI seats. The ten entries match babyViews, and initView, onMicListUserInfo,
     * setUserUi and setNoUserUi all choose seat behaviour by this index.
     */
    int[] babyViewIds = new int[]{
        R.id.present_baby_view,
        R.id.boss_view,
        R.id.baby_view1,
        R.id.baby_view2,
        R.id.baby_view3,
        R.id.baby_view4,
        R.id.baby_view5,
        R.id.baby_view6,
        R.id.baby_view7,
        R.id.baby_view8,
    };

    // 输入框富文本解析的功能
    private List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {
        {
            // Only emoticon parsing is requested when onTextChanged parses the input as rich text.
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    // 心跳，每30秒发送一次
    Runnable heartBeatTask = new Runnable() {
        // Each run sends a heartbeat request and posts itself again 30000 ms later on the activity
        // handler, so once posted it repeats every 30 seconds until it is removed from that
        // handler.
        @Override
        public void run() {
            CoreManager.getCore(IPwServiceClient.class).userHeartBeatReq();
            getHandler().postDelayed(this, 30000L);
        }
    };

    List<Long> uidList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_room);
        CoreManager.getCore(IHiidoStatisticCore.class).sendPeiWanEvent("20014653");
        // The three init steps must run in this order. initData calls refreshChannelInfo and
        // updateOnlineCount, which write to views found in initView. initListener attaches to
        // those same views and to the chat fragment created there.
        initView();
        initData();
        initListener();
    }

    public void initView(){
        // Taken from the decor view so the input overlay can later be added on top of the whole
        // content area.
        contentFrameLayout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        backImageView = (ImageView) findViewByIdCompat(R.id.back_iv);
        channelNameTextView = (TextView) findViewByIdCompat(R.id.channel_name_tv);
        subChannelNameTextView = (TextView) findViewByIdCompat(R.id.sub_channel_name_tv);
        blurBgImageView = (RecycleImageView) findViewByIdCompat(R.id.blur_bg_recle_iv);
        channelIdTextView = (TextView) findViewByIdCompat(R.id.channel_id_tv);
        onlineTextView = (TextView) findViewByIdCompat(R.id.channel_online_tv);
        openMoreImageView = (ImageView) findViewByIdCompat(R.id.open_more_iv);
        shareImageView = (ImageView) findViewByIdCompat(R.id.share_iv);
        subChannelListTextView = (TextView) findViewByIdCompat(R.id.child_channel_list_tv);
        presentSayTextView = (TextView) findViewByIdCompat(R.id.present_say_tv);
        presentIntroduceTextView = (TextView) findViewByIdCompat(R.id.present_introduce_tv);
        bossNickNameTextView = (TextView) findViewByIdCompat(R.id.boss_nick_name);
        redDotImageView = (ImageView) findViewByIdCompat(R.id.red_dot_iv);
        tipTextView = (TextView) findViewByIdCompat(R.id.tip_tv);
        // Fills babyViews and babyViewList in the same order as babyViewIds, so list index and
        // seat index agree everywhere.
        for (int i = 0; i < babyViewIds.length; i++) {
            babyViews[i] = (BabyView) findViewByIdCompat(babyViewIds[i]);
            // The initial label is index minus 1: seat 0 gets "-1", seat 1 "0", seat 2 "1". Once
            // occupied, setUserUi shows the same index minus 1 (seat 2 shows 1, seat 9 shows 8).
            babyViews[i].setNum(String.valueOf(i-1));
            babyViewList.add(babyViews[i]);
        }
        // This second pass styles the two special seats. Index 1 becomes the boss seat, with its
        // own colours, a 57 dp animation size, a hidden name and an order click. Index 0 only
        // hides its number label.
        for (int i = 0; i < babyViewList.size(); i++) {
            if (i == 1){
                //老板位
                babyViews[i].setAvatarStyle(2, getResources().getColor(R.color.color_ffbe29), R.drawable.p_boss_wait_bg);
                babyViews[i].setAnimBg(R.drawable.boss_bg_circle);
                babyViews[i].setAnimSize(DensityUtil.dip2px(this, 57.0F), DensityUtil.dip2px(this, 57.0F));
                babyViews[i].nameView.setVisibility(View.GONE);
                babyViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the boss seat enters the order flow with bossPosition true,
                        // which asks for confirmation before an order is placed.
                        operationOrder(true);
                    }
                });
            }else if (i == 0){
                babyViews[i].numView.setVisibility(View.GONE);
            }
        }
        textContentImageView = (ImageView) findViewByIdCompat(R.id.text_content_iv);
        voiceImageView = (ImageView) findViewByIdCompat(R.id.voice_iv);
        orderImageView = (ImageView) findViewByIdCompat(R.id.xia_dan_iv);
        chatFragment = GameVoiceChannelChatFragment.newInstance();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.chat_container_rl, chatFragment);
        // commitAllowingStateLoss lets the transaction go through even after the state was saved;
        // the fragment change may then be lost on restore.
        transaction.commitAllowingStateLoss();

        // The overlay is inflated without a parent, hidden, and attached to the content frame;
        // after this, showing and hiding it only toggles its visibility.
        inputView = LayoutInflater.from(this).inflate(R.layout.layout_channel_input, null);
        contentEditText = (EditText) inputView.findViewById(R.id.content_et);
        sendTextView = (TextView) inputView.findViewById(R.id.send_tv);
        emojiImageView = (ImageView) inputView.findViewById(R.id.emoji_iv);
        outView = inputView.findViewById(R.id.out_view);
        emoticonLayout = inputView.findViewById(R.id.emoticon_layout);
        inputView.setVisibility(View.GONE);

        contentFrameLayout.addView(inputView);

        // 关闭 迷你yy
        CoreManager.getCore(IMiniYYCore.class).setEnable(false, true);
    }

    public void initData(){

        // Both menus are built before openMoreImageView can open them.
        initLeaveMenu();

        initReportMenu();

        // Fills the header and mic button from the current channel, or blanks them when there is
        // none.
        refreshChannelInfo();

        // loginUserId must be set before requestUserInfo, which uses it for the asynchronous
        // request when there is no cached user info.
        if (isLogined()) {
            loginUserId = CoreManager.getAuthCore().getUserId();
            requestUserInfo();
        }
        // Overwrites the online text set by refreshChannelInfo with the count the core reports.
        updateOnlineCount(CoreManager.getCore(IGameVoiceCore.class).getCurrentChannelOnlineNum());
    }

    public void initListener(){

        orderImageView.setOnClickListener(this);
        sendTextView.setOnClickListener(this);
        openMoreImageView.setOnClickListener(this);
        shareImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        subChannelListTextView.setOnClickListener(this);
        outView.setOnClickListener(this);

        textContentImageView.setOnClickListener(this);
        // The emoji button, the edit text and the mic button use their own listeners instead of
        // this activity's onClick.
        emojiImageView.setOnClickListener(emojiClickListener);
        contentEditText.setOnTouchListener(inputTouchListener);
        voiceImageView.setOnClickListener(micClickListener);

        // Both callbacks are empty, so taps on chat text or on messages do nothing here.
        chatFragment.setCallback(new GameVoiceChannelChatFragment.Callback() {
            @Override
            public void onTextClick(String text) {

            }

            @Override
            public void onMessageClick(ChannelMessage message) {

            }
        });

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text turns send into an enabled button with white text and registers
                // this activity as its listener again. Empty text greys the button out and marks
                // it unclickable.
                if (s.length() > 0){
                    sendTextView.setBackgroundResource(R.drawable.shape_clickable_corner_bg);
                    sendTextView.setTextColor(getResources().getColor(R.color.white));
                    sendTextView.setClickable(true);
                    sendTextView.setOnClickListener(ChannelRoomActivity.this);
                    // 输入表情
                    RichTextManager.getInstance().parseText(ChannelRoomActivity.this,s,richTextFeatures);
                }else {
                    sendTextView.setBackgroundResource(R.drawable.shape_unclickable_corner_bg);
                    sendTextView.setTextColor(getResources().getColor(R.color.color_d3d2d9));
                    sendTextView.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When the activity is reused with a new intent, the mini window is also kept off.
        super.onNewIntent(intent);
        // 关闭 迷你yy
        CoreManager.getCore(IMiniYYCore.class).setEnable(false, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 关闭 迷你yy
        CoreManager.getCore(IMiniYYCore.class).setEnable(false, true);
        // updateMic runs again on each resume, so the mic button matches mic and role changes made
        // while the screen was paused.
        updateMic();
    }

    @Override
    protected void onPause() {
        // Turning the mini window on here pairs with turning it off in onResume, so it appears
        // whenever this screen leaves the foreground.
        super.onPause();
        // 打开 迷你yy
        CoreManager.getCore(IMiniYYCore.class).setEnable(true, false);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity. Sending and opening the input both need a login; without
        // one, the login dialog shows instead.
        if (v == sendTextView){
            if (isLogined()) {
                sendChatMessage();
            } else {
                showLoginDialog();
            }
        }else if(v == outView){
            // The keyboard is hidden before the overlay goes away.
            hideImm();
            inputView.setVisibility(View.GONE);
        }else if(v == textContentImageView){
            if (isLogined()) {
                // showInputPanel opens the keyboard and schedules the layout listener; the overlay
                // is then made visible.
                showInputPanel();
                inputView.setVisibility(View.VISIBLE);
            }else {
                showLoginDialog();
            }
        }else if(v == subChannelListTextView){
            goToSubChannelList();
        }else if(v == backImageView){
            finish();
        }else if(v == openMoreImageView){
            // 打开更多 list 离开 直播间 或着举报
            getDialogManager().showItemDialog("选择", moreMenuItems, getString(R.string.str_cancel));
        }else if(v == orderImageView){
            // The order button enters the order flow with bossPosition false, which places an
            // order without a confirm dialog.
            operationOrder(false);
        } else if(v == shareImageView){
            // 说明需要鉴权
            if (requireLogin() && checkNetToast()) {
                // Share type 0 ends up as type=0 in the URL built by buildShareUrl.
                getErrorMessage(0);
            }
        }
    }

    /**
     * Any wait-pay hint set by onOrderStateNotice is cleared first. The order state then picks the
     * path. With 0 the user may order: the boss seat asks first through startOrder, and the order
     * button calls placeOrder at once. With 1 a waiting toast and the order dialog show, with 2
     * only the dialog shows, and any other value does nothing. Without a login, only the login
     * dialog appears.
     */
    public void operationOrder(boolean bossPosition){
        if(waitPayShown) hideWaitPayUi();
        // 1如果你没有登录 需要登录 2如果你点单了，不允许你在点单了
        if(isLogined()){
            int orderState = CoreManager.getGameVoiceCore().getOrderState();
            if(orderState == 0){
                // 没有点单可以点单
                if(bossPosition){
                    startOrder();
                }else {
                    CoreManager.getGameVoiceCore().placeOrder();
                }
            }else if(orderState == 1){
                //已经点单 等待接单
                ToastUtils.showShortToast("你已经点单，请等待主持安排");
                showOrderDialog();
            }else if(orderState == 2){
                showOrderDialog();
            }
        }else {
            showLoginDialog();
        }

    }

    /**
     * Builds a ShareRequest from the current mobile channel and hands it to ShareSDKModel together
     * with shareCallback, shareLinkClickListener and copyShareClickListener. With no current
     * channel it logs, toasts and returns without sharing.
     */
    private void getErrorMessage(int shareType) {
        // 构建请求分享对象
        MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
        if (mobileChannelInfo == null) {
            Logger2.warn(TAG, "buildInviteMsg mobileChannelInfo is null. Don't send invite msg." );
            toast("请检查您是否在该频道内！");
            return;
        }
        ShareRequest shareRequest = new ShareRequest();
        // The title is the share_titile string formatted with the channel id; titleUrl below
        // reuses the same share URL.
        shareRequest.title = this.getContext().getResources().getString(R.string.share_titile, mobileChannelInfo.channelId);
        shareRequest.url = buildShareUrl(shareType, mobileChannelInfo.topSid, mobileChannelInfo.subSid, mobileChannelInfo.channelLogo,
                mobileChannelInfo.channelName, mobileChannelInfo.channelId);
        shareRequest.titleUrl = shareRequest.url;
        shareRequest.text = this.getContext().getResources().getString(R.string.share_text);
        shareRequest.imageUrl = "http://images.example/defaultChannelLogo2";
        shareRequest.context = getContext();
        shareRequest.silent = false;

        // The launcher icon is decoded into imageData only when imageUrl is empty.
        if (TextUtils.isEmpty(shareRequest.imageUrl)) {
            shareRequest.imageData = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_gv);
        }

        ShareSDKModel.getInstance().share(this.getContext(), shareRequest, shareCallback, shareLinkClickListener, copyShareClickListener);
    }

    /**
     * 构建分享URL
     */
    private String buildShareUrl(int shareType, String topSid, String subSid,
                                 String channelLogo, String channelName, String channelId) {
        // Appends the fields after SHARE_BASE_URL in a fixed order. For example, shareType 0,
        // topSid "100", subSid "200" and channelId "300" give
        // ?type=0&topSid=100&subSid=200&chnLogo=…&chnName=…&chnId=300.
        StringBuilder sb = new StringBuilder();
        sb.append(UriProvider.SHARE_BASE_URL);
        sb.append("?type=").append(shareType);
        sb.append("&topSid=").append(topSid);
        sb.append("&subSid=").append(subSid);
        sb.append("&chnLogo=").append(Uri.encode(channelLogo));
        // Uri.encode percent-encodes the name as UTF-8 bytes. Its second argument lists characters
        // to leave as they are, and every character in "UTF-8" is already left as it is. For
        // example, "a b" becomes "a%20b". The logo is encoded too, the other fields are appended
        // raw, and a null field appends "null".
        sb.append("&chnName=").append(Uri.encode(channelName, "UTF-8"));
        sb.append("&chnId=").append(channelId);
        Logger2.debug("share_TAG", "share url :%s", sb.toString());
        return sb.toString();
    }


    /**
     * Matches the platform by name and reports a separate statistic code for WeChat Moments,
     * WeChat friends, QQ and QZone; other platforms are not reported. Every branch returns false.
     */
    ShareContentCustomizeCallback shareCallback = new ShareContentCustomizeCallback() {
        @Override
        public boolean onShare(Platform platform, Platform.ShareParams paras) {
            String platformName = platform.getName();

            Logger2.debug("share_TAG","platformName = %s",platformName);
            if (WechatMoments.NAME.equals(platformName)) {//微信朋友圈
                CoreManager.getDotApiCore().reportBaseData(150103);
            } else if (Wechat.NAME.equals(platformName)) {//微信好友
                CoreManager.getDotApiCore().reportBaseData(150102);
            } else if (QQ.NAME.equals(platformName)) {//QQ好友
                CoreManager.getDotApiCore().reportBaseData(150104);
            } else if (QZone.NAME.equals(platformName)) {//QQ空间
                CoreManager.getDotApiCore().reportBaseData(150105);
            } else {//其他平台不做统计
                return false;
            }

            return false;
        }
    };

    View.OnClickListener shareLinkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger2.debug("share_TAG", "share to 66","");
            // Opens a component dialog with title, cancel and confirm texts, three actions (share
            // menu, cancel, share count) and type 20. It then finishes the share activity that
            // ShareSDKModel holds.
            ComponentBuilder.create()
                    .with(ChannelRoomActivity.this)
                    .title(getString(R.string.share_channel_link))  // 标题
                    .cancelText(getString(R.string.cancel))  // 取消
                    .confirmText(getString(R.string.btn_ok))  // 确定
                    .addAction(new ShareMenuAction())
                    .addAction(new CancelAction())
                    .addAction(new ShareCountAction())
                    .setType(20)
                    .show();
            ShareSDKModel.getInstance().getShareActivity().finish();
        }
    };

    View.OnClickListener copyShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger2.debug("share_TAG", "copy share content","");
            // The share activity is finished before the copy dialog is inflated and shown from
            // this activity.
            ShareSDKModel.getInstance().getShareActivity().finish();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.layout_copy_share, null);
            copyShareTextView = (TextView) view.findViewById(R.id.share_title2);
            copyShareButton = (TextView) view.findViewById(R.id.share_title3);
            copyShareButton.setOnClickListener(copyClickListener);
            // Outside a channel, makeCopyText shows a toast and returns an empty string; the check
            // below then leaves the title text as it is in the layout.
            String shareContent = makeCopyText();

            if(!TextUtils.isEmpty(shareContent)){
                SpannableString spannableString = new SpannableString(shareContent);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#359cf0")),
                        6, 10,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The span offsets are fixed: 6 to 10 and 37 to length minus 4, with the end
                // exclusive. The text must be at least 41 characters long (37 + 4). The emptiness
                // check skips the "" that makeCopyText returns outside a channel, where setSpan
                // would throw IndexOutOfBoundsException because the end falls before the start.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#359cf0")),
                        37, shareContent.toString().length() - 4,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                copyShareTextView.setText(spannableString);
            }
            // The dialog shows even when the text was empty, only without the coloured spans.
            getDialogManager().showViewDialog(view);
        }
    };


    View.OnClickListener copyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Copies the share text with the clipboard API of the running platform: ClipData on
            // SDK 11 and above, the older text ClipboardManager below that. makeCopyText runs
            // again for the log line and for the copy, so each call reads the current channel
            // anew. On success a toast shows and the dialog is dismissed. Any exception is logged,
            // and the dialog then stays open.
            try {
                Logger2.verbose(TAG, "Click the custom \"copy to clipboard\" text=" + makeCopyText() + " mContext = " + getContext(), new Object[0]);
                if (Build.VERSION.SDK_INT >= 11) {
                    if (getContext() != null) {
                        android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("content", makeCopyText());
                        clipboardManager.setPrimaryClip(clipData);
                    }
                } else {
                    if (getContext() != null) {
                        android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setText(makeCopyText());
                    }
                }
                if (getContext() != null) {
                    Toast toast = Toast.makeText(getContext(), R.string.copy_to_clipboard_done, Toast.LENGTH_SHORT);
                    toast.show();
                    getDialogManager().dismissDialog();
                }
            } catch (Exception ex) {
                Logger2.error(this, "Click the custom \"copy to clipboard\" error!", ex, new Object[0]);
            }

        }
    };

    private View.OnClickListener micClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles by the current mic state: a closed mic opens through notifyReachChannelPage
            // and an open one closes through notifyLeaveChannelPage. Without a current mobile
            // channel only a toast shows.
            if(CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo() != null){
                if(!CoreManager.getMediaCore().isOpenMic()){
                    notifyReachChannelPage();
                }else {
                    notifyLeaveChannelPage();
                }
            }else {
                Toast.makeText(getContext(),"当前手频信息有误",Toast.LENGTH_SHORT).show();
            }
        }
    };


    public String makeCopyText() {
        // 构建请求分享对象
        MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
        if (mobileChannelInfo == null) {
            Logger2.warn(TAG, "buildInviteMsg mobileChannelInfo is null. Don't send invite msg." );
            toast("请检查您是否在该频道内！");
            return "";
        }
        return this.getContext().getResources().getString(R.string.share_content, mobileChannelInfo.channelId);
    }


    public void quitChannel() {
        // Unlike leaveChannel, this does not leave the channel. It sets the mini window by whether
        // the user is still in the channel, removes the pre-transition view and goes back.
        if (CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel) {
            // 打开 迷你yy
            CoreManager.getCore(IMiniYYCore.class).setEnable(true, 400, false);
        } else {
            // 关闭 迷你yy
            CoreManager.getCore(IMiniYYCore.class).setEnable(false, 400, false);
        }
        CoreManager.getCore(IMiniYYCore.class).removePreTransitionView(500);
        onBackPressed();
    }

    private DialogManager joinOrChangeChannel() {
        // Returns the activity's dialog manager; startOrder shows its confirm dialog through it.
        return getDialogManager();
    }

    public void startOrder() {
        // Asks for confirmation with the str_boss_order text; only confirm places the order, and
        // cancel does nothing.
        joinOrChangeChannel().showOkCancelDialog(
                getString(R.string.str_boss_order),
                "点单",
                "取消", true,
                new DialogManager.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        CoreManager.getGameVoiceCore().placeOrder();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    public void leaveChannel() {
        // Reports the exit and asks the core to leave, then reads the channel state again. If the
        // core still reports In_Channel, the mini window is enabled; otherwise it is disabled.
        // Then, as in quitChannel, the pre-transition view is removed and the screen goes back.
        Logger2.info(TAG,"user on click exited channel");
        CoreManager.getDotApiCore().reportBaseData(150500);
        CoreManager.getGameVoiceCore().leaveChannel();
        if (CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel) {
            // 打开 迷你yy
            CoreManager.getCore(IMiniYYCore.class).setEnable(true, 400, false);
        } else {
            // 关闭 迷你yy
            CoreManager.getCore(IMiniYYCore.class).setEnable(false, 400, false);
        }
        CoreManager.getCore(IMiniYYCore.class).removePreTransitionView(500);
        onBackPressed();
    }

    public void goToSubChannelList() {
        MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
        // Both topSid and subSid must be non-empty; otherwise a toast asks the user to wait and
        // nothing opens. They are passed to the sub channel list screen as the extras "topSid" and
        // "subSid".
        if (mobileChannelInfo == null || StringUtils.isEmpty(mobileChannelInfo.topSid)
                || StringUtils.isEmpty(mobileChannelInfo.subSid) ) {
            toast("尚未加载到频道信息，请稍候");
            return;
        }

        Intent intent = new Intent(getContext(), GameVoiceSubChannelListActivity.class);
        intent.putExtra("topSid", mobileChannelInfo.topSid);
        intent.putExtra("subSid", mobileChannelInfo.subSid);
        ActivityNavigator.startActivity(getContext(), intent);
    }

    /**
     * 打开麦克风
     */
    private void notifyReachChannelPage() {
        // Opens the mic only if the activity is alive, the login and network checks pass and the
        // mic is still closed. The non-Wi-Fi hint comes before the mic opens.
        if(isAlive()){
            if (requireLogin() && checkNetToast() &&
                    !CoreManager.getMediaCore().isOpenMic()) {
                checkNetworkWifi();
                CoreManager.getMediaCore().openMic(true);
            }
        }

    }

    /**
     * 关闭麦克风
     */
    private void notifyLeaveChannelPage() {
        // Acts only while the activity is alive, the network is up and the mic is open; it then
        // stops any running mic animation and shows the shut icon.
        if (isAlive() && checkNetToast() &&  CoreManager.getMediaCore().isOpenMic()) {
            CoreManager.getMediaCore().closeMic(true);

            if (micAnimation != null && micAnimation.isRunning()) {
                micAnimation.stop();
            }
            voiceImageView.setImageResource(R.drawable.selector_voice_shut);
        }
    }


    private void checkNetworkWifi() {
        // Only a hint: it shows a toast on non-Wi-Fi networks and never stops the mic from
        // opening.
        if (!NetworkUtils2.isWifi(getContext())) {
            toast("当前正在使用非Wifi网络，带上耳麦说话更省流量哦~");
        }
    }

    /**
     * True while the red dot and tip set by showPasswordDialog are visible; operationOrder reads
     * it to clear them.
     */
    private boolean waitPayShown = false;

    private void showPasswordDialog() {
        // Shows the red dot and the tip text and sets waitPayShown; no dialog is opened here.
        redDotImageView.setVisibility(View.VISIBLE);
        tipTextView.setVisibility(View.VISIBLE);
        waitPayShown = true;
    }

    public void hideWaitPayUi(){
        redDotImageView.setVisibility(View.GONE);
        tipTextView.setVisibility(View.GONE);
        waitPayShown = false;
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onOrderStateNotice(int state) {
        // Only state 2 has an effect, turning on the wait-pay hint; other states leave the hint as
        // it is.
        if(state == 2){
            showPasswordDialog();
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onPlaceOrderResult(int result) {
        // Result 1 counts as success and swaps the order button image; every other value,
        // including 0, shows a failure toast.
        switch (result) {
            case 1:
                // 成功
                ToastUtils.showShortToast("下订单成功，等待接单");
                orderImageView.setImageResource(R.drawable.selector_order_sucess);
                break;
            default:
                ToastUtils.showShortToast("下订单失败");
                break;
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onMicListUserInfo(int num, GetMicListUserInfoResp.User[] users){
        // Walks all ten seats by index. Seat i shows users[i] when that entry exists and is
        // non-null; otherwise the seat is cleared. For example, with three users where users[1] is
        // null, seats 0 and 2 are filled and seats 1 and 3 to 9 are cleared. Users past the tenth
        // are ignored, and num is not read.
        for (int i = 0; i < babyViewList.size(); i++) {
            BabyView baby = babyViewList.get(i);
            if (i < users.length){
                if (users[i] != null){
                    setUserUi(baby, i, users[i]);
                }else {
                    setNoUserUi(baby, i);
                }
            }else {
                setNoUserUi(baby, i);
            }
        }

    }

    public void setUserUi(BabyView baby, int i, GetMicListUserInfoResp.User user){

        String avatar = user.avatar;
        long uid = user.uid;
        String nickname = user.nickname;
        // The seat index picks the avatar type. Only the boss seat also sets bossUid and the boss
        // nickname text, and only seats 2 to 9 show a number.
        if (i == 0){
            baby.loadAvatar(avatar, BabyView.SeatType.TYPE_PRESENT);
        }else if (i == 1){
            baby.loadAvatar(avatar, BabyView.SeatType.TYPE_BOSS);
            bossUid = uid;
            bossNickNameTextView.setText(nickname);
        }else {
            baby.loadAvatar(avatar, BabyView.SeatType.TYPE_PEIPEI);
            baby.showNum(i-1);
        }
        // The uid stored as the tag, boxed to Long, is what updateAudioVolumeList matches against
        // the speaking users.
        baby.setTag(uid);
        baby.setName(nickname);

    }

    public void setNoUserUi(BabyView baby, int i){
        // Clearing the boss seat resets bossUid to 0 and puts the placeholder boss name back. The
        // null tag makes updateAudioVolumeList stop this seat's animation.
        if (i == 0){
            baby.loadAvatar("", BabyView.SeatType.TYPE_PRESENT);
        }else if (i == 1){
            bossNickNameTextView.setText("土豪老板位");
            bossUid = 0;
            baby.loadAvatar("", BabyView.SeatType.TYPE_BOSS);
        }else {
            baby.loadAvatar("", BabyView.SeatType.TYPE_PEIPEI);
        }
        baby.setName("");
        baby.setTag(null);

        baby.hideNum();
    }



    /**
     * 更新麦克风
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateMic() {
        boolean isAdminOwner = false;

        MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
        MobileChannelRole mobileChannelRole = CoreManager.getGameVoiceCore().getCurrentLoginUserRole();
        // It begins by stopping any mic animation and hiding the button, so the button stays
        // hidden when there is no channel or the user may not speak.
        if (micAnimation != null && micAnimation.isRunning()) {
            micAnimation.stop();
        }
        voiceImageView.setVisibility(View.INVISIBLE);
        if (mobileChannelInfo != null) {
            // isAdmin is true for the Admin, Chair and Member roles; isAdminOwner is true when the
            // speak mode is Chair or MicQueue.
            boolean isAdmin = mobileChannelRole == MobileChannelRole.Admin ||
                    mobileChannelRole == MobileChannelRole.Chair ||
                    mobileChannelRole == MobileChannelRole.Member;
            isAdminOwner = mobileChannelInfo.speakModal == MobileChannelInfo.SpeakModal.Chair ||
                    mobileChannelInfo.speakModal == MobileChannelInfo.SpeakModal.MicQueue;

            // 自由模式，或主持/麦序模式下有身份，或麦序模式下位于首位时显示麦克风
            if (mobileChannelInfo.speakModal == MobileChannelInfo.SpeakModal.Free || (isAdminOwner && isAdmin)
                    || (mobileChannelInfo.speakModal == MobileChannelInfo.SpeakModal.MicQueue && isInFirstMai())) {
                // For example, in MicQueue mode a user with none of those roles sees the button
                // only while first in micQueueUids; in Free mode every user sees it.
                voiceImageView.setVisibility(View.VISIBLE);

                // The icon follows the media core's actual mic state, not the click that tried to
                // change it.
                if (CoreManager.getMediaCore().isOpenMic()) {
                    voiceImageView.setImageResource(R.drawable.selector_voice_open);
                } else {
                    if (micAnimation != null && micAnimation.isRunning()) {
                        micAnimation.stop();
                    }
                    voiceImageView.setImageResource(R.drawable.selector_voice_shut);
                }

            }
        }

    }

    /***
     * 判断是否在麦序最上面
     */
    public boolean isInFirstMai() {
        // Compares the first uid of the queue last given to onUpdateMaixu with the logged-in
        // user's id; an empty queue gives false.
        return micQueueUids.size() > 0 && micQueueUids.get(0) == CoreManager.getAuthCore().getUserId();
    }

    private void requestUserInfo() {
        // Cached login info is pushed through onRequestDetailUserInfo at once. Otherwise the user
        // core is asked by loginUserId, and a later onRequestDetailUserInfo event can store the
        // answer.
        loginUserInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
        if (loginUserInfo != null) {
            // 有缓存，直接用
            onRequestDetailUserInfo(loginUserInfo.userId, loginUserInfo, true, null);
            Logger2.info(this,"onRequestDetailUserInfo");
        } else {
            // 没有缓存，异步请求
            CoreManager.getUserCore().requestDetailUserInfo(loginUserId, false);
            Logger2.info(this,"requestDetailUserInfo");
        }
    }

    @Override
    public void onLoginStateChange(IAuthCore.LoginState state) {
        super.onLoginStateChange(state);
        // Only the logged-out state triggers initUserInfo here.
        if (IAuthCore.LoginState.NotLogin == state) {
            initUserInfo();
        }
    }


    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        // loginUserId is set before requestUserInfo, so the asynchronous request uses the new uid.
        loginUserId = uid;
        requestUserInfo();
        initUserInfo();
    }

    private void updateOnlineCount(long count) {
        // Skips the update when the view has not been found yet.
        if (onlineTextView != null) {
            onlineTextView.setText("在线: " + count);
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onUpdateOnlineUserNum(long count) {
        updateOnlineCount(count);
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo info, boolean fromCache, CoreError pushEvent) {
        // Stores the info only for the logged-in user; replies for other uids, and every reply
        // while logged out, are ignored.
        if (isLogined() && uid == CoreManager.getAuthCore().getUserId()) {
            loginUserInfo = info;
        }
    }

    public void initUserInfo() {
    }

    /**
     * 用戶身份发生改变
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateCurLoginUserRole(MobileChannelRole mobileChannelRole) {
        // A role change can change the right to speak, so refreshChannelInfo redraws the header
        // and, through updateMic, the mic button.
        refreshChannelInfo();
        initUserInfo();
    }


    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onUpdateChanelMember(UserInfo user, boolean isUpdateMyInfo) {
        refreshChannelInfo();
        initUserInfo();
        // 操作了自己的身份需要提示
        if (isUpdateMyInfo && user != null) {
            ToastHelper.show(String.format("您的身份变更为[%s]", ChannelRoleUtil.getRoleName(user.role))) ;
        }
    }

    @Override
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateMobileChannelInfo(MobileChannelInfo channelInfo) {
        // 当前麦序模式修改
        if (channelInfo != null) {
            refreshChannelInfo();
        }
    }


    /**
     * 更新讲话音量大小
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateAudioVolumeList(List<AudioVolume> volumeList) {
        // Collects the uids in the volume list and keeps a seat's animation running only while its
        // tag uid is among them. Seats with no tag or an unlisted uid stop, and a null or empty
        // list stops every seat. The animating checks keep running animations from restarting. For
        // example, uids 7 and 9 animate only the seats tagged 7 or 9.
        Logger2.debug("GameVoiceChannelFragment","AudioVolume updateAudioVolumeList audioVolumeList.size()="+(volumeList == null ? 0 : volumeList.size()));
        if (volumeList != null && volumeList.size() > 0) {
            List<Long> useList = new ArrayList<>();
            for (AudioVolume volume : volumeList) {
                Logger2.debug("GameVoiceChannelFragment", "AudioVolume =" + volume);
                useList.add(volume.getUid());
            }
            for (BabyView view : babyViewList) {
                if (view.getTag() != null){
                    long tag = (Long) view.getTag();
                    Logger2.debug("GameVoiceChannelFragment","tag ="+tag);
                    if (useList.contains(tag)) {
                        if (!view.animating) {
                            view.startAnim();
                        }
                    } else {
                        if (view.animating) {
                            view.stopAnim();
                        }
                    }
                }else {
                    if (view.animating) {
                        view.stopAnim();
                    }
                }

            }
        }else {
            for (BabyView view : babyViewList) {
                if (view.animating) {
                    view.stopAnim();
                }
            }
        }

    }

    /**
     * Emptied on each updateQueueMicSpeakerList; updateQueryOnlineUserInfos updates the entries it
     * holds.
     */
    private final List<UserInfo> queueUsers = new ArrayList<>();

    /**
     * 查询user信息返回
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateQueryOnlineUserInfos(List<UserInfo> userInfoList) {
        Logger2.info(this,">>>>>>> userInfoList.size()="+(userInfoList == null ? 0 : userInfoList.size()));
        // For each incoming info, the first queue entry with the same userId gets gender,
        // nickname, role, icon URL and icon index copied into it. The break stops at that first
        // match, and infos without a match are dropped.
        if (userInfoList != null && userInfoList.size() > 0) {
            for (UserInfo info : userInfoList) {
                for (UserInfo user : queueUsers){
                    if (user.userId  == info.userId){
                        user.gender = info.gender;
                        user.nickName = info.nickName;
                        user.role = info.role;
                        user.userId = info.userId;
                        user.iconUrl_100_100 = info.iconUrl_100_100;
                        user.iconIndex = info.iconIndex;
                        break;
                    }
                }
            }
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onAudioCaptureErrorNotify() {
        // The permission notice shows only when the dialog manager has no dialog open, so repeated
        // errors do not stack dialogs; its confirm does nothing.
        if (!getDialogManager().isDialogShowing())
            getDialogManager().showOkDialog("你已禁止了麦克风使用权限，请重新打开", "确定",
                    false, false, false, false,
                    new DialogManager.ConfirmCallback2() {
                        @Override
                        public void onConfirm() {

                        }
                    });

    }


    @Override
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onRequestJoinChannel(ChannelInfo channelInfo, CoreError error) {
        // With a channel, the service is told the user entered and the mic list user info is
        // requested. A null channel only shows a not-found toast, and error is not read.
        if (channelInfo != null) {
            Logger2.debug(TAG, "onRequestJoinChannel = %s", channelInfo.toString());
            // 发送进入频道通知
            CoreManager.getCore(IPwServiceClient.class).userEnterChannel();
            // 请求位置信息
            CoreManager.getCore(IPwServiceClient.class).getMicListUserInfoReq();
        } else {
            // 频道找不到
            ToastUtils.showToast("频道找不到");
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateQueueMicSpeakerList(LinkedList<MicSpeaker> queue){
        // queueUsers is emptied on each queue update; the speakers in the new queue are only
        // logged.
        queueUsers.clear();
        if (queue != null && queue.size() > 0) {
            for (MicSpeaker speaker : queue) {
                Logger2.debug(TAG,"msg = %s",speaker+"");
            }
        }
    }


    // 刷新频道信息
    private void refreshChannelInfo() {
        MobileChannelInfo currentMobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
        MobileChannelRole currentLoginUserRole = CoreManager.getGameVoiceCore().getCurrentLoginUserRole();
        // With no current channel, the header texts are blanked and the mic icon is set to shut.
        // The method then returns before updateMic, so the button's visibility stays as it was.
        if (currentMobileChannelInfo == null) {
            channelNameTextView.setText("");
            subChannelNameTextView.setText("");
            channelIdTextView.setText("");
            onlineTextView.setText("");

            if (micAnimation != null && micAnimation.isRunning()) {
                micAnimation.stop();
            }
            voiceImageView.setImageResource(R.drawable.selector_voice_shut);
            return ;
        }


        if (!StringUtils.isEmpty(currentMobileChannelInfo.channelLogo)) {
            // The logo passes through imageOptions and so gets blurred; the header background
            // drawable is the fallback. An empty logo clears the image.
            ImageLoader.getInstance().loadImage(currentMobileChannelInfo.channelLogo, blurBgImageView, imageOptions, R.drawable.gamevoice_channel_header_bg);
        } else {
            blurBgImageView.setImageDrawable(null);
        }

        channelNameTextView.setText(currentMobileChannelInfo.channelName);
        subChannelNameTextView.setText(currentMobileChannelInfo.subChannelName);
        // A null online value shows as 0, and the ID line shows topSid, not channelId.
        onlineTextView.setText("在线: " + (currentMobileChannelInfo.online == null ? "0" : currentMobileChannelInfo.online));
        channelIdTextView.setText("ID: " + currentMobileChannelInfo.topSid);

        // updateMic runs after the texts are set, so the mic button matches the current speak mode
        // and role.
        updateMic();

        typingWaitFor = currentMobileChannelInfo.typingWaitfor;
    }


    private void initEmoticons() {
        // Created lazily on the first emoji click; it ties the panel to emoticonLayout and
        // contentEditText and passes an empty listener.
        emoticonsView = new EmoticonsView(this, emoticonLayout, new EmoticonsView.EmoticonsListener() {
        }, contentEditText);
    }

    private void sendChatMessage() {
        // Needs a network. The text is trimmed and sent only when something is left, and the field
        // is then cleared. For example, "  hi " is sent as "hi", while "   " sends nothing and the
        // field keeps its spaces.
        if (checkNetToast()) {
            String text = contentEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                CoreManager.getGameVoiceCore().sendMessage(text);
                contentEditText.setText("");
            }
        }
    }



    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onChatSendMessageFeedbackTips(int result) {
        // Returns early once the activity is finishing or destroyed, so no toast or view change
        // follows.
        if (!isAlive()) {
            return;
        }

        // chatSendMessageFeedbackTips maps the code to a tip, and an empty tip shows no toast;
        // result 0 clears the input again.
        String resultString = chatSendMessageFeedbackTips(result);
        if (!TextUtils.isEmpty(resultString)) {
            ToastUtils.showToast(resultString);
        }

        if(result == 0){
            contentEditText.setText("");
        }

        Logger2.info(this, "reason code = " + result + " resultString = " + resultString);
    }

    /**
     * Holds the list last passed to onUpdateMaixu, as the same object. It starts empty, so
     * isInFirstMai is false until a queue arrives.
     */
    private List<Long> micQueueUids = new ArrayList<>();

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onUpdateMaixu(List<Long> uids, long sequence) {
        // A null list keeps the previous queue, and updateMic runs either way.
        if (uids != null) {
            micQueueUids = uids;
        }
        updateMic();
    }

    /***************************emoj表情********************************/
    private boolean emoticonShown = false;
    /**
     * Tracks whether this code last asked for the keyboard, not the keyboard's real state; showImm
     * and hideImm act only when it differs from what they want.
     */
    private boolean imeShown = false;

    public void showImm() {
        // The layout listener is removed first so the opening keyboard does not reach it.
        // showSoftInput is posted to inputView, so it runs on a later pass of the main thread
        // after requestFocus.
        removeLayoutListener();
        if (!imeShown) {
            imeShown = true;
            contentEditText.requestFocus();
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputView.post(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(contentEditText, 0);
                }
            });
        }
    }

    // 隐藏输入框的软键盘
    public void hideImm() {
        // Does nothing unless imeShown is true. The window token comes from the focused view when
        // there is one, else from the edit text. HIDE_NOT_ALWAYS leaves a keyboard that the user
        // opened explicitly, and exceptions are printed and swallowed.
        if (imeShown) {
            imeShown = false;
            InputMethodManager immvv = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (immvv.isActive()) {
                try {
                    if (getCurrentFocus() != null) {
                        immvv.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        immvv.hideSoftInputFromWindow(contentEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 隐藏键盘和Panel
     */
    private void hideKeyboardAndPanel() {

        // The layout listener is removed before the keyboard hides, so it cannot fire again while
        // closing.
        hideEmoticonPanel();
        removeLayoutListener();

        hideImm();
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 150);
    }

    private void removeLayoutListener() {
        // Calls the older method name below API 16. It also cancels a pending
        // addLayoutListenerTask, so a listener scheduled by postLayoutListener is not attached
        // after this removal.
        if (inputView != null && isAlive()) {
            if (android.os.Build.VERSION.SDK_INT < 16) {
                inputView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            } else {
                inputView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
            getHandler().removeCallbacks(addLayoutListenerTask);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (!isAlive()) {
                return;
            }
            if (inputView != null) {
                // The root view's height minus inputView's height is taken as the keyboard gap,
                // and under 100 pixels means the keyboard is gone. For example, a root of 1920
                // with an overlay of 1880 gives 40 and closes keyboard and panel; an overlay of
                // 1100 gives 820 and leaves them open.
                int heightDiff = inputView.getRootView().getHeight() - inputView.getHeight();
                if (heightDiff < 100) {
                    hideKeyboardAndPanel();
                }
            }
        }
    };

    private void showInputPanel() {
        // Needs a login. It hides the emoticon panel and leaves imeShown false, so showImm always
        // requests the keyboard. After the alive check it schedules the layout listener. Any
        // exception is logged, and the listener is then not scheduled.
        if (requireLogin()) {
            try {
                // 隐藏表情面板
                hideEmoticonPanel();
                imeShown = true;
                imeShown = false;
                showImm();
                if (!isAlive()) {
                    return;
                }

                // 重新添加弹出键盘事件监听
                postLayoutListener();
            } catch (Exception e) {
                Logger2.error("TAG", "error:", e, new Object[0]);
            }

        }
    }

    /**
     * 添加布局变化监听
     */
    private Runnable addLayoutListenerTask = new Runnable() {
        @Override
        public void run() {

            // The listener is attached only if the activity is still alive when the delayed task
            // runs.
            if (!isAlive()) {
                return;
            }
            inputView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    };

    private void postLayoutListener() {
        // The 600 ms delay lets the keyboard open first. Attached earlier, the listener would see
        // the small gap of a closed keyboard and close the panel again.
        getHandler().postDelayed(addLayoutListenerTask, 600);
    }

    @Override
    @TargetApi(17)
    protected boolean isAlive() {
        // Returns false when finishing or, on API 17 and later, when destroyed; @TargetApi(17)
        // covers the guarded isDestroyed call.
        if (isFinishing()) {
            return false;
        }
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            if (isDestroyed()) {
                return false;
            }
        }
        return true;
    }

    private View.OnClickListener emojiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Makes the overlay visible and creates the emoticon view on first use, then toggles:
            // with the panel shown it switches to the keyboard, otherwise to the panel.
            if (v == emojiImageView) {
                inputView.setVisibility(View.VISIBLE);
                if (emoticonsView == null) {
                    initEmoticons();
                }
                if (emoticonShown) {
                    showInputPanel();
                } else {
                    showEmoticonPanel();
                }
            }
        }
    };

    private View.OnTouchListener inputTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On finger up it opens the keyboard and overlay only when imeShown is false.
            // Returning false lets the edit text still handle the touch itself.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!imeShown) {
                    showInputPanel();
                    inputView.setVisibility(View.VISIBLE);
                }
            }
            return false;
        }
    };

    private void showEmoticonPanel() {
        // Needs a login and a network. It detaches the layout listener and hides the keyboard,
        // then shows the panel 300 ms later, so the keyboard is closing before the panel appears.
        if (requireLogin() && checkNetToast()) {
            removeLayoutListener();

            hideImm();

            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showEmoticonPanelDelayed();
                }
            }, 300);
        }
    }

    private void showEmoticonPanelDelayed() {
        // The emoji button image changes on every call. The panel is shown, and emoticonShown set,
        // only if it was not visible already; a null emoticonsView leaves emoticonShown unchanged.
        emojiImageView.setImageResource(R.drawable.selector_emoji);
        if (emoticonsView != null && emoticonsView.getPanelVisibility() != View.VISIBLE) {
            emoticonsView.setPanelVisibility(View.VISIBLE);
            emoticonShown = true;
        }
    }

    private void hideEmoticonPanel() {
        // Switches the button image to selector_input even when the panel was not showing;
        // emoticonShown turns false only when a visible panel gets hidden.
        emojiImageView.setImageResource(R.drawable.selector_input);
        if (emoticonsView != null && emoticonsView.getPanelVisibility() == View.VISIBLE) {
            emoticonsView.setPanelVisibility(View.GONE);
            emoticonShown = false;
        }
    }


    /**
     * Null-checked and stopped only if running, at each place that touches it.
     */
    private AnimationDrawable micAnimation = null;

    /**
     * Set in initData when logged in and in onLoginSucceed; requestUserInfo reads it.
     */
    private long loginUserId = 0L;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the input overlay first and consumes the event; back reaches the default
        // handling and leaves the screen only while the overlay is hidden.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (inputView.getVisibility() == View.VISIBLE) {
                hideImm();
                inputView.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Seat views in babyViewIds order. Field initializers run before onCreate, so the list exists
     * when initView fills it.
     */
    List<BabyView> babyViewList = new ArrayList<>();

    private BlurInterceptor blurConfig = new BlurInterceptor();
    /**
     * Default scale and shape plus the blur interceptor, used for the channel logo background.
     */
    ImageOptions imageOptions = new ImageOptions(ImageOptions.Scale.DEFAULT, ImageOptions.Shape.DEFAULT, blurConfig);

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState) {
        super.onConnectivityChange(oldState, newState);
        // Shows a toast only on a change into NetworkUnavailable from another state; getting the
        // network back does nothing here.
        if (oldState != IConnectivityCore.ConnectivityState.NetworkUnavailable && newState == IConnectivityCore.ConnectivityState.NetworkUnavailable) { // 没有网络
            ToastUtils.showToast("网络异常，请检查网络");
        } else if (oldState == IConnectivityCore.ConnectivityState.NetworkUnavailable && newState != IConnectivityCore.ConnectivityState.NetworkUnavailable) { // 有网络

        }
    }


    public void showOrderDialog() {
        // The dialog is created once and reused, and show is skipped while it is already showing.
        if (orderDialog == null) {
            orderDialog = new OrderDialog(this);
        }

        if (!orderDialog.isShowing()) {
            orderDialog.show();
        }

    }

    /**
     * 离开菜单
     */
    private void initLeaveMenu() {
        // Two items. Leaving goes through leaveChannel. Reporting opens the report type menu only
        // when isDisconnectButHaveLogined returns true; otherwise the tap does nothing.
        moreMenuItems = new ArrayList<>(2);
        moreMenuItems.add(new DialogItem("离开房间", new DialogItem.DialogItemAction() {
            @Override
            public void onAction() {
                leaveChannel();
            }
        }));
        moreMenuItems.add(new DialogItem("举报房间", new DialogItem.DialogItemAction() {
            @Override
            public void onAction() {
                // 显示举报类型
                if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                    getDialogManager().showItemDialog("选择举报类型", reportMenuItems, getString(R.string.str_cancel));
                } else {
                    return;
                }

            }
        }));
    }


    /**
     * 举报啦列表
     */
    private void initReportMenu() {
        // Both report types only show a success toast; no request is sent from here.
        reportMenuItems = new ArrayList<>(2);
        reportMenuItems.add(new DialogItem("政治，色情等非法内容", new DialogItem.DialogItemAction() {
            @Override
            public void onAction() {
                ToastUtils.showToast("举报成功");
            }
        }));

        reportMenuItems.add(new DialogItem("低俗猥琐", new DialogItem.DialogItemAction() {
            @Override
            public void onAction() {
                ToastUtils.showToast("举报成功");
            }
        }));

    }

}
