/*
 * Tests how RichTextParser turns a channel chat line into plain text: media tags become short
 * labels and protocol markup is dropped.
 */
package com.yy.common.richtext;

import static org.junit.Assert.assertEquals;

import com.yy.mobile.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RichTextParserTest {

    @Test
    public void channelChatRowShowsLabelsForMediaAndDropsProtocols() {
        // AppConfig is given the application context before parsing.
        AppConfig.getInstance().setContext(RuntimeEnvironment.application);
        // Holds plain text, an image tag, a channel link and a gvp block with JSON inside.
        String text = "hi [dyimg]http://img.example/a.jpg[/dyimg] yy://pd-[sid=12&subid=3][gvp]{\"m\":1}[/gvp]";

        // The image becomes one label, the channel link another, and the gvp block leaves nothing,
        // not even its JSON.
        assertEquals("hi [图片] [频道]", RichTextParser.parse(text).text);
    }
}
