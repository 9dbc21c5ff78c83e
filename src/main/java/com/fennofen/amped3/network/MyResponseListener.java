package com.fennofen.amped3.network;

import com.android.volley.Response.Listener;

/**
 * The listener interface for receiving myResponse events.<br>
 * The class that is interested in processing a myResponse event implements this interface.<br>
 * When the myResponse event occurs, that object's appropriate
 * method is invoked.
 *
 * @param <T> the generic type
 */
public abstract class MyResponseListener<T> implements Listener<T> {

	/** The Constant TAG. */
	public final String TAG = getClass().getSimpleName();
	
	/** The count. */
	private int count;

	/**
	 * Instantiates a new my response listener.
	 */
	public MyResponseListener() {
		super();
		count = 0;
	}

	/**
	 * First response.
	 *
	 * @param response the response
	 */
	public abstract void firstResponse(T response);

	/**
	 * Duplicated response.
	 *
	 * @param response the response
	 * @param count the count
	 */
	public abstract void duplicatedResponse(T response, int count);

	@Override
	public void onResponse(T response) {
		count++;
		if (count <= 1) {
			firstResponse(response);
		} else {
			duplicatedResponse(response, count);
		}
	}

}
