/*
 * Signs in, opens the Me tab, taps the avatar to reach PersonalInfoActivity, picks the first
 * avatar option and answers the picture request with a 40x30 red PNG from the cache directory.
 * After the upload toast it compares the cached user info's icon URLs with
 * HdLogoWebApi.portraitUrl for several sizes, then inspects the bitmap Glide loaded into the Me
 * tab. A second IM sign-in must replace the cached UserInfo, and a skill page opened by another
 * user must show the same red picture. The controllers are fields so tearDown can destroy
 * whichever were opened before signing out.
 */
package com.yy.peiwan.ui.accounts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.widget.ImageView;

import com.bratevik.outlet.StandInServer;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.garvato.core.CoreManager;
import com.garvato.core.user.HdLogoWebApi;
import com.garvato.core.user.UserInfo;
import com.yy.peiwan.R;
import com.yy.peiwan.skill.SkillActivity;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.util.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.signInToIm;
import static com.yy.peiwan.ProgramTestSupport.signOut;
import static com.yy.peiwan.ProgramTestSupport.startProgram;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * From the Me tab: the avatar, 从相册选择, a picture picked; the portrait upload host's stand-in
 * keeps it and answers its URLs by size, and the Me tab loads it back from there. The user's info,
 * read again, keeps it, and another user sees it on her skill page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PortraitUploadTest {

    private ActivityController<MainActivity> main;
    private ActivityController<PersonalInfoActivity> info;
    private ActivityController<SkillActivity> skill;

    /**
     * Screens opened later are destroyed first and only if the test reached them; main is always
     * set at the test's start.
     */
    @After
    public void tearDown() {
        if (skill != null) {
            skill.pause().stop().destroy();
        }
        if (info != null) {
            info.pause().stop().destroy();
        }
        main.pause().stop().destroy();
        signOut();
    }

    @Test
    public void portraitIsUploadedAndShownOnTheMeTab() throws Exception {
        signIn(64061L, "player64061", "pw-64061");
        main = startProgram();
        main.get().findViewById(R.id.me_rl).performClick();
        idle();
        ImageView avatar = (ImageView) main.get().findViewById(R.id.circle_iv);
        avatar.performClick();
        info = openStarted(PersonalInfoActivity.class);

        info.get().findViewById(R.id.avatar_item).performClick();
        ShadowAlertDialog options = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Confirms the first item is the local pictures option before clicking it.
        assertEquals(info.get().getString(R.string.str_local_pictures), options.getItems()[0].toString());
        options.clickOnItem(0);
        // The recorded request is needed so its result can be delivered back to the screen.
        Intent pick = shadowOf(info.get()).getNextStartedActivityForResult().intent;
        assertNotNull(pick);

        // the picker answers with the clipped picture, a 40x30 one
        File clip = new File(info.get().getCacheDir(), "clip.png");
        // 40x30 is a 4:3 picture, the ratio checked on the Me tab later.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // PNG is lossless, so the quality value of 100 does not change the stored pixels.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the clip file's path under "portrait_clip_key", the extra the screen reads the
        // picked picture from.
        shadowOf(info.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("portrait_clip_key", clip.getPath()));
        // Polled because the upload completes asynchronously.
        assertTrue(waitFor(() -> info.get().getString(R.string.str_upload_portrait_success).equals(ShadowToast.getTextOfLatestToast())));

        // the user's info keeps the URLs of every size
        UserInfo me = CoreManager.getUserCore().getCacheLoginUserInfo();
        // Expected URLs are derived from the uid and a size string, so each size is compared
        // separately.
        assertEquals(HdLogoWebApi.get().portraitUrl(64061L, "144*144"), me.iconUrl_144_144);
        assertEquals(HdLogoWebApi.get().portraitUrl(64061L, "640*640"), me.iconUrl_640_640);

        // the Me tab shows the picture, loaded back from its URL (fitted to the view, 4:3 as sent)
        assertTrue(waitFor(() -> avatar.getDrawable() instanceof TransitionDrawable, 10000));
        Drawable loaded = ((TransitionDrawable) avatar.getDrawable()).getDrawable(1);
        Bitmap shown = ((GlideBitmapDrawable) loaded).getBitmap();
        // The centre pixel is checked so scaled edges do not affect the colour match.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // 3 × width = 4 × height means width:height is 4:3; for the 40x30 source, 120 = 120, and
        // it holds for any scale that keeps the ratio.
        assertEquals(3 * shown.getWidth(), 4 * shown.getHeight());

        // read again at the next sign-in, the user's info keeps the portrait
        signInToIm("player64061", "pw-64061");
        // Compared by reference: waits until the user core holds a new UserInfo object, not the
        // one read before.
        assertTrue(waitFor(() -> CoreManager.getUserCore().getCacheLoginUserInfo() != me));
        // The 100*100 URL, not checked before, must also survive the fresh read.
        assertEquals(HdLogoWebApi.get().portraitUrl(64061L, "100*100"), CoreManager.getUserCore().getCacheLoginUserInfo().iconUrl_100_100);
        assertEquals(HdLogoWebApi.get().portraitUrl(64061L, "640*640"), CoreManager.getUserCore().getCacheLoginUserInfo().iconUrl_640_640);

        // another user sees it on her skill page
        StandInServer.get().peiwan().addCategory(1L, "游戏", 64063L, "陪聊");
        StandInServer.get().peiwan().addSkill(64061L, 64063L, "5", "小时");
        // Signs in as a different user, who opens the portrait owner's skill page.
        signIn(64062L, "player64062", "pw-64062");
        NavigationUtils.toSkill(main.get(), 64061L, 64063L);
        skill = openStarted(SkillActivity.class);
        ImageView face = (ImageView) skill.get().findViewById(R.id.round_iv);
        // The skill page shows the portrait as a RoundedBitmapDrawable, whose bitmap is then
        // checked for the red centre.
        assertTrue(waitFor(() -> face.getDrawable() instanceof RoundedBitmapDrawable, 10000));
        Bitmap seen = ((RoundedBitmapDrawable) face.getDrawable()).getBitmap();
        assertEquals(Color.RED, seen.getPixel(seen.getWidth() / 2, seen.getHeight() / 2));
    }
}
