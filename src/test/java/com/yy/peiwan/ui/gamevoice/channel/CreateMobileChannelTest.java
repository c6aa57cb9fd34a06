package com.yy.peiwan.ui.gamevoice.channel;

import android.content.Intent;
import android.widget.EditText;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gamevoice.api.MobileChannelRole;
import com.garvato.core.user.UserInfo;
import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.mobile.util.pref.PrefStore;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.gamevoice.GameVoiceChannelActivity;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.startProgram;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * Creating a mobile channel on the create screen (opened as the channel page opens its
 * first-create guide), with the setting that sends the channel requests over the session: the
 * session server's stand-in makes the channel, owned by the user, and the app goes into it.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateMobileChannelTest {

    private ActivityController<MainActivity> mainController;
    private ActivityController<MobileChannelActivity> createController;
    private ActivityController<MobileChannelSetNameActivity> nameController;

    @After
    public void tearDown() {
        if (nameController != null) {
            nameController.pause().stop().destroy();
        }
        if (createController != null) {
            createController.pause().stop().destroy();
        }
        if (mainController != null) {
            mainController.pause().stop().destroy();
        }
    }

    @Test
    public void createdChannelIsMadeOnTheServerAndEntered() throws Exception {
        // the setting ProtocolCore reads: channel requests go over the session, not HTTP
        PrefStore.getInstance().putBoolean("service_setting_flag", true);
        StandInServer.get().registerAccount(60041L, "player60041", "secret-41");

        // the program's start: launcher splash, then the main screen, whose "me" tab loads the
        // signed-in user
        mainController = startProgram();
        MainActivity main = mainController.get();
        CoreManager.getAuthCore().login("player60041", "secret-41", IAuthCore.LoginType.Passport,
                UserInfo.OnlineState.Online);
        assertTrue(waitFor(() -> CoreManager.getUserCore().getCacheLoginUserInfo() != null));

        // the create guide, as the channel page opens it
        ActivityNavigator.toFirstCreateChannelGuide(main, 1);
        Intent toCreate = shadowOf(main).getNextStartedActivity();
        assertEquals(MobileChannelActivity.class.getName(), toCreate.getComponent().getClassName());
        createController = Robolectric.buildActivity(MobileChannelActivity.class, toCreate).setup();
        MobileChannelActivity create = createController.get();

        // the name row opens the name screen; its confirm hands the name back
        create.findViewById(R.id.rl_fill_name).performClick();
        ShadowActivity.IntentForResult toName = shadowOf(create).getNextStartedActivityForResult();
        nameController = Robolectric.buildActivity(MobileChannelSetNameActivity.class, toName.intent).setup();
        MobileChannelSetNameActivity name = nameController.get();
        ((EditText) name.findViewById(R.id.edit_name)).setText("channel of 41");
        ((SimpleRightTextTitleBar) name.findViewById(R.id.title_bar)).getRightText().performClick();
        assertTrue(name.isFinishing());
        shadowOf(create).receiveResult(toName.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());

        ShadowToast.reset();
        ((SimpleRightTextTitleBar) create.findViewById(R.id.title_bar)).getRightText().performClick();
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("创建手频成功", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());

        // the app enters the channel the server made: it exists there, named as sent, the user owns it
        Intent toChannel = shadowOf(create).getNextStartedActivity();
        assertEquals(GameVoiceChannelActivity.class.getName(), toChannel.getComponent().getClassName());
        final long topSid = Long.parseLong(toChannel.getStringExtra("gamevoice_channel_sid"));
        // joined as the channel page joins it
        CoreManager.getGameVoiceCore().joinChannel(topSid, topSid);
        assertTrue(waitFor(() -> CoreManager.getGameVoiceCore().getCurrentTopSid() == topSid
                && CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel));
        assertTrue(waitFor(() -> "channel of 41".equals(CoreManager.getGameVoiceCore().getCurrentChannelInfo().channelName)));
        assertTrue(waitFor(() -> CoreManager.getGameVoiceCore().getCurrentLoginUserRole() == MobileChannelRole.Chair));
    }
}
