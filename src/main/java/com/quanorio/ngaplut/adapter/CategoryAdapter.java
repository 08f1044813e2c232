/*
 * Lists category JSON objects, showing each "category_name" and a check mark when "checked" is the
 * string "1". Both getCount and getView read dataList, which updateDataList can swap, so the list
 * shows the latest rows after the change notification.
 */
package com.quanorio.ngaplut.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bb.corelib.util.JSONUtil;
import com.quanorio.ngaplut.R;

import java.util.List;

import org.json.JSONObject;

public class CategoryAdapter extends ArrayAdapter<JSONObject> {

	protected Context context;
	protected List<JSONObject> dataList;
	
	public CategoryAdapter(Context context, List<JSONObject> list) {

		super(context, R.layout.row_category, list);
		this.context = context;
		this.dataList = list;
	}
	
	/**
	 * Replaces the rows wholesale and tells the attached list to redraw; the given list is kept by
	 * reference.
	 */
	public void updateDataList(List<JSONObject> list) {
		
		this.dataList = list;
		this.notifyDataSetChanged();
	}

	/**
	 * The rows of dataList, so the count follows updateDataList too.
	 */
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_category, parent, false);

		}

		JSONObject item = dataList.get(position);

		TextView txvName = convertView.findViewById(R.id.txv_name);
		txvName.setText(JSONUtil.getString(item, "category_name"));
		
		String cbxCheck  = JSONUtil.getString(item, "checked");
		
		ImageView imvCheck = convertView.findViewById(R.id.imv_check);
		
		// Only "1" shows the mark; any other value, or null, hides it with INVISIBLE so the row
		// keeps its layout space.
		int visible = "1".equals(cbxCheck) ?  View.VISIBLE :  View.INVISIBLE;
		
		imvCheck.setVisibility(visible);
		
		return convertView;
	}

}
