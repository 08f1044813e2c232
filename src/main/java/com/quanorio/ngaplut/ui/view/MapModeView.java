/*
 * Inflates the map mode panel and wires its three controls, a map type radio group, a traffic
 * check box and a close button, so each turns user input into one call on the IMapControlHandler
 * held in a field. The handler arrives afterwards through setMapControlHandler and must be set
 * before any control is used, because every listener calls it with no null check.
 */
package com.quanorio.ngaplut.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.google.android.gms.maps.GoogleMap;
import com.quanorio.ngaplut.R;
import com.quanorio.ngaplut.handler.IMapControlHandler;

/**
 * The map mode panel: map type, traffic and close, each reported to the map control handler.
 */
public class MapModeView extends LinearLayout {

    IMapControlHandler mapControlHandler;

    public MapModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_map_mode, this);

        RadioGroup rdgMapType = findViewById(R.id.rdg_map_type);
        rdgMapType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than satellite or terrain falls back to the normal map
                // type, including the normal button and the -1 a RadioGroup reports when its check
                // is cleared.
                int mapType = GoogleMap.MAP_TYPE_NORMAL;
                if (checkedId == R.id.rdb_satellite) mapType = GoogleMap.MAP_TYPE_SATELLITE;
                else if (checkedId == R.id.rdb_terrain) mapType = GoogleMap.MAP_TYPE_TERRAIN;
                mapControlHandler.mapModeDiChange(mapType);
            }
        });

        CheckBox cbTraffic = findViewById(R.id.cb_traffic);
        cbTraffic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new checked state passes straight through: true when traffic is turned on,
                // false when it is turned off.
                mapControlHandler.mapModeDidShowTraffic(isChecked);
            }
        });

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapControlHandler.mapModeDidClose();
            }
        });
    }

    public void setMapControlHandler(IMapControlHandler mapControlHandler) {
        this.mapControlHandler = mapControlHandler;
    }
}
