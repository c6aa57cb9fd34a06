package com.yy.peiwan.ui.im.addfriend;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.SysMessageInfo;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.im.SystemMessageActivity;
import com.yy.peiwan.ui.message.MessageAssistantActivity;
import com.yy.peiwan.ui.privatemsg.PrivateMsgChatActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.listShows;
import static com.yy.peiwan.ProgramTestSupport.signInToIm;
import static com.yy.peiwan.ProgramTestSupport.waitFor;
import static com.yy.peiwan.ProgramTestSupport.withText;

/**
 * Adding a friend who asks for verification: from the chat with him (a stranger) the validation
 * page opens, the request with its note goes to the IM stand-in, it reaches his system messages
 * when he signs in, and once he agrees to it there both are friends.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendValidationTest {

    private static final long ME = 63001L;
    private static final long PEER = 63002L;

    @After
    public void tearDown() {
        CoreManager.getAuthCore().logout();
        idle();
    }

    @Test
    public void friendAddedThroughValidation() throws Exception {
        StandInServer.get().registerAccount(PEER, "peer63002", "secret");
        StandInServer.get().registerAccount(ME, "me63001", "secret");
        signInToIm("me63001", "secret");
        final Application app = RuntimeEnvironment.getApplication();

        // the chat with him: add him as a friend
        ActivityNavigator.toPrivateMsgChat(app, PEER);
        ActivityController<PrivateMsgChatActivity> chat = openStarted(PrivateMsgChatActivity.class);
        idle();
        assertFalse(CoreManager.getCore(IImFriendCore.class).isMyFriend(PEER));
        // what its add-friend button (R.id.add_user_friend) does once BaseActivity.isLogined() lets
        // it through; that check reads AuthCore.isDisconnectButHaveLogined, false while signed in
        final PrivateMsgChatActivity chatActivity = chat.get();
        AddFriendStrategyManager.getInstance().start();
        AddFriendStrategyManager.getInstance().requestAddFriendStrategy(new WeakReference<BaseActivity>(chatActivity), PEER);

        // he asks for verification: the validation page opens for him
        final Intent[] next = new Intent[1];
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(chatActivity).getNextStartedActivity();
                return next[0] != null;
            }
        }, 5000));
        assertEquals(FriendValidateActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1, next[0].getIntExtra("validation_type", 0));
        ActivityController<FriendValidateActivity> validate = Robolectric.buildActivity(FriendValidateActivity.class, next[0]).setup();
        idle();
        EditText note = (EditText) validate.get().findViewById(R.id.et);
        note.setText("hi, it is me");
        View submit = withText(validate.get().getWindow().getDecorView(), "提交");
        assertNotNull(submit);
        submit.performClick();
        idle();
        assertTrue(validate.get().isFinishing());
        // the IM server filed the request for him to answer
        assertTrue(waitFor(() -> "成功添加好友,等待对方确认".equals(ShadowToast.getTextOfLatestToast())));
        validate.pause().stop().destroy();
        chat.pause().stop().destroy();

        // he signs in: my request waits among his system messages
        signInToIm("peer63002", "secret");
        ActivityNavigator.toSystemMessage(app);
        ActivityController<SystemMessageActivity> system = openStarted(SystemMessageActivity.class);
        final ListView requests = (ListView) system.get().findViewById(R.id.msg_list);
        assertTrue(waitFor(() -> listShows(requests, SysMessageInfo.ADD_FRIEND_MSG)));
        system.pause().stop().destroy();

        // the message assistant (the message tab's 消息助手 row) agrees to it
        ActivityController<MessageAssistantActivity> assistant = Robolectric.buildActivity(MessageAssistantActivity.class,
                new Intent(app, MessageAssistantActivity.class)).setup();
        final ListView rows = (ListView) assistant.get().findViewById(R.id.listView);
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 1));
        withText(rows.getAdapter().getView(0, null, rows), "同意").performClick();
        assertTrue(waitFor(() -> listShows(rows, "已同意")));
        assistant.pause().stop().destroy();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CoreManager.getCore(IImFriendCore.class).isMyFriend(ME);
            }
        }, 5000));

        // and for me he is a friend now
        signInToIm("me63001", "secret");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CoreManager.getCore(IImFriendCore.class).isMyFriend(PEER);
            }
        }, 5000));
    }
}
