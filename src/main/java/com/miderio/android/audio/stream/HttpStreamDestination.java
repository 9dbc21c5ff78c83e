package com.miderio.android.audio.stream;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.miderio.core.buffer.AudioBuffer;
import com.miderio.core.buffer.BufferPool;
import com.miderio.android.audio.ByteDestination;
import com.miderio.android.audio.StreamException;
import com.miderio.android.speex.util.LogTag;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.DefaultHttpClientConnection;

/**
 * Streams bytes to an HTTP server as a chunked POST request.  Buffers passed
 * to write are returned to the provided BufferPool once their bytes have been
 * written to the request stream.
 */
public class HttpStreamDestination implements ByteDestination {

    static final String TAG = LogTag.tagFor(HttpStreamDestination.class);
    static boolean verbose = false;

    final URI uri;
    final Map<String, String> headers;
    final String userAgent;
    String host;
    int port;
    int timeoutMs = 0;
    volatile boolean stopped, requestDone;
    volatile boolean gotResponse;

    DefaultHttpClientConnection connection;
    CookieStore cookieStore;
    ResponseListener responseListener;
    ErrorListener errorListener;
    // Writing to pipeOut makes bytes available to be read from pipeIn, so
    // the request can be sent on one thread while audio bytes are written
    // on another.
    PipedInputStream pipeIn;
    private PipedOutputStream pipeOut;

    // Guards the worker thread fields.
    final Object lock = new Object();
    private final BufferPool pool;
    private ConnectThread connectThread;
    SendRequestThread sendThread;
    ReceiveResponseThread receiveThread;


    public HttpStreamDestination(URI uri, String userAgent, Map<String, String> extraHeaders,
                                 BufferPool pool) {
        this.uri = uri;
        this.userAgent = userAgent;
        this.pool = pool;
        if (extraHeaders != null) {
            headers = new HashMap<String, String>(extraHeaders);
        } else {
            headers = null;
        }
    }

    public HttpStreamDestination(URI uri, String userAgent, BufferPool pool) {
        this(uri, userAgent, null, pool);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void open() throws StreamException {
        if (verbose) Log.d(TAG, "Start");

        // Use a larger pipe buffer where the constructor taking a size is
        // available.
        if (Build.VERSION.SDK_INT >= 9) {
            pipeIn = new PipedInputStream(8192);
        } else {
            pipeIn = new PipedInputStream();
        }
        try {
            pipeOut = new PipedOutputStream(pipeIn);
        } catch (IOException e) {
            throw new StreamException(e);
        }

        // Connect on a separate thread; it then starts the send and receive
        // threads.
        synchronized (lock) {
            connectThread = new ConnectThread(this);
            connectThread.start();
        }
    }

    @Override
    public void close() {
        if (verbose) Log.d(TAG, "Stop");
        stopped = true;
        synchronized (lock) {
            if (connectThread != null) {
                connectThread.interrupt();
                connectThread = null;
            }
            if (sendThread != null) {
                sendThread.interrupt();
                sendThread = null;
            }
            if (receiveThread != null) {
                receiveThread.interrupt();
                receiveThread = null;
            }
        }

        // Close the pipes before shutting down the connection.
        if (pipeIn != null) {
            try {
                pipeIn.close();
            } catch (IOException e) {
            }
        }
        if (pipeOut != null) {
            try {
                pipeOut.close();
            } catch (IOException e) {
            }
        }
        if (connection != null) {
            try {
                connection.shutdown();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void write(AudioBuffer b) {
        // Continue consuming bytes and returning them to the buffer pool.
        if (!stopped && !requestDone) {
            if (b != null) {
                try {
                    pipeOut.write(b.data, 0, b.length());
                    pool.recycle(b);
                } catch (IOException e) {
                    // Ignored; the pipe may have been closed by close().
                }
            } else {
                // b is null; indicate the end of the stream.
                if (verbose) Log.d(TAG, "Done sending bytes");
                try {
                    pipeOut.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public void setResponseListener(ResponseListener l) {
        responseListener = l;
    }

    public void setErrorListener(ErrorListener l) {
        errorListener = l;
    }

}
