/*
 * Defines the request and result pipeline shared by network services. The public sendGet,
 * sendPost, sendPut and sendDelete helpers log the URL and forward to an abstract sendJSONRequest
 * with cookies kept, and a subclass performs the HTTP call. When a response or failure arrives,
 * the subclass hands it to processServiceResult. That method turns JSON into a ServiceResult
 * through the abstract parse method, runs handleServiceResult on results without errors, and
 * delivers the outcome to the IServiceResultHandler. A failure without JSON becomes a
 * ServiceResult carrying one ServiceError with code 0.
 */
package com.bb.corelib.service;

import android.content.Context;

import com.bb.corelib.R;
import com.bb.corelib.handler.IServiceResultHandler;
import com.bb.corelib.util.LogUtil;
import com.bb.corelib.util.StringUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseNetworkService {
	protected Context context;
	protected String errorNull;
	/**
	 * Method codes passed to sendJSONRequest. LoopJNetworkService switches on exactly these four
	 * values and does nothing for any other code.
	 */
	protected static final int METHOD_POST = 1;
	protected static final int METHOD_GET = 2;
	protected static final int METHOD_DELETE = 3;
	protected static final int METHOD_PUT = 4;
	/**
	 * 120 * 1000 = 120000 milliseconds, which LoopJNetworkService passes to the client as its
	 * timeout.
	 */
	protected static final int CONNECTION_TIMEOUT = 120 * 1000; // 2 minutes

	/**
	 * Defaults to false and is set only by the two-argument constructor.
	 */
	protected boolean useCache = false;

	protected abstract String getRequestContentType();

	protected abstract ServiceResult parseServiceResult(JSONObject result);
	
	protected abstract ServiceResult parseServiceResult(JSONArray result);
	
	protected abstract ServiceResult parseServiceResult(JSONObject result, int serviceId);
	
	protected abstract ServiceResult parseServiceResult(JSONArray result, int serviceId);

	/**
	 * processServiceResult calls this only for a non-null parsed result that has no errors, and
	 * its return value replaces the parsed result sent to the handler.
	 */
	protected abstract ServiceResult handleServiceResult(ServiceResult serviceResult);


	protected abstract void sendJSONRequest(String url, Map<String, String> header, Map<String, String> params, boolean clearCookies, IServiceResultHandler resultHandler);


	protected abstract void sendJSONRequest(int method, String url, Map<String, String> header, List<JSONObject> params, boolean clearCookies, JsonHttpResponseHandler responseHandler);

	protected abstract void sendJSONRequest(int method, String url, Map<String, String> header, JSONObject params, boolean clearCookies, JsonHttpResponseHandler responseHandler);
	
	protected abstract void sendJSONRequest(int method, String url, Map<String, String> header, List<JSONObject> params, boolean clearCookies, IServiceResultHandler serviceResultHandler);

	protected abstract void sendJSONRequest(int method, String url, Map<String, String> header, JSONObject params, boolean clearCookies, IServiceResultHandler serviceResultHandler);


	public static boolean isOnline(){
		try {
			Socket sock = new Socket();
			SocketAddress socketAddress = new InetSocketAddress("8.8.8.8", 53);

			sock.connect(socketAddress, 1500);
			sock.close();

			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public BaseNetworkService(Context context, boolean useCache) {
		this(context);
		this.useCache = useCache;
	}

	public BaseNetworkService(Context context) {
		this.context = context;
	}

	public BaseNetworkService() {
	}
	public static String generateRandomParam(String param){
		return param + "=" + new Date().getTime();
	}
	/**
	 * Appends param=<current epoch milliseconds>, using & if the URL already has a query and ?
	 * otherwise. For example, "a/b?x=1" with "t" becomes "a/b?x=1&t=" followed by the time. Two
	 * calls therefore give different URLs unless they fall in the same millisecond.
	 */
	public static String addRandomParam(String url, String param){
		String result = url;
		if(url.contains("?")){
			result +="&" + generateRandomParam(param);
		} else{
			result +="?" + generateRandomParam(param);
		}
		return result;
	}

	/**
	 * Each send helper passes clearCookies as false, so stored cookies go with the request. The
	 * (JSONObject) casts select the single-object overload when the body is null.
	 */
	public void sendGet(String requestUrl, Map<String, String> headers,IServiceResultHandler serviceResultHandler){
		LogUtil.d(getClass(), "Send request to url: " + requestUrl);
		sendJSONRequest(METHOD_GET, requestUrl, headers, (JSONObject)null, false, serviceResultHandler);
	}

	public void sendDelete(String requestUrl, Map<String, String> headers,IServiceResultHandler serviceResultHandler){
		LogUtil.d(getClass(), "Send request to url: " + requestUrl);
		sendJSONRequest(METHOD_DELETE, requestUrl, headers, (JSONObject) null,false, serviceResultHandler);
	}

	public void sendPost(String requestUrl, Map<String, String> headers, JSONObject jsonObject, IServiceResultHandler serviceResultHandler){
		LogUtil.d(getClass(), "Send request to url: " + requestUrl);
		sendJSONRequest(METHOD_POST, requestUrl, headers, jsonObject,false, serviceResultHandler);
	}

	public void sendPost(String requestUrl, Map<String, String> headers, List<JSONObject> jsonObjects, IServiceResultHandler serviceResultHandler){
		LogUtil.d(getClass(), "Send request to url: " + requestUrl);
		sendJSONRequest(METHOD_POST, requestUrl,headers, jsonObjects,false, serviceResultHandler);
	}
	public void sendPut(String requestUrl, Map<String, String> headers, JSONObject jsonObject, IServiceResultHandler serviceResultHandler){
		LogUtil.d(getClass(), "Send request to url: " + requestUrl);
		sendJSONRequest(METHOD_PUT, requestUrl,headers, jsonObject,false, serviceResultHandler);
	}

	public void sendGet(String requestUrl, IServiceResultHandler serviceResultHandler){
		LogUtil.d(getClass(), "Send request to url: " + requestUrl);
		sendJSONRequest(METHOD_GET, requestUrl, null, (JSONObject)null, false, serviceResultHandler);
	}

	public void sendDelete(String requestUrl, Map<String, String> headers, JSONObject jsonObject, IServiceResultHandler serviceResultHandler){
		LogUtil.d(getClass(), "Send request to url: " + requestUrl);
		sendJSONRequest(METHOD_DELETE, requestUrl,headers, jsonObject,false, serviceResultHandler);
	}

	public void sendGet(String requestUrl, Map<String, String> headers,  JsonHttpResponseHandler jsonHttpResponseHandler){
		LogUtil.d(getClass(), "Send request to url: " + requestUrl);
		sendJSONRequest(METHOD_GET, requestUrl, headers, (JSONObject)null,false, jsonHttpResponseHandler);
	}

	public void sendGet(String requestUrl, Map<String, String> headers, JSONObject jsonObject, IServiceResultHandler serviceResultHandler){
		LogUtil.d(getClass(), "Send request to url: " + requestUrl);
		sendJSONRequest(METHOD_GET, requestUrl, headers, jsonObject,false, serviceResultHandler);
	}

	/**
	 * Produces one of three outcomes: parsed JSON, an explicit error message, or a generic network
	 * error. Non-null JSON takes priority over errorMessage. If parsing returns null, that null
	 * reaches the handler unchanged, and a result that already contains an error skips
	 * handleServiceResult.
	 */
	protected void processServiceResult(String errorMessage, JSONObject resultObject, IServiceResultHandler serviceResultHandler) {
		ServiceResult result;
		if(resultObject!=null){
			result = parseServiceResult(resultObject);
			
			if(result!=null && !result.containsError()){
				result = handleServiceResult(result);
			}
		} else if(!StringUtil.isNullOrEmpty(errorMessage)) {
			result = new ServiceResult().addServiceError(new ServiceError(0, errorMessage));
		} else {
            // With neither JSON nor a message that passes StringUtil.isNullOrEmpty, the text comes
            // from R.string.error_network, which needs the service to have been built with a
            // Context.
            result = new ServiceResult().addServiceError(new ServiceError(0, context.getString(R.string.error_network)));
        }
		if(serviceResultHandler!=null){
			serviceResultHandler.onReceiveResult(result);
		}
	}

	/**
	 * Follows the same flow as the other overloads, but passes serviceId to the parser and sets it
	 * on the result before handleServiceResult runs, so the handler can tell which call produced
	 * the result.
	 */
	protected void processServiceResult(String errorMessage, JSONObject resultObject, int serviceId, IServiceResultHandler serviceResultHandler) {
		ServiceResult result;
		if(resultObject!=null){
			result = parseServiceResult(resultObject, serviceId);
			
			if(result!=null){
				result.setServiceId(serviceId);
				if(!result.containsError()){
					result = handleServiceResult(result);
				}
			}
		} else if(!StringUtil.isNullOrEmpty(errorMessage)) {
			result = new ServiceResult().addServiceError(new ServiceError(0, errorMessage));
		} else {
            result = new ServiceResult().addServiceError(new ServiceError(0, context.getString(R.string.error_network)));
        }

        if(serviceResultHandler!=null){
			serviceResultHandler.onReceiveResult(result);
		}
	}
	

	
	/**
	 * Array counterpart of the first object overload, used when the response body is a JSON array;
	 * its error branches match that overload.
	 */
	protected void processServiceResult(String errorMessage, JSONArray resultArray, IServiceResultHandler serviceResultHandler) {		
		ServiceResult result;
		if(resultArray!=null){
			result = parseServiceResult(resultArray);
			if(result!=null && !result.containsError()){
				result = handleServiceResult(result);
			}
		} else if(!StringUtil.isNullOrEmpty(errorMessage)) {
			result = new ServiceResult().addServiceError(new ServiceError(0, errorMessage));
		} else {
            result = new ServiceResult().addServiceError(new ServiceError(0, context.getString(R.string.error_network)));
        }
		if(serviceResultHandler!=null){
			serviceResultHandler.onReceiveResult(result);
		}
	}

}
