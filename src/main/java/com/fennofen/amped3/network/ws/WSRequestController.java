package com.fennofen.amped3.network.ws;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.fennofen.amped3.network.RestfulClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This WSRequestController class provides base implementations of the method
 * template for any web services calls to the Amped backend server. It simply
 * provides some common helper methods such putting query fields to a Request,
 * or replacing values in path/url wildcards.
 */
public abstract class WSRequestController<T> {

	public final String TAG = this.getClass().getSimpleName();
	public static final String CHANNEL = "AndroidClient";
	public static final String SERVICE_CODE = "OTT";
	public static final boolean NOT_CACHED = false;
	public static final boolean CACHED = !NOT_CACHED;
	public static final String TOKEN= "access_token";
	
	private String path;
	private String endpoint;
	private Map<String, String> extraHeaders;
	private StringBuilder stringBuilder;
	private Context context;
	public RestfulClient<T> request;
	

	/**
	 * Any web service calls must be made with a provided Context.
	 */
	public WSRequestController(Context context) {
		this.context = context;
	}

	/**
	 * Get the provided Context for this request.
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * Return the endpoint of this WS call.
	 */
	public String getEndpoint() {
		return endpoint;
	}

	/**
	 * Set the endpoint of this WS call.
	 */
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	/**
	 * Return the path of this WS request.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Set the path field of a WS request.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Retrieves the full url of this request.
	 * 
	 * @return full request Url
	 */
	public String getUrl() {
		return getEndpoint() + getPath() + getParams();
	}

	/**
	 * Retrieves the map of extra headers attached to this request.
	 * 
	 * @return headers
	 */
	public Map<String, String> getExtraHeaders() {
		return extraHeaders;
	}

	/**
	 * Return query params
	 */
	public String getParams() {
		return stringBuilder != null ? stringBuilder.toString() : "";
	}
	
	/**
	 * Add one extra header name/value-pair to the request. Empty values are
	 * not added.
	 * 
	 * @param name
	 *            - Header name.
	 * @param value
	 *            - Header value.
	 * @return returns back the owner class.
	 */
	public WSRequestController<T> addHeader(final String name, final String value) {
		if (extraHeaders == null || extraHeaders.equals(Collections.emptyMap())) {
			extraHeaders = new HashMap<String, String>();
		}

		if (!TextUtils.isEmpty(value)) {
			extraHeaders.put(name, value);
		}

		return this;
	}

	/**
	 * A fields generation helper method. All request fields put into this
	 * method will be encoded.
	 * 
	 * @return WSRequestController
	 */
	public WSRequestController<T> addParamField(final String name, final String value) {
		if (!TextUtils.isEmpty(name) && value != null) {
			if (stringBuilder == null) {
				stringBuilder = new StringBuilder();
			}

			if (stringBuilder.length() == 0) {
				stringBuilder.append("?");
			} else {
				stringBuilder.append("&");
			}

			stringBuilder.append(name);
			stringBuilder.append("=");
			stringBuilder.append(Uri.encode(value));
		}
		return this;
	}
	
	/**
	 * Replace a path wildcard with an encoded value. A null value replaces the
	 * wildcard with an empty string.
	 * Example: @method, {member_id}
	 */
	public WSRequestController<T> replacePathParam(String pathWildcardID, final String value) {
		if(!TextUtils.isEmpty(path) && !TextUtils.isEmpty(pathWildcardID)) {
			path = path.replace(pathWildcardID, value == null? "" :  Uri.encode(value));
		}
		return this;
	}
	
	/**
	 * Check that the list is given and none of its fields is null or empty.
	 */
	public boolean isCompulsoryFieldsFilled(final String... listFields) {
		if (listFields != null) {
			for (String holder : listFields) {
				if (TextUtils.isEmpty(holder)) {
					// an empty field was found
					return false;
				}
			}
		} else
			return false;

		return true;
	}
	
	/**
	 * Describe the standardized way of cancelling an existing web service
	 * request. Every subclass must implement this method.
	 */
	abstract public void cancelRequest();
}
