/*
 * Null-tolerant wrappers around org.json that return a fallback instead of throwing. The typed
 * getters give 0, false, an empty string, an empty object or an empty array when the container is
 * null, the key is absent or JSON null, or the value has the wrong type, while the untyped get
 * methods return null. Setters skip a null object or key. Because missing levels yield empty
 * objects, nested lookups can be chained without null checks.
 */
package com.bb.corelib.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
	/**
	 * Unparsable text yields an empty object rather than an exception.
	 */
	public static JSONObject fromString(String value) {
		try {
			return new JSONObject(value);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
	
	public static boolean isEmpty(JSONObject json) {
		if (json == null || json.length() == 0) {
			return true;
		}
		
		return false;
	}
	
	public static void put(JSONObject dict, String key, Object value) {
		if (dict == null)
			return;
		
		if (key == null)
			return;
		
		try {
			dict.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void put(JSONObject dict, String key, boolean value) {
		if (dict == null)
			return;
		
		if (key == null)
			return;
		
		try {
			dict.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The float is widened to double before storing, so 0.1f is stored as 0.10000000149011612
	 * rather than 0.1.
	 */
	public static void put(JSONObject dict, String key, float value) {
		if (dict == null)
			return;
		
		if (key == null)
			return;
		
		try {
			dict.put(key, (double) value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A NaN or infinite value makes org.json throw; the exception is printed and the key is not
	 * written.
	 */
	public static void put(JSONObject dict, String key, double value) {
		if (dict == null)
			return;
		
		if (key == null)
			return;
		
		try {
			dict.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void put(JSONObject dict, String key, int value) {
		if (dict == null)
			return;
		
		if (key == null)
			return;
		
		try {
			dict.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void put(JSONObject dict, String key, String value) {
		if (dict == null)
			return;
		
		if (key == null)
			return;
		
		try {
			dict.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the index is past the end or the element is not a JSON object.
	 */
	public static JSONObject get(JSONArray array, int index) {
		if (array == null) {
			return null;
		}
		
		if (array.length() <= index) {
			return null;
		}
		
		try {
			return array.getJSONObject(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * isNull is true both for an absent key and for an explicit JSON null, so both give null here.
	 */
	public static Object get(JSONObject dict, String key) {
		if (dict == null)
			return null;
		
		try {
			if (dict.isNull(key)) {
				return null;
			}
			
			return dict.get(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * org.json's getString converts non-string values to text, so the number 5 comes back as "5".
	 */
	public static String getString(JSONObject dict, String key) {
		if (dict == null)
			return StringUtil.emptyValue;
		
		try {
			if (dict.isNull(key)) {
				return StringUtil.emptyValue;
			}
			
			String value = dict.getString(key);
			
			if (value == null) {
				return StringUtil.emptyValue;
			}
			
			return value;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return StringUtil.emptyValue;
	}
	
	/**
	 * True only when the value's string form is exactly "1"; "true", "yes" or 2 give false.
	 * Because getString converts numbers, a numeric 1 also counts as true.
	 */
	public static boolean getBooleanFromString(JSONObject dict, String key) {
		if (dict == null)
			return false;
		
		try {
			if (dict.isNull(key)) {
				return false;
			}
			
			return "1".equals(dict.getString(key));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * org.json's getBoolean also accepts the strings "true" and "false"; any other value falls
	 * back to false.
	 */
	public static boolean getBoolean(JSONObject dict, String key) {
		if (dict == null)
			return false;
		
		try {
			if (dict.isNull(key)) {
				return false;
			}
			
			return dict.getBoolean(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public static double getDouble(JSONObject dict, String key) {
		if (dict == null)
			return 0.0;
		
		try {
			if (dict.isNull(key)) {
				return 0.0;
			}
			
			return dict.getDouble(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return 0.0;
	}
	
	/**
	 * For a field holding JSON encoded as a string; a missing or unparsable value becomes an empty
	 * object.
	 */
	public static JSONObject getJSONObjectFromString(JSONObject dict, String key) {
		return fromString(getString(dict, key));
	}
	
	/**
	 * The value is read as text first, so both 42 and "42" reach StringUtil.getInt as "42".
	 */
	public static int getIntFromString(JSONObject dict, String key) {
		return StringUtil.getInt(getString(dict, key));
	}
	
	public static double getDoubleFromString(JSONObject dict, String key) {
		return StringUtil.getDouble(getString(dict, key));
	}

	public static int getInt(JSONObject dict, String key) {
		if (dict == null)
			return 0;
		
		try {
			if (dict.isNull(key)) {
				return 0;
			}
			
			return dict.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	
	public static JSONArray getJSONArray(JSONObject dict, String key) {
		if (dict == null)
			return new JSONArray();
		
		try {
			if (dict.isNull(key)) {
				return new JSONArray();
			}
			
			JSONArray arr = dict.getJSONArray(key);
			
			if (arr == null) {
				return new JSONArray();
			}
			
			return arr;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return new JSONArray();
	}

	public static List<JSONObject> getJSONObjectList(JSONObject dict, String key) {
		return convertJSONArray(getJSONArray(dict, key));
	}
	
	/**
	 * Each level returns an empty object when missing, so a three-level lookup never returns null
	 * even if the first or second key is absent.
	 */
	public static JSONObject getJSONObject(JSONObject dict, String key1, String key2) {
		return getJSONObject(getJSONObject(dict, key1), key2);
	}
	
	public static JSONObject getJSONObject(JSONObject dict, String key1, String key2, String key3) {
		return getJSONObject(getJSONObject(dict, key1, key2), key3);
	}

	public static JSONObject getJSONObject(JSONObject dict, String key) {
		if (dict == null)
			return new JSONObject();
		
		try {
			if (dict.isNull(key)) {
				return new JSONObject();
			}
			
			JSONObject json = dict.getJSONObject(key);
			
			if (json == null) {
				return new JSONObject();
			}
			
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return new JSONObject();
	}
	
	public static long getLong(JSONObject dict, String key) {
		if (dict == null)
			return 0L;
		
		try {
			if (dict.isNull(key)) {
				return 0L;
			}
			
			return dict.getLong(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return 0L;
	}
	
	/**
	 * list must be non-null; element order is preserved.
	 */
	public static JSONArray convertJSONList(List<JSONObject> list) {
		JSONArray arr = new JSONArray();
		for (JSONObject json : list) {
			arr.put(json);
		}
		return arr;
	}
	
	/**
	 * Elements that are not objects are skipped after printing the error, so the list can be
	 * shorter than the array.
	 */
	public static List<JSONObject> convertJSONArray(JSONArray arr) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (arr == null) {
			return list;
		}
		
		JSONObject json = null;
		for (int i = 0; i < arr.length(); i++) {
			try {
				json = arr.getJSONObject(i);
				list.add(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
	
	/**
	 * Takes the key first, unlike getJSONObjectList(dict, key); an absent or non-array value
	 * prints the error and returns an empty list.
	 */
	public static List<JSONObject> getJSONObjectList(String name, JSONObject json) {
		if (json == null) {
			return new ArrayList<JSONObject>();
		}
		
		try {
			JSONArray arr = json.getJSONArray(name);
			return convertJSONArray(arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return new ArrayList<JSONObject>();
	}

}
