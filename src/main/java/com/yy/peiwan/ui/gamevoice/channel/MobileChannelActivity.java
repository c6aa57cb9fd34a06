/*
 * Screen for creating a mobile channel from a name and a list of bound games with their areas. The
 * name comes back from a name-entry screen through onActivityResult. Games arrive through
 * onNewIntent, where an "op" extra adds, updates or removes an entry in the adapter. The right
 * title-bar action turns the adapter's games into a JSON array string and asks the protocol core
 * to create the channel for the logged-in user. The outcome arrives through three core events, and
 * each of them clears the creating flag that blocks a second request.
 */
package com.yy.peiwan.ui.gamevoice.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.strategy.IProtocol;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MobileChannelActivity extends BaseActivity {

    private SimpleRightTextTitleBar titleBar;

    private static final int REQUEST_CODE_CHANNEL_NAME = 101;
    /**
     * Only matched in onActivityResult, where the result is just logged.
     */
    private static final int REQUEST_CODE_EDIT_GAME = 103;

    private RelativeLayout nameLayout, addGameLayout;
    private ListView listView;
    private TextView channelNameView;

    private GameBindingAdapter adapter;

    /**
     * Becomes true only after the name screen returns data. It gates channel creation and decides
     * whether the current name is sent back to the name screen for editing.
     */
    private boolean nameChanged = false;

    /**
     * These three fields are overwritten by every delivered intent, so a missing extra leaves the
     * field null.
     */
    private String gameName = "";
    private String gamePackageName = "";
    private ArrayList<String> areaList = null;

    private boolean creatable = true;
    /**
     * Set just before a create request is built. It is reset on the not-logged-in path and by each
     * of the success, fail and error events, so taps made while a request is pending only show a
     * toast.
     */
    private boolean creating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamevoice_mobilechannel);

        nameLayout = (RelativeLayout) findViewById(R.id.rl_fill_name);
        addGameLayout = (RelativeLayout) findViewById(R.id.rl_add_game);
        channelNameView = (TextView) findViewById(R.id.mobile_channel_name);

        listView = (ListView) findViewById(R.id.listview);
        adapter = new GameBindingAdapter(this);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        initTitleBar();
        initClickListeners();
        GameInstallChecker.init(getPackageManager());
    }

    /**
     * Runs when a new intent reaches this existing instance from the game selection flow. The
     * extras are wrapped in a GameBindingInfo, and "op" picks the adapter operation. For example,
     * op="remove" with gamePackage "p.a" calls removeGame with an info that holds only those
     * extras. A missing or unknown op changes nothing.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String op = intent.getStringExtra("op");
        gameName = intent.getStringExtra("gameName");
        gamePackageName = intent.getStringExtra("gamePackage");
        areaList = intent.getStringArrayListExtra("areaList");
        Logger2.error("MobileChannelActivity", "getIntent op=" + op);
        Logger2.error("MobileChannelActivity", "getIntent gameName=" + gameName);
        Logger2.error("MobileChannelActivity", "getIntent packageName=" + gamePackageName);
        Logger2.error("MobileChannelActivity", "getIntent areaList=" + areaList);

        GameBindingInfo gameBindingInfo = new GameBindingInfo();
        gameBindingInfo.gamePackage = gamePackageName;
        gameBindingInfo.gameName = gameName;
        gameBindingInfo.areas = areaList;

        // Calling equals on the literal keeps a null op from throwing.
        if ("add".equals(op)) {
            adapter.addGame(gameBindingInfo);
        } else if ("update".equals(op)) {
            adapter.updateGame(gameBindingInfo);
        } else if ("remove".equals(op)) {
            adapter.removeGame(gameBindingInfo);
        }
    }

    private void initClickListeners() {
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(MobileChannelActivity.this, MobileChannelSetNameActivity.class);
                // The current name is sent only once one has been set, so the first visit opens
                // the name screen without a prefilled value.
                if (nameChanged) {
                    intent.putExtra("channelName", channelNameView.getText().toString());
                }
                ActivityNavigator.startActivityForResult(getContext(), intent, REQUEST_CODE_CHANNEL_NAME);
            }
        });
        addGameLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(MobileChannelActivity.this, SelectLocalGameStep1Activity.class);
                // Already bound games are passed on only when there is at least one.
                ArrayList<String> selectedGameList = adapter.getSelectedGames();
                if (selectedGameList != null && selectedGameList.size() > 0) {
                    intent.putStringArrayListExtra("selectedGames", selectedGameList);
                }

                // This is started without a request code, so the chosen game comes back through
                // onNewIntent rather than onActivityResult.
                ActivityNavigator.startActivity(getContext(), intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.error("MobileChannelActivity", "======================requestCode=" + requestCode);
        Logger2.error("MobileChannelActivity", "======================resultCode=" + resultCode);
        // resultCode is not checked. Any non-null data replaces the shown name with its
        // "channelName" extra and marks the name as changed.
        if (REQUEST_CODE_CHANNEL_NAME == requestCode) {
            Logger2.error("MobileChannelActivity", "======================REQUEST_CODE_CHANNEL_NAME");
            String channelName;
            if (data != null) {
                Logger2.error("MobileChannelActivity", "======================data=" + data.getStringExtra("channelName"));
            } else {
                Logger2.error("MobileChannelActivity", "======================data=null");
            }
            if (data != null) {
                channelName = data.getStringExtra("channelName");
                channelNameView.setText(channelName);
                nameChanged = true;
            }
        } else if (REQUEST_CODE_EDIT_GAME == requestCode) {
            Logger2.error("MobileChannelActivity", "======================EDIT_GAME");
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        Logger2.error("MobileChannelActivity", "--------------------------->MobileChannelActivity onDestroy()");
    }


    private void initTitleBar() {
        titleBar = (SimpleRightTextTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("创建手频");
        titleBar.setLeftBtn(R.drawable.icon_nav_back,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        titleBar.setRightText("完成",
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A channel can be created only after a name has been set, even if no games
                    // are bound.
                    if (nameChanged) {
                        if (creating) {
                            Toast.makeText(MobileChannelActivity.this, "正在创建手频,请稍候", Toast.LENGTH_SHORT).show();
                        } else {
                            // Set before the login check. The branch that sends no request resets
                            // it so the next tap can try again.
                            creating = true;
                            IUserCore cll = CoreManager.getCore(IUserCore.class);
                            UserInfo userInfo = cll.getCacheLoginUserInfo();
                            if (userInfo == null) {
                                creating = false;
                                Toast.makeText(MobileChannelActivity.this, "请先登录再创建手频", Toast.LENGTH_SHORT).show();
                            }else{
                                // 构造绑定游戏的json串，包括游戏名、包名和区服
                                StringBuilder jsonData = new StringBuilder();

                                // Builds the JSON array by hand. For example, game "A" with
                                // package "p.a" and areas ["S1","S2"] gives
                                // [{"bindGameName":"A","bindGamePackage":"p.a","gameArea2Service":[{areaName:"S1"},{areaName:"S2"}]}].
                                List<GameBindingInfo> bindingInfos = adapter.getGames();
                                jsonData.append("[");
                                // These counters only place a comma before every element after the
                                // first, both for games and for areas.
                                int firstItem = 0;
                                for (GameBindingInfo info : bindingInfos) {
                                    if (firstItem > 0) {
                                        jsonData.append(",");
                                    }
                                    jsonData.append("{");

                                    jsonData.append("\"").append("bindGameName").append("\":")
                                        .append("\"").append(escapeJson(info.gameName)).append("\"");

                                    jsonData.append(",\"").append("bindGamePackage").append("\":")
                                        .append("\"").append(escapeJson(info.gamePackage)).append("\"");

                                    List<String> areas = info.areas;
                                    jsonData.append(",\"").append("gameArea2Service").append("\":");
                                    jsonData.append("[");
                                    int firstArea = 0;
                                    for (String area : areas) {
                                        if (firstArea > 0) {
                                            jsonData.append(",");
                                        }
                                        jsonData.append("{");
                                        jsonData.append("areaName:").append("\"").append(escapeJson(area)).append("\"").append("}");
                                        firstArea++;
                                    }
                                    jsonData.append("]");
                                    jsonData.append("}");
                                    firstItem++;
                                }
                                jsonData.append("]");

                                // The reply to this call comes back as one of the IGameVoiceClient
                                // events below, not as a return value.
                                CoreManager.getCore(IProtocol.class).createMobileChannel(channelNameView.getText().toString(),
                                    jsonData.toString(),
                                    userInfo.userId);
                            }
                        }
                    } else {
                        // The dialog's confirm callback does nothing and only dismisses it.
                        getDialogManager().showOkDialog("你还没有填写手频名称哦!", new DialogManager.ConfirmCallback2() {
                            @Override public void onConfirm() {

                            }

                        });
                    }
                }
            });
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyCreateMobileChannel(MobileChannelInfo info) {
        creating = false;
        Toast.makeText(this, "创建手频成功", Toast.LENGTH_SHORT).show();
        ActivityNavigator.enterMobileChannel(this, StringUtils.parseLong(info.topSid), StringUtils.parseLong(info.subSid));
        finish();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyCreateMobileChannelFail(String errorMsg) {
        // When the server sends no text, a fixed message is shown instead, saying that the name
        // may contain emoji, spaces or other special characters.
        if (StringUtils.isEmpty(errorMsg)) {
            Toast.makeText(this, "创建失败，名称中可能包含表情、空格或其他特殊字符", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        }
        creating = false;
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyCreateMobileChannelError() {
        Toast.makeText(this, "创建手频时发生异常，请稍后再试", Toast.LENGTH_SHORT).show();
        creating = false;
    }

    /**
     * String.valueOf turns null into "null". Backslashes are doubled before quotes are escaped, so
     * the backslashes added for quotes are not doubled again. For example, a"b\c becomes a\"b\\c.
     */
    private static String escapeJson(String value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }


}
