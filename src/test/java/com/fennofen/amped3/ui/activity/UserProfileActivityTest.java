/*
 * Drives profile screens through a Host that launches activities, taps views by name and waits for
 * them. Social.signUp and setProfile create members on the test server, and actAs picks who is
 * acting. Each test then checks both what the screens show and the server's stored state. The
 * tests cover asking to follow and approving, reporting a member, and editing your own profile,
 * including a photo from the gallery.
 */
package com.fennofen.amped3.ui.activity;

import static com.fennofen.amped3.network.ws.membership.PeopleTest.Social.actAs;
import static com.fennofen.amped3.network.ws.membership.PeopleTest.Social.setProfile;
import static com.fennofen.amped3.network.ws.membership.PeopleTest.Social.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fennofen.amped3.R;
import com.fennofen.amped3.network.ws.membership.PeopleTest.Social.Member;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.Host;
import com.fennofen.amped3.start.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Map;
import java.util.Set;

@RunWith(HostRunner.class)
public class UserProfileActivityTest {

    /**
     * Opens the given profile as seen by the viewer; actAs must come first so the screen loads
     * with the viewer's session, and the wait lets the profile load before the caller taps
     * anything.
     */
    private static Host open(Member viewer, Member profile) {
        actAs(viewer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class);
        intent.putExtra("BC_ID", profile.id);
        intent.putExtra("BC_TITLE", profile.name);
        Host host = new Host(RuntimeEnvironment.getApplication());
        host.launch(intent);
        host.waitFor(1.5);
        return host;
    }

    @Test
    public void askedFollowIsApprovedFromTheDialogAndShowsOnBothProfiles() throws Exception {
        Member asker = signUp("Asker");
        Member shy = signUp("Shy");
        // "ask" makes a follow a request that waits for approval instead of taking effect at once.
        setProfile(shy, "followPermission", "ask");

        Host askerHost = open(asker, shy);
        // Tap output goes to a throwaway buffer so it does not clutter the test log.
        PrintStream out = new PrintStream(new ByteArrayOutputStream());
        askerHost.tap("PeopleFollow", out);
        askerHost.waitFor(1.5);
        // The request is checked on the server's state, and then in the screen, where the request
        // marker must now be visible.
        Set<String> pending = HostRunner.server().state().members.get(shy.id).pendingFollowers;
        assertTrue(pending.contains(asker.id));
        assertTrue(askerHost.current().findViewById(R.id.PeopleRequest).getVisibility() == View.VISIBLE);

        // The shy member opens the asker's profile, which is where the approval dialog is tapped.
        Host shyHost = open(shy, asker);
        shyHost.tap("dialogApprove", out);
        shyHost.waitFor(1.5);
        Set<String> following = HostRunner.server().state().members.get(asker.id).following;
        // Entries in the following set carry a type prefix, so a member is stored as "MEMBER:"
        // plus their id.
        assertTrue(following.contains("MEMBER:" + shy.id));
        // the approving member still sees the asker's profile, reloaded: the asker now follows one member
        TextView counts = (TextView) shyHost.current().findViewById(R.id.following);
        // The count label ends with ": 1" only after the profile has reloaded from the server.
        assertTrue(counts.getText().toString(), counts.getText().toString().endsWith(": 1"));
    }

    /** Report from a profile: a reason is sent once (the other reasons are then off), the app thanks, and the screen closes. */
    @Test
    public void aMemberIsReportedFromTheProfile() throws Exception {
        Member reporter = signUp("Reporter");
        Member rude = signUp("Rude");
        Host host = open(reporter, rude);
        PrintStream out = new PrintStream(new ByteArrayOutputStream());
        host.tap("PeopleReport", out);
        host.pump();
        assertTrue(host.current() instanceof ReportActivity);
        // Once one reason is sent, the other reasons must be disabled, which the reportFirst check
        // shows.
        host.tap("reportSecond", out);
        host.pump();
        assertFalse(host.current().findViewById(R.id.reportFirst).isEnabled());
        assertTrue(host.find(host.current().getString(R.string.msg_reported)) != null);
        // The report screen closes by itself after thanking, leaving the profile on top again.
        host.waitFor(2.5);
        assertTrue(host.current() instanceof UserProfileActivity);
    }

    /**
     * My profile → Edit: a new name and status (each on its text screen, kept with Done), visibility switched, a
     * gallery photo cropped, then Done saves: the photo is uploaded, the server holds it all, and My Profile shows it.
     */
    @Test
    public void myProfileIsEditedFromItsScreens() throws Exception {
        SignedInMember me = SignedInMember.signIn("85297000001", "Old Name");
        Host host = new Host(RuntimeEnvironment.getApplication());
        PrintStream out = new PrintStream(new ByteArrayOutputStream());
        // The path runs from MainActivity through home and profile to Edit, as a user would.
        host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        host.tap("home", out);
        host.tap("profile", out);
        host.waitFor(2);
        host.tap("Edit", out);
        host.waitFor(1);
        assertTrue(String.valueOf(host.current()), host.current() instanceof MyProfileEditActivity);

        host.tap("nameLayout", out);
        host.pump();
        assertTrue(String.valueOf(host.current()), host.current() instanceof MyProfileTextEditActivity);
        ((TextView) host.find("edit")).setText("New Name");
        host.tap("Done", out);
        host.pump();
        host.tap("statusLayout", out);
        host.pump();
        ((TextView) host.find("edit")).setText("Out listening");
        host.tap("Done", out);
        host.pump();
        assertTrue(String.valueOf(host.current()), host.current() instanceof MyProfileEditActivity);
        assertEquals("New Name", ((TextView) host.find("name")).getText().toString());
        ToggleButton visible = (ToggleButton) host.find("visible");
        host.tap("visible", out);
        // The toggle's state is read after the tap, so the test holds whichever way the toggle
        // started.
        boolean visibleToAll = visible.isChecked();

        // the gallery gives a photo, and the crop screen writes its square where the app asked (Pictures/image.jpg)
        File photo = png(File.createTempFile("gallery", ".png"));
        // The crop result must already exist at the path the app reads, since the crop screen here
        // writes nothing.
        png(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "image.jpg"));
        host.tap("profilePic", out);
        host.pump();
        host.tap("Choose from gallery", out);
        // The script gives the same photo to two pick commands, one for each screen in the photo
        // flow that waits for a file.
        host.run(new BufferedReader(new StringReader("pick " + photo + "\npick " + photo + "\n")), out);

        host.tap("Done", out);
        // Saving uploads the photo and then returns to MainActivity, so this polls up to 50 times
        // 0.2.
        for (int i = 0; i < 50 && !(host.current() instanceof MainActivity); i++) {
            host.waitFor(0.2);
        }
        assertTrue(String.valueOf(host.current()), host.current() instanceof MainActivity);
        stubs.server.State.Member saved = HostRunner.server().state().members.get(me.memberId);
        assertEquals("New Name", saved.displayName);
        Map<String, String> profile = saved.profile;
        assertEquals("Out listening", profile.get("message"));
        // A checked toggle is stored as "auto-accept", an unchecked one as "ask".
        assertEquals(visibleToAll ? "auto-accept" : "ask", profile.get("followPermission"));
        // A URL starting with "http" shows the photo reached the server as an upload, not as a
        // local path.
        assertTrue(String.valueOf(profile), String.valueOf(profile.get("profilePictureURL")).startsWith("http"));
        host.waitFor(1);
        assertEquals("New Name", ((TextView) host.current().findViewById(R.id.name)).getText().toString());
        assertEquals("Out listening", ((TextView) host.current().findViewById(R.id.profileStatus)).getText().toString());
    }

    /**
     * Writes an 8 by 8 ARGB bitmap as PNG, creating parent folders first so the public Pictures
     * folder can be used; the quality of 100 does not change a lossless PNG.
     */
    private static File png(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
