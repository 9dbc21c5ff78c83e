/*
 * Runs a small HTTP/1.0 server so other machines on the network can list and download songs whose
 * files are on this device. onStartCommand starts or stops it from the BC_TO_DO extra. startServer
 * binds a free port, stores the host and port in DeviceInfo2 and hands the socket to an accept
 * thread. That thread starts one thread per connection to run serve, which re-reads the song list
 * for each request. stopServer closes the socket, which ends the accept loop, and clears the
 * stored address; both methods report the result by broadcast.
 */
package com.fennofen.amped3.webserver.service;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.service.base.BaseService;
import com.fennofen.amped3.session.DeviceInfo2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wi-Fi sharing: a small HTTP file server over the member's music files that are plain files on
 * the device (purchased downloads and device songs). BC_TO_DO true starts it on a free port, keeps
 * its address in DeviceInfo2 (streamingHost/streamingPort) and broadcasts it as BC_IP_ADDRESS;
 * false closes the port, clears the address and broadcasts BC_UPDATE_WIFI_STATUS.
 * "/" lists the songs, "/songs/{id}" sends one.
 */
public class FileServerService extends BaseService {

	/**
	 * Non-null only while serving; it is read and replaced only inside the synchronized
	 * startServer and stopServer.
	 */
	private ServerSocket serverSocket;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or one without BC_TO_DO, changes nothing.
		if (intent != null && intent.hasExtra("BC_TO_DO")) {
			if (intent.getBooleanExtra("BC_TO_DO", false)) {
				startServer();
			} else {
				stopServer();
				// onDestroy then calls stopServer again; with the field already null that call
				// only re-broadcasts the off status.
				stopSelf();
			}
		}
		// If the system kills the service it is not recreated, so sharing stays off until a new
		// start command.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		stopServer();
		super.onDestroy();
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
	}

	private synchronized void startServer() {
		// A repeated start while running skips binding and only re-broadcasts the address.
		if (serverSocket == null) {
			try {
				serverSocket = new ServerSocket(0);
			} catch (IOException e) {
				DebugLog.error(TAG, "startServer: " + e.getMessage());
				// A bind failure leaves serverSocket null and reports sharing as off instead of
				// sending an address.
				broadcast("BC_UPDATE_WIFI_STATUS", false);
				return;
			}
			DeviceInfo2.getInstance().setStreamingHost(getIpAddress());
			DeviceInfo2.getInstance().setStreamingPort(serverSocket.getLocalPort());
			// The thread keeps this reference, not the field, so after stopServer nulls the field
			// the loop still sees its own socket close and exits.
			final ServerSocket socket = serverSocket;
			new Thread(new Runnable() {
				@Override
				public void run() {
					acceptLoop(socket);
				}
			}, TAG).start();
		}
		broadcast("BC_IP_ADDRESS", DeviceInfo2.getInstance().getBaseUrl());
	}

	private synchronized void stopServer() {
		if (serverSocket != null) {
			try {
				// Closing makes the blocked accept throw, and the loop then ends because isClosed
				// is true.
				serverSocket.close();
			} catch (IOException e) {
				DebugLog.error(TAG, "stopServer: " + e.getMessage());
			}
			serverSocket = null;
			DeviceInfo2.getInstance().setStreamingHost(null);
			DeviceInfo2.getInstance().setStreamingPort(0);
		}
		broadcast("BC_UPDATE_WIFI_STATUS", false);
	}

	/**
	 * Values must be String or Boolean; any other type fails the Boolean cast.
	 */
	private void broadcast(String key, Object value) {
		Intent intent = new Intent("RECEIVER_FRAGMENT_GENERAL");
		if (value instanceof String) {
			intent.putExtra(key, (String) value);
		} else {
			intent.putExtra(key, (Boolean) value);
		}
		sendBroadcast(intent);
	}

	/** The Wi-Fi address, else the first non-loopback IPv4 address of this machine. */
	private String getIpAddress() {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// WifiInfo gives 0 when there is no Wi-Fi address, which falls through to the interface
		// scan.
		int ip = wifiManager == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
		if (ip != 0) {
			// The first octet is in the lowest byte: 0x0101A8C0 gives C0, A8, 01, 01, that is
			// 192.168.1.1. The final mask drops the sign bits that >> copies in.
			return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
		}
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// Returns the first non-loopback IPv4 address in enumeration order.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (IOException e) {
			DebugLog.error(TAG, "getIpAddress: " + e.getMessage());
		}
		// Without a usable address the loopback address is stored, which only this device can
		// reach.
		return InetAddress.getLoopbackAddress().getHostAddress();
	}

	private void acceptLoop(ServerSocket socket) {
		while (!socket.isClosed()) {
			try {
				final Socket client = socket.accept();
				// Each connection gets its own thread, and finally closes the client whether serve
				// returns or throws.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							serve(client);
						} catch (IOException e) {
							DebugLog.debug(TAG, "serve: " + e.getMessage());
						} finally {
							try {
								client.close();
							} catch (IOException e) {
								DebugLog.debug(TAG, "serve: " + e.getMessage());
							}
						}
					}
				}, TAG).start();
			} catch (IOException e) {
				DebugLog.debug(TAG, "acceptLoop: " + e.getMessage());
			}
		}
	}

	private void serve(Socket client) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
		// "GET /songs/42 HTTP/1.1" splits into method, path and version. If the client sends
		// nothing, the result is null, which is answered with 405.
		String requestLine = reader.readLine();
		String line;
		// The headers are read and discarded up to the blank line that ends them, before any reply
		// is written.
		while ((line = reader.readLine()) != null && line.length() > 0) {
			// headers are not used
		}
		OutputStream out = client.getOutputStream();
		String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
		if (parts.length < 2 || !("GET".equals(parts[0]) || "HEAD".equals(parts[0]))) {
			writeText(out, "405 Method Not Allowed", "text/plain", "Method not allowed");
			return;
		}
		String path = parts[1];
		// Only the bare path gets the index, so "/?a=1" gives 404.
		if ("/".equals(path)) {
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>Wi-Fi sharing</title></head><body><ul>\n");
			for (Song song : getSharedSongs()) {
				// Ids and titles are HTML-escaped so they cannot break the markup.
				html.append("<li><a href=\"/songs/").append(TextUtils.htmlEncode(song.getId())).append("\">")
						.append(TextUtils.htmlEncode(song.getArtistsName() + " - " + song.getName())).append("</a></li>\n");
			}
			html.append("</ul></body></html>");
			writeText(out, "200 OK", "text/html; charset=UTF-8", html.toString());
			return;
		}
		if (path.startsWith("/songs/")) {
			// The rest of the path is compared with song ids as it stands, without URL-decoding,
			// so a query string makes it miss.
			String id = path.substring("/songs/".length());
			for (Song song : getSharedSongs()) {
				if (id.equals(song.getId())) {
					// HEAD gets the same headers as GET but no body.
					writeFile(out, new File(song.getFilePath()), "HEAD".equals(parts[0]));
					return;
				}
			}
		}
		writeText(out, "404 Not Found", "text/plain", "Not found");
	}

	/** Purchased and device songs of the member whose file is on the device. */
	private List<Song> getSharedSongs() {
		List<Song> shared = new ArrayList<Song>();
		List<Song> songs = DbManager.getInstance().getPurchasedOrLocalSongs(0);
		if (songs != null) {
			for (Song song : songs) {
				// Songs with an empty path, a missing file or a directory path are left out.
				if (!TextUtils.isEmpty(song.getFilePath()) && new File(song.getFilePath()).isFile()) {
					shared.add(song);
				}
			}
		}
		return shared;
	}

	private void writeText(OutputStream out, String status, String contentType, String body) throws IOException {
		// Content-Length counts UTF-8 bytes, not characters.
		byte[] bytes = body.getBytes("UTF-8");
		// Connection: close means each connection carries one request, and the client reads until
		// the socket closes.
		out.write(("HTTP/1.0 " + status + "\r\nContent-Type: " + contentType + "\r\nContent-Length: " + bytes.length
				+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
		out.write(bytes);
		out.flush();
	}

	private void writeFile(OutputStream out, File file, boolean headOnly) throws IOException {
		String name = file.getName();
		String type = name.toLowerCase().endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
		// Quotes are stripped so the name cannot end the quoted filename early; Content-Length is
		// the file size when the header is written.
		out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + file.length()
				+ "\r\nContent-Disposition: attachment; filename=\"" + name.replace("\"", "") + "\"\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
		if (!headOnly) {
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				// Copies in 8 KiB chunks until read returns -1 at end of file.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
		}
		out.flush();
	}
}
