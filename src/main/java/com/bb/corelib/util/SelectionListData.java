package com.bb.corelib.util;

import java.util.List;

/**
 * Class to hold a pair of data for display and manipulation in control such as list box.
 * Mainly use readable <b>display value</b> for display and use <b>id</b> for
 * manipulation.
 * 
 */
public abstract class SelectionListData {
	
	public static String[] getDisplayNameArray(List<SelectionListData> listData) {
		if (listData == null || listData.size() == 0)
			return null;
		
		String[] arrays = new String[listData.size()];
		int i = 0;
		for (SelectionListData data : listData) {
			arrays[i++] = data.getDisplayName();
		}
		return arrays;
	}
	
	public static String[] getIdArray(List<SelectionListData> listData) {
		if (listData == null || listData.size() == 0)
			return null;
		
		String[] arrays = new String[listData.size()];
		int i = 0;
		for (SelectionListData data : listData) {
			arrays[i++] = data.getId();
		}
		return arrays;
	}

	/** Returns string for displaying in a list to user. */
	public abstract String getDisplayName();
	
	/** Returns an id value internal to application. */
	public abstract String getId();

}
