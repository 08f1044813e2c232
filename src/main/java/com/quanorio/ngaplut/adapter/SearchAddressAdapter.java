/*
 * Backs a sectioned address search list: section 0 holds two fixed actions, current location and
 * choose on map, and section 1 holds the locations in dataList. Rows and headers are plain
 * TextViews filled with fixed Vietnamese labels or each location's "name". Row clicks go to the
 * ISearchAddressHandler, which also receives the isFrom flag given at construction.
 */
package com.quanorio.ngaplut.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bb.corelib.util.JSONUtil;
import com.bb.corelib.widget.headerlistview.SectionAdapter;
import com.quanorio.ngaplut.R;
import com.quanorio.ngaplut.handler.ISearchAddressHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchAddressAdapter  extends SectionAdapter{

	Context context;
	List<JSONObject> dataList = new ArrayList<JSONObject>();
	ISearchAddressHandler searchAddressHandler;
	boolean isFrom;
	
	public SearchAddressAdapter(Context context, List<JSONObject> data, boolean isFrom, ISearchAddressHandler handler){
		
		this.context = context;
		this.dataList = data;
		searchAddressHandler = handler;
		this.isFrom = isFrom;
	}

	@Override
	public int numberOfSections() {
		return 2;
	}

	@Override
	public int numberOfRows(int section) {
		
		// Section 0 always has exactly two rows, matching the two fixed labels in getRowView and
		// the two branches in onRowItemClick; any other section uses the size of dataList.
		if(section == 0)
			return 2;
		
		return dataList.size();
	}

	@Override
	public Object getRowItem(int section, int row) {
		return null;
	}

	

	@Override
	public View getRowView(int section, int row, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		TextView textView;
	    if (convertView == null) {
	    	// The platform simple_list_item_1 layout has a TextView as its root, so the cast holds
	    	// for new rows and for recycled ones.
	    	textView = (TextView) inflater.inflate (context.getResources().getLayout(android.R.layout.simple_list_item_1), null);
	    }
	    else {
	    	textView = (TextView)convertView;
	    }

	   if(section == 0){
	    	
	    	String text = row == 0 ? "Vị trí hiện tại" : "Chọn trên bản đồ";
	    	
		    textView.setText(text);
	   }else{
		   
		   JSONObject location = dataList.get(row);
		   
		 
		   textView.setText(JSONUtil.getString(location, "name"));
		   
	   }
	   
	   return textView;
	}

	@Override
	public boolean hasSectionHeaderView(int section) {
	    return true;
	}

	@Override
	public int getSectionHeaderViewTypeCount() {
	    return 2;
	}

	@Override
	public int getSectionHeaderItemViewType(int section) {
	    // Even sections map to header type 0 and odd ones to type 1, the two types declared by
	    // getSectionHeaderViewTypeCount.
	    return section % 2; 
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		TextView textView;
	    if(convertView == null) {
	    	textView = (TextView) inflater.inflate (context.getResources().getLayout(R.layout.row_header), null);
	    }
	    else {
	    	textView = (TextView)convertView;
	    }
	    
	    if(section == 0){
	    	textView.setText("Gợi ý");
	    	
	    }else{
	    	
	    	textView.setText("Lịch sử gần đây");
	    }
	    
	    textView.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
	    return textView;
	}
	
	@Override
	public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
	    // Section 0 row 0 reports the current location, and row 1 asks for the map with true. In
	    // section 1 the clicked dataList entry is passed along with isFrom.
	    super.onRowItemClick(parent, view, section, row, id);
	    if (section == 0) {
	    	
	    	if(row == 0)
	    	{
	    		searchAddressHandler.onSelectCurrentLocation(isFrom);
	    	}else
	    	{
	    		searchAddressHandler.onShowMap(true);
	    	}
	    	
	    }else {
	    	
	    	JSONObject location = dataList.get(row);
	    	searchAddressHandler.onSelectLocation(location, isFrom);
	    }
	}

	
}
