/*
 * Second step of binding a local mobile game to a channel: it shows the chosen game name, lets the
 * user edit a list of server-area rows, and then submits or deletes the binding. onCreate reads
 * the intent extras and builds the rows, and the title bar's confirm button reads them back out of
 * serverAreaContainer. When REQUEST_PAGE is 1001 the activity calls IChannelApiCore directly,
 * blocks repeat taps with submitting, and waits for the annotated notify callbacks to report the
 * outcome, refresh channel info and close. For any other REQUEST_PAGE it hands the op, game and
 * area names to MobileChannelActivity in an intent and finishes at once.
 */
package com.yy.peiwan.ui.gamevoice.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.ui.widget.EditTextWithClear;
import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.IGameVoiceCore;
import com.garvato.core.gamevoice.api.IChannelApiCore;
import com.garvato.core.strategy.IProtocol;

import java.util.ArrayList;

public class SelectLocalGameStep2Activity extends BaseActivity {
    private SimpleRightTextTitleBar titleBar;
    /**
     * True when an existing binding is being edited: rows are prefilled from the extras and the
     * delete button is shown. False starts with one empty row and hides delete.
     */
    private boolean editMode = false;
    private LinearLayout serverAreaContainer;
    private LayoutInflater inflater;
    private RelativeLayout addServerAreaLayout;
    private String gamePackage = "";
    private String gameName = "";
    /**
     * Read from the intent only in the 1001 flow, together with bindGameId, and passed as-is to
     * the channel API add, update and remove calls.
     */
    private String channelId;
    private String bindGameId;

    private Button deleteButton;
    private TextView gameNameView;
    /**
     * Filled only by the confirm handler in the intent-return flow, with the untrimmed text of
     * each non-blank row, then sent to MobileChannelActivity as the areaList extra.
     */
    ArrayList<String> areaList = new ArrayList<String>();
    /** 来源页面请求码 */
    private int requestPage = 0;
    /**
     * Set just before a channel API request in the 1001 flow. The add and server-area callbacks
     * clear it on success, failure and error, so a second confirm tap while waiting only shows a
     * toast.
     */
    private boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamevoice_select_local_game_step2);
        initTitleBar();
        // Missing extra gives 0, which selects the intent-return flow below. Any non-zero value is
        // logged at error level.
        requestPage = getIntent().getIntExtra("REQUEST_PAGE", 0);
        if (requestPage != 0) {
            Logger2.e("SelectLocalGameStep2Activity", "--------------------> request_page=" + requestPage);
        }

        editMode = getIntent().getBooleanExtra("editMode", false);
        gamePackage = getIntent().getStringExtra("gamePackage");
        gameName = getIntent().getStringExtra("gameName");

        inflater = LayoutInflater.from(this);
        gameNameView = (TextView) findViewById(R.id.mobile_game_name);
        gameNameView.setText(gameName);

        serverAreaContainer = (LinearLayout) findViewById(R.id.ll_game_input);
        deleteButton = (Button) findViewById(R.id.btn_delete);

        // Only the value 1001 selects the flow that talks to the server directly; every other
        // value, including 0, takes the else branch.
        if (requestPage > 0 && requestPage == 1001) {
            channelId = getIntent().getStringExtra("channelId");
            bindGameId = getIntent().getStringExtra("bindGameId");

            if(editMode) {
                ArrayList<String> areaList = getIntent().getStringArrayListExtra("areaList");
                ArrayList<String> areaIdList = getIntent().getStringArrayListExtra("areaIdList");
                // Names and ids are paired by position, so the two lists must have the same
                // length. For example, areaList ["S1","S2"] with areaIdList ["11","12"] gives row
                // 0 = S1/11 and row 1 = S2/12. On any mismatch or empty list no rows are
                // prefilled.
                if (areaList != null && areaList.size() > 0 && areaIdList != null && areaIdList.size() == areaList.size()) {
                    int i = 0;
                    for (String area : areaList) {
                        View serverAreaInput = inflater.inflate(R.layout.gamevoice_add_server_area, null);
                        EditTextWithClear serverAreaEditText = (EditTextWithClear) serverAreaInput.findViewById(R.id.edit_name);
                        serverAreaEditText.setText(area);
                        // Places the cursor after the prefilled name so typing appends rather than
                        // inserts at the start.
                        serverAreaEditText.setSelection(serverAreaEditText.length());

                        TextView areaIdTextView = (TextView) serverAreaInput.findViewById(R.id.server_area_id);
                        // The hidden id travels with the row; on confirm, a row with a non-empty
                        // id is sent as an update of that existing area.
                        areaIdTextView.setText(areaIdList.get(i));
                        serverAreaContainer.addView(serverAreaInput);
                        i++;
                    }
                }


                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getDialogManager().showConfirmDialog("你确定要删除吗?", true, new DialogManager.ConfirmCallback() {

                            @Override
                            public void onConfirm() {
                                // Sends the removal straight to the server. The result comes back
                                // through the notifyRemoveMobileChannelBindGame callbacks rather
                                // than here.
                                CoreManager.getCore(IChannelApiCore.class).removeMobileChannelBindGame(channelId, gamePackage, bindGameId);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                });
            } else {
                // A new binding starts with one blank row; more can be added through the add-area
                // layout.
                View serverAreaInput = inflater.inflate(R.layout.gamevoice_add_server_area, null);
                serverAreaContainer.addView(serverAreaInput);
                deleteButton.setVisibility(View.GONE);
            }
        } else {

            if (editMode) {

                // In this flow the rows carry no area ids, only names.
                ArrayList<String> areaList = getIntent().getStringArrayListExtra("areaList");
                if (areaList != null && areaList.size() > 0) {
                    for (String area : areaList) {
                        View serverAreaInput = inflater.inflate(R.layout.gamevoice_add_server_area, null);
                        EditTextWithClear serverAreaEditText = (EditTextWithClear) serverAreaInput.findViewById(R.id.edit_name);
                        serverAreaEditText.setText(area);
                        serverAreaEditText.setSelection(serverAreaEditText.length());
                        serverAreaContainer.addView(serverAreaInput);
                    }
                }


                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getDialogManager().showConfirmDialog("你确定要删除吗?", true, new DialogManager.ConfirmCallback() {

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                // CLEAR_TOP returns to the existing MobileChannelActivity
                                // instance, which receives op "remove" and the package to drop.
                                // This activity then finishes itself.
                                Intent i = new Intent(SelectLocalGameStep2Activity.this, MobileChannelActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.putExtra("op", "remove");
                                i.putExtra("gamePackage", gamePackage);
                                ActivityNavigator.startActivity(getContext(), i);
                                finish();
                            }
                        });
                    }
                });
            } else {
                View serverAreaInput = inflater.inflate(R.layout.gamevoice_add_server_area, null);
                serverAreaContainer.addView(serverAreaInput);
                deleteButton.setVisibility(View.GONE);
            }
        }

        addServerAreaLayout = (RelativeLayout) findViewById(R.id.rl_add_server_area);
        addServerAreaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap appends one more blank row of the same layout, so the confirm handler
                // reads new and prefilled rows alike.
                View serverAreaInput = inflater.inflate(R.layout.gamevoice_add_server_area, null);
                EditTextWithClear serverAreaEditText = (EditTextWithClear)serverAreaInput.findViewById(R.id.edit_name);
                serverAreaEditText.requestFocus();
                serverAreaContainer.addView(serverAreaInput);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back finishes without saving. The right-hand confirm text runs the whole submit logic,
     * choosing among three paths: update areas, add binding, or return results by intent.
     */
    private void initTitleBar() {
        titleBar = (SimpleRightTextTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("选择主玩游戏");
        titleBar.setLeftButton(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        titleBar.setRightText("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (requestPage > 0 && requestPage == 1001) {
                            // Guards against sending the same request twice while a reply is
                            // pending.
                            if (submitting) {
                                Toast.makeText(SelectLocalGameStep2Activity.this, "正在提交请求,请稍候", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            submitting = true;
                            // 调用接口绑定频道和游戏
                            if (editMode) {
                                int childCount = serverAreaContainer.getChildCount();
                                StringBuilder json = new StringBuilder();
                                // The brackets are written only when the container has children,
                                // so an empty container sends an empty string rather than "[]".
                                if (childCount > 0) {
                                    json.append("[");
                                }
                                for (int i = 0; i < childCount; i++) {
                                    View serverAreaItem = serverAreaContainer.getChildAt(i);
                                    // Only children whose root view has the ll_add_server_area id
                                    // are treated as area rows; any other child view is skipped.
                                    if (serverAreaItem.getId() != R.id.ll_add_server_area) {
                                        // 不是添加区域服的界面
                                        continue;
                                    }

                                    EditTextWithClear serverAreaEditText = (EditTextWithClear) serverAreaItem.findViewById(R.id.edit_name);
                                    TextView serverAreaIdTextView = (TextView) serverAreaItem.findViewById(R.id.server_area_id);
                                    // Rows with an id are always sent, even if the name was
                                    // cleared, so existing areas stay identified. Rows without an
                                    // id are sent only when their trimmed name is non-blank.
                                    if (!StringUtils.isEmpty(serverAreaIdTextView.getText().toString())) {
                                        // Length greater than 1 means at least one object follows
                                        // the opening bracket, so a separating comma is needed.
                                        if (json.length() > 1) {
                                            json.append(",");
                                        }
                                        json.append("{");
                                        json.append("gameAreaId:");
                                        json.append("\"");
                                        json.append(serverAreaIdTextView.getText().toString());
                                        json.append("\"");
                                        json.append(",areaName:");
                                        json.append("\"");
                                        // Backslashes are doubled before quotes are escaped; the
                                        // reverse order would double the backslash just added for
                                        // each quote. For example, a"b becomes a\"b and a\b
                                        // becomes a\\b.
                                        json.append(serverAreaEditText.getText().toString().trim().replace("\\", "\\\\").replace("\"", "\\\""));
                                        json.append("\"");
                                        json.append("}");
                                    } else {
                                        if (serverAreaEditText != null && !StringUtils.isEmpty(serverAreaEditText.getText().toString().trim())) {
                                            if (json.length() > 1) {
                                                json.append(",");
                                            }
                                            json.append("{");
                                            json.append("gameAreaId:");
                                            // New areas are sent with an empty id. For example,
                                            // rows 12/S1 and a blank-id row named New give
                                            // [{gameAreaId:"12",areaName:"S1"},{gameAreaId:"",areaName:"New"}].
                                            json.append("\"\"");
                                            json.append(",areaName:");
                                            json.append("\"");
                                            json.append(serverAreaEditText.getText().toString().trim().replace("\\", "\\\\").replace("\"", "\\\""));
                                            json.append("\"");
                                            json.append("}");
                                        }
                                    }
                                }
                                if (childCount > 0) {
                                    json.append("]");
                                }

                                // Sends the rebuilt area list for the existing binding. The result
                                // arrives through the notifyOpMobileChannelBindGameServerArea
                                // callbacks, which clear submitting.
                                CoreManager.getCore(IChannelApiCore.class).opMobileChannelBindGameServerArea(channelId, gamePackage, bindGameId, json.toString());
                            } else {
                                int childCount = serverAreaContainer.getChildCount();
                                StringBuilder json = new StringBuilder();
                                // Unlike the edit path, the brackets are always written, so a new
                                // binding with no named rows sends "[]".
                                json.append("[");
                                for (int i = 0; i < childCount; i++) {
                                    View serverAreaItem = serverAreaContainer.getChildAt(i);
                                    if (serverAreaItem.getId() != R.id.ll_add_server_area) {
                                        // 不是添加区域服的界面
                                        continue;
                                    }
                                    EditTextWithClear serverAreaEditText = (EditTextWithClear) serverAreaItem.findViewById(R.id.edit_name);
                                    if (serverAreaEditText != null && !StringUtils.isEmpty(serverAreaEditText.getText().toString().trim())) {
                                        if (json.length() > 1) {
                                            json.append(",");
                                        }
                                        json.append("{");
                                        json.append("areaName:");
                                        json.append("\"");
                                        // Each object here has only an areaName key, taken from
                                        // the trimmed text. For example, rows S1 and blank give
                                        // [{areaName:"S1"}].
                                        json.append(serverAreaEditText.getText().toString().trim());
                                        json.append("\"");
                                        json.append("}");
                                    }
                                }
                                json.append("]");
                                // The outcome arrives through the notifyAddMobileChannelBindGame
                                // callbacks, which also clear submitting.
                                CoreManager.getCore(IChannelApiCore.class).addMobileChannelBindGame(channelId, gamePackage, gameName, json.toString());
                            }
                        } else {
                            // Intent-return flow: nothing is sent to the server here; the area
                            // names are collected and returned to MobileChannelActivity.
                            int childCount = serverAreaContainer.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View serverAreaItem = serverAreaContainer.getChildAt(i);
                                if (serverAreaItem.getId() != R.id.ll_add_server_area) {
                                    continue;
                                }
                                EditTextWithClear serverAreaEditText = (EditTextWithClear) serverAreaItem.findViewById(R.id.edit_name);
                                if (serverAreaEditText != null && !StringUtils.isEmpty(serverAreaEditText.getText().toString().trim())) {
                                    // A row counts only if its trimmed text is non-blank, but the
                                    // stored value keeps any surrounding spaces.
                                    areaList.add(serverAreaEditText.getText().toString());
                                }
                            }
                            Intent i = new Intent(SelectLocalGameStep2Activity.this, MobileChannelActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // The op tells MobileChannelActivity whether to replace an existing
                            // entry or add a new one.
                            if (editMode) {
                                i.putExtra("op", "update");
                            } else {
                                i.putExtra("op", "add");
                            }
                            i.putExtra("gamePackage", gamePackage);
                            i.putExtra("gameName", gameName);
                            i.putStringArrayListExtra("areaList", areaList);
                            Logger2.e("SelectLocalGameStep2Activity", "submitAreaList=" + areaList);
                            ActivityNavigator.startActivity(getContext(), i);
                            finish();
                        }

                    }
                });

    }

    /**
     * Success of addMobileChannelBindGame: re-queries the current channel's info by its topSid so
     * the new binding shows, then opens the channel view and closes this step.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyAddMobileChannelBindGame() {
        submitting = false;
        Toast.makeText(SelectLocalGameStep2Activity.this, "绑定游戏成功", Toast.LENGTH_SHORT).show();
        ChannelInfo channelInfo = CoreManager.getCore(IGameVoiceCore.class).getCurrentChannelInfo();
        CoreManager.getCore(IProtocol.class).queryCurrentMobileChannelInfo(true, channelInfo.topSid);
        ActivityNavigator.navigateToChannel(getContext());
        finish();
    }

    /** 绑定游戏失败 */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyAddMobileChannelBindGameFail() {
        // Clearing the flag lets the user press confirm again after a failed add.
        submitting = false;
        Toast.makeText(SelectLocalGameStep2Activity.this, "绑定游戏失败", Toast.LENGTH_SHORT).show();
    }

    /** 绑定游戏报错 */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyAddMobileChannelBindGameError() {
        submitting = false;
        Toast.makeText(SelectLocalGameStep2Activity.this, "绑定游戏时发生异常,请稍后再试", Toast.LENGTH_SHORT).show();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyRemoveMobileChannelBindGame() {
        Toast.makeText(SelectLocalGameStep2Activity.this, "删除成功", Toast.LENGTH_SHORT).show();
        ChannelInfo channelInfo = CoreManager.getCore(IGameVoiceCore.class).getCurrentChannelInfo();
        CoreManager.getCore(IProtocol.class).queryCurrentMobileChannelInfo(true, channelInfo.topSid);
        ActivityNavigator.navigateToChannel(getContext());
        finish();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyRemoveMobileChannelBindGameFail(String msg) {
        // Shows the message text supplied with the failure event.
        toast(msg);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyRemoveMobileChannelBindGameError() {
        Toast.makeText(SelectLocalGameStep2Activity.this, "删除绑定游戏时发生异常,请稍后再试", Toast.LENGTH_SHORT).show();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyOpMobileChannelBindGameServerArea() {
        submitting = false;
        Toast.makeText(SelectLocalGameStep2Activity.this, "更新区服信息成功", Toast.LENGTH_SHORT).show();
        ChannelInfo channelInfo = CoreManager.getCore(IGameVoiceCore.class).getCurrentChannelInfo();
        CoreManager.getCore(IProtocol.class).queryCurrentMobileChannelInfo(true, channelInfo.topSid);
        ActivityNavigator.navigateToChannel(getContext());
        finish();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyOpMobileChannelBindGameServerAreaFail(String msg) {
        // The message supplied with the event is shown, and submitting is cleared so the update
        // can be retried.
        submitting = false;
        toast(msg);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyOpMobileChannelBindGameServerAreaError() {
        // Clears the flag so the user can retry the server-area update after an error.
        submitting = false;
        Toast.makeText(SelectLocalGameStep2Activity.this, "修改区服信息时发生异常,请稍后再试", Toast.LENGTH_SHORT).show();
    }

}
