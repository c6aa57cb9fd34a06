/*
 * Tests that a tagged base-info request for one group member is answered with the same tag. The
 * test registers a second account, signs in, and waits until IM reports signed in. It then
 * registers an Answers client with CoreManager and asks IImFriendCore for that member's info. It
 * waits for the onRequestImBaseUserInfo event to fill Answers, and then compares the tag and the
 * first returned id. tearDown unregisters the client and signs out, so the next test starts with
 * no session and no listener.
 */
package com.garvato.core.im;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreTestBase;

import org.junit.After;
import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * A chat screen asks for the base info of a group member with its own tag, as GroupChatActivity
 * does: the answer comes back to it with that tag.
 */
public class ImFriendBaseInfoTest extends CoreTestBase {

    /** The base info answers the chat screens take. */
    public static class Answers {
        /**
         * Both fields are volatile because the event delivery writes them and the waitFor lambda
         * in the test reads them.
         */
        public volatile List<ImFriendInfo> infos;
        public volatile Map<Long, String> tag;

        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void onRequestImBaseUserInfo(List<ImFriendInfo> infos, Map<Long, String> tag, CoreError error) {
            // infos is written before tag, and both are volatile, so once the test sees a non-null
            // tag it also sees the infos from the same answer; the error argument is not kept.
            this.infos = infos;
            this.tag = tag;
        }
    }

    private final Answers answers = new Answers();

    @After
    public void tearDown() {
        CoreManager.removeClient(answers);
        CoreManager.getAuthCore().logout();
        idle();
    }

    @Test
    public void taggedRequestIsAnsweredToTheChat() throws Exception {
        StandInServer.get().registerAccount(62602L, "member62602", "secret");
        signIn(62601L, "me62601", "secret");
        // The info request is sent only after IM reports signed in, with a wait that fails the
        // test if that never happens.
        assertTrue(waitFor(() -> CoreManager.getImLoginCore().isImLogined()));
        CoreManager.addClient(answers);
        Map<Long, String> tag = new HashMap<Long, String>();
        tag.put(1193046L, "chat screen");

        // Only member 62602, registered above, is requested; the answer must carry back a map
        // equal to this tag map, and its first info must be that member.
        CoreManager.getCore(IImFriendCore.class).requestBaseUserInfo(Collections.singletonList(62602L), tag);
        assertTrue(waitFor(() -> answers.tag != null));
        assertEquals(tag, answers.tag);
        assertEquals(62602L, answers.infos.get(0).id);
    }
}
