package com.bb.corelib.dialog.v4;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

public abstract class BaseListDialog extends BaseDialog {


	protected ListView listView;

	protected void displayData() {

		BaseAdapter adapter = getAdapter();
		listView.setAdapter(adapter);

		// Single choice mode, so at most one row is checked at a time.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				selectItem(position);
			}
		});
	}

	/**
	 * Get the view by specifying position
	 * 
	 * @param pos The item position in the list, headers counted, as onItemClick gives it
	 * @param listView The ListView holding the item
	 * @return The visible child view, or a new view from the adapter if the item is off screen
	 */
	protected View getViewByPosition(int pos, ListView listView) {
		// Example with no headers: first visible 10 and 5 children gives positions 10 to 14, and
		// position 12 maps to child index 2.
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			// Off screen, the adapter builds a fresh view that is not attached, so changes to it
			// do not show in the list.
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	/**
	 * Get the adapter object of the ListView
	 * 
	 * @return The Adapter instance
	 */
	protected abstract BaseAdapter getAdapter();

	/**
	 * Called when an item is tapped in the ListView
	 * @param pos The position
	 */
	protected abstract void selectItem(int pos);
	
}
