/*
 * Checks that FollowService follows an album with code 206 and unfollows it with 207. Success is
 * read from the member's following set in the stub server state, where the album appears as
 * "ALBUM:<id>".
 */
package com.fennofen.amped3.service;

import static com.fennofen.amped3.network.ws.membership.PeopleTest.Social.actAs;
import static com.fennofen.amped3.network.ws.membership.PeopleTest.Social.signUp;
import static com.fennofen.amped3.network.ws.membership.PeopleTest.Social.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.fennofen.amped3.network.ws.membership.PeopleTest.Social.Member;
import com.fennofen.amped3.start.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Set;

// the service needs no more of the app than its session and request queue (see Social.actAs)
@RunWith(HostRunner.class)
@Config(application = Application.class)
public class FollowServiceTest {

    /**
     * Builds and starts the service directly, so onStartCommand runs in this thread; the server
     * changes arrive later, which is why the test waits on them.
     */
    private static void start(String type, String id, int toDo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowService.class);
        intent.putExtra("BC_ID", id);
        intent.putExtra("BC_TYPE", type);
        intent.putExtra("BC_TO_DO", toDo);
        intent.putExtra("BC_TITLE", "");
        Robolectric.buildService(FollowService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void followsAndUnfollowsAnAlbum() throws Exception {
        Member me = signUp("Collector");
        actAs(me);
        String album = String.valueOf(HostRunner.server().state().catalogue.albums.get(0).id);
        // Keeps the member's following set from the server state; the checks below read it again
        // on each poll.
        Set<String> following = HostRunner.server().state().members.get(me.id).following;

        start("ALBUM", album, 206);
        // The assert after waitFor is what fails the test if the change never shows up.
        waitFor(() -> following.contains("ALBUM:" + album));
        assertTrue(following.contains("ALBUM:" + album));

        start("ALBUM", album, 207);
        waitFor(() -> !following.contains("ALBUM:" + album));
        assertFalse(following.contains("ALBUM:" + album));
    }
}
