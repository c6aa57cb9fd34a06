/*
 * Builds message texts with ImageMsgText and VoiceMsgText and parses them with
 * MediaFilter.findImages and VoiceMsgText.parse, checking that path, progress, duration and url
 * survive. An image built without progress parses as MediaFilter.PROGRESS_DONE.
 */
package com.yy.mobile.richtext.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/**
 * Image and voice message texts read back what was built into them.
 */
public class MediaTextTest {

    @Test
    public void uploadingImageKeepsPathAndProgress() {
        String text = ImageMsgText.buildWithProgress("/sdcard/a.jpg", 40);
        List<MediaFilter.MediaInfo> infos = MediaFilter.findImages(text);
        assertEquals(1, infos.size());
        assertEquals("/sdcard/a.jpg", infos.get(0).content);
        assertEquals(40, infos.get(0).progress);
        // a finished upload carries no state and reads as done
        assertEquals(MediaFilter.PROGRESS_DONE, MediaFilter.findImages(ImageMsgText.build("http://x.example/a.jpg")).get(0).progress);
    }

    @Test
    public void voiceTextReadsBackItsFields() {
        // Empty strings fill the last two VoiceInfo fields; the round trip checks only duration
        // and url.
        String text = VoiceMsgText.build(new VoiceMsgText.VoiceInfo(12, "/sdcard/v.aud", "", ""));
        assertTrue(VoiceMsgText.isVoiceText(text));
        VoiceMsgText.VoiceInfo info = VoiceMsgText.parse(text);
        assertEquals(12, info.duration);
        assertEquals("/sdcard/v.aud", info.url);
    }
}
