/*
 * Wraps Google's Places autocomplete, place details, reverse geocoding and Directions web services
 * in callback-style calls built on the base class's sendGet. Each public method builds a query URL
 * by concatenation from the shared endpoint constants and a key, sends it, and lets an anonymous
 * JsonHttpResponseHandler parse the reply. Results reach the caller only through the matching
 * IGoogleMapServiceHandler method. Success passes data with a null error, and every failure passes
 * null data with an Error. The optional logger receives the request URL with the raw reply, and on
 * most failure paths with the error text. The directions methods pick either the shortest
 * alternative or the first route, with or without a departure time, and all decode the overview
 * polyline through decodePolyline.
 */
package com.bb.corelib.map;

import android.content.Context;
import android.location.Location;

import com.bb.corelib.R;
import com.bb.corelib.handler.IGoogleServiceLogger;
import com.bb.corelib.handler.IServiceResultHandler;
import com.bb.corelib.service.LoopJNetworkService;
import com.bb.corelib.service.ServiceResult;
import com.bb.corelib.util.JSONUtil;
import com.bb.corelib.util.LogUtil;
import com.bb.corelib.util.StringUtil;
import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class để gọi đến các service của Google (tìm địa chỉ, tìm tọa độ LatLng,...)
 *
 */
public class GoogleMapService extends LoopJNetworkService {

    /**
     * Optional sink for request and reply text. It stays null with the two-argument constructor,
     * so every use below checks it for null before logging.
     */
    protected IGoogleServiceLogger logger;
    /**
     * Sent as the key parameter on the autocomplete, geocoding and directions URLs. searchPlace
     * ignores it and sends its own key argument instead.
     */
    protected String key;
    // Base URL of Google's web services, set through the google.maps.api.url system property.
    public static final String GOOGLE_API_URL = System.getProperty("google.maps.api.url", "https://maps.googleapis.com/maps/api/");
    /**
     * Every endpoint ends in '?', so each method appends its first parameter with no leading '&'.
     * Being static final, these are fixed from GOOGLE_API_URL when the class is loaded, so a later
     * change to the system property has no effect on them.
     */
    public static final String GOOGLE_PLACES_URL        = GOOGLE_API_URL + "place/autocomplete/json?";
    public static final String GOOGLE_PLACE_URL        = GOOGLE_API_URL + "place/details/json?";
    public static final String GOOGLE_GEO_URL         = GOOGLE_API_URL + "geocode/json?";
    public static final String GOOGLE_DIRECTION_URL   = GOOGLE_API_URL + "directions/json?";

    /**
     * Travel mode codes read by the directions methods, each mapped to a mode query value in their
     * switch statements. Any other int, for example 0, is sent as driving.
     */
    public static final int TRAVEL_MODE_WALKING       = 1;
    public static final int TRAVEL_MODE_DRIVING       = 2;
    public static final int TRAVEL_MODE_BYCICLING     = 3;
    public static final int TRAVEL_MODE_TRANSIT       = 4;


    /**
     * Khởi tạo một GoogleMapService để gọi đến Google API
     */
    public GoogleMapService(Context context, String key) {
        // The logger stays null here, so replies are not logged unless the field is set later.
        super(context);
        this.key = key;
    }

	/**
	 * Khởi tạo một GoogleMapService để gọi đến Google API với một logger tùy chỉnh
	 */
	public GoogleMapService(Context context, String key, IGoogleServiceLogger logger) {
		super(context);
		this.key = key;
        // Passing a null logger gives the same behaviour as the two-argument constructor.
        this.logger = logger;
	}

    /**
     * Phương thức gợi ý địa chỉ
     * @param input: Từ khóa để tìm kiếm
     * @param types: Loại địa điểm (cách nhau bằng dấu "|") - Theo cú pháp của Google
     * @param location: Tọa độ trung tâm
     * @param radius: Bán kính xung quanh tâm
     * @param country_code: mã quốc gia, cách nhau bằng dấu phẩy (ví dụ: VN,US)
     * @param language: Ngôn ngữ trả về
     * @param handler: Hàm xử lý sau khi nhập kết quả trả về
     */
    public void searchAddress(String input, String types, LatLng location, int radius, String country_code, String language, final IGoogleMapServiceHandler handler) {
        // Only the keyword is percent-encoded. types, language and the country codes go into the
        // URL exactly as given, so they must already be URL-safe.
        try {
            input = URLEncoder.encode(input, "utf-8");
        }
        catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run; if it
            // did, the raw keyword would be sent unencoded.
            e.printStackTrace();
        }

        // The components parameter is left open at the end so that the branch below can append its
        // value.
        String url = GOOGLE_PLACES_URL + "input=" + input + "&language=" + language + "&key=" + key + "&types=" + types + "&components=";

        // A null or empty country_code falls back to a Vietnam filter. Otherwise each
        // comma-separated code becomes its own country filter joined by '|'. For example, "VN,US"
        // gives components=country:VN|country:US, and "VN" gives components=country:VN.
        if (!StringUtil.isNullOrEmpty(country_code)) {
            String[] countries = country_code.split(",");
            if (countries != null && countries.length == 1) {
                url += "country:" + country_code;
            }
            else {
                String country_query = "";
                for (String c : countries) {
                    country_query += "country:" + c + "|";
                }

                // Drops the trailing '|' that the loop leaves after the last country.
                country_query = country_query.substring(0, country_query.length() - 1);
                url += country_query;
            }
        }
        else {
            url += "country:vn";
        }

        // The centre and radius are sent only together. Without a location the radius argument is
        // ignored, and with one the radius is sent as given, which the Places API reads in metres.
        if (location != null) {
            url += "&location=" + location.latitude + "," + location.longitude;
            url += "&radius=" + radius;
        }

        LogUtil.d(getClass(), "Search places: " + url);

        // url is reassigned above, so the anonymous handler cannot capture it; this final copy is
        // what the callbacks log.
        final String requestUrl = url;
        // The reply arrives through the callbacks below rather than as a return value, so the
        // caller learns the outcome only through handleSearchAddress.
        sendGet(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Network errors and JSON error bodies are reported as text failures are.
                onFailure(statusCode, headers, String.valueOf(errorResponse != null ? errorResponse : throwable), throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The base implementation runs first, then the caller's handler. The Error message
                // is the raw reply text, or the exception text that the JSONObject overload above
                // forwards for network failures.
                super.onFailure(statusCode, headers, responseString, throwable);
                Error error = new Error(responseString);
                if (handler != null) {
                    handler.handleSearchAddress(null, error);
                }
                if (logger != null) {
                    logger.log(requestUrl, responseString);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                LogUtil.d(getClass(), "Receive response: " + response.toString());
                if (logger != null) {
                    logger.log(requestUrl, response.toString());
                }
                // Each prediction is reduced to a new object holding only description and placeId,
                // renamed from place_id, in the order the API returned them.
                List<JSONObject> results = new ArrayList<>();
                try {
                    // Any status other than OK, including ZERO_RESULTS, reaches the handler as the
                    // error_search_address string rather than as an empty list, and it is not
                    // logged a second time. A reply with no status key throws and takes the catch
                    // path.
                    if ("OK".equals(response.get("status"))) {
                        JSONArray predictions = response.getJSONArray("predictions");

                        for (int i = 0; i < predictions.length(); i++) {
                            JSONObject prediction = predictions.getJSONObject(i);

                            String description = JSONUtil.getString(prediction, "description");
                            String placeId     = JSONUtil.getString(prediction, "place_id");

                            JSONObject item = new JSONObject();
                            JSONUtil.put(item, "description", description);
                            JSONUtil.put(item, "placeId", placeId);
                            results.add(item);
                        }

                        if (handler != null) {
                            // An OK reply whose predictions array is empty reaches the handler as
                            // an empty list with a null error.
                            handler.handleSearchAddress(results, null);
                        }
                    }
                    else {
                        if (handler != null) {
                            handler.handleSearchAddress(null, new Error(context.getString(R.string.error_search_address)));
                        }
                    }
                }
                catch (JSONException e) {
                    // Malformed JSON, such as a missing or non-array predictions field, ends here.
                    // Any items gathered before the failure are discarded, and the handler gets
                    // only the Error wrapping the exception.
                    if (handler != null) {
                        handler.handleSearchAddress(null, new Error(e));
                    }
                    if (logger != null) {
                        logger.log(requestUrl, e.toString());
                    }
                }
            }
        });
    }


    /**
     * Lấy thông tin chi tiết của một địa điểm theo placeId
     */
    public void searchPlace(String placeId, String key, String language, final IGoogleMapServiceHandler handler) {
        // Uses the key parameter, which shadows the field, and sends placeId and language without
        // encoding them.
        String url = GOOGLE_PLACE_URL + "placeid=" + placeId + "&key=" + key + "&language=" + language;
        // url is never reassigned in this method, so the anonymous handler captures it directly;
        // the other methods need a requestUrl copy for this.
        sendGet(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Network errors and JSON error bodies are reported as text failures are.
                onFailure(statusCode, headers, String.valueOf(errorResponse != null ? errorResponse : throwable), throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Error error = new Error(responseString);
                if (handler != null) {
                    handler.handleSearchPlace(null, error);
                }
                if (logger != null) {
                    logger.log(url, responseString);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                LogUtil.d(getClass(),"Receive response: " + response.toString());
                if (logger != null) {
                    logger.log(url, response.toString());
                }
                try {
                    if ("OK".equals(response.get("status"))) {
                        // The result must contain address_components. Each component's types array
                        // is scanned for postal_code.
                        JSONObject result = response.getJSONObject("result");
                        JSONArray  components = result.getJSONArray("address_components");

                        // postal_code stays empty when no component has that type. The inner break
                        // leaves only the types loop and the outer loop continues, so when several
                        // components carry postal_code, the last one wins.
                        String postalCode = "";
                        for (int i = 0; i < components.length(); i++) {
                            JSONObject o = components.getJSONObject(i);
                            JSONArray types = o.getJSONArray("types");
                            for (int j = 0; j < types.length(); j++) {
                                if ("postal_code".equals(types.getString(j))) {
                                    postalCode = o.getString("short_name");
                                    break;
                                }
                            }
                        }

                        // geometry.location, name and formatted_address are required here. Any
                        // missing key throws JSONException, and the caller receives that exception
                        // as the error.
                        JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
                        double lat  = location.getDouble("lat");
                        double lng  = location.getDouble("lng");

                        String name     = result.getString("name");
                        String address  = result.getString("formatted_address");


                        // Chỉ thêm tên vào địa chỉ khi không có loại nào là loại địa chỉ
                        String fullAddress = address;
                        // Trace: types ["restaurant","food"] never matches, so fullAddress becomes
                        // "name, address" and replaces address. Types ["restaurant","route"] sets
                        // fullAddress on the first pass and then breaks on route, so address stays
                        // plain. An empty types array leaves address unchanged, because
                        // fullAddress still equals it.
                        boolean isAddressType = false;
                        JSONArray type = JSONUtil.getJSONArray(result, "types");
                        for (int i = 0; i < type.length(); i++) {
                            String s = type.getString(i);
                            if (s.equals("route") || s.equals("street_address")
                                        || s.equals("street_address") || s.equals("street_number")
                                        || s.equals("political") || s.equals("locality")
                                        || s.equals("sublocality") || s.equals("country")
                                        || s.equals("administrative_area_level_1")
                                        || s.equals("administrative_area_level_2")
                                        || s.equals("administrative_area_level_3")
                                        || s.equals("administrative_area_level_4")
                                        || s.equals("administrative_area_level_5")
                                        || s.equals("sublocality_level_1")
                                        || s.equals("sublocality_level_2")
                                        || s.equals("sublocality_level_3")
                                        || s.equals("sublocality_level_4")
                                        || s.equals("sublocality_level_5")) {
                                isAddressType = true;
                                break;
                            }

                            // Runs for each type that precedes a match, but its value is used only
                            // when no type matched at all.
                            fullAddress = name + ", " + address;
                        }
                        if (!isAddressType) {
                            address = fullAddress;
                        }

                        // lat and lng are stored as strings, so callers must parse them back into
                        // doubles. The result keys are name, address, lat, lng and postal_code.
                        JSONObject res = new JSONObject();
                        JSONUtil.put(res, "name", name);
                        JSONUtil.put(res, "address", address);
                        JSONUtil.put(res, "lat", String.valueOf(lat));
                        JSONUtil.put(res, "lng", String.valueOf(lng));
                        JSONUtil.put(res, "postal_code", postalCode);

                        if (handler != null) {
                            // On success the error argument is null; on every failure path below
                            // the result argument is null instead.
                            handler.handleSearchPlace(res, null);
                        }
                    }
                    else {
                        if (handler != null) {
                            handler.handleSearchPlace(null, new Error(context.getString(R.string.error_search_address)));
                        }
                        if (logger != null) {
                            // A non-OK status logs the fixed message rather than the reply, which
                            // was already logged above.
                            logger.log(url, context.getString(R.string.error_search_address));
                        }
                    }
                }
                catch (JSONException e) {
                    if (handler != null) {
                        handler.handleSearchPlace(null, new Error(e));
                    }
                    if (logger != null) {
                        // A JSON failure is also logged with the fixed message. The exception
                        // detail goes only to the handler.
                        logger.log(url, context.getString(R.string.error_search_address));
                    }
                }
            }
        });
    }

    /**
     * A null LatLng is reported through the handler without sending a request. On this path
     * handler is called without a null check, so it must be non-null.
     */
    public void getAddress(LatLng location, final IGoogleMapServiceHandler handler) {
        if (location != null) {
            getAddress(location.latitude, location.longitude, handler);
        }
        else {
            handler.handleGetAddress(null, null, new Error(context.getString(R.string.error_search_address)));
        }
    }

    /**
     * location must be non-null. Its coordinates are forwarded unchanged to the double overload.
     */
    public void getAddress(Location location, final IGoogleMapServiceHandler handler) {
        getAddress(location.getLatitude(), location.getLongitude(), handler);
    }

    /**
     * Reverse geocoding. Each double is concatenated with Java's default formatting, so 10.7769
     * and 106.7009 give latlng=10.7769,106.7009. No language parameter is sent.
     */
    public void getAddress(double lat, double lng, final IGoogleMapServiceHandler handler) {
        String url = GOOGLE_GEO_URL + "latlng=" + lat + "," + lng + "&key=" + key;

        LogUtil.d(getClass(), "Get Google address URL: " + url);

        // As in searchPlace, url is never reassigned, so the handler can capture it directly.
        sendGet(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Network errors and JSON error bodies are reported as text failures are.
                onFailure(statusCode, headers, String.valueOf(errorResponse != null ? errorResponse : throwable), throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.d(getClass(), "GoogleMapService: onFailure response: " + responseString);
                super.onFailure(statusCode, headers, responseString, throwable);

                if (handler != null) {
                    handler.handleGetAddress(null, null, new Error(responseString));
                }
                if (logger != null) {
                    logger.log(url, responseString);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                LogUtil.d(getClass(), "GoogleMapService: onSuccess response: " + response.toString());
                if (logger != null) {
                    logger.log(url, response.toString());
                }

                try {
                    // Only the first result is used. An OK reply with an empty results array
                    // reaches the handler as empty placeId and address strings with a null error,
                    // which looks like success with no address.
                    if ("OK".equals(response.get("status"))) {
                        JSONArray results = response.getJSONArray("results");
                        String address = "";
                        String placeId = "";
                        if (results != null && results.length() > 0) {
                            JSONObject firstResult = results.getJSONObject(0);
                            // getString throws if the first result lacks formatted_address or
                            // place_id, and that sends control to the JSONException path.
                            address = firstResult.getString("formatted_address");
                            placeId = firstResult.getString("place_id");
                        }
                        if (handler != null) {
                            handler.handleGetAddress(placeId, address,null);
                        }
                    }
                    else {
                        if (handler != null) {
                            handler.handleGetAddress(null, null, new Error(context.getString(R.string.error_search_address)));
                        }
                        if (logger != null) {
                            logger.log(url, context.getString(R.string.error_search_address));
                        }
                    }
                }
                catch (JSONException e) {
                    // handleGetAddress takes placeId, address and error in that order. Every
                    // failure passes null for both strings.
                    if (handler != null) {
                        handler.handleGetAddress(null, null, new Error(e));
                    }
                    if (logger != null) {
                        logger.log(url, e.toString());
                    }
                }
            }
        });
    }

    public void getShortestPolyline(LatLng start, LatLng end,
                                    int mode,
                                    IGoogleMapServiceHandler handler) {
        // A fresh two-element list. A null start or end is dropped by the list overload, which
        // then returns without any callback.
        List<LatLng> waypoints = new ArrayList<>();
        waypoints.add(start);
        waypoints.add(end);

        getShortestPolyline(waypoints, mode, handler);
    }

    public void getShortestPolyline(List<LatLng> waypoints,
                                    int mode,
                                    final IGoogleMapServiceHandler handler) {
        // Fewer than two waypoints returns without calling the handler at all, so a caller waiting
        // on handleGetPolyline gets no answer.
        if (waypoints == null || waypoints.size() < 2) {
            return;
        }

        // Null entries are skipped. For example, [A, null, B, C] yields origin A, destination C
        // and B as the only intermediate point.
        List<String> coordinates = new ArrayList<>();
        for (int i = 0; i < waypoints.size(); i++) {
            LatLng waypoint = waypoints.get(i);

            if (waypoint != null) {
                coordinates.add(waypoint.latitude + "," + waypoint.longitude);
            }
        }

        // Fewer than two non-null waypoints are handled as fewer than two waypoints.
        if (coordinates.size() < 2) {
            return;
        }

        // alternatives=true asks the Directions API for more than one route, so that the shortest
        // can be chosen from them below.
        String url = GOOGLE_DIRECTION_URL + "origin=" + coordinates.get(0)
                + "&destination=" + coordinates.get(coordinates.size() - 1) + "&sensor=true&alternatives=true" + "&key=" + key;
        /* Thêm các điểm trung gian nếu có */
        if (waypoints.size() > 2) {
            // optimize:false keeps the intermediate points in the given order. Each point follows
            // a '|' separator.
            url += "&waypoints=optimize:false";

            for (int i = 1; i < coordinates.size() - 1; i ++) {
                url += "|" + coordinates.get(i);
            }
        }

        // Maps the TRAVEL_MODE constants to the API's mode names. Any unknown code is sent as
        // driving.
        switch (mode) {
            case TRAVEL_MODE_WALKING:
                url += "&mode=walking";
                break;
            case TRAVEL_MODE_BYCICLING:
                url += "&mode=bicycling";
                break;
            case TRAVEL_MODE_DRIVING:
                url += "&mode=driving";
                break;
            case TRAVEL_MODE_TRANSIT:
                url += "&mode=transit";
                break;
            default:
                url += "&mode=driving";
                break;
        }

        LogUtil.d(getClass(), "URL = " + url);
        // url was reassigned while the query was built, so the callbacks capture this final copy
        // instead.
        final String requestUrl = url;
        sendGet(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Network errors and JSON error bodies are reported as text failures are.
                onFailure(statusCode, headers, String.valueOf(errorResponse != null ? errorResponse : throwable), throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                Error error = new Error(responseString);

                if (handler != null) {
                    handler.handleGetPolyline(null, null, null, error);
                }

                if (logger != null) {
                    logger.log(requestUrl, responseString);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                LogUtil.d(getClass(), "Receive response: " + response.toString());

                if (logger != null) {
                    logger.log(requestUrl, response.toString());
                }

                try {

                    // A reply without a routes key throws and takes the catch path. An empty
                    // routes array, which the API returns when no route exists, gives
                    // no_route_found. The status field is not checked here.
                    JSONArray featureArray = response.getJSONArray("routes");
                    if (featureArray != null && featureArray.length() > 0) {
                        // The alternative whose first leg is shortest is read, the earlier one on a
                        // tie. Distance and duration describe that leg alone, while the overview
                        // polyline covers the whole route.
                        long shortest = Long.MAX_VALUE;
                        int index = 0;
                        // Example: first-leg distances of 5200, 4800 and 4800 metres give index 1,
                        // because the strict < keeps the earlier of two equal values.
                        for (int i = 0; i < featureArray.length(); i ++) {
                            long dis = JSONUtil.getLong(featureArray.getJSONObject(i).getJSONArray("legs").getJSONObject(0).getJSONObject("distance"), "value");
                            if (dis < shortest) {
                                shortest = dis;
                                index = i;
                            }
                        }
                        // distance and duration are re-read from the chosen route's first leg.
                        JSONObject feature = featureArray.getJSONObject(index);
                        JSONObject leg = feature.getJSONArray("legs").getJSONObject(0);
                        JSONObject distance = leg.getJSONObject("distance");
                        JSONObject duration = leg.getJSONObject("duration");

                        JSONObject overviewPolyline = feature.getJSONObject("overview_polyline");
                        String encodedPoly = overviewPolyline.getString("points");

                        List<LatLng> poly = decodePolyline(encodedPoly);

                        if (handler != null) {
                            // distance and duration are passed as the raw JSON objects from the
                            // leg, each carrying the API's value and text fields.
                            handler.handleGetPolyline(poly, distance, duration, null);
                        }
                    }
                    else {
                        if (handler != null) {
                            handler.handleGetPolyline(null, null, null, new Error(context.getString(R.string.no_route_found)));
                        }

                    }
                }
                catch (JSONException e) {
                    // Here the JSON error goes only to the handler; the logger already holds the
                    // raw reply from above.
                    Error error = new Error(e);
                    if (handler != null) {
                        handler.handleGetPolyline(null, null, null, error);
                    }
                }
            }
        });
    }

    public void getShortestPolyline(LatLng start, LatLng end,
                                    int mode,
                                    String departureTime,
                                    IGoogleMapServiceHandler handler) {
        List<LatLng> waypoints = new ArrayList<>();
        waypoints.add(start);
        waypoints.add(end);

        // Forwards a fresh two-element list. departureTime is passed through unchanged.
        getShortestPolyline(waypoints, mode, departureTime, handler);
    }

    public void getShortestPolyline(List<LatLng> waypoints,
                                    int mode,
                                    String departureTime,
                                    final IGoogleMapServiceHandler handler) {
        // As in the other overloads, fewer than two waypoints, or fewer than two non-null ones,
        // ends without any callback.
        if (waypoints == null || waypoints.size() < 2) {
            return;
        }

        List<String> coordinates = new ArrayList<>();
        for (int i = 0; i < waypoints.size(); i++) {
            LatLng waypoint = waypoints.get(i);

            if (waypoint != null) {
                coordinates.add(waypoint.latitude + "," + waypoint.longitude);
            }
        }

        // Fewer than two non-null waypoints are handled as fewer than two waypoints.
        if (coordinates.size() < 2) {
            return;
        }

        String url = GOOGLE_DIRECTION_URL + "origin=" + coordinates.get(0)
                + "&destination=" + coordinates.get(coordinates.size() - 1) + "&sensor=true&alternatives=true" + "&key=" + key;

        // departureTime is appended verbatim and only when it is non-empty. The Directions API
        // reads it as seconds since the epoch or as "now", so the caller must pass it already in
        // that form.
        if (!StringUtil.isNullOrEmpty(departureTime)) {
            url += "&departure_time=" + departureTime;
        }

        /* Thêm các điểm trung gian nếu có */
        if (waypoints.size() > 2) {
            url += "&waypoints=optimize:false";

            for (int i = 1; i < coordinates.size() - 1; i ++) {
                url += "|" + coordinates.get(i);
            }
        }

        switch (mode) {
            case TRAVEL_MODE_WALKING:
                url += "&mode=walking";
                break;
            case TRAVEL_MODE_BYCICLING:
                url += "&mode=bicycling";
                break;
            case TRAVEL_MODE_DRIVING:
                url += "&mode=driving";
                break;
            case TRAVEL_MODE_TRANSIT:
                url += "&mode=transit";
                break;
            default:
                url += "&mode=driving";
                break;
        }

        LogUtil.d(getClass(), "GetPolyline URL = " + url);

        final String requestUrl = url;
        sendGet(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Network errors and JSON error bodies are reported as text failures are.
                onFailure(statusCode, headers, String.valueOf(errorResponse != null ? errorResponse : throwable), throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                Error error = new Error(responseString);
                if (handler != null) {
                    handler.handleGetPolyline(null, null, null, error);
                }

                if (logger != null) {
                    logger.log(requestUrl, responseString);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                LogUtil.d(getClass(), "Google service receive response: " + response.toString());

                if (logger != null) {
                    logger.log(requestUrl, response.toString());
                }

                try {
                    JSONArray routes = response.getJSONArray("routes");
                    if (routes != null && routes.length() > 0) {
                        long shortest = Long.MAX_VALUE;
                        int index = 0;

                        // Same selection rule as the overload without a departure time: the
                        // shortest first leg wins, and the earlier index wins a tie.
                        for (int i = 0; i < routes.length(); i ++) {
                            JSONObject leg = routes.getJSONObject(i).getJSONArray("legs").getJSONObject(0);
                            JSONObject distance = leg.getJSONObject("distance");

                            long dis = JSONUtil.getLong(distance, "value");

                            if (dis < shortest) {
                                shortest = dis;
                                index = i;
                            }
                        }

                        JSONObject feature = routes.getJSONObject(index);
                        JSONObject leg = feature.getJSONArray("legs").getJSONObject(0);
                        JSONObject distance = leg.getJSONObject("distance");
                        JSONObject duration = leg.getJSONObject("duration");
                        // With a departure time, the traffic-aware duration replaces the plain
                        // one. A missing duration_in_traffic reads as an empty object, which the
                        // fallback below replaces.
                        if (!StringUtil.isNullOrEmpty(departureTime)) {
                            duration = JSONUtil.getJSONObject(leg, "duration_in_traffic");
                        }

                        if (JSONUtil.isEmpty(duration)) {
                            duration = leg.getJSONObject("duration");
                        }

                        JSONObject overviewPolyline = feature.getJSONObject("overview_polyline");
                        String encodedPoly = overviewPolyline.getString("points");

                        List<LatLng> poly = decodePolyline(encodedPoly);

                        // duration here is the traffic-aware one when departureTime was given and
                        // the leg carried it; otherwise it is the plain leg duration.
                        if (handler != null) {
                            handler.handleGetPolyline(poly, distance, duration, null);
                        }

                    }
                    else {
                        if (handler != null) {
                            handler.handleGetPolyline(null, null, null, new Error(context.getString(R.string.no_route_found)));
                        }
                    }
                }
                catch (JSONException e) {
                    // As in the other shortest-route method, the JSON error reaches only the
                    // handler and is not logged.
                    Error error = new Error(e);
                    if (handler != null) {
                        handler.handleGetPolyline(null, null, null, error);
                    }
                }

            }
        });
    }

    /**
     * Get các điểm trên đường nối 2 điểm định trước
     * @param start: Điểm bắt đầu
     * @param end: Điểm kết thúc
     * @param mode: Phương thức di chuyển
     * @param handler: Hàm xử lý kết quả trả về
     */
    public void getPolyline(LatLng start, LatLng end,
                            int mode,
                            IGoogleMapServiceHandler handler) {
        List<LatLng> waypoints = new ArrayList<>();
        waypoints.add(start);
        waypoints.add(end);

        // A null start or end is dropped by the list overload, which then returns without a
        // callback.
        getPolyline(waypoints, mode, handler);
    }

    /**
     * Get các điểm trên đường nối 1 mảng điểm
     * @param waypoints: Danh sách mảng điểm
     * @param mode: Phương thức di chuyển
     * @param handler: Hàm xử lý kết quả trả về
     */
    public void getPolyline(List<LatLng> waypoints,
                            int mode,
                            final IGoogleMapServiceHandler handler) {
        // Fewer than two waypoints returns silently, without calling the handler.
        if (waypoints == null || waypoints.size() < 2) {
            return;
        }

        List<String> coordinates = new ArrayList<>();
        for (int i = 0; i < waypoints.size(); i++) {
            LatLng waypoint = waypoints.get(i);

            if (waypoint != null) {
                coordinates.add(waypoint.latitude + "," + waypoint.longitude);
            }
        }

        // Fewer than two non-null waypoints are handled as fewer than two waypoints.
        if (coordinates.size() < 2) {
            return;
        }

        // No alternatives parameter is sent, so the API returns its single suggested route, which
        // is used as is.
        String url = GOOGLE_DIRECTION_URL + "origin=" + coordinates.get(0)
                    + "&destination=" + coordinates.get(coordinates.size() - 1) + "&sensor=true" + "&key=" + key;

        /* Thêm các điểm trung gian nếu có */
        if (waypoints.size() > 2) {
            url += "&waypoints=optimize:false";

            for (int i = 1; i < coordinates.size() - 1; i ++) {
                url += "|" + coordinates.get(i);
            }
        }

        switch (mode) {
            case TRAVEL_MODE_WALKING:
                url += "&mode=walking";
                break;
            case TRAVEL_MODE_BYCICLING:
                url += "&mode=bicycling";
                break;
            case TRAVEL_MODE_DRIVING:
                url += "&mode=driving";
                break;
            case TRAVEL_MODE_TRANSIT:
                url += "&mode=transit";
                break;
            default:
                url += "&mode=driving";
                break;
        }

        LogUtil.d(getClass(), "URL = " + url);

        final String requestUrl = url;
        sendGet(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Network errors and JSON error bodies are reported as text failures are.
                onFailure(statusCode, headers, String.valueOf(errorResponse != null ? errorResponse : throwable), throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                Error error = new Error(responseString);

                if (handler != null) {
                    handler.handleGetPolyline(null, null, null, error);
                }

                if (logger != null) {
                    logger.log(requestUrl, responseString);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                LogUtil.d(getClass(), "Receive response: " + response.toString());

                if (logger != null) {
                    logger.log(requestUrl, response.toString());
                }

                try {

                    JSONArray featureArray = response.getJSONArray("routes");
                    if (featureArray != null && featureArray.length() > 0) {
                        // The first route is taken without any distance comparison.
                        JSONObject feature = featureArray.getJSONObject(0);
                        JSONObject leg = feature.getJSONArray("legs").getJSONObject(0);
                        JSONObject distance = leg.getJSONObject("distance");
                        JSONObject duration = leg.getJSONObject("duration");

                        JSONObject overviewPolyline = feature.getJSONObject("overview_polyline");
                        String encodedPoly = overviewPolyline.getString("points");

                        List<LatLng> poly = decodePolyline(encodedPoly);

                        if (handler != null) {
                            handler.handleGetPolyline(poly, distance, duration, null);
                        }
                    }
                    else {
                        if (handler != null) {
                            handler.handleGetPolyline(null, null, null, new Error(context.getString(R.string.no_route_found)));
                        }

                    }
                }
                catch (JSONException e) {
                    Error error = new Error(e);
                    if (handler != null) {
                        handler.handleGetPolyline(null, null, null, error);
                    }

                    if (logger != null) {
                        // Logs the Error's toString, which includes the JSONException text, unlike
                        // the shortest-route variants.
                        logger.log(requestUrl, error.toString());
                    }
                }
            }
        });
    }

    /**
     * No method in this class sends through this hook. A call does nothing and never reaches the
     * given handler.
     */
    @Override
    protected void sendJSONRequest(String url, Map<String, String> headers, Map<String, String> params, boolean clearCookies, IServiceResultHandler handler) {
        // do nothing
    }

    @Override
    protected ServiceResult parseServiceResult(JSONObject response, int statusCode) {
        // Replies here are parsed inside the anonymous handlers, so this and the other
        // parseServiceResult overrides return null for any input.
        return null;
    }

    @Override
    protected ServiceResult parseServiceResult(JSONObject response) {
        return null;
    }

    @Override
    protected ServiceResult parseServiceResult(JSONArray response, int statusCode) {
        return null;
    }

    @Override
    protected ServiceResult parseServiceResult(JSONArray response) {
        return null;
    }

    @Override
    protected ServiceResult handleServiceResult(ServiceResult result) {
        // Returns null for every input, including a non-null result.
        return null;
    }

    @Override
    protected String getRequestContentType() {
        return "application/json";
    }

    public void getPolyline(boolean isShortest,
                            LatLng start,
                            LatLng end,
                            int mode,
                            IGoogleMapServiceHandler handler) {
        // Dispatches to the two-point shortest-route or first-route method. Either one can end
        // without a callback when start or end is null.
        if (isShortest) {
            getShortestPolyline(start, end, mode, handler);
        }
        else {
            getPolyline(start, end, mode, handler);
        }
    }

    public void getPolyline(boolean isShortest, LatLng start, LatLng end, int mode, String departureTime, IGoogleMapServiceHandler handler) {
        // Same dispatch, keeping departureTime for whichever two-point overload is chosen.
        if (isShortest) {
            getShortestPolyline(start, end, mode, departureTime, handler);
        }
        else {
            getPolyline(start, end, mode, departureTime, handler);
        }
    }

    public void getPolyline(LatLng start, LatLng end, int mode, String departureTime, IGoogleMapServiceHandler handler) {
        List<LatLng> waypoints = new ArrayList<>();
        waypoints.add(start);
        waypoints.add(end);

        // Forwards a fresh two-element list to the list overload with departure time.
        getPolyline(waypoints, mode, departureTime, handler);
    }

    public void getPolyline(List<LatLng> waypoints,
                            int mode,
                            String departureTime,
                            final IGoogleMapServiceHandler handler) {
        // Fewer than two waypoints, or fewer than two non-null ones, returns without a callback.
        if (waypoints == null || waypoints.size() < 2) {
            return;
        }

        List<String> coordinates = new ArrayList<>();
        for (int i = 0; i < waypoints.size(); i++) {
            LatLng waypoint = waypoints.get(i);

            if (waypoint != null) {
                coordinates.add(waypoint.latitude + "," + waypoint.longitude);
            }
        }

        // Fewer than two non-null waypoints are handled as fewer than two waypoints.
        if (coordinates.size() < 2) {
            return;
        }

        // No alternatives parameter is sent, so only the first returned route is read below.
        String url = GOOGLE_DIRECTION_URL + "origin=" + coordinates.get(0)
                + "&destination=" + coordinates.get(coordinates.size() - 1) + "&sensor=true" + "&key=" + key;

        if (!StringUtil.isNullOrEmpty(departureTime)) {
            url += "&departure_time=" + departureTime;
        }

        /* Thêm các điểm trung gian nếu có */
        if (waypoints.size() > 2) {
            url += "&waypoints=optimize:false";

            for (int i = 1; i < coordinates.size() - 1; i ++) {
                url += "|" + coordinates.get(i);
            }
        }

        switch (mode) {
            case TRAVEL_MODE_WALKING:
                url += "&mode=walking";
                break;
            case TRAVEL_MODE_BYCICLING:
                url += "&mode=bicycling";
                break;
            case TRAVEL_MODE_DRIVING:
                url += "&mode=driving";
                break;
            case TRAVEL_MODE_TRANSIT:
                url += "&mode=transit";
                break;
            default:
                url += "&mode=driving";
                break;
        }

        LogUtil.d(getClass(), "GetPolyline URL = " + url);

        final String requestUrl = url;
        sendGet(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Network errors and JSON error bodies are reported as text failures are.
                onFailure(statusCode, headers, String.valueOf(errorResponse != null ? errorResponse : throwable), throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                Error error = new Error(responseString);
                if (handler != null) {
                    handler.handleGetPolyline(null, null, null, error);
                }

                if (logger != null) {
                    logger.log(requestUrl, responseString);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                LogUtil.d(getClass(), "Receive response: " + response.toString());

                if (logger != null) {
                    logger.log(requestUrl, response.toString());
                }

                try {
                    JSONArray routes = response.getJSONArray("routes");
                    if (routes != null && routes.length() > 0) {

                        JSONObject feature = routes.getJSONObject(0);
                        JSONObject leg = feature.getJSONArray("legs").getJSONObject(0);
                        JSONObject distance = leg.getJSONObject("distance");
                        JSONObject duration = leg.getJSONObject("duration");
                        // Unlike the shortest-route variant there is no fallback here.
                        // getJSONObject throws when duration_in_traffic is absent, so the whole
                        // call then reaches the handler as a JSONException error.
                        if (!StringUtil.isNullOrEmpty(departureTime)) {
                            duration = leg.getJSONObject("duration_in_traffic");
                        }

                        JSONObject overviewPolyline = feature.getJSONObject("overview_polyline");
                        String encodedPoly = overviewPolyline.getString("points");

                        List<LatLng> poly = decodePolyline(encodedPoly);

                        if (handler != null) {
                            handler.handleGetPolyline(poly, distance, duration, null);
                        }
                    }
                    else {
                        if (handler != null) {
                            handler.handleGetPolyline(null, null, null, new Error(context.getString(R.string.no_route_found)));
                        }
                    }
                }
                catch (JSONException e) {
                    Error error = new Error(e);
                    if (handler != null) {
                        handler.handleGetPolyline(null, null, null, error);
                    }
                    if (logger != null) {
                        logger.log(requestUrl, error.toString());
                    }
                }
            }
        });
    }

    /**
     * Giải mã một polyline
     * @param encoded: Polyline cần giải mã
     * @return Mảng các vị trí trên polyline
     */
    private List<LatLng> decodePolyline(String encoded) {

        // Decodes the encoded polyline format that Google uses. Each coordinate is a signed delta
        // from the previous point, scaled by 1E5 and written in 5-bit chunks. An empty string
        // yields an empty list.
        List<LatLng> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        // Each pass reads one latitude delta and then one longitude delta, so the string must end
        // on a complete pair; otherwise charAt throws.
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Subtracting 63 removes the printable-ASCII offset. Bit 0x20 marks that another
                // chunk follows, and the low five bits are placed at increasing shifts, least
                // significant chunk first.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit holds the sign, and odd values become negative through ~(result >> 1).
            // Example: 'A' is 65, so b = 2, result = 2 and dlat = 1. '@' is 64, so b = 1, result =
            // 1 and dlat = ~0 = -1.
            int dlat = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
            // lat and lng accumulate the deltas, so each point is relative to the previous one and
            // the first is relative to zero.
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
            lng += dlng;

            // Dividing by 1E5 restores degrees. For example, "A@" decodes to the single point
            // (0.00001, -0.00001).
            LatLng p = new LatLng((((double) lat / 1E5)),
                    (((double) lng / 1E5)));
            poly.add(p);
        }
        return poly;
    }

}
