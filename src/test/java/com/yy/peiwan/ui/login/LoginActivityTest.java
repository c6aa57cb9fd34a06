package com.yy.peiwan.ui.login;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreManager;
import com.yy.mobile.ui.widget.ActionBar;
import com.yy.peiwan.R;
import com.yy.peiwan.Start;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.udbauth.ui.tools.FragmentHostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.find;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.signOut;
import static com.yy.peiwan.ProgramTestSupport.waitFor;
import static com.yy.peiwan.ProgramTestSupport.withText;

/**
 * Sign-in from the login screen against the session server's stand-in, also with a phone account
 * registered from it through the UDB stand-in, and with an account the server asks for the code it
 * texts to the account's secure phone.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ActivityController<LoginActivity> controller;
    private LoginActivity login;

    @Before
    public void setUp() {
        signOut();
        Application app = RuntimeEnvironment.getApplication();
        Start.Host.followTasks(app);
        // the way the program opens it when the user must sign in first
        ActivityNavigator.toLogin(app, true, false);
        controller = openStarted(LoginActivity.class);
        login = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        // the cores outlive a test; a screen left open would still take their events
        controller.pause().stop().destroy();
    }

    private void signIn(String account, String password) {
        ((EditText) login.findViewById(R.id.EdtAccount)).setText(account);
        ((EditText) login.findViewById(R.id.EdtPassword)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Lets the main looper and the stand-in's answers run until started is asked for or time is up. */
    private Intent waitForStartedActivity(final boolean expectOne) throws Exception {
        // the answers come on the SDK's own thread; the clock stays well inside the login timeout
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
                || !expectOne && ShadowToast.getTextOfLatestToast() != null);
        return next[0];
    }

    @Test
    public void registeredAccountSignsInAndReachesMain() throws Exception {
        StandInServer.get().registerAccount(50001L, "player50001", "secret-1");
        signIn("player50001", "secret-1");

        Intent next = waitForStartedActivity(true);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(CoreManager.getAuthCore().isLogined());
        assertEquals(50001L, CoreManager.getAuthCore().getUserId());
    }

    @Test
    public void registeredPhoneSignsIn() throws Exception {
        // the register entry of the login screen's title bar
        ((ActionBar) login.findViewById(R.id.action_bar)).getRightView().performClick();
        ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        RegisterActivity page = register.get();
        ((EditText) page.findViewById(R.id.mobile_et)).setText("13800050004");
        page.findViewById(R.id.verify_code_tv).performClick();
        // the UDB stand-in writes the SMS code to the log instead of texting it
        assertTrue(waitFor(() -> smsCode() != null));
        ((EditText) page.findViewById(R.id.verfity_code_et)).setText(smsCode());
        ((EditText) page.findViewById(R.id.password_et)).setText("phone50004");
        page.findViewById(R.id.register_tv).performClick();
        assertTrue(waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast())));
        register.pause().stop().destroy();

        signIn("13800050004", "phone50004");
        Intent next = waitForStartedActivity(true);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(CoreManager.getAuthCore().isLogined());
    }

    private static String smsCode() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AuthUiManager")) {
            if (item.msg.startsWith("sms code for 13800050004: ")) {
                return item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        return null;
    }

    @Test
    public void wrongPasswordShowsTheLoginError() throws Exception {
        StandInServer.get().registerAccount(50002L, "player50002", "secret-2");
        signIn("player50002", "not-the-password");

        assertNull(waitForStartedActivity(false));
        assertFalse(CoreManager.getAuthCore().isLogined());
        // error 2001 of a passport sign-in, as BaseActivity.onLoginFail words it
        assertEquals(login.getString(R.string.login_fail_toast8), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownAccountIsNotFound() throws Exception {
        signIn("nobody25001", "secret-25001");

        assertNull(waitForStartedActivity(false));
        assertFalse(CoreManager.getAuthCore().isLogined());
        // error 2000, as BaseActivity.onLoginFail words it
        assertEquals(login.getString(R.string.login_fail_toast4), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountWithASecurePhoneIsAskedForTheCodeTextedToIt() throws Exception {
        StandInServer.get().registerAccount(25002L, "player25002", "secret-25002");
        StandInServer.get().setVerifyPhone("player25002", "13800025002");
        signIn("player25002", "secret-25002");

        // the UDB SDK's verify page, for the result BaseActivity waits for
        Intent next = waitForStartedActivity(true);
        assertNotNull(next);
        assertEquals(FragmentHostActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<FragmentHostActivity> verify = Robolectric.buildActivity(FragmentHostActivity.class, next).setup();
        View page = verify.get().getWindow().getDecorView();
        assertNotNull(withText(page, "验证码已发送至 138****5002"));
        String code = StandInServer.get().textedCode("13800025002");
        assertNotNull(code);

        find(page, EditText.class).setText(String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        withText(page, "确定").performClick();
        assertTrue(waitFor(() -> withText(page, "验证码错误") != null));
        assertFalse(CoreManager.getAuthCore().isLogined());

        find(page, EditText.class).setText(code);
        withText(page, "确定").performClick();
        assertTrue(waitFor(() -> CoreManager.getAuthCore().isLogined()));
        assertEquals(25002L, CoreManager.getAuthCore().getUserId());
        assertTrue(verify.get().isFinishing());
        assertEquals(345271, shadowOf(verify.get()).getResultCode());
        verify.pause().stop().destroy();
    }

    @Test
    public void emptyAccountIsRefused() throws Exception {
        StandInServer.get().registerAccount(50003L, "player50003", "secret-3");
        signIn("", "secret-3");

        // the button is not clickable while a field is empty; a click anyway is refused
        assertFalse(login.findViewById(R.id.btn_login).isClickable());
        assertEquals(login.getString(R.string.str_uname_or_pwd_error), ShadowToast.getTextOfLatestToast());
        assertNull(waitForStartedActivity(false));
        assertFalse(CoreManager.getAuthCore().isLogined());
    }
}
