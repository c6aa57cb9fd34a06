package com.yy.peiwan.ui.accounts;

import android.app.Application;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.yy.peiwan.ProgramTestSupport.find;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * The profile screen, opened as the me tab opens it: a gender picked in its dialog and a birthday
 * picked in its date popup are saved to the session server's stand-in and read back from it.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoEditTest {

    /** What the user core reads back from the server. */
    public static class ReadBack {
        public volatile UserInfo info;

        @CoreEvent(coreClientClass = IUserClient.class)
        public void onRequestDetailUserInfo(long uid, UserInfo info, boolean fromDb, CoreError error) {
            if (!fromDb) {
                this.info = info;
            }
        }
    }

    private final ReadBack readBack = new ReadBack();
    private ActivityController<PersonalInfoActivity> controller;

    @After
    public void tearDown() {
        CoreManager.removeClient(readBack);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CoreManager.getAuthCore().logout();
        idle();
    }

    @Test
    public void genderAndBirthdayAreSavedAndReadBack() throws Exception {
        final PersonalInfoActivity screen = openSignedIn(63021L, "me63021");
        Application app = RuntimeEnvironment.getApplication();

        screen.findViewById(R.id.gender_item).performClick();
        AlertDialog genders = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("男", genders.getListView().getAdapter().getItem(0));
        shadowOf(genders).clickOnItem(0);
        idle();

        screen.findViewById(R.id.age_item).performClick();
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        assertNotNull(picker);
        assertTrue(picker.isShowing());
        find(picker.getContentView(), DatePicker.class).updateDate(1990, 4, 12);
        find(picker.getContentView(), Button.class).performClick();
        idle();

        // a fresh read from the server gives both back, and the screen shows them
        CoreManager.addClient(readBack);
        CoreManager.getUserCore().requestDetailUserInfo(63021L, true);
        assertTrue(waitFor(() -> readBack.info != null));
        assertEquals(UserInfo.Gender.Male, readBack.info.gender);
        assertEquals(19900512, readBack.info.birthday);
        idle();
        assertEquals("男", ((TextView) screen.findViewById(R.id.user_gender)).getText().toString());
        assertEquals("19900512", ((TextView) screen.findViewById(R.id.age_tv)).getText().toString());
    }

    @Test
    public void emptySignatureIsEditedFromEmptyText() throws Exception {
        signIn(63022L, "me63022", "secret");
        CoreManager.getUserCore().requestDetailUserInfo(63022L, false);
        assertTrue(waitFor(() -> CoreManager.getUserCore().getCacheLoginUserInfo() != null));
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toPersonalInfo(app);
        controller = openStarted(PersonalInfoActivity.class);

        // the edit screen starts from the user's signature, not from the placeholder shown
        controller.get().findViewById(R.id.signature_item).performClick();
        assertEquals("", shadowOf(app).getNextStartedActivity().getStringExtra("key_set_text"));
    }

    @Test
    public void signatureOfUserWithoutNicknameIsKept() throws Exception {
        PersonalInfoActivity screen = openSignedIn(63023L, "me63023");
        Application app = RuntimeEnvironment.getApplication();

        // the user, who has no nickname, enters a signature: the user core keeps the edited info
        CoreManager.addClient(readBack);
        screen.findViewById(R.id.signature_item).performClick();
        shadowOf(screen).receiveResult(shadowOf(app).getNextStartedActivity(), 4,
                new Intent().putExtra("result_input_text", "hello"));
        assertTrue(waitFor(() -> readBack.info != null));
        assertEquals("hello", readBack.info.signature);
    }

    /** Signs in and opens the personal info screen, which has the user's info once the server answered. */
    private PersonalInfoActivity openSignedIn(long uid, String passport) throws Exception {
        signIn(uid, passport, "secret");
        ActivityNavigator.toPersonalInfo(RuntimeEnvironment.getApplication());
        controller = openStarted(PersonalInfoActivity.class);
        assertTrue(waitFor(() -> CoreManager.getUserCore().getCacheLoginUserInfo() != null));
        idle();
        return controller.get();
    }
}
