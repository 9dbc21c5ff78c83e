package com.fennofen.amped3.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fennofen.amped3.logging.DebugLog;

/**
 * The Class RestfulManager.
 */
public class RestfulManager {
	
	/** The Constant TAG. */
	private final String TAG = getClass().getSimpleName();
	
	/** The instance. */
	private static RestfulManager instance;

	/** The queue. */
	private RequestQueue queue;
	
	/** The context. */
	private static Context context;

	/**
	 * Instantiates a new restful manager.
	 *
	 * @param context the context
	 */
	public RestfulManager(Context context) {
		queue = Volley.newRequestQueue(context);
	}
	
	/**
	 * Initializes the single instance.
	 *
	 * @param context the context
	 */
	public static void init(Context context) {
		instance = new RestfulManager(context);
		RestfulManager.context = context;
	}

	/**
	 * Gets the single instance of RestfulManager.
	 *
	 * @return single instance of RestfulManager
	 */
	public static RestfulManager getInstance() {
		if (instance == null) {
			init(context);
		}
		return instance;
	}

	/**
	 * Gets the request queue.
	 *
	 * @return the request queue
	 */
	public RequestQueue getRequestQueue() {
		return queue;
	}

	/**
	 * Cancel all requests which has special tag.
	 *
	 * @param tag the tag of request need to be cancelled
	 */
	public void cancelAll(String tag) {
		if(queue != null && tag != null) {
			DebugLog.debugWithTag(TAG, "restful", "Cancel request queue by tag: " + tag);
			queue.cancelAll(tag);
		}
	}

	/**
	 * Stop.
	 */
	public void stop() {
		if (queue != null) {
			DebugLog.debugWithTag(TAG, "restful", "Stop request queue");
			queue.stop();
		}
	}
}
