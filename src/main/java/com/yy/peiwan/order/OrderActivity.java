/*
 * Order screen where the logged-in user picks a service category and a count from the person in
 * the "extra_pei_info" extra, chooses a payment channel and an optional coupon, and submits.
 * onCreate runs initViews, which sets the default channel, then initData, which reads the intent,
 * picks the category, binds the views and requests the balance, and then initListeners. Submitting
 * is asynchronous: the pay click calls payAsServer or payAsBuyer, or it goes through PayCenter,
 * whose onPayResult then calls payAsServer. The placeOrder result reaches onPlaceOrderResult,
 * which in normal mode calls createOrder, and that outcome reaches payOrderResult. The callbacks
 * share the fields count, selectedCategory, categoryId, selectedCoupon, payType and balance, and
 * loadingLayout is shown before a request and hidden by the callback that ends the flow.
 */
package com.yy.peiwan.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.common.ui.widget.ActionBar;
import com.yy.common.ui.widget.image.CircleImageView;
import com.yy.common.util.PriceFormatter;
import com.yy.core.auth.AuthManager;
import com.yy.core.centerorder.CenterOrderManager;
import com.yy.core.centerorder.ICenterOrderClient;
import com.yy.core.centerorder.PayOrderEntity;
import com.yy.core.centerorder.PlaceOrderEntity;
import com.yy.core.coupon.ICouponNotify;
import com.yy.core.coupon.bean.CouponBean;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.ent.peiwan.function.PwServiceApiCore;
import com.yy.core.ent.peiwan.protocols.GetPeipeiInfoByUidResp.Category;
import com.yy.core.ent.peiwan.protocols.GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData;
import com.yy.core.ent.peiwan.protocols.QueryUserInfoResp.QueryUserInfoRespData;
import com.yy.core.im.ImManager;
import com.yy.core.pay.PayCenter;
import com.yy.core.pay.PayCenterBroadcast;
import com.yy.core.pay.PayCenterResult;
import com.yy.core.pay.PaySwitch;
import com.yy.core.speedorder.SpeedOrderManager;
import com.yy.core.statistics.StatisticsReporter;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.dialog.CategoryPopup;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.coupon.CouponItemView;
import com.yy.peiwan.coupon.CouponManager;
import com.yy.peiwan.util.NavigationUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 下订单的页面
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener {
	TextView moneyTv;
	TextView payTv;
	RelativeLayout numLayout;
	RelativeLayout typeLayout;
	CategoryPopup categoryPopup;

	TextView numTv;
	TextView priceTv;

	ActionBar actionBar;

    CircleImageView avatarView;
    TextView nameTv;
    TextView ageTv;
    RelativeLayout ageBgLayout;
    ImageView sexIv;

    TextView typeNameTv;

    //付款流程的loading
    private View loadingLayout;

    //使用微信、支付宝、帐户余额
    private CheckBox weixinCheckBox;
    private CheckBox zhifubaoCheckBox;
    private CheckBox leftMoneyCheckBox;
    private TextView leftMoneyTv;
    /**
     * The selected payment channel: 0 is WeChat, 1 is account balance and 3 is Alipay. Only the
     * select methods change it, and initViews always overwrites the initial 1.
     */
    private int payType = 1;

	GetPeipeiInfoByUidRespData peiInfo;

    Category[] categories;
    Category selectedCategory;
    long categoryId;
    /**
     * Account balance parsed in onQueryUserInfo. It stays 0 until the first successful reply, so
     * until then a positive balance payment always leads to the recharge prompt.
     */
    float balance;

	/**
	 * Amount due, recomputed on each pay click as calculatePrice minus the coupon amount.
	 */
	float price = 0f;
	/**
	 * Number of units ordered, kept between 1 and 99 by increaseCount and decreaseCount.
	 */
	int count = 1;

	private CouponItemView couponView;
	private CouponBean selectedCoupon;

	/**
	 * Set from the "is_jiedai" extra. When true, coupons and the category chooser are hidden,
	 * payAsBuyer is used, and the screen closes once the order is placed.
	 */
	private boolean isJiedai;
    private long bossUid;
    private long topId;
    private long subId;
    /**
     * Sent as clerkUid by payAsServer.
     */
    private long serverUid;

	/**
	 * Time of the last accepted pay click, used to ignore taps that come within 1500 ms of it.
	 */
	private long lastClickTime = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order);

		initViews();
		initData();
		initListeners();

		StatisticsReporter.getInstance().reportEvent(AuthManager.getInstance().getUserId(), "0401", "0001");
	}

	public void initViews() {
		moneyTv = (TextView) findViewById(R.id.money_tv);
		payTv = (TextView) findViewById(R.id.pay_tv);
		numLayout = (RelativeLayout) findViewById(R.id.num_rl);
		typeLayout = (RelativeLayout) findViewById(R.id.type_rl);

		numTv = (TextView) findViewById(R.id.num_tv);
		priceTv = (TextView) findViewById(R.id.price_tv);

		actionBar = (ActionBar) findViewById(R.id.action_bar);

        avatarView = (CircleImageView) findViewById(R.id.round_iv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        ageTv = (TextView) findViewById(R.id.age_tv);
        ageBgLayout = (RelativeLayout) findViewById(R.id.age_bg_rl);
        sexIv = (ImageView) findViewById(R.id.sex_iv);

        typeNameTv = (TextView) findViewById(R.id.type_name_tv);

		// The loading layer starts hidden and is shown only while an order request is in flight.
		loadingLayout = findViewById(R.id.loading_layout);
		loadingLayout.setVisibility(View.GONE);


        weixinCheckBox = (CheckBox) findViewById(R.id.weixin_select);
		zhifubaoCheckBox = (CheckBox) findViewById(R.id.zhifubao_select);
		leftMoneyCheckBox = (CheckBox) findViewById(R.id.left_money_select);
		leftMoneyTv = (TextView) findViewById(R.id.left_money_tv);

		couponView = (CouponItemView) findViewById(R.id.couponView);
		findViewById(R.id.weixin_rly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectWeixin();
			}
		});
		findViewById(R.id.zhifubao_rly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAlipay();
			}
		});
		findViewById(R.id.left_money_rly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectBalance();
			}
		});

		// With PaySwitch enabled, WeChat is the default. Otherwise its row and divider are hidden
		// and Alipay is the default, so payType never starts at 1.
		if (PaySwitch.getInstance().isEnabled()) {
			selectWeixin();
		} else {
			findViewById(R.id.weixin_rly).setVisibility(View.GONE);
			findViewById(R.id.line1).setVisibility(View.GONE);
			selectAlipay();
		}
	}

	public void initData() {
        Serializable data = getIntent().getSerializableExtra("extra_pei_info");
		categoryId = getIntent().getLongExtra("extra_category_id",0);
        isJiedai = getIntent().getBooleanExtra("is_jiedai",false);
        bossUid = getIntent().getLongExtra("boss_uid",0);
        topId = getIntent().getLongExtra("TOPID", 0);
        subId = getIntent().getLongExtra("SUBID", 0);
        serverUid = getIntent().getLongExtra("ServerUID",0);
		Logger.info("OrderActivity", "mCategoryId=" + categoryId + " isJiedai=" + isJiedai + "bossUid=" + bossUid +
				"topId=" + topId + "subId=" + subId + "serverUid=" + serverUid);
        // isJiedai mode needs a non-zero bossUid. finish() does not stop this method, so the
        // return is what skips the rest of the setup.
        if(isJiedai) {
			payTv.setText("");
			couponView.setVisibility(View.GONE);
			if(bossUid == 0)  {
                ToastUtils.show("");
                finish();
                return;
            }
            findViewById(R.id.choose_kind).setVisibility(View.GONE);
		} else {
			couponView.setVisibility(View.VISIBLE);
			payTv.setText("");
            findViewById(R.id.choose_kind).setVisibility(View.VISIBLE);
		}
        if (data == null) {
            ToastUtils.show("");
            finish();
        } else {
            peiInfo = (GetPeipeiInfoByUidRespData) data;
			categories = peiInfo.categorys;
            if (categories == null || categories.length == 0) {
                ToastUtils.show("");
				finish();
            } else {
				// A categoryId of 0 means none was passed, so the first category is used.
				if (categoryId == 0) {
					categoryId = categories[0].category_id;
				}

				// The loop has no break, so if category ids repeat, the last match wins.
				for (int i = 0; i < categories.length; i++) {
					if (categories[i].category_id == categoryId) {
						selectedCategory = categories[i];
					}
				}

				//找不到对应的category_id时，默认选第一个
				if (selectedCategory == null) {
					// Here categoryId keeps the value from the intent while selectedCategory is
					// categories[0]. The two then differ until the popup is used, which
					// payOrderResult checks.
					selectedCategory = categories[0];
				}

                // bindData reads selectedCategory, so it must run after the selection above.
                bindData(peiInfo);
                queryUserInfo();
            }
        }
	}

	public void initListeners() {
		payTv.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
		actionBar.setOnTitleClickListener(this);
        weixinCheckBox.setOnClickListener(this);
		zhifubaoCheckBox.setOnClickListener(this);
		leftMoneyCheckBox.setOnClickListener(this);
		findViewById(R.id.release_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				decreaseCount();
			}
		});
		findViewById(R.id.plus_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				increaseCount();
			}
		});
	}

	/** 加１ **/
	private void increaseCount() {
		count++;
		// Clamps at 99: at count 99 the increment gives 100, which is set back to 99.
		if (count >= 99) {
			count = 99;
		}
		numTv.setText("" + count);

		// In normal mode moneyTv is not set here. The total goes to couponView as a truncated long
		// (25.5 becomes 25), and onCouponChange writes moneyTv.
		if(!isJiedai) {
			couponView.refreshCoupons((int) categoryId, (long) calculatePrice());
		} else {
			moneyTv.setText("" + PriceFormatter.format(calculatePrice()));
		}
	}

	/** 减１ **/
	private void decreaseCount() {
		// The count never drops below 1, and at 1 nothing is refreshed.
		if (count > 1) {
			count--;
			numTv.setText("" + count);

			if(!isJiedai) {
				couponView.refreshCoupons((int) categoryId, (long) calculatePrice());
			} else {
				moneyTv.setText("" + PriceFormatter.format(calculatePrice()));
			}
		}
	}

	/** 拉取用户信息 **/
	public void queryUserInfo() {
		// The reply arrives later in onQueryUserInfo, on the UI thread.
		PwServiceApiCore.getInstance().queryUserInfoReq(new long[0]);
	}

	/** onQueryUserInfo 查询用户信息取得结果 **/
	@NotificationBinding.NotifyObserver(client = IRoomClient.class, threadMode = ThreadMode.UI)
	public void onQueryUserInfo(QueryUserInfoRespData data) {
		// An empty or missing reply leaves balance and its label unchanged.
		if (data == null || data.users == null || data.users.length == 0) {
			//暂不处理
		} else {
			try {
				// Only the first user entry is used. If parsing fails, the previous balance is
				// kept while the label still shows the raw string.
				balance = Float.parseFloat(data.users[0].official_balance);
			} catch (NumberFormatException e) {
				Logger.error(this, "onQueryUserInfo NumberFormatException error : " + e);
			}

			if (leftMoneyTv != null) {
				leftMoneyTv.setText("" + data.users[0].official_balance + ")");
			}
		}
	}

	/** 充值通知 **/
	@NotificationBinding.NotifyObserver(client = PayCenterBroadcast.class)
	public void onPayResult(int result, String resultMessage, PayCenterResult payResult) {
		// Only 9000 continues to order placement, and only -1 shows the message. Every other code
		// is ignored, leaving the screen unchanged.
		if (result == 9000) {
			loadingLayout.setVisibility(View.VISIBLE);
			payAsServer();
		} else if (result == -1) {
			ToastUtils.show(resultMessage);
		}
	}

	/** 买家支付结果 **/
	@NotificationBinding.NotifyObserver(client = ICenterOrderClient.class)
	public void payOrderResult(PayOrderEntity result) {
		Logger.info("OrderActivity", "PayOrderEntity=" + result);
		// The loading layer is hidden first, whatever the outcome.
		hideLoading6();
		if (result != null) {
			if (result.result == 0) {
				// Refreshes the balance after a successful payment.
				queryUserInfo();
				ToastUtils.show("");
				Logger.info("OrderActivity", "mSelectCategory=" + selectedCategory.category_id + "mCategoryId=" + categoryId);
				// The IM order time is updated only when categoryId matches selectedCategory. For
				// example, intent id 7 that matched no category leaves categoryId 7 against a
				// selected id from categories[0], so nothing is updated.
				if(categoryId == selectedCategory.category_id) {
					ImManager.getInstance().updateOrderTime(peiInfo.uid, result.operaTime);
				}
				boolean needIM = true;
				// Opening the IM chat is the default and is skipped only when "extra_is_need_im"
				// is explicitly false.
				if (getIntent() != null && getIntent().hasExtra("extra_is_need_im")) {
					needIM = getIntent().getBooleanExtra("extra_is_need_im", true);
				}
				if (needIM) {
					NavigationUtils.toImChat(this, peiInfo.uid);
				}
				finish();
			} else {
//				看到该错误码，表示下单失败
				ToastUtils.show("");
			}
		} else {
			ToastUtils.show("");
		}
	}

	/** 服务下单结果 **/
	@NotificationBinding.NotifyObserver(client = ICenterOrderClient.class)
	public void onPlaceOrderResult(PlaceOrderEntity entity) {
		Logger.info("OrderActivity","onPlaceOrderResult="+entity);
		if (entity != null) {
			// Result 0 with a non-empty orderId either ends isJiedai mode here or starts the pay
			// step through createOrder, passing the selected coupon's id or 0 for none. Result 0
			// with an empty orderId takes neither branch.
			if (entity.result == 0) {
				if(!TextUtils.isEmpty(entity.orderId)) {
					if(isJiedai) {
						hideLoading6();
						ToastUtils.show("");
                        finish();
					} else if(selectedCoupon != null) {
						createOrder(entity.orderId,topId,subId,selectedCoupon.couponId);
					} else {
						createOrder(entity.orderId,topId,subId,0);
					}
				}
			} else if(entity.result == 202)  {
				hideLoading6();
				ToastUtils.show("");
			} else if(entity.result == 200)  {
				hideLoading6();
				ToastUtils.show("");
			} else  {
				hideLoading6();
				ToastUtils.show("");
			}
		} else {
			hideLoading6();
			ToastUtils.show("");
		}
	}

	/**
	 * Error callback for placeOrder, which ends the flow the same way a failed result does.
	 */
	@NotificationBinding.NotifyObserver(client = ICenterOrderClient.class)
	public void onPlaceOrderResultError() {
		hideLoading6();
		ToastUtils.show("");
	}

	/**
	 * Error callback for payOrder, which likewise hides the loading layer.
	 */
	@NotificationBinding.NotifyObserver(client = ICenterOrderClient.class)
	public void payOrderResultError() {
		hideLoading6();
		ToastUtils.show("");
	}

	@NotificationBinding.NotifyObserver(client = ICouponNotify.class, threadMode = ThreadMode.UI)
	public void onCouponChange(CouponBean bean) {
		selectedCoupon = bean;
		if (selectedCoupon != null) {
			// The local price shadows the field. The net total is floored at 0: a total of 30 with
			// a coupon of 50 shows 0.
			double price = calculatePrice() - selectedCoupon.amount;
			if (price > 0) {
			} else {
				price = 0;
			}
			moneyTv.setText("" + PriceFormatter.format(price));
		} else {
			moneyTv.setText("" + PriceFormatter.format(calculatePrice()));
		}
	}

	private void hideLoading6() {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
	}

	/** 乙方支付 **/
	public void payAsBuyer() {
		// Used only in isJiedai mode. Compared with payAsServer the roles swap: the current user
		// is clerkUid and bossUid is userUid.
		PayCenter.OrderInfo orderInfo = new PayCenter.OrderInfo();
		orderInfo.clerkUid = AuthManager.getInstance().getUserId();
		orderInfo.buyAmount = count;
		orderInfo.servicerUid = peiInfo.uid;
		orderInfo.categoryId = categoryId;
		orderInfo.userAgent = "android";
        orderInfo.userUid = bossUid;
        orderInfo.payChannelSId = topId;
        orderInfo.payChannelSsId  = subId;
		Logger.info("OrderActivity","OrderInfo="+orderInfo);
		CenterOrderManager.getInstance().placeOrder(orderInfo);
	}

	/** 服务下登录状态的支付 **/
	public void payAsServer() {
		// Here the current user is userUid and serverUid from the intent is clerkUid. Both the
		// direct pay path and onPayResult after a third-party payment end here.
		long uid = AuthManager.getInstance().getUserId();
		PayCenter.OrderInfo orderInfo = new PayCenter.OrderInfo();
		orderInfo.clerkUid =serverUid;
		orderInfo.buyAmount = count;
		orderInfo.servicerUid = peiInfo.uid;
		orderInfo.categoryId = categoryId;
		orderInfo.userAgent = "android";
		orderInfo.userUid = uid;
		orderInfo.payChannelSId = topId;
		orderInfo.payChannelSsId  = subId;
		Logger.info("OrderActivity","OrderInfo="+orderInfo);
		CenterOrderManager.getInstance().placeOrder(orderInfo);
	}

	/** 服务下单 **/
	public void createOrder(String orderId,long topId,long subId,long couponId) {
		// The second step after a successful placeOrder, always on behalf of the current user. Its
		// result arrives in payOrderResult.
		CenterOrderManager.getInstance().payOrder(AuthManager.getInstance().getUserId(),
				topId,subId,orderId,1,couponId);
	}

	public void bindData(GetPeipeiInfoByUidRespData data) {
		ImageLoader.getInstance().loadImage(
				data.icon,
				avatarView,
				ImageConfig.defaultConfig(),
				R.drawable.default_portrait);
		nameTv.setText(data.nickname);
		ageTv.setText("" + data.age);
		// Gender 1 gets the male style, and every other value gets the female style.
		if (data.gender == 1) {
			ageBgLayout.setBackgroundResource(R.drawable.bg_male_age);
			sexIv.setImageResource(R.drawable.p_boy_whight);
		} else {
			ageBgLayout.setBackgroundResource(R.drawable.bg_female_age);
			sexIv.setImageResource(R.drawable.p_girl_whight);
		}

		// The category list comes from the peiInfo field, not from the data parameter.
		Category[] categorys = peiInfo.categorys;
		typeNameTv.setText(selectedCategory.category_name);
		try {
			// If the price string does not parse, the error is logged and the price label keeps
			// its previous text.
			priceTv.setText("" + PriceFormatter.format(Float.valueOf(selectedCategory.price).floatValue()) + "/" + selectedCategory.unit);
		} catch (NumberFormatException e) {
			Logger.error(this, "setData NumberFormatException error : " + e);
		}
		numTv.setText("" + count);
		if(!isJiedai) {
			couponView.refreshCoupons((int) categoryId, (long) calculatePrice());
		} else {
			moneyTv.setText("" + PriceFormatter.format(calculatePrice()));
		}

		// The popup is built only once, from the full category list.
		if (categoryPopup == null) {
			categoryPopup = createCategoryPopup(Arrays.asList(categorys));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == numLayout) {
			//not handle 
		} else if (v == typeLayout) {
			if (categoryPopup != null) {
				categoryPopup.show();
			}
		} else if (v == actionBar.getLeftView()) {
			finish();
		} else if (v == payTv) {
			// A logged-out user is sent to login before the debounce, so that tap does not count
			// as a click.
			if(!isLoggedIn()) {
				NavigationUtils.toLogin(getContext(), false,false);
				return;
			}
			long now = Calendar.getInstance().getTimeInMillis();
			// Ignored taps do not update lastClickTime. Taps at 1000 and 2000 ms are 1000 ms
			// apart, so the second is dropped, while one at 2600 ms is accepted.
			if(now - lastClickTime > 1500L) {
				lastClickTime = now;
			} else {
				Logger.info(this,"btn click fast ");
				return;
			}
			// isJiedai mode skips the channel choice and the coupon and places the order directly.
			if(isJiedai) {
				loadingLayout.setVisibility(View.VISIBLE);
				payAsBuyer();
			} else {
				if (zhifubaoCheckBox.isChecked() || leftMoneyCheckBox.isChecked() || weixinCheckBox.isChecked()) {
					// The first payment only shows the tip and returns; confirming it sets the
					// shown flag. The user must tap pay again, more than 1.5 s after this tap.
					if(!SpeedOrderManager.getInstance().isPayTipShown()) {
						getPicCodeDialog().showOkDialog("请与小伙伴沟通后再支付订单",false,false, new ConfirmDialog.ConfirmCallback() {
							@Override
							public void onConfirm() {
								SpeedOrderManager.getInstance().setPayTipShown(true);
							}
						});
						return;
					}
					// For example, a price of 20 with count 3 gives 60; a coupon of 10 leaves 50
					// to pay.
					price = calculatePrice();
					if (selectedCoupon != null) {
						price -= (float) selectedCoupon.amount;
					}
					Logger.info("OrderActivity", "price" + price);
					// When the coupon covers the whole total (price 0 or less), no payment is
					// taken and the order is placed at once.
					if (price > 0) {
						if (payType == 1) {
							if (price > balance) {
								// If the balance is short, only the recharge prompt is shown and
								// no order is placed.
								getPicCodeDialog().showOkCancelDialog(getString(R.string.str_money_not_enough),"", "",true,new ConfirmDialog.ChoiceCallback() {
								@Override
								public void onCancel() {
									//not handle
								}

								@Override
								public void onConfirm()  {
									NavigationUtils.toRecharge(OrderActivity.this);
								}
							});
							} else {
								loadingLayout.setVisibility(View.VISIBLE);
								payAsServer();
							}
						} else if (payType == 3) {
							// Alipay and WeChat collect the amount first. The order is placed only
							// when onPayResult later reports 9000.
							PayCenter.getInstance()
									.payByAmount(PayCenter.PayType.ZFB_TYP, PayCenter.PayMethod.PM_WAP_AND_APP, price);
						} else if (payType == 0) {
							PayCenter.getInstance().payByAmount(PayCenter.PayType.WebChat_Type, PayCenter.PayMethod.PM_WAP_AND_APP, price);
						}
					} else {
						loadingLayout.setVisibility(View.VISIBLE);
						payAsServer();
					}
				} else {
					ToastUtils.showTip("请选择支付方式");
					return;
				}
			}
			// Reported on every pay path that did not return early, including the
			// insufficient-balance prompt.
			StatisticsReporter.getInstance().reportEvent(AuthManager.getInstance().getUserId(), "0401", "0002");
		} else if (v == zhifubaoCheckBox) {
			selectAlipay();
		} else if (v == leftMoneyCheckBox) {
			selectBalance();
		} else if (v == weixinCheckBox) {
			selectWeixin();
		}
	}

	/** 创建类别弹出框 **/
	public CategoryPopup createCategoryPopup(List<Category> categorys) {
		// Picking a category sets both selectedCategory and categoryId, so they match afterwards.
		// The count is kept and the total is refreshed.
		CategoryPopup c = new CategoryPopup(this, categorys, new CategoryPopup.CategorySelectListener() {

			@Override
			public void onCategorySelected(Category c) {
				selectedCategory = c;
				typeNameTv.setText(selectedCategory.category_name);
				categoryId = selectedCategory.category_id;
				if(!isJiedai) {
					couponView.refreshCoupons((int) categoryId, (long) calculatePrice());
				} else {
					moneyTv.setText("" + PriceFormatter.format(calculatePrice()));
				}

				numTv.setText(""+ count);
				try {
					priceTv.setText("" + PriceFormatter.format(Float.valueOf(selectedCategory.price).floatValue()) + "/" + selectedCategory.unit);
				} catch (NumberFormatException e) {
					Logger.error(this, "setData NumberFormatException error : " + e);
				}

			}
		});
		return c;
	}

	private void selectAlipay() {
		// Each select method leaves exactly one checkbox checked. This also overrides the box's
		// own toggle, so tapping a checked box keeps it checked.
		payType = 3;
		weixinCheckBox.setChecked(false);
		zhifubaoCheckBox.setChecked(true);
		leftMoneyCheckBox.setChecked(false);
	}

	private void selectBalance() {
		payType = 1;
		weixinCheckBox.setChecked(false);
		zhifubaoCheckBox.setChecked(false);
		leftMoneyCheckBox.setChecked(true);
	}

	private void selectWeixin() {
		payType = 0;
		zhifubaoCheckBox.setChecked(false);
		leftMoneyCheckBox.setChecked(false);
		weixinCheckBox.setChecked(true);
	}

	/** 计算价格 **/
	private float calculatePrice() {
		int filePrice = 0;
		try {
			// Scales by 1000 and truncates to int, keeping three decimals: "12.5" with count 3
			// gives 37500, or 37.5. Java clamps values beyond int range to Integer.MAX_VALUE, and
			// a price that does not parse yields 0.
			filePrice = (int) (count * (Float.parseFloat(selectedCategory.price) * 1000));
		} catch (NumberFormatException e) {
			Logger.error(this, "getPrice NumberFormatException error : " + e);
		}
		return ((float) filePrice) / 1000;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The coupon list is queried again each time the screen resumes.
		CouponManager.getInstance().queryCoupons();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
