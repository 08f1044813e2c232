/*
 * Reads and writes typed values in the app's default SharedPreferences under keys chosen by the
 * caller, so subclasses can persist state. Every method first checks the context: when it is null,
 * loads return a fallback value and stores do nothing. JSON values are kept as strings.
 * store(JSONObject) and store(JSONArray) write toString() output, and loadJSONObject and
 * loadJSONArray parse it back. Writes use commit(), so each store returns only after the change
 * has been written.
 */
package com.bb.corelib.service;

import android.content.Context;
import android.preference.PreferenceManager;

import com.bb.corelib.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseBundleService {
    /**
     * Source of the default preferences. It is set only by the one-argument constructor, so an
     * instance made with the no-argument constructor only returns fallbacks and never stores
     * anything.
     */
    protected Context context;

    public BaseBundleService() {};
    public BaseBundleService(Context context) {
        this.context = context;
    };
    
    /**
     * A null context, a missing key or a stored string that fails to parse each yield a new empty
     * array, so this method never returns null.
     */
    protected JSONArray loadJSONArray(String key){
    	if(context == null)
    		return new JSONArray();
    	
    	String bundleString = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    	
    	JSONArray arrayBundle = null;
    	if(bundleString!=null){
    		try {
				arrayBundle = new JSONArray(bundleString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	if(arrayBundle == null){
    		arrayBundle = new JSONArray();
    	}
    	return arrayBundle;	
    }
    
    /**
     * Returns StringUtil.emptyValue when there is no context, but null when the key is absent, so
     * callers must handle both results.
     */
    protected String loadString(String key){
        if(context == null)
            return StringUtil.emptyValue;
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    protected long loadLong(String key){
        if(context == null)
            return 0;
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0);
    }

    protected float loadFloat(String key){
        if(context == null)
            return 0f;
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, 0f);
    }

    /**
     * Unlike the other numeric loaders, the fallback here is 1, not 0, both for a missing key and
     * for a null context.
     */
    protected int loadInt(String key){
        if(context == null)
            return 1;
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 1);
    }

    protected boolean loadBoolean(String key){
        if(context == null)
            return false;
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * Returns an empty object only when there is no context. A missing key or a string that fails
     * to parse returns null, which differs from loadJSONArray.
     */
    protected JSONObject loadJSONObject(String key){
    	if(context == null)
    		return new JSONObject();
    	
        String bundleString = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        JSONObject result = null;
        if(bundleString != null){
            try {
                result = new JSONObject(bundleString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    protected void store(boolean value, String key){
    	if(context == null)
    		return;
    	PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }
    protected void store(long value, String key){
    	if(context == null)
    		return;
    	PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
    }
    protected void store(float value, String key){
        if(context == null)
            return;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(key, value).commit();
    }
    protected void store(int value, String key){
        if(context == null)
            return;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }
    protected void store(String value, String key){
    	if(context == null)
    		return;
    	PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
    protected void store(JSONObject value, String key){
    	if(context == null)
    		return;
        // A null object is stored as a null string, which SharedPreferences treats as removing the
        // key; loadJSONObject then returns null for it.
        String bundleValue = null;
        if(value!=null){
            bundleValue = value.toString();
        }
    	store(bundleValue, key);
    }
    protected void store(JSONArray value, String key){
    	if(context == null)
    		return;
    	PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value.toString()).commit();
    }
}
