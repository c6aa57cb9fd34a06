/*
 * Shows one switch for the current channel's in/out setting. The switch is first set from the game
 * voice core, and then the listener is attached. Each toggle sends the logged-in user's id and a
 * setting code to the protocol core. Results come back as core events: success, failure and error
 * each show a toast, and a state reported by the server is written back to the switch.
 */
package com.yy.peiwan.ui.gamevoice;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.switchbutton.Switch;
import com.yy.peiwan.R;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.IGameVoiceCore;
import com.garvato.core.strategy.IProtocol;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;

/**
 * Settings screen with a back button and the in/out switch; the switch is wired up in onCreate.
 */
public class GameVoiceJoinChannelSettingActivity extends BaseInnerChannelActivity {

    private SimpleTitleBar titleBar;

    private Switch notifySwitch;

    private IGameVoiceCore gameVoiceCore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamevoice_channel_setting);
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        initTitleBar();

        // The switch must be looked up before initSwitch runs, because initSwitch reads and
        // changes it.
        notifySwitch = (Switch) findViewById(R.id.notytion_switch);
        initSwitch();

        gameVoiceCore = CoreManager.getCore(IGameVoiceCore.class);
    }

    private void initTitleBar() {
        titleBar.setTitlte("设置");
        titleBar.setLeftBtn(R.drawable.icon_nav_back, new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The saved value is applied before the listener is attached, so showing the initial state
     * sends no update request.
     */
    private void initSwitch() {
        boolean isNotytion = CoreManager.getGameVoiceCore().getCurrentChannelInOutIsNotytion();
        notifySwitch.setChecked(isNotytion);
        notifySwitch.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Both branches follow the same steps and differ only in the code sent: 0 when checked, 3 when
     * unchecked. When the user is not logged in, the method returns silently and the switch stays
     * in its new position without a request.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                if (!isLogined()) {
                    return;
                } else {
                    // The cached login info can be null even when logged in; in that case no
                    // request is sent and a toast is shown.
                    UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
                    if (userInfo != null) {
                        long uid = userInfo.userId;
                        CoreManager.getCore(IProtocol.class).updateInOutSet(uid,0);
                    } else {
                        toast("获取登录信息失败");
                    }
                }
            } else {
                if (!isLogined()) {
                    return;
                } else {
                    UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
                    if (userInfo != null) {
                        long uid = userInfo.userId;
                        CoreManager.getCore(IProtocol.class).updateInOutSet(uid,3);
                    } else {
                        toast("获取登录信息失败");
                    }
                }
            }
        }
    };

    /**
     * Called when the update request succeeds; only a toast is shown, because the switch already
     * shows the new value.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyJoinChannelSetting() {
        toast("设置成功");
    }

    /**
     * The failure message from the core is shown as it is.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyJoinChannelSettingFail(String errorStr) {
        toast(errorStr);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyJoinChannelSettingError() {
        toast("设置错误");
    }

    /**
     * Applies a value reported by the core, which can differ from what the switch currently shows.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyReqInOutChannelSetting(boolean isNotytion) {
        // checkedListener is detached while the server state is shown, so this event does not
        // send another update request.
        notifySwitch.setOnCheckedChangeListener(null);
        notifySwitch.setChecked(isNotytion);
        notifySwitch.setOnCheckedChangeListener(checkedListener);
    }

}
