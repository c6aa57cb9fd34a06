/*
 * Checks with Robolectric that MyChatActivity, opened by an explicit intent for a new IM account
 * with no friends, shows a NoDataFragment as the status page of its friends list. tearDown
 * destroys the activity and signs out.
 */
package com.yy.peiwan.ui.im;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bratevik.outlet.StandInServer;
import com.yy.peiwan.ui.gamevoice.channel.NoDataFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.signInToIm;
import static com.yy.peiwan.ProgramTestSupport.signOut;

/**
 * Messages and friends on a screen of their own (MyChatActivity with YFriendsFragment), signed in
 * with no friends yet: the friends list shows its no-data page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyChatFriendListTest {

    private ActivityController<MyChatActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        signOut();
    }

    @Test
    public void friendListShowsItsNoDataPage() throws Exception {
        StandInServer.get().registerAccount(62111L, "player62111", "secret-111");
        signInToIm("player62111", "secret-111");

        controller = Robolectric.buildActivity(MyChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyChatActivity.class)).setup();
        // idle lets pending fragment work finish before the fragment tree is walked.
        idle();
        Fragment friends = null;
        // The friends list sits two levels down, among the child fragments of the activity's first
        // fragment; it is picked by type, so the order of the tabs does not matter.
        for (Fragment tab : controller.get().getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments()) {
            if (tab instanceof MyFriendListFragment) {
                friends = tab;
            }
        }
        assertNotNull(friends);
        // The status page is looked up by its STATUS_TAG tag in the friends fragment's own child
        // manager.
        assertTrue(friends.getChildFragmentManager().findFragmentByTag("STATUS_TAG") instanceof NoDataFragment);
    }
}
