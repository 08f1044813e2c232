/*
 * Reacts to location fixes by saving the device position and calling NetworkService's
 * registerDevice. It does this only when no position was saved yet, or when the new fix lies at
 * least 50 from the saved one by LocationUtil.distanceBetweenLocations. A successful call records
 * its time in lastUpdateLocation.
 */
package com.quanorio.ngaplut.service;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.bb.corelib.handler.IServiceResultHandler;
import com.bb.corelib.service.ServiceResult;
import com.bb.corelib.util.LocationUtil;
import com.bb.corelib.util.LogUtil;
import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;
import java.util.Date;

public class LocationListener implements android.location.LocationListener {
    /**
     * Set only when the backend call reports no error or failure.
     */
    Date lastUpdateLocation = null;
    NetworkService service;
    Context context;

    public LocationListener(Context context) {
        this.context = context;
        service = new NetworkService(context);
    }

    @Override
    public void onLocationChanged(final Location location) {
        LogUtil.d(getClass(), "onLocationChanged : " + location.getLatitude() + ", " + location.getLongitude());
        BundleService bundleService = new BundleService(context);
        LogUtil.d(getClass(), "It is a driver. So send update location to backend");
        LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        LatLng savedLocation = bundleService.loadCurrentLocation();
        // Example: with a saved point 30 away the fix is skipped; at 50 or more, or with nothing
        // saved, the update is sent.
        boolean updateLocation = savedLocation == null || LocationUtil.distanceBetweenLocations(savedLocation, currentLocation) >= 50;
        if (updateLocation) {
            // The point is saved before the request, so the next comparison starts from it even if
            // the request fails.
            bundleService.saveCurrentLocation(currentLocation);
            service.registerDevice(new IServiceResultHandler() {
                @Override
                public void onReceiveResult(ServiceResult serviceResult) {
                    if (!serviceResult.containsErrorOrFailure()) {
                        LogUtil.d(getClass(), "Update location to backend successfully");
                        lastUpdateLocation = Calendar.getInstance().getTime();
                    } else {
                        LogUtil.d(getClass(), "Update location to backend failed " + serviceResult.toString());
                    }
                }
            });
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

}
