/*
 * Builds VideoBannerView in a Robolectric activity and checks two things: giving the same list to
 * setData twice leaves two items in both the caller's list and the banner's RecyclerView adapter,
 * and clicking skillButton before any setData starts no activity.
 */
package com.yy.peiwan.baseui.widget.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.yy.peiwan.home.module.NewHomeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.find;

/**
 * The home page's video banner: the videos it is given stay its items when given again, and its
 * skill button, shown from the start, opens nothing before any video is given.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoBannerViewTest {

    @Test
    public void videosGivenAgainStayShownAndKept() {
        VideoBannerView banner = new VideoBannerView(Robolectric.buildActivity(Activity.class).setup().get());
        NewHomeConfig config = new NewHomeConfig();
        List<NewHomeConfig.ChoicestData> videos = new ArrayList<>();
        for (long uid = 70001L; uid <= 70002L; uid++) {
            // ChoicestData is an inner class of NewHomeConfig, so each item needs an outer
            // instance; one config serves both items.
            NewHomeConfig.ChoicestData video = config.new ChoicestData();
            video.uid = uid;
            video.nick = "companion" + uid;
            videos.add(video);
        }
        banner.setData(videos);
        // The same list instance goes in a second time; the checks below show the list does not
        // grow and the adapter does not double.
        banner.setData(videos);
        assertEquals(2, videos.size());
        // find locates the banner's RecyclerView; its adapter must count 2, not 4.
        assertEquals(2, find(banner, RecyclerView.class).getAdapter().getItemCount());
    }

    @Test
    public void skillButtonBeforeVideosOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoBannerView banner = new VideoBannerView(activity);
        banner.skillButton.performClick();
        // getNextStartedActivity returns null when nothing was started since the last read.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
