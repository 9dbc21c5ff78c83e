/*
 * Opens the TCP connection for an HttpStreamDestination off the caller's thread. It fills the
 * owner's host and port from the URI and connects a socket with the owner's timeout. It binds an
 * Apache HTTP client connection to that socket, with the same timeout as the read timeout. Only
 * after binding does it start SendRequestThread and ReceiveResponseThread, under the owner's lock,
 * since both use owner.connection. Any failure goes to the error listener.
 */
package com.miderio.android.audio.stream;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.http.impl.DefaultHttpClientConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

class ConnectThread extends Thread {

    final HttpStreamDestination owner;

    ConnectThread(HttpStreamDestination owner) {
        super();
        this.owner = owner;
    }
    @Override
    public void run() {
        try {
            owner.host = owner.uri.getHost();
            owner.port = owner.uri.getPort();
            // A URI without an explicit port reports -1, so the port falls back to 80, the default
            // HTTP port.
            if (owner.port == -1) {
                owner.port = 80;
            }
            if (HttpStreamDestination.verbose) {
                Log.d(HttpStreamDestination.TAG,
                        "Connecting to " + owner.host + ":" + owner.port
                        + " timeout=" + owner.timeoutMs);
            }
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(owner.host, owner.port), owner.timeoutMs);
                if (HttpStreamDestination.verbose) {
                    Log.d(HttpStreamDestination.TAG, "Connected");
                }
                owner.connection = new DefaultHttpClientConnection();
                BasicHttpParams params = new BasicHttpParams();
                HttpConnectionParams.setSoTimeout(params, owner.timeoutMs);
                owner.connection.bind(s, params);
            } catch (Exception e) {
                try {
                    // On a failed connect or bind the socket is closed, so it is not left open,
                    // before the error is rethrown to the outer handler.
                    s.close();
                } catch (IOException ignored) {
                }
                throw e;
            }
            synchronized (owner.lock) {
                owner.sendThread = new SendRequestThread(owner);
                owner.sendThread.start();
                owner.receiveThread = new ReceiveResponseThread(owner);
                owner.receiveThread.start();
            }
        } catch (Exception e) {
            if (owner.errorListener != null) {
                owner.errorListener.onError("Couldn't start streaming", e);
            }
        }
    }

}
