/*
 * Two tests on ActivityNavigator.joinTeam. The first creates a team through SociatyTeamCore and
 * captures the reply with CreateListener. It then joins by the returned countersign and checks the
 * subtitle, title and clipboard of GameVoiceRoomActivity. The second drives the lookup failure
 * directly by firing the ISociatyApiClient event with an empty team list, then reads the error the
 * join callback received. tearDown removes the listener, destroys the room, leaves the channel,
 * logs out and idles.
 */
package com.yy.peiwan.ui.gamevoice;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.sociaty.ISociatyApiClient;
import com.garvato.core.sociaty.team.ISociatyTeamClient;
import com.garvato.core.sociaty.team.SociatyTeamCore;
import com.garvato.core.sociaty.vo.SociatyTeam;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * A team created over the guild web API, its room joined by the team's countersign as the app joins
 * it: the room looks its team up by the channel's sid, shows the countersign and copies it from the
 * title.
 */
@RunWith(RobolectricTestRunner.class)
public class GameVoiceRoomTest {

    /** Hears the created team, as the sociaty chat screen does. */
    public static class CreateListener {
        public volatile SociatyTeam team;
        public volatile CoreError error;
        public volatile boolean answered;

        @CoreEvent(coreClientClass = ISociatyTeamClient.class)
        public void onCreateTeam(String context, CoreError error, SociatyTeam team) {
            // answered is written last, after error and team. With volatile fields, a poll that
            // sees answered true also sees both values.
            this.error = error;
            this.team = team;
            answered = true;
        }
    }

    private final CreateListener listener = new CreateListener();
    private ActivityController<GameVoiceRoomActivity> room;

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
        if (room != null) {
            room.pause().stop().destroy();
        }
        CoreManager.getGameVoiceCore().leaveChannel();
        CoreManager.getAuthCore().logout();
        idle();
    }

    @Test
    public void roomJoinedByCountersignShowsItAndCopiesIt() throws Exception {
        signIn(60501L, "player60501", "secret");
        CoreManager.addClient(listener);
        // The team is created for the signed-in user 60501, under the name "night raid" that the
        // room title is later checked against.
        CoreManager.getCore(SociatyTeamCore.class).createTeam("GameVoiceRoomTest", 60501L, "night raid", "");
        assertTrue(waitFor(() -> listener.answered));
        assertNull(listener.error);

        // joined by its countersign, as an invitation in a chat joins it: the web API finds the team
        ActivityNavigator.joinTeam(RuntimeEnvironment.getApplication(), listener.team.countersign, null);
        // joinTeam starts the room only after the lookup answers. peek leaves the intent queued
        // for openStarted to use.
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        room = openStarted(GameVoiceRoomActivity.class);
        TextView command = (TextView) room.get().findViewById(R.id.gamevoice_room_subtitle_command);
        // The subtitle is "口令:" followed by the countersign. It is polled because the room fills
        // it in only after looking up its team.
        assertTrue(waitFor(() -> ("口令:" + listener.team.countersign).equals(command.getText().toString())));
        assertEquals("night raid", ((TextView) room.get().findViewById(R.id.gamevoice_room_title)).getText().toString());

        // Clicking the title layout puts the countersign on the clipboard as the first item of the
        // primary clip.
        room.get().findViewById(R.id.title_layout).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(listener.team.countersign, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void countersignThatNoTeamHasIsReportedAsAFailedLookup() throws Exception {
        signIn(60502L, "player60502", "secret");
        // A one-element array, since the lambda may only capture effectively-final locals yet has
        // to hand the error back.
        CoreError[] told = new CoreError[1];
        ActivityNavigator.joinTeam(RuntimeEnvironment.getApplication(), "605029", (error, team, countersign) -> told[0] = error);
        // the web API's answer to an expired countersign: no teams
        CoreManager.notifyClients(ISociatyApiClient.class, "onGetTeamsByCountersigns", null, Collections.emptyList());
        // The failed lookup reaches the caller as a CoreError with code 1003.
        assertEquals(1003, told[0].code);
    }
}
