/*
 * Checks the path from a GCM push to the screen it opens. openPush broadcasts a RECEIVE intent to
 * this app and idles the main looper so the receiver posts its notification. It then checks the
 * newest notification's text and replays that notification's content intent by starting
 * GCMRedirectionService, and the tests inspect whichever activity that service starts. Signed in,
 * the push opens the album screen with the album id. With the logged-on flag cleared it opens the
 * splash screen, which carries the raw id.
 */
package com.fennofen.amped3.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.activity.AlbumDetailActivity;
import com.fennofen.amped3.ui.activity.SplashActivity;
import com.fennofen.amped3.util.AppPrefs;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class GcmBroadcastReceiverTest {

    /** Delivers a push as GCM would, then opens its notification; answers the screen it leads to. */
    private Intent openPush(String view, String id) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's receivers. The null receiver permission
        // means no permission is demanded of them.
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("view", view).putExtra("id", id).putExtra("message", "New album out now"), null);
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // The last notification is the one just posted; reading it ignores any earlier
        // notifications still in the list.
        assertEquals("New album out now", shown.get(shown.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tapped = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
        assertEquals(GCMRedirectionService.class.getName(), tapped.getComponent().getClassName());
        // The tap is mimicked by starting the redirection service with the intent the notification
        // carries.
        Robolectric.buildService(GCMRedirectionService.class, tapped).create().startCommand(0, 1);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPushNamingAnAlbumOpensThatAlbum() throws Exception {
        SignedInMember.signIn("60120000311", "Pushed");
        AppPrefs.setHasLoggedOn(true); // as the login flow leaves it
        // The id is taken from the first album in the test server's catalogue, so the album exists
        // there.
        String albumId = String.valueOf(HostRunner.server().state().catalogue.albums.get(0).id);

        Intent opened = openPush("02", albumId);

        assertEquals(AlbumDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(albumId, opened.getStringExtra("BC_ID"));
    }

    @Test
    public void whenSignedOutThePushOpensTheSplashFirst() {
        AppPrefs.setHasLoggedOn(false);

        Intent opened = openPush("02", "101");

        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("id"));
    }
}
