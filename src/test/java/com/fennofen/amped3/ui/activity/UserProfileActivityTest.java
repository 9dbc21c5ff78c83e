package com.fennofen.amped3.ui.activity;

import static com.fennofen.amped3.network.ws.membership.PeopleTest.Social.actAs;
import static com.fennofen.amped3.network.ws.membership.PeopleTest.Social.setProfile;
import static com.fennofen.amped3.network.ws.membership.PeopleTest.Social.signUp;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.network.ws.membership.PeopleTest.Social.Member;
import com.fennofen.amped3.start.Host;
import com.fennofen.amped3.start.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Set;

@RunWith(HostRunner.class)
public class UserProfileActivityTest {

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
        setProfile(shy, "followPermission", "ask");

        Host askerHost = open(asker, shy);
        PrintStream out = new PrintStream(new ByteArrayOutputStream());
        askerHost.tap("PeopleFollow", out);
        askerHost.waitFor(1.5);
        Set<String> pending = HostRunner.server().state().members.get(shy.id).pendingFollowers;
        assertTrue(pending.contains(asker.id));
        assertTrue(askerHost.current().findViewById(R.id.PeopleRequest).getVisibility() == View.VISIBLE);

        Host shyHost = open(shy, asker);
        shyHost.tap("dialogApprove", out);
        shyHost.waitFor(1.5);
        Set<String> following = HostRunner.server().state().members.get(asker.id).following;
        assertTrue(following.contains("MEMBER:" + shy.id));
        // the approving member still sees the asker's profile, reloaded: the asker now follows one member
        TextView counts = (TextView) shyHost.current().findViewById(R.id.following);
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
        host.tap("reportSecond", out);
        host.pump();
        assertFalse(host.current().findViewById(R.id.reportFirst).isEnabled());
        assertTrue(host.find(host.current().getString(R.string.msg_reported)) != null);
        host.waitFor(2.5);
        assertTrue(host.current() instanceof UserProfileActivity);
    }
}
