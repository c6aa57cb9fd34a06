package com.yy.core.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.core.user.bean.OnlineState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AuthManagerTest {

    public static class AuthObserver {
        long succeededUid;
        CoreError failure;

        @NotifyObserver(value = IAuthNotify.class)
        public void onLoginSucceed(long uid) {
            succeededUid = uid;
        }

        @NotifyObserver(value = IAuthNotify.class)
        public void onLoginFail(CoreError error, IAuthCore.ThirdType thirdType) {
            failure = error;
        }
    }

    @Test
    public void signsInARegisteredAccountAndRefusesAWrongPassword() {
        StandInServer.get().registerAccount(50001L, "tester", "secret");
        AuthManager auth = AuthManager.getInstance();
        auth.logout();
        // Line A's auth core shares the session: a sign-in left by an earlier test would answer here.
        IAuthCore core = CoreManager.getAuthCore();
        if (core != null && core.isLogined()) {
            core.logout();
        }
        AuthObserver observer = new AuthObserver();
        NotificationCenter.INSTANCE.addObserver(observer);
        try {
            auth.login("tester", "secret", IAuthCore.LoginType.Passport, OnlineState.Online);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(auth.isLoggedIn());
            assertEquals(50001L, auth.getUserId());
            assertEquals(50001L, observer.succeededUid);

            auth.logout();
            auth.login("tester", "wrong", IAuthCore.LoginType.Passport, OnlineState.Online);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(auth.isLoggedIn());
            assertEquals(0L, auth.getUserId());
            assertNotNull(observer.failure);
        } finally {
            NotificationCenter.INSTANCE.removeObserver(observer);
            auth.logout();
        }
    }
}
