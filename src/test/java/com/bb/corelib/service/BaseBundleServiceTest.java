/*
 * Exercises BaseBundleService's typed store and load methods through a minimal subclass. The first
 * test writes a JSON object, a JSON array, an int and a boolean, then reads them back through a
 * second instance to show that the values outlive the writer. The second test pins down the
 * fallbacks for broken, missing and null values, and for an instance built without a Context.
 */
package com.bb.corelib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A caller's preferences store on BaseBundleService. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseBundleServiceTest {

    /**
     * Adds nothing but the two constructors, so any behaviour seen here is BaseBundleService's
     * own.
     */
    static class Settings extends BaseBundleService {
        Settings() {
        }

        Settings(android.content.Context context) {
            super(context);
        }
    }

    @Test
    public void storesAndLoadsTypedValuesAcrossInstances() throws Exception {
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.store(new JSONObject("{\"lat\":\"21.0\"}"), "location");
        settings.store(new JSONArray("[1,2]"), "ids");
        settings.store(5, "radius");
        settings.store(true, "weather");

        // A second instance on the same Context must see what the first one stored.
        Settings later = new Settings(RuntimeEnvironment.getApplication());
        assertEquals("21.0", later.loadJSONObject("location").getString("lat"));
        assertEquals(2, later.loadJSONArray("ids").length());
        assertEquals(5, later.loadInt("radius"));
        assertEquals(true, later.loadBoolean("weather"));
    }

    @Test
    public void missingOrBrokenValuesFallBack() {
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.store("not json", "ids");
        // A stored string that is not a JSON array loads as an empty array, yet the same key read
        // as an object gives null.
        assertEquals(0, settings.loadJSONArray("ids").length());
        assertNull(settings.loadJSONObject("ids"));
        // An int key that was never stored loads as 1, not 0.
        assertEquals(1, settings.loadInt("missing"));
        // After a null JSONObject is stored, loadString on that key returns null instead of the
        // earlier text.
        settings.store((JSONObject) null, "ids");
        assertNull(settings.loadString("ids"));

        // Without a Context, store has no effect here: the later loads return the defaults, 1 for
        // an int and an empty string for text.
        Settings withoutContext = new Settings();
        withoutContext.store(7, "radius");
        assertEquals(1, withoutContext.loadInt("radius"));
        assertEquals("", withoutContext.loadString("radius"));
    }
}
