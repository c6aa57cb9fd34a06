/*
 * Checks JsonParser. Uint32 and Int64 fields are written as plain JSON numbers in field order.
 * Parsing gives null for text that is not JSON, or for an object where a list is asked for.
 */
package com.yy.mobile.util.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.common.yyp.Uint32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonParserTest {

    public static class Item {
        public Uint32 uid;
        public Int64 time;
        public String name;
    }

    @Test
    public void protocolNumbersAreWrittenAsBareNumbers() {
        Item item = new Item();
        // 4294967295 is the largest unsigned 32-bit value; the expected output shows it as such
        // and not as a negative int.
        item.uid = new Uint32(4294967295L);
        item.time = new Int64(-5L);
        item.name = "a";
        assertEquals("{\"uid\":4294967295,\"time\":-5,\"name\":\"a\"}", JsonParser.toJson(item));
    }

    @Test
    public void textThatIsNoJsonObjectParsesToNull() {
        assertNull(JsonParser.parseJsonObject("not json {", Item.class));
        assertNull(JsonParser.parseJsonList("{\"name\":\"a\"}", Item.class));
        // Valid JSON naming only some fields fills just those, here name with "b".
        assertEquals("b", JsonParser.parseJsonObject("{\"name\":\"b\"}", Item.class).name);
    }
}
