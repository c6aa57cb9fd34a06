/*
 * Tests the thumbnail suffix that ImgServiceUrlUtil's builder appends to image URLs, for a plain
 * URL, a URL that already has a query, and an empty one.
 */
package com.garvato.core.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImgServiceUrlUtilTest {

    @Test
    public void thumbnailSuffixBoundsTheLongestEdge() {
        assertEquals("http://img.example/a.jpg?imageView2/2/w/200",
                ImgServiceUrlUtil.atMostEdge().width(200).on("http://img.example/a.jpg"));
        // When the URL already has a query, the suffix is joined with '&' instead of '?'.
        assertEquals("http://img.example/a.jpg?v=1&imageView2/2/w/200",
                ImgServiceUrlUtil.atMostEdge().width(200).on("http://img.example/a.jpg?v=1"));
        // An empty URL stays empty and gets no suffix.
        assertEquals("", ImgServiceUrlUtil.atMostEdge().width(200).on(""));
    }
}
