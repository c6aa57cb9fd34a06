package com.yy.peiwan.ui.common;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.yy.peiwan.R;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertTrue;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * The picture viewer, opened as the screens open it, shows a picture of the phone given as a
 * file:// url or as a plain path.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoDisplayLocalTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void localPictureIsShown() throws Exception {
        File png = folder.newFile("sunset.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        Application app = RuntimeEnvironment.getApplication();
        for (String url : new String[]{"file://" + png.getAbsolutePath(), png.getAbsolutePath()}) {
            ActivityNavigator.toPhotoDisplay(app, url);
            ActivityController<PhotoDisplayActivity> controller = openStarted(PhotoDisplayActivity.class);
            final ImageView photo = (ImageView) controller.get().findViewById(R.id.photo_container);
            // the placeholder (a plain shape, no size of its own) gives way to the picture
            assertTrue(url, waitFor(() -> {
                Drawable d = photo.getDrawable();
                return d != null && d.getIntrinsicWidth() > 0;
            }, 5000));
            controller.pause().stop().destroy();
        }
    }
}
