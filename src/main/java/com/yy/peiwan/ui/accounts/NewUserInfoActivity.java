/*
 * Shows one user's profile header and game nickname list, built from the launching intent's
 * extras, for either the current user or someone else. onCreate sets the layout, finds the views,
 * and then reads the extras. The nickname and uid are shown directly, a detail request for that
 * uid is sent, and the nickname list fills a list view. The detail reply from the user core only
 * updates the portrait. Tapping a nickname copies it to the clipboard and closes the screen, while
 * tapping the portrait opens that user's profile.
 */
package com.yy.peiwan.ui.accounts;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.list.ListItem;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.accounts.item.GameNickItem;
import com.yy.peiwan.ui.home.FaceHelper;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.strategy.model.GameNickInfo;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

import java.util.List;

/**
 * 用户资料及其游戏昵称列表
 */
public class NewUserInfoActivity extends BaseActivity implements View.OnClickListener {
    View closeButton;
    RecycleImageView portraitView;
    TextView nicknameText;
    TextView uidText;
    TextView tagText;
    ListView nickListView;
    TextView tipsText;
    View addNickButton;

    /**
     * Nicknames passed in through the flag_game_nick_info extra; they are assigned only in
     * loadIntentData and never refreshed afterwards.
     */
    List<GameNickInfo> gameNickInfoList;
    private GameNickAdapter gameNickAdapter;
    String userUid; // 用户ID

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long userId, UserInfo userInfo, boolean requestFormNet, CoreError coreError) {
        // userUid is kept as the string extra, so the reply's numeric id is turned into text for
        // the comparison. Replies for other users are skipped, and so are null profiles.
        if (!CollectionUtils.isEmptyString(userUid) && userUid.equals(String.valueOf(userId))) {
            if (userInfo != null) {
                showUserInfo(userInfo);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_info);
        // initViews must run first, because loadIntentData writes into the views it finds.
        initViews();
        loadIntentData();
    }

    private void initViews() {
        // 初始化界面View控件
        closeButton = findViewById(R.id.user_info_close);
        portraitView = (RecycleImageView) findViewById(R.id.user_info_portrait);
        nicknameText = (TextView) findViewById(R.id.user_info_nickname);
        uidText = (TextView) findViewById(R.id.user_info_uid);
        tagText = (TextView) findViewById(R.id.user_info_tag);
        nickListView = (ListView) findViewById(R.id.user_info_listview);
        tipsText = (TextView) findViewById(R.id.user_info_game_nick_tips);
        addNickButton = findViewById(R.id.user_info_game_nick_add);

        closeButton.setOnClickListener(this);

        addNickButton.setOnClickListener(this);
        portraitView.setOnClickListener(this);
        nicknameText.setTextIsSelectable(true);

    }

    private void loadIntentData() {
        // 通过intent取出uid和gameNick
        Bundle mData = getIntent().getExtras();
        String flagUserNick = mData.getString("flag_user_nick");
        if (!CollectionUtils.isEmptyString(flagUserNick)) {
            nicknameText.setText(flagUserNick);
        }

        userUid = mData.getString("flag_user_uid");

        // The uid extra is shown as text and converted with StringUtils.toLong for a detail
        // request sent with false as its second argument. Without a uid, no request is made.
        if (!CollectionUtils.isEmptyString(userUid)) {
            uidText.setText(userUid);
            //调requestDetailUserInfo接口
            CoreManager.getUserCore().requestDetailUserInfo(StringUtils.toLong(userUid), false);
        }

        boolean isMyInfo = mData.getBoolean("flag_user_is_my");
        gameNickInfoList = mData.getParcelableArrayList("flag_game_nick_info");
        // On the user's own profile, the add button shows only below three nicknames, so 2 entries
        // show it and 3 hide it. Other users' profiles never show the button.
        if (isMyInfo) {
            tagText.setText("我的游戏昵称");
            tipsText.setText("啊哦~你还没有设置游戏昵称哦!");
            if (gameNickInfoList.size() >= 3) {
                addNickButton.setVisibility(View.GONE);
            } else {
                addNickButton.setVisibility(View.VISIBLE);
            }
        } else {
            tagText.setText("TA的游戏昵称");
            tipsText.setText("啊哦~TA还没有设置游戏昵称哦!");
            addNickButton.setVisibility(View.GONE);
        }


        // The adapter must exist before showGameNickList runs, because that method clears and
        // refills it.
        gameNickAdapter = new GameNickAdapter();
        nickListView.setAdapter(gameNickAdapter);
        nickListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Only GameNickItem rows react to a tap; the tapped nickname is copied and the
                // screen closes.
                ListItem item = gameNickAdapter.getListItem((int) position);
                if (item instanceof GameNickItem) {
                    GameNickItem gameItem = (GameNickItem) item;
                    GameNickInfo data = gameItem.getGameNickInfo();
                    copyGameNick(data);
                    finish();
                }
            }
        });
        showGameNickList(gameNickInfoList);
    }

    private void showUserInfo(UserInfo userInfo) {
        // Only the 100x100 URL is used here, with no fallback to other sizes.
        FaceHelper.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex, FaceHelper.FaceType.FriendFace, portraitView, ImageOptions.defaultOptions(), R.drawable.default_portrait);
    }

    @Override
    public void onClick(View v) {
        // Every branch closes the screen; the portrait branch first opens the profile for userUid.
        if (v == closeButton) {
            finish();
        } else if (v == addNickButton) {
            finish();
        } else if (v == portraitView) {
            ActivityNavigator.toUserProfile(getContext(), StringUtils.toLong(userUid));
            finish();
        }
    }


    private void showGameNickList(List<GameNickInfo> gameNickList) {
        // Both branches clear the adapter before filling it, so rows from an earlier call never
        // remain. An empty list shows the tips text in place of the list.
        if (CollectionUtils.isEmpty(gameNickList)) {
            //暂无昵称信息
            gameNickAdapter.setMasonryLayout(false);
            gameNickAdapter.clearItems();
            gameNickAdapter.notifyDataSetChanged();

            tipsText.setVisibility(View.VISIBLE);
            nickListView.setVisibility(View.GONE);
        } else {
            tipsText.setVisibility(View.GONE);
            nickListView.setVisibility(View.VISIBLE);

            gameNickAdapter.setMasonryLayout(false);
            gameNickAdapter.clearItems();

            for (GameNickInfo gameNickInfo : gameNickList) {
                GameNickItem item = new GameNickItem(getContext(), 0, gameNickInfo, false, false);
                gameNickAdapter.addItem(item);
            }

            gameNickAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击一个昵称,就可以把昵称复制到粘贴板
     */
    private void copyGameNick(GameNickInfo info) {
        // Exceptions are caught and logged, so a failed copy ends without a toast instead of
        // crashing; each use of the context is null-checked.
        try {
            Logger2.debug("TAG", "Click the custom \"copy to clipboard\" text=" + info.gameNick + " mContext = " + getContext(), new Object[0]);
            // API level 11 added android.content.ClipboardManager, so older devices use the
            // text-package class and its setText method.
            if (Build.VERSION.SDK_INT >= 11) {
                if (getContext() != null) {
                    ClipboardManager clip = (ClipboardManager) getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
                    clip.setPrimaryClip(ClipData.newPlainText("content", info.gameNick));
                }
            } else {
                if (getContext() != null) {
                    android.text.ClipboardManager cmb = (android.text.ClipboardManager) getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
                    cmb.setText(info.gameNick);
                }
            }
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.copy_to_clipboard_done, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger2.error(this, "Click the custom \"copy to clipboard\" error!", e, new Object[0]);
        }
    }
}
