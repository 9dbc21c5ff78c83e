/*
 * Runs a Request as a single HTTP GET and returns the response body as a string. exec builds the
 * query URL with buildUrl, sends it with a new DefaultHttpClient and the configured User-Agent
 * header, and reads the whole entity into memory. Any failure, from building the URL through
 * reading the body, surfaces as a MideRioApiException, and the entity and the client's connections
 * are released whether or not the call succeeds.
 */
package com.miderio.android.sdk.v1.resync;

import com.miderio.android.sdk.v1.Request;
import com.miderio.android.sdk.v1.MideRioApi;
import com.miderio.android.sdk.v1.MideRioApiException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpMideRioApi implements MideRioApi {
    private final URI serverUri;
    private final String userAgent;

    public HttpMideRioApi(URI serverUri, String userAgent) {
        this.serverUri = serverUri;
        this.userAgent = userAgent;
    }

    @Override
    public String exec(Request request) throws MideRioApiException {
        HttpEntity entity = null;
        DefaultHttpClient client = null;
        try {
            client = new DefaultHttpClient();
            HttpGet get = new HttpGet(buildUrl(request, serverUri.toString()).toString());
            get.setHeader("User-Agent", userAgent);
            HttpResponse response = client.execute(get);
            entity = response.getEntity();

            // getContentLength returns -1 when the length is unknown, so only a positive length
            // sizes the buffer; otherwise it starts at 8192 bytes.
            int estimatedSize = (int) entity.getContentLength();
            ByteArrayOutputStream result =
                    new ByteArrayOutputStream(estimatedSize > 0 ? estimatedSize : 8192);
            entity.writeTo(result);
            result.close();
            // toString decodes the bytes with the platform default charset.
            return result.toString();
        }
        catch (Exception e) {
            throw new MideRioApiException(e);
        }
        finally {
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (IOException e) {
                    // can't do anything about this, really.
                }
            }
            if (client != null) {
                // Each call creates its own client, so shutting its manager down closes this
                // call's connections.
                client.getConnectionManager().shutdown();
            }
        }
    }

    private StringBuilder buildUrl(Request request, String baseUrl) {
        StringBuilder url = new StringBuilder(baseUrl);
        url.append("?method=").append(request.getMethod());

        Map<String, Object> params = request.getParams();
        ArrayList<String> paramKeys = new ArrayList<String>(params.keySet());
        // Keys are sorted so the same parameters always give the same URL; for method search and
        // params {q: "a b", flag: false, n: null} the result is base?method=search&flag=0&q=a+b,
        // with n skipped.
        Collections.sort(paramKeys);
        try {
            for (String key : paramKeys) {
                Object value = params.get(key);
                if (value == null) {
                    continue;
                }

                url.append('&').append(URLEncoder.encode(key, "UTF-8")).append('=');
                if (value.getClass() == Boolean.class) {
                    if ((Boolean) value) {
                        url.append(URLEncoder.encode("1", "UTF-8"));
                    } else {
                        url.append(URLEncoder.encode("0", "UTF-8"));
                    }
                } else {
                    url.append(URLEncoder.encode(value.toString(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // can't happen, UTF-8 will always be supported.
        }

        return url;
    }

}
