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

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.State;

@RunWith(HostRunner.class)
public class SongIdFragmentTest {

    @Test
    public void recordsTheSongAndOpensTheResultWithTheTrackTheServerIdentified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedInMember.signIn("60120000211", "Listener");
        MemberManager.getInstance().setPlanType("PREMIUM"); // the paid path, reached by the test
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c0ffee0d00d");
        State state = HostRunner.server().state();
        Path wav = Files.createTempFile("track", ".wav");
        try (InputStream in = new URL(HostRunner.server().baseUrl() + "audio/"
                + state.catalogue.tracks.get(0).id + ".wav").openStream()) {
            Files.copy(in, wav, StandardCopyOption.REPLACE_EXISTING);
        }
        WavMicrophone.feed(wav);

        Host host = new Host(app);
        host.launch(new Intent(app, SongIdActivity.class));
        for (long end = System.currentTimeMillis() + 25000;
                !(host.current() instanceof SongIdResultActivity) && System.currentTimeMillis() < end; ) {
            host.waitFor(0.1);
        }
        Intent started = host.current() == null ? null : host.current().getIntent();

        assertNotNull("no result screen", started);
        assertEquals(SongIdResultActivity.class.getName(), started.getComponent().getClassName());
        State.Track track = null;
        for (State.Track t : state.catalogue.tracks) {
            if (t.name.equals(started.getStringExtra("BC_TITLE"))) {
                track = t;
            }
        }
        assertNotNull("not a catalogue track: " + started.getStringExtra("BC_TITLE"), track);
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

    @Test
    public void aFreeMemberGetsTheUpgradeDialogInsteadOfSongId() throws Exception {
        BrowseHost.signIn("60120000212");
        FindFragment find = BrowseHost.shown(new FindFragment());

        find.songid.performClick();
        BrowseHost.idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(find.getString(R.string.msg_song_id_upgrade),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(BrowseHost.started(find.getActivity()));
    }
}
