/*
 * Tests that IM signs in again with a new account after the network drops while the old account is
 * signed in. The test signs in one account, waits for IM, and then sends onConnectivityChange to
 * every IConnectivityClient to simulate losing the network. Only then is the Logins listener
 * registered, so it records only IM sign-ins that happen after the drop. The test signs in a
 * second registered account through the auth core and waits until that uid arrives in
 * onImLoginSucceed.
 */
package com.garvato.core.im;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreTestBase;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertTrue;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * The network drops while IM is signed in, and the user signs in with another account: IM signs
 * in again with the new account.
 */
public class ImLoginCoreTest extends CoreTestBase {

    /** The uid of the last IM sign-in. */
    public static class Logins {
        /**
         * Volatile because onImLoginSucceed writes it during event delivery and the waitFor lambda
         * in the test reads it.
         */
        public volatile long uid;

        @CoreEvent(coreClientClass = IImLoginClient.class)
        public void onImLoginSucceed(long userId) {
            uid = userId;
        }
    }

    private final Logins logins = new Logins();

    @After
    public void tearDown() {
        CoreManager.removeClient(logins);
        CoreManager.getAuthCore().logout();
        idle();
    }

    @Test
    public void otherAccountSignsInToIm() throws Exception {
        signIn(56041L, "me56041", "secret");
        assertTrue(waitFor(() -> CoreManager.getImLoginCore().isImLogined()));
        // Sends onConnectivityChange with the wifi and network-unavailable states to each
        // registered IConnectivityClient, and idle() follows before the next step.
        CoreManager.notifyClients(IConnectivityClient.class, "onConnectivityChange",
                IConnectivityCore.ConnectivityState.ConnectedViaWifi, IConnectivityCore.ConnectivityState.NetworkUnavailable);
        idle();
        // Registered after the first account's IM sign-in, so uid never holds 56041 from that
        // earlier sign-in.
        CoreManager.addClient(logins);

        StandInServer.get().registerAccount(56042L, "other56042", "secret");
        CoreManager.getAuthCore().login("other56042", "secret", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        // The wait passes only when an IM sign-in reports the new account's uid; a later sign-in
        // of the old account would not satisfy it.
        assertTrue(waitFor(() -> logins.uid == 56042L));
    }
}
