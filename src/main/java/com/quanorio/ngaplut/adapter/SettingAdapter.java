/*
 * Shows settings rows from JSON objects, each with a "name" label and an icon whose drawable
 * resource id is stored as an int under "icon". Views are inflated from row_setting only when none
 * is recycled.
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

public class SettingAdapter extends ArrayAdapter<JSONObject> {

	Context context;
	
	public SettingAdapter(Context context, List<JSONObject> list) {

		super(context, R.layout.row_setting, list);
		this.context = context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_setting, parent, false);

		}

		JSONObject data = getItem(position);
		
		
		TextView txvName = convertView.findViewById(R.id.txv_name);
		ImageView imgIcon = convertView.findViewById(R.id.imv_icon);
		txvName.setText(JSONUtil.getString(data, "name"));	
		
		// The stored value must be a valid drawable resource id, because Resources.getDrawable
		// throws Resources.NotFoundException for an unknown id.
		int resId = JSONUtil.getInt(data, "icon");
		
		imgIcon.setImageDrawable(context.getResources().getDrawable(resId));
		
		
		
		
		return convertView;
	}

}
