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
import com.fennofen.amped3.ui.activity.musicdiary.SingleMusicDiaryActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.server.State;

@RunWith(HostRunner.class)
public class SingleMusicDiaryFragmentTest {

    @Test
    public void showsTheCaptionWithItsTaggedMember() throws Exception {
        Member owner = signUp("Owner");
        Member friend = signUp("Friend");
        actAs(owner);
        MusicDiaryCreateObject o = new MusicDiaryCreateObject(
                String.valueOf(HostRunner.server().state().catalogue.tracks.get(0).id));
        o.setCaption("great song");
        o.setTaggedMembers(new String[] {friend.id});
        Reply<Object> reply = new Reply<>();
        new CreateMusicDiaryWS(RuntimeEnvironment.getApplication()).createMusicDiary(o, owner.token, reply, reply, "t");
        String id = new JSONObject(reply.await().toString()).getString("id");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleMusicDiaryActivity.class);
        intent.putExtra("BC_ID", id);
        Host host = new Host(RuntimeEnvironment.getApplication());
        host.launch(intent);
        final TextView status = (TextView) host.current().findViewById(R.id.musicDiaryStatus);
        waitFor(() -> {
            host.pump();
            return status.getText().toString().contains("Friend");
        });
        String text = status.getText().toString();
        assertTrue(text, text.contains("great song") && text.contains("Friend"));
    }

    /** A track's sheet → "tag my music diary" → caption, a followed member tagged, Twitter chosen to share to → post: the server holds it, and the tweet screen follows. */
    @Test
    public void aTrackIsPostedToMyDiaryFromItsSheet() throws Exception {
        Member me = signUp("Diarist");
        Member friend = signUp("Tagged Friend");
        HostRunner.server().state().members.get(me.id).following.add("MEMBER:" + friend.id);
        actAs(me);
        Host host = new Host(RuntimeEnvironment.getApplication());
        MoreActivity sheet = Screens.openTrackSheet();
        Screens.row(sheet, sheet.getString(R.string.title_tag_my_music_diary)).performClick();
        host.launch(shadowOf(sheet).getNextStartedActivity());
        assertTrue(host.current() instanceof CreateMusicDiaryActivity);
        host.tap("musicDiaryShareTo", System.out); // and where else the post goes
        waitFor(() -> {
            host.pump();
            return host.find("Twitter") != null;
        });
        host.tap("Twitter", System.out);
        host.back();
        host.pump();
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
        host.tap("musicDiaryTabButton", System.out);
        State state = HostRunner.server().state();
        waitFor(() -> {
            host.pump();
            return state.diaries.values().stream().anyMatch(d -> me.id.equals(d.ownerID));
        });
        State.Diary diary = state.diaries.values().stream().filter(d -> me.id.equals(d.ownerID)).findFirst().get();
        assertEquals(Screens.TRACK, diary.trackID);
        assertEquals("kitchen session", diary.caption);
        assertEquals(Arrays.asList(friend.id), diary.tagged);
        waitFor(() -> {
            host.pump();
            return host.current() instanceof TweetActivity; // then the tweet of its link
        });
    }
}
