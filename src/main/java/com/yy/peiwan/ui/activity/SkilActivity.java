/*
 * Profile screen for one user's skill listing, chosen by the "extra_uid" and "extra_category_id"
 * extras. reqData sends up to two asynchronous requests: an online-status query when logged in,
 * and a profile query tagged with requestId. The two @CoreEvent handlers fill the views as the
 * answers arrive. setData chooses which category to show and stores the profile in peipeiInfo,
 * which the order and chat actions read. Ordering needs a login and a loaded profile and opens
 * OrderActivity, chatting needs only a login, and tapping the photo opens the full category
 * picture.
 */
package com.yy.peiwan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.widget.ActionBar;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.RequestIdGenerator;
import com.yy.peiwan.ui.utils.ToastUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.ent.peiwan.protocols.GetPeipeiInfoByUidResp;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SkilActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_skill);
        // Reports a statistics event each time the screen is created.
        CoreManager.getCore(IHiidoStatisticCore.class).sendPeiWanEvent("20014649");
        initView();
        initData();
        initListener();
    }

    public void initView() {
        actionBar = findViewByIdCompat(R.id.action_bar);
        avatarView = findViewByIdCompat(R.id.round_iv);
        nameView = findViewByIdCompat(R.id.name_tv);
        ageView = findViewByIdCompat(R.id.age_tv);
        sexView = findViewByIdCompat(R.id.sex_iv);
        photoView = findViewByIdCompat(R.id.photo_recly_iv);
        typeNameView = findViewByIdCompat(R.id.type_name_tv);
        onlineView = findViewByIdCompat(R.id.on_line_tv);
        orderNumView = findViewByIdCompat(R.id.order_num_tv);
        priceView = findViewByIdCompat(R.id.price_tv);
        introduceView = findViewByIdCompat(R.id.introduce_tv);
        startOrderView = findViewByIdCompat(R.id.start_order_tv);
        talkLayout = findViewByIdCompat(R.id.talk_ll);
        ageBgLayout = findViewByIdCompat(R.id.age_bg_rl);

        unitView = findViewByIdCompat(R.id.unit_tv);
    }

    public void initData() {
        // Both extras default to 0; a missing uid is treated as bad data below, while a categoryId
        // of 0 only makes setData fall back to another category.
        uid = getIntent().getLongExtra("extra_uid", 0l);
        categoryId = getIntent().getLongExtra("extra_category_id", 0l);

        if (uid == 0) {
            ToastUtils.show("数据异常");
            finish();
        }
        reqData();
    }

    public void initListener() {
        startOrderView.setOnClickListener(this);
        actionBar.setOnTitleClickListener(this);
        talkLayout.setOnClickListener(this);
        photoView.setOnClickListener(this);
    }

    public void setData(GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData data) {
        // Null data or a null or empty category array leaves the screen and peipeiInfo unchanged.
        if (data == null || data.categorys == null || data.categorys.length == 0) return;

        this.peipeiInfo = data;

        // Category choice falls through three rules: the entry whose id equals categoryId, else
        // the first with both a picture and an introduction, else the first entry. Example:
        // categoryId 7 with ids [3, 7] picks the second; with no id match and no complete entry,
        // categories[0] is used.
        GetPeipeiInfoByUidResp.Category[] categories = data.categorys;
        for (GetPeipeiInfoByUidResp.Category item : categories) {
            if (item.category_id == categoryId) {
                category = item;
                break;
            }
        }

        if (category == null) {
            for (GetPeipeiInfoByUidResp.Category item : categories) {
                if (!TextUtils.isEmpty(item.category_pic) && !TextUtils.isEmpty(item.introduction)) {
                    category = item;
                    break;
                }
            }
        }

        if (category == null) {
            category = categories[0];
        }

        ImageLoader.getInstance().loadImage(data.icon, avatarView, ImageOptions.portraitOptions(), R.drawable.default_portrait);
        nameView.setText(data.nickname);
        ageView.setText(data.age + "");
        // gender 1 gets the boy styling; every other value, including 0, gets the girl styling.
        if (data.gender == 1) {
            ageBgLayout.setBackgroundResource(R.drawable.shape_boy_bg);
            sexView.setImageResource(R.drawable.p_boy);
        } else {
            ageBgLayout.setBackgroundResource(R.drawable.shape_girl_bg);
            sexView.setImageResource(R.drawable.p_girl);
        }

        // The category photo is sized to a square as wide as the screen, e.g. 1080 by 1080 pixels
        // on a display 1080 pixels wide.
        int p = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams lp = photoView.getLayoutParams();
        lp.height = p;
        lp.width = p;
        photoView.setLayoutParams(lp);

        ImageLoader.getInstance().loadImage(category.category_pic, photoView, ImageOptions.squareImageOptions(), R.drawable.shape_skill_photo_bg);
        // Example: price 30 and unit "h" display as "￥30" and " / h".
        priceView.setText("￥" + category.price);
        unitView.setText(" / " + category.unit);
        orderNumView.setText("接单" + category.orderCount + "次");
        typeNameView.setText(category.category_name);
        // The introduction comes from the profile, not from the chosen category's own
        // introduction.
        introduceView.setText(data.introduction);
    }

    public void reqData() {
        CoreManager.getCore(IAuthCore.class).isLogined();
        // Online status is requested only when logged in; otherwise a grey dash stands in for it.
        if (isLogined()) {
            List<Long> uids = new ArrayList<>();
            uids.add(uid);
            CoreManager.getCore(IImFriendCore.class).getBuddyOnlineStatus(uids);
        } else {
            onlineView.setText("-");
            onlineView.setTextColor(getResources().getColor(R.color.color_999999));
        }
        // The new id lets onGetPeipeiInfoByUid ignore profile replies meant for other requests.
        requestId = RequestIdGenerator.nextId();
        CoreManager.getCore(IPwServiceClient.class).getPeipeiInfoByUidReq(requestId, uid);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onGetPeipeiInfoByUid(long reqId,
                                     GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData infoData) {
        // A matching reply with null data closes the screen; non-null data without categories is
        // ignored by setData, so the views stay unfilled.
        if (reqId == requestId) {
            if (infoData != null) {
                setData(infoData);
            } else {
                ToastUtils.show("数据有误");
                finish();
            }
        }
    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onRequestFriendOnlineStatus(Map<Long, ImFriendInfo.ImOnlineStatus> uidStatusMap, Object extraData) {
        // Only this screen's uid is read from the map; the text starts grey and turns to the
        // clickable color only for ImOnline, while a missing entry or any other status shows
        // offline.
        ImFriendInfo.ImOnlineStatus status = uidStatusMap.get(uid);
        onlineView.setTextColor(getResources().getColor(R.color.color_999999));
        if (status != null) {
            if (status == ImFriendInfo.ImOnlineStatus.ImOnline) {
                onlineView.setText("在线");
                onlineView.setTextColor(getResources().getColor(R.color.clickable_color_bg));
            } else {
                onlineView.setText("离线");
            }
        } else {
            onlineView.setText("离线");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == startOrderView) {
            if (isLogined()) {
                // Before the profile has arrived there is nothing to order yet.
                if (peipeiInfo == null) return;
                // Compares the logged-in id with the profile's uid so users cannot place an order
                // with themselves.
                if (CoreManager.getCore(IAuthCore.class).getUserId() == peipeiInfo.uid) {
                    ToastUtils.show("不能给自己下单");
                } else {
                    Intent intent = new Intent(SkilActivity.this, OrderActivity.class);
                    // OrderActivity gets the whole profile and the requested categoryId, not the
                    // category chosen in setData.
                    intent.putExtra("extra_pei_info", peipeiInfo);
                    intent.putExtra("extra_category_id", categoryId);
                    ActivityNavigator.startActivity(this, intent);

                    CoreManager.getCore(IHiidoStatisticCore.class).sendPeiWanEvent("20014651");
                }
            } else {
                // Logged out: the order button shows a login dialog here, while the chat row opens
                // the login screen instead.
                showLoginDialog();
            }

        } else if (v == actionBar.getLeftView()) {
            finish();
        } else if (v == talkLayout) {
            CoreManager.getCore(IAuthCore.class).isLogined();
            if (isLogined()) {
                // This check uses the uid extra, so it works before the profile loads; nickname
                // and icon stay null until then.
                if (CoreManager.getCore(IAuthCore.class).getUserId() == uid) {
                    ToastUtils.show("不能给自己发消息");
                } else {
                    String nickname = null;
                    String icon = null;
                    if (peipeiInfo != null) {
                        nickname = peipeiInfo.nickname;
                        icon = peipeiInfo.icon;
                    }
                    ActivityNavigator.toChat(this, uid, nickname, icon);
                }
            } else {
                ActivityNavigator.toLogin(this, false);
            }
        } else if (v == photoView) {
            // category stays null until setData runs with a non-empty category list, so earlier
            // taps do nothing.
            if (category != null && !TextUtils.isEmpty(category.category_pic)) {
                ActivityNavigator.toPhotoDisplay(this, category.category_pic);
            }
        }
    }

    CircleImageView avatarView;
    TextView nameView;
    TextView ageView;
    ImageView sexView;
    RecycleImageView photoView;
    TextView typeNameView;
    TextView onlineView;
    TextView orderNumView;
    TextView priceView;
    TextView introduceView;
    TextView startOrderView;
    LinearLayout talkLayout;
    RelativeLayout ageBgLayout;
    TextView unitView;

    ActionBar actionBar;
    long uid;
    long requestId;
    long categoryId;
    /**
     * Category shown on screen, chosen in setData.
     */
    GetPeipeiInfoByUidResp.Category category;
    /**
     * Last profile accepted by setData; null until one with at least one category arrives.
     */
    GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData peipeiInfo;
}
