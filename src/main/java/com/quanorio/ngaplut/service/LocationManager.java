/*
 * Starts location tracking and acts on the newest known position. init registers one listener for
 * both GPS and network updates when both location permissions are granted, and picks the newer of
 * the two last known fixes. If that fix is far enough from the stored position, init saves it and
 * re-registers the device with the server. When neither provider is enabled, init can instead show
 * a dialog. clean undoes the registration and must run after init, since it reads the fields init
 * sets.
 */
package com.quanorio.ngaplut.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.bb.corelib.dialog.v4.MessageDialog;
import com.bb.corelib.util.LocationUtil;
import com.bb.corelib.util.LogUtil;
import com.google.android.gms.maps.model.LatLng;
import com.quanorio.ngaplut.R;

public class LocationManager {
    Context context;
    /**
     * Both fields stay null until init assigns them. The listener is this package's
     * LocationListener class, which must implement the platform interface for the assignment to
     * compile.
     */
    android.location.LocationManager locationManager;
    android.location.LocationListener locationListener;

    /**
     * These are passed to requestLocationUpdates as the minimum interval in milliseconds and the
     * minimum distance in meters. A distance of 0 means updates are limited only by the 5000 ms
     * interval.
     */
    public static final long LOCATION_REFRESH_TIME = 5000;
    public static final float LOCATION_REFRESH_DISTANCE = 0;

    /**
     * isSilent and fm only control the dialog shown when neither provider is enabled. With fm
     * null, as LocationService passes it, nothing is shown.
     */
    public void init(Context context, boolean isSilent, FragmentManager fm) {
        LogUtil.d(getClass(), "Init driver location manager");

        this.context = context;
        locationListener = new LocationListener(context);

        locationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean isGPSEnable = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);

        // When neither provider is on, no listener is registered, so clean later has nothing to
        // remove.
        if (isGPSEnable || isNetworkEnabled) {
            Location gpsLocation = null;
            Location networkLocation = null;

            // Fine and coarse permission must both be granted. If either is missing, this provider
            // gets no updates and its last known location stays null.
            if (isGPSEnable
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                try {
                    locationManager.requestLocationUpdates(
                            android.location.LocationManager.GPS_PROVIDER,
                            LOCATION_REFRESH_TIME,
                            LOCATION_REFRESH_DISTANCE,
                            locationListener);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }

                LogUtil.d(getClass(), "LOC GPS Enabled");

                if (locationManager != null) {
                    gpsLocation = locationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
                }
            }

            if (isNetworkEnabled
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                try {
                    locationManager.requestLocationUpdates(
                            android.location.LocationManager.NETWORK_PROVIDER,
                            LOCATION_REFRESH_TIME,
                            LOCATION_REFRESH_DISTANCE,
                            locationListener);

                    LogUtil.d(getClass(), "LOC Network Enabled");

                    if (locationManager != null) {
                        networkLocation = locationManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
                    }
                } catch (SecurityException e) {
                }
            }

            // Dùng vị trí mới nhất trong hai nguồn
            if (gpsLocation == null && networkLocation != null) {
                gpsLocation = networkLocation;
            } else if (gpsLocation != null && networkLocation != null) {
                // getTime is the fix time in milliseconds since the epoch. For example, GPS at
                // 1000 and network at 2000 picks network, and a tie also picks network. When only
                // the GPS fix exists, it is kept as is.
                if (gpsLocation.getTime() > networkLocation.getTime()) {
                    gpsLocation = gpsLocation;
                } else {
                    gpsLocation = networkLocation;
                }
            }

            if (gpsLocation != null) {
                LatLng currentLocation =
                        new LatLng(gpsLocation.getLatitude(), gpsLocation.getLongitude());
                LatLng savedLocation = new BundleService(context).loadCurrentLocation();

                boolean isLocationChanged = false;

                // A missing saved location, as on first run, counts as a change. Otherwise the
                // value from LocationUtil.distanceBetweenLocations must be at least 50, so a
                // distance of 49 keeps the old value and sends nothing.
                if (savedLocation == null || LocationUtil.distanceBetweenLocations(savedLocation, currentLocation) >= 50) {
                    isLocationChanged = true;
                }

                // The new position is saved before registerDevice runs because registerDevice
                // reads lat and lng back through loadCurrentLocation. That way the server receives
                // the new position.
                if (isLocationChanged) {
                    // Cập nhật thông tin vị trí
                    new BundleService(context).saveCurrentLocation(currentLocation);

                    // Gửi thông tin vị trí lên server
                    new NetworkService(context).registerDevice(null);
                }
            }
        } else {
            if (!isSilent && fm != null) {
                MessageDialog.newInstance(
                        context.getString(R.string.app_name), "Dịch vụ truy cập vào vị trí không khả dụng")
                        .show(fm, "");
            }
        }
    }

    /**
     * Stops the listener registered by init. It must follow init, because locationManager is null
     * before that. A SecurityException here is ignored.
     */
    public void clean() {
        try {
            locationManager.removeUpdates(locationListener);
        } catch (SecurityException e) {
        }
    }
}
