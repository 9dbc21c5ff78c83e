/*
 * Drives song identification end to end through a Host. identify feeds a WAV file to the
 * microphone, launches the song-ID screen and polls until one of three things happens: the result
 * screen is current, the not-found title is on screen, or 25 seconds pass. The main test downloads
 * two catalogue tracks' audio from the test server into one temp file, reusing the file for each
 * track. It then overwrites the file's samples with seeded noise and expects no match. Two smaller
 * tests check a one-byte level read, and that a member without the premium plan gets an upgrade
 * dialog and no screen is started.
 */
package com.fennofen.amped3.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import android.app.AlertDialog;

import com.fennofen.amped3.R;
import com.fennofen.amped3.session.MemberManager;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.Host;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.start.WavMicrophone;
import com.fennofen.amped3.ui.activity.SongIdActivity;
import com.fennofen.amped3.ui.activity.SongIdResultActivity;
import com.miderio.android.speex.util.AudioLevel;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.State;

@RunWith(HostRunner.class)
public class SongIdFragmentTest {

    /** Records a sound from the microphone; answers the host, on the result screen or on the song-ID screen. */
    private static Host identify(Path wav) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file is fed before the screen launches, so it is in place when recording starts.
        WavMicrophone.feed(wav);
        Host host = new Host(app);
        host.launch(new Intent(app, SongIdActivity.class));
        // The loop stops at whichever comes first: the result screen, the not-found text, or 25000
        // ms. On timeout it returns quietly, and the caller's assertions report what is on screen.
        for (long end = System.currentTimeMillis() + 25000; !(host.current() instanceof SongIdResultActivity)
                && host.find(app.getString(R.string.title_track_not_found)) == null
                && System.currentTimeMillis() < end; ) {
            host.waitFor(0.1);
        }
        return host;
    }

    @Test
    public void identifiesEachTrackByItsToneAndNoiseAsNoMatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedInMember.signIn("60120000211", "Listener");
        MemberManager.getInstance().setPlanType("PREMIUM"); // the paid path, reached by the test
        // A fixed device id is written to secure settings before identification starts.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c0ffee0d00d");
        State state = HostRunner.server().state();
        Path wav = Files.createTempFile("track", ".wav");
        // Tracks at catalogue indexes 0 and 4 are tried in turn, and the same temp file is
        // overwritten for each with REPLACE_EXISTING.
        for (State.Track track : new State.Track[] { state.catalogue.tracks.get(0), state.catalogue.tracks.get(4) }) {
            try (InputStream in = new URL(HostRunner.server().baseUrl() + "audio/" + track.id + ".wav").openStream()) {
                Files.copy(in, wav, StandardCopyOption.REPLACE_EXISTING);
            }
            // This is the intent of whatever screen is current. For a match it carries the track,
            // artist and album names in BC_TITLE, BC_DATA and BC_TYPE.
            Intent started = identify(wav).current().getIntent();

            assertEquals(SongIdResultActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(track.name, started.getStringExtra("BC_TITLE"));
            // Artist and album are found by id in the catalogue. If no id matches, that field is
            // not asserted.
            for (State.Artist a : state.catalogue.artists) {
                if (a.id == track.artistId) {
                    assertEquals(a.name, started.getStringExtra("BC_DATA"));
                }
            }
            for (State.Album a : state.catalogue.albums) {
                if (a.id == track.albumId) {
                    assertEquals(a.name, started.getStringExtra("BC_TYPE"));
                }
            }
        }

        // The noise starts from the second track's audio still in the file, so its header and
        // length stay those of a real recording.
        byte[] noise = Files.readAllBytes(wav);
        // Seed 7 makes the noise the same on every run.
        Random random = new Random(7);
        for (int i = 44; i < noise.length; i++) { // white noise after the WAV header
            noise[i] = (byte) random.nextInt();
        }
        // Files.write returns the same path, so identify reads the noisy file.
        Host host = identify(Files.write(wav, noise));
        // With no match, the song-ID screen stays current and shows the not-found title.
        assertTrue(host.current() instanceof SongIdActivity);
        assertNotNull(host.find(app.getString(R.string.title_track_not_found)));
    }

    /** A microphone read of a single byte shows level 0 rather than failing. */
    @Test
    public void levelOfAOneByteReadIsZero() {
        // The buffer holds 4096 zero bytes, read with offset 0 and length 1.
        assertEquals(0, AudioLevel.rmsLevel(new byte[4096], 0, 1));
    }

    @Test
    public void aFreeMemberGetsTheUpgradeDialogInsteadOfSongId() throws Exception {
        // Unlike the first test, no plan type is set here.
        BrowseHost.signIn("60120000212");
        FindFragment find = BrowseHost.shown(new FindFragment());

        find.songid.performClick();
        BrowseHost.idle();

        // This is the dialog raised by the tap, read after the host has been idled.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(find.getString(R.string.msg_song_id_upgrade),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No activity was started from the find screen, so song ID was not opened.
        assertNull(BrowseHost.started(find.getActivity()));
    }
}
