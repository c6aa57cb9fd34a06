package com.yy.peiwan.ui.im.addfriend;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendCore;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.privatemsg.PrivateMsgChatActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.signInToIm;
import static com.yy.peiwan.ProgramTestSupport.waitFor;
import static com.yy.peiwan.ProgramTestSupport.withText;

/**
 * Adding a friend who asks for verification: from the chat with him (a stranger) the validation
 * page opens, the request with its note goes to the IM stand-in, and once he passes it on his side
 * both are friends.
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
        validate.pause().stop().destroy();
        chat.pause().stop().destroy();

        // he signs in and passes my request, as the pass button of my card (UserInfoActivity) does
        signInToIm("peer63002", "secret");
        CoreManager.getCore(IImFriendCore.class).handleAddMeReq(ME, 1, null, null, null, IImFriendCore.AddMeReqOperator.Accept);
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
