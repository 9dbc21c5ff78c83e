package com.fennofen.amped3.download;

import static com.fennofen.amped3.audio.Listening.member;
import static com.fennofen.amped3.audio.Listening.server;
import static com.fennofen.amped3.audio.Listening.song;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fennofen.amped3.audio.PlaybackList;
import com.fennofen.amped3.audio.service.GDMusicService;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.session.MemberManager;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.AudioPlaybackInfo;
import com.fennofen.amped3.start.HostDownloads;
import com.fennofen.amped3.start.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(HostRunner.class)
public class DownloaderTest {

	private Application app;
	private SignedInMember member;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AudioPlaybackInfo.install();
		HostDownloads.reset();
		member = member("Offline listener");
		Robolectric.buildService(DownloadService.class).create();
	}

	/** Runs the host's downloads and the app's work until the condition holds (10 s at most). */
	private boolean downloading(BooleanSupplier condition) throws InterruptedException {
		return downloading(condition, 200);
	}

	private boolean downloading(BooleanSupplier condition, int rounds) throws InterruptedException {
		for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
			HostDownloads.process(app);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}

	private static int status(String id) {
		Song saved = DbManager.getInstance().getSong(id);
		return saved == null ? 0 : saved.getDownloadStatus();
	}

	/**
	 * On a premium plan a playlist downloads track by track into files in the device-locked format; with the
	 * connection off its tracks then play from those files.
	 */
	@Test
	public void playlistDownloadsAndPlaysOffline() throws Exception {
		server(member).planType = "PREMIUM";
		MemberManager.getInstance().setPlanType("PREMIUM");
		List<Song> playlist = Arrays.asList(song("1004"), song("1005"));
		Downloader.getInstance().queueSongs(playlist);

		assertTrue(downloading(() -> status("1004") == 502 && status("1005") == 502));
		Song downloaded = DbManager.getInstance().getSong("1005");
		byte[] file = Files.readAllBytes(new File(downloaded.getFilePath()).toPath());
		assertEquals("GDV01", new String(file, 0, 5, "US-ASCII"));

		MemberHelper.setOfflineMode(true);
		GDMusicService service = Robolectric.buildService(GDMusicService.class).create().get();
		service.onBind(new Intent(app, GDMusicService.class));
		service.setPlaybackList(new PlaybackList(Arrays.asList(downloaded)));
		service.play();
		assertTrue(downloading(() -> service.isPlaying()));
		assertEquals(20000, service.getMusicDuration());
		assertFalse(AudioPlaybackInfo.opened().get(0).startsWith("http"));
	}

	/** A playlist whose first track is already downloaded goes on with the next one. */
	@Test
	public void queueMovesPastDownloadedTrack() throws Exception {
		server(member).planType = "PREMIUM";
		MemberManager.getInstance().setPlanType("PREMIUM");
		Downloader.getInstance().queueSongs(Arrays.asList(song("1006")));
		assertTrue(downloading(() -> status("1006") == 502 && Downloader.getInstance().getQueueSize() == 0));

		Downloader.getInstance().queueSongs(Arrays.asList(DbManager.getInstance().getSong("1006"), song("1007")));
		assertTrue(downloading(() -> status("1007") == 502));
	}

	/** A bought song downloads as a plain file in the purchased folder. */
	@Test
	public void purchasedSongDownloads() throws Exception {
		server(member).purchases.add("1008");
		Song bought = song("1008");
		bought.setPurchased(true);
		Downloader.getInstance().queuePurchasedSong(bought);

		assertTrue(downloading(() -> status("1008") == 502));
		String path = DbManager.getInstance().getSong("1008").getFilePath();
		assertTrue(path, path.contains("purchased") && new File(path).exists());
	}

	/** On the free plan the server hands out no download: nothing is stored. */
	@Test
	public void freePlanGetsNoDownload() throws Exception {
		Downloader.getInstance().queueSongs(Arrays.asList(song("1001")));
		downloading(() -> false, 30);

		assertTrue(status("1001") != 502);
		assertNull(DbManager.getInstance().getDownload("1001"));
	}
}
