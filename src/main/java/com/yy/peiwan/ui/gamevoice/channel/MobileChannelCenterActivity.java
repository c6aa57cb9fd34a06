/*
 * Shows a mobile channel's details (name, combined id, owner nickname, admin and member counts,
 * logo and bound games list) and lets a channel Chair edit them. Data moves by request and event.
 * queryChannelInfo asks IProtocol for the current channel's info, notifyMobileChannelInfo fills
 * the views and then asks IUserCore for the owner's profile, and onRequestBasicUserInfo fills in
 * the nickname. canManage is written only through setMoreIconVisible and gates the settings
 * screen, bound-game deletion and the adapter's edit mode. A deletion keeps its row in
 * pendingDeleteIndex until a delete callback arrives, and finish always hands the current name and
 * logo back to the caller.
 */
package com.yy.peiwan.ui.gamevoice.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.gamevoice.BaseInnerChannelActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.IGameVoiceCore;
import com.garvato.core.gamevoice.api.MobileChannelRole;
import com.garvato.core.gamevoice.channel.MobileChannelBindGamesInfo;
import com.garvato.core.gamevoice.channel.MobileChannelDetailDataInfo;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.strategy.IProtocol;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MobileChannelCenterActivity extends BaseInnerChannelActivity {

    private SimpleRightTextTitleBar titleBar;

    private RelativeLayout nameContainer;
    private TextView channelNameView;
    private TextView channelIdView;
    private TextView leaderNameView;
    private TextView managerNameView;
    private TextView memberNameView;

    private ImageView leaderArrow;
    private ImageView memberArrow;

    private ListView bindGamesList;
    private MobileChannelBindGamesAdapter bindGamesAdapter;

    private boolean canManage;  //是否有权限管理
    private ImageView nameArrow;

    private View managerRow;
    private View memberRow;

    private RecycleImageView channelIcon;

    /**
     * Latest detail received in notifyMobileChannelInfo, kept so onRequestBasicUserInfo can
     * compare against its ownerUid. It stays null until the first reply arrives.
     */
    private MobileChannelDetailDataInfo channelDetail;
    private String channelNameText = "";
    private String channelIdText = "";

    private ArrayList<String> list = null;

    /**
     * Set just before the owner profile request so onRequestBasicUserInfo can log the elapsed
     * milliseconds.
     */
    private long startTime;

    /**
     * Overwritten by formatChannelId with the detail's channelId and passed to the settings
     * screen. It stays empty until the first detail arrives.
     */
    String channelId = "";

    /**
     * Adapter position of a deletion awaiting the server reply, or -1 when none is pending.
     */
    private int pendingDeleteIndex = -1;

    /**
     * Logo URL from the last detail or from the settings screen's result. finish returns it to the
     * caller.
     */
    private String channelLogo = "";

    /**
     * Read when the manager row is clicked. It is true only when the last detail reported at least
     * one admin.
     */
    private boolean hasAdmins = false;

    private boolean hasMembers = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamevoice_mobilechannel_center);

        nameContainer = (RelativeLayout) findViewById(R.id.rl_fill_name);
        channelNameView = (TextView) findViewById(R.id.tv_mobile_channel_name);
        channelIdView = (TextView) findViewById(R.id.tv_mobile_channel_id);
        leaderNameView = (TextView) findViewById(R.id.tv_mobile_channel_huizhang_name);
        managerNameView = (TextView) findViewById(R.id.tv_mobile_channel_manager_name);
        memberNameView = (TextView) findViewById(R.id.tv_mobile_channel_member_name);


        leaderArrow = (ImageView) findViewById(R.id.mobile_channel_name_more_icon3);
        memberArrow = (ImageView) findViewById(R.id.mobile_channel_name_more_icon_member);

        managerRow = findViewById(R.id.rl_manager);
        memberRow = findViewById(R.id.rl_member);

        nameArrow = (ImageView) findViewById(R.id.mobile_channel_name_more_icon);
        channelIcon = (RecycleImageView) findViewById(R.id.iv_icon_mobile_channel);

        bindGamesList = (ListView) findViewById(R.id.listview);
        bindGamesAdapter = new MobileChannelBindGamesAdapter(this);
        bindGamesList.setAdapter(bindGamesAdapter);

        /**
         * 绑定游戏单击事件
         */
        bindGamesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (!canManage) {
                    return;
                }
            }
        });

        bindGamesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // The last entry of getItems() never offers deletion. With four items,
                // long-pressing positions 0 to 2 asks for confirmation while position 3 does
                // nothing. The long press is consumed either way, because the method returns true.
                if (canManage && position != bindGamesAdapter.getItems().size() - 1) {
                    getDialogManager().showConfirmDialog("你确定要删除吗?", true, new DialogManager.ConfirmCallback() {

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onOk() {
                            // Stored before the request so updateDelBindGame can remove this same
                            // row once the server confirms.
                            pendingDeleteIndex = position;
                            MobileChannelBindGamesInfo item = bindGamesAdapter.getItem(position);
                            ChannelInfo channelInfo = CoreManager.getGameVoiceCore().getCurrentChannelInfo();
                            String bindGameId = item.bindGameId;

                            // The top sid is sent as a string, and the game id is wrapped in a
                            // one-element JSON array, e.g. id 42 gives [{"bindGameId":"42"}].
                            CoreManager.getCore(IProtocol.class).
                                    delBindGame("" + channelInfo.topSid,
                                            "[{\"bindGameId\":\"" + bindGameId + "\"}]");
                        }
                    });
                }
                return true;
            }
        });

        initTitleBar();
        initNameClick();

        // Manage rights start off and are granted below only after the role check.
        setMoreIconVisible(false);

        // Nothing is loaded here unless checkNetToast returns true. onResume still queries
        // afterwards.
        if (checkNetToast()) {
            showLoading();
            IGameVoiceCore core = CoreManager.getCore(IGameVoiceCore.class);
            // Only the Chair role gets manage rights. Any other role, a null role or no cached
            // login user leaves them off, and the query runs in every case.
            if (CoreManager.getUserCore().getCacheLoginUserInfo() != null) {
                MobileChannelRole myRole = CoreManager.getGameVoiceCore().getCurrentLoginUserRole();
                if (myRole != null) {
                    if (myRole == MobileChannelRole.Chair) {
                        setMoreIconVisible(true);
                    } else {
                        setMoreIconVisible(false);
                    }
                } else {
                    setMoreIconVisible(false);
                }

                queryChannelInfo();
            } else {
                setMoreIconVisible(false);
                queryChannelInfo();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.error("MobileChannelCenterActivity", "-----------------> onNewIntent");

        // Re-requests the current mobile channel's info when a new intent is delivered, and the
        // reply arrives in notifyMobileChannelInfo. Nothing is requested when no current mobile
        // channel is known.
        final MobileChannelInfo info = CoreManager.getCore(IGameVoiceCore.class).getCurrentMobileChannelInfo();
        if (info != null) {
            CoreManager.getCore(IProtocol.class).queryMobileChannelInfo(info.topSid);
        }
    }

    private void initNameClick() {
        nameContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Non-managers get no response. Request code 101 is the one onActivityResult waits
                // for, and the name is read from the view so a rename already shown is carried on.
                if (canManage) {
                    Intent intent = new Intent(MobileChannelCenterActivity.this, MobileChannelCenterChannelSettingActivity.class);
                    intent.putExtra("channelName", channelNameView.getText().toString());
                    intent.putExtra("channelId", channelId);
                    intent.putExtra("channelLogo", channelLogo);
                    ActivityNavigator.navigateForResult(getContext(), intent, 101);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.error("MobileChannelCenterActivity", "======================requestCode=" + requestCode);
        Logger2.error("MobileChannelCenterActivity", "======================resultCode=" + resultCode);
        if (101 == requestCode) {
            Logger2.error("MobileChannelCenterActivity", "======================REQUEST_CODE_CHANNEL_NAME");
            if (data != null) {
                Logger2.error("MobileChannelCenterActivity", "======================data=" + data.getStringExtra("channelName"));
            } else {
                Logger2.error("MobileChannelCenterActivity", "======================data=null");
            }

            // 111 is the result code the settings screen sets when the name or logo changed. An
            // empty name or logo extra leaves the current value in place.
            if (resultCode == 111 && data != null) {
                String newChannelName = data.getStringExtra("channelName");
                if (!StringUtils.isEmpty(newChannelName)) {
                    channelNameView.setText(newChannelName);
                }

                String updateChannelLogo = data.getStringExtra("updateChannelLogo");
                if (!StringUtils.isEmpty(updateChannelLogo)) {
                    // Kept in the field so finish returns the new logo to this screen's caller.
                    channelLogo = updateChannelLogo;
                    ImageLoader.getInstance().loadImage(updateChannelLogo, channelIcon, ImageOptions.defaultOptions(), R.drawable.icon_mobile_channel_logo_loading);
                }
            }
        }
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("channelName", channelNameView.getText().toString());
        data.putExtra("channelLogo", channelLogo);
        // Result 100101 is set on every finish, including the back button, carrying the name as
        // currently displayed and the latest logo.
        setResult(100101, data);
        super.finish();
    }

    private void initTitleBar() {
        titleBar = (SimpleRightTextTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("手频信息");
        titleBar.setLeftButton(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                MobileChannelCenterActivity.this.finish();
            }
        });
    }

    /**
     * Returns the current channel's short id, or 0 when no channel is current.
     */
    private long getChannelShortId() {
        long channelId = 0;

        ChannelInfo channelInfo = CoreManager.getGameVoiceCore().getCurrentChannelInfo();
        if (channelInfo != null) {
            channelId = channelInfo.getShortId();
        }

        return channelId;
    }

    /**
     * Builds "channelId/suffix" and, as a side effect, stores the channelId field used by the
     * settings screen. With channelId "abc" and short id 123 it returns "abc/123". With short id 0
     * it falls back to the top sid, e.g. "abc/456". A null info gives an empty string.
     */
    private String formatChannelId(MobileChannelDetailDataInfo info) {
        String format = "";

        if (info != null && info != null) {
            channelId = info.channelId;
            long shortId = getChannelShortId();

            if (shortId > 0) {
                format = String.format("%s/%d", channelId, shortId);
            } else {
                format = String.format("%s/%s", channelId, info.topSid);
            }
        }

        return format;
    }

    /**
     * 获取频道信息
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyMobileChannelInfo(final MobileChannelDetailDataInfo info) {
        // Ends the loading state started in onCreate. The fail and error callbacks below do the
        // same.
        hideStatus();

        channelDetail = info;
        channelLogo = info.channelLogo;
        channelNameView.setText(info.channelName);
        channelIdView.setText(formatChannelId(info));
        // Cleared here and filled in once onRequestBasicUserInfo returns the owner's nickname.
        leaderNameView.setText("");
        managerNameView.setText("共" + info.adminNum + "个管理员");

        if (info.adminNum > 0) {
            hasAdmins = true;
        } else {
            hasAdmins = false;
        }

        // leaderArrow's visibility follows the admin count, not the owner. INVISIBLE keeps its
        // space in the layout.
        if (info.adminNum > 0) {
            leaderArrow.setVisibility(View.VISIBLE);
        } else {
            leaderArrow.setVisibility(View.INVISIBLE);
        }

        memberNameView.setText("");
        memberNameView.setText("共" + info.memberNum + "个会员");

        if (info.memberNum > 0) {
            hasMembers = true;
            memberArrow.setVisibility(View.VISIBLE);
        } else {
            hasMembers = false;
            memberArrow.setVisibility(View.INVISIBLE);
        }

        // Edit mode follows canManage, which the role check in onCreate has already fixed.
        bindGamesAdapter.setEditable(canManage);
        bindGamesAdapter.setData(info.bindGames);

        if (!StringUtils.isEmpty(channelLogo)) {
            ImageLoader.getInstance().loadImage(channelLogo, channelIcon, ImageOptions.defaultOptions(), R.drawable.icon_mobile_channel_logo_loading);
        }

        IUserCore userCore = CoreManager.getCore(IUserCore.class);
        List<Long> uids = new ArrayList<Long>();
        uids.add(Long.valueOf(info.ownerUid));//ownerUid
        startTime = System.currentTimeMillis();
        // Asks for the owner's profile only. The one-element list matches the single-user reply
        // onRequestBasicUserInfo accepts.
        userCore.requestBasicUserInfo(uids, true);

        // Listeners are replaced on every detail so they capture the newest info. hasAdmins and
        // hasMembers are read at click time, so a row whose count is 0 ignores clicks.
        managerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasAdmins) {
                    Intent intent = new Intent(MobileChannelCenterActivity.this, MobileChannelAdminListActivity.class);
                    intent.putExtra("ownerUid", info.ownerUid);
                    // Request codes 3001 and 2001 have no case in onActivityResult. The refresh on
                    // return comes from onResume.
                    startActivityForResult(intent, 3001);
                }
            }
        });

        memberRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasMembers) {
                    Intent intent = new Intent(MobileChannelCenterActivity.this, MobileChannelMemberListActivity.class);
                    startActivityForResult(intent, 2001);
                }
            }
        });


        // Broadcasts the received bound-games list to other IGameVoiceClient listeners as
        // onBindGamesChanged.
        CoreManager.notifyClients(IGameVoiceClient.class,"onBindGamesChanged",info.bindGames);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyMobileChannelInfoFail() {
        hideStatus();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyMobileChannelInfoError() {
        hideStatus();
    }

    /**
     * 获取基本信息回调
     */
    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestBasicUserInfo(List<Long> reqUids, List<UserInfo> userInfos, boolean succeeded, CoreError e, String s) {
        Logger2.error("MobileChannelCenterActivity", ">>>>>>> onRequestBasicUserInfo use time=" + (System.currentTimeMillis() - startTime) + " ms");
        if (userInfos != null) {
            if (userInfos.size() == 1) {
                if (channelDetail != null) {
                    //ownerUid
                    if (StringUtils.equal("" + userInfos.get(0).userId, channelDetail.ownerUid)) {
                        leaderNameView.setText(userInfos.get(0).nickName);
                        Logger2.error("MobileChannelCenterActivity", ">>>>>>>>>> onRequestBasicUserInfo nickName=" + userInfos.get(0).nickName);
                    }
                }
            }
        }
    }

    /**
     * 删除主玩游戏回调
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateDelBindGame() {
        // The toast shows for any success event, but a row is removed only when a deletion from
        // this screen is pending.
        Toast.makeText(getContext(), "删除主玩游戏成功!", Toast.LENGTH_SHORT).show();
        if (pendingDeleteIndex >= 0) {
            bindGamesAdapter.removeItem(pendingDeleteIndex);
            // Reset so a repeated success event cannot remove a second row.
            pendingDeleteIndex = -1;
            // Broadcasts the list after removal, in the same form notifyMobileChannelInfo sends.
            CoreManager.notifyClients(IGameVoiceClient.class,"onBindGamesChanged",bindGamesAdapter.getData());
        }
    }

    /**
     * 删除主玩游戏回调
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateDelBindGameFail(String msg) {
        toast(msg);
        // Clearing the index keeps a later success event from removing this row.
        pendingDeleteIndex = -1;
    }

    /**
     * 删除主玩游戏回调
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateDelBindGameError() {
        Toast.makeText(getContext(), "删除主玩游戏异常,请稍后再试!", Toast.LENGTH_SHORT).show();
        pendingDeleteIndex = -1;
    }

    /**
     * 添加主玩游戏回调
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateSaveBindGame() {
        // A saved game triggers a full reload rather than a local insert, and the reply arrives in
        // notifyMobileChannelInfo.
        queryChannelInfo();
    }

    /**
     * 查询手频信息
     */
    private void queryChannelInfo() {
        // Queries by the top sid of the current mobile channel. When there is none, no request is
        // sent.
        MobileChannelInfo info = CoreManager.getCore(IGameVoiceCore.class).getCurrentMobileChannelInfo();
        if (info != null) {
            CoreManager.getCore(IProtocol.class).queryMobileChannelInfo(info.topSid);
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning from the settings, admin or member screens reloads
        // the data. On first launch it follows the onCreate query.
        queryChannelInfo();
        super.onResume();
    }

    /**
     * 设置更多的图标的可见性
     */
    private void setMoreIconVisible(boolean visible) {
        // This is the only place canManage is written. The name arrow is shown just when managing
        // is allowed.
        this.canManage = visible;

        if (visible) {
            nameArrow.setVisibility(View.VISIBLE);
        } else {
            nameArrow.setVisibility(View.INVISIBLE);
        }
    }
}
