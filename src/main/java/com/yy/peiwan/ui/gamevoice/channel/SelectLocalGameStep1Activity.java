/*
 * Shows the installed games that the server reports as matching, lets the user pick one, and opens
 * step two with it. After a 100 ms delay, onCreate scans installed apps into localGames and sends
 * their names and packages to IChannelApiCore. The answer comes back through the @CoreEvent
 * methods. The success handlers keep only the local entries whose packages the server returned,
 * pre-mark those named in the "selectedGames" extra, and post the list to gameListHandler, which
 * swaps between the list and an empty-data prompt. The next button stays disabled until the
 * adapter reports a selection.
 */
package com.yy.peiwan.ui.gamevoice.channel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.async.UiHandler;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.api.IChannelApiCore;
import com.garvato.core.gamevoice.channel.GameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择本地已安装游戏页,第一步
 */
public class SelectLocalGameStep1Activity extends BaseActivity {

    private static final String TAG = "SelectLocalGameStep1Activity";

    private SimpleRightTextTitleBar titleBar;
    private ListView listView;
    private GameListAdapter adapter;
    /**
     * Null until the delayed scan in onCreate runs, and the match callbacks read it to filter
     * results. The filtered list holds these same entry objects, so flag changes in the callbacks
     * also show in this list.
     */
    List<LocalGameEntry> localGames = null;
    private RelativeLayout rlGameList;
    private TextView tvNoDataPrompt;

    /**
     * Message what 1 carries a non-empty filtered list and shows the list; what 2 hides the list
     * and shows the no-data prompt. Other codes are ignored.
     */
    private Handler gameListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The cast relies on every what-1 sender putting a List<LocalGameEntry> in
                    // obj, as both match callbacks do.
                    adapter.setData((List<LocalGameEntry>) msg.obj);
                    rlGameList.setVisibility(View.VISIBLE);
                    tvNoDataPrompt.setVisibility(View.GONE);
                    break;
                case 2:
                    rlGameList.setVisibility(View.GONE);
                    tvNoDataPrompt.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gamevoice_select_local_game_step1);

        listView = (ListView) findViewById(R.id.listview);
        rlGameList = (RelativeLayout) findViewById(R.id.rl_game_list);
        tvNoDataPrompt = (TextView) findViewById(R.id.tv_no_data_prompt);
        adapter = new GameListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the state returned by the adapter decides whether "next" is enabled
                int state = adapter.toggleSelection(position);
                // Any state other than 1 or 2 leaves the button's enabled flag unchanged.
                if (state == 1) {
                    titleBar.getRightText().setEnabled(true);
                } else if (state == 2) {
                    titleBar.getRightText().setEnabled(false);
                }
            }

        });
        initTitleBar();

        Logger2.e(TAG, "----------------> showLoading");
        // The loading view stays up until one of the match callbacks calls hideStatus.
        showLoading();
        // The app scan and the query run only after this 100 ms delay, once showLoading has been
        // called.
        UiHandler.getInstance().runDelayed(new Runnable() {
            @Override
            public void run() {
                Logger2.e(TAG, "----------------> getLocalAppListWithCache");
                localGames = GameInstallChecker.getLocalAppListWithCache(getPackageManager());
                StringBuilder stringBuilder = new StringBuilder();
                // Each entry adds its name, "#&#", its package and "#@#". For example, games A
                // (com.a) and B (com.b) give "A#&#com.a#@#B#&#com.b#@#", with a trailing
                // separator. No installed games give an empty string.
                for (LocalGameEntry entry : localGames) {
                    stringBuilder.append(entry.gameName + "#&#" + entry.packageName + "#@#");
                }
                // The answer is expected through the @CoreEvent methods below, which read
                // localGames. The scan above therefore has to finish before this request goes out.
                CoreManager.getCore(IChannelApiCore.class).queryMobileChannelMatchGamesListByGameName(stringBuilder.toString(), 102);
            }
        }, 100L);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Sets the title, a back icon that finishes the activity, and a "next" button. The next button
     * forwards the selected game to SelectLocalGameStep2Activity, along with the caller's page and
     * channel extras.
     */
    private void initTitleBar() {
        titleBar = (SimpleRightTextTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("选择主玩游戏");
        titleBar.setLeftIcon(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setRightTextButton("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalGameEntry localGameEntry = adapter.getSelectedGame();
                // Nothing is selected, so the user gets a toast and stays on this page.
                if (localGameEntry == null) {
                    Toast.makeText(getContext(), "请选择主玩游戏", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(SelectLocalGameStep1Activity.this, SelectLocalGameStep2Activity.class);
                    intent.putExtra("gameName", localGameEntry.gameName);
                    intent.putExtra("gamePackage", localGameEntry.packageName);
                    // A value of 0, including a missing extra, means no requesting page was given.
                    // The channelId is forwarded only together with a non-zero REQUEST_PAGE, and
                    // only when it is not empty.
                    int requestPage = getIntent().getIntExtra("REQUEST_PAGE", 0);
                    if (requestPage != 0) {
                        intent.putExtra("REQUEST_PAGE", requestPage);
                        String channelId = getIntent().getStringExtra("channelId");
                        if (!StringUtils.isEmpty(channelId)) {
                            Logger2.e(TAG, "--------- 参数传递 channelId=" + channelId);
                            intent.putExtra("channelId", channelId);
                        }
                    }
                    ActivityNavigator.navigateTo(getContext(), intent);
                }
            }
        });
        // Disabled at start and enabled only when a list click makes the adapter return state 1.
        titleBar.getRightText().setEnabled(false);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyMobileChannelMatchGamesList(ArrayList<String> matchPackagesList) {
        Logger2.e(TAG, "-----------------------> hideStatus");
        hideStatus();
        Logger2.e(TAG, "----------------> notifyMobileChannelMatchGamesList");
        Logger2.e(TAG, "matchPackagesList=" + matchPackagesList);
        Logger2.e(TAG, "----------------> 过滤本地应用");
        List<LocalGameEntry> list = new ArrayList<>();
        for (String apackage : matchPackagesList) {
            for (LocalGameEntry entry : localGames) {
                if (entry.packageName.equals(apackage)) {
                    // Clearing both flags first means only the packages in the selectedGames extra
                    // come out marked as selected.
                    entry.selected = false;
                    entry.checked = false;
                    list.add(entry);
                    break;
                }
            }
        }

        // An empty filtered list sends what 2, so the empty-data prompt replaces the list.
        if (list != null && list.size() > 0) {
            // Packages chosen earlier, passed in by the caller, are pre-marked as selected. The
            // checked flag stays false.
            ArrayList<String> localPkgs = getIntent().getStringArrayListExtra("selectedGames");
            if (localPkgs != null && localPkgs.size() > 0) {
                for (LocalGameEntry entry : list) {
                    for (String apackage : localPkgs) {
                        if (entry.packageName.equals(apackage)) {
                            entry.selected = true;
                            break;
                        }
                    }
                }
            }

            Logger2.e(TAG, "----------------> 发送过滤的游戏列表给页面展示");
            // The list reaches the adapter only through gameListHandler, where case 1 hands it to
            // the adapter and shows the list.
            Message message = Message.obtain();
            message.what = 1;
            message.obj = list;
            gameListHandler.sendMessage(message);
        } else {
            Message message = Message.obtain();
            message.what = 2;
            gameListHandler.sendMessage(message);
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyMobileChannelMatchGamesListFail() {
        Logger2.e(TAG, "-----------------------> notifyMobileChannelMatchGamesListFail");
        Logger2.e(TAG, "-----------------------> hideStatus");
        hideStatus();
        Toast.makeText(this, "获取手频匹配游戏失败", Toast.LENGTH_SHORT).show();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyMobileChannelMatchGamesListError() {
        Logger2.e(TAG, "-----------------------> notifyMobileChannelMatchGamesListError");
        Logger2.e(TAG, "-----------------------> hideStatus");
        hideStatus();
        Toast.makeText(this, "获取手频匹配游戏时发生异常,请稍后再试", Toast.LENGTH_SHORT).show();
    }


    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyMobileChannelMatchGamesListByGameName(ArrayList<GameInfo> gameInfos) {
        Logger2.e(TAG, "----------------> notifyMobileChannelMatchGamesListByGameName");
        Logger2.e(TAG, "-----------------------> hideStatus");
        hideStatus();
        Logger2.e(TAG, "matchGamesList=" + gameInfos);
        Logger2.e(TAG, "----------------> 过滤本地应用");
        List<LocalGameEntry> list = new ArrayList<>();
        for (GameInfo info : gameInfos) {
            for (LocalGameEntry entry : localGames) {
                if (entry.packageName.equals(info.packageName)) {
                    entry.selected = false;
                    entry.checked = false;
                    list.add(entry);
                    break;
                }
            }
        }

        if (list != null && list.size() > 0) {
            ArrayList<String> localPkgs = getIntent().getStringArrayListExtra("selectedGames");
            if (localPkgs != null && localPkgs.size() > 0) {
                for (LocalGameEntry entry : list) {
                    for (String apackage : localPkgs) {
                        if (entry.packageName.equals(apackage)) {
                            entry.selected = true;
                            break;
                        }
                    }
                }
            }

            Logger2.e(TAG, "----------------> 发送过滤的游戏列表给页面展示");
            Message message = Message.obtain();
            message.what = 1;
            message.obj = list;
            gameListHandler.sendMessage(message);
        } else {
            Message message = Message.obtain();
            message.what = 2;
            gameListHandler.sendMessage(message);
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyMobileChannelMatchGamesListByGameNameFail() {
        Logger2.e(TAG, "-----------------------> notifyMobileChannelMatchGamesListByGameNameFail");
        hideStatus();
        Toast.makeText(this, "获取手频匹配游戏失败", Toast.LENGTH_SHORT).show();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyMobileChannelMatchGamesListByGameNameError() {
        Logger2.e(TAG, "-----------------------> notifyMobileChannelMatchGamesListByGameNameError");
        hideStatus();
        Toast.makeText(this, "获取手频匹配游戏时发生异常,请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
