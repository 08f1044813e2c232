/*
 * Checks StringUtil.getBoolean on null, blank and "1" text, and ListViewUtil.getViewByPosition on
 * a laid-out ListView with one header row.
 */
package com.bb.corelib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Flags read from text, and the row view of a list position. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilitiesTest {

    @Test
    public void aMissingFlagIsFalse() {
        assertFalse(StringUtil.getBoolean(null));
        // Whitespace-only text counts as missing, so it reads as false.
        assertFalse(StringUtil.getBoolean(" "));
        assertTrue(StringUtil.getBoolean("1"));
    }

    @Test
    public void aVisiblePositionBelowAHeaderGivesItsRow() {
        ListView listView = new ListView(RuntimeEnvironment.getApplication());
        // The header takes flat position 0, so adapter items start at position 1.
        listView.addHeaderView(new TextView(RuntimeEnvironment.getApplication()));
        listView.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        // Measuring and laying out the list at 480x800 makes it create its child row views;
        // without this it has no children to return.
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
        // Position 2 counts the header, so it is the second adapter item, b.
        assertEquals("b", ((TextView) ListViewUtil.getViewByPosition(2, listView)).getText().toString());
    }
}
