/*
 * Builds request URLs for Google's place autocomplete, place details, reverse geocoding and
 * directions web services, sends them with the inherited sendGet, and turns each JSON reply into
 * plain values or small JSONObjects for an IGoogleMapServiceHandler callback. Every public request
 * method follows one path: it builds a query string from the key and its arguments, logs it, sends
 * it, and then an anonymous JsonHttpResponseHandler reports either a parsed result with a null
 * error or a null or empty result with an Error. When a logger is set, it receives the request URL
 * together with the raw reply or error text. Encoded route polylines from directions replies are
 * decoded into LatLng lists by decodePolyline. Overloads that take a start and an end wrap them in
 * a two-element list, and the boolean getPolyline overloads choose between the shortest-route and
 * first-route variants.
 */
package com.quanorio.ngaplut.service;

import android.content.Context;
import android.location.Location;

import com.bb.corelib.handler.IGoogleServiceLogger;
import com.bb.corelib.handler.IServiceResultHandler;
import com.bb.corelib.service.LoopJNetworkService;
import com.bb.corelib.service.ServiceResult;
import com.bb.corelib.util.JSONUtil;
import com.bb.corelib.util.LogUtil;
import com.bb.corelib.util.StringUtil;
import com.google.android.gms.maps.model.LatLng;
import com.quanorio.ngaplut.R;
import com.quanorio.ngaplut.handler.IGoogleMapServiceHandler;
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
 * The context used for localized error strings and the sendGet method both come from
 * LoopJNetworkService. Every request is asynchronous, so the public methods return before the
 * handler is called.
 */
public class GoogleMapService extends LoopJNetworkService {
    /**
     * Optional sink for request URLs paired with reply or error text. The first constructor leaves
     * it null, and every use checks for null first, so a caller may omit it.
     */
    protected IGoogleServiceLogger logger;
    // Base URL of Google's web services, set through the google.maps.api.url system property.
    public static final String GOOGLE_API_URL = System.getProperty("google.maps.api.url", "https://maps.googleapis.com/maps/api/");
    /**
     * Each derived URL ends in "?", so the first parameter is appended with no separator. These
     * fields are static finals, so they are fixed when the class initializes, and a later change
     * to the system property has no effect on them.
     */
    public static final String GOOGLE_GEO_URL = GOOGLE_API_URL + "geocode/json?";
    public static final String GOOGLE_DIRECTION_URL = GOOGLE_API_URL + "directions/json?";
    public static final String GOOGLE_PLACES_URL = GOOGLE_API_URL + "place/autocomplete/json?";
    public static final String GOOGLE_PLACE_URL = GOOGLE_API_URL + "place/details/json?";
    /**
     * Appended as the key parameter to every request URL exactly as given, with no encoding.
     */
    protected String key;
    
    /**
     * Codes taken by the directions methods. Each switch maps them to walking, driving, bicycling
     * and transit, and any other int also produces mode=driving.
     */
    public final static int TRAVEL_MODE_WALKING = 1;
    public final static int TRAVEL_MODE_DRIVING = 2;
    public final static int TRAVEL_MODE_BYCICLING = 3;
    public final static int TRAVEL_MODE_TRANSIT = 4;
    
	/**
	 * Builds the service without a logger, so replies are only written to LogUtil.
	 */
	public GoogleMapService(Context context, String key) {
		super(context);
		this.key = key;
	}
	
	public GoogleMapService(Context context, String key, IGoogleServiceLogger logger) {
		super(context);
		this.key = key;
		this.logger = logger;
	}
	
	/**
	 * Autocompletes an address with a fixed language parameter. The handler gets a list of
	 * {description, placeId} objects, or null and an Error.
	 */
	public void searchAddress(String keywords,
			String countries,
			final IGoogleMapServiceHandler handler) {
		// Only the keywords are URL-encoded; for example "a b" becomes "a+b". Java guarantees
		// UTF-8 support, so the catch is not reached in practice, and if it were, the raw keywords
		// would be sent.
		try {
			keywords = URLEncoder.encode(keywords, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The empty components parameter is always appended, so when countries is null or empty
		// the URL ends in "&components=".
		String url = GOOGLE_PLACES_URL +
    		    "input=" + keywords +
    		    "&language=vi" +
    		    "&key=" + key +
    		    "&components=";
    	
    	// Countries are given comma-separated. "vn" gives "country:vn", and "vn,us" builds
    	// "country:vn|country:us|" in the loop, after which the substring drops the final pipe.
    	if (!StringUtil.isNullOrEmpty(countries)) {//Country
    		String[] arr = countries.split(",");
    		if (arr != null && arr.length == 1) {
    			url += "country:" + countries;
    		}
    		else {
    			String countryQuery = "";
    			for ( String str : arr) {
    				countryQuery += "country:" + str + "|";
    			}
    			url += countryQuery.substring(0,countryQuery.length()-1);
    		}
    	}
    	
		LogUtil.d(getClass(), "Search places: " + url);
		// The anonymous handler can only capture an effectively final local, and url was
		// reassigned above, so a final copy is taken for logging.
		final String requestUrl = url;
		// The JsonHttpResponseHandler callbacks run after the reply arrives. Exactly one path ends
		// each request, and each path hands the handler either a result or an Error.
		sendGet(url, null, new JsonHttpResponseHandler(){
			 @Override
			 public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				 // Network errors and JSON error bodies are reported as text failures are.
				 onFailure(statusCode, headers, String.valueOf(errorResponse != null ? errorResponse : throwable), throwable);
			 }

			 @Override
			 public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				 // The superclass runs first, and then the caller gets a null list with an Error
				 // built from the failure text.
				 super.onFailure(statusCode, headers, responseString, throwable);
				 Error e = new Error(responseString);
				 if (handler != null) {
					 handler.handleSearchAddress(null, e);
				 }
				 if (logger != null) {
			    	logger.log(requestUrl, responseString);
				 }
			 }
			 
			 @Override
			 public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
				 super.onSuccess(statusCode, headers, json);
				 // Every successful reply is logged in full before parsing, even when its status
				 // is not OK.
				 LogUtil.d(getClass(), "Receive response: "+ json.toString());
				 if (logger != null) {
				    	logger.log(requestUrl, json.toString());
				 }
				 // Starts empty, so an OK reply with zero predictions still yields an empty list
				 // and a null error.
				 List<JSONObject> listPlaces = new ArrayList<>();
				 try {
					 // json.get throws JSONException when "status" is missing, which sends control
					 // to the catch below. Any status other than "OK", such as ZERO_RESULTS,
					 // becomes the localized search error.
					 if ("OK".equals(json.get("status"))) {//Found it
						 JSONArray predictions = json.getJSONArray("predictions");
						 for (int i=0; i < predictions.length(); i++) {
							 JSONObject jObj = predictions.getJSONObject(i);
							 // Each prediction is reduced to two keys, with the reply's place_id
							 // renamed to placeId. That is the shape callers of
							 // handleSearchAddress read.
							 String description = JSONUtil.getString(jObj, "description"),
							 placeId = JSONUtil.getString(jObj, "place_id");
							 JSONObject place = new JSONObject();
							 JSONUtil.put(place, "description", description);
							 JSONUtil.put(place, "placeId", placeId);
							 listPlaces.add(place);
						 }
						 if (handler != null) {
							 handler.handleSearchAddress(listPlaces, null);
						 }
					 }
					 else {
						 if (handler != null) {
							 // This branch tells the handler but, unlike the catch below, writes
							 // nothing to the logger.
							 Error e = new Error(context.getString(R.string.error_search_address));
							 handler.handleSearchAddress(null, e);
						 }
					 }
				 } catch (JSONException e) {
					 if (handler != null) {
						 Error e1 = new Error(e);
						 handler.handleSearchAddress(null, e1);
					 }
					 if (logger != null) {
					    	logger.log(requestUrl, e.toString());
					 }
				}
			}
		});
	}
	
	/**
	 * Same parsing as the overload above, but the caller chooses the types filter and language,
	 * and may add a location bias.
	 */
	public void searchAddress(String keywords,
			String types,
			LatLng latLng,
			int radius,
			String countries,
			String locale,
			final IGoogleMapServiceHandler handler) {
		try {
			keywords = URLEncoder.encode(keywords, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// locale, types, key and countries go into the URL unencoded, so they must already be
		// URL-safe.
		String url = GOOGLE_PLACES_URL +
    		    "input=" + keywords +
    		    "&language=" + locale +
    		    "&key=" + key +
    		    "&types=" + types +//(regions)
    		    "&components=";
    	
    	if (!StringUtil.isNullOrEmpty(countries)) {//Country
    		String[] arr = countries.split(",");
    		if (arr != null && arr.length == 1) {
    			url += "country:" + countries;
    		}
    		else {
    			String countryQuery = "";
    			for ( String str : arr) {
    				countryQuery += "country:" + str + "|";
    			}
    			url += countryQuery.substring(0,countryQuery.length()-1);
    		}
    	}
    	
    	// location and radius are sent only when latLng is given, and radius is ignored otherwise.
    	// For example, (10.77, 106.7) with 5000 appends "&location=10.77,106.7&radius=5000".
    	if (latLng != null) {
    		url += "&location=" + latLng.latitude + "," + latLng.longitude;
    		url += "&radius="+radius;
    	}
	    
		LogUtil.d(getClass(), "Search places: " + url);
		final String requestUrl = url;
		sendGet(url, null, new JsonHttpResponseHandler(){
			 @Override
			 public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				 // Network errors and JSON error bodies are reported as text failures are.
				 onFailure(statusCode, headers, String.valueOf(errorResponse != null ? errorResponse : throwable), throwable);
			 }

			 @Override
			 public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				 super.onFailure(statusCode, headers, responseString, throwable);
				 Error e = new Error(responseString);
				 if (handler != null) {
					 handler.handleSearchAddress(null, e);
				 }
				 if (logger != null) {
			    	logger.log(requestUrl, responseString);
				 }
			 }
			 
			 @Override
			 public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
				 super.onSuccess(statusCode, headers, json);
				 LogUtil.d(getClass(), "Receive response: "+ json.toString());
				 if (logger != null) {
				    	logger.log(requestUrl, json.toString());
				 }
				 List<JSONObject> listPlaces = new ArrayList<>();
				 try {
					 if ("OK".equals(json.get("status"))) {//Found it
						 JSONArray predictions = json.getJSONArray("predictions");
						 for (int i=0; i < predictions.length(); i++) {
							 JSONObject jObj = predictions.getJSONObject(i);
							 String description = JSONUtil.getString(jObj, "description"),
							 placeId = JSONUtil.getString(jObj, "place_id");
							 JSONObject place = new JSONObject();
							 JSONUtil.put(place, "description", description);
							 JSONUtil.put(place, "placeId", placeId);
							 listPlaces.add(place);
						 }
						 if (handler != null) {
							 handler.handleSearchAddress(listPlaces, null);
						 }
					 }
					 else {
						 if (handler != null) {
							 Error e = new Error(context.getString(R.string.error_search_address));
							 handler.handleSearchAddress(null, e);
						 }
					 }
				 } catch (JSONException e) {
					 if (handler != null) {
						 Error e1 = new Error(e);
						 handler.handleSearchAddress(null, e1);
					 }
					 if (logger != null) {
					    	logger.log(requestUrl, e.toString());
					 }
				}
			}
		});
	}
	
	/**
	 * Fetches details for a place id. The handler gets one object with name, address, lat, lng and
	 * postal_code, all as strings, or null and an Error.
	 */
	public void searchPlace(String placeId, String locale, final IGoogleMapServiceHandler handler) {
		// The URL is built once and never reassigned, so it can be final and used directly in the
		// callbacks.
		final String url = GOOGLE_PLACE_URL +
    		    "placeid=" + placeId +
    		    "&key=" + key +
    		    "&language=" + locale;
    	
		sendGet(url, null, new JsonHttpResponseHandler(){
			 @Override
			 public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				 // Network errors and JSON error bodies are reported as text failures are.
				 onFailure(statusCode, headers, String.valueOf(errorResponse != null ? errorResponse : throwable), throwable);
			 }

			 @Override
			 public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				 super.onFailure(statusCode, headers, responseString, throwable);
				 Error e = new Error(responseString);
				 if (handler != null) {
					 handler.handleSearchPlace(null, e);
				 }
				 if (logger != null) {
			    	logger.log(url, responseString);
				 }
			 }
			 
			 @Override
			 public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
				 super.onSuccess(statusCode, headers, json);
				 LogUtil.d(getClass(), "Receive response: "+ json.toString());
				 if (logger != null) {
				    	logger.log(url, json.toString());
				 }
				 try {
					 if ("OK".equals(json.get("status"))) {//Found it
						 JSONObject result = json.getJSONObject("result");
						 String postalCode = "";
						 // Scans every address component for a "postal_code" type. The break only
						 // leaves the inner types loop, so if several components carry one, the
						 // last one wins, and the value stays "" when none does.
						 JSONArray addressComArr = result.getJSONArray("address_components");
						 for (int ii = 0; ii < addressComArr.length(); ii++) {
							JSONObject zip = addressComArr.getJSONObject(ii);
							JSONArray types = zip.getJSONArray("types");
							for ( int x = 0; x < types.length(); x++ ) {
								if ("postal_code".equals(types.getString(x))){
									postalCode = zip.getString("short_name");
									 break;
								}
							}
						 }
						 // getJSONObject and getDouble throw JSONException when geometry.location
						 // or its numbers are missing, and the catch then reports the localized
						 // search error.
						 JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
						 double lat = location.getDouble("lat");
						 double lng = location.getDouble("lng");
						 String name = result.getString("name"),
								 address = result.getString("formatted_address");
						 JSONArray types = JSONUtil.getJSONArray(result, "types");
						 // Places that are not plain address types get their name in front of the address
						 boolean isAddressType = false;
						 for (int i=0; i< types.length(); i++) {
							String type = types.getString(i);
							if (type.equals("route") ||
									type.equals("street_address") ||
									type.equals("street_address") ||
								    type.equals("street_number") ||
								    type.equals("political") ||
								    type.equals("locality") ||
								    type.equals("sublocality") ||
								    type.equals("country") ||
								    type.equals("administrative_area_level_1") ||
								    type.equals("administrative_area_level_2") ||
								    type.equals("administrative_area_level_3") ||
								    type.equals("administrative_area_level_4") ||
								    type.equals("administrative_area_level_5") ||
								    type.equals("sublocality_level_1") ||
								    type.equals("sublocality_level_2") ||
								    type.equals("sublocality_level_3") ||
								    type.equals("sublocality_level_4") ||
								    type.equals("sublocality_level_5")) {
								isAddressType = true;
								break;
							}
						 }
						 // An empty types array never prepends the name, because the length test
						 // fails.
						 if (!isAddressType && types.length() > 0) {
							 address = name + ", " + address;
						 }
						 JSONObject place = new JSONObject();
						 JSONUtil.put(place, "name", name);
						 JSONUtil.put(place, "address", address);
						 // Coordinates are stored as text, so 10.5 becomes "10.5", and callers
						 // must parse them back.
						 JSONUtil.put(place, "lat", String.valueOf(lat));
						 JSONUtil.put(place, "lng", String.valueOf(lng));
						 JSONUtil.put(place, "postal_code", postalCode);
						 if (handler != null) {
							 handler.handleSearchPlace(place, null);
						 }
					 }
					 else {
						 // Non-OK statuses go to the handler and the logger with the same
						 // localized message. The JSON error in the catch is logged with that
						 // message too, not with its own text.
						 if (handler != null) {
							 Error e = new Error(context.getString(R.string.error_search_address));
							 handler.handleSearchPlace(null, e);
						 }
						 if (logger != null) {
						    	logger.log(url, context.getString(R.string.error_search_address));
						 }
					 }
				 } catch (JSONException e) {
					 if (handler != null) {
						 Error e1 = new Error(e);
						 handler.handleSearchPlace(null, e1);
					 }
					 if (logger != null) {
					    	logger.log(url, context.getString(R.string.error_search_address));
					 }
				}
			}
		});
	}
	
	/**
	 * Reverse geocodes a LatLng. A null latLng is answered at once with an Error and no request,
	 * and in that branch the handler is dereferenced without a null check, so it must be non-null.
	 */
	public void getAddress(LatLng latLng, 
			final IGoogleMapServiceHandler handler) {
		if (latLng != null) {
			getAddress(latLng.latitude, latLng.longitude, handler);
		}
		else {
			handler.handleGetAddress(null, null, new Error(context.getString(R.string.error_search_address)));
		}
	}
	
	/**
	 * currentLocation is dereferenced at once, so it must be non-null.
	 */
	public void getAddress(Location currentLocation,
			final IGoogleMapServiceHandler handler) {
    	double latitude = currentLocation.getLatitude(),
			   longitude = currentLocation.getLongitude();
    	getAddress(latitude, longitude, handler);
	}
	
	/**
	 * Reverse geocodes a coordinate pair. The handler gets (placeId, formattedAddress, null), or
	 * (null, null, Error).
	 */
	public void getAddress(double latitude, double longitude,
			final IGoogleMapServiceHandler handler) {
		// The coordinates are joined with a comma, so 10.5 and 106.25 give "latlng=10.5,106.25".
		final String url = GOOGLE_GEO_URL + "latlng="+latitude+","+longitude + "&key=" + key;
		LogUtil.d(getClass(), "Get Google address URL: " + url);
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
			 public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
				 super.onSuccess(statusCode, headers, json);
				 LogUtil.d(getClass(), "GoogleMapService: onSuccess response: " + json.toString());
				 if (logger != null) {
						logger.log(url, json.toString());
					}
				 try {
					 if ("OK".equals(json.get("status"))) {//Found it
						 // Only the first result is used. An OK reply with no results reaches the
						 // handler as ("", "", null), not as an error.
						 JSONArray arr = json.getJSONArray("results");
						 String address = "", 
								 placeId = "";
						 if (arr != null && arr.length() > 0) {
							 JSONObject obj = arr.getJSONObject(0);
							 address = obj.getString("formatted_address");
							 placeId = obj.getString("place_id");
						 }
						 if (handler != null) {
							 handler.handleGetAddress(placeId, address, null);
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
				 } catch (JSONException e) {
					 if (handler != null) {
						 // The JSON exception text goes to the logger, while the handler gets an
						 // Error wrapping the exception.
						 handler.handleGetAddress(null, null, new Error(e));
					 }
					 if (logger != null) {
							logger.log(url, e.toString());
						}
				}
			}
		});
	}

	/**
	 * Two-point form of getPaths. A null start or end is dropped in the list overload, so the
	 * request is not sent.
	 */
	public void getPaths(LatLng start, LatLng end, int travelMode, 
			final IGoogleMapServiceHandler handler) {
		List<LatLng> points = new ArrayList<>();
		points.add(start);
		points.add(end);
		getPaths(points, travelMode, handler);
	}
	
	/**
	 * Requests alternative routes and reports every one as an object with decoded points, distance
	 * and duration. On any failure the handler gets an empty list, not null.
	 */
	public void getPaths(List<LatLng> points, int travelMode, 
			final IGoogleMapServiceHandler handler) {
		// With a null list or fewer than two entries, nothing is sent and the handler is never
		// called.
		if (points != null && points.size() >= 2) {
			List<String> arr = new ArrayList<>();
			for (int i=0; i< points.size(); i++ ) {
				LatLng latLng = points.get(i);
				if (latLng != null) {
					arr.add(latLng.latitude+","+latLng.longitude);
				}
			}
			// Fewer than two non-null points are handled as fewer than two points.
			if (arr.size() < 2) return;
			// The first and last non-null points become origin and destination. alternatives=true
			// lets the reply hold several routes, each of which becomes one entry in paths.
			String url = GOOGLE_DIRECTION_URL +
				    "origin=" + arr.get(0) +
				    "&destination=" + arr.get(arr.size()-1) +
				    "&sensor=true" +
				    "&alternatives=true" + //get list direction route
				    "&key=" + key;
			
			// The middle coordinates are sent as waypoints in the given order. For points A, B, C,
			// D this appends "&waypoints=optimize:false|B|C".
			if (points.size() > 2) {
				url += "&waypoints=optimize:false";
				for (int i=1; i< arr.size()-1; i++) {
					url += "|" + arr.get(i);
				}
			}
			// Maps the travel-mode code to the mode parameter, and codes other than the four
			// constants fall to driving.
			switch (travelMode) {
			case TRAVEL_MODE_WALKING: {
				url += "&mode=walking";
				break;
			}
			case TRAVEL_MODE_DRIVING: {
				url += "&mode=driving";
				break;
			}
			case TRAVEL_MODE_BYCICLING: {
				url += "&mode=bicycling";
				break;
			}
			case TRAVEL_MODE_TRANSIT: {
				url += "&mode=transit";
				break;
			}
			default: {
				url += "&mode=driving";
				break;
			}
			}
			LogUtil.d(getClass(), "URL = " + url);
			final String requestUrl = url;
			sendGet(url, null, new JsonHttpResponseHandler(){
				 @Override
				 public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					 // Network errors and JSON error bodies are reported as text failures are.
					 onFailure(statusCode, headers, String.valueOf(errorResponse != null ? errorResponse : throwable), throwable);
				 }

				 @Override
				 public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					 super.onFailure(statusCode, headers, responseString, throwable);
					 Error e = new Error(responseString);
					 if (handler != null) {
						 // Failures hand over a new empty list, so handleGetPaths receives a
						 // non-null list on every path.
						 handler.handleGetPaths(new ArrayList<>(), e);
					 }
					 if (logger != null) {
						logger.log(requestUrl, responseString);
					 }
				 }
				 
				 @Override
				 public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
					 super.onSuccess(statusCode, headers, json);
					 LogUtil.d(getClass(), "Receive response: "+ json.toString());
					 if (logger != null) {
							logger.log(requestUrl, json.toString());
						}
					 
					 try {
						 // No status check is made here. A reply without a "routes" array throws,
						 // and the catch reports it, while an empty array leads to the no-route
						 // error below.
						 JSONArray arr = json.getJSONArray("routes");
						 List<JSONObject> paths = new ArrayList<>();
						 if (arr != null && arr.length() > 0) {
							 List<JSONObject> objs = JSONUtil.convertJSONArray(arr);
							 for (JSONObject obj : objs) {
								 //get distance
								 JSONObject legsObj = obj.getJSONArray("legs").getJSONObject(0);
								 JSONObject distance = legsObj.getJSONObject("distance");
								 JSONObject duration = legsObj.getJSONObject("duration");
								 JSONObject pObj = obj.getJSONObject("overview_polyline");
								 String polyline = pObj.getString("points");
						 			List<LatLng> list = decodePolyline(polyline);
									JSONObject data = new JSONObject();
									// Each path object holds the decoded LatLng list under points,
									// next to the leg's distance and duration objects as they came
									// in the reply.
									JSONUtil.put(data, "points", list);
									JSONUtil.put(data, "duration", duration);
									JSONUtil.put(data, "distance", distance);
									paths.add(data);
							 }
							 if (handler != null) {
								 handler.handleGetPaths(paths, null);
							 }
						 }
						 else {
							 if (handler != null) {
								 Error e = new Error(context.getString(R.string.no_route_found));
								 handler.handleGetPaths(new ArrayList<>(), e);
							 }
						 }
					 } catch (JSONException e) {
						 	Error e1 = new Error(e);
							if (handler != null) {		
								handler.handleGetPaths(new ArrayList<>(), e1);
							}
						}
				}
			});
		}
	}
	
	/**
	 * Two-point form of the shortest-route request without a departure time.
	 */
	public void getShortestPolyline(LatLng start, LatLng end, int travelMode, 
			final IGoogleMapServiceHandler handler) {
		List<LatLng> points = new ArrayList<>();
		points.add(start);
		points.add(end);
		getShortestPolyline(points, travelMode, handler);
	}
	
	/**
	 * Asks for alternative routes and hands only the one with the smallest first-leg distance to
	 * handleGetPolyline with its distance and duration. Failures get three nulls and an Error.
	 */
	public void getShortestPolyline(List<LatLng> points, int travelMode, 
			final IGoogleMapServiceHandler handler) {
		if (points != null && points.size() >= 2) {
			List<String> arr = new ArrayList<>();
			for (int i=0; i< points.size(); i++ ) {
				LatLng latLng = points.get(i);
				if (latLng != null) {
					arr.add(latLng.latitude+","+latLng.longitude);
				}
			}
			// Fewer than two non-null points are handled as fewer than two points.
			if (arr.size() < 2) return;
			String url = GOOGLE_DIRECTION_URL +
				    "origin=" + arr.get(0) +
				    "&destination=" + arr.get(arr.size()-1) +
				    "&sensor=true" +
				    "&alternatives=true" + //get list direction route
				    "&key=" + key;
			// Same waypoint handling as getPaths: every coordinate between the first and the last
			// is sent in order after optimize:false.
			if (points.size() > 2) {
				url += "&waypoints=optimize:false";
				for (int i=1; i< arr.size()-1; i++) {
					url += "|" + arr.get(i);
				}
			}
			switch (travelMode) {
			case TRAVEL_MODE_WALKING: {
				url += "&mode=walking";
				break;
			}
			case TRAVEL_MODE_DRIVING: {
				url += "&mode=driving";
				break;
			}
			case TRAVEL_MODE_BYCICLING: {
				url += "&mode=bicycling";
				break;
			}
			case TRAVEL_MODE_TRANSIT: {
				url += "&mode=transit";
				break;
			}
			default: {
				url += "&mode=driving";
				break;
			}
			}
			LogUtil.d(getClass(), "URL = " + url);
			final String requestUrl = url;
			sendGet(url, null, new JsonHttpResponseHandler(){
				 @Override
				 public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					 // Network errors and JSON error bodies are reported as text failures are.
					 onFailure(statusCode, headers, String.valueOf(errorResponse != null ? errorResponse : throwable), throwable);
				 }

				 @Override
				 public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					 super.onFailure(statusCode, headers, responseString, throwable);
					 Error e = new Error(responseString);
					 if (handler != null) {
						 handler.handleGetPolyline(null, null, null, e);
					 }
					 if (logger != null) {
							logger.log(requestUrl, responseString);
					 }
				 }
				 
				 @Override
				 public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
					 super.onSuccess(statusCode, headers, json);
					 LogUtil.d(getClass(), "Receive response: "+ json.toString());
					 if (logger != null) {
							logger.log(requestUrl, json.toString());
						}
					 
					 try {
						 JSONArray arr = json.getJSONArray("routes");
						 if (arr != null && arr.length() > 0) {
							 // Of the alternatives the route whose first leg is shortest is used,
							 // the earlier one on ties, as in the overload with a departure time.
							 int shortest = 0;
							 // Starting at Long.MAX_VALUE means the first route read always
							 // becomes the candidate. Because the test is strict, first-leg
							 // distances 5200, 4800, 4800 select index 1.
							 long distanceVal = Long.MAX_VALUE;
							 for (int i=0; i< arr.length(); i++) {
								 long value = JSONUtil.getLong(arr.getJSONObject(i).getJSONArray("legs").getJSONObject(0).getJSONObject("distance"), "value");
								 if (value < distanceVal) {
									 distanceVal = value;
									 shortest = i;
								 }
							 }
							 JSONObject obj = arr.getJSONObject(shortest);
							 //get distance
							 JSONObject legsObj = obj.getJSONArray("legs").getJSONObject(0);
							 // distance and duration are read again from the chosen route, so they
							 // match the polyline that is returned.
							 JSONObject distance = legsObj.getJSONObject("distance");
							 JSONObject duration = legsObj.getJSONObject("duration");
							 JSONObject pObj = obj.getJSONObject("overview_polyline");
							 String polyline = pObj.getString("points");
					 		 List<LatLng> list = decodePolyline(polyline);
					 		 if (handler != null) {
					 			handler.handleGetPolyline(list, distance, duration, null);
							 }
						 }
						 else {
							 if (handler != null) {
								 Error e = new Error(context.getString(R.string.no_route_found));
								 handler.handleGetPolyline(null, null, null, e);
							 }
						 }
					 } catch (JSONException e) {
						 	Error e1 = new Error(e);
							if (handler != null) {		
								handler.handleGetPolyline(null, null, null, e1);
							}
						}
				}
			});
		}
	}
	
	/**
	 * Two-point form of the shortest-route request with a departure time.
	 */
	public void getShortestPolyline(LatLng start, LatLng end, int travelMode, String departureTimeInMils, 
			final IGoogleMapServiceHandler handler) {
		List<LatLng> points = new ArrayList<>();
		points.add(start);
		points.add(end);
		getShortestPolyline(points, travelMode, departureTimeInMils, handler);
	}
	
	/**
	 * Like the overload above, but a non-empty departure time is sent, and the reply's
	 * traffic-aware duration is preferred when present.
	 */
	public void getShortestPolyline(List<LatLng> points, int travelMode, String departureTimeInMils, 
			final IGoogleMapServiceHandler handler) {
		if (points != null && points.size() >= 2) {
			List<String> arr = new ArrayList<>();
			for (int i=0; i< points.size(); i++ ) {
				LatLng latLng = points.get(i);
				if (latLng != null) {
					arr.add(latLng.latitude+","+latLng.longitude);
				}
			}
			// Fewer than two non-null points are handled as fewer than two points.
			if (arr.size() < 2) return;
			String url = GOOGLE_DIRECTION_URL +
				    "origin=" + arr.get(0) +
				    "&destination=" + arr.get(arr.size()-1) +
				    "&sensor=true" +
				    "&alternatives=true" + //get list direction route
				    "&key=" + key;
			// The value is appended as given, and an empty or null string sends no departure_time
			// at all.
			if (!StringUtil.isNullOrEmpty(departureTimeInMils)) {
				url += "&departure_time="+departureTimeInMils;
			}
			if (points.size() > 2) {
				url += "&waypoints=optimize:false";
				for (int i=1; i< arr.size()-1; i++) {
					url += "|" + arr.get(i);
				}
			}
			switch (travelMode) {
			case TRAVEL_MODE_WALKING: {
				url += "&mode=walking";
				break;
			}
			case TRAVEL_MODE_DRIVING: {
				url += "&mode=driving";
				break;
			}
			case TRAVEL_MODE_BYCICLING: {
				url += "&mode=bicycling";
				break;
			}
			case TRAVEL_MODE_TRANSIT: {
				url += "&mode=transit";
				break;
			}
			default: {
				url += "&mode=driving";
				break;
			}
			}
			LogUtil.d(getClass(), "GetPolyline URL = " + url);
			final String requestUrl = url;
			sendGet(url, null, new JsonHttpResponseHandler(){
				 @Override
				 public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					 // Network errors and JSON error bodies are reported as text failures are.
					 onFailure(statusCode, headers, String.valueOf(errorResponse != null ? errorResponse : throwable), throwable);
				 }

				 @Override
				 public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					 super.onFailure(statusCode, headers, responseString, throwable);
					 Error e = new Error(responseString);
					 if (handler != null) {
						 handler.handleGetPolyline(null, null, null, e);
					 }
					 if (logger != null) {
							logger.log(requestUrl, responseString);
					 }
				 }
				 
				 @Override
				 public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
					 super.onSuccess(statusCode, headers, json);
					 LogUtil.d(getClass(), "Google service receive response: "+ json.toString());
					 if (logger != null) {
							logger.log(requestUrl, json.toString());
						}
					 try {
						 JSONArray arr = json.getJSONArray("routes");
						 if (arr != null && arr.length() > 0) {
							 // Same selection as the overload without a departure time: the
							 // earliest route with the strictly smallest first-leg distance.
							 int shortest = 0;
							 long distanceVal = Long.MAX_VALUE;
							 for (int i=0; i< arr.length(); i++) {
								 JSONObject obj = arr.getJSONObject(i);
								 JSONObject distance = obj.getJSONArray("legs").getJSONObject(0).getJSONObject("distance");
								 long value = JSONUtil.getLong(distance, "value");
								 if (value < distanceVal) {
									 distanceVal = value;
									 shortest = i;
								 }
							 }
							 
							 JSONObject obj = arr.getJSONObject(shortest);
							 JSONObject legsObj = obj.getJSONArray("legs").getJSONObject(0);
							 JSONObject distance = legsObj.getJSONObject("distance");
							 JSONObject duration = legsObj.getJSONObject("duration");
							 //use the traffic-aware duration when a departure time is given
							 if (!StringUtil.isNullOrEmpty(departureTimeInMils)) {
								 // Looked up through JSONUtil, so a missing duration_in_traffic is
								 // checked just below instead of ending the request.
								 duration = JSONUtil.getJSONObject(legsObj, "duration_in_traffic");
							 }
							 //fall back to the plain duration
							 if (JSONUtil.isEmpty(duration)) {
								 duration = legsObj.getJSONObject("duration");
							 }
							 JSONObject pObj = obj.getJSONObject("overview_polyline");
							 String polyline = pObj.getString("points");
					 		 List<LatLng> list = decodePolyline(polyline);
					 		 if (handler != null) {
					 			handler.handleGetPolyline(list, 
					 									  distance, 
					 									  duration, 
					 									  null);
							 }
						 }
						 else {
							 if (handler != null) {
								 Error e = new Error(context.getString(R.string.no_route_found));
								 handler.handleGetPolyline(null, null, null, e);
							 }
						 }
					 } catch (JSONException e) {
						 	Error e1 = new Error(e);
							if (handler != null) {		
								handler.handleGetPolyline(null, null, null, e1);
							}
						}
				}
			});
		}
	}
	
	/**
	 * Two-point form of the first-route request without a departure time.
	 */
	public void getPolyline(LatLng start, LatLng end, int travelMode, 
			final IGoogleMapServiceHandler handler) {
		List<LatLng> points = new ArrayList<>();
		points.add(start);
		points.add(end);
		getPolyline(points, travelMode, handler);
	}
	
	/**
	 * Requests directions without alternatives and reports the first route's decoded polyline with
	 * its first leg's distance and duration.
	 */
	public void getPolyline(List<LatLng> points, int travelMode, 
			final IGoogleMapServiceHandler handler) {
		if (points != null && points.size() >= 2) {
			List<String> arr = new ArrayList<>();
			for (int i=0; i< points.size(); i++ ) {
				LatLng latLng = points.get(i);
				if (latLng != null) {
					arr.add(latLng.latitude+","+latLng.longitude);
				}
			}
			// Fewer than two non-null points are handled as fewer than two points.
			if (arr.size() < 2) return;
			// alternatives is left out here, so the reply normally holds one route, and index 0 is
			// taken below.
			String url = GOOGLE_DIRECTION_URL +
				    "origin=" + arr.get(0) +
				    "&destination=" + arr.get(arr.size()-1) +
				    "&sensor=true" +
				    "&key=" + key;
			
			if (points.size() > 2) {
				url += "&waypoints=optimize:false";
				for (int i=1; i< arr.size()-1; i++) {
					url += "|" + arr.get(i);
				}
			}
			switch (travelMode) {
			case TRAVEL_MODE_WALKING: {
				url += "&mode=walking";
				break;
			}
			case TRAVEL_MODE_DRIVING: {
				url += "&mode=driving";
				break;
			}
			case TRAVEL_MODE_BYCICLING: {
				url += "&mode=bicycling";
				break;
			}
			case TRAVEL_MODE_TRANSIT: {
				url += "&mode=transit";
				break;
			}
			default: {
				url += "&mode=driving";
				break;
			}
			}
			LogUtil.d(getClass(), "URL = " + url);
			final String requestUrl = url;
			sendGet(url, null, new JsonHttpResponseHandler(){
				 @Override
				 public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					 // Network errors and JSON error bodies are reported as text failures are.
					 onFailure(statusCode, headers, String.valueOf(errorResponse != null ? errorResponse : throwable), throwable);
				 }

				 @Override
				 public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					 super.onFailure(statusCode, headers, responseString, throwable);
					 Error e = new Error(responseString);
					 if (handler != null) {
						 handler.handleGetPolyline(null, null, null, e);
					 }
					 if (logger != null) {
						logger.log(requestUrl, responseString);
					}
				 }
				 
				 @Override
				 public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
					 super.onSuccess(statusCode, headers, json);
					 LogUtil.d(getClass(), "Receive response: "+ json.toString());
					 if (logger != null) {
							logger.log(requestUrl, json.toString());
					 }
					 try {
						 JSONArray arr = json.getJSONArray("routes");
						 if (arr != null && arr.length() > 0) {
							 JSONObject obj = arr.getJSONObject(0);
							 //get distance
							 JSONObject legsObj = obj.getJSONArray("legs").getJSONObject(0);
							 JSONObject distance = legsObj.getJSONObject("distance");
							 JSONObject duration = legsObj.getJSONObject("duration");
							 JSONObject pObj = obj.getJSONObject("overview_polyline");
							 String polyline = pObj.getString("points");
					 		 List<LatLng> list = decodePolyline(polyline);
					 		 if (handler != null) {
					 			handler.handleGetPolyline(list, 
		 									              distance, 
		 									              duration, 
		 									              null);
							 }
						 }
						 else {
							 if (handler != null) {
								 Error e = new Error(context.getString(R.string.no_route_found));
								 handler.handleGetPolyline(null, null, null, e);
							 }
						 }
					 } catch (JSONException e) {
						 	// Unlike the shortest-route overloads, this catch also logs the
						 	// wrapped exception.
						 	Error e1 = new Error(e);
							if (handler != null) {		
								handler.handleGetPolyline(null, null, null, e1);
							}
							if (logger != null) {
								logger.log(requestUrl, e1.toString());
							}
						}
				}
			});
		}
	}
	
	/**
	 * Chooses between the shortest-route and first-route requests, both of which pass the
	 * departure time through.
	 */
	public void getPolyline(boolean isShortestDirection, LatLng start, LatLng end, int travelMode, String departureTimeInMils, 
			final IGoogleMapServiceHandler handler) {
		if (isShortestDirection) {
			getShortestPolyline(start, end, travelMode, departureTimeInMils, handler);
		}
		else {
			getPolyline(start, end, travelMode, departureTimeInMils, handler);
		}
	}
	
	public void getPolyline(boolean isShortestDirection, LatLng start, LatLng end, int travelMode, 
			final IGoogleMapServiceHandler handler) {
		// Without a departure time, the shortest branch calls the overload that takes the route
		// whose first leg is shortest.
		if (isShortestDirection) {
			getShortestPolyline(start, end, travelMode, handler);
		}
		else {
			getPolyline(start, end, travelMode, handler);
		}
	}
	
	/**
	 * Two-point form of the first-route request with a departure time.
	 */
	public void getPolyline(LatLng start, LatLng end, int travelMode, String departureTimeInMils, 
			final IGoogleMapServiceHandler handler) {
		List<LatLng> points = new ArrayList<>();
		points.add(start);
		points.add(end);
		getPolyline(points, travelMode, departureTimeInMils, handler);
	}
	
	/**
	 * Like the first-route overload, but sends a departure time when one is given and then reads
	 * the traffic-aware duration.
	 */
	public void getPolyline(List<LatLng> points, int travelMode, String departureTimeInMils, 
			final IGoogleMapServiceHandler handler) {
		if (points != null && points.size() >= 2) {
			List<String> arr = new ArrayList<>();
			for (int i=0; i< points.size(); i++ ) {
				LatLng latLng = points.get(i);
				if (latLng != null) {
					arr.add(latLng.latitude+","+latLng.longitude);
				}
			}
			// Fewer than two non-null points are handled as fewer than two points.
			if (arr.size() < 2) return;
			String url = GOOGLE_DIRECTION_URL +
				    "origin=" + arr.get(0) +
				    "&destination=" + arr.get(arr.size()-1) +
				    "&sensor=true" +
				    "&key=" + key;
			// An empty or null departure time leaves the URL the same as in the overload without
			// one.
			if (!StringUtil.isNullOrEmpty(departureTimeInMils)) {
				url += "&departure_time="+departureTimeInMils;
			}
			if (points.size() > 2) {
				url += "&waypoints=optimize:false";
				for (int i=1; i< arr.size()-1; i++) {
					url += "|" + arr.get(i);
				}
			}
			switch (travelMode) {
			case TRAVEL_MODE_WALKING: {
				url += "&mode=walking";
				break;
			}
			case TRAVEL_MODE_DRIVING: {
				url += "&mode=driving";
				break;
			}
			case TRAVEL_MODE_BYCICLING: {
				url += "&mode=bicycling";
				break;
			}
			case TRAVEL_MODE_TRANSIT: {
				url += "&mode=transit";
				break;
			}
			default: {
				url += "&mode=driving";
				break;
			}
			}
			LogUtil.d(getClass(), "GetPolyline URL = " + url);
			final String requestUrl = url;
			sendGet(url, null, new JsonHttpResponseHandler(){
				 @Override
				 public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					 // Network errors and JSON error bodies are reported as text failures are.
					 onFailure(statusCode, headers, String.valueOf(errorResponse != null ? errorResponse : throwable), throwable);
				 }

				 @Override
				 public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					 super.onFailure(statusCode, headers, responseString, throwable);
					 Error e = new Error(responseString);
					 if (handler != null) {
						 handler.handleGetPolyline(null, null, null, e);
					 }
					 if (logger != null) {
						logger.log(requestUrl, responseString);
					}
				 }
				 
				 @Override
				 public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
					 super.onSuccess(statusCode, headers, json);
					 LogUtil.d(getClass(), "Receive response: "+ json.toString());
					 if (logger != null) {
							logger.log(requestUrl, json.toString());
					 }
					 try {
						 JSONArray arr = json.getJSONArray("routes");
						 if (arr != null && arr.length() > 0) {
							 JSONObject obj = arr.getJSONObject(0);
							 //get distance
							 JSONObject legsObj = obj.getJSONArray("legs").getJSONObject(0);
							 JSONObject distance = legsObj.getJSONObject("distance");
							 JSONObject duration = legsObj.getJSONObject("duration");
							 //use the traffic-aware duration when a departure time is given
							 if (!StringUtil.isNullOrEmpty(departureTimeInMils)) {
								 // Read with getJSONObject, which throws JSONException when the
								 // reply lacks duration_in_traffic. The catch then reports an
								 // Error and logs it, instead of falling back to the plain
								 // duration as the shortest-route overload does.
								 duration = legsObj.getJSONObject("duration_in_traffic");
							 }
							 JSONObject pObj = obj.getJSONObject("overview_polyline");
							 String polyline = pObj.getString("points");
					 		 List<LatLng> list = decodePolyline(polyline);
					 		 if (handler != null) {
					 			handler.handleGetPolyline(list, 
		 									              distance, 
		 									              duration, 
		 									              null);
							 }
						 }
						 else {
							 if (handler != null) {
								 Error e = new Error(context.getString(R.string.no_route_found));
								 handler.handleGetPolyline(null, null, null, e);
							 }
						 }
					 } catch (JSONException e) {
						 	Error e1 = new Error(e);
							if (handler != null) {		
								handler.handleGetPolyline(null, null, null, e1);
							}
							if (logger != null) {
								logger.log(requestUrl, e1.toString());
							}
						}
				}
			});
		}
	}
	
	// Decodes an encoded polyline string into a list of coordinates
	private List<LatLng> decodePolyline(String encodedPath) {
	    // Decodes the standard encoded polyline format. Each point is a latitude delta and then a
	    // longitude delta, each split into five-bit chunks stored in characters offset by 63.
	    int len = encodedPath.length();
	    final List<LatLng> path = new ArrayList<LatLng>();
	    int index = 0;
	    // Running totals in units of 1e-5 degrees, because each pair in the string is a delta from
	    // the previous point.
	    int lat = 0;
	    int lng = 0;
	    // Each pass reads one full latitude-and-longitude pair. A string that ends in the middle
	    // of a pair makes charAt throw.
	    while (index < len) {
	        int result = 0;
	        int shift = 0;
	        int b;
	        // Bit 0x20 marks that another chunk follows, and the low five bits are added at the
	        // next shift. For "_p~iF", the chunks 0, 17, 31, 10 and 7 sum to 7700000.
	        do {
	            b = encodedPath.charAt(index++) - 63;
	            result |= (b & 0x1f) << shift;
	            shift += 5;
	        } while (b >= 0x20);
	        // The low bit holds the sign. 7700000 is even, so the delta is 3850000, while an odd
	        // value such as 3 becomes ~1, which is -2.
	        int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
	        lat += dlat;
	        shift = 0;
	        result = 0;
	        do {
	            b = encodedPath.charAt(index++) - 63;
	            result |= (b & 0x1f) << shift;
	            shift += 5;
	        } while (b >= 0x20);
	        int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
	        lng += dlng;
	        // Dividing by 1E5 turns the totals into degrees, so 3850000 becomes a latitude of
	        // 38.5.
	        LatLng p = new LatLng((((double) lat / 1E5)), (((double) lng / 1E5)));
	        path.add(p);
	    }
	    return path;
	}

	/**
	 * Returns null. Every request method here parses its reply in its own JsonHttpResponseHandler,
	 * not through these superclass hooks.
	 */
	@Override
	protected ServiceResult parseServiceResult(JSONObject json) {
		return null;
	}

	@Override
	protected ServiceResult parseServiceResult(JSONArray array) {
		return null;
	}

	/**
	 * Left empty, so any call through this superclass hook sends nothing.
	 */
	@Override
	protected void sendJSONRequest(String reqURL, Map<String, String> params,
			Map<String, String> headers, boolean useViewPost, IServiceResultHandler handler) {

	}

	/**
	 * Reports JSON as this service's request content type to the superclass.
	 */
	@Override
	protected String getRequestContentType() {
		return "application/json";
	}

	/**
	 * Returns null, like the parse hooks, since results go straight to IGoogleMapServiceHandler
	 * callbacks.
	 */
	@Override
	protected ServiceResult handleServiceResult(ServiceResult result) {
		return null;
	}

	@Override
	protected ServiceResult parseServiceResult(JSONObject json, int statusCode) {
		return null;
	}

	@Override
	protected ServiceResult parseServiceResult(JSONArray array, int statusCode) {
		return null;
	}	
}
