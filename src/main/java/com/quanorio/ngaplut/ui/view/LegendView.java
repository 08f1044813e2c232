/*
 * Inflates the legend layout and fills its two recycler views from colour lists loaded through a
 * BundleService built on the same context, one LegendRecycleAdapter per list. Only the rain list
 * is kept in a field, so it alone can be hidden later.
 */
package com.quanorio.ngaplut.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quanorio.ngaplut.R;
import com.quanorio.ngaplut.adapter.LegendRecycleAdapter;
import com.quanorio.ngaplut.service.BundleService;

/**
 * The rain legend above the flood legend, each a row of the colours saved from getLegend.
 */
public class LegendView extends LinearLayout {

    /**
     * Kept so hideRainLegend can reach it after construction; the flood list is only needed inside
     * the constructor.
     */
    RecyclerView rcvRainLegend;

    public LegendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_legend, this);

        BundleService bundleService = new BundleService(context);

        rcvRainLegend = findViewById(R.id.rcv_rain_legend);
        rcvRainLegend.setAdapter(new LegendRecycleAdapter(bundleService.loadRainColors(), context));

        RecyclerView rcvFloodLegend = findViewById(R.id.rcv_flood_legend);
        rcvFloodLegend.setAdapter(new LegendRecycleAdapter(bundleService.loadFloodColors(), context));
    }

    /**
     * GONE rather than INVISIBLE, so the rain row also gives up its space in the layout.
     */
    public void hideRainLegend() {
        rcvRainLegend.setVisibility(GONE);
    }
}
