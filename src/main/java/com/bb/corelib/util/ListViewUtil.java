/*
 * Returns the row view for an adapter position in a ListView.
 */
package com.bb.corelib.util;

import android.view.View;
import android.widget.ListView;

public class ListViewUtil {

	/**
	 * Example: first visible 10 with 5 children covers 10–14, so position 12 is child 2, while
	 * position 20 gets a new, unattached view built by the adapter.
	 */
	public static View getViewByPosition(int position, ListView listView) {
	    final int firstListItemPosition = listView.getFirstVisiblePosition();
	    final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

	    if (position < firstListItemPosition || position > lastListItemPosition ) {
	        return listView.getAdapter().getView(position, null, listView);
	    } else {
	        final int childIndex = position - firstListItemPosition;
	        return listView.getChildAt(childIndex);
	    }
	}
	
}
