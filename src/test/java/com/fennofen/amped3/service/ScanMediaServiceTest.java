/*
 * Checks that ScanMediaService puts the audio files of a directory into the local database, and
 * drops a song once its file is deleted. The directory is served through MediaStoreProvider. It
 * holds one MP3 with ID3 tags, one untagged MP3 and a text file. Songs and albums are compared as
 * sorted name lists.
 */
package com.fennofen.amped3.service;

import static com.fennofen.amped3.service.PlaylistServices.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fennofen.amped3.model.content.Album;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.start.MediaStoreProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(HostRunner.class)
public class ScanMediaServiceTest {

	/**
	 * Names are sorted, so the comparisons do not depend on the modify-date order.
	 */
	private static List<String> localNames() {
		List<String> names = new ArrayList<>();
		for (Song s : db().getLocalSongsByModifyDate()) {
			names.add(s.getName());
		}
		Collections.sort(names);
		return names;
	}

	private static List<String> albumNames() {
		List<String> names = new ArrayList<>();
		for (Album a : db().getPurchasedOrLocalAlbums()) {
			names.add(a.getName());
		}
		Collections.sort(names);
		return names;
	}

	/**
	 * Starts a scan, then settles in 200 ms steps up to 25 times, about five seconds, until the
	 * local song count equals expected. It returns either way, leaving the asserts to report a
	 * miss.
	 */
	private static void scan(int expected) throws Exception {
		app().startService(new Intent(app(), ScanMediaService.class));
		for (int i = 0; i < 25 && localNames().size() != expected; i++) {
			settle(200);
		}
	}

	@Test
	public void theDeviceSongsAreScannedAndADeletedFileDisappears() throws Exception {
		SignedInMember.signIn("60120000751", "Listener");
		File dir = Files.createTempDirectory("media").toFile();
		PlaylistServices.writeMp3(new File(dir, "01 harbour.mp3"), "Harbour Lights", "Tide", "Coast");
		// The untagged file's song name is expected to come from its file name without the
		// extension, here "Second Song".
		PlaylistServices.writeMp3(new File(dir, "Second Song.MP3"), null, null, null);
		Files.write(new File(dir, "notes.txt").toPath(), "not audio".getBytes(StandardCharsets.UTF_8));
		// The property tells MediaStoreProvider which directory to serve; it is set before the
		// provider is registered.
		System.setProperty(MediaStoreProvider.DIR_PROPERTY, dir.getAbsolutePath());
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

		scan(2);

		assertEquals(List.of("Harbour Lights", "Second Song"), localNames());
		for (Song s : db().getLocalSongsByModifyDate()) {
			assertTrue(s.isLocalMedia());
			// writeMp3 writes two seconds of frames, so each duration must fall within 100 ms of
			// 2000.
			assertTrue(s.getName() + " " + s.getDuration(), Math.abs(s.getDuration() - 2000) < 100);
			assertTrue(new File(s.getFilePath()).isFile());
			if (s.getName().equals("Harbour Lights")) {
				assertEquals("Tide", s.getArtistsName());
				assertEquals("Coast", s.getAlbumName());
			}
		}

		// The untagged song's album is expected to take the name of its directory.
		assertEquals(List.of("Coast", dir.getName()), albumNames());

		new File(dir, "Second Song.MP3").delete();
		scan(1);

		assertEquals(List.of("Harbour Lights"), localNames());
		// Coast stays, while the album named after the directory goes, because its only song is
		// gone.
		assertEquals(List.of("Coast"), albumNames());
	}
}
