package com.yy.peiwan.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.ent.peiwan.protocols.GetPeipeiInfoByUidResp;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.profile.takephoto.PictureTakerActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.waitFor;
import static com.yy.peiwan.ProgramTestSupport.withText;

/**
 * A companion's honour (a skill's picture and introduction), edited from the companion page as the
 * me tab opens it: a picture picked for the skill is uploaded and saved; opened again, the honour
 * shows it and saving keeps it on the peiwan service's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HonorManagerPictureTest {

    private static final long ME = 66001L;
    private static final long SKILL = 7L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<PeiInfoActivity> page;

    @After
    public void tearDown() {
        page.pause().stop().destroy();
    }

    /** The companion page's honour of the skill, once the service answered, and the honour screen it opens. */
    private ActivityController<HonorManagerActivity> openHonour() throws Exception {
        final GridView grid = (GridView) page.get().findViewById(R.id.grid_view);
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 1));
        grid.performItemClick(null, 0, 0);
        return openStarted(HonorManagerActivity.class);
    }

    /** The honour as the service now holds it, asked again by the companion page. */
    private GetPeipeiInfoByUidResp.Category savedHonour() throws Exception {
        final Object before = page.get().info;
        page.get().reqInfo();
        assertTrue(waitFor(() -> page.get().info != before));
        return page.get().info.categorys[0];
    }

    @Test
    public void pictureOfAnHonourIsKeptWhenSavedAgain() throws Exception {
        StandInServer.get().peiwan().addCategory(1L, "游戏", SKILL, "英雄联盟");
        StandInServer.get().peiwan().addSkill(ME, SKILL, "10", "局");
        signIn(ME, "me" + ME, "secret");
        Application app = RuntimeEnvironment.getApplication();
        page = Robolectric.buildActivity(PeiInfoActivity.class, new Intent(app, PeiInfoActivity.class)).setup();

        // a first picture, picked from the gallery, uploaded and saved with an introduction
        ActivityController<HonorManagerActivity> honour = openHonour();
        ((EditText) honour.get().findViewById(R.id.honor_introduce_tv)).setText("五年老玩家");
        honour.get().findViewById(R.id.pic_add_rl).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult toTaker = shadowOf(honour.get()).getNextStartedActivityForResult();
        ActivityController<PictureTakerActivity> taker = Robolectric.buildActivity(PictureTakerActivity.class, toTaker.intent).setup();
        ShadowActivity.IntentForResult toGallery = shadowOf(taker.get()).getNextStartedActivityForResult();
        File picture = folder.newFile("skill.png");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(taker.get()).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        withText(taker.get().getWindow().getDecorView(), taker.get().getString(android.R.string.ok)).performClick();
        shadowOf(honour.get()).receiveResult(toTaker.intent, Activity.RESULT_OK, shadowOf(taker.get()).getResultIntent());
        final HonorManagerActivity first = honour.get();
        assertTrue(waitFor(() -> first.findViewById(R.id.save_info_tv).isClickable(), 5000));
        first.findViewById(R.id.save_info_tv).performClick();
        assertTrue(waitFor(first::isFinishing));
        honour.pause().stop().destroy();
        String url = savedHonour().category_pic;
        assertTrue(url, url.startsWith("http"));
        // the companion page, asked again, counts the skill complete
        GridView grid = (GridView) page.get().findViewById(R.id.grid_view);
        assertTrue(waitFor(() -> grid.getAdapter().getView(0, null, grid).findViewById(R.id.un_finish_iv).getVisibility() == View.GONE));

        // opened again: the honour shows its picture and may be saved, and saving keeps it
        honour = openHonour();
        final HonorManagerActivity again = honour.get();
        final ImageView shown = (ImageView) again.findViewById(R.id.round_iv);
        assertTrue(waitFor(() -> {
            Drawable d = shown.getDrawable();
            return d != null && d.getIntrinsicWidth() > 0;
        }, 5000));
        assertTrue(again.findViewById(R.id.save_info_tv).isClickable());
        ((EditText) again.findViewById(R.id.honor_introduce_tv)).setText("六年老玩家");
        again.findViewById(R.id.save_info_tv).performClick();
        assertTrue(waitFor(again::isFinishing));
        honour.pause().stop().destroy();
        GetPeipeiInfoByUidResp.Category saved = savedHonour();
        assertEquals(url, saved.category_pic);
        assertEquals("六年老玩家", saved.introduction);
    }
}
