package com.fennofen.amped3.network;

import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fennofen.amped3.logging.DebugLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * A JSON request whose response is parsed with Gson.
 *
 */
public class GsonRequest<T> extends JsonRequest<T> {

  private final String TAG = getClass().getSimpleName();


  private boolean needCache = true;


  private Response.Listener<T> mListener;

  private Class<T> mClazz;

  private Type type = null;

  /**
   * Make a GET request (or a POST request when a body is given) and return a parsed object from JSON.
   *
   * @param url Header contains server's URL
   * @param body Body is post request's data; a non-null body makes this a POST request. Note: when send body, it
   * only set "CONTENT_TYPE: application/json".
   * @param clazz Value of response data
   * @param listener Contains Json of entity user need to get
   * @param errorListener Error listener, or null to ignore errors
   */
  public GsonRequest(String url, Object body, Class<T> clazz, Listener<T> listener,
      ErrorListener errorListener) {
    super(body == null ? Method.GET : Method.POST, url, body instanceof JSONObject ? body.toString()
        : new Gson().toJson(body), listener, errorListener);
    mListener = listener;
    mClazz = clazz;

    DebugLog.debugWithTag(TAG, "restful",
        "addRequest body: " + (body instanceof JSONObject ? body.toString() : new Gson().toJson(body)));
    DebugLog.debugWithTag(TAG, "restful", "addRequest Method: " + (body == null ? "GET" : "POST"));
    DebugLog.debugWithTag(TAG, "restful", "addRequest body content type: " + new String(getBody()));
  }

  /**
   * Make a request and return a parsed object from JSON.
   *
   * @param method Method in {@link Method}.GET | {@link Method}.POST | ...
   * @param url URL which sent to server.
   * @param body Body is request's data, using Raw type
   * @param clazz Value of response data
   * @param listener Listener, which will call after response to server.
   * @param errorListener Error listener, or null to ignore errors
   */
  public GsonRequest(int method, String url, Object body, Class<T> clazz, Listener<T> listener,
      ErrorListener errorListener) {
    super(method, url, body instanceof JSONObject ? body.toString() : new Gson().toJson(body),
        listener, errorListener);
    mListener = listener;
    mClazz = clazz;
    DebugLog.debugWithTag(TAG, "restful",
        "addRequest body: " + (body instanceof JSONObject ? body.toString() : new Gson().toJson(body)));
    DebugLog.debugWithTag(TAG, "restful", "addRequest Method: " + method);
    DebugLog.debugWithTag(TAG, "restful", "addRequest body content type: " + new String(getBody()));
  }

  @Override
  public String getBodyContentType() {
    return "application/json";
  }

  public void setType(Type type) {
    this.type = type;
  }

  public void setNeedCache(boolean cache) {
    this.needCache = cache;
  }

  @Override
  protected void deliverResponse(T response) {
    mListener.onResponse(response);
  }

  @Override
  protected Response<T> parseNetworkResponse(NetworkResponse response) {
    Response<T> returnValue = null;
    try {
      String jsonString =
          new String(response.data, "UTF-8");
      if (TextUtils.isEmpty(jsonString)) {
        DebugLog.debugWithTag(TAG, "restful", "Response body is empty");
        // if response is empty but status code is 204, return an empty success
        if (response.statusCode == 204) {
          return Response.success(null, null);
        }
      } else {
        DebugLog.debugWithTag(TAG, "restful", "Response body : " + jsonString);
      }
      if (this.needCache) {
        if (type != null) {
          returnValue =
              Response.success(new Gson().fromJson(jsonString, type),
                  parseIgnoreCacheHeaders(response));
        } else {
          returnValue =
              Response.success(new Gson().fromJson(jsonString, mClazz),
                  parseIgnoreCacheHeaders(response));
        }
      } else {
        if (type != null) {
          returnValue =
              Response.success(new Gson().fromJson(jsonString, type), null);
        } else {
          returnValue =
              Response.success(new Gson().fromJson(jsonString, mClazz), null);
        }
      }
    } catch (UnsupportedEncodingException e) {
      returnValue = Response.error(new ParseError(e));
    } catch (JsonSyntaxException e) {
      returnValue = Response.error(new ParseError(e));
    }
    return returnValue;
  }

  /**
   * Extracts a {@link com.android.volley.Cache.Entry} from a {@link com.android.volley.NetworkResponse},
   * ignoring the server's cache headers.
   * <p/>
   * 
   * @param response The network response to parse headers from
   * @return a cache entry for the given response
   */
  private static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {
    // 3 minutes cache time.
    int softExpireDuration = 3 * 60 * 1000;
    // 24 hours cache hit
    long ttl = 24 * 60 * 60 * 1000;

    final long now = System.currentTimeMillis();

    Map<String, String> headers = response.headers;
    // get server date
    String serverDate = headers.get("Date");
    long serverDateTime = 0;
    if (serverDate != null) {
      serverDateTime = HttpHeaderParser.parseDateAsEpoch(serverDate);
    }

    String etag = headers.get("ETag");
    Cache.Entry entry = new Cache.Entry();
    entry.data = response.data;
    entry.etag = etag;
    entry.softTtl = now + softExpireDuration;
    entry.ttl = now + ttl;
    entry.serverDate = serverDateTime;
    entry.responseHeaders = headers;

    return entry;

  }

}
