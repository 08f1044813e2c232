package com.quanorio.ngaplut.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.quanorio.ngaplut.handler.IMapEventHandler;

/**
 * Wraps a map view: touches go on to it as usual, and the gestures are reported to the map event
 * handler. A second finger starts a zoom, a drag past the touch slop starts a move, and lifting
 * the finger ends either with the camera target of the target map view; a tap without a move is a
 * map click.
 */
public class TouchUpRedirectLayout extends FrameLayout {

    protected int targetViewId;
    protected IMapEventHandler mapEventHandler;

    private float downX, downY;
    private boolean moved;

    public TouchUpRedirectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetViewId(int targetViewId) {
        this.targetViewId = targetViewId;
    }

    public void setMapEventHandler(IMapEventHandler mapEventHandler) {
        this.mapEventHandler = mapEventHandler;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        if (mapEventHandler == null) return handled;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                moved = true;
                mapEventHandler.onMapStartZoom();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.hypot(event.getX() - downX, event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                    mapEventHandler.onMapStartMove();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    ((MapView) findViewById(targetViewId)).getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap map) {
                            mapEventHandler.onMapEndMove(map.getCameraPosition().target);
                        }
                    });
                } else {
                    mapEventHandler.onMapClick();
                }
                break;
        }
        // The whole gesture is kept, so that its end is seen even when the map takes no touches.
        return true;
    }
}
