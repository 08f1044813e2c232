/*
 * Wraps the base bundle store with typed save and load pairs, each under a fixed key: phone, user
 * name, selected tab, notified notice id, warning options, cached JSON lists and the device
 * location. Loaders supply defaults where a value is missing: tab 1 for -1, notice id 0, warning
 * hours 07:00 and 19:00, an empty update time, and empty JSON containers. Lists pass through
 * JSONUtil to and from JSON arrays. A location is kept as a small JSON object holding lat and lng.
 */
package com.quanorio.ngaplut.service;

import android.content.Context;
import android.preference.PreferenceManager;

import com.bb.corelib.service.BaseBundleService;
import com.bb.corelib.util.DateUtil;
import com.bb.corelib.util.JSONUtil;
import com.bb.corelib.util.LogUtil;
import com.bb.corelib.util.StringUtil;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BundleService extends BaseBundleService {
    public BundleService() {

    }

    public BundleService(Context context) {
        super(context);
    }

    public void savePhone(String phone) {
        store(phone, "phone");
    }

    public String loadPhone() {
        return loadString("phone");
    }

    public void saveUserName(String userName) {
        store(userName, "user_name");
    }

    public String loadUserName() {
        return loadString("user_name");
    }

    /**
     * FirebaseListenerService writes 3 or 1 here, depending on the message type.
     */
    public void saveSelectedTabIndex(int selectedIndex) {
        store(selectedIndex, "selectedIndex");
    }

    /**
     * A value of -1 from loadInt becomes tab 1; any other value, such as 3, is returned unchanged.
     */
    public int loadSelectedTabIndex() {
        int selectedIndex = loadInt("selectedIndex");
        return selectedIndex == -1 ? 1 : selectedIndex;
    }

    public void saveNotifiedNoticeId(int noticeId) {
        store(noticeId, "noticeId");
    }

    /**
     * Checks the default SharedPreferences for the key directly, and returns 0 without reading
     * anything when context is null.
     */
    public int loadNotifiedNoticeId() {
        // An id never stored reads as none (0), not loadInt's fallback of 1.
        if (context == null || !PreferenceManager.getDefaultSharedPreferences(context).contains("noticeId")) return 0;
        return loadInt("noticeId");
    }

    public boolean isNotWeatherWarning() {
        return loadBoolean("notWeatherWarning");
    }

    public void saveNotWeatherWarning(boolean flag) {
        store(flag, "notWeatherWarning");
    }

    public int loadWarningRadius() {
        return loadInt("warningRadius");
    }

    public void saveWarningRadius(int radius) {
        store(radius, "warningRadius");
    }

    /**
     * Null or empty stored text falls back to 07:00, so the start of the warning window always has
     * a value.
     */
    public String loadWarningFromTime() {
        String time = loadString("warningFromTime");
        if (StringUtil.isNullOrEmpty(time)) {
            return "07:00";
        }
        return time;
    }

    public void saveWarningFromTime(String time) {
        store(time, "warningFromTime");
    }

    /**
     * Same fallback rule, with 19:00 as the end of the warning window.
     */
    public String loadWarningToTime() {
        String time = loadString("warningToTime");
        if (StringUtil.isNullOrEmpty(time)) {
            return "19:00";
        }
        return time;
    }

    public void saveWarningToTime(String time) {
        store(time, "warningToTime");
    }

    /**
     * Returns "" rather than null when nothing is stored, so callers can show it directly.
     */
    public String loadLastUpdateTime() {
        String lastUpdateTime = loadString("lastUpdateTime");
        return lastUpdateTime != null ? lastUpdateTime : "";
    }

    /**
     * Takes no argument and always records the current moment, formatted as yyyy-MM-dd HH:mm:ss.
     */
    public void saveLastUpdateTime() {
        String lastUpdateTime = DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        store(lastUpdateTime, "lastUpdateTime");
    }

    /**
     * Reads the stored array and converts it to a list through JSONUtil; the matching save does
     * the reverse and replaces the whole stored list.
     */
    public List<JSONObject> loadRecentLocations() {
        JSONArray jArray = loadJSONArray("recent_locations");
        return JSONUtil.convertJSONArray(jArray);
    }

    public void saveRecentLocations(List<JSONObject> list) {
        store(JSONUtil.convertJSONList(list), "recent_locations");
    }

    public List<JSONObject> loadFloodColors() {
        JSONArray jArray = loadJSONArray("flood_colors");
        return JSONUtil.convertJSONArray(jArray);
    }

    public void saveFloodColors(List<JSONObject> list) {
        store(JSONUtil.convertJSONList(list), "flood_colors");
    }

    public void saveRainColors(List<JSONObject> list) {
        store(JSONUtil.convertJSONList(list), "rain_colors");
    }

    public List<JSONObject> loadRainColors() {
        JSONArray jArray = loadJSONArray("rain_colors");
        return JSONUtil.convertJSONArray(jArray);
    }

    public List<JSONObject> loadCategories() {
        JSONArray jArray = loadJSONArray("category");
        return JSONUtil.convertJSONArray(jArray);
    }

    public void saveCategories(List<JSONObject> list) {
        store(JSONUtil.convertJSONList(list), "category");
    }

    public void saveLocationsWithDataMap(JSONObject jObject) {
        store(jObject, "locationsWithDataMap");
    }

    /**
     * When nothing is stored, this returns a fresh empty JSONObject so callers never get null;
     * that empty object is not stored unless it is passed to saveLocationsWithDataMap.
     */
    public JSONObject loadLocationsWithDataMap() {
        JSONObject jObject = loadJSONObject("locationsWithDataMap");
        if (jObject == null) {
            jObject = new JSONObject();
        }
        return jObject;
    }

    /**
     * Each category has its own key, so id "7" uses "locations_7"; a missing entry reads as an
     * empty JSONArray.
     */
    public JSONArray loadLocationsByCategoryId(String categoryId) {
        JSONArray jArray = loadJSONArray("locations_" + categoryId);
        if (jArray == null) {
            jArray = new JSONArray();
        }
        return jArray;
    }

    public void saveLocationsByCategoryId(String categoryId, JSONArray jArray) {
        store(jArray, "locations_" + categoryId);
    }

    public void saveDeviceToken(String token) {
        store(token, "device_token");
    }

    public String loadDeviceToken() {
        return loadString("device_token");
    }


    /**
     * lat and lng are kept as separate float keys, apart from the JSON current_location entry that
     * loadCurrentLocation reads.
     */
    public void saveCurrentLat(float lat) {
        store(lat, "lat");
    }

    public float loadCurrentLat() {
        return loadFloat("lat");
    }

    public void saveCurrentLng(float lng) {
        store(lng, "lng");
    }

    public float loadCurrentLng() {
        return loadFloat("lng");
    }

    /**
     * Returns null when nothing is stored under current_location; LocationListener treats that as
     * a reason to send its first update.
     */
    public LatLng loadCurrentLocation() {
        LatLng fromLocation = loadLocation("current_location");
        if (fromLocation != null) {
            LogUtil.d(getClass(), "Load current location " + fromLocation.toString());
        }
        return fromLocation;
    }

    public void saveCurrentLocation(LatLng fromLocation) {
        LogUtil.d(getClass(), "Save current location " + fromLocation);
        saveLocation(fromLocation, "current_location");
    }

    /**
     * The log comes before the null check, so a null location is logged but leaves the earlier
     * stored value in place.
     */
    private void saveLocation(LatLng location, String key) {
        LogUtil.d(getClass(), "Save location " + location + " for key " + key);
        if (location == null) {
            return;
        }
        JSONObject jObject = new JSONObject();
        JSONUtil.put(jObject, "lat", location.latitude);
        JSONUtil.put(jObject, "lng", location.longitude);
        store(jObject, key);
    }

    /**
     * Rebuilds a LatLng from the stored object's lat and lng, or returns null when the key holds
     * nothing.
     */
    private LatLng loadLocation(String key) {
        LogUtil.d(getClass(), "Load current location for key " + key);
        JSONObject jObject = loadJSONObject(key);
        if (jObject != null) {
            double lat = JSONUtil.getDouble(jObject, "lat");
            double lng = JSONUtil.getDouble(jObject, "lng");
            return new LatLng(lat, lng);
        }
        return null;
    }
}
