/*
 * Reads the server's reply to the streaming POST on its own thread while the request body may
 * still be sending. For a 2xx status it stores any Set-Cookie cookies in the owner's cookie store,
 * reads the whole body as UTF-8 text and sets gotResponse. Unless the destination was closed, it
 * then passes the headers and body to the response listener. Any other status, or a failure while
 * reading, goes to the error listener, but only if the destination is still open and no response
 * was read.
 */
package com.miderio.android.audio.stream;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Scanner;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.impl.cookie.BestMatchSpecFactory;
import org.apache.http.params.BasicHttpParams;

class ReceiveResponseThread extends Thread {

    final HttpStreamDestination owner;

    public ReceiveResponseThread(HttpStreamDestination owner) {
        super("ReceiveResponseThread");
        this.owner = owner;
    }

    @Override
    public void run() {
        HttpEntity entity = null;
        String responseBody = null;
        Header[] headers = null;
        try {
            if (HttpStreamDestination.verbose) {
                Log.d(HttpStreamDestination.TAG, "Receiving response headers");
            }
            HttpResponse response = owner.connection.receiveResponseHeader();
            int status = response.getStatusLine().getStatusCode();
            // Only 2xx counts as success; a 404, for example, is thrown as an Exception and
            // reported through the same catch as I/O errors.
            if (status >= 200 && status < 300) {
                headers = response.getAllHeaders();
                if (HttpStreamDestination.verbose) {
                    for (Header h : headers) {
                        Log.d(HttpStreamDestination.TAG, "Header: " + h.getName() + " : " + h.getValue());
                    }
                }

                if (owner.cookieStore != null) {
                    CookieSpecFactory specFactory = new BestMatchSpecFactory();
                    CookieSpec cookieSpec = specFactory.newInstance(new BasicHttpParams());
                    CookieOrigin cookieOrigin = new CookieOrigin(owner.uri.getHost(), owner.uri.getPort(), owner.uri.getPath(), false);
                    for (Header header : headers) {
                        // Only headers named exactly Set-Cookie, compared case-sensitively, are
                        // parsed.
                        if (header.getName().equals("Set-Cookie")) {
                            List<Cookie> cookies = cookieSpec.parse(header, cookieOrigin);
                            for (Cookie cookie : cookies) {
                                owner.cookieStore.addCookie(cookie);
                            }
                        }
                    }
                }

                // The StringBuilder starts at the smaller of 8192 and a non-negative
                // Content-Length, so a 120-byte body gives 120. A large declared length cannot
                // size it up front, and a malformed value throws NumberFormatException into the
                // outer catch.
                int initCapacity = 8192;
                Header contentLengthHeader = response.getFirstHeader("Content-Length");
                if (contentLengthHeader != null) {
                    int contentLength = Integer.parseInt(contentLengthHeader.getValue());
                    if (contentLength >= 0) {
                        initCapacity = Math.min(contentLength, initCapacity);
                    }
                }

                if (HttpStreamDestination.verbose) {
                    Log.d(HttpStreamDestination.TAG, "Receiving response entity");
                }
                owner.connection.receiveResponseEntity(response);
                entity = response.getEntity();
                StringBuilder sb = new StringBuilder(initCapacity);
                if (entity != null) {
                    InputStream is = entity.getContent();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    char[] buffer = new char[8192];
                    int read;
                    // Reads until the reader reports end of stream; read returns -1 then, and a
                    // zero count also ends the loop.
                    while ((read = br.read(buffer)) > 0) {
                        sb.append(buffer, 0, read);
                    }
                    br.close();
                }
                // Set only after the body is fully read, so later errors from this thread or the
                // send thread are no longer reported.
                owner.gotResponse = true;

                responseBody = sb.toString();
                if (HttpStreamDestination.verbose) {
                    Scanner scanner = new Scanner(responseBody);
                    while (scanner.hasNext()) {
                        String line = scanner.nextLine();
                        Log.d(HttpStreamDestination.TAG, line);
                    }
                }

            } else {
                throw new Exception("Unexpected HTTP status code " + status);
            }
        } catch (Exception e) {
            // Don't report errors after close() or once a response has been read.
            if (!owner.stopped && !owner.gotResponse) {
                Log.e(HttpStreamDestination.TAG, "Error getting response", e);
                if (owner.errorListener != null) {
                    owner.errorListener.onError("Error getting response", e);
                }
            }
        } finally {
            if (entity != null) {
                // Consume any remaining content.
                try {
                    entity.consumeContent();
                } catch (IOException e) {
                }
            }
        }
        // responseBody is non-null only when a 2xx body was fully read, so failed responses never
        // reach the response listener.
        if (!owner.stopped && responseBody != null && owner.responseListener != null) {
            owner.responseListener.onResponse(headers, responseBody);
        }
    }
}
