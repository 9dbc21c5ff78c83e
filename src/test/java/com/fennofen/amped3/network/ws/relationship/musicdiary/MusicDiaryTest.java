/*
 * Exercises the music-diary web services against the stub server that HostRunner runs. The tests
 * cover feed paging, the shape of a single diary and a photo upload. The helpers post a diary as a
 * signed-up member, make one member follow another, and fetch one diary. Each service call passes
 * the same Reply object as both listener and error listener, then blocks on await. actAs is called
 * before each request so that it is sent with that member's session. Every diary refers to the
 * first track of the server's catalogue.
 */
package com.fennofen.amped3.network.ws.relationship.musicdiary;

import android.app.Application;
import static com.fennofen.amped3.network.ws.membership.PeopleTest.Social.actAs;
import static com.fennofen.amped3.network.ws.membership.PeopleTest.Social.setProfile;
import static com.fennofen.amped3.network.ws.membership.PeopleTest.Social.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaries;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiary;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryCreateObject;
import com.fennofen.amped3.network.ws.membership.PeopleTest.Social;
import com.fennofen.amped3.network.ws.membership.PeopleTest.Social.Member;
import com.fennofen.amped3.network.ws.membership.PeopleTest.Social.Reply;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.util.ImageUploader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

// the web-service calls need no more of the app than its session and request queue (see Social.actAs)
@RunWith(HostRunner.class)
@Config(application = Application.class)
public class MusicDiaryTest {

    /**
     * Reads the stub server's catalogue; the get(0) throws if the catalogue has no tracks.
     */
    private static String track() throws Exception {
        return String.valueOf(HostRunner.server().state().catalogue.tracks.get(0).id);
    }

    /** Posts a diary as the given member the way CreateMusicDiaryFragment does; answers its id. */
    private static String post(Member m, String caption, String... tagged) throws Exception {
        // Switches the session to m before the request is built, so the diary is posted as that
        // member.
        actAs(m);
        MusicDiaryCreateObject o = new MusicDiaryCreateObject(track());
        o.setCaption(caption);
        // The tagged list is set only when at least one id is given; otherwise that field keeps
        // the create object's default.
        if (tagged.length > 0) {
            o.setTaggedMembers(tagged);
        }
        Reply<Object> reply = new Reply<>();
        new CreateMusicDiaryWS(RuntimeEnvironment.getApplication()).createMusicDiary(o, m.token, reply, reply, "t");
        // await blocks until either listener role fires; the error is checked right after, so a
        // failed post fails the test here rather than at the JSON parse.
        Object response = reply.await();
        assertNull(reply.error.get());
        // The response is turned into text and parsed, so the id is read from its "id" key
        // whatever object type the listener received.
        return new JSONObject(response.toString()).getString("id");
    }

    private static void follow(Member follower, Member target) throws Exception {
        // With followPermission set to auto-accept, the follow takes effect without an approval
        // step, so the follower's feed can include the target's posts at once.
        setProfile(target, "followPermission", "auto-accept");
        Social.follow(follower, target);
    }

    private static MusicDiary single(Member viewer, String id) throws Exception {
        actAs(viewer);
        Reply<MusicDiary> reply = new Reply<>();
        new GetSingleMusicDiaryWS(RuntimeEnvironment.getApplication()).getMusicDiaryList(id, viewer.token, reply, reply, "t");
        return reply.await();
    }

    @Test
    public void feedShowsTheDiariesOfFollowedMembersPagedByNextKey() throws Exception {
        Member reader = signUp("Reader");
        Member writer = signUp("Writer");
        follow(reader, writer);
        // Twenty-one posts is one more than the page size checked below: the first page is full at
        // 20, and the second holds the one left over.
        for (int i = 0; i < 21; i++) {
            post(writer, "entry " + i);
        }
        actAs(reader);
        Reply<MusicDiaries> first = new Reply<>();
        // A null key asks for the first page of the reader's feed.
        new GetMusicDiaryListWS(RuntimeEnvironment.getApplication()).getMusicDiaryList(null, reader.token, first, first, "t");
        MusicDiaries page1 = first.await();
        assertEquals(20, page1.getDiaries().length);
        // Newest first: entry 20 was posted last, so it heads page 1, and entry 0 is left for page
        // 2.
        assertEquals("entry 20", page1.getDiaries()[0].getCaption());

        Reply<MusicDiaries> second = new Reply<>();
        // The second page is read from the writer's own diary list, using the key the feed
        // returned; the test expects it to continue where the feed stopped.
        new GetMemberMusicDiaryList(RuntimeEnvironment.getApplication()).getMusicDiaryList(writer.id, page1.getNextKey(),
                reader.token, second, second, "t");
        MusicDiaries page2 = second.await();
        assertEquals(1, page2.getDiaries().length);
        assertEquals("entry 0", page2.getDiaries()[0].getCaption());
        // After the last page the next key may be null or empty; both mean no more pages.
        assertTrue(page2.getNextKey() == null || page2.getNextKey().isEmpty());
    }

    @Test
    public void singleDiaryShowsItsTrackAndTaggedMembers() throws Exception {
        Member owner = signUp("Owner");
        Member friend = signUp("Friend");
        String id = post(owner, "listening", friend.id);

        MusicDiary diary = single(owner, id);
        assertEquals(id, diary.getId());
        assertEquals(HostRunner.server().state().catalogue.tracks.get(0).name, diary.getTrack().getName());
        assertNotNull(diary.getTrack().getArtists()[0].getName());
        assertNotNull(diary.getTrack().getAlbum().getId());
        // The tagged member comes back with the name it was given at sign-up.
        assertEquals("Friend", diary.getTaggedMembers()[0].getName());
        assertEquals(owner.id, diary.getMember().getId());
        // a diary without photos has no image list, so the track's image is shown
        assertNull(diary.getImage());
    }

    @Test
    public void createdDiaryGetsItsUploadedPhoto() throws Exception {
        Member owner = signUp("Photographer");
        String id = post(owner, "with a photo");

        File png = File.createTempFile("diary", ".png");
        // The file holds only a PNG-style leading signature and three filler bytes; the test
        // checks that the upload is recorded, not what the image contains.
        Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // The {diary_id} placeholder in the upload path is replaced with the new diary's id.
        String url = (AppConfig.endpoints.baseUrl + "music_diary/resources/diaries/{diary_id}/images/").replace("{diary_id}", id);
        // The result string doubles as the assertion message, so a failed upload shows what the
        // uploader returned.
        String result = new ImageUploader().upload(png.getAbsolutePath(), url, ".jpg", owner.token, true);
        assertTrue(result, result != null && !result.isEmpty());

        MusicDiary diary = single(owner, id);
        // After one upload, the diary's image list has exactly one entry, where a diary with no
        // photos has a null list.
        assertEquals(1, diary.getImage().length);
    }
}
