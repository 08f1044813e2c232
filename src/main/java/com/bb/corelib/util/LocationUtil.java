/*
 * Helpers for Google Maps LatLng values: reading them from JSON, checking for unset or
 * out-of-range coordinates, and measuring distance and initial bearing between two points.
 */
package com.bb.corelib.util;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

public class LocationUtil {
	/**
	 * The coordinates are read as strings and converted through StringUtil.getDouble.
	 */
	public static LatLng fromJSONObject(JSONObject json, String latKey, String lngKey) {
		double lat = JSONUtil.getDoubleFromString(json, latKey);
		double lng = JSONUtil.getDoubleFromString(json, lngKey);
		return new LatLng(lat, lng);
	}
	
	public static boolean isNull(LatLng location) {
		if (location == null) {
			return true;
		}
		
		// (0, 0) counts as an unset location, so a real point at exactly that spot is also treated
		// as null.
		return location.latitude == 0 && location.longitude == 0;
	}
	
	public static boolean isEqual(LatLng location1, LatLng location2) {
		return location1.latitude == location2.latitude && location1.longitude == location2.longitude;
	}
	
	public static boolean isValid(LatLng loc) {
		if (loc == null)
			return false;
		
		if (loc.latitude < -90.0)
			return false;
		
		if (loc.latitude > 90.0)
			return false;
		
		if (loc.longitude < -180.0)
			return false;
		
		if (loc.longitude > 180.0)
			return false;
		
		return true;
	}
	
	public static float distanceBetweenLocations(LatLng loc1, LatLng loc2) {
		float[] result = new float[1];
		// Location.distanceBetween writes the ellipsoidal distance in meters into result[0].
		Location.distanceBetween(loc1.latitude, loc1.longitude, loc2.latitude, loc2.longitude, result);
		if (result.length > 0)
			return result[0];
		return 0.0f;
	}
	
	public static double bearingBetweenLocations(LatLng loc1, LatLng loc2) {
		double bearing = 0;

		if (loc1 == null || loc2 == null)
			return bearing;

		double PI = Math.PI;
		double lat1 = loc1.latitude * PI / 180;
		double long1 = loc1.longitude * PI / 180;
		double lat2 = loc2.latitude * PI / 180;
		double long2 = loc2.longitude * PI / 180;

		double dLon = (long2 - long1);

		double y = Math.sin(dLon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);

		// atan2 gives −180° to 180°; adding 360 and taking the remainder maps this to [0, 360).
		// Example: (0,0) to (0,1) gives x = 0 and y > 0, so 90°, due east.
		bearing = Math.atan2(y, x);

		bearing = Math.toDegrees(bearing);
		bearing = (bearing + 360) % 360;

		return bearing;
	}

}
