package com.fennofen.amped3.download;

import static com.fennofen.amped3.audio.Listening.member;
import static com.fennofen.amped3.audio.Listening.server;
import static com.fennofen.amped3.audio.Listening.song;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.fennofen.amped3.R;
import com.fennofen.amped3.audio.PlaybackList;
import com.fennofen.amped3.audio.service.GDMusicService;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.service.SyncPlaylistService;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.session.MemberManager;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.AudioPlaybackInfo;
import com.fennofen.amped3.start.HostDownloadManager;
import com.fennofen.amped3.start.HostDownloads;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.Screens;
import com.fennofen.amped3.ui.activity.MoreActivity;
import com.fennofen.amped3.ui.adapter.SelectableSongListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(HostRunner.class)
@Config(shadows = HostDownloadManager.class)
public class DownloaderTest {

	private Application app;
	private SignedInMember member;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AudioPlaybackInfo.install();
		HostDownloads.reset();
		// this test's own external storage (Robolectric keeps an earlier test's, already deleted)
		ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getTempDirectory().create("sdcard"));
		// a new app for each test: the downloader (a process-wide singleton) starts afresh with it
		Field instance = Downloader.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Downloader.downloadManager = null;
		Downloader.init(app);
		member = member("Offline listener");
		Robolectric.buildService(DownloadService.class).create();
	}

	@After
	public void online() {
		// the session (a process-wide singleton) outlives this test's app
		MemberHelper.setOfflineMode(false);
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

	/** A premium member saves the songs and queues them for download. */
	private List<Song> queueOnPremium(String... ids) throws Exception {
		server(member).planType = "PREMIUM";
		MemberManager.getInstance().setPlanType("PREMIUM");
		List<Song> songs = new ArrayList<>();
		for (String id : ids) {
			songs.add(song(id));
		}
		DbManager.getInstance().saveSongs(songs);
		Downloader.getInstance().queueSongs(songs);
		return songs;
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
		queueOnPremium("1004", "1005");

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


	/** On the free plan the server hands out no download: nothing is stored. */
	@Test
	public void freePlanGetsNoDownload() throws Exception {
		DbManager.getInstance().saveSongs(Arrays.asList(song("1001")));
		Downloader.getInstance().queueSongs(Arrays.asList(song("1001")));
		downloading(() -> false, 30);

		assertTrue(status("1001") != 502);
		assertNull(DbManager.getInstance().getDownload("1001"));
	}

	/** A song bought earlier: the purchase history sync downloads it, and its "more" sheet removes the file. */
	@Test
	public void purchasedSongDownloadsAndIsRemoved() throws Exception {
		server(member).purchases.add(Screens.TRACK);
		Robolectric.buildService(SyncPlaylistService.class).create().startCommand(0, 1);
		assertTrue(downloading(() -> status(Screens.TRACK) == 502));
		File file = new File(DbManager.getInstance().getSong(Screens.TRACK).getFilePath());
		assertTrue(file.exists());

		MoreActivity sheet = Screens.openTrackSheet(true);
		Screens.row(sheet, sheet.getString(R.string.title_remove_track)).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(file.exists());
		assertEquals(500, status(Screens.TRACK));
	}

	/** While a queue downloads, a song list shows the running track's progress pin and the waiting track's spinner. */
	@Test
	public void songListShowsTheProgressPinAndTheQueue() throws Exception {
		List<Song> songs = queueOnPremium("1002", "1003");
		for (int i = 0; i < 200 && DbManager.getInstance().getDownload("1002") == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// the device's download service reports the first one under way
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		shadowOf(shadowOf(manager).getRequest(DbManager.getInstance().getDownload("1002").getDownloadId()))
				.setStatus(DownloadManager.STATUS_RUNNING);

		SelectableSongListAdapter list = new SelectableSongListAdapter(app, songs);
		View running = list.getView(0, null, new FrameLayout(app));
		View waiting = list.getView(1, null, new FrameLayout(app));
		assertEquals(View.VISIBLE, running.findViewById(R.id.progress).getVisibility());
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.pending).getVisibility());
		assertEquals(View.GONE, waiting.findViewById(R.id.progress).getVisibility());

		// the app's download service stops: the device's download goes too, and the song is no longer in progress
		long downloadId = DbManager.getInstance().getDownload("1002").getDownloadId();
		Robolectric.buildService(DownloadService.class).create().destroy();
		assertNull(shadowOf(manager).getRequest(downloadId));
		assertEquals(500, status("1002"));
	}
}
