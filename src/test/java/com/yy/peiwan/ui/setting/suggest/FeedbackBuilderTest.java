/*
 * Checks that FeedbackBuilder.build appends the contact after a '#' and returns the bare text when
 * the contact is empty or null.
 */
package com.yy.peiwan.ui.setting.suggest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The plain Application replaces the program's own Application class for this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeedbackBuilderTest {

    @Test
    public void contactFollowsTheTextAfterAHashOnlyWhenGiven() {
        assertEquals("app crashes#13800000000", FeedbackBuilder.build("app crashes", "13800000000"));
        assertEquals("app crashes", FeedbackBuilder.build("app crashes", ""));
        assertEquals("app crashes", FeedbackBuilder.build("app crashes", null));
    }
}
