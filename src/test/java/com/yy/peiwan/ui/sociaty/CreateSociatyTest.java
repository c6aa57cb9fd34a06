package com.yy.peiwan.ui.sociaty;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.sociaty.ISociatyGroupClient;
import com.garvato.core.sociaty.SociatyInfo;
import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.peiwan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.signInToIm;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * A user with no contacts names a new sociaty and taps "next": the sociaty is created on the IM
 * stand-in, the screen hears onSociatyCreated and opens the new group.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateSociatyTest {

    private static final String NAME = "guild of 63101";

    /** What the sociaty core reports about the creation. */
    public static class Created {
        public volatile Boolean success;
        public volatile SociatyInfo info;

        @CoreEvent(coreClientClass = ISociatyGroupClient.class)
        public void onSociatyCreated(boolean isSuccess, SociatyInfo info) {
            this.info = info;
            this.success = isSuccess;
        }
    }

    private final Created created = new Created();
    private ActivityController<CreateSociatyActivity> controller;

    @After
    public void tearDown() {
        CoreManager.removeClient(created);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CoreManager.getAuthCore().logout();
        idle();
    }

    @Test
    public void namedSociatyIsCreatedAndOpened() throws Exception {
        StandInServer.get().registerAccount(63101L, "owner63101", "secret");
        signInToIm("owner63101", "secret");
        CoreManager.addClient(created);

        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(CreateSociatyActivity.class,
                new Intent(app, CreateSociatyActivity.class)).setup();
        CreateSociatyActivity screen = controller.get();
        idle();

        // the name comes back from the text editor the name row opens
        screen.findViewById(R.id.name_layout).performClick();
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertNotNull(editor);
        shadowOf(screen).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("value", NAME));

        ((SimpleRightTextTitleBar) screen.findViewById(R.id.title_bar)).getRightText().performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return created.success != null;
            }
        }, 5000));
        assertTrue(created.success);
        assertNotNull(created.info);
        assertEquals(NAME, created.info.getGroupName());
        assertTrue(created.info.getGroupId() > 0);

        // with no one to invite, the screen opens the new group
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SociatyChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(created.info.getGroupId(), next.getLongExtra("key_groupid", 0));
    }
}
