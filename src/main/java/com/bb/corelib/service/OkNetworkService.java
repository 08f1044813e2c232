/*
 * Sends JSON requests with OkHttp and delivers each outcome on the Android main thread.
 * sendJSONRequest builds the request, gets a client from getOkHttpClient (a default client for
 * http, a TLS 1.2-only client for https) and enqueues the call so the network work runs off the
 * main thread. Every callback path ends by posting processServiceResult with either an error
 * message and a null object, or a null message and the parsed object.
 */
package com.bb.corelib.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bb.corelib.R;
import com.bb.corelib.handler.IServiceResultHandler;
import com.bb.corelib.util.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OkNetworkService extends BaseNetworkService {

	public OkNetworkService(Context context) {
		super(context);
	}

	public OkNetworkService(Context context, boolean useCache) {
		super(context, useCache);
	}

	@Override
	protected void sendJSONRequest(int method, String endpoint,
			Map<String, String> headers, JSONObject params, boolean clearCookies,
			JsonHttpResponseHandler resultHandler) {
	}

	@Override
	protected void sendJSONRequest(int method, String endpoint,
			Map<String, String> headers, JSONObject params, boolean clearCookies,
			final IServiceResultHandler resultHandler) {

		// A caller-supplied Accept header replaces this default, because header() overwrites an
		// existing name instead of adding a second value.
		Request.Builder builder = new Request.Builder().header("Accept",
				"application/json").url(endpoint);

		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet())
				builder.header(header.getKey(), header.getValue());
		}

		// The body is params serialized as JSON text under a UTF-8 media type, so params must be
		// non-null.
		builder.post(RequestBody.create(
				MediaType.parse("application/json; charset=utf-8"),
				params.toString()));

		Request request = builder.build();

		boolean https = endpoint.startsWith("https://");

		OkHttpClient client = getOkHttpClient(context, https, false, endpoint);
		// enqueue returns at once; the callbacks below run on an OkHttp worker thread, which is
		// why each result is posted to the main looper.
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, final IOException e) {
				e.printStackTrace();
				LogUtil.d(getClass(), "Failure 1: " + e.getLocalizedMessage());
				// Posting to a main-looper Handler runs the result handler on the UI thread, at
				// least 10 ms later.
				new Handler(Looper.getMainLooper())
						.postDelayed(new Runnable() {

							@Override
							public void run() {
								processServiceResult(e.getLocalizedMessage(),
										(JSONObject) null, resultHandler);
							}

						}, 10);
			}

			@Override
			public void onResponse(Call call, final Response response)
					throws IOException {
				LogUtil.d(getClass(), "---------- Received response code: "
						+ response.code());
				// Any status outside 200–299, such as 404, is reported with the HTTP reason phrase
				// as the error, and the body is never read.
				if (!response.isSuccessful()) {
					LogUtil.d(getClass(),
							"Failure 1: " + response.message());
					new Handler(Looper.getMainLooper()).postDelayed(
							new Runnable() {

								@Override
								public void run() {
									processServiceResult(response.message(),
											(JSONObject) null, resultHandler);
								}

							}, 10);
					return;
				}

				// string() reads the whole body once on the worker thread; the text is kept so it
				// can be both logged and parsed.
				final String strResponse = response.body().string();
				LogUtil.d(getClass(), "---------- Received response: "
						+ strResponse);
				try {

					// A body that is valid JSON but not an object, such as an array, throws here
					// and takes the JSONException path.
					final JSONObject result = new JSONObject(strResponse);
					new Handler(Looper.getMainLooper()).postDelayed(
							new Runnable() {

								@Override
								public void run() {
									processServiceResult(null, result,
											resultHandler);
								}

							}, 10);
					return;

				} catch (final JSONException e) {
					new Handler(Looper.getMainLooper()).postDelayed(
							new Runnable() {

								@Override
								public void run() {
									processServiceResult(
											e.getLocalizedMessage(), (JSONObject) null,
											resultHandler);
								}

							}, 10);
					return;
				}

			}
		});
	}

	/**
	 * For https, limits connections to a MODERN_TLS spec narrowed to TLS 1.2 and installs a
	 * TLSSocketFactoryCompat; debug also gives the factory a BKS keystore from a raw resource. A
	 * caught exception is only printed, and the client is then built with the default socket
	 * factory but still with the TLS 1.2-only spec.
	 */
	public static OkHttpClient getOkHttpClient(Context context,
			boolean https, boolean debug, String endpoint) {
		if (!https)
			return new OkHttpClient();

		ConnectionSpec cs = new ConnectionSpec.Builder(
				ConnectionSpec.MODERN_TLS)
				.tlsVersions(TlsVersion.TLS_1_2).build();

		OkHttpClient.Builder builder = new OkHttpClient.Builder();

		builder.connectionSpecs(Collections.singletonList(cs));

		try {
			SSLSocketFactory socketFactory;
	    	if (debug) {
	    		socketFactory = new TLSSocketFactoryCompat(context, "TLSv1.2", "BKS", R.raw.paypal_sandbox, "123456");
	    	} else {
	    		socketFactory = new TLSSocketFactoryCompat(context, "TLSv1.2");
	    	}
	    	
	    	builder.sslSocketFactory(socketFactory);
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return builder.build();

	}

}
