/*
 * Starts a VideoEncodeController on a DefaultEncoderContext with an H.265 hardware config of
 * 640×480, 30 fps and 1,000,000 bps. It then checks that the host's video params carry the same
 * values, which shows that startEncode hands the given config to the host.
 */
package com.zalsaza.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalsaza.mediacodec.VideoEncoderConfig;
import com.zalsaza.mediacodec.VideoEncoderType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoEncodeControllerTest {

    @Test
    public void startEncodeSetsTheEncoderUpFromTheGivenConfig() {
        DefaultEncoderContext host = new DefaultEncoderContext(RuntimeEnvironment.getApplication());
        VideoEncodeController controller = new VideoEncodeController(host);
        // The controller is enabled before startEncode is called.
        controller.enable();
        VideoEncoderConfig config = new VideoEncoderConfig();
        config.mEncoderType = VideoEncoderType.HARD_ENCODER_H265;
        config.setEncodeSize(640, 480);
        config.setFrameRate(30);
        config.setBitRate(1000 * 1000);

        // startEncode reports true once the encoder is set up.
        assertTrue(controller.startEncode(config));

        // the encoder was set up from the host's video params
        VideoEncoderConfig used = host.getVideoParams();
        assertEquals(640, used.mEncodeWidth);
        assertEquals(480, used.mEncodeHeight);
        assertEquals(30, used.mFrameRate);
        assertEquals(1000 * 1000, used.mBitRate);
    }
}
