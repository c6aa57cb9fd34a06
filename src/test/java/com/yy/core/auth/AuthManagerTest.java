/*
 * Tests AuthManager sign-in against accounts registered on StandInServer. Each test starts from
 * signedOut() and registers an AuthObserver with NotificationCenter. The first test runs a correct
 * and a wrong password, the second switches to a saved account, and the third goes through an SMS
 * verification step. Results are read after the main looper is idled, because the IAuthNotify
 * events are delivered on it. Every test removes its observer and signs out in finally, so no
 * session or listener is left for later tests.
 */
package com.yy.core.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthCore;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.core.user.bean.OnlineState;
import com.yy.peiwan.ProgramTestSupport.Screens;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.login.SMSDownVerificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AuthManagerTest {

    /**
     * Keeps the last value each IAuthNotify event brought; fields stay 0 or null until their event
     * arrives.
     */
    public static class AuthObserver {
        long succeededUid;
        CoreError failure;
        long changedFrom;
        long changedTo;

        @NotifyObserver(value = IAuthNotify.class)
        public void onLoginSucceed(long uid) {
            succeededUid = uid;
        }

        @NotifyObserver(value = IAuthNotify.class)
        public void onLoginFail(CoreError error, IAuthCore.ThirdType thirdType) {
            failure = error;
        }

        @NotifyObserver(value = IAuthNotify.class)
        public void onLoginAccountChanged(long oldUid, long newUid) {
            changedFrom = oldUid;
            changedTo = newUid;
        }
    }

    /** The auth manager with no one signed in. */
    private static AuthManager signedOut() {
        AuthManager auth = AuthManager.getInstance();
        // The manager is signed out first, and then the auth core is checked as well.
        auth.logout();
        // Line A's auth core shares the session: a sign-in left by an earlier test would answer here.
        IAuthCore core = CoreManager.getAuthCore();
        if (core != null && core.isLogined()) {
            core.logout();
        }
        return auth;
    }

    @Test
    public void signsInARegisteredAccountAndRefusesAWrongPassword() {
        StandInServer.get().registerAccount(50001L, "tester", "secret");
        AuthManager auth = signedOut();
        AuthObserver observer = new AuthObserver();
        NotificationCenter.INSTANCE.addObserver(observer);
        try {
            auth.login("tester", "secret", IAuthCore.LoginType.Passport, OnlineState.Online);
            // Delivers the queued sign-in result and its notification before the checks read them.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(auth.isLoggedIn());
            assertEquals(50001L, auth.getUserId());
            assertEquals(50001L, observer.succeededUid);

            // Signing out first means the false below can only come from the failed attempt, not
            // from a leftover session.
            auth.logout();
            auth.login("tester", "wrong", IAuthCore.LoginType.Passport, OnlineState.Online);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(auth.isLoggedIn());
            // With no one signed in the user id reads 0.
            assertEquals(0L, auth.getUserId());
            // The wrong password must reach onLoginFail with an error.
            assertNotNull(observer.failure);
        } finally {
            NotificationCenter.INSTANCE.removeObserver(observer);
            auth.logout();
        }
    }

    @Test
    public void switchingToAnotherSavedAccountReportsTheAccountChange() {
        StandInServer.get().registerAccount(50031L, "first50031", "secret-50031");
        StandInServer.get().registerAccount(50032L, "second50032", "secret-50032");
        AuthManager auth = signedOut();
        AuthObserver observer = new AuthObserver();
        NotificationCenter.INSTANCE.addObserver(observer);
        try {
            auth.login("first50031", "secret-50031", IAuthCore.LoginType.Passport, OnlineState.Online);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(50031L, auth.getUserId());

            // The second account is given as a saved AccountInfo: passport is the account name,
            // and encryptedPassword is set to the password registered above.
            AccountInfo saved = new AccountInfo();
            saved.name = "second50032";
            saved.passport = "second50032";
            saved.encryptedPassword = "secret-50032";
            saved.loginType = IAuthCore.LoginType.Passport;
            // Signs in as the second account while the first one is still signed in.
            auth.switchAccount(saved);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(50032L, auth.getUserId());
            // The change event must name both the old uid and the new one.
            assertEquals(50031L, observer.changedFrom);
            assertEquals(50032L, observer.changedTo);
        } finally {
            NotificationCenter.INSTANCE.removeObserver(observer);
            auth.logout();
        }
    }

    @Test
    public void backOnTheSmsStepCancelsTheSignInAndTheNextOneGoesThrough() throws Exception {
        StandInServer.get().registerAccount(50021L, "smsback50021", "secret-50021");
        // A verify phone on the account makes sign-in stop at the SMS step and open the
        // verification page.
        StandInServer.get().setVerifyPhone("smsback50021", "13800050021");
        AuthManager auth = signedOut();
        // line B's login screen is a BaseActivity: it opens the SMS page on the step (onDynamicToken)
        Screens screens = new Screens();
        // Built and set up, then added to screens so that close() in finally tears it down.
        BaseActivity login = screens.add(Robolectric.buildActivity(BaseActivity.class).setup()).get();
        try {
            auth.login("smsback50021", "secret-50021", IAuthCore.LoginType.Passport, OnlineState.Online);
            // The sign-in does not finish here; it opens the SMS page from the login screen.
            SMSDownVerificationActivity page = smsPageOpenedBy(login, screens);
            // back before 获取验证码
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Back must close the page at once and cancel the pending sign-in.
            assertTrue(page.isFinishing());

            // A second attempt has to reach the SMS step again, so the cancelled one left nothing
            // pending.
            auth.login("smsback50021", "secret-50021", IAuthCore.LoginType.Passport, OnlineState.Online);
            page = smsPageOpenedBy(login, screens);
            // Asks for a code, types in the code the server sent to that phone, and confirms.
            page.findViewById(R.id.sms_verification_req_token_btn).performClick();
            ((EditText) page.findViewById(R.id.sms_auth_token_edit_text)).setText(StandInServer.get().textedCode("13800050021"));
            page.findViewById(R.id.sms_auth_token_confirm_btn).performClick();
            // The sign-in completes with the account's uid, and the page then closes.
            assertTrue(waitFor(() -> auth.getUserId() == 50021L));
            assertTrue(page.isFinishing());
        } finally {
            screens.close();
            auth.logout();
        }
    }

    /**
     * Polls with waitFor because the page is opened asynchronously. The one-slot array lets the
     * lambda keep the intent it found.
     */
    private static SMSDownVerificationActivity smsPageOpenedBy(BaseActivity login, Screens screens) throws Exception {
        final Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null));
        // The started screen must be the SMS verification page and not some other activity.
        assertEquals(SMSDownVerificationActivity.class.getName(), next[0].getComponent().getClassName());
        // Builds the page from the intent the login screen started, so it gets the same extras,
        // and registers it for closing.
        return screens.add(Robolectric.buildActivity(SMSDownVerificationActivity.class, next[0]).setup()).get();
    }
}
