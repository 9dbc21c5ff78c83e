package com.fennofen.amped3.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.fennofen.amped3.logging.DebugLog;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class RestfulClient.
 *
 * @param <T> the generic type
 */
public class RestfulClient<T> {

	/** The default socket timeout in milliseconds. */
	private static final int TIMEOUT_MS = 20000;
	
	/** The default number of retries. */
	private static final int RETRY = 1;
	
	/** The Constant BACKOFF_MULTIPLIER. */
	private static final float BACKOFF_MULTIPLIER = 1f;
	
	/** The Constant VOLLEY_TAG. */
	public static final String VOLLEY_TAG = "VolleyRequest";

	/** The Constant TAG. */
	private final String TAG = getClass().getSimpleName();

	/** The default method. */
	private int defaultMethod = Method.DEPRECATED_GET_OR_POST;
	
	/** The context. */
	@Deprecated
	private Context context;

	/**
	 * Instantiates a new restful client.
	 */
	public RestfulClient() {
	}

	/**
	 * Instantiates a new restful client.
	 *
	 * @param context the context
	 */
	@Deprecated
    public RestfulClient(Context context) {
		this.context = context;
	}

	/**
	 * Adds the request with the default method.
	 *
	 * @param url the url
	 * @param extraHeaders the extra headers
	 * @param body the body
	 * @param clazz the clazz
	 * @param listener the listener
	 * @param errorListener the error listener
	 * @param tag the tag
	 * @param needCache the need cache
	 */
	public void addRequest(String url, final Map<String, String> extraHeaders,
			Object body, Class<T> clazz, Listener<T> listener,
			ErrorListener errorListener, String tag,boolean needCache) {
		addRequest(defaultMethod, url, extraHeaders, body, clazz, null, listener,
				errorListener, tag,needCache);
	}

	/**
	 * Adds the request.
	 *
	 * @param method the method
	 * @param url the url
	 * @param extraHeaders the extra headers
	 * @param body the body
	 * @param clazz the clazz
	 * @param listener the listener
	 * @param errorListener the error listener
	 * @param tag the tag
	 * @param needCache the need cache
	 */
	public void addRequest(int method, String url,
			final Map<String, String> extraHeaders, Object body,
			Class<T> clazz, Listener<T> listener,
			ErrorListener errorListener, String tag,boolean needCache) {
		addRequest(method, url, extraHeaders, body, clazz, null, listener,
				errorListener, tag,needCache);
	}

	/**
	 * Adds the request by type.
	 *
	 * @param method the method
	 * @param url the url
	 * @param extraHeaders the extra headers
	 * @param body the body
	 * @param type the type
	 * @param listener the listener
	 * @param errorListener the error listener
	 * @param tag the tag
	 * @param needCache the need cache
	 */
	public void addRequestByType(int method, String url,
			final Map<String, String> extraHeaders, Object body,
			Type type, Listener<T> listener,
			ErrorListener errorListener, String tag, boolean needCache) {
		addRequest(method, url, extraHeaders, body, null, type, listener,
				errorListener, tag, needCache);
	}

	/**
	 * Adds the request.
	 *
	 * @param method the method
	 * @param url the url
	 * @param extraHeaders the extra headers
	 * @param body the body
	 * @param clazz the clazz
	 * @param type the type
	 * @param listener the listener
	 * @param errorListener the error listener
	 * @param tag the tag
	 * @param needCache the need cache
	 */
	public void addRequest(int method, String url,
			final Map<String, String> extraHeaders, Object body,
			Class<T> clazz, Type type, Listener<T> listener,
			ErrorListener errorListener, String tag, boolean needCache) {
		RequestQueue queue = RestfulManager.getInstance()
				.getRequestQueue();
		if (queue != null) {
			DebugLog.debugWithTag(TAG, "restful", "addRequest url: "+url);
			DebugLog.debugWithTag(TAG, "restful", "addRequest extraHeader: "+extraHeaders);
			GsonRequest<T> request;
			if(method != defaultMethod) {				
				request = new GsonRequest<T>(method, url, body, clazz,
						listener, errorListener) {
							@Override
							public Map<String, String> getHeaders()
									throws AuthFailureError {
								Map<String, String> headers = super.getHeaders();
								return configHeaders(headers, extraHeaders);
							}
						};
			}else {
				request = new GsonRequest<T>(url, body, clazz,
						listener, errorListener) {
							@Override
							public Map<String, String> getHeaders()
									throws AuthFailureError {
								Map<String, String> headers = super.getHeaders();
								return configHeaders(headers, extraHeaders);
							}
						};
			}
			if (type != null) {
				request.setType(type);
			}
			if (TextUtils.isEmpty(tag)) {
				request.setTag(VOLLEY_TAG);
			} else {
				request.setTag(tag);
			}
			request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY,
					BACKOFF_MULTIPLIER));
			request.setNeedCache(needCache);
			// Access the RequestQueue through your singleton class.
			queue.add(request);
		} else {
			if (errorListener != null) {
				errorListener.onErrorResponse(new VolleyError(
						"Request queue is not ready"));
			}
		}
	}

	/**
	 * Config headers.
	 *
	 * @param headers the headers
	 * @param extraHeaders the extra headers
	 * @return the map
	 */
	final Map<String, String> configHeaders(Map<String, String> headers,
			Map<String, String> extraHeaders) {
		// replace an empty (possibly immutable) header map with a mutable one
		if (headers == null || headers.equals(Collections.emptyMap())) {
			headers = new HashMap<String, String>();
		}
		if (extraHeaders != null && !extraHeaders.equals(Collections.emptyMap())) {
			headers.putAll(extraHeaders);
		}
		return headers;
	}
}
