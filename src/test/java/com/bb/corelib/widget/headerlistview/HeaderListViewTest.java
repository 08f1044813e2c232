/*
 * Exercises SectionAdapter's mapping between the flat positions of HeaderListView and section/row
 * pairs. PlacesAdapter gives two sections, of two and three rows, each with a header view, so the
 * list shows seven entries. The test attaches it in a real activity and runs the main looper so
 * the list lays out. It then checks counts, items, view types, enabled state, and which section
 * and row a click on a flat position reaches.
 */
package com.bb.corelib.widget.headerlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A list with section headers; a click on a row reaches the adapter as section and row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HeaderListViewTest {

    /** Section 0: two actions under a header; section 1: three places under a header. */
    static class PlacesAdapter extends SectionAdapter {
        /**
         * The last click as section.row; null until onRowItemClick runs.
         */
        String clicked;

        @Override
        public int numberOfSections() {
            return 2;
        }

        @Override
        public int numberOfRows(int section) {
            return section == 0 ? 2 : 3;
        }

        @Override
        public Object getRowItem(int section, int row) {
            return section + "." + row;
        }

        @Override
        public View getRowView(int section, int row, View convertView, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setText(section + "." + row);
            return view;
        }

        @Override
        public boolean hasSectionHeaderView(int section) {
            return true;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setText("header " + section);
            return view;
        }

        @Override
        public int getSectionHeaderViewTypeCount() {
            // One header view type per section, matching getSectionHeaderItemViewType, which
            // returns the section number.
            return 2;
        }

        @Override
        public int getSectionHeaderItemViewType(int section) {
            return section;
        }

        @Override
        public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
            clicked = section + "." + row;
        }
    }

    @Test
    public void mapsFlatPositionsToSectionsAndRows() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        HeaderListView list = new HeaderListView(activity);
        PlacesAdapter adapter = new PlacesAdapter();
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling the main looper lets the pending layout run, so the list's child views exist
        // before getChildAt is called.
        shadowOf(Looper.getMainLooper()).idle();

        // Two headers plus 2 + 3 rows gives 7 flat positions: 0 is header 0, 1 and 2 are rows 0.0
        // and 0.1, 3 is header 1, and 4 to 6 are rows 1.0 to 1.2.
        assertEquals(7, adapter.getCount());
        assertEquals("header 1", ((TextView) list.getChildAt(3)).getText().toString());
        assertEquals("1.0", adapter.getItem(4));
        // The header of section 1 reports view type 2 while rows report 0, so the header types do
        // not collide with the row type.
        assertEquals(2, adapter.getItemViewType(3));
        assertEquals(0, adapter.getItemViewType(4));
        // Header positions are not enabled, so they take no clicks.
        assertFalse(adapter.isEnabled(3));

        // Flat position 6 is the last row of section 1 and flat position 1 is the first row of
        // section 0; the adapter receives the translated section and row, not the flat position.
        shadowOf(list).performItemClick(6);
        assertEquals("1.2", adapter.clicked);
        shadowOf(list).performItemClick(1);
        assertEquals("0.0", adapter.clicked);
    }
}
