package com.quanorio.ngaplut.ui.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.quanorio.ngaplut.R;
import com.quanorio.ngaplut.handler.IMapEventHandler;
import com.quanorio.ngaplut.service.BundleService;
import com.quanorio.ngaplut.service.LocationService;

import java.util.List;

/**
 * A screen around the MapView map_view of its layout. Subclasses set bundleService, then call
 * initMap from onActivityCreated; once the map is ready, map is set, the camera is at the default
 * location with getZoomLevel(), and onMapInitialized is called.
 */
public abstract class BaseMapFragment extends BaseFragment implements IMapEventHandler {

    /**
     * Where the camera goes while no current location is saved: the centre of Hanoi.
     */
    protected static final LatLng DEFAULT_LOCATION = new LatLng(21.0285, 105.8542);

    protected GoogleMap map;
    protected MapView mapView;
    protected BundleService bundleService;

    protected abstract float getZoomLevel();

    protected abstract boolean isZoomEnabled();

    protected abstract void onMapInitialized();

    protected void initMap(View rootView, Bundle savedInstanceState, boolean requestLocationPermission) {
        if (requestLocationPermission && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }

        mapView = rootView.findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                map.getUiSettings().setZoomControlsEnabled(isZoomEnabled());
                moveToDefaultLocation();
                onMapInitialized();
            }
        });
    }

    /**
     * The location service found no permission when it started, so it is started again to listen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intent intent = new Intent(context, LocationService.class);
        context.stopService(intent);
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * The saved current location, else DEFAULT_LOCATION.
     */
    protected void moveToDefaultLocation() {
        LatLng location = bundleService.loadCurrentLocation();
        moveCameraTo(location != null ? location : DEFAULT_LOCATION);
    }

    protected void moveCameraTo(LatLng location) {
        if (map == null) return;
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, getZoomLevel()));
    }

    protected void focusToShowAllPoints(List<LatLng> points) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
