/*
 * Every flat-position lookup goes through getSectionAndRow, which walks the sections from 0 each
 * time, so getItem, getItemViewType, isEnabled, getView and onItemClick all cost more the more
 * sections lie before the position. Header positions come back with row -1: they have no item,
 * take a view type from 1 up, are disabled and ignore clicks. getCount must agree with that walk,
 * and it does so by adding one per section that has a header plus that section's rows.
 */
package com.bb.corelib.widget.headerlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Adapter of a HeaderListView. Subclasses describe sections and rows; this class maps the list's
 * flat positions to them: each section's header row (when it has one), then its rows.
 */
public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract Object getRowItem(int section, int row);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public abstract boolean hasSectionHeaderView(int section);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    public abstract int getSectionHeaderViewTypeCount();

    public abstract int getSectionHeaderItemViewType(int section);

    /**
     * A click on a row (not on a header).
     */
    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
    }

    /**
     * The section and row at a flat position; row -1 is the section's header.
     */
    protected int[] getSectionAndRow(int position) {
        int section = 0;
        // The loop ends only when position falls inside some section, so it relies on position
        // being below getCount.
        while (true) {
            if (hasSectionHeaderView(section)) {
                if (position == 0) {
                    return new int[]{section, -1};
                }
                position--;
            }
            // Example: a section with a header and 2 rows, then one without a header and 3 rows;
            // position 4 drops to 3 past the header, is not below 2, becomes 1 in section 1 and
            // returns {1, 1}.
            if (position < numberOfRows(section)) {
                return new int[]{section, position};
            }
            position -= numberOfRows(section);
            section++;
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < numberOfSections(); section++) {
            count += (hasSectionHeaderView(section) ? 1 : 0) + numberOfRows(section);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] sectionAndRow = getSectionAndRow(position);
        return sectionAndRow[1] < 0 ? null : getRowItem(sectionAndRow[0], sectionAndRow[1]);
    }

    @Override
    public long getItemId(int position) {
        // Ids are flat positions, so a row's id shifts when rows or headers above it change.
        return position;
    }

    /**
     * Rows have type 0; headers follow with their own types.
     */
    @Override
    public int getViewTypeCount() {
        return 1 + getSectionHeaderViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        int[] sectionAndRow = getSectionAndRow(position);
        // Header types are shifted by 1 so they never clash with the rows' type 0;
        // getSectionHeaderItemViewType must return 0 to getSectionHeaderViewTypeCount() - 1 to
        // stay below getViewTypeCount.
        return sectionAndRow[1] < 0 ? 1 + getSectionHeaderItemViewType(sectionAndRow[0]) : 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes the list ask isEnabled for each position, which is how header rows become
        // unclickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getSectionAndRow(position)[1] >= 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] sectionAndRow = getSectionAndRow(position);
        if (sectionAndRow[1] < 0) {
            return getSectionHeaderView(sectionAndRow[0], convertView, parent);
        }
        return getRowView(sectionAndRow[0], sectionAndRow[1], convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int[] sectionAndRow = getSectionAndRow(position);
        if (sectionAndRow[1] >= 0) {
            // The row passed on counts from 0 within its section, not over the whole list.
            onRowItemClick(parent, view, sectionAndRow[0], sectionAndRow[1], id);
        }
    }
}
