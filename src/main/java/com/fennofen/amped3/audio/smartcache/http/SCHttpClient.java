/*
 * Builds one pooled, thread-safe Apache HTTP client and offers helpers that turn a URL, an
 * optional body and a header map into request objects for it. A caller usually takes the shared
 * instance from getInstance, builds a request with GET, POST, PUT, DELETE or SOAP, then sends it
 * through execute or through the raw client from getClient. Every builder except the file-map POST
 * ends by copying the header map onto the request. The static shutdown closes the shared pool and
 * clears the instance, so the next getInstance call starts a new client.
 */
package com.fennofen.amped3.audio.smartcache.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 SCHttpClient is a simple wrapper around the Apache HttpClient 4.x DefaultHttpClient.
 **/
public class SCHttpClient {

	/**
	 * Shared by every request sent here; its connection manager owns the pool that execute,
	 * getImage and getClient callers all draw from.
	 */
	private final DefaultHttpClient httpClient;

	/*
	 * Connection / Socket timeouts
	 */
	private static final int DEFAULT_MAX_CONNECTIONS = 10;
	/**
	 * Twenty seconds, reused below as the pool wait, the connect timeout and the read timeout.
	 */
	private static final int DEFAULT_SOCKET_TIMEOUT = 20 * 1000;
	private static final int DEFAULT_MAX_RETRIES = 5;
	private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;
	/**
	 * Read only by the constructor, so an existing client keeps the values it was built with.
	 */
	private static int maxConnections = DEFAULT_MAX_CONNECTIONS;
	private static int socketTimeout = DEFAULT_SOCKET_TIMEOUT;

  private static SCHttpClient singleton = null;

  /**
   * Creates the shared client on the first call and returns that same object afterwards, whatever
   * context is passed; after shutdown the next call builds a new one.
   */
  public static SCHttpClient getInstance(Context ctx){
    if (singleton==null)
      singleton = new SCHttpClient(ctx);
    return singleton;
  }
	
	public SCHttpClient(Context ctx) {

    /** Create a HTTP/S socketfactory */
    SSLSocketFactory customSSLSocketFactory = null;
    // If any keystore or SSL step throws, the error is only printed and customSSLSocketFactory
    // stays null, which sends the https registration below to the library's default factory.
    try {
      KeyStore keystore = KeyStore.getInstance( KeyStore.getDefaultType() );
      keystore.load((InputStream)null, (char[])null);
      customSSLSocketFactory = new SSLSocketFactory((KeyStore) null);
    } catch (KeyStoreException e) {
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (CertificateException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (KeyManagementException e) {
      e.printStackTrace();
    } catch (UnrecoverableKeyException e) {
      e.printStackTrace();
    }
    final HttpParams httpParams = new BasicHttpParams();

		// In this API this is how long a request waits to lease a pooled connection, here 20000
		// ms.
		ConnManagerParams.setTimeout(httpParams, socketTimeout);
		
		// Both limits are 10, so a single host can take the whole pool; an eleventh concurrent
		// request waits up to the 20 s lease timeout.
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams,
        new ConnPerRouteBean(maxConnections));
		ConnManagerParams.setMaxTotalConnections(httpParams, DEFAULT_MAX_CONNECTIONS);

		// Read and connect timeouts are each 20 s; Nagle's algorithm is turned off so small writes
		// go out at once.
		HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
		HttpConnectionParams.setConnectionTimeout(httpParams, socketTimeout);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams.setSocketBufferSize(httpParams,
        DEFAULT_SOCKET_BUFFER_SIZE);

		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
		// Requests with a body send Expect: 100-continue and wait for the server's go-ahead before
		// sending that body.
		HttpProtocolParams.setUseExpectContinue(httpParams, true);

		HttpProtocolParams.setUserAgent(httpParams,
        "Mozilla/5.0 (Linux; U; Android 0.5; en-us) " +
            "AppleWebKit/522+ (KHTML, like Gecko) Safari/419.3");

    // Plain http uses port 80 and https uses 443 when a URL gives no port.
    SchemeRegistry schemeRegistry = new SchemeRegistry();
    schemeRegistry.register(new Scheme("http", PlainSocketFactory
        .getSocketFactory(), 80));
    if (customSSLSocketFactory!=null)
      schemeRegistry.register(new Scheme("https", customSSLSocketFactory, 443));
    else
    schemeRegistry.register(new Scheme("https", SSLSocketFactory
        .getSocketFactory(), 443));

		// The thread-safe manager lets several threads share this one client, each leasing its own
		// connection from the pool.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(
        httpParams, schemeRegistry);
		
		httpClient = new DefaultHttpClient(cm, httpParams);
		// A failed request is retried up to 5 times, and the true flag allows retries even when
		// the request was already fully sent.
		httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
        DEFAULT_MAX_RETRIES, true));
	}

  /**
   * Only the shared instance is closed; clients made directly with the public constructor keep
   * their pools. Clearing the field makes the next getInstance build a fresh client rather than
   * hand back one that is shut down.
   */
  public static void shutdown(){
    if (singleton != null){
      singleton.httpClient.getConnectionManager().shutdown();
      singleton = null;
    }
  }

	/**
	 * Exposes the underlying client, which shares the same pool and settings as execute.
	 */
	public DefaultHttpClient getClient() {
		return httpClient;
	}

	/**
	 * HttpGet parses the URL with URI.create, so a space or other illegal character throws; encode
	 * the query first, for example with processGetParameters.
	 */
	public HttpUriRequest GET(String url,
      WeakHashMap<String, String> headerMap) {
		HttpUriRequest request;
		request = new HttpGet(url);
		this.processHeader(request, headerMap);
		return request;
	}

	public HttpUriRequest POST(String url, List<NameValuePair> params,
      WeakHashMap<String, String> headerMap) {
		HttpUriRequest request = new HttpPost(url);
		// A null params list leaves the POST with no body; otherwise the pairs become a UTF-8 form
		// body, so values 1 and "x y" for a and b give a=1&b=x+y.
		if (params != null) {
			try {
				((HttpPost) request).setEntity(new UrlEncodedFormEntity(
            params, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		this.processHeader(request, headerMap);
		return request;
	}

	public HttpUriRequest POST(String url, List<NameValuePair> params,
      WeakHashMap<String, File> fileMap,
      WeakHashMap<String, String> headerMap) {
		// File uploads are not supported; only a bare POST request is built
		return new HttpPost(url);
	}

	public HttpUriRequest POST(String url, String content,
      WeakHashMap<String, String> headerMap) {
		HttpUriRequest request = new HttpPost(url);

		// A null content string gives a POST with no body.
		if (content != null) {
			try {
				((HttpPost) request).setEntity(new StringEntity(content,
                HTTP.UTF_8));
			} catch (java.nio.charset.UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		}
		this.processHeader(request, headerMap);
		return request;
	}

	public HttpUriRequest PUT(String url, String content,
      WeakHashMap<String, String> headerMap) {
		HttpUriRequest request = new HttpPut(url);
		try {

			((HttpPut) request).setEntity(new StringEntity(content, HTTP.UTF_8));

		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		this.processHeader(request, headerMap);
		return request;
	}

	public HttpUriRequest DELETE(String url, String content,
      WeakHashMap<String, String> headerMap) {
		// SCHttpDelete is used because it can hold a body.
		HttpUriRequest request = new SCHttpDelete(url);
		try {
			((SCHttpDelete) request).setEntity(new StringEntity(content,
          HTTP.UTF_8));
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		this.processHeader(request, headerMap);
		return request;
	}

	/**
	 * Posts a SOAP envelope with the application/soap+xml content type and the given SOAPAction
	 * header.
	 */
	public HttpUriRequest SOAP(String url, String soap, String soapAction,
      WeakHashMap<String, String> headerMap) {
		HttpUriRequest request = new HttpPost(url);
		try {

			((HttpPost) request).setEntity(new StringEntity(soap, HTTP.UTF_8));
			((HttpPost) request).setHeader("Content-Type",
          "application/soap+xml; charset=utf-8");
			((HttpPost) request).setHeader("SOAPAction",
					soapAction);
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		// This runs after the SOAP headers are set, and setHeader replaces a header of the same
		// name, so headerMap can override Content-Type or SOAPAction.
		this.processHeader(request, headerMap);

		return request;
	}

	/**
	 * Returns a decoded bitmap for a 2xx response and null for any other status; it can also be
	 * null when the body is not a decodable image. Network failures surface as IOException.
	 */
	public Bitmap getImage(String url) throws IOException {
		HttpResponse response = httpClient.execute(this.GET(url, null));
		if (SCHttpClient.checkResponseOK(response)) {
			// Buffering reads the whole body into memory before decoding, which also lets the
			// connection go back to the pool.
			BufferedHttpEntity bufferedResponse = new BufferedHttpEntity(
            response.getEntity());
			InputStream is = bufferedResponse.getContent();
			return BitmapFactory.decodeStream(is);
		}

		// Consuming the unused body returns the connection to the pool; without it, repeated
		// failures could tie up all 10 pooled connections.
		if (response.getEntity() != null)
			response.getEntity().consumeContent();
		return null;
	}

  /***
   * Check if http response is OK
   * @param response response to check
   * @return true if the response has a 2xx status code from 200 to 207
   */
  public static Boolean checkResponseOK(HttpResponse response) {

		// A missing response or status line counts as failure rather than throwing.
		if(response == null || response.getStatusLine() == null)
			return false;
		
		// Together these accept every code from 200 to 207, so 200 and 206 pass while 208, 304 or
		// 404 return false.
		if(response.getStatusLine().getStatusCode() == 200 ||
		response.getStatusLine().getStatusCode() == 202 ||
		response.getStatusLine().getStatusCode() == 201 ||
		response.getStatusLine().getStatusCode() == 205 ||
		response.getStatusLine().getStatusCode() == 206 ||
		response.getStatusLine().getStatusCode() == 207 ||
		response.getStatusLine().getStatusCode() == 204 ||
		response.getStatusLine().getStatusCode() == 203)
			return true;

		return false;
	}

	// helpers
	protected void processHeader(HttpRequest request, WeakHashMap<String, String> headerMap) {
		// A null map adds nothing; setHeader replaces any header of the same name already on the
		// request rather than adding a second one.
		if (headerMap != null) {
			for (Map.Entry<String, String> entry : headerMap.entrySet()) {
				request.setHeader(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * Encodes the value of each name=value pair with UTF-8 URL encoding and leaves names
	 * untouched, so "q=a b&n=1" becomes "q=a+b&n=1&", always ending with an ampersand.
	 */
	protected String processGetParameters(String url)
			throws UnsupportedEncodingException {
		String urlResources[] = url.split("&");
		String finalVal = "";
		for (String stringVal : urlResources) {
			// Every segment must contain '=' followed by text, or newVal[1] is out of range;
			// anything after a second '=' in a segment is dropped, so "a=b=c" keeps only b.
			String newVal[] = stringVal.split("=");
			finalVal = finalVal + newVal[0] + "="
					+ URLEncoder.encode(newVal[1], "UTF-8") + "&";
		}
		return finalVal;
	}

	protected URI getURIFromString(String url) throws MalformedURLException,
			URISyntaxException {
		URL tempURL = new URL(url);
		URI uri = new URI(tempURL.getProtocol(), tempURL.getUserInfo(),
        tempURL.getHost(), tempURL.getPort(), tempURL.getPath(),
        tempURL.getQuery(), tempURL.getRef());
		return uri;
	}

  /***
   * Wrapper for apache default client execute
   * @param request request to send
   * @return the server's response
   */
  public HttpResponse execute(HttpUriRequest request) throws IOException {
    // The caller owns the response and should read or consume its entity so the pooled connection
    // is released.
    return httpClient.execute(request);
  }



}
