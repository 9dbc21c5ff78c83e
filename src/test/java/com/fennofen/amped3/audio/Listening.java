package com.fennofen.amped3.audio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.HostRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.State;

/**
 * For tests of playback: a signed-in member whose device the server knows (the key of its streams and downloads),
 * catalogue songs as the app's lists carry them, and waiting for the app's background work.
 */
public final class Listening {

	private static long numbers = System.nanoTime() % 1000000;

	private Listening() {
	}

	/** Signs a new member in, on this device. */
	public static SignedInMember member(String name) throws IOException {
		SignedInMember member = SignedInMember.signIn("6590" + (++numbers % 10000000), name);
		server(member).deviceIdentifier = DeviceInfo2.getInstance().getDeviceKey();
		return member;
	}

	public static State.Member server(SignedInMember member) throws IOException {
		return HostRunner.server().state().members.get(member.memberId);
	}

	/** A catalogue track as a list row carries it. */
	public static Song song(String id) throws IOException {
		State.Track t = null;
		for (State.Track each : HostRunner.server().state().catalogue.tracks) {
			if (String.valueOf(each.id).equals(id)) {
				t = each;
			}
		}
		Song song = new Song();
		song.setId(id);
		song.setName(t.name);
		song.setArtistsName("Artist " + t.artistId);
		song.setAlbumName("Album " + t.albumId);
		song.setAlbumId(String.valueOf(t.albumId));
		song.setGenres(t.genre);
		song.setPreimumOnly("Premium".equalsIgnoreCase(t.category));
		return song;
	}

	/** Runs the main looper (and lets background threads work) until the condition holds or 5 s pass. */
	public static boolean until(BooleanSupplier condition) {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return condition.getAsBoolean();
	}

	/** Lets playback time pass on the main looper's clock. */
	public static void play(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
