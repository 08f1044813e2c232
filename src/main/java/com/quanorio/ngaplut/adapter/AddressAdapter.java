/*
 * Shows address JSON objects as rows of the row_address layout, each row displaying only the
 * object's "name" value. Items come from the list held by the ArrayAdapter base, and row views are
 * recycled.
 */
package com.quanorio.ngaplut.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bb.corelib.util.JSONUtil;
import com.quanorio.ngaplut.R;

import java.util.List;

import org.json.JSONObject;

public class AddressAdapter extends ArrayAdapter<JSONObject> {

	protected Context context;
	
	public AddressAdapter(Context context, List<JSONObject> list) {

		super(context, R.layout.row_address, list);
		this.context = context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		
		// A null convertView means no recycled row is available, so one is inflated without
		// attaching it to parent.
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_address, parent, false);

		}

		JSONObject data = getItem(position);

		TextView txvName = convertView.findViewById(R.id.txv_name);
		
		String name = JSONUtil.getString(data, "name");
		
		txvName.setText(name);
		
		return convertView;
	}

}
