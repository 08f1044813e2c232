package com.bb.corelib.util;

import android.text.TextUtils;
import android.util.Patterns;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class StringUtil {
    public static String emptyValue = "";
	/**
	 * <pre>
	 *  Validate given email with regular expression.
	 * </pre>
	 * 
	 * @param email
	 *            email for validation
	 * @return true valid email, otherwise false
	 */
	public final static boolean isValidEmail(CharSequence email) {
		if (TextUtils.isEmpty(email))
			return false;
		else
			return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

    public static String getNotNull(String value) {
        if (value == null)
            return emptyValue;
        else
            return value;
    }

	/** Return true if string is null or empty string. Returns false otherwise. */
	public static boolean isNullOrEmpty(String value) {
		return value == null || emptyValue.equals(value);
	}

	/** Trim whitespace and check for null or empty after trimming. */
	public static boolean isNullOrEmptyAfterTrimmed(String value) {
		return isNullOrEmpty(trim(value));
	}
	
	/** 
	 * Trim and handle null value. 
	 * It will not trim or do anything on null value. Any other value will be trimmed.
	 *  */
	public static String trim(String value) {
		if (value == null)
			return value;
		else
			return value.trim();
	}

	/** Check is the given two string equals. Note that this method handles null value. */
	public static boolean equal(String a, String b) {
		if (a == null) {
			return b == null;
		} else {
			return a.equals(b);
		}
	}

	/** Supplied string will be processed to get URL */
	public static String getURL(String s) {
		return addPrefix(removePrefix(removeSuffix(s)));
	}

	/** Remove "/" at the right of the URL */
	public static String removeSuffix(String s) {
		if (s == null || s.length() < 1)
			return s;
		else if (s.endsWith("/"))
			return removeSuffix(s.substring(0, s.length() - 1));
		else
			return s;
	}

	/** Remove "/" at the left of the URL */
	public static String removePrefix(String s) {
		if (s == null || s.length() < 1)
			return s;
		else if (s.startsWith("/"))
			return removePrefix(s.substring(1, s.length()));
		else
			return s;
	}

	/**
	 * Add HTTP as the prefix if the URL does not have a scheme
	 */
	public static String addPrefix(String url) {
		if (url == null)
			return url;
		// Add scheme for pages
		if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://"))
			url = "http://" + url;
		return url;
	}

	/**
	 * Gets the language code of the default locale.
	 * For example, en or zh
	 */
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}
	
	/**
	 * Utility method to get boolean from string
	 */
	public static boolean getBoolean(String value)
	{
		return ("0".equals(value)||isNullOrEmptyAfterTrimmed(value))?false:true;
	}
	
	public static double getDouble(String strValue)
	{
		double result = 0;
		
		try {
			if (strValue != null)
				result = Double.parseDouble(strValue);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static int getInt(String strValue)
	{
		int result = 0;
		
		try {
			result = Integer.parseInt(strValue);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static long getLong(String strValue)
	{
		long result = 0;
		
		try {
			result = Long.parseLong(strValue);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	/**
	 * <pre>
	 * Generate MD5 from input string as lowercase hex.
	 * </pre>
	 * 
	 * @param inStr
	 *            input string for MD5 conversion
	 * @return MD5 string
	 */
	public final static String md5(String inStr) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
			return "";
		}
		byte[] byteArray = inStr.getBytes();
		byte[] md5Bytes = md5.digest(byteArray);

		StringBuilder hexValue = new StringBuilder();
		for (byte b : md5Bytes) {
			String h = Integer.toHexString(b & 0xFF);
			while (h.length() < 2)
				h = "0" + h;
			hexValue.append(h);
		}

		return hexValue.toString();
	}
	
	public static String fromBoolean(boolean b) {
		return b ? "1" : "0";
	}

}
