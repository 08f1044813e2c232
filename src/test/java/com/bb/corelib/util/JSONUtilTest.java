/*
 * Pins down JSONUtil's lenient readers on one sample object whose values mix numbers, quoted text,
 * null, a JSON document held in a string and a string that is not JSON.
 */
package com.bb.corelib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Reading server JSON whose values come as text or as numbers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JSONUtilTest {

    @Test
    public void readsValuesWhateverTheirJsonType() throws Exception {
        JSONObject json = new JSONObject("{\"code\":5,\"flag\":\"1\",\"off\":1.0,\"none\":null,\"obj\":\"{\\\"a\\\":2}\",\"bad\":\"x\"}");
        // A numeric value comes back as its text, so 5 is read as "5".
        assertEquals("5", JSONUtil.getString(json, "code"));
        // A JSON null and a null object both give an empty string, not null.
        assertEquals("", JSONUtil.getString(json, "none"));
        assertEquals("", JSONUtil.getString(null, "code"));
        assertTrue(JSONUtil.getBooleanFromString(json, "flag"));
        // The string "1" reads as true, while the number 1.0 reads as false.
        assertFalse(JSONUtil.getBooleanFromString(json, "off"));
        assertEquals(5, JSONUtil.getIntFromString(json, "code"));
        // A string holding JSON is parsed into an object whose fields can then be read.
        assertEquals(2, JSONUtil.getInt(JSONUtil.getJSONObjectFromString(json, "obj"), "a"));
        // Text that is not JSON yields an empty object rather than null or an exception.
        assertEquals(0, JSONUtil.getJSONObjectFromString(json, "bad").length());
    }
}
