/*
 * Robolectric tests that analytics events leave the app and arrive at HostRunner's server. The
 * first sends a download event through BmatEventSender, runs each service that the send started,
 * and polls the member's event list on the server. The second fires a tracking goal and polls the
 * server's tracking records until that goal appears.
 */
package com.fennofen.amped3.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.fennofen.amped3.app.App;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.HostRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.State;

@RunWith(HostRunner.class)
public class BmatEventSenderTest {

    @Test
    public void aTasteEventReachesTheServerUnderTheMember() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedInMember member = SignedInMember.signIn("60120000511", "Taster");

        BmatEventSender.getInstance().sendEvent(BmatEventType.DOWNLOAD, "Sunday Colours", "", "");
        // Robolectric only records started services, so each queued intent is built into a service
        // of the named class and started, letting the upload run.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i)
                    .create().startCommand(0, 1);
        }
        // The loop below re-checks this same list object for events the server adds to it.
        List<Map<String, String>> events = HostRunner.server().state().members.get(member.memberId).events;
        // Waits up to 5 s of real time, advancing the looper so main-thread callbacks of the
        // upload run.
        for (long end = System.currentTimeMillis() + 5000; events.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertEquals(1, events.size());
        assertEquals("Sunday Colours", events.get(0).get("track"));
        assertEquals(BmatEventType.DOWNLOAD.getEvent(), events.get(0).get("event_type"));
        assertEquals(BmatEventType.DOWNLOAD.getEntity(), events.get(0).get("entity_type"));
    }

    /** The tracking SDK's goals reach its server (the stand-in) once its heartbeat has answered. */
    @Test
    public void aTrackingGoalReachesTheTrackingServer() throws Exception {
        App.brasavoTracker.brasavoTracking("MYPROF");
        State state = HostRunner.server().state();
        // Waits up to 20 s of real time without advancing the looper, so only background threads
        // can deliver the goal.
        for (long end = System.currentTimeMillis() + 20000; !tracked(state, "MYPROF")
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
        }
        assertTrue(tracked(state, "MYPROF"));
    }

    private static boolean tracked(State state, String goal) {
        // Scans all tracking lists under the state's lock for a record whose kind is "event" and
        // whose evname is the goal.
        synchronized (state) {
            return state.tracking.values().stream().flatMap(List::stream)
                    .anyMatch(e -> "event".equals(e.get("kind")) && goal.equals(e.get("evname")));
        }
    }
}
