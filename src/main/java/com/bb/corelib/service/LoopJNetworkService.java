/*
 * Performs the HTTP calls declared by BaseNetworkService with the loopj AsyncHttpClient. Each
 * sendJSONRequest builds a fresh client with stored cookies, the caller's headers, a JSON Accept
 * header and the subclass content type, and serializes any body to a UTF-8 entity. It then posts
 * the actual request to the main thread's Handler, so the call returns before the request starts.
 * Variants taking a JsonHttpResponseHandler pass it straight to the client. Variants taking an
 * IServiceResultHandler wrap it in a handler that routes every success and failure into
 * processServiceResult. Subclasses still supply the content type, parsing and result handling.
 */
package com.bb.corelib.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bb.corelib.handler.IServiceResultHandler;
import com.bb.corelib.util.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.protocol.HTTP;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LoopJNetworkService extends BaseNetworkService {

	public LoopJNetworkService() {
	}

	public LoopJNetworkService(Context context) {
		super(context);
	}

	public LoopJNetworkService(Context context, boolean useCache) {
		super(context, useCache);
	}

	/**
	 * Returns null for a null or empty object. Otherwise it returns the JSON text as UTF-8 bytes
	 * tagged with the subclass content type; for example, {"a":1} becomes a 7-byte entity.
	 */
	protected ByteArrayEntity buildParams(JSONObject jsonObject) {
		ByteArrayEntity entity = null;
		if (jsonObject != null && jsonObject.length() > 0) {
			try {
				LogUtil.d(getClass(), "====>>> Request params: "
						+ jsonObject.toString());
				entity = new ByteArrayEntity(jsonObject.toString().getBytes(
						"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					getRequestContentType()));
		}

		return entity;
	}

	/**
	 * Serializes the list with its own toString. For list types that format as [e1, e2], the two
	 * objects {"a":1} and {"b":2} become the array text [{"a":1}, {"b":2}]. A null or empty list
	 * gives a null entity.
	 */
	protected ByteArrayEntity buildParams(List<JSONObject> objects) {
		ByteArrayEntity entity = null;
		if (objects != null && objects.size() > 0) {
			try {
				LogUtil.d(getClass(), "====>>> Request params: "
						+ objects.toString());
				entity = new ByteArrayEntity(objects.toString().getBytes(
						"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					getRequestContentType()));
		}

		return entity;
	}

	protected RequestParams buildParams(Map<String, String> headers,
			List<JSONObject> jsonObjects) {
		return new RequestParams(headers);
	}

	/**
	 * The JSON Accept and Content-Type headers are added after the caller's headers, which
	 * initHttpClient has already applied.
	 */
	protected AsyncHttpClient initJSONHttpClient(Map<String, String> headers,
			boolean clearCookies) {
		AsyncHttpClient client = initHttpClient(headers, clearCookies);
		client.addHeader("Accept", "application/json");
		client.addHeader(HTTP.CONTENT_TYPE, getRequestContentType());
		return client;
	}

	/**
	 * Makes a new client and cookie store on every call. The cookie store is backed by the
	 * context, so cookies persist across requests, and clearCookies wipes them for every later
	 * request too, not only this one.
	 */
	protected AsyncHttpClient initHttpClient(Map<String, String> headers,
			boolean clearCookies) {
		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore cookieStore = new PersistentCookieStore(context);
		if (clearCookies)
			cookieStore.clear();
		client.setCookieStore(cookieStore);
		client.setTimeout(CONNECTION_TIMEOUT);
		List<Cookie> cookies = cookieStore.getCookies();
		for (Cookie cookie : cookies) {
		}
		// Null headers are allowed. Each entry becomes a client-level header that is sent with
		// every request this client makes.
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet())
				client.addHeader(entry.getKey(), entry.getValue());
		}
		return client;
	}

	/**
	 * Builds the client and entity on the calling thread; only the dispatch runs on the main
	 * looper. Exceptions thrown while starting the request are reported, on the main thread, to
	 * the caller's handler through onFailure with status 1 and no headers.
	 */
	@Override
	protected void sendJSONRequest(final int method, final String requestUrl,
			final Map<String, String> headers, final List<JSONObject> objects,
            boolean clearCookies,
			final JsonHttpResponseHandler jsonHttpResponseHandler) {
		LogUtil.d(getClass(), "Send request to " + requestUrl
				+ " with JsonHttpResponseHandler");
		final AsyncHttpClient client = initJSONHttpClient(headers, clearCookies);
		final ByteArrayEntity entity = buildParams(objects);
		// Posting to the main looper means the request is started on the main thread even when
		// sendJSONRequest is called from a worker thread.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					// POST and PUT send the entity with the subclass content type; GET and DELETE
					// send only the URL, so any body is dropped. A method code outside the four
					// constants starts no request and triggers no callback.
					switch (method) {
					case METHOD_POST:
						client.post(context, requestUrl, entity,
								getRequestContentType(), jsonHttpResponseHandler);
						break;
					case METHOD_GET:
						client.get(requestUrl, jsonHttpResponseHandler);
						break;
					case METHOD_DELETE:
						client.delete(requestUrl, jsonHttpResponseHandler);
						break;
					case METHOD_PUT:
						client.put(context, requestUrl, entity,
								getRequestContentType(), jsonHttpResponseHandler);
						break;
					}
				} catch (IllegalArgumentException e) {
					LogUtil.d(getClass(),
							"*Request error: " + e.getMessage());
					jsonHttpResponseHandler
							.onFailure(1, new Header[0],
									e.getLocalizedMessage(), e);
				} catch (Exception e) {
					LogUtil.d(getClass(), "Request error: " + e.getMessage());
					jsonHttpResponseHandler
							.onFailure(1, new Header[0],
									e.getLocalizedMessage(), e);
				} 
			}
		});
	}

	/**
	 * Wraps resultHandler in a JsonHttpResponseHandler so that the client's callbacks end in
	 * processServiceResult and resultHandler.onReceiveResult whether the request succeeds or
	 * fails.
	 */
	@Override
	protected void sendJSONRequest(final int method, final String requestUrl,
			final Map<String, String> headers, final List<JSONObject> objects,
            boolean clearCookies,
			final IServiceResultHandler resultHandler) {
        LogUtil.d(getClass(), "Checked -Send request to " + requestUrl
                + " with IServiceResultHandler");
		final AsyncHttpClient client = initJSONHttpClient(headers, clearCookies);
		final ByteArrayEntity entity = buildParams(objects);
		if (Looper.getMainLooper() == null) {
			Looper.prepare();
		}
		final JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray jsonArray) {
				LogUtil.d(getClass(), "Receive response: "
						+ jsonArray.toString());
				// Array responses go to the array overload of processServiceResult; object
				// responses below go to the object overload.
				processServiceResult(null, jsonArray, resultHandler);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				LogUtil.d(getClass(), "Receive response: "
						+ jsonObject.toString());
				processServiceResult(null, jsonObject, resultHandler);
			}

			// All three failure callbacks log the details but pass only the throwable's message
			// with null JSON, so any error body from the server is discarded. If
			// StringUtil.isNullOrEmpty rejects that message, the result carries the generic
			// network error instead.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

                LogUtil.d(getClass(),
                        "- Response string on failure 1:" + responseString);
                LogUtil.d(getClass(), "*Request on failure 1: " + throwable.getMessage()+ " url: " + requestUrl);
                Log.d(getClass().getName(), "Error failure 1",throwable);
                processServiceResult(throwable.getMessage(), (JSONObject)null, resultHandler);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorJSONObject) {
                LogUtil.d(
                        getClass(),
                        "- Error response json object on failure 2:"
                                + (errorJSONObject != null ? errorJSONObject
                                .toString() : ""));
                LogUtil.d(getClass(), "*Request on failure 2: " + throwable.getMessage()+ " url: " + requestUrl);
                Log.d(getClass().getName(), "Error failure 2",throwable);
                processServiceResult(throwable.getMessage(), (JSONObject)null, resultHandler);
            }

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorJSONArray) {
                LogUtil.d(
                        getClass(),
                        "- Error response json array on failure 3:"
                                + (errorJSONArray != null ? errorJSONArray
                                .toString() : ""));
                LogUtil.d(getClass(), "*Request on failure 3: " + throwable.getMessage()+ " url: " + requestUrl);
				Log.d(getClass().getName(), "Error failure 3",throwable);
                processServiceResult(throwable.getMessage(), (JSONObject)null, resultHandler);
            }

			@Override
			public boolean getUseSynchronousMode() {
				return false;
			}

		};
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					switch (method) {
					case METHOD_POST:
						client.post(context, requestUrl, entity,
								getRequestContentType(), jsonHttpResponseHandler);
						break;
					case METHOD_GET:
						client.get(requestUrl, jsonHttpResponseHandler);
						break;
					case METHOD_DELETE:
						client.delete(requestUrl, jsonHttpResponseHandler);
						break;
					case METHOD_PUT:
						client.put(context, requestUrl, entity,
								getRequestContentType(), jsonHttpResponseHandler);
						break;
					}
				} catch (IllegalArgumentException e) {
					LogUtil.d(getClass(), "*Request error: " + e.getMessage()+ " url "+requestUrl);
					processServiceResult(e.getMessage(), (JSONObject)null, resultHandler);
				} catch (Exception e) {
					LogUtil.d(getClass(), "Request error: " + e.getMessage()+ " url "+requestUrl);
					processServiceResult(e.getMessage(), (JSONObject)null, resultHandler);
				}
			}
		});

	}

	/**
	 * Single-object counterpart of the first list variant. The entity comes from
	 * buildParams(JSONObject), so a null or empty object sends no body even for POST and PUT.
	 */
	@Override
	protected void sendJSONRequest(final int method, final String requestUrl,
			final Map<String, String> headers, final JSONObject object,
                                   boolean clearCookies,
			final JsonHttpResponseHandler jsonHttpResponseHandler) {
		LogUtil.d(getClass(), "Send request to " + requestUrl
				+ " with JsonHttpResponseHandler");
		final AsyncHttpClient client = initJSONHttpClient(headers, clearCookies);
		final ByteArrayEntity entity = buildParams(object);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					switch (method) {
					case METHOD_POST:
						client.post(context, requestUrl, entity,
								getRequestContentType(), jsonHttpResponseHandler);
						break;
					case METHOD_GET:
						client.get(requestUrl, jsonHttpResponseHandler);
						break;
					case METHOD_DELETE:
						client.delete(requestUrl, jsonHttpResponseHandler);
						break;
					case METHOD_PUT:
						client.put(context, requestUrl, entity,
								getRequestContentType(), jsonHttpResponseHandler);
						break;
					}
				} catch (IllegalArgumentException e) {
					LogUtil.d(getClass(),
							"*Request error: " + e.getMessage());
					jsonHttpResponseHandler
							.onFailure(1, new Header[0],
									e.getLocalizedMessage(), e);
				} catch (Exception e) {
					LogUtil.d(getClass(), "Request error: " + e.getMessage());
					jsonHttpResponseHandler
							.onFailure(1, new Header[0],
									e.getLocalizedMessage(), e);
				}
			}
		});
	}

	/**
	 * Single-object counterpart of the wrapped-handler variant, with the same callbacks and error
	 * routing as the list version. Every base-class send helper except sendPost with a list and
	 * sendGet with a JsonHttpResponseHandler arrives here.
	 */
	@Override
	protected void sendJSONRequest(final int method, final String requestUrl,
			final Map<String, String> headers, final JSONObject object,
                                   boolean clearCookies,
			final IServiceResultHandler resultHandler) {
        LogUtil.d(getClass(), "Checked -Send request to " + requestUrl
                + " with IServiceResultHandler");
		final AsyncHttpClient client = initJSONHttpClient(headers, clearCookies);
		final ByteArrayEntity entity = buildParams(object);
		if (Looper.getMainLooper() == null) {
			Looper.prepare();
		}
		final JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray jsonArray) {
				LogUtil.d(getClass(), "Receive response: "
						+ jsonArray.toString());
				processServiceResult(null, jsonArray, resultHandler);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				LogUtil.d(getClass(), "Receive response: "
						+ jsonObject.toString());
				processServiceResult(null, jsonObject, resultHandler);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

                LogUtil.d(getClass(),
                        "- Response string on failure 1:" + responseString);
                LogUtil.d(getClass(), "*Request on failure 1: " + throwable.getMessage() + " url: " + requestUrl);
                Log.d(getClass().getName(), "Error failure 1",throwable);
                processServiceResult(throwable.getMessage(), (JSONObject)null, resultHandler);
            }

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorJSONObject) {
                LogUtil.d(
                        getClass(),
                        "- Error response json object on failure 2:"
                                + (errorJSONObject != null ? errorJSONObject
                                .toString() : ""));
                LogUtil.d(getClass(), "*Request on failure 2: " + throwable.getMessage() + " url: " + requestUrl);
                Log.d(getClass().getName(), "Error failure 2",throwable);
                processServiceResult(throwable.getMessage(), (JSONObject)null, resultHandler);
            }

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorJSONArray) {
                LogUtil.d(
                        getClass(),
                        "- Error response json array on failure 3:"
                                + (errorJSONArray != null ? errorJSONArray
                                .toString() : ""));
                LogUtil.d(getClass(), "*Request on failure 3: " + throwable.getMessage()+ " url: " + requestUrl);
                Log.d(getClass().getName(), "Error failure 3",throwable);
                processServiceResult(throwable.getMessage(), (JSONObject)null, resultHandler);
            }

			@Override
			public boolean getUseSynchronousMode() {
				return false;
			}

		};
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					switch (method) {
					case METHOD_POST:
						client.post(context, requestUrl, entity,
								getRequestContentType(), jsonHttpResponseHandler);
						break;
					case METHOD_GET:
						// GET ignores the entity, so a JSONObject given to the base-class sendGet
						// that takes a body is never sent.
						client.get(requestUrl, jsonHttpResponseHandler);
						break;
					case METHOD_DELETE:
						client.delete(requestUrl, jsonHttpResponseHandler);
						break;
					case METHOD_PUT:
						client.put(context, requestUrl, entity,
								getRequestContentType(), jsonHttpResponseHandler);
						break;
					}
				} catch (IllegalArgumentException e) {
					LogUtil.d(getClass(), "*Request error: " + e.getMessage()+ " url "+requestUrl);
					// Both catch blocks report failures the same way; they differ only in the
					// prefix of the log message.
					processServiceResult(e.getMessage(), (JSONObject)null, resultHandler);
                } catch (Exception e) {
					LogUtil.d(getClass(), "Request error: " + e.getMessage()+ " url "+requestUrl);
					processServiceResult(e.getMessage(), (JSONObject)null, resultHandler);
                }
			}
		});
	}

}
