/*
 * Turns the chosen position into a JSON row from dataList and reports it to handler after
 * dismissing; when no row can be picked, the subclass hook onSelectNoItem runs and the dialog
 * stays open.
 */
package com.bb.corelib.dialog.v4;

import com.bb.corelib.handler.ISelectDialogHandler;

import java.util.List;

import org.json.JSONObject;

public abstract class BaseSelectDialog extends BaseCheckedListDialog {

	protected List<JSONObject> dataList;
	protected ISelectDialogHandler handler;

	protected void select()
	{
		JSONObject item = null;

		if (dataList != null 
				&& dataList.size() > 0 
				&& selectedIndex >= 0)
		{
			item = dataList.get(selectedIndex);
		}

		if (item != null)
		{
			dismiss();
			handler.onSelectItem(item);
		}
		else
		{
			onSelectNoItem();
		}
	}

	/**
	 * Cancelling always dismisses first, then tells the handler that nothing was chosen.
	 */
	protected void cancel()
	{
		dismiss();
		handler.onSelectNoItem();
	}

	protected abstract void onSelectNoItem();

}
