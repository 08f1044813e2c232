package com.bb.corelib.widget.headerlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list of sections, each with an optional header row, from a SectionAdapter, which also receives
 * the item clicks.
 */
public class HeaderListView extends ListView {

    public HeaderListView(Context context) {
        super(context);
    }

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(SectionAdapter adapter) {
        super.setAdapter(adapter);
        setOnItemClickListener(adapter);
    }
}
