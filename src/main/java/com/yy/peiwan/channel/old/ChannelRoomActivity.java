/*
 * Runs the old-style voice room screen: ten seat views, the bottom order button, a chat fragment,
 * a floating text/emoji input panel, and the mic toggle, all driven by notifications from RoomCore
 * and PwServiceApiCore. The @NotifyObserver methods take seat lists, mic-queue lists, volume
 * reports, order-state changes and join results, and turn them into view updates. The order button
 * moves through three states, 0, 1 and 2; updateOrderState only redraws views, while
 * handleOrderClick, onResumeFragments and onQueryWaitingBossList read RoomCore.orderState. Seat
 * views carry the occupant's uid as their tag, and clicks, speaking indicators and profile cards
 * all key off that tag. onCreate must bind views (rejoinChannel) before initData fills them and
 * initListeners wires them.
 */
package com.yy.peiwan.channel.old;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.richtext.RichTextManager;
import com.yy.common.ui.widget.emoticon.EmoticonsView;
import com.yy.common.ui.widget.image.RecycleImageView;
import com.yy.common.util.ContextHolder;
import com.yy.common.util.ToastHelper;
import com.yy.core.auth.AuthManager;
import com.yy.core.auth.IAuthCore;
import com.yy.core.auth.IAuthNotify;
import com.yy.core.channel.ChannelInfo;
import com.yy.core.channel.MobileChannelInfo;
import com.yy.core.consts.CoreError;
import com.yy.core.statistic.StatisticsReporter;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.ent.peiwan.function.PwServiceApiCore;
import com.yy.core.ent.peiwan.protocols.GetMicListUserInfoResp;
import com.yy.core.ent.peiwan.protocols.QueryWaitingBossResp;
import com.yy.core.media.channel.AudioVolumeInfo;
import com.yy.core.media.channel.MicManager;
import com.yy.core.room.AdapterMessage;
import com.yy.core.room.IRoomCore;
import com.yy.core.room.MobileChannelRole;
import com.yy.core.room.RoomCore;
import com.yy.core.room.RoomV2Core;
import com.yy.core.user.IUserClient;
import com.yy.core.user.UserManager;
import com.yy.core.user.bean.UserInfo;
import com.yy.core.utils.DeviceUtils;
import com.yy.core.utils.NumberUtils;
import com.yy.core.utils.RoleUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.baseui.widget.dialog.MenuItem;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.order.OrderListComponent;
import com.yy.peiwan.profile.view.UserInfoCard;
import com.yy.peiwan.util.DensityUtil;
import com.yy.peiwan.util.FragmentUtil;
import com.yy.peiwan.util.NavigationUtils;
import com.yy.peiwan.widget.BabyView;
import com.bratevik.outlet.SessEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen holds state across callbacks in several flags: wasOnSeatFlag, bossWaitingFlag,
 * orderWaitingFlag, passwordRetryFlag, inputShown and emoticonsShown. Each one is read and written
 * by a different group of handlers further down.
 */
public class ChannelRoomActivity extends BaseChannelOldActivity implements View.OnClickListener {
	public static final String TAG = ChannelRoomActivity.class.getSimpleName();

	ImageView backIv;

	RecycleImageView blurBgIv;
	TextView channelNameTv;
	TextView channelIdTv;
	TextView channelOnlineTv;
	TextView subChannelNameTv;
    ImageView openMoreIv;
    ImageView shareIv;
    TextView childChannelListTv;

	TextView presentSignTv;
	TextView presentNicknameTv;
    TextView bossNickNameTv;
	public long bossUid;
	/**
	 * Sized to match seatViewIds. Index 0 is the present seat, index 1 the boss seat, and indexes
	 * 2 to 9 the numbered seats. The index-to-role mapping is what bindSeatUser and clearSeat
	 * branch on.
	 */
	BabyView[] seatViews = new BabyView[10];

	/**
	 * The order here defines seat positions. Index i of the mic-list response is bound to the view
	 * with seatViewIds[i], so reordering these ids changes which user appears in which seat.
	 */
	int[] seatViewIds = new int[]{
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
	
    ImageView textContentIv;
    ImageView voiceIv;
    TextView orderTv;
    
    //排麊
    ImageView redDotIv;
    TextView tipTv;

    // 顶部菜单
    private List<MenuItem> roomMenuItems;
    
    private List<MenuItem> reportMenuItems;
    
    // chat and input
    GameVoiceChannelChatFragmentOld chatFragment;
    View inputView;
    View outView;
    EditText inputEditText;
    TextView sendView;
    ImageView emojiButton;
    private EmoticonsView emoticonsView;
    View emoticonLayout;

    private ImageView downSeatIv;
    
    /**
     * True while the emoticon panel is showing. emojiClickListener reads it to choose between
     * hiding and showing the panel.
     */
    private boolean emoticonsShown = false;
    /**
     * Guards showInput and hideInput so that each of them only acts on a real state change.
     */
    private boolean inputShown = false;
    private UserInfo selfUserInfo;
    Bundle savedState;
	private long selfUid = 0;
	
	private FrameLayout orderLayout;
	private ImageView orderRotateIv;
	FrameLayout rootLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// Kept so initData can pass the restored bundle to initChannelFromArgs after the views
		// exist.
		savedState = savedInstanceState;
        getWindow().setBackgroundDrawableResource(R.drawable.room_background);
        setContentView(R.layout.activity_channel_room);
        
        StatisticsReporter.getInstance().reportEventId("20014653");
        StatisticsReporter.getInstance().reportEvent("0301", "0001");
        
        // Order matters here: rejoinChannel finds views and creates the input panel and chat
        // fragment; initData writes into those views; initListeners attaches to them. Running
        // either later step first would dereference null fields.
        rejoinChannel();
		initData();
		initListeners();
    }

	@Override
	protected void onChannelArgsParsed(Bundle savedInstanceState, long topChannelSid, long subChannelSid) {
        
	}
    
    public void rejoinChannel() {
        // The content frame is kept because the inflated input panel is added to it as an overlay
        // at the end of this method.
        rootLayout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        backIv = (ImageView) findView(R.id.back_iv);
        channelNameTv = (TextView) findView(R.id.channel_name_tv);
        subChannelNameTv = (TextView) findView(R.id.sub_channel_name_tv);
        
        blurBgIv = (RecycleImageView) findView(R.id.blur_bg_recle_iv);
        
        channelIdTv = (TextView) findView(R.id.channel_id_tv);
        channelOnlineTv = (TextView) findView(R.id.channel_online_tv);
        openMoreIv = (ImageView) findView(R.id.open_more_iv);
        shareIv = (ImageView) findView(R.id.share_iv);
        childChannelListTv = (TextView) findView(R.id.child_channel_list_tv);
        
        // present
        presentSignTv = (TextView) findView(R.id.present_sign_tv);
        presentNicknameTv = (TextView) findView(R.id.present_nickname_tv);
        bossNickNameTv = (TextView) findView(R.id.boss_nick_name);

        
        redDotIv = (ImageView) findView(R.id.red_dot_iv);
        tipTv = (TextView) findView(R.id.tip_tv);
        downSeatIv = (ImageView) findView(R.id.down_seat_iv);

        //seatViews
        for (int i = 0; i < seatViewIds.length; i++) {
			// Fills both the fixed array and seatViewList. The notification handlers and onDestroy
			// iterate seatViewList.
			seatViews[i] = (BabyView) findView(seatViewIds[i]);
			// The initial label is index minus 1, so baby_view1 (index 2) starts as "1", as
			// bindSeatUser labels occupied seats with position - 1.
			seatViews[i].setNum(String.valueOf(i-1));
			seatViewList.add(seatViews[i]);
        }
        
      
        // The boss seat (index 1) gets its own avatar style and has its name text hidden. The
        // present seat (index 0) has its number and name hidden. Both click listeners do the same
        // thing: they open the profile card for the uid in the tag, so an empty seat, whose tag
        // clearSeat sets to null, ignores taps.
        for (int i = 0; i < seatViewList.size(); i++) {
            if(i==1){
    			seatViews[i].setAvatarStyle(2, getResources().getColor(R.color.color_ffbe29), R.drawable.p_boss_wait_bg);
    			seatViews[i].nameText.setVisibility(View.GONE);
                seatViews[i].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Object tag = v.getTag();
	                    if (tag != null) {
	                        // The tag is always a Long when set, because bindSeatUser stores
	                        // userInfo.uid there.
	                        long uid = (Long)tag;
	                        UserInfoCard.newInstance(uid, RoomCore.VersionType.Version_Old.mType).show(getSupportFragmentManager(), "UserInfoCard");
	                   }
					}
				});
            }else{
            	if(i==0){
            		seatViews[i].numText.setVisibility(View.GONE);
            		seatViews[i].nameText.setVisibility(View.GONE);
            	}
            		
                seatViews[i].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Object tag = v.getTag();
	                    if (tag != null) {
	                        long uid = (Long)tag;
	                        UserInfoCard.newInstance(uid, RoomCore.VersionType.Version_Old.mType).show(getSupportFragmentManager(), "UserInfoCard");
	                   }
					}
				});
            }
		}

       
        textContentIv = (ImageView) findView(R.id.text_content_iv);
        voiceIv = (ImageView) findView(R.id.voice_iv);

        orderTv = (TextView) findView(R.id.xia_dan_iv);
        orderLayout = (FrameLayout) findView(R.id.order_layout);
        orderRotateIv = (ImageView) findView(R.id.iv_rotate_order);

        // 创建聊天区域Fragment
        chatFragment = GameVoiceChannelChatFragmentOld.newInstance();
        // commitAllowingStateLoss lets the transaction run even if the activity's state has
        // already been saved, instead of throwing.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.chat_container_rl, chatFragment);
        transaction.commitAllowingStateLoss();
        
        // Inflated without a parent and added to the content frame, so the panel overlays the
        // whole screen. It starts GONE and is shown only on tap.
        inputView = LayoutInflater.from(this).inflate(R.layout.layout_channel_input, null);
        inputEditText=(EditText)inputView.findViewById(R.id.content_et);
        sendView=(TextView)inputView.findViewById(R.id.send_tv);
        emojiButton=(ImageView)inputView.findViewById(R.id.emoji_iv);
        outView=inputView.findViewById(R.id.out_view);
        emoticonLayout=inputView.findViewById(R.id.emoticon_layout);

        inputView.setVisibility(View.GONE);
        rootLayout.addView(inputView);
    }
	
	/**
	 * Reads channel ids, builds both menus, fills the header from RoomCore, and, when signed in,
	 * records selfUid and loads the user's own profile.
	 */
	public void initData() {
        initChannelFromArgs(savedState);
		initRoomMenu();
		initReportMenu();
        refreshChannelInfo();
        if (isLoggedIn()) {
			selfUid = AuthManager.getInstance().getCurrentUid();
        	requestSelfUserInfo();
        }
            updateOnlineCount(RoomCore.getInstance().getCurrentChannelOnlineNum());
            // If RoomCore already reports order state 1 (waiting) when the screen opens, the boss
            // is re-added to the waiting list so the server side matches.
            if (RoomCore.getInstance().orderState == 1) {
                PwServiceApiCore.getInstance().addBossToWaitingListReq();
            }
        }

    /**
     * A restored bundle takes priority over the launching intent. Both "channel_sid" and
     * "channel_ssid" must be present as strings; initChannel runs only when both are found,
     * otherwise a warning is logged and the channel ids stay unset.
     */
    private void initChannelFromArgs(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.getString("channel_sid") != null) {
                channelSid = NumberUtils.parseLong(savedInstanceState.getString("channel_sid"));
                if (savedInstanceState.getString("channel_ssid") != null) {
                    subChannelSid = NumberUtils.parseLong(savedInstanceState.getString("channel_ssid"));
                    initChannel(savedInstanceState, channelSid, subChannelSid);
                } else {
                    Logger.warn(this, "onCreate saveInstanceState channelSsid is null");
                }
            } else {
                Logger.warn(this, "onCreate saveInstanceState channelTopSid is null");
            }
        } else if (getIntent() != null) {
            if (getIntent().getStringExtra("channel_sid") != null) {
                channelSid = NumberUtils.parseLong(getIntent().getStringExtra("channel_sid"));
                if (getIntent().getStringExtra("channel_ssid") != null) {
                    subChannelSid = NumberUtils.parseLong(getIntent().getStringExtra("channel_ssid"));
                    initChannel(getIntent().getExtras(), channelSid, subChannelSid);
                } else {
                    Logger.warn(this, "onCreate saveInstanceState channelSsid is null");
                }
            } else {
                Logger.warn(this, "onCreate saveInstanceState channelTopSid is null");
            }
        }
    }

	/**
	 * sendView and emojiButton live in the inflated input panel, so this must run after
	 * rejoinChannel has inflated it.
	 */
	public void initListeners() {
		downSeatIv.setOnClickListener(this);
    	orderTv.setOnClickListener(this);
		sendView.setOnClickListener(this);
		openMoreIv.setOnClickListener(this);
		shareIv.setOnClickListener(this);
		backIv.setOnClickListener(this);
		childChannelListTv.setOnClickListener(this);
		outView.setOnClickListener(this);
		textContentIv.setOnClickListener(this);
		emojiButton.setOnClickListener(emojiClickListener);
		inputEditText.setOnTouchListener(inputTouchListener);
		voiceIv.setOnClickListener(voiceClickListener);
		
		chatFragment.setListener(new GameVoiceChannelChatFragmentOld.MessageActionListener() {

			@Override
			public void onMessageAction(AdapterMessage msg) {
			}
		});
		
		// Toggles the send button between an enabled and a disabled look as text is entered.
		// Non-empty text also re-registers this activity as the click handler and pre-renders the
		// text with the emoticon feature list.
		inputEditText.addTextChangedListener(new TextWatcher() {
			 
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {

                if(s.length()>0){
                	sendView.setBackgroundResource(R.drawable.shape_clickable_corner_bg_new);
                    sendView.setTextColor(getResources().getColor(R.color.color_1d1d1d));
                    sendView.setClickable(true);
                    sendView.setOnClickListener(ChannelRoomActivity.this);
                    
                    // RichTextManager - 文本预解析
                    RichTextManager.getInstance().render(ChannelRoomActivity.this, s, richTextFeatures);
                } else {
                	sendView.setBackgroundResource(R.drawable.corner_bg);
                    sendView.setTextColor(getResources().getColor(R.color.text_color_tertiary));
                    sendView.setClickable(false);
                }
            }
 
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
 
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
	}

	/**
	 * Shows the first-run guide overlay. Tapping the overlay, the close image or the action button
	 * each hides it.
	 */
	private void showGuide() {
		final RelativeLayout guideLayout=(RelativeLayout)findViewById(R.id.guide_layout);
		guideLayout.setVisibility(View.VISIBLE);
		guideLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				guideLayout.setVisibility(View.GONE);
			}
		});
		
                // findViewById must find this view inside guide_layout, because the listener below
                // is set on it without a null check.
                final RecycleImageView imgClose = (RecycleImageView) findViewById(R.id.channel_guide_close);
		imgClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				guideLayout.setVisibility(View.GONE);
			}
		});
		
                final RecycleImageView btn = (RecycleImageView) findViewById(R.id.channel_guide_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The order is placed from the guide only for a signed-in user; the guide
				// closes either way.
				if (isLoggedIn()) {
					// 点击去排麊
					NotificationCenter.INSTANCE.getObserver(IRoomCore.class).placeOrder();
				}
				guideLayout.setVisibility(View.GONE);
			}
		});
	}

	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    
    /**
     * Refreshes the mic icon on each resume, since the mic may have changed while the screen was
     * in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateMic();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    /**
     * All plain clicks arrive here and are routed by comparing the view's identity. Sending and
     * opening the input panel need a signed-in user, and otherwise open the main page.
     */
    @Override
    public void onClick(View view) {
    	
        if (view == sendView) {
            if (isLoggedIn()) {
                sendChatMessage();
            } else {
				openMainPage();
			}
        } else if (view == outView) {
            hideInput();
        	inputView.setVisibility(View.GONE);
        } else if (view == textContentIv) {
            if (isLoggedIn()) {
            	onInputAreaTapped();
            	inputView.setVisibility(View.VISIBLE);
			} else {
				openMainPage();
			}
            StatisticsReporter.getInstance().reportEvent("0301", "0004");
        } else if (view == childChannelListTv) {
        	openSubChannelList();
        } else if (view == backIv) {
        	this.finish();
        } else if (view == openMoreIv) {
            // Shows the two-item room menu built in initRoomMenu.
            getPicCodeDialog().showMenu(roomMenuItems, getString(R.string.str_cancel));
        } else if (view == orderTv) {
        	handleOrderClick();
		} else if (view == shareIv) {
			// 点击分享
        	if (isLoggedIn2() && checkNetworkWithToast()) {
        		onShareAction(0);
			}
        } else if ( view == downSeatIv ) {
            //下麊
            RoomCore.getInstance().micLeaveReq();
        }
    }
    
    /**
     * Any pending order tip is cleared first, and then the tap acts on RoomCore's order state.
     * With state 0 it asks to join the boss waiting list, with 1 it opens the waiting list, and
     * with 2 it opens the order list. Other values do nothing.
     */
    public void handleOrderClick() {
        if(orderWaitingFlag){
            hideOrderTip();
        } 
            if(isLoggedIn()){
                int orderState = RoomCore.getInstance().getOrderState();
                if(orderState == 0){
                    PwServiceApiCore.getInstance().addBossToWaitingListReq();
                    StatisticsReporter.getInstance().reportEvent("0301", "0002");
                }else if(orderState==1){
                    FragmentUtil.showComponent(this, getSupportFragmentManager(), WaitListOldComponent.class, "wait");
                }
                else if(orderState==2){
                    openOrderList();
                    StatisticsReporter.getInstance().reportEvent("0301", "0009");
                }
            }else{
                openMainPage();
            }
    }
    
    /**
     * bossWaitingFlag makes sure the waiting list is queried only once per stretch of waiting. The
     * flag is cleared by a successful removal or by being seated in onUpdateMaixu.
     */
    @NotifyObserver(value = IRoomClient.class)
    public void onAddBossWaitingListResp(int v) {
    	
    	if(!bossWaitingFlag) {
    		queryWaitingBossList();
    		bossWaitingFlag = true;
    	}
    }
    
    /**
     * res 1 means removed. The order button drops back to state 0 only if the user is not sitting
     * in the boss seat, so a seated boss keeps the seated layout.
     */
    @NotifyObserver(value = IRoomClient.class)
    public void onRemoveBossFromWaitingList(int res) {
            if(res==1){
            	if(!RoomCore.getInstance().isInBossSeat())
            		updateOrderState(0);
            	
                bossWaitingFlag = false;
            }else{
                ToastUtils.show("取消排队失败");
            }
    }
    
    private void onShareAction(int shareIdx) {
    }
    
    public void leaveChannel2() {
        Logger.info(TAG, "user on click exited channel");
        RoomCore.getInstance().leaveChannel();
        onBackPressed();
    }
    
    /**
     * Both the top and sub channel ids must be loaded. Otherwise a toast asks the user to wait,
     * and no activity is started.
     */
    public void openSubChannelList() {
    	MobileChannelInfo mobileChannelInfo = RoomCore.getInstance().getCurrentMobileChannelInfo();
    	if (mobileChannelInfo == null || NumberUtils.isEmpty(mobileChannelInfo.topSid) || NumberUtils.isEmpty(mobileChannelInfo.subSid)) {
    		this.showToastMessage("尚未加载到频道信息，请稍候");
			return;
		}
    	Intent intent = new Intent(getContext(), GameVoiceSubChannelListActivity.class);
    	intent.putExtra("topSid", mobileChannelInfo.topSid);
    	intent.putExtra("subSid", mobileChannelInfo.subSid);
    	NavigationUtils.startActivity(getContext(), intent);
    }
    
    /**
     * Needs a live activity, a signed-in user and a network connection. It also refuses on one
     * specific device model when DeviceUtils asks for a model check, and only calls openMic when
     * the mic is currently closed.
     */
    private void openMicrophone() {
		if (!isActivityAlive() || !isLoggedIn2() || !checkNetworkWithToast()) {
			return;
		}

        if (DeviceUtils.needModelCheck() && DeviceUtils.getModel().equalsIgnoreCase("HTC M8t")) {
            Toast.makeText(ContextHolder.getInstance().getAppContext(), "当前设备不支持开麦", Toast.LENGTH_LONG).show();
            return;
        }

        if (!MicManager.getInstance().isMicOpen()) {
            MicManager.getInstance().openMic(true);
        }
    }
    
    /**
     * Unlike openMicrophone, this does not need a signed-in user. The icon is set to the closed
     * image only when a close actually happened.
     */
    private void closeMicrophone() {
    	if (!isActivityAlive() || !checkNetworkWithToast()) {
			return;
		}
    	
        if (MicManager.getInstance().isMicOpen()) {
            MicManager.getInstance().closeMic(true);
            voiceIv.setImageResource(R.drawable.selector_voice_shut);
        }
    	
    }
    
    /**
     * Shows the red dot and tip and sets orderWaitingFlag. The next tap on the order button clears
     * them through handleOrderClick.
     */
    private void showOrderTip(){
        redDotIv.setVisibility(View.VISIBLE);

        tipTv.setVisibility(View.VISIBLE);
        orderWaitingFlag = true;
    }

    public void hideOrderTip(){
        redDotIv.setVisibility(View.GONE);

        tipTv.setVisibility(View.GONE);
        orderWaitingFlag = false;
    }

    /**
     * Only state 2 raises the tip; other states leave the current tip as it is.
     */
    @NotifyObserver(value = IRoomClient.class)
    public void onOrderStateNotice(int state) {
        if(state == 2){
            showOrderTip();
        }
    }
    
    /**
     * res 1 means the boss joined the waiting list, and the button switches to the waiting (state
     * 1) layout.
     */
    @NotifyObserver(value = IRoomClient.class)
    public void onAddBossWaitingList(int res) {

        if(res==1) {
            updateOrderState(1);
        } else {
            ToastUtils.showError("进入等候区失败");
        }



    }
    
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Re-applies RoomCore's stored state every time fragments resume, so the button matches
        // any state change that arrived while paused.
        updateOrderState(RoomCore.getInstance().orderState);
    }
    
    /**
     * Redraws the bottom order area for state 0 (idle, spinning icon), 1 (waiting text) or 2
     * (seated, with the leave-seat button shown). It touches views only and does not write
     * RoomCore.orderState; other values are ignored.
     */
    public void updateOrderState(int state) {
        if (state == 0) {
            downSeatIv.setVisibility(View.INVISIBLE);
            
            orderTv.getLayoutParams().width = (int) getResources().getDimensionPixelOffset(R.dimen.room_bottom_icon_size);
            orderTv.getLayoutParams().height = (int) getResources().getDimensionPixelOffset(R.dimen.room_bottom_icon_size);
            
            orderTv.setBackgroundResource(R.drawable.selector_order_i_want);
            orderTv.setText("");
            orderRotateIv.setVisibility(View.VISIBLE);
            startRotation(orderRotateIv);
        } else if (state == 1) {
            // The topMargin line below casts orderLayout's params to LinearLayout.LayoutParams, so
            // orderLayout's parent must be a LinearLayout for this state to work.
            downSeatIv.setVisibility(View.INVISIBLE);
            orderLayout.getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
            orderLayout.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            
            orderTv.getLayoutParams().width = (int) this.getResources().getDimensionPixelOffset(R.dimen.room_bottom_wait_size_width);
            orderTv.getLayoutParams().height = (int) this.getResources().getDimensionPixelOffset(R.dimen.room_bottom_wait_size_height);
            orderTv.setBackgroundResource(R.drawable.selector_order_wait);
            ((LinearLayout.LayoutParams) orderLayout.getLayoutParams()).topMargin = DensityUtil.dip2px(this, 6.0f);
            stopRotation(orderRotateIv);
            orderRotateIv.setVisibility(View.GONE);
            orderTv.setText("等候中");
        } else if (state == 2) {
            // State 2 is the only state that shows downSeatIv, which sends micLeaveReq when
            // tapped.
            downSeatIv.setVisibility(View.VISIBLE);
            orderLayout.getLayoutParams().width = (int) this.getResources().getDimensionPixelOffset(R.dimen.room_bottom_container_size);
            orderLayout.getLayoutParams().height = (int) this.getResources().getDimensionPixelOffset(R.dimen.room_bottom_container_size);

            orderTv.getLayoutParams().width = (int) this.getResources().getDimensionPixelOffset(R.dimen.room_bottom_icon_size);
            orderTv.getLayoutParams().height = (int) this.getResources().getDimensionPixelOffset(R.dimen.room_bottom_icon_size);

            orderTv.setBackgroundResource(R.drawable.selector_order_waiting);
            orderTv.setText("");
            stopRotation(orderRotateIv);
            orderRotateIv.setVisibility(View.GONE);
        }
    }

    /**
     * Expects the view's tag to be null or the ValueAnimator stored by startRotation; any other
     * tag type would fail the cast. end() jumps the animator to its final value before the
     * listeners are removed.
     */
    private void stopRotation(View iconOrder2) {
        if (iconOrder2 == null) {
            return;
        }
        ValueAnimator animator = (ValueAnimator) iconOrder2.getTag();
        if (animator != null) {
            animator.end();
            animator.removeAllListeners();
        }
    }
    
    /**
     * Stops any animator already on the view first, so repeated calls from updateOrderState(0)
     * never leave two animators driving one rotation.
     */
    private void startRotation(final View view) {
        if (view == null) {
            return;
        }
        stopRotation(view);
        
        // Animates 0 to 600 over 3500 ms with repeat count Integer.MAX_VALUE, so it runs until
        // stopRotation. Once the play time exceeds 2000 ms, each update pins the rotation at 360
        // degrees.
        final ValueAnimator animator = ObjectAnimator.ofFloat(0f, 600f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                
                view.setRotation(value);
                
                if (animator.getCurrentPlayTime() > 2000) {
                    view.setRotation(360f);
                }
            }
        });
        animator.setDuration(3500);
        animator.setRepeatCount(Integer.MAX_VALUE);
        // The animator is parked in the view's tag so that stopRotation, including the one in
        // onDestroy, can find and end it.
        view.setTag(animator);
        animator.start();
    }
    
    @NotifyObserver(value = IRoomClient.class)
    public void micLeaveSucess() {
    	updateOrderState(0);
    }
    
    /**
     * Position i in userList fills seat i. Example: with three users, seats 0 to 2 are bound and
     * seats 3 to 9 are cleared, and a null entry also clears its seat. If the signed-in uid is in
     * any seat, the order button switches to state 2.
     */
    @NotifyObserver(value = IRoomClient.class)
    public void onMicListUserInfo(int resultCode, GetMicListUserInfoResp.User[] userList) {
    	for (int i = 0; i < seatViewList.size(); i++) {
			BabyView childView = seatViewList.get(i);
			if (i < userList.length) {
				GetMicListUserInfoResp.User userInfo = userList[i];
				if(userInfo!=null){
					bindSeatUser(childView, i, userList[i]);
					long currentUid = AuthManager.getInstance().getCurrentUid();
					if (userInfo.uid == currentUid) {
						updateOrderState(2);
					}
				} else {
					clearSeat(childView, i);
				}
			} else {
				clearSeat(childView, i);
			}
		}
    }
    
    /**
     * Sets the avatar, name and uid tag for every seat. The present seat also fills
     * presentNicknameTv, and the boss seat records bossUid and fills bossNickNameTv. A numbered
     * seat shows position minus 1, so the view at index 2 shows 1.
     */
    public void bindSeatUser(BabyView childView, int position, GetMicListUserInfoResp.User userInfo) {
        String uri = userInfo.avatar;
        long uid = userInfo.uid;
        String nickName = userInfo.nickname;
        childView.setImageUri(uri);
        if (position == 0) { // present
        	presentNicknameTv.setText(userInfo.nickname);
        } else if (position == 1) { // boss
			bossUid = uid;
			bossNickNameTv.setText(nickName);
		} else {
            childView.setNum2(position-1);
        }
        // This uid tag is what the seat click listeners and updateAudioVolumeList match on.
        childView.setTag(uid);
        childView.setName(nickName);
    }
    
    /**
     * Resets the seat to its empty image for its role. Clearing the boss seat also resets bossUid
     * to 0 and restores the placeholder boss label.
     */
    public void clearSeat(BabyView childView, int position) {
        if (position == 0) { // present
            childView.setImageUriForSeat("", BabyView.SeatType.TYPE_PRESENT);
        } else if (position == 1) { // boss
        	bossNickNameTv.setText("土豪老板位");
			bossUid = 0;
			childView.setImageUriForSeat("", BabyView.SeatType.TYPE_BOSS);
		} else {
			childView.setImageUriForSeat("", BabyView.SeatType.TYPE_PEIPEI);
		}

        childView.setName("");

        // A null tag marks the seat as empty, so taps are ignored and the speaking indicator is
        // stopped on the next volume update.
        childView.setTag(null);
        childView.hideNum();

    }
    
    /**
     * Hides the mic button (INVISIBLE, keeping its layout space) when RoomCore says voice should
     * not show. Otherwise it picks the open or closed icon from MicManager's current state.
     */
    @NotifyObserver(value = IRoomClient.class)
    public void updateMic() {

        if(RoomCore.getInstance().isVoiceShow()){
            voiceIv.setVisibility(View.VISIBLE);

            boolean isOpen_mic = MicManager.getInstance().isMicOpen();

            if (isOpen_mic) {
                voiceIv.setImageResource(R.drawable.selector_voice_open);
            } else {
                voiceIv.setImageResource(R.drawable.selector_voice_shut);
            }
        } else {
            voiceIv.setVisibility(View.INVISIBLE);
        }
    }

    
    /**
     * Uses the cached profile right away through onRequestDetailUserInfo when UserManager has one.
     * Otherwise it asks for a load of selfUid, and the result comes back through the same
     * notification method.
     */
    private void requestSelfUserInfo(){
    	selfUserInfo = UserManager.getInstance().getCurrentUserInfo();
        if (selfUserInfo != null) {
            onRequestDetailUserInfo(selfUserInfo.userId, selfUserInfo, true, null);
            Logger.info(this, "onRequestDetailUserInfo");
        } else {
            UserManager.getInstance().requestDetailUserInfo(selfUid, false);
            Logger.info(this, "requestDetailUserInfo");
        }
    }
    
    
    @Override
	public void onLoginStateChange(IAuthCore.LoginState curState) {
		super.onLoginStateChange(curState);
		if (IAuthCore.LoginState.NotLogin == curState) {
		}
	}

	@NotifyObserver(value = IAuthNotify.class)
    public void onLoginSucceed(long uid) {
        selfUid = uid;
        requestSelfUserInfo();
    }
    
    private void updateOnlineCount(long v) {
        if (null != channelOnlineTv) {
        	channelOnlineTv.setText("在线: " + v);
        }
    }
    
    @NotifyObserver(value = IRoomClient.class)
    public void onUpdateOnlineUserNum(long v){
    	updateOnlineCount(v);
    }

    /**
     * Ignored when signed out. The profile is stored only when it belongs to the current uid, so
     * other users' profile loads leave selfUserInfo alone.
     */
    @NotifyObserver(value = IUserClient.class)
    public void onRequestDetailUserInfo(long userId, UserInfo info, boolean fromServer, CoreError error) {
        if (!isLoggedIn()) {
            return;
        }

        if (userId == AuthManager.getInstance().getCurrentUid()) {
        	selfUserInfo = info;
        	
        }
    }
    
    @NotifyObserver(value = IRoomClient.class)
    public void updateCurLoginUserRole(MobileChannelRole role) {
    	this.refreshChannelInfo();
    }
    
    /**
     * Always refreshes the header. A toast naming the new role is shown only when the change is
     * for the current user and the info is not null.
     */
    @NotifyObserver(value = IRoomClient.class)
    public void onUpdateChanelMember(UserInfo currUserInfo, boolean isCurUser) {
    	this.refreshChannelInfo();
    	
    	if (isCurUser && currUserInfo != null) {
    		ToastHelper.show(String.format("您的身份变更为[%s]", RoleUtils.getRoleName(currUserInfo.role)));
    	}
    }

	@Override
	@NotifyObserver(value = IRoomClient.class)
	public void updateMobileChannelInfo(MobileChannelInfo mobileChannelInfo) {
    	if (null != mobileChannelInfo) {
    		this.refreshChannelInfo();
    	}
	}

	/**
	 * A null or empty list stops every active speaking indicator. Otherwise a seat's indicator
	 * runs only if its tag uid is in the reported list. Example: a list with uids 5 and 9 starts
	 * the indicators on seats tagged 5 and 9 and stops all others, including empty seats.
	 */
	@NotifyObserver(value = IRoomClient.class)
	public void updateAudioVolumeList(List<AudioVolumeInfo> audioVolumeList) {
		Logger.debug(TAG, "AudioVolume updateAudioVolumeList audioVolumeList.size()=" + (audioVolumeList != null ? audioVolumeList.size() : 0));

		if ((audioVolumeList == null || audioVolumeList.size() <= 0)) {
            for (int i = 0; i < seatViewList.size(); i++) {
                BabyView babyView = seatViewList.get(i);
                if (babyView.radarActive) {
                    babyView.stopRadar();
                }
            }
            return;
        } else {
            // The uids are gathered into a list so each seat needs only one contains check.
            List<Long> volumeUids = new ArrayList<>();
            for (AudioVolumeInfo volume : audioVolumeList) {
            	Logger.debug(TAG, "AudioVolume =" + volume);
            	volumeUids.add(volume.getUid());
			}

			for (int i = 0; i < seatViewList.size(); i++) {
                BabyView babyView = seatViewList.get(i);
				if (babyView.getTag() != null) {
                    long uid = (long)babyView.getTag();
					Logger.debug(TAG, "tag =" + uid);
					if (volumeUids.contains(uid)) {
						if (!babyView.radarActive) {
							babyView.startRadar();
						}
					} else {
						if (babyView.radarActive) {
							babyView.stopRadar();
						}
					}
				} else {
					if (babyView.radarActive) {
						babyView.stopRadar();
					}
				}
			}
		}
	}

	/**
	 * Set after the first waiting-list response so onAddBossWaitingListResp queries the list only
	 * once; cleared on removal or when the user is seated.
	 */
	boolean bossWaitingFlag = false;	
    
    /**
     * Compares the new mic-queue list against wasOnSeatFlag to spot the moment the current user is
     * seated or unseated. On each change it shows a toast, redraws the order button and writes
     * RoomCore.orderState (0 or 2). A null list leaves everything unchanged.
     */
    @NotifyObserver(value = IRoomClient.class)
    public void onUpdateMaixu(List<Long> uidList, long channelSid) {
    	if(uidList!=null){
    		maixuUids = uidList;
    		
    		boolean onDJList = false;
    		for(Long u : uidList) {
    			// The Long from the list is unboxed for this comparison, so the values are
    			// compared, not the object references.
    			if (u == AuthManager.getInstance().getCurrentUid()) {
    				onDJList = true;
    				break;
    			}
    		}
    		
    		if (wasOnSeatFlag && !onDJList) {
    			this.showToastMessage("您已下座");
    			
    			 updateOrderState(0);
                RoomCore.getInstance().orderState = 0;
    		} else if (!wasOnSeatFlag && onDJList) {
    			this.showToastMessage("您已上座");
    			
    			// Being seated also closes the waiting-list UI and clears bossWaitingFlag, so a
    			// later waiting response triggers a fresh query.
    			updateOrderState(2);
    			RoomCore.getInstance().orderState = 2;
                NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).hideWaitList();
                bossWaitingFlag = false;
    		}
    		
            // 自己在第三位及之后的座位上时隐藏排麦入口
            boolean hasSelf = false;
            // Example: with list [A, B, self], self is at index 2, so the order area is hidden.
            // With [A, self] it stays visible. A uid of 0 or less never counts.
            if(uidList!= null && uidList.size() > 0) {
            	long nowUid = AuthManager.getInstance().getCurrentUid();
            	for (int i = 0; i < uidList.size(); i++) {
	    			long currentUid = uidList.get(i);
	    			if (currentUid == nowUid && nowUid > 0) {
	    				if (i > 1) {
	    					hasSelf = true;
	    					break;
	    				}
	    			}
	    		}
	    		
            }
	    	if (hasSelf) {
	    		orderLayout.setVisibility(View.GONE);
	    	} else {
	    		orderLayout.setVisibility(View.VISIBLE);
	    	}
    		
    		// Stored last so the next call compares against this list's result.
    		wasOnSeatFlag = onDJList;
    		updateMic();
    	}
    }
    
    /**
     * Filled in rejoinChannel in the same order as seatViewIds, and iterated by the seat, volume
     * and destroy handlers.
     */
    List<BabyView> seatViewList = new ArrayList<BabyView>();
    /**
     * Holds the latest mic-queue list from onUpdateMaixu.
     */
    private List<Long> maixuUids = new ArrayList<>();
    /**
     * Whether the current user was in the last mic-queue list. It starts false, so the first list
     * that contains the user counts as being seated.
     */
    boolean wasOnSeatFlag = false;

    @Override
    @NotifyObserver(value = IRoomClient.class)
    public void onRequestJoinChannel(ChannelInfo channelInfo, final CoreError error) {
    	// A non-null channelInfo means the join succeeded, which ends any password retry cycle.
    	if(channelInfo != null) {
			passwordRetryFlag = false;
            Logger.debug(TAG, "onRequestJoinChannel = %s", channelInfo.toString());
			
			// Runs only when there is no error as well.
			if (error == null) {
				// The guide shows at most once per install, tracked by the "hasGuide" preference,
				// and only when the current channel is not the user's own room and the user is not in
				// the room.
				if (!com.yy.common.util.pref.CommonPref.getInstance().getBoolean("hasGuide", false)) {
							if (!RoomV2Core.getInstance().isMyRoomCurrent() && !RoomV2Core.getInstance().isUserInRoom(AuthManager.getInstance().getCurrentUid())) {
						showGuide();
						com.yy.common.util.pref.CommonPref.getInstance().putBoolean("hasGuide", true);
					}
				}
			}
			
            
        } else {
			// These three error codes mean a password is needed or was wrong; any other code shows
			// a failure dialog that closes the screen on confirm.
			if (error.code == 6 ||
					error.code == 401 ||
					error.code == 405) {
				Logger.info(TAG, " onRequestJoinChannel parseJoinError SUB_Channel_Join_NoChannel = " + error.code);
				
				// When not resumed the error is only logged, so no dialog is opened over a screen
				// that is not in front.
				if (!resumed) {
					Logger.info(TAG, "onRequestJoinChannel  not isResumed");
				} else {
					// 错误需要重新输入密码
					if (passwordRetryFlag) {
						// passwordRetryFlag is still set from an earlier failure, so a second
						// failure in a row means the entered password was wrong. Example: the
						// first failure finds the flag false and shows no toast, then sets it; a
						// wrong password then fails again, finds it true and shows the toast.
						ToastUtils.show("密码输入有误");
					}
					passwordRetryFlag = true;
					
					// 退出频道
		            RoomCore.getInstance().leaveChannel();
		            
		            // 弹出密码重试框
		            getPicCodeDialog().showInputDialog(getString(R.string.str_user_need_passwd), false, true,
		                    true, new ConfirmDialog.InputCallback() {
		                // An empty password shows a toast and returns false. Otherwise joinChannel
		                // is called with the password and true is returned, and the next join
		                // result comes back to this method.
		                @Override
		                public boolean onConfirm(String passwd) {
		                	boolean result = true;
		                	
		                	if (TextUtils.isEmpty(passwd)) {
		                		ToastUtils.show("密码不能为空");
		                		result = false;
		                	} else {
		                		joinChannel(passwd);
		                	}
		                	
		                	return result;
		                }
		                
		                // Dismissing or cancelling ends the retry cycle, so a later failure starts
		                // again without the wrong-password toast. Cancel also closes the screen if
		                // it is still alive.
		                @Override
		                public void onDismiss() {
		                	passwordRetryFlag = false;
		                }
		
		                @Override
		                public void onCancel() {
		                	if (isActivityAlive()) {
		                		finish();
							}
		                	passwordRetryFlag = false;
		                }
		            });
				}
				
    		} else {
				// Any dialog already open is dismissed first so the failure dialog is not stacked
				// on top of it.
				getPicCodeDialog().dismissDialog();
				getPicCodeDialog().showConfirmDialog("进入频道失败", false, false, new ConfirmDialog.ConfirmCallback() {
					@Override
					public void onConfirm() {
						finish();
					}
				});
			}
        }
    }
	
    /**
     * Fills the header from RoomCore's current channel. With no channel, the texts are blanked and
     * the mic icon shows closed. Otherwise it sets the name (empty if null), the online count and
     * the top ASID, then refreshes the mic button.
     */
    private void refreshChannelInfo() {
    	ChannelInfo currentChannelInfo = RoomCore.getInstance().getCurrentChannelInfo();
    	RoomCore.getInstance().getCurrentLoginUserRole();

    	if (null == currentChannelInfo) {
    		channelNameTv.setText("");
            channelIdTv.setText("");
            channelOnlineTv.setText("");
            voiceIv.setImageResource(R.drawable.selector_voice_shut);
		} else {
			if (channelNameTv != null) {
                channelNameTv.setText(currentChannelInfo.channelName == null ? "" : currentChannelInfo.channelName);
            }
	        channelOnlineTv.setText("在线: " + RoomCore.getInstance().getCurrentChannelOnlineNum());
	        
            channelIdTv.setText("ID: " +  currentChannelInfo.topASid);
            
           
            updateMic();
		}
    }

    /**
     * Created lazily on the first emoji tap, bound to the panel's emoticon layout and
     * inputEditText.
     */
    private void initEmoticonsView() {
    	emoticonsView = new EmoticonsView(this, emoticonLayout, new EmoticonsView.Listener() {
		}, inputEditText);
    }
    
    /**
     * The panel is closed before the network check, so it hides even when sending is blocked.
     * Whitespace-only text sends nothing and is left in the field; sent text clears the field.
     */
    private void sendChatMessage() {
    	hideInput();
        inputView.setVisibility(View.GONE);
    	if (checkNetworkWithToast()) {
            CharSequence editable = inputEditText.getText();
            String content = editable.toString();
            content = content.trim();
            if (!TextUtils.isEmpty(content)) {
                RoomCore.getInstance().sendMessage(content);
            } else {
                return;
            }
            inputEditText.setText("");
        }
    }
    
    /**
     * The tip text comes from getChatTipText for the reason code, and an empty tip shows no toast.
     * Reason 0 also clears the input.
     */
    @NotifyObserver(value = IRoomClient.class)
    public void onChatSendMessageFeedbackTips(int reason) {
        if (!isActivityAlive()) {
            return;
        }

        String inRoomTip = getChatTipText(reason);
        if (!TextUtils.isEmpty(inRoomTip)) {
        	ToastUtils.show(inRoomTip);
        }
        
        if (reason == 0) {
            inputEditText.setText("");
        }
        Logger.info(this, "reason code = " + reason + " resultString = " + inRoomTip);
    }

    /**
     * The pending layout listener is dropped first so an old keyboard-closed check cannot hide the
     * panel that is opening. The keyboard request is posted so it runs after the caller has made
     * the panel visible.
     */
    public void showInput() {
        removeKeyboardLayoutListener();

        if (!inputShown) {
            inputShown = true;


    		inputEditText.requestFocus();
    		final InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		inputView.post(new Runnable() {
			@Override
			public void run() {
		    		inputManager.showSoftInput(inputEditText, 0);
			}
		});
        }
    }
    
   /**
    * Hides the keyboard using the focused view's window token, or the edit text's token when
    * nothing has focus. Exceptions from the input manager are logged rather than thrown.
    */
   public void hideInput() {
		if (inputShown) {
			inputShown = false;
    		final InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (inputManager.isActive()) {
				try {
					if (getCurrentFocus() != null) {
						inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					} else {
						inputManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				} catch(Exception e) {
					Logger.error(this, "hideImm Exception", e);
				}
			}
		}
    }
	
    /**
     * The root view height minus the panel's height is used as the keyboard height. Under 100
     * pixels counts as the keyboard having closed, so onKeyboardChanged tears the input down.
     * Example: a root of 1920 and a panel of 1900 gives 20.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            if (isActivityAlive() && inputView != null) {
                int screenHeight = inputView.getRootView().getHeight();
                int keyboardHeight = screenHeight - inputView.getHeight();

                if (keyboardHeight < 100) {
                    onKeyboardChanged();
                }
            }

        }
    };
    
    /**
     * Attaches the keyboard listener. It is posted 600 ms after the input opens so the keyboard
     * has time to appear before the height check starts.
     */
    private Runnable keyboardRunnable = new Runnable() {

        @Override
        public void run() {
            if (isActivityAlive()) {
                inputView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
            }
        }
    };
    
    /**
     * Closing the keyboard also closes the emoticon panel and removes this listener, so it fires
     * once per opening.
     */
    private void onKeyboardChanged() {
        hideEmoticonPanel();
        removeKeyboardLayoutListener();
        hideInput();

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 150);

    }
    
    
    /**
     * API levels below 16 need the older removeGlobalOnLayoutListener name. Cancelling
     * keyboardRunnable keeps a pending attach from re-adding the listener afterwards.
     */
    private void removeKeyboardLayoutListener() {
        if (inputView == null || !isActivityAlive()) {
            return;
        }

        if (Build.VERSION.SDK_INT < 16) {
            inputView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
        } else {
            inputView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
        uiHandler.removeCallbacks(keyboardRunnable);
    }
    
    /**
     * Shows the panel, builds the emoticon view on first use, then toggles it. Opening it goes
     * through onEmojiButtonClick, which first hides the keyboard.
     */
    private View.OnClickListener emojiClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v == emojiButton) {
            	inputView.setVisibility(View.VISIBLE);
            	if (emoticonsView == null) {
            		initEmoticonsView();
    			}
                    if (emoticonsShown) {
                        hideEmoticonPanel();
                    } else {
                        onEmojiButtonClick();
                    }
            }
        }
    };

    /**
     * A tap on the edit text while the keyboard flag is off reopens the input.
     */
    private View.OnTouchListener inputTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && !inputShown) {
                onInputAreaTapped();
                inputView.setVisibility(View.VISIBLE);
            }
            // Returning false leaves the touch to the EditText itself, so focus and cursor
            // placement still work.
            return false;
        }
    };

    /**
     * Needs a signed-in user. Any exception during the open is logged, and the caller still makes
     * the panel visible.
     */
    private void onInputAreaTapped() {
        if (!isLoggedIn2()) {
            return;
        }

        try {
            hideEmoticonPanel();
            inputShown = true;
            inputShown = false;

            // showInput acts only when inputShown is false, and the line above leaves it false.
            showInput();

            if (isActivityAlive()){
                // Starts watching for the keyboard to close only while the activity is alive.
                addLayoutListenerDelayed();
            }

        } catch (Exception ex) {
            Logger.error("TAG", "error:", ex);
        }
    }
    
    
    private void addLayoutListenerDelayed() {
        uiHandler.postDelayed(keyboardRunnable, 600);
    }
        
    /**
     * isDestroyed exists only from API 17, so older versions rely on isFinishing alone.
     */
    @Override
    @TargetApi(17)
	public boolean isActivityAlive() {
		return !isFinishing() && (Build.VERSION.SDK_INT < 17 || !isDestroyed());
	}
    
    /**
     * The keyboard is hidden first, and the panel is shown 300 ms later so the two do not fight
     * over the space at the bottom of the screen.
     */
    private void onEmojiButtonClick() {
        if (!isLoggedIn2()) {
            return;
        }

        if (!checkNetworkWithToast()) {
            return;
        }

        removeKeyboardLayoutListener();
        hideInput();
        
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	showEmoticonPanel();
            }
        }, 300);
    }
    
    /**
     * The button switches to the keyboard icon even when the panel does not exist yet. The flag is
     * set only when the panel actually becomes visible.
     */
    private void showEmoticonPanel() {
        emojiButton.setImageResource(R.drawable.selector_input);
        if (emoticonsView == null) {
            return;
        }
        if (emoticonsView.getVisibility() == View.VISIBLE) {
            return;
        }
        emoticonsView.setVisibility(View.VISIBLE);
        emoticonsShown = true;
    }

    /**
     * Mirrors showEmoticonPanel: the emoji icon is restored every time, and the flag is cleared
     * only when a visible panel is hidden.
     */
    private void hideEmoticonPanel() {
        emojiButton.setImageResource(R.drawable.selector_emoji);
        if (emoticonsView == null) {
            return;
        }
        if (emoticonsView.getVisibility() != View.VISIBLE) {
            return;
        }
        emoticonsView.setVisibility(View.GONE);
        emoticonsShown = false;
    }
    
    /**
     * Two entries: leaving the room, which leaves the channel and goes back, and reporting the
     * room, which opens reportMenuItems. That is why initData builds both menus before either is
     * used.
     */
    private void initRoomMenu() {
		roomMenuItems = new ArrayList<MenuItem>(2);
		roomMenuItems.add(new MenuItem("离开房间", new MenuItem.Callback() {
			@Override
			public void onClick() {
					leaveChannel2();					
			}
		}));

		roomMenuItems.add(new MenuItem("举报房间", new MenuItem.Callback() {
			@Override
			public void onClick() {
					// The report menu opens only for a signed-in user.
					if (isLoggedIn()) {
						getPicCodeDialog().showTitledMenu("选择举报类型", reportMenuItems, getString(R.string.str_cancel));
					}
			}
		}));
	}
    
    /**
     * Both report choices only show a success toast.
     */
    private void initReportMenu() {
        reportMenuItems = new ArrayList<MenuItem>(2);
        reportMenuItems.add(new MenuItem("政治，色情等非法内容", new MenuItem.Callback() {
            @Override
            public void onClick() {
            	ToastUtils.show("举报成功");
            }
        }));

        reportMenuItems.add(new MenuItem("低俗擦边", new MenuItem.Callback() {
            @Override
            public void onClick() {
            	ToastUtils.show("举报成功");
            }
        }));
	}

    
    /**
     * Any open dialog is replaced by a confirm dialog, and confirming closes the screen.
     */
    @NotifyObserver(value = IRoomClient.class)
	public void onChannelKickoff(SessEvent.ETSessKickoff data) {
    	getPicCodeDialog().dismissDialog();
		getPicCodeDialog().showConfirmDialog("你被接待踢出聊天室", false, false, new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				finish();
			}
		});
	}
 
    
    /**
     * Opens the order list component without IM and limited to orders waiting for payment.
     */
    public void openOrderList() {
    	Bundle args = new Bundle();
    	args.putBoolean("extra_is_need_im", false);
    	args.putBoolean("extra_only_show_wait_pay_order_state", true);
    	FragmentUtil.showComponentWithArgs(this, getSupportFragmentManager(), args, OrderListComponent.class, "order_list");
    }
    
    public void queryWaitingBossList(){
    	PwServiceApiCore.getInstance().queryWaitingBossListReq();
    	
    }
    	
    /**
     * Shown only while RoomCore is in the waiting state (1). The count shown is the number of
     * bosses in the returned list, appended to the waiting label.
     */
    @NotifyObserver(value = IRoomClient.class)
    public void onQueryWaitingBossList(int res,List<QueryWaitingBossResp.BossItem> list){
    	if(list!=null) {
            if(RoomCore.getInstance().orderState == 1){
                orderTv.setText("等候中");

                if (list != null && list.size() >= 0) {
                    orderTv.append(String.valueOf(list.size()));
                } else {
                    orderTv.append("0");
                }
            }
    		
    	}
    }
    
    /**
     * Same label as onQueryWaitingBossList, but the count comes straight from the notification.
     */
    @NotifyObserver(value = IChannelUIClient.class)
	public void onUpdateWaitNum(int reason, int waitNum){
        if(RoomCore.getInstance().orderState == 1){
            orderTv.setText("等候中");
            orderTv.append(String.valueOf(waitNum));
        }

    }


    @Override
	public void onDestroy() {
	super.onDestroy();
	// Ends the spinning animator and all speaking indicators so none keep running after the screen
	// is gone.
	stopRotation(orderRotateIv);

    for (int i = 0; i < seatViewList.size(); i++) {
        BabyView childView = seatViewList.get(i);
        if (childView.radarActive) {
            childView.stopRadar();
        }
    }
	NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onShowSmallLiving(false);
		}


	/**
	 * Double-brace initialisation builds an anonymous ArrayList subclass holding only the EMOTICON
	 * feature, used when the typed text is pre-rendered.
	 */
	private List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {{
		add(RichTextManager.Feature.EMOTICON);
	}};

	/**
	 * True while the order tip is showing; handleOrderClick clears it on the next tap.
	 */
	boolean orderWaitingFlag = false; 
	  /**
	   * Marks that a password prompt followed a failed join, so the next failure is reported as a
	   * wrong password.
	   */
	  boolean passwordRetryFlag = false;
    
    /**
     * While the input panel is visible, Back closes it and is consumed. Otherwise the key goes to
     * the normal handling.
     */
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
        	    && inputView.getVisibility() == View.VISIBLE) {
            hideInput();
            inputView.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Refuses with a toast while no channel is loaded, then toggles the mic based on MicManager's
     * current state.
     */
    private View.OnClickListener voiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

		if(RoomCore.getInstance().getCurrentChannelInfo() == null){
            Toast.makeText(getContext(), "当前手频信息有误", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!MicManager.getInstance().isMicOpen()) {
                openMicrophone();
            } else {
                closeMicrophone();
            }
        }
    };
}
