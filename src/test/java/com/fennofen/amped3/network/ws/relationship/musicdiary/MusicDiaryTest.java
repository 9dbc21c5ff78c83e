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
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryComment;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryComments;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryCreateObject;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryUpdateObject;
import com.fennofen.amped3.network.ws.membership.GetMusicDiaryComment;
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

    private static String track() throws Exception {
        return String.valueOf(HostRunner.server().state().catalogue.tracks.get(0).id);
    }

    /** Posts a diary as the given member the way CreateMusicDiaryFragment does; answers its id. */
    private static String post(Member m, String caption, String... tagged) throws Exception {
        actAs(m);
        MusicDiaryCreateObject o = new MusicDiaryCreateObject(track());
        o.setCaption(caption);
        if (tagged.length > 0) {
            o.setTaggedMembers(tagged);
        }
        Reply<Object> reply = new Reply<>();
        new CreateMusicDiaryWS(RuntimeEnvironment.getApplication()).createMusicDiary(o, m.token, reply, reply, "t");
        Object response = reply.await();
        assertNull(reply.error.get());
        return new JSONObject(response.toString()).getString("id");
    }

    private static void follow(Member follower, Member target) throws Exception {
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
        for (int i = 0; i < 21; i++) {
            post(writer, "entry " + i);
        }
        actAs(reader);
        Reply<MusicDiaries> first = new Reply<>();
        new GetMusicDiaryListWS(RuntimeEnvironment.getApplication()).getMusicDiaryList(null, reader.token, first, first, "t");
        MusicDiaries page1 = first.await();
        assertEquals(20, page1.getDiaries().length);
        assertEquals("entry 20", page1.getDiaries()[0].getCaption());

        Reply<MusicDiaries> second = new Reply<>();
        new GetMemberMusicDiaryList(RuntimeEnvironment.getApplication()).getMusicDiaryList(writer.id, page1.getNextKey(),
                reader.token, second, second, "t");
        MusicDiaries page2 = second.await();
        assertEquals(1, page2.getDiaries().length);
        assertEquals("entry 0", page2.getDiaries()[0].getCaption());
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
        Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        String url = (AppConfig.endpoints.baseUrl + "music_diary/resources/diaries/{diary_id}/images/").replace("{diary_id}", id);
        String result = new ImageUploader().upload(png.getAbsolutePath(), url, ".jpg", owner.token, true);
        assertTrue(result, result != null && !result.isEmpty());

        MusicDiary diary = single(owner, id);
        assertEquals(1, diary.getImage().length);
    }

    @Test
    public void commentsAreAddedEditedAndDeletedOnlyByTheirWriter() throws Exception {
        Member owner = signUp("Diarist");
        Member other = signUp("Commenter");
        follow(other, owner);
        String id = post(owner, "first");

        actAs(other);
        MusicDiaryComment comment = new MusicDiaryComment();
        comment.setContent("{\"member\":\"" + owner.id + "\",\"name\":\"Diarist\"} nice");
        Reply<MusicDiaryComment> added = new Reply<>();
        new AddMusicDiaryCommentWS(RuntimeEnvironment.getApplication()).addMusicDiaryComment(id, "MUSIC_DIARY", comment,
                other.token, added, added, "t");
        String commentId = added.await().getId();

        // the diary's owner may not edit another member's comment
        actAs(owner);
        Reply<MusicDiaryComment> foreign = new Reply<>();
        new UpdateMusicDiaryComentWS(RuntimeEnvironment.getApplication()).updateMusicDiaryComent(commentId, "changed",
                owner.token, foreign, foreign, "t");
        foreign.await();
        assertNotNull(foreign.error.get());

        actAs(other);
        Reply<MusicDiaryComment> edited = new Reply<>();
        new UpdateMusicDiaryComentWS(RuntimeEnvironment.getApplication()).updateMusicDiaryComent(commentId, "better",
                other.token, edited, edited, "t");
        assertEquals("better", edited.await().getContent());

        Reply<MusicDiaryComments> listed = new Reply<>();
        new GetMusicDiaryComment(RuntimeEnvironment.getApplication()).getMusicDiaryComments("MUSIC_DIARY", id, other.token,
                listed, listed, "t");
        MusicDiaryComments comments = listed.await();
        assertEquals(1, comments.getComments().length);
        assertEquals("better", comments.getComments()[0].getContent());
        assertEquals(1, single(owner, id).getNumberOfReplies());

        Reply<MusicDiaryComment> deleted = new Reply<>();
        new DeleteMusicDiaryCommentWS(RuntimeEnvironment.getApplication()).deleteMusicDiaryComent(commentId, other.token,
                deleted, deleted, "t");
        deleted.await();
        assertNull(deleted.error.get());
        assertEquals(0, single(owner, id).getNumberOfReplies());

        actAs(owner);
        Reply<MusicDiaryUpdateObject> caption = new Reply<>();
        new UpdateMusicDiaryWS(RuntimeEnvironment.getApplication()).updateMusicDiary(id, "new caption", track(), owner.token,
                caption, caption, "t");
        caption.await();
        assertNull(caption.error.get());
        assertEquals("new caption", single(owner, id).getCaption());
    }

    @Test
    public void taggedMemberUntagsButOnlyTheOwnerDeletes() throws Exception {
        Member owner = signUp("Tagger");
        Member tagged = signUp("Tagged");
        String id = post(owner, "together", tagged.id);

        actAs(tagged);
        Reply<Void> refused = new Reply<>();
        new DeleteMusicDiaryWS(RuntimeEnvironment.getApplication()).deleteMusicDiary(id, tagged.token, refused, refused, "t");
        refused.await();
        assertNotNull(refused.error.get());

        Reply<Void> untag = new Reply<>();
        new UntagMusicDiaryWS(RuntimeEnvironment.getApplication()).untagMusicDiary(id, tagged.id, tagged.token, untag, untag, "t");
        untag.await();
        assertNull(untag.error.get());
        assertEquals(0, single(owner, id).getTaggedMembers().length);

        actAs(owner);
        Reply<Void> delete = new Reply<>();
        new DeleteMusicDiaryWS(RuntimeEnvironment.getApplication()).deleteMusicDiary(id, owner.token, delete, delete, "t");
        delete.await();
        assertNull(delete.error.get());
        assertTrue(!HostRunner.server().state().diaries.containsKey(id));
    }
}
