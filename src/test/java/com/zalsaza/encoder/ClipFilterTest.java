/*
 * Checks that ClipFilter crops a wide frame to the encode size's aspect ratio while keeping the
 * full height. For 1280×720 with encode 540×960, the crop width is 720 × 540 / 960 = 405, so the
 * clip is 405×720.
 */
package com.zalsaza.encoder;

import static org.junit.Assert.assertEquals;

import com.zalsaza.ymrmodel.YYMediaSample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClipFilterTest {

    @Test
    public void wideInputIsCroppedToTheEncodeRatioKeepingItsHeight() {
        ClipFilter filter = new ClipFilter();
        YYMediaSample sample = new YYMediaSample();
        sample.mWidth = 1280;
        sample.mHeight = 720;
        sample.mEncodeWidth = 540;
        sample.mEncodeHeight = 960;

        // Only the sample is given; the second argument is null.
        filter.process(sample, null);

        assertEquals(405, sample.mClipWidth);
        assertEquals(720, sample.mClipHeight);
    }
}
