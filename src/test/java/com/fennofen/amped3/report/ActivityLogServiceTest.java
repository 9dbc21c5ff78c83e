/*
 * Checks that a logged playback reaches the stub server as an uploaded log file once login
 * completes. Robolectric records the services the app starts, and runStartedServices runs them by
 * hand. The upload finishes asynchronously, so the test polls the server's stored files while
 * advancing the main looper. The uploaded bytes are gunzipped and checked for start and end
 * markers and for a streaming line carrying the member, track, timestamp and duration.
 */
package com.fennofen.amped3.report;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.fennofen.amped3.app.App;
import com.fennofen.amped3.report.playback.PlaybackLogger;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.HostRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class ActivityLogServiceTest {

    /**
     * Robolectric records startService calls instead of running them; this drains that queue,
     * building and starting each service from its class name. Services started while one runs are
     * picked up too, because the loop reads the queue until it is empty.
     */
    private static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i)
                    .create().startCommand(0, 1);
        }
    }

    @Test
    public void aPlayIsLoggedAndTheLogIsUploadedAfterLogin() throws Exception {
        SignedInMember member = SignedInMember.signIn("60120000411", "Logger");
        String trackId = String.valueOf(HostRunner.server().state().catalogue.tracks.get(0).id);
        PlaybackLogger.getInstance().logPlayback(trackId, "2026-01-01 10:00:00 +0000", 42000, true);
        // Runs any services that the logging started, so the entry is in place before the upload
        // is requested.
        runStartedServices();

        App.submitLogsAfterLogin();
        runStartedServices();
        byte[] uploaded = null;
        // Polls for up to five seconds. Each step sleeps 50 ms of real time for background threads
        // and advances the main looper by the same 50 ms for posted work. Any file whose key
        // starts with "log/" counts as the upload; if there are several, the last one seen wins.
        for (long end = System.currentTimeMillis() + 5000; uploaded == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Map.Entry<String, byte[]> file : HostRunner.server().state().files.entrySet()) {
                if (file.getKey().startsWith("log/")) {
                    uploaded = file.getValue();
                }
            }
        }

        assertNotNull("no log uploaded", uploaded);
        // The upload is gzip-compressed, so it is unpacked before being read as UTF-8.
        String log = new String(new GZIPInputStream(new ByteArrayInputStream(uploaded)).readAllBytes(),
                StandardCharsets.UTF_8);
        assertTrue(log, log.startsWith("STARTLOG|"));
        assertTrue(log, log.contains("STREAMING|" + member.memberId + "|"));
        // The 42000 passed to logPlayback is expected to appear as 42 right after the timestamp.
        assertTrue(log, log.contains("|" + trackId + "|2026-01-01 10:00:00 +0000|42"));
        assertTrue(log, log.contains("ENDLOG|"));
    }
}
