package com.garvato.core.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreTestBase;
import com.garvato.core.user.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.Callable;

public class AuthCoreTest extends CoreTestBase {

    /** Listens as a login page does. */
    public static class LoginListener {
        public volatile long succeededUid;
        public volatile CoreError error;

        @CoreEvent(coreClientClass = IAuthClient.class)
        public void onLoginSucceed(long userId) {
            succeededUid = userId;
        }

        @CoreEvent(coreClientClass = IAuthClient.class)
        public void onLoginFail(CoreError error, IAuthCore.ThirdType thirdPartyLoginType) {
            this.error = error;
        }
    }

    private final LoginListener listener = new LoginListener();

    @Before
    public void addListener() {
        CoreManager.addClient(listener);
    }

    @After
    public void removeListener() {
        CoreManager.removeClient(listener);
        CoreManager.getAuthCore().logout();
        idle();
    }

    @Test
    public void registeredAccountSignsIn() throws Exception {
        StandInServer.get().registerAccount(7001L, "alice7001", "secret");
        CoreManager.getAuthCore().login("alice7001", "secret", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listener.succeededUid != 0 || listener.error != null;
            }
        }, 5000);
        assertEquals(7001L, listener.succeededUid);
        assertTrue(CoreManager.getAuthCore().isLogined());
        assertEquals(7001L, CoreManager.getAuthCore().getUserId());
    }

    @Test
    public void wrongPasswordFailsWithPasswordError() throws Exception {
        StandInServer.get().registerAccount(7002L, "bob7002", "secret");
        CoreManager.getAuthCore().login("bob7002", "wrong", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listener.succeededUid != 0 || listener.error != null;
            }
        }, 5000);
        assertNotNull(listener.error);
        assertEquals(CoreError.Domain.Auth, listener.error.domain);
        // ERR_PASSWORD, the code the login pages show as a wrong password
        assertEquals(2001, listener.error.code);
        assertFalse(CoreManager.getAuthCore().isLogined());
    }
}
