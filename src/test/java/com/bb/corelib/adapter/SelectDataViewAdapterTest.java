/*
 * Robolectric tests of SelectDataViewAdapter through RadiusAdapter, which shows each JSON row's
 * name and passes 500 to the base. The first test checks that row 0 starts checked and that
 * clicking row 1 unchecks row 0 at once. It also checks that the handler gets row 1's data and
 * position only after 500 ms. The second test scrolls 40 rows so row views are reused, and checks
 * that the chosen row, not a reused view, keeps the check.
 */
package com.bb.corelib.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bb.corelib.R;
import com.bb.corelib.handler.ISelectDataViewHandler;
import com.bb.corelib.util.JSONUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A single-choice list: the chosen row reaches the handler after the delay, one row checked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SelectDataViewAdapterTest {

    static class RadiusAdapter extends SelectDataViewAdapter {
        RadiusAdapter(Context context, List<JSONObject> items, ISelectDataViewHandler handler) {
            // The 500 passed here is the delay the first test times: an idle of 400 ms is too
            // early, and 500 ms in all delivers the choice.
            super(context, items, 0, 500, handler);
        }

        @Override
        protected void displayData(View convertView, JSONObject data) {
            ((TextView) convertView.findViewById(R.id.txv_name)).setText(JSONUtil.getString(data, "name"));
        }
    }

    /**
     * Looks in the visible child at that index. A ListView's children are only its on-screen rows,
     * so the index matches the data position only while the list is scrolled to the top.
     */
    private static RadioButton radio(ListView list, int position) {
        return (RadioButton) list.getChildAt(position).findViewById(R.id.rdb_select);
    }

    @Test
    public void reportsANewChoiceAfterTheDelayAndUnchecksTheOldOne() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Slot 0 receives the data object and slot 1 the position; both stay null until the
        // handler runs.
        final Object[] chosen = {null, null};
        List<JSONObject> items = Arrays.asList(new JSONObject("{\"name\":\"1 km\"}"), new JSONObject("{\"name\":\"5 km\"}"));
        ListView list = new ListView(activity);
        list.setAdapter(new RadiusAdapter(activity, items, (data, position) -> {
            chosen[0] = data;
            chosen[1] = position;
        }));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(radio(list, 0).isChecked());
        assertEquals("5 km", ((TextView) list.getChildAt(1).findViewById(R.id.txv_name)).getText().toString());

        // Clicks the radio button itself rather than the row, as a tap on the button would.
        radio(list, 1).performClick();
        assertFalse(radio(list, 0).isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // 400 ms after the click the 500 ms delay has not passed, so nothing has reached the
        // handler yet.
        assertNull(chosen[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(items.get(1), chosen[0]);
        // The position sits boxed in the Object array and is compared with the int 1 boxed the
        // same way.
        assertEquals(1, chosen[1]);
    }

    @Test
    public void aChoiceStaysCheckedWhenItsRowScrollsAwayAndBack() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<JSONObject> items = new ArrayList<>();
        // Forty rows are more than fit on screen, so scrolling to 30 and back makes the list reuse
        // row views.
        for (int i = 0; i < 40; i++) {
            items.add(new JSONObject().put("name", i + " km"));
        }
        ListView list = new ListView(activity);
        list.setAdapter(new RadiusAdapter(activity, items, (data, position) -> { }));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        radio(list, 3).performClick();

        // Scrolling to 30 moves row 3 off screen, where its view may be rebound to another item.
        // Back at 0, row 3 must show checked again and row 0 must not.
        list.setSelection(30);
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(radio(list, 3).isChecked());
        assertFalse(radio(list, 0).isChecked());
    }
}
