/*
 * Checks Wi-Fi sharing from the main menu. A signed-in member has one local song saved in the
 * database, backed by a five-byte temp file. The member opens the share screen, turns sharing on,
 * and reads the served address from the screen. The index page at that address must link the song
 * by id as "artist - name", and the song path must return the file's bytes exactly. After sharing
 * is turned off, a new connection must be refused.
 */
package com.fennofen.amped3.webserver.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.Host;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.activity.MainActivity;
import com.fennofen.amped3.ui.activity.WifiShareActivity;

import java.io.File;
import java.net.ConnectException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class FileServerServiceTest {

    @Test
    public void wifiShareFromTheMenuServesTheDeviceSongsUntilTurnedOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedInMember.signIn("60120000711", "Sharer");
        DeviceInfo2.getInstance().setDebuggable(false); // connected,
        DeviceInfo2.getInstance().setEmulator(false); // on Wi-Fi
        File mp3 = File.createTempFile("song", ".mp3");
        // These five fixed bytes are compared back byte for byte when the song is fetched.
        Files.write(mp3.toPath(), new byte[] {73, 68, 51, 4, 0});
        Song song = new Song();
        song.setId("local-1");
        song.setName("Kitchen Demo");
        song.setArtistsName("Me");
        song.setLocalMedia(true);
        // The song points at the temp file, whose bytes the song URL is expected to return.
        song.setFilePath(mp3.getPath());
        DbManager.getInstance().saveSongs(Arrays.asList(song));
        Host host = new Host(app);
        host.launch(new Intent(app, MainActivity.class));
        host.tap("home", System.out); // the main menu
        host.tap("wifiShare", System.out);
        host.pump();
        assertTrue(host.current() instanceof WifiShareActivity);

        host.find("turnOn").performClick();
        host.pump();
        String address = ((TextView) host.find("ip")).getText().toString();

        // The shown address equals the device base URL. The song path is appended to it with no
        // slash, so the address must end in one.
        assertEquals(DeviceInfo2.getInstance().getBaseUrl(), address);
        String page = new String(new URL(address).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // Each song is listed by its id path with the text artist, " - ", then name.
        assertTrue(page, page.contains("<a href=\"/songs/local-1\">Me - Kitchen Demo</a>"));
        assertArrayEquals(new byte[] {73, 68, 51, 4, 0}, new URL(address + "songs/local-1").openStream().readAllBytes());

        host.find("turnOff").performClick();
        host.pump();
        // Turning sharing off brings the turnOn button back.
        assertTrue(host.find("turnOn").isShown());
        try {
            // Only a ConnectException passes. Any other exception escapes and fails the test.
            new URL(address).openStream();
            fail("still serving after turning off");
        } catch (ConnectException expected) {
        }
    }
}
