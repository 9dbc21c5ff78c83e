/*
 * Robolectric tests, run under HostRunner with its local server, of when the audio ad and the
 * interstitial appear for members. Each test signs a member in and either sends the player's
 * broadcasts or drives real playback. It then lets background threads and the main looper run
 * before it checks AdSettings, the counter, the dialogs or the broadcasts captured in heard.
 * Because the asserted strings come from that list, they depend on when the listeners were
 * registered.
 */
package com.fennofen.amped3.ads.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.fennofen.amped3.ads.AdSettings;
import com.fennofen.amped3.audio.Listening;
import com.fennofen.amped3.audio.PlaybackList;
import com.fennofen.amped3.audio.service.GDMusicService;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.AudioPlaybackInfo;
import com.fennofen.amped3.start.Host;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.Screens;
import com.fennofen.amped3.ui.activity.MainActivity;
import com.fennofen.amped3.ui.fragment.FindFragment;
import com.fennofen.amped3.util.Counter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(HostRunner.class)
public class AudioAdServiceTest {

    private final List<String> heard = new ArrayList<String>();

    private void listen(Application app, final String action) {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records the action, BC_TYPE and BC_TO_DO (-1 when absent) and " image" when
                // BC_IMAGE is present, so one string comparison checks both order and content,
                // e.g. "RECEIVER_ACTIVITY_GENERAL 11 -1 image".
                heard.add(action + " " + intent.getIntExtra("BC_TYPE", -1) + " " + intent.getIntExtra("BC_TO_DO", -1)
                        + (intent.hasExtra("BC_IMAGE") ? " image" : ""));
            }
        }, new IntentFilter(action));
    }

    @Test
    public void aFreeMemberGetsTheAudioAdAfterThePlansCountWithPlaybackPaused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedInMember.signIn("60120000611", "Free Listener");
        String base = HostRunner.server().baseUrl();
        // Gives ads 1 to 3 at the server's base URL a 3000 ms length, so the ad's end can be
        // reached by advancing the looper clock.
        for (int n = 1; n <= 3; n++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "ads/audio/" + n + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        // With a start count of 2, the first signal below must bring no ad and the second must
        // bring one.
        AdSettings.setAudioAdStartCount(2);
        listen(app, "RECEIVER_ACTIVITY_GENERAL");
        listen(app, "RECEIVER_SERVICE_GENERAL");
        // The service is created and started directly, since Robolectric does not run started
        // services itself.
        Robolectric.buildService(AudioAdService.class).create().startCommand(0, 1);

        app.sendBroadcast(new Intent("RECEIVER_PLAYER_2_AUDIO_AD"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.toString(), heard.isEmpty());
        app.sendBroadcast(new Intent("RECEIVER_PLAYER_2_AUDIO_AD"));
        // Waits up to 5 s of real time, sleeping so background threads can fetch the ad and
        // advancing the looper 50 ms per step so its callbacks run.
        for (long end = System.currentTimeMillis() + 5000; !AdSettings.isAudioAdShown() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertTrue(AdSettings.isAudioAdShown());
        assertEquals("[RECEIVER_SERVICE_GENERAL 6 23, RECEIVER_ACTIVITY_GENERAL 11 -1 image]", heard.toString());
        // 4 s is past the registered 3000 ms, so the ad ends and the service sends its closing
        // broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(AdSettings.isAudioAdShown());
        assertEquals("RECEIVER_SERVICE_GENERAL 6 22", heard.get(heard.size() - 1));
    }

    /** Once the free member has heard the plan's count of songs, the next song's end brings the ad network's interstitial. */
    @Test
    public void aFreeMemberGetsTheInterstitialAfterThePlansCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedInMember.signIn("60120000612", "Counted Listener");
        Host host = new Host(app);
        host.launch(new Intent(app, MainActivity.class));
        // Brings the counter up to the plan's count.
        for (int i = 0; i < MemberHelper.getBrasavoCount(); i++) {
            Counter.increment(); // as the player counts each song heard to its end
        }
        app.sendBroadcast(new Intent("RECEIVER_ACTIVITY_GENERAL").putExtra("BC_TYPE", 26)); // the song's end
        host.pump();
        // Rules out a count of 0, which would have left the loop above empty.
        assertTrue(MemberHelper.getBrasavoCount() > 0);
        assertTrue(host.find("Advertisement") != null);
        // Showing the interstitial resets the counter to zero.
        assertEquals(0, Counter.getCount());
    }

    /** On the device, the free plan's audio ad comes once the plan's count of tracks has been heard to the end. */
    @Test
    public void theAudioAdComesAfterThePlansCountOfTracksPlayed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host host = new Host(app);
        Listening.member("Track Counter");
        host.launch(new Intent(app, MainActivity.class)); // it starts the audio ad service
        host.pump();
        // The listener is registered after launch has settled, so start-up broadcasts are not in
        // heard.
        listen(app, "RECEIVER_SERVICE_GENERAL");
        GDMusicService music = host.service(GDMusicService.class).get();
        music.setPlaybackList(new PlaybackList(Arrays.asList(Listening.song("1001"), Listening.song("1002"),
                Listening.song("1004"), Listening.song("1006"))));
        music.play();
        // Before each track change the ad must not have started yet. 21 s of looper time then
        // carries playback past the current track, and the wait accepts either the next track or
        // the ad.
        for (String next : new String[] {"1002", "1004", "1006"}) {
            assertFalse(next, heard.contains("RECEIVER_SERVICE_GENERAL 6 23"));
            Listening.play(21000);
            assertTrue(Listening.until(() -> next.equals(music.getPlayingItemId()) || heard.contains("RECEIVER_SERVICE_GENERAL 6 23")));
        }
        // The start count in force must be 3, matching the three track ends driven above.
        assertEquals(3, AdSettings.getAudioAdStartCount());
        assertTrue(Listening.until(() -> heard.contains("RECEIVER_SERVICE_GENERAL 6 23")));
        Listening.play(5000); // the ad plays to its end
        assertTrue(Listening.until(() -> !AdSettings.isAudioAdShown()));
    }

    /** On the screens the ad's image stays while its audio plays; once that has ended a tap on the image closes it and playback goes on. */
    @Test
    public void theAdsImageClosesOnATapOnceItsAudioHasEnded() throws Exception {
        AudioPlaybackInfo.install();
        Listening.member("Ad listener");
        Host host = new Host(RuntimeEnvironment.getApplication());
        host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        MainActivity main = (MainActivity) host.current();
        AdSettings.setAudioAdStartCount(1); // the ad after one track
        main.showFragment(new FindFragment());
        host.pump();
        host.type("searchEdit", "paper", System.out);
        ((TextView) host.find("searchEdit")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The track clicked is child 2, so the wait needs more than two children.
        Screens.waitFor(() -> ((ViewGroup) host.find("tracks")).getChildCount() > 2);
        ((ViewGroup) host.find("tracks")).getChildAt(2).performClick(); // the first track found
        Screens.waitFor(() -> main.isPlaying() && host.find("next") != null);

        host.tap("next", System.out);
        Screens.waitFor(() -> AdSettings.isAudioAdShown() && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        // Music is paused while the ad plays.
        assertFalse(main.isPlaying());
        // A tap while the ad's audio still plays leaves the dialog open.
        host.tap("image", System.out);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Screens.waitFor(() -> !AdSettings.isAudioAdShown());
        // Once the audio has ended, the same tap closes the dialog and music resumes.
        host.tap("image", System.out);
        host.pump();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Screens.waitFor(() -> main.isPlaying());
    }
}
