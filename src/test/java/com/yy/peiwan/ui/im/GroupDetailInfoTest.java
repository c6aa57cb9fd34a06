/*
 * Checks with Robolectric that a signed-in owner of a new IM group can open its detail page from
 * the one-group list given to ActivityNavigator.toJoinGroup. From there the owner picks the
 * forbidden receive mode in the setting dialog and sees it as the page's setting text. tearDown
 * destroys the page if it was opened, then signs out.
 */
package com.yy.peiwan.ui.im;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.im.ImGroupInfo;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import static org.junit.Assert.assertTrue;
import static com.yy.peiwan.ProgramTestSupport.createImGroup;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.signInToIm;
import static com.yy.peiwan.ProgramTestSupport.signOut;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * A member opens his group's page from a list of groups and changes how its messages reach him.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailInfoTest {

    /**
     * Kept in a field so tearDown can destroy the page even when an assertion fails partway.
     */
    private ActivityController<GroupDetailInfoActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        signOut();
    }

    @Test
    public void memberChangesTheReceiveModeFromAGroupList() throws Exception {
        StandInServer.get().registerAccount(62501L, "owner62501", "secret");
        signInToIm("owner62501", "secret");
        ImGroupInfo group = createImGroup("owner62501", "secret", "group of 62501", 0);

        ActivityNavigator.toJoinGroup(RuntimeEnvironment.getApplication(), Collections.singletonList(group));
        controller = openStarted(GroupDetailInfoActivity.class);
        GroupDetailInfoActivity page = controller.get();
        // The setting row is clicked only after quit_group turns visible, which the test waits for
        // as the sign the page has loaded.
        assertTrue(waitFor(() -> page.findViewById(R.id.quit_group).getVisibility() == View.VISIBLE));

        page.findViewById(R.id.setting_container).performClick();
        // The dialog is read right after the click with no wait, so it must be shown during the
        // click itself.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView modes = dialog.getListView();
        String forbidden = page.getString(R.string.str_group_rcv_forbidden);
        int at = -1;
        // The forbidden mode is found by its label, not a fixed index; if no item matches, at
        // stays -1 and the next assertion fails.
        for (int i = 0; i < modes.getAdapter().getCount(); i++) {
            if (forbidden.equals(String.valueOf(modes.getAdapter().getItem(i)))) {
                at = i;
            }
        }
        assertTrue(at >= 0);
        modes.performItemClick(null, at, 0);
        TextView mode = (TextView) page.findViewById(R.id.setting);
        assertTrue(waitFor(() -> forbidden.equals(mode.getText().toString())));
    }
}
