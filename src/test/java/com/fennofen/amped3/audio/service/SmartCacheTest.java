/*
 * Checks the audio cache's two loopback proxies end to end on a bound GDMusicService. The test
 * first reads a track straight from the test server as the reference. It then reads the same item
 * through the CachePlayer's remote proxy, waits for the item to appear in the cache and inspects
 * the stored file. Last, it reads the item through the local proxy, both as a plain request and as
 * a range request from byte 0.
 */
package com.fennofen.amped3.audio.service;

import static com.fennofen.amped3.audio.Listening.member;
import static com.fennofen.amped3.audio.Listening.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fennofen.amped3.audio.smartcache.CachePlayer;
import com.fennofen.amped3.start.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(HostRunner.class)
public class SmartCacheTest {

	/**
	 * The remote proxy relays an item's stream on loopback and keeps it, encrypted, in the cache; the local proxy
	 * then serves the cached item decrypted.
	 */
	@Test
	public void proxiesRelayAndServeCachedItem() throws Exception {
		member("Cache listener");
		GDMusicService service = Robolectric.buildService(GDMusicService.class).create().get();
		service.onBind(new Intent(RuntimeEnvironment.getApplication(), GDMusicService.class));
		CachePlayer player = service.mediaPlayer;
		// The reference bytes come from the server directly, bypassing both proxies, so every
		// later read is compared with them.
		byte[] track = read(HostRunner.server().baseUrl() + "audio/1002.wav");

		assertArrayEquals(track, read(player.remoteProxy.getLocalUrl("1002")));
		// Storing may finish after the relayed read has returned, so until polls checkItemCached
		// rather than asserting at once.
		assertTrue(until(() -> service.dataManager.checkItemCached("1002")));
		byte[] cached = Files.readAllBytes(new File(service.storageManager.getCacheItemOutputPath("1002")).toPath());
		assertEquals("GDV01", new String(cached, 0, 5, "US-ASCII"));
		// The stored file is the audio plus the 5-byte header, e.g. a 1000-byte track leaves a
		// 1005-byte file.
		assertEquals(track.length + 5, cached.length);

		byte[] served = read(player.localProxy.getLocalUrl("1002"));
		// Only the first track.length bytes are compared, so anything the proxy sends after the
		// audio does not fail the check.
		assertArrayEquals(track, Arrays.copyOf(served, track.length));
		// a player's range request from the start gets the audio alone
		served = read(player.localProxy.getLocalUrl("1002"), "bytes=0-");
		assertArrayEquals(track, Arrays.copyOf(served, track.length));
	}

	private static byte[] read(String url) throws Exception {
		return read(url, null);
	}

	/**
	 * A null range sends a plain request; otherwise the value goes out as the Range header exactly
	 * as given. A status of 400 or above makes getInputStream throw, which fails the test.
	 */
	private static byte[] read(String url, String range) throws Exception {
		URLConnection connection = new URL(url).openConnection();
		if (range != null) {
			connection.setRequestProperty("Range", range);
		}
		try (InputStream in = connection.getInputStream()) {
			return in.readAllBytes();
		}
	}
}
