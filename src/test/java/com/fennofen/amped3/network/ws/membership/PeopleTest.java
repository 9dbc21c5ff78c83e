/*
 * Drives the app's membership and relationship web-service classes against the test server over
 * real HTTP. Social signs members up with plain requests and switches the app's session with
 * actAs. Each app call reports into a Reply, whose await pumps the main looper until a response or
 * error arrives. Each test creates fresh members, acts through the app's calls, then reads
 * profiles, inboxes or follow lists back. Several tests also check that a call made with another
 * member's token is refused. actAs must run before each call so that the session and request queue
 * belong to the current test's application.
 */
package com.fennofen.amped3.network.ws.membership;

import static com.fennofen.amped3.network.ws.membership.PeopleTest.Social.actAs;
import static com.fennofen.amped3.network.ws.membership.PeopleTest.Social.setProfile;
import static com.fennofen.amped3.network.ws.membership.PeopleTest.Social.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulManager;
import com.fennofen.amped3.network.model.json.FollowArray;
import com.fennofen.amped3.network.model.json.GDMember;
import com.fennofen.amped3.network.model.json.GDMemberArray;
import com.fennofen.amped3.network.model.json.InboxMessage;
import com.fennofen.amped3.network.model.json.InboxMessageArray;
import com.fennofen.amped3.network.ws.membership.PeopleTest.Social.Member;
import com.fennofen.amped3.network.ws.membership.PeopleTest.Social.Reply;
import com.fennofen.amped3.network.ws.relationship.FollowPeopleWS;
import com.fennofen.amped3.network.ws.relationship.FollowWS;
import com.fennofen.amped3.network.ws.relationship.GetFollowRelationshipWS;
import com.fennofen.amped3.network.ws.relationship.UnFollowWS;
import com.fennofen.amped3.network.ws.relationship.UnfollowPeopleWS;
import com.fennofen.amped3.session.MemberManager;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.util.ImageUploader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

// the web-service calls need no more of the app than its session and request queue (see Social.actAs)
@RunWith(HostRunner.class)
@Config(application = Application.class)
public class PeopleTest {

    /**
     * The profile is fetched as the viewer sees it, so its relationship flags describe the
     * viewer's side toward the target.
     */
    private static GDMember profile(Member viewer, Member target) throws Exception {
        actAs(viewer);
        Reply<GDMember> reply = new Reply<>();
        new GetMemberProfileWS(RuntimeEnvironment.getApplication()).getMemberProfile(target.id, viewer.id, true,
                viewer.token, reply, reply, "t");
        return reply.await();
    }

    /**
     * Switches the session to m, then returns the messages array from m's own inbox.
     */
    private static InboxMessage[] inbox(Member m) throws Exception {
        actAs(m);
        Reply<InboxMessageArray> reply = new Reply<>();
        new GetInboxListWS(RuntimeEnvironment.getApplication()).getInboxList(null, "20", m.token, reply, reply, "t");
        return reply.await().getMessages();
    }

    @Test
    public void inboxListsAMessageAboutItsSenderAndDeletesIt() throws Exception {
        Member fan = signUp("Fan");
        Member star = signUp("Star");
        // With auto-accept the follow completes at once and leaves a message in the star's inbox,
        // with no approval step.
        setProfile(star, "followPermission", "auto-accept");
        Social.follow(fan, star);

        InboxMessage[] messages = inbox(star);
        assertEquals(1, messages.length);
        assertEquals(fan.id, messages[0].getFrom().getId());
        assertEquals("MEMBER", messages[0].getObjects()[0].getType());

        Reply<InboxMessageArray> delete = new Reply<>();
        new GetDeleteInboxMessageWS(RuntimeEnvironment.getApplication()).getDeleteInboxMessageWS(messages[0].getId(),
                star.token, delete, delete, "t");
        delete.await();
        // A successful delete leaves error empty; await alone cannot tell, because it returns the
        // value, which is null for a Void-like reply.
        assertNull(delete.error.get());
        assertEquals(0, inbox(star).length);

        // the sender cannot delete it from another member's inbox
        Reply<InboxMessageArray> again = new Reply<>();
        new GetDeleteInboxMessageWS(RuntimeEnvironment.getApplication()).getDeleteInboxMessageWS(messages[0].getId(),
                fan.token, again, again, "t");
        again.await();
        assertNotNull(again.error.get());
    }

    @Test
    public void askingToFollowWaitsForApproval() throws Exception {
        Member asker = signUp("Asker");
        Member shy = signUp("Shy");
        // With ask, the follow that follows becomes a pending request rather than a relationship.
        setProfile(shy, "followPermission", "ask");
        Social.follow(asker, shy);

        GDMember seen = profile(asker, shy);
        // Before approval the asker is not following yet but sees its own request; the shy member
        // sees the same request from its side.
        assertFalse(seen.isFollowingTargetMember());
        assertTrue(seen.isRequestingFollowOnTargetMember());
        assertTrue(profile(shy, asker).isBeingRequestedFollowByTargetMember());

        actAs(shy);
        Reply<GDMemberArray> approve = new Reply<>();
        new GetApproveFollowPeople(RuntimeEnvironment.getApplication()).getApproveFollowPeople(shy.id, asker.id, shy.token,
                approve, approve, "t");
        approve.await();
        assertNull(approve.error.get());
        // After approval the relationship shows from both sides: the asker follows the shy member,
        // and the shy member sees the asker as a follower.
        assertTrue(profile(asker, shy).isFollowingTargetMember());
        assertTrue(profile(shy, asker).isFollowedByTargetMember());

        // a request is approved once
        Reply<GDMemberArray> twice = new Reply<>();
        new GetApproveFollowPeople(RuntimeEnvironment.getApplication()).getApproveFollowPeople(shy.id, asker.id, shy.token,
                twice, twice, "t");
        twice.await();
        assertNotNull(twice.error.get());
    }

    @Test
    public void unfollowingEndsTheRelationshipOnBothProfiles() throws Exception {
        Member a = signUp("Alpha");
        Member b = signUp("Beta");
        setProfile(b, "followPermission", "auto-accept");
        Social.follow(a, b);
        // The follower count is 1 first, so the later 0 shows that the count dropped rather than
        // never rising.
        assertEquals(1, profile(a, b).getNumberOfFollowers());

        Reply<Void> unfollow = new Reply<>();
        // Arguments are ordered as in followPeople: target id, then the acting member's id and
        // token.
        new UnfollowPeopleWS(RuntimeEnvironment.getApplication()).unfollowPeople(b.id, a.id, a.token, unfollow, unfollow, "t");
        unfollow.await();
        assertNull(unfollow.error.get());
        assertFalse(profile(a, b).isFollowingTargetMember());
        assertFalse(profile(b, a).isFollowedByTargetMember());
        assertEquals(0, profile(a, b).getNumberOfFollowers());
    }

    @Test
    public void peopleYouMayKnowLeaveOutThoseIFollow() throws Exception {
        Member me = signUp("Me");
        Member known = signUp("Known");
        Member stranger = signUp("Stranger");
        setProfile(known, "followPermission", "auto-accept");
        Social.follow(me, known);

        Reply<GDMemberArray> reply = new Reply<>();
        new GetSuggestedMemberWS(RuntimeEnvironment.getApplication()).getSuggestedMember(me.id, 50, null, me.token,
                reply, reply, "t");
        // The |= keeps the stranger check true once any entry matches, while the loop still checks
        // every entry against me and known.
        boolean hasStranger = false;
        for (GDMember m : reply.await().getMembers()) {
            assertFalse(m.getMemberID().equals(me.id) || m.getMemberID().equals(known.id));
            hasStranger |= m.getMemberID().equals(stranger.id);
        }
        assertTrue(hasStranger);
    }

    @Test
    public void editedProfileKeepsNameStatusAndPicture() throws Exception {
        Member me = signUp("Before");
        actAs(me);
        Reply<Void> update = new Reply<>();
        new UpdateMemberWS(RuntimeEnvironment.getApplication()).updateMember(me.id, "After", "auto-accept", "all",
                "my status", me.token, update, update, "t");
        update.await();
        assertNull(update.error.get());

        File png = File.createTempFile("profile", ".png");
        // The bytes start with the PNG signature's first four bytes, followed by three arbitrary
        // bytes.
        Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 4, 5, 6});
        String url = AppConfig.Endpoints.baseUrl + "OTTMembership/webresources/members/" + me.id + "/images";
        String uploaded = new ImageUploader().upload(png.getAbsolutePath(), url, ".jpg", me.token, true);
        // uploaded is passed as the message, so a failure shows what the uploader returned, null
        // included.
        assertTrue(uploaded, uploaded != null && uploaded.startsWith("http"));

        GDMember mine = profile(me, me);
        assertEquals("After", mine.getDisplayName());
        assertEquals("my status", mine.getMessage());
        assertEquals("auto-accept", mine.getFollowPermission());
        assertEquals(uploaded, mine.getProfilePictureURL());

        // another member's profile cannot be changed
        Member other = signUp("Other");
        actAs(other);
        Reply<Void> foreign = new Reply<>();
        new UpdateMemberWS(RuntimeEnvironment.getApplication()).updateMember(me.id, "Hacked", "ask", "all", "",
                other.token, foreign, foreign, "t");
        foreign.await();
        assertNotNull(foreign.error.get());
        // The refused update left the display name set by the earlier update.
        assertEquals("After", profile(me, me).getDisplayName());
    }

    @Test
    public void followedArtistShowsInTheMembersIFollowList() throws Exception {
        Member me = signUp("Listener");
        Member visitor = signUp("Visitor");
        // The artist comes from the test server's catalogue, so the follow targets an artist that
        // exists there.
        String artist = String.valueOf(HostRunner.server().state().catalogue.artists.get(0).id);
        actAs(me);
        Reply<Void> follow = new Reply<>();
        new FollowWS(RuntimeEnvironment.getApplication()).follow("ARTIST", artist, me.token, follow, follow, "t");
        follow.await();
        assertNull(follow.error.get());

        actAs(visitor);
        Reply<FollowArray> list = new Reply<>();
        new GetFollowRelationshipWS(RuntimeEnvironment.getApplication()).getRelationship(me.id, "ARTIST", 50, null,
                visitor.token, list, list, "t");
        // The list is read as the visitor, so it shows the listener's follows to another member.
        FollowArray follows = list.await();
        assertEquals(1, follows.getFollows().length);
        assertEquals(artist, follows.getFollows()[0].getId());
        assertEquals(4, follows.getFollows()[0].getDataNumberOfTracks()); // the artist as the catalogue gives it

        actAs(me);
        Reply<Void> unfollow = new Reply<>();
        new UnFollowWS(RuntimeEnvironment.getApplication()).unfollow("ARTIST", artist, me.token, unfollow, unfollow, "t");
        unfollow.await();
        Reply<FollowArray> after = new Reply<>();
        new GetFollowRelationshipWS(RuntimeEnvironment.getApplication()).getRelationship(null, "ARTIST", 50, null,
                me.token, after, after, "t");
        // Once the follow is undone, the listener's own ARTIST follow list is empty.
        assertEquals(0, after.await().getFollows().length);
    }

    /**
     * Set-up for the social tests: members signed up on the server stand-in over plain HTTP (phone number, OTP,
     * new member), switching the app's session between them, and waiting for Volley replies.
     */
    public static final class Social {

        /**
         * Phone numbers come from a counter shared by all tests in the JVM, and signUp puts a 6 in
         * front. The first member gets 681000001, the next 681000002, so each sign-up gets a
         * number not used before.
         */
        private static final AtomicInteger NUMBER = new AtomicInteger(81000000);
        /**
         * Remembers the application that actAs last initialised, so the managers are set up once
         * per test application.
         */
        private static Application app;

        /** A member on the stand-in, with its token. */
        public static final class Member {
            public final String id;
            public final String name;
            public final String token;

            Member(String id, String name, String token) {
                this.id = id;
                this.name = name;
                this.token = token;
            }
        }

        private Social() {
        }

        /** Signs up a new member with the given display name. */
        public static Member signUp(String name) throws Exception {
            // Sign-up takes three calls: sending the OTP returns its pin, verifying the pin
            // returns a login token, and creating the member with that token returns the member id
            // and the member's own token.
            String msisdn = "6" + NUMBER.incrementAndGet();
            String pin = call("GET", "fennofen_sso/webresources/OTP/send?msisdn=" + msisdn, null, null).get("pin").getAsString();
            JsonObject verify = new JsonObject();
            verify.addProperty("msisdn", msisdn);
            verify.addProperty("pin", pin);
            String otpToken = call("POST", "fennofen_sso/webresources/OTP/verify", null, verify).get("loginToken").getAsString();
            JsonObject create = new JsonObject();
            create.addProperty("displayName", name);
            create.addProperty("mobilePhone", msisdn);
            JsonObject result = call("POST", "OTTMembership/webresources/members/", otpToken, create);
            return new Member(result.getAsJsonObject("member").get("memberID").getAsString(), name,
                    result.get("loginToken").getAsString());
        }

        /** Makes the app act as the given member. */
        public static void actAs(Member m) {
            // The application is compared by identity; a new test brings a new application object,
            // which triggers the set-up below.
            if (app != RuntimeEnvironment.getApplication()) {
                // a new test's application: its session and request queue, as the app's start makes them
                app = RuntimeEnvironment.getApplication();
                MemberManager.init(app);
                RestfulManager.init(app);
            }
            // Token, id and name are all replaced, so nothing from the previous member's session
            // carries over.
            MemberManager.getInstance().setToken(m.token);
            MemberManager.getInstance().setMemberId(m.id);
            MemberManager.getInstance().setDisplayName(m.name);
        }

        /** The follower asks to follow the target through the app's call (the target's permission decides). */
        public static void follow(Member follower, Member target) throws Exception {
            actAs(follower);
            Reply<Void> reply = new Reply<>();
            new FollowPeopleWS(RuntimeEnvironment.getApplication()).followPeople(target.id, follower.id, follower.token,
                    reply, reply, "t");
            reply.await();
            assertNull(reply.error.get());
        }

        /** Sets a profile field of a member through the profile update the app uses (e.g. followPermission). */
        public static void setProfile(Member m, String key, String value) throws Exception {
            // key and value go into the query string exactly as given, with no URL encoding. The
            // request has no body.
            call("POST", "OTT_API/updateMember.php?memberID=" + m.id + "&" + key + "=" + value, m.token, null);
        }

        /** Runs the main looper until the condition holds or five seconds pass. */
        public static void waitFor(BooleanSupplier condition) throws InterruptedException {
            // The loop sleeps, then idles the main looper so queued Volley deliveries run. On
            // timeout it returns without an error, so callers must check the condition themselves.
            long end = System.currentTimeMillis() + 5000;
            while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        /** Collects one Volley reply or error. */
        public static final class Reply<T> implements Response.Listener<T>, Response.ErrorListener {
            /**
             * Either value or error is set, depending on which callback Volley calls. Both stay
             * null until a reply arrives.
             */
            public final AtomicReference<T> value = new AtomicReference<>();
            public final AtomicReference<VolleyError> error = new AtomicReference<>();
            /**
             * done is volatile so await sees it as soon as a callback sets it.
             */
            private volatile boolean done;

            @Override
            public void onResponse(T response) {
                value.set(response);
                done = true;
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                error.set(e);
                done = true;
            }

            /** Waits for the reply and answers it. */
            public T await() throws InterruptedException {
                // done is checked again because waitFor returns without an error after five
                // seconds. On an error reply the value is null, so callers read error to tell the
                // outcome.
                waitFor(() -> done);
                if (!done) {
                    throw new AssertionError("no reply");
                }
                return value.get();
            }
        }

        /**
         * Sends one request to the test server, adding the access_token header when a token is
         * given and a JSON body when one is given. Any status of 400 or above becomes an
         * IllegalStateException carrying the method, path, status and body.
         */
        static JsonObject call(String method, String path, String token, JsonObject body) throws Exception {
            HttpURLConnection con = (HttpURLConnection) new URL(HostRunner.server().baseUrl() + path).openConnection();
            con.setRequestMethod(method);
            if (token != null) {
                con.setRequestProperty("access_token", token);
            }
            if (body != null) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = con.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = con.getResponseCode();
            // A failed request has its body on the error stream, which may be null, so an empty
            // body is allowed.
            InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(bytes);
            }
            String text = bytes.toString(StandardCharsets.UTF_8);
            if (code >= 400) {
                throw new IllegalStateException(method + " " + path + ": " + code + " " + text);
            }
            // A body that does not start with an opening brace, such as an empty reply, yields an
            // empty JsonObject instead of a parse error.
            return text.trim().startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        }
}
}
