package com.fennofen.amped3.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.start.HostRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.State;

/** For the playlist tests: runs the services the app starts, and waits for their result broadcasts. */
public final class PlaylistServices {

	private PlaylistServices() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static State state() throws Exception {
		return HostRunner.server().state();
	}

	public static String trackId(int index) throws Exception {
		return String.valueOf(state().catalogue.tracks.get(index).id);
	}

	public static DbManager db() {
		return DbManager.getInstance();
	}

	/**
	 * Starts the service and every service it starts, letting Volley and background threads work, until the result
	 * under key is 100 or 101 (returned) or a few seconds pass (0).
	 */
	public static int run(Intent intent, String key) throws Exception {
		return run(intent, key, 6000);
	}

	/** As run(intent, key), waiting at most timeout milliseconds for the result. */
	public static int run(Intent intent, String key, long timeout) throws Exception {
		List<Integer> results = new ArrayList<>();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent received) {
				if (received.hasExtra(key) && received.getIntExtra(key, 0) != 102) {
					results.add(received.getIntExtra(key, 0));
				}
			}
		};
		app().registerReceiver(receiver, new IntentFilter("RECEIVER_LIFE_LONG_ACTIVITY_GENERAL"));
		try {
			app().startService(intent);
			for (long end = System.currentTimeMillis() + timeout; results.isEmpty() && System.currentTimeMillis() < end; ) {
				startServices();
				Thread.sleep(30);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
			}
			// let the work that follows the result (local saves on background threads) finish
			settle(300);
			return results.isEmpty() ? 0 : results.get(0);
		} finally {
			app().unregisterReceiver(receiver);
		}
	}

	/** Runs what is due for about the given time. */
	public static void settle(long millis) throws Exception {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			startServices();
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
		}
	}

	private static void startServices() throws Exception {
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
			Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i)
					.create().startCommand(0, 1);
		}
	}

	/** Creates my playlist through CreatePlaylistService; returns its id on the server. */
	public static String create(String name, boolean shared, String items) throws Exception {
		Intent intent = new Intent(app(), CreatePlaylistService.class)
				.putExtra("PLAYLIST_NAME", name).putExtra("SHARED", shared);
		if (items != null) {
			intent.putExtra("ITEMS", items);
		}
		if (run(intent, "CREATEPLAYLISTSERVICE_BC_RESULT") != 100) {
			throw new AssertionError("playlist not created");
		}
		for (State.Playlist p : state().playlists.values()) {
			if (p.name.equals(name)) {
				return p.playlistID;
			}
		}
		throw new AssertionError("no playlist " + name + " on the server");
	}

	/** The ids of the playlist's songs in the local database, in their order. */
	public static List<String> localItems(String playlistId) {
		List<String> ids = new ArrayList<>();
		for (com.fennofen.amped3.model.content.Song song : db().getPlaylistSongs(playlistId)) {
			ids.add(song.getId());
		}
		return ids;
	}

	/** Two seconds of silent 128 kbit/s MPEG-1 layer III frames, behind an ID3v2.3 tag when a title is given. */
	public static void writeMp3(File file, String title, String artist, String album) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (title != null) {
			ByteArrayOutputStream frames = new ByteArrayOutputStream();
			String[][] tags = {{"TIT2", title}, {"TPE1", artist}, {"TALB", album}};
			for (String[] tag : tags) {
				byte[] text = tag[1].getBytes(StandardCharsets.UTF_16);
				frames.write(tag[0].getBytes(StandardCharsets.ISO_8859_1));
				int size = text.length + 1;
				frames.write(new byte[] {(byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size, 0, 0, 1});
				frames.write(text);
			}
			int size = frames.size();
			out.write(new byte[] {'I', 'D', '3', 3, 0, 0, (byte) ((size >> 21) & 0x7f), (byte) ((size >> 14) & 0x7f),
					(byte) ((size >> 7) & 0x7f), (byte) (size & 0x7f)});
			frames.writeTo(out);
		}
		byte[] frame = new byte[417];
		frame[0] = (byte) 0xff;
		frame[1] = (byte) 0xfb;
		frame[2] = (byte) 0x90;
		for (int i = 0; i < 77; i++) {
			out.write(frame);
		}
		Files.write(file.toPath(), out.toByteArray());
	}
}
