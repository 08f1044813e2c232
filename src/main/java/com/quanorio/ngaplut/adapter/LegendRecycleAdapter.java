/*
 * Draws a colour legend from JSON range entries in a RecyclerView. Each row shows
 * "value_from-value_to", or one value when both match, in the entry's text_color over its
 * legend_color. Row width depends on position: fixed for the first and last rows, and an equal
 * share of the leftover screen width for the middle ones.
 */
package com.quanorio.ngaplut.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bb.corelib.util.GraphicUtil;
import com.bb.corelib.util.JSONUtil;
import com.bb.corelib.util.StringUtil;
import com.quanorio.ngaplut.R;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class LegendRecycleAdapter extends
		RecyclerView.Adapter<LegendRecycleAdapter.LegendViewHolder> {

	List<JSONObject> legends = Collections.emptyList();
	Context context;
	public LegendRecycleAdapter(List<JSONObject> legends, Context context) {
		this.legends = legends;
		this.context = context;
	}

	@Override
	public LegendViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.row_legend, viewGroup, false);

		return new LegendViewHolder(view);
	}

	@Override
	public void onBindViewHolder(LegendViewHolder viewHolder, int position) {
		JSONObject legend = legends.get(position);
		
		String from = JSONUtil.getString(legend, "value_from");
		
		String to =  JSONUtil.getString(legend, "value_to");
		
		String value = String.format("%s-%s", from,to);
		
		// Equal bounds collapse to one number, e.g. from "5" and to "5" shows "5" rather than
		// "5-5".
		if(StringUtil.equal(from, to))
			value = from;
		
		viewHolder.txvValue.setText(value);
		
		String textColor = JSONUtil.getString(legend, "text_color");
		// Both colours go through Color.parseColor, which throws IllegalArgumentException for a
		// string it cannot parse.
		viewHolder.txvValue.setTextColor(Color.parseColor(textColor));
		
		String legendColor = JSONUtil.getString(legend, "legend_color");
		
		viewHolder.rootView.setBackgroundColor(Color.parseColor(legendColor));
		
		ViewGroup.LayoutParams layoutParams = viewHolder.rootView.getLayoutParams();
		// Example: a 1080 px screen leaves 1080 - 360 = 720 px, so with 5 legends the three middle
		// rows get 240 px each. With one or two legends every row is first or last, so the
		// division by size - 2 is never reached.
		if(position == 0){
			
			layoutParams.width = 200;
		}else if(position == legends.size() - 1){
			layoutParams.width = 160;
		}else{
			int screenWidth = GraphicUtil.getScreenWidth(context);
			int leftRightpadding = 280+80;
			int remainWidth = screenWidth - leftRightpadding;
			layoutParams.width = remainWidth / (legends.size() - 2);
		}
	
		viewHolder.rootView.setLayoutParams(layoutParams);
		
	}

	@Override
	public int getItemCount() {
		return legends.size();
	}

	public class LegendViewHolder extends RecyclerView.ViewHolder {
		TextView txvValue;
		View rootView;
		public LegendViewHolder(View itemView) {
			super(itemView);
			txvValue = itemView.findViewById(R.id.txv_value);
			rootView = itemView;
		}
	}

}
