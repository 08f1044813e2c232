/*
 * Exercises a select dialog backed by a ListView of JSON items. The subclass builds the list,
 * supplies an ArrayAdapter over dataList and names the check-mark view, and the test then clicks
 * rows and calls select. With nothing checked, select goes to onSelectNoItem. With a row checked,
 * the handler receives that row's JSONObject from dataList and the dialog is no longer added.
 */
package com.bb.corelib.dialog.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.bb.corelib.R;
import com.bb.corelib.handler.ISelectDialogHandler;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A select dialog over a checked list: one check mark at a time, the chosen item to the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseSelectDialogTest {

    public static class AreaDialog extends BaseSelectDialog {
        boolean emptySelect;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The inherited listView field is set before displayData is called, and the list is
            // returned as the dialog's whole view.
            listView = new ListView(inflater.getContext());
            displayData();
            return listView;
        }

        @Override
        protected BaseAdapter getAdapter() {
            // Rows are inflated from row_menu, and ArrayAdapter writes each JSONObject's toString
            // into txv_name.
            return new ArrayAdapter<>(getContext(), R.layout.row_menu, R.id.txv_name, dataList);
        }

        @Override
        protected int getCheckImageViewResourceId() {
            // The dialog shows or hides this view in each row to mark the checked item, and
            // checkMark reads the same id.
            return R.id.imv_icon;
        }

        @Override
        protected void onSelectNoItem() {
            emptySelect = true;
        }
    }

    /**
     * Returns the visibility of the check mark in the row child at the given position. Child
     * indexes match positions only while every row is on screen, as with these two items.
     */
    private static int checkMark(ListView list, int position) {
        return list.getChildAt(position).findViewById(R.id.imv_icon).getVisibility();
    }

    @Test
    public void checksOneRowAtATimeAndHandsOverTheChosenItem() throws Exception {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        // A one-element array, so the anonymous handler can write to it.
        final Object[] chosen = {null};
        AreaDialog dialog = new AreaDialog();
        dialog.dataList = Arrays.asList(new JSONObject("{\"name\":\"North\"}"), new JSONObject("{\"name\":\"South\"}"));
        dialog.handler = new ISelectDialogHandler() {
            @Override
            public void onSelectItem(JSONObject item) {
                chosen[0] = item;
            }

            @Override
            public void onSelectNoItem() {
                chosen[0] = "none";
            }
        };
        dialog.show(host.getSupportFragmentManager(), "areas");
        shadowOf(Looper.getMainLooper()).idle();

        // No row is checked yet, so select reaches the dialog's onSelectNoItem.
        dialog.select();
        assertEquals(true, dialog.emptySelect);
        // Row 1 is clicked, then row 0 twice. The repeat click leaves row 0 checked, and only one
        // row shows its mark.
        shadowOf(dialog.listView).performItemClick(1);
        shadowOf(dialog.listView).performItemClick(0);
        shadowOf(dialog.listView).performItemClick(0);
        assertEquals(View.VISIBLE, checkMark(dialog.listView, 0));
        assertEquals(View.INVISIBLE, checkMark(dialog.listView, 1));

        dialog.select();
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame shows that the handler gets the very object from dataList.
        assertSame(dialog.dataList.get(0), chosen[0]);
        assertFalse(dialog.isAdded());
    }
}
