package com.fennofen.amped3.audio.service;

import static com.fennofen.amped3.audio.Listening.member;
import static com.fennofen.amped3.audio.Listening.play;
import static com.fennofen.amped3.audio.Listening.server;
import static com.fennofen.amped3.audio.Listening.song;
import static com.fennofen.amped3.audio.Listening.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fennofen.amped3.audio.PlaybackList;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.AudioPlaybackInfo;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.storage.FileManager;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

@RunWith(HostRunner.class)
public class GDMusicServiceTest {

	private SignedInMember member;
	private GDMusicService service;

	@Before
	public void setUp() throws Exception {
		AudioPlaybackInfo.install();
		member = member("Listener");
		service = Robolectric.buildService(GDMusicService.class).create().get();
		service.onBind(new Intent(RuntimeEnvironment.getApplication(), GDMusicService.class));
	}

	private void start(Song... songs) {
		service.setPlaybackList(new PlaybackList(Arrays.asList(songs)));
		service.play();
		assertTrue("playing", until(() -> service.isPlaying()));
	}

	private String lastOpened() {
		List<String> opened = AudioPlaybackInfo.opened();
		return opened.isEmpty() ? "" : opened.get(opened.size() - 1);
	}

	/** A catalogue track streams through the encrypted stream request the server decrypts, and plays on. */
	@Test
	public void streamsTrackAndPositionAdvances() throws Exception {
		start(song("1001"), song("1002"));

		assertTrue(lastOpened(), lastOpened().contains("/OTTStream/resources/members/" + member.memberId + "?i="));
		assertEquals(20000, service.getMusicDuration());
		play(3000);
		assertTrue("position " + service.getCurrentPosition(), service.getCurrentPosition() >= 3000);
	}

	/** The stream token is bound to the device: from another device's key the server refuses it. */
	@Test
	public void streamOfAnotherDeviceIsRefused() throws Exception {
		server(member).deviceIdentifier = "android:0000000000000042";
		service.setPlaybackList(new PlaybackList(Arrays.asList(song("1001"))));
		service.play();
		until(() -> service.isPrepared());
		play(100);
		until(() -> !service.isPlaying());

		assertFalse(service.isPlaying());
	}

	/** Pause, resume, seek, next and previous; a media button and a notification action reach the service. */
	@Test
	public void controls() throws Exception {
		start(song("1001"), song("1002"));

		service.playOrPause();
		assertFalse(service.isPlaying());
		service.playOrPause();
		assertTrue(service.isPlaying());
		service.setSeekTo(15000);
		assertTrue(until(() -> service.getCurrentPosition() >= 15000));

		service.playNext();
		assertTrue(until(() -> service.isPlaying() && "1002".equals(service.getPlayingItemId())));
		service.playPrev();
		assertTrue(until(() -> service.isPlaying() && "1001".equals(service.getPlayingItemId())));

		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("RECEIVER_SERVICE_GENERAL").putExtra("BC_MEDIA_BUTTON", 702));
		assertTrue(until(() -> service.isPlaying() && "1002".equals(service.getPlayingItemId())));
		service.onStartCommand(new Intent(GDMusicService.ACTION_PAUSE), 0, 1);
		assertFalse(service.isPlaying());

		service.setVolume(3);
		assertEquals(3, service.getVolume());
	}

	/** At the end of a track the next one plays; shuffle plays every track of the list once. */
	@Test
	public void advancesAndShuffles() throws Exception {
		start(song("1001"), song("1002"), song("1004"));
		play(21000);
		assertTrue(until(() -> service.isPlaying() && "1002".equals(service.getPlayingItemId())));

		MusicBaseFragmentActivity.shuffleEnabled = true;
		service.setPlayMode(3);
		java.util.Set<String> heard = new java.util.HashSet<String>();
		for (int i = 0; i < 3; i++) {
			service.playNext();
			until(() -> service.isPlaying());
			heard.add(service.getPlayingItemId());
		}
		assertEquals(3, heard.size());
	}

	/** Shuffle still works for a list played after shuffle was turned on for an earlier one. */
	@Test
	public void shuffleOnNewList() throws Exception {
		MusicBaseFragmentActivity.shuffleEnabled = true;
		service.setPlayMode(3);
		start(song("1001"), song("1002"));
		service.playNext();
		start(song("1004"), song("1006"));
		service.playNext();
		assertTrue(until(() -> service.isPlaying()));
	}

	/** In shuffle, previous goes back to the track heard before the current one. */
	@Test
	public void previousInShuffle() throws Exception {
		MusicBaseFragmentActivity.shuffleEnabled = true;
		service.setPlayMode(3);
		start(song("1001"), song("1002"), song("1004"));
		service.playNext();
		String first = service.getPlayingItemId();
		service.playNext();
		assertNotEquals(first, service.getPlayingItemId());
		service.playPrev();
		assertTrue(until(() -> service.isPlaying() && first.equals(service.getPlayingItemId())));
	}

	/** A premium-only track on the free plan plays its preview clip. */
	@Test
	public void previewOfPremiumTrack() throws Exception {
		start(song("1003"));

		assertTrue(lastOpened(), lastOpened().contains("/base/preview/"));
		assertEquals(10000, service.getMusicDuration());
	}

	/** A bought track plays from its file; without the file, from its purchase link only. */
	@Test
	public void purchasedTrack() throws Exception {
		server(member).purchases.add("1005");
		Song bought = song("1005");
		bought.setPurchased(true);
		start(bought);
		assertEquals(1, AudioPlaybackInfo.opened().size());
		assertTrue(lastOpened(), lastOpened().contains("1005"));

		String path = FileManager.getInstance().getPurchasedFilePath(FileManager.getInstance().getSongFileName(bought), ".mp3");
		fetch(HostRunner.server().baseUrl() + "audio/1005.wav", new File(path));
		bought.setFilePath(path);
		start(bought);
		assertEquals(path, lastOpened());
	}

	/** A file on the device plays as it is. */
	@Test
	public void localMedia() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "own.wav");
		fetch(HostRunner.server().baseUrl() + "audio/1007.wav", file);
		Song own = new Song();
		own.setId("local-1");
		own.setName("Own");
		own.setLocalMedia(true);
		own.setFilePath(file.getPath());
		start(own);

		assertEquals(file.getPath(), lastOpened());
	}

	/** An MP3 whose ID3 tag (cover art) outgrows the first 16 KiB plays for its whole length. */
	@Test
	public void localMp3WithLargeCoverArt() throws Exception {
		byte[] mp3 = new byte[10 + 20000 + 32000]; // a 20000-byte ID3 tag, then 2 s at 128 kbps
		System.arraycopy(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 1, 28, 32}, 0, mp3, 0, 10);
		System.arraycopy(new byte[] {(byte) 0xff, (byte) 0xfb, (byte) 0x90, 0}, 0, mp3, 20010, 4);
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "art.mp3");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(mp3);
		}
		Song own = new Song();
		own.setId("local-2");
		own.setLocalMedia(true);
		own.setFilePath(file.getPath());
		start(own);

		assertEquals(2000, service.getMusicDuration());
	}

	/** While playing, the service is in the foreground with its notification. */
	@Test
	public void notificationWhilePlaying() throws Exception {
		start(song("1001"));

		assertTrue(until(() -> shadowOf(service).getLastForegroundNotification() != null));
		assertEquals(1008, shadowOf(service).getLastForegroundNotificationId());
	}

	static void fetch(String url, File to) throws Exception {
		to.getParentFile().mkdirs();
		try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(to)) {
			in.transferTo(out);
		}
	}
}
