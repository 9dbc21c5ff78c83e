/*
 * Loopback HTTP proxy between the local media player and the remote stream, with the caching left
 * to subclasses through abstract hooks. init must run before start: it opens the listening socket
 * and thread pool, and start then runs the accept loop on a daemon thread. Each accepted socket
 * goes to proxyRun on the pool, which reads the request, gets the item's URL from
 * SmartCacheManager, writes a response header and relays the body while calling the hooks in a
 * fixed order: before-read once, read for each chunk, after-read once, then finish. shutdown
 * undoes init and start.
 */
package com.fennofen.amped3.audio.smartcache.proxy;

import android.content.Context;
import android.util.Log;

import com.fennofen.amped3.audio.smartcache.SmartCacheManager;
import com.fennofen.amped3.audio.smartcache.http.SCHttpClient;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHttpRequest;

/**
 * A small HTTP server on the loopback interface that hands each connection to proxyRun.
 * The request read by readRequest carries the item id as its URI ("/{itemId}.mp3" becomes "{itemId}"),
 * the key the cache files and the progress map use.
 * By default proxyRun fetches the item's stream URL (with the client's Range) and passes the bytes both to the
 * client and to the read hooks.
 */
public abstract class SCStreamProxy implements Runnable {

	private static final String LOG_TAG = "SmartCache";

	/**
	 * Size of the one buffer proxyRun hands to the before-read hook and then refills on each read.
	 */
	private static final int BUFFER_SIZE = 8192;

	protected Context context;

	public SmartCacheManager smartCacheManager;

	public SCHttpClient httpClient;

	public ExecutorService executorService;

	private ServerSocket serverSocket;

	private Thread serverThread;

	/**
	 * Only the latest accepted client, guarded by this; earlier sockets are not closed through it.
	 */
	private Socket currentSocket;

	private int port;

	public SCStreamProxy(Context context, SmartCacheManager smartCacheManager) {
		this.context = context;
		this.smartCacheManager = smartCacheManager;
	}

	public void init() {
		httpClient = SCHttpClient.getInstance(context);
		executorService = Executors.newCachedThreadPool();
		try {
			// Port 0 lets the system pick a free port, the backlog is 8, and binding to the
			// loopback address means only clients on the device can connect; on failure
			// serverSocket stays null and start does nothing.
			serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
			port = serverSocket.getLocalPort();
		} catch (IOException e) {
			Log.e(LOG_TAG, "Proxy socket could not be opened", e);
		}
	}

	public void start() {
		if (serverSocket == null)
			return;
		serverThread = new Thread(this, getClass().getSimpleName());
		serverThread.setDaemon(true);
		serverThread.start();
	}

	public void shutdown() {
		// Closing the server socket makes a blocked accept throw so the loop ends, and shutdownNow
		// interrupts running proxyRun tasks, whose relay loop checks the interrupt flag between
		// reads.
		closeCurrentSocket();
		if (serverThread != null)
			serverThread.interrupt();
		try {
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (executorService != null)
			executorService.shutdownNow();
	}

	public synchronized void closeCurrentSocket() {
		if (currentSocket != null) {
			try {
				currentSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			currentSocket = null;
		}
	}

	public int getPort() {
		return port;
	}

	@Override
	public void run() {
		while (!Thread.interrupted() && !serverSocket.isClosed()) {
			try {
				final Socket client = serverSocket.accept();
				synchronized (this) {
					currentSocket = client;
				}
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						try {
							proxyRun(client);
						} catch (IOException e) {
							Log.d(LOG_TAG, "Proxy request failed", e);
							closeQuietly(client);
						}
					}
				});
			} catch (IOException e) {
				// After shutdown, accept fails because the socket is closed; that case is expected
				// and not logged.
				if (!serverSocket.isClosed())
					Log.d(LOG_TAG, "Proxy accept failed", e);
			} catch (RuntimeException e) {
				// executor shut down
				break;
			}
		}
	}

	/**
	 * Reads the request line and headers of the client's request.
	 * @return the request, its URI being the requested item id, or null if none could be read
	 */
	public HttpRequest readRequest(Socket client) {
		try {
			// ISO-8859-1 maps every byte to one char, so header bytes come through unchanged.
			BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
			String line = reader.readLine();
			if (line == null)
				return null;
			// "GET /123.mp3 HTTP/1.1" splits into method "GET" and "/123.mp3", stored as URI
			// "123"; a line with fewer than two parts gives null.
			String[] parts = line.split(" ");
			if (parts.length < 2)
				return null;
			HttpRequest request = new BasicHttpRequest(parts[0], itemIdOf(parts[1]));
			// Headers end at the first empty line or end of stream; a line without a colon, or
			// starting with one, is skipped, and repeated headers are all kept.
			while ((line = reader.readLine()) != null && line.length() > 0) {
				int colon = line.indexOf(':');
				if (colon > 0)
					request.addHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
			}
			return request;
		} catch (IOException e) {
			Log.d(LOG_TAG, "Proxy request unreadable", e);
			return null;
		}
	}

	private static String itemIdOf(String uri) {
		String path = uri;
		// "/music/77.mp3?t=1" loses its query, then everything up to the last slash, then its
		// extension, giving "77"; a name with no dot, or whose only dot is first, is returned
		// whole.
		int query = path.indexOf('?');
		if (query >= 0)
			path = path.substring(0, query);
		path = path.substring(path.lastIndexOf('/') + 1);
		int dot = path.lastIndexOf('.');
		return dot > 0 ? path.substring(0, dot) : path;
	}

	/**
	 * HTTP response header for the client: the whole item (total bytes), or from start to its end.
	 */
	public String buildHttpHeader(boolean range, long total, long start) {
		StringBuilder sb = new StringBuilder();
		if (range) {
			sb.append("HTTP/1.1 206 Partial Content\r\n");
		} else {
			sb.append("HTTP/1.1 200 OK\r\n");
		}
		sb.append("Content-Type: audio/mpeg\r\n");
		sb.append("Accept-Ranges: bytes\r\n");
		if (range) {
			// total 1000 and start 200 give Content-Length 800 and Content-Range bytes
			// 200-999/1000; max keeps the length from going negative when start passes total.
			sb.append("Content-Length: ").append(Math.max(0, total - start)).append("\r\n");
			sb.append("Content-Range: bytes ").append(start).append("-").append(total - 1).append("/").append(total).append("\r\n");
		} else {
			sb.append("Content-Length: ").append(total).append("\r\n");
		}
		sb.append("Connection: close\r\n");
		sb.append("\r\n");
		return sb.toString();
	}

	/**
	 * Fetches the requested item from its stream URL and relays it to the client, feeding the read hooks.
	 */
	public void proxyRun(Socket client) throws IOException {
		HttpRequest request = readRequest(client);
		if (request == null) {
			closeQuietly(client);
			return;
		}
		String itemId = request.getRequestLine().getUri();
		boolean isRange = request.containsHeader("Range");
		long rangeStart = 0;
		// Only the start of the range is used: "bytes=500-900" becomes "500-900" and then 500, and
		// the request is forwarded open-ended as "bytes=500-".
		if (isRange)
			rangeStart = Long.parseLong(request.getLastHeader("Range").getValue().replace("bytes", "").replace("=", "").trim().split("-")[0].trim());

		WeakHashMap<String, String> headers = new WeakHashMap<String, String>();
		if (isRange)
			headers.put("Range", "bytes=" + rangeStart + "-");

		BufferedOutputStream out = null;
		RandomAccessFile outRaf = null;
		InputStream in = null;
		long total = 0;
		try {
			HttpResponse response = httpClient.execute(httpClient.GET(smartCacheManager.getUrlForItem(itemId), headers));
			if (!SCHttpClient.checkResponseOK(response)) {
				String errorCode = smartCacheManager.getErrorCodeFromResponse(response);
				// The server's error code is reported when there is one, otherwise the item id.
				onResourceError(errorCode != null ? errorCode : itemId);
				closeQuietly(client);
				return;
			}
			HttpEntity entity = response.getEntity();
			long contentLength = entity.getContentLength();
			// a server that ignores the Range sends the whole item
			if (isRange && response.getStatusLine().getStatusCode() != 206)
				rangeStart = 0;
			// A range from 500 answered with 206 and 1500 bytes gives total 2000; answered with
			// 200, rangeStart is reset to 0 and total is just the content length, still sent under
			// a 206 header from byte 0.
			total = isRange ? rangeStart + contentLength : contentLength;

			OutputStream clientOut = client.getOutputStream();
			// The header goes out before any body bytes and before the hooks open their outputs.
			clientOut.write(buildHttpHeader(isRange, total, rangeStart).getBytes());

			byte[] buffer = new byte[BUFFER_SIZE];
			// isRange picks one hook family here and again in the loop and finish calls, so a
			// stream from onBeforeReadBytes only reaches onReadBytes and a file from
			// onBeforeReadBytesRange only onReadBytesRange.
			if (isRange)
				outRaf = onBeforeReadBytesRange(buffer, itemId, rangeStart, total);
			else
				out = onBeforeReadBytes(buffer, itemId, contentLength);

			in = entity.getContent();
			boolean clientOpen = true;
			int read;
			// An interrupt ends the loop normally, so the after-read and finish hooks also run for
			// a stream cut short.
			while (!Thread.interrupted() && (read = in.read(buffer, 0, buffer.length)) != -1) {
				if (clientOpen) {
					try {
						clientOut.write(buffer, 0, read);
					} catch (IOException e) {
						// the player went away (seek, next track): keep filling the cache
						clientOpen = false;
					}
				}
				// The hooks receive every chunk whether or not the client still reads.
				if (isRange)
					onReadBytesRange(itemId, outRaf, buffer, read);
				else
					onReadBytes(itemId, out, buffer, read);
			}
			in.close();
			// The after-read hook always runs before the finish hook.
			onAfterReadBytes(itemId, out, outRaf);
			out = null;
			outRaf = null;

			if (isRange)
				onFinishProcessRange(itemId, total);
			else
				onFinishProcess(itemId);
		} catch (IOException e) {
			Log.d(LOG_TAG, "Remote stream failed (" + itemId + ")", e);
			closeQuietly(in);
			try {
				// Still called so the hook can release what the before-read hook opened; both
				// outputs are null if the failure came earlier, and its own failure is ignored so
				// onSocketError still runs.
				onAfterReadBytes(itemId, out, outRaf);
			} catch (IOException ignored) {
			}
			onSocketError();
		}
		// Reached after both the completed and the failed relay.
		closeQuietly(client);
	}

	static void closeQuietly(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public abstract String getLocalUrl(String itemId);

	/**
	 * Called once per whole-item request with the server's content length; the returned stream is
	 * passed to every onReadBytes and then to onAfterReadBytes.
	 */
	public abstract BufferedOutputStream onBeforeReadBytes(byte[] buffer, String itemId, long contentLength) throws FileNotFoundException;

	/**
	 * rangeEnd receives total, one past the last byte: the range start plus the content length.
	 */
	public abstract RandomAccessFile onBeforeReadBytesRange(byte[] buffer, String itemId, long rangeStart, long rangeEnd) throws IOException;

	public abstract void onReadBytes(String itemId, BufferedOutputStream out, byte[] buffer, int byteLength) throws IOException;

	/**
	 * byteLength counts the valid bytes at the start of the buffer, which is reused for the next
	 * chunk.
	 */
	public abstract void onReadBytesRange(String itemId, RandomAccessFile outRaf, byte[] buffer, int byteLength) throws IOException;

	/**
	 * One of out and outRaf is null, depending on the request kind; both are null when the relay
	 * failed before either was opened.
	 */
	public abstract void onAfterReadBytes(String itemId, BufferedOutputStream out, RandomAccessFile outRaf) throws IOException;

	/**
	 * Called after the remote stream or the relay failed with an IOException.
	 */
	public abstract void onSocketError();

	public abstract void onFinishProcess(String itemId);

	public abstract void onFinishProcessRange(String itemId, long rangeEnd);

	public abstract long getExistingItemLength(String itemId);

	public abstract void onResourceError(String itemId);

	public abstract double getStreamingProgress(String itemId);
}
