/*
 * Covers the music diary screens against the test server's state. open posts a diary for catalogue
 * track 0 as the given member through CreateMusicDiaryWS, waits for the reply, and launches the
 * single-diary screen with the returned id. diaryOf finds a member's diary in the server state, so
 * tests can check what a UI step stored. write types into the comment box, optionally picks a
 * mention, saves, and waits until the diary screen is back. The After method clears the location
 * property that one test sets.
 */
package com.fennofen.amped3.ui.fragment.musicdiary;

import static com.fennofen.amped3.network.ws.membership.PeopleTest.Social.actAs;
import static com.fennofen.amped3.network.ws.membership.PeopleTest.Social.signUp;
import static com.fennofen.amped3.network.ws.membership.PeopleTest.Social.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryCreateObject;
import com.fennofen.amped3.network.ws.membership.PeopleTest.Social.Member;
import com.fennofen.amped3.network.ws.membership.PeopleTest.Social.Reply;
import com.fennofen.amped3.network.ws.relationship.musicdiary.CreateMusicDiaryWS;
import com.fennofen.amped3.start.Host;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.Screens;
import com.fennofen.amped3.ui.activity.MoreActivity;
import com.fennofen.amped3.ui.activity.TweetActivity;
import com.fennofen.amped3.ui.activity.musicdiary.CreateMusicDiaryActivity;
import com.fennofen.amped3.ui.activity.musicdiary.MemberMusicDiaryActivity;
import com.fennofen.amped3.ui.activity.musicdiary.SingleMusicDiaryActivity;
import com.fennofen.amped3.ui.widget.CustomAutoCompleteTextView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.server.State;

@RunWith(HostRunner.class)
public class SingleMusicDiaryFragmentTest {

    /** Posts a diary for the first track as the owner, through the app's call, and opens its screen. */
    private static Host open(Member owner, String caption, String... tagged) throws Exception {
        // The create call is made as the owner, so the diary is stored under that member.
        actAs(owner);
        MusicDiaryCreateObject o = new MusicDiaryCreateObject(
                String.valueOf(HostRunner.server().state().catalogue.tracks.get(0).id));
        o.setCaption(caption);
        o.setTaggedMembers(tagged);
        Reply<Object> reply = new Reply<>();
        // reply serves as both listeners, so await returns whichever answer comes back.
        new CreateMusicDiaryWS(RuntimeEnvironment.getApplication()).createMusicDiary(o, owner.token, reply, reply, "t");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleMusicDiaryActivity.class);
        // The reply's text is parsed as JSON, and its id field names the diary to open.
        intent.putExtra("BC_ID", new JSONObject(reply.await().toString()).getString("id"));
        Host host = new Host(RuntimeEnvironment.getApplication());
        host.launch(intent);
        return host;
    }

    /** The member's diary on the server stand-in, if any. */
    private static State.Diary diaryOf(State state, Member owner) {
        // This returns the first diary whose ownerID equals the member id, or null if there is
        // none. If one owner has several diaries, which comes first depends on the map's order.
        return state.diaries.values().stream().filter(d -> owner.id.equals(d.ownerID)).findFirst().orElse(null);
    }

    @After
    public void deviceWithoutPlace() {
        // The property is cleared after every test, so the location set by one test does not reach
        // the next.
        System.clearProperty("amped.location");
    }

    @Test
    public void showsTheCaptionWithItsTaggedMember() throws Exception {
        Member owner = signUp("Owner");
        Member friend = signUp("Friend");
        Host host = open(owner, "great song", friend.id);
        final TextView status = (TextView) host.current().findViewById(R.id.musicDiaryStatus);
        // The tagged member's name arrives after the screen loads, so the host is pumped until it
        // shows.
        waitFor(() -> {
            host.pump();
            return status.getText().toString().contains("Friend");
        });
        String text = status.getText().toString();
        assertTrue(text, text.contains("great song") && text.contains("Friend"));
    }

    /** A caption with a brace that closes no tag is shown as written, and opens as written for editing. */
    @Test
    public void aCaptionWithALoneBraceIsShownAndEdited() throws Exception {
        // No members are passed, so the tagged array is empty.
        Host host = open(signUp("Brace Owner"), "} mood {");
        final TextView status = (TextView) host.current().findViewById(R.id.musicDiaryStatus);
        waitFor(() -> {
            host.pump();
            return status.getText().toString().contains("mood");
        });
        // The lone braces are shown unchanged, with nothing dropped or turned into a tag.
        assertEquals("} mood {", status.getText().toString());
        host.tap("musicDiaryCaptionEdit", System.out);
        host.pump();
        // The edit box opens holding the caption exactly as stored.
        assertEquals("} mood {", ((TextView) host.find("musicDiaryEditText")).getText().toString());
    }

    /** The comment box: what is typed, and the member then picked from the names offered after its "@". */
    private static void write(Host host, String text, String mention) throws Exception {
        host.pump();
        // Typing waits for the followed-members adapter to fill, so the text after "@" has names
        // to match against.
        CustomAutoCompleteTextView box = (CustomAutoCompleteTextView) host.find("musicDiaryEditText");
        waitFor(() -> {
            host.pump();
            return box.getAdapter().getCount() > 0; // the members I follow, loaded as the box opens
        });
        host.type("musicDiaryEditText", text, System.out);
        // With a null mention, the text is saved as typed.
        if (mention != null) {
            waitFor(() -> {
                host.pump();
                return host.find(mention) != null; // offered below the box
            });
            // Tapping the offered name replaces the "@" text with a tag for that member.
            host.tap(mention, System.out);
        }
        host.tap("musicDiaryEditTextSave", System.out);
        waitFor(() -> {
            host.pump();
            return host.find("musicDiaryCommentEditText") != null; // back on the diary, its dialogs closed on the answer
        });
    }

    /** On its screen: a comment mentioning a member I follow, then edited and deleted; my caption edited. */
    @Test
    public void commentsWithAMentionAndTheCaptionAreEditedOnItsScreen() throws Exception {
        Member owner = signUp("Owner");
        Member pal = signUp("Pal");
        // The follow is added straight to the server state, so Pal is among the members the
        // comment box offers.
        HostRunner.server().state().members.get(owner.id).following.add("MEMBER:" + pal.id);
        Host host = open(owner, "first words");
        // This is the live server entry, so later reads of its comments and caption see what the
        // screen changes.
        State.Diary diary = diaryOf(HostRunner.server().state(), owner);
        waitFor(() -> {
            host.pump();
            return host.find("musicDiaryCommentEditText") != null;
        });
        host.tap("musicDiaryCommentEditText", System.out);
        // The test types "so good @Pa" and picks Pal from the names offered.
        write(host, "so good @Pa", "Pal");
        String comment = (String) diary.comments.get(0).get("content");
        // The stored comment holds a brace form with Pal's id in place of the "@" text. For
        // example, it starts "so good {", contains pal.id, and has no "@".
        assertTrue(comment, comment.startsWith("so good {") && comment.contains(pal.id) && !comment.contains("@"));

        host.tap("musicDiaryReplyInclude", System.out); // "1 reply": the comments open
        waitFor(() -> {
            host.pump();
            return host.find("musicDiaryEdit") != null;
        });
        host.tap("musicDiaryEdit", System.out);
        host.pump();
        CustomAutoCompleteTextView box = (CustomAutoCompleteTextView) host.find("musicDiaryEditText");
        // In the edit box the tag reads as the member's name followed by a space.
        assertEquals("so good Pal ", box.getText().toString());
        // Appending to the box text keeps the tag, so the saved comment still contains Pal's id
        // and ends with "indeed".
        write(host, box.getText() + "indeed", null);
        comment = (String) diary.comments.get(0).get("content");
        assertTrue(comment, comment.contains(pal.id) && comment.endsWith("indeed"));
        // After the delete, the test waits until the server holds no comments for the diary.
        host.tap("musicDiaryDelete", System.out);
        waitFor(() -> {
            host.pump();
            return diary.comments.isEmpty();
        });
        assertTrue(diary.comments.isEmpty());

        // The owner edits the caption, and both the server entry and the status line should then
        // read the new text.
        host.tap("musicDiaryCaptionEdit", System.out);
        write(host, "second thoughts", null);
        TextView status = (TextView) host.current().findViewById(R.id.musicDiaryStatus);
        assertEquals("second thoughts", diary.caption);
        assertEquals("second thoughts", status.getText().toString());
    }

    /** A track's sheet → "tag my music diary" → caption, the device's place, a followed member tagged, Twitter chosen to share to → post: the server holds it, and the tweet screen follows. */
    @Test
    public void aTrackIsPostedToMyDiaryFromItsSheet() throws Exception {
        Member me = signUp("Diarist");
        Member friend = signUp("Tagged Friend");
        HostRunner.server().state().members.get(me.id).following.add("MEMBER:" + friend.id);
        actAs(me);
        // The value is latitude, longitude, then the place name. Only the name is checked on the
        // stored diary.
        System.setProperty("amped.location", "22.28,114.16,Queen's Road Central"); // where the device is (cleared after)
        Host host = new Host(RuntimeEnvironment.getApplication());
        MoreActivity sheet = Screens.openTrackSheet();
        Screens.row(sheet, sheet.getString(R.string.title_tag_my_music_diary)).performClick();
        // The intent the sheet started is handed to the host, so the create screen runs there.
        host.launch(shadowOf(sheet).getNextStartedActivity());
        assertTrue(host.current() instanceof CreateMusicDiaryActivity);
        host.tap("musicDiaryAddLocation", System.out);
        host.tap("musicDiaryShareTo", System.out); // and where else the post goes
        waitFor(() -> {
            host.pump();
            return host.find("Twitter") != null;
        });
        host.tap("Twitter", System.out);
        // Back closes the share-to list and returns to the create screen.
        host.back();
        host.pump();
        // Choosing Twitter makes its marker visible on the create screen.
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.musicDiaryTwitter).getVisibility());
        ((TextView) host.find("musicDiaryShareEdit")).setText("kitchen session");
        host.tap("musicDiaryTagPeople", System.out); // the members I follow, to tag
        waitFor(() -> {
            host.pump();
            return host.find("Tagged Friend") != null;
        });
        host.tap("Tagged Friend", System.out);
        host.tap("Done", System.out);
        host.pump();
        assertTrue(host.current() instanceof CreateMusicDiaryActivity);
        // This posts the diary. The test then polls the server until a diary owned by this member
        // exists.
        host.tap("musicDiaryTabButton", System.out);
        State state = HostRunner.server().state();
        waitFor(() -> {
            host.pump();
            return diaryOf(state, me) != null;
        });
        State.Diary diary = diaryOf(state, me);
        // Screens.TRACK is the track id the sheet was opened for.
        assertEquals(Screens.TRACK, diary.trackID);
        assertEquals("kitchen session", diary.caption);
        assertEquals(Arrays.asList(friend.id), diary.tagged);
        assertEquals("Queen's Road Central", diary.location);
        waitFor(() -> {
            host.pump();
            return host.current() instanceof TweetActivity; // then the tweet of its link
        });
    }

    /** A member's diary list (a profile's "music diary"): its "more" offers the tagged member "untag me", its owner "delete entry". */
    @Test
    public void aTaggedMemberUntagsAndTheOwnerDeletesFromTheDiaryList() throws Exception {
        Member owner = signUp("List Owner");
        Member tagged = signUp("List Tagged");
        // One diary is shared by both members. The tagged member's turn comes first, then the
        // owner's.
        open(owner, "both of us", tagged.id);
        State state = HostRunner.server().state();
        State.Diary diary = diaryOf(state, owner);
        // The order matters: untagging empties tagged but keeps the diary, so the owner can still
        // find it and delete it.
        for (Member me : new Member[] {tagged, owner}) {
            actAs(me);
            Intent list = new Intent(RuntimeEnvironment.getApplication(), MemberMusicDiaryActivity.class);
            list.putExtra("BC_ID", owner.id);
            // BC_ID names whose diary list is shown, and BC_TYPE MEMBERLIST selects the member
            // list.
            list.putExtra("BC_TYPE", "MEMBERLIST");
            Host host = new Host(RuntimeEnvironment.getApplication());
            host.launch(list);
            host.pump();
            // The introduction is tapped only if it is on screen.
            if (host.find("musicDiaryIntrodButton") != null) { // the diary's introduction, the first time
                host.tap("musicDiaryIntrodButton", System.out);
            }
            waitFor(() -> {
                host.pump();
                return host.find("musicDiaryMore") != null;
            });
            host.tap("musicDiaryMore", System.out);
            host.pump();
            // Each choice is found by its localized label: delete entry for the owner, untag me
            // for the tagged member.
            host.tap(host.current().getString(me == owner ? R.string.title_delete_entry : R.string.title_untag_me), System.out);
            waitFor(() -> {
                host.pump();
                // For the owner the test waits until the diary is gone. For the tagged member it
                // waits until the tag list is empty.
                return me == owner ? !state.diaries.containsKey(diary.id) : diary.tagged.isEmpty();
            });
            // tagged stays empty in both turns, because diary still refers to the entry read
            // before the loop.
            assertTrue(diary.tagged.isEmpty());
            // The diary survives the tagged member's turn and is gone after the owner's.
            assertEquals(me == tagged, state.diaries.containsKey(diary.id));
        }
    }
}
