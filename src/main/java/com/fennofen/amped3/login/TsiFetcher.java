/*
 * Fetches a TSI string with a blocking HTTP GET through the Apache HttpClient. It follows 301 and
 * 302 redirects itself, but only when the Location contains "m=". The trimmed body of a 200 reply
 * is both returned and passed to onTsiReceived; every other outcome calls onTsiError and returns
 * "". A new client is created per request and shut down in finally, and the network call is
 * blocking, so it cannot run on the Android main thread.
 */
package com.fennofen.amped3.login;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

import com.fennofen.amped3.logging.DebugLog;

public class TsiFetcher {

    private final TsiListener listener;
    private String tag = getClass().getSimpleName();

    public TsiFetcher(TsiListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty uri returns "" without any request or listener call.
     */
    public String fetch(String uri) {
        String result = "";
        if (!TextUtils.isEmpty(uri)) {
            result = fetchUrl(uri, null);
        }
        return result;
    }

    /**
     * fetch always passes a null proxy; a followed redirect reuses whatever proxy this call
     * received.
     */
    private String fetchUrl(String newUri, HttpHost proxyHost) {
        String downloadString = "";
        BufferedInputStream in = null;
        HttpClient httpclient = null;
        try {
            DebugLog.debugWithTag(tag, "TSi", "url : " + newUri);
            URI uri;
            uri = new URI(newUri);
            httpclient = new DefaultHttpClient();
            HttpGet request1 = new HttpGet(uri);
            // Connect and read each time out after 1000 * 15 ms = 15 seconds.
            HttpConnectionParams.setSoTimeout(httpclient.getParams(), 1000 * 15);
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 1000 * 15);
            if (proxyHost != null) {
                DebugLog.debugWithTag(tag, "TSi", "Need Proxy - " + proxyHost.getHostName() + ":" + proxyHost.getPort());
                httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
            }


            HttpResponse response = httpclient.execute(request1);
            int status = response.getStatusLine().getStatusCode();
            DebugLog.debugWithTag(tag, "TSi", "statusCode : " + status);
            if (status == HttpStatus.SC_MOVED_TEMPORARILY
                    || status == HttpStatus.SC_MOVED_PERMANENTLY) {
                // A redirect without a Location header makes getFirstHeader return null, so
                // getValue throws; the catch block then reports the error and returns "".
                String newUrl = response.getFirstHeader("Location").getValue();
                DebugLog.debugWithTag(tag, "TSi", "redirectedURL : " + newUrl);
                // A target containing "m=" is fetched recursively with a new client; any other
                // target reports the status, for example "conntection fail : 302", and returns "".
                if (!TextUtils.isEmpty(newUrl) && newUrl.indexOf("m=") > -1) {
                    return fetchUrl(newUrl, proxyHost);
                } else if (listener != null) {
                    listener.onTsiError("conntection fail : " + status);
                }

            } else if (status == HttpStatus.SC_OK) {
                DebugLog.debugWithTag(tag, "TSi", "statusCode OK : " + status);
                in = new BufferedInputStream(response.getEntity().getContent());
                ByteArrayOutputStream boas = new ByteArrayOutputStream();
                int ch;
                while ((ch = in.read()) != -1) {
                    boas.write(ch);
                }
                // Bytes are decoded with the platform default charset.
                downloadString = new String(boas.toByteArray());
                if (downloadString != null) {
                    downloadString = downloadString.trim();
                }
                DebugLog.debugWithTag(tag, "TSi", "output : " + downloadString);
                if (listener != null) {
                    listener.onTsiReceived(downloadString);
                }
            } else if (listener != null) {
                listener.onTsiError("conntection fail : " + status);
            }
        } catch (Exception e) {
            DebugLog.debugWithTag(tag, "TSi", "Error : " + e.toString());
            e.printStackTrace();
            if (listener != null) {
                listener.onTsiError(e.toString());
            }
            downloadString = "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
        return downloadString;
    }
}
