/*
 * Tests RequestParams.toQueryString: key order, percent-encoding, replacement of a repeated key,
 * and the empty case.
 */
package com.yy.core.request;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home, category and search pages append these params to their addresses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestParamsTest {

    @Test
    public void queryKeepsOrderEncodesAndReplaces() {
        RequestParams params = RequestParams.create();
        // Three keys with Long, String and int values; the values appear in the query as text.
        params.put("categoryId", 3L);
        // The space encodes as %20 and the & as %26, so the value cannot split into a second pair.
        params.put("q", "a b&c");
        params.put("page", 1);
        // The second put for page replaces the value and keeps page in its third place: page=2
        // appears once, at the end.
        params.put("page", 2);
        assertEquals("?categoryId=3&q=a%20b%26c&page=2", params.toQueryString());
        // With no params the result is an empty string, with no lone '?'.
        assertEquals("", new RequestParams().toQueryString());
    }
}
