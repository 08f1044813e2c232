/*
 * Shows notification JSON objects as rows of row_news, putting "notification_title" in the title
 * view and "notification" in the content view. Rows are inflated only when no recycled view is
 * passed in, then refilled for each position from the ArrayAdapter's own list.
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

public class NewsAdapter extends ArrayAdapter<JSONObject> {

	protected Context context;
	
	public NewsAdapter(Context context, List<JSONObject> list) {

		super(context, R.layout.row_news, list);
		this.context = context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		
		// Recycled rows already hold both text views, so only their text is overwritten below.
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_news, parent, false);

		}

		JSONObject data = getItem(position);

		TextView txvTitle = convertView.findViewById(R.id.txv_title);
		txvTitle.setText(JSONUtil.getString(data, "notification_title"));
		
		TextView txvContent = convertView.findViewById(R.id.txv_content);
		txvContent.setText(JSONUtil.getString(data, "notification"));
		
		return convertView;
	}

}
