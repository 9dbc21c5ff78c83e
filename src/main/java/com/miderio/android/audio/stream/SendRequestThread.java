/*
 * Sends the streaming POST on its own thread. It builds a request for the URI's raw path and query
 * and attaches the pipe's read end as a chunked body of unknown length. It adds Host,
 * Transfer-Encoding, User-Agent, extra and cookie headers, then writes headers and body to the
 * connection. Sending the entity blocks, reading from the pipe as write() feeds it, until the pipe
 * is closed at end of stream. Afterward requestDone is set, which makes write() ignore further
 * buffers.
 */
package com.miderio.android.audio.stream;

import android.util.Log;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.cookie.BestMatchSpecFactory;
import org.apache.http.params.BasicHttpParams;

class SendRequestThread extends Thread {

    final HttpStreamDestination owner;

    public SendRequestThread(HttpStreamDestination owner) {
        super("SendRequestThread");
        this.owner = owner;
    }

    @Override
    public void run() {
        try {

            // The request line takes the raw path and, if present, the raw query.
            String uriStr = owner.uri.getRawQuery() != null
                    ? owner.uri.getRawPath() + "?" + owner.uri.getRawQuery()
                    : owner.uri.getRawPath();
            if (HttpStreamDestination.verbose) Log.d(HttpStreamDestination.TAG, "uri path = " + uriStr);
            HttpPost request = new HttpPost(uriStr);

            // A length of -1 means unknown, so the body is sent chunked.
            InputStreamEntity requestEntity = new InputStreamEntity(owner.pipeIn, -1);
            requestEntity.setChunked(true);
            request.setEntity(requestEntity);
            request.addHeader("Host", owner.host);
            request.addHeader("Transfer-Encoding", "chunked");
            if (owner.userAgent != null) {
                request.addHeader("User-Agent", owner.userAgent);
            }

            if (owner.headers != null) {
                for (Map.Entry<String, String> entry : owner.headers.entrySet()) {
                    request.addHeader(entry.getKey(), entry.getValue());
                }
            }

            // The spec formats every stored cookie into Cookie headers without matching them
            // against this URI.
            if (owner.cookieStore != null && owner.cookieStore.getCookies().size() > 0) {
                CookieSpecFactory specFactory = new BestMatchSpecFactory();
                CookieSpec cookieSpec = specFactory.newInstance(new BasicHttpParams());
                List<Header> headers = cookieSpec.formatCookies(owner.cookieStore.getCookies());
                for (Header header : headers) {
                    request.addHeader(header);
                }
            }

            if (HttpStreamDestination.verbose) {
                Header[] headers = request.getAllHeaders();
                for (Header h : headers ) {
                    Log.d(HttpStreamDestination.TAG, "Header: " + h.getName() + " : " + h.getValue());
                }
            }

            owner.connection.sendRequestHeader(request);
            owner.connection.sendRequestEntity(request);
            owner.connection.flush();

        } catch (Exception e) {
            // Errors after close() or after a response was read are not reported.
            if (!owner.stopped && !owner.gotResponse) {
                Log.e(HttpStreamDestination.TAG, "Error sending request", e);
                if (owner.errorListener != null) {
                    owner.errorListener.onError("Error sending request", e);
                }
            }
        }

        // Set even on failure, so write() stops feeding the pipe and ignores later buffers.
        owner.requestDone = true;

    }
}
