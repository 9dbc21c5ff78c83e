/*
 * Keeps one ORMLite-backed SQLite store, reached through DatabaseHelper and its per-entity DAOs,
 * and offers query, save, update and delete operations for songs, albums, artists, playlists,
 * playlist items and downloads. Callers run init once with a Context and then use getInstance.
 * syncPlaylists itself goes through getInstance, so init must have run before it is called. Most
 * library listings are scoped by comparing a memberId column with MemberHelper.getPlanType() and
 * are sorted by name ignoring case. Each SQLException from the DAO calls is caught and printed, so
 * a failure shows up as a null or partly filled result, a false flag, or a skipped write, never as
 * a thrown exception.
 */
package com.fennofen.amped3.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.data.database.DatabaseHelper;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Album;
import com.fennofen.amped3.model.content.Artist;
import com.fennofen.amped3.model.content.Download;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.model.content.PlaylistItem;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.session.MemberHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbManager {
    /**
     * Shared instance that init sets once. It stays null until init is called, so getInstance
     * returns null before then.
     */
    private static DbManager instance;
    /**
     * Created in the constructor and never reassigned; every query and write reaches its DAO
     * through this helper.
     */
    private DatabaseHelper helper;

    /**
     * Creates the instance only on the first call. Later calls, even with a different Context,
     * keep the first instance.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new DbManager(context);
        }
    }

    public static DbManager getInstance() {
        return instance;
    }

    /**
     * Opens the helper on the database named by AppConfig.Endpoints.DATABASE_NAME.
     */
    public DbManager(Context context) {
        helper = new DatabaseHelper(context, AppConfig.Endpoints.DATABASE_NAME);
    }

    private DatabaseHelper getHelper() {
        return helper;
    }

    /**
     * Looks the song up by primary key. The result is null both when no row matches and when the
     * query throws.
     */
    public Song getSong(String songId) {
        Song song = null;
        try {
            song = getHelper().getSongDao().queryForId(songId);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return song;
    }

    /**
     * The path is bound through a SelectArg, so it travels as a query parameter rather than as SQL
     * text. The result is null on failure, otherwise a list that may be empty.
     */
    public List<Song> findSongsByFilePath(String filePath) {
        List<Song> songs = null;
        try {
            QueryBuilder<Song, String> builder = getHelper().getSongDao().queryBuilder();
            builder.where()
                    .eq("filePath", new SelectArg(filePath))
            ;
            songs = builder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return songs;
    }

    /**
     * Returns songs whose category is TYPE_PURCHASED and whose memberId equals the current plan
     * type value.
     */
    public List<Song> getPurchasedSongs() {
        List<Song> list = null;
        try {
            // Sorts on name with SQLite's NOCASE collation, which ignores ASCII case: apple,
            // Banana, cherry rather than Banana, apple, cherry. The same raw order string is
            // rebuilt in the other name-sorted queries below.
            String order = "name" + " " + "COLLATE NOCASE" + " " + "ASC";


            QueryBuilder<Song, String> builder = getHelper().getSongDao().queryBuilder();
            builder.where().eq("category", "TYPE_PURCHASED")
                    .and().eq("memberId", MemberHelper.getPlanType())
            ;

            list = builder.orderByRaw(order).query();


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * A null id returns null without touching the DAO. Otherwise the primary-key lookup result is
     * returned, which is null when the row is absent or the query fails.
     */
    public Playlist getPlaylist(String playlistId) {
        Playlist playlist = null;
        try {
            if (playlistId == null) {
                playlist = null;
                Log.i("", "devCheck getPlaylist()  Id == null");
            } else {
                Log.i("", "devCheck getPlaylist()  Id:" + playlistId);

                playlist = getHelper().getPlaylistDao().queryForId(playlistId);

            }


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return playlist;
    }

    /**
     * Selects songs whose localMedia flag is false, scoped to the current plan type, in
     * case-insensitive name order.
     */
    public List<Song> getLocalSongs() {
        List<Song> list = null;
        try {
            String order = "name" + " " + "COLLATE NOCASE" + " " + "ASC";


            QueryBuilder<Song, String> builder = getHelper().getSongDao().queryBuilder();
            builder.where()
                    .eq("localMedia", false)
                    .and().eq("memberId", MemberHelper.getPlanType())
            ;

            list = builder.orderByRaw(order).query();


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Lists albums with a numOfTracks value above zero, localMedia false and the current plan
     * type, sorted by name ignoring case.
     */
    public List<Album> getNonEmptyAlbums() {
        List<Album> albums = null;
        try {
            String order = "name" + " " + "COLLATE NOCASE" + " " + "ASC";


            QueryBuilder<Album, String> builder = getHelper().getAlbumDao().queryBuilder();
            builder.where().gt("numOfTracks", 0).and().eq("localMedia", false)
                    .and().eq("memberId", MemberHelper.getPlanType())
            ;
            builder.orderByRaw(order);

            albums = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return albums;
    }

    /**
     * Same filter as the album listing, but the count column here is numOfTrack.
     */
    public List<Artist> getArtists() {
        List<Artist> artists = null;
        try {
            String order = "name" + " " + "COLLATE NOCASE" + " " + "ASC";


            QueryBuilder<Artist, String> builder = getHelper().getArtistDao().queryBuilder();
            builder.where().gt("numOfTrack", 0).and().eq("localMedia", false)
                    .and().eq("memberId", MemberHelper.getPlanType())
            ;
            builder.orderByRaw(order);

            artists = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return artists;
    }

    /**
     * All non-local playlists of the current plan type, sorted by name ignoring case.
     */
    public List<Playlist> getPlaylists() {
        List<Playlist> playlists = null;
        try {
            String order = "name" + " " + "COLLATE NOCASE" + " " + "ASC";


            QueryBuilder<Playlist, String> builder = getHelper().getPlaylistDao().queryBuilder();
            builder.where().eq("localMedia", false)
                    .and().eq("memberId", MemberHelper.getPlanType())
            ;

            playlists = builder.orderByRaw(order).query();


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return playlists;

    }
    

    /**
     * Returns the current plan type's playlists that contain none of the given item ids. The inner
     * query collects the PLAYIST_ID of every item row whose ITEM_ID is in excludeIds, and the
     * outer query keeps playlists whose id is outside that set. With excludeIds [s1], a playlist
     * holding s1 and s2 is left out, while one holding only s2 is kept. Unlike getPlaylists,
     * localMedia is not filtered here.
     */
    public List<Playlist> getPlaylistsExcluding(List<String> excludeIds) {
        List<Playlist> playlists = null;
        try {
            QueryBuilder<PlaylistItem, String> subBuilder = getHelper().getPlaylistItemDao().queryBuilder();
            subBuilder.selectColumns("PLAYIST_ID");
            subBuilder.where().in("ITEM_ID", excludeIds);

            String order = "name" + " " + "COLLATE NOCASE" + " " + "ASC";


            QueryBuilder<Playlist, String> builder = getHelper().getPlaylistDao().queryBuilder();
            builder.where().notIn("id", subBuilder)
                    .and().eq("memberId", MemberHelper.getPlanType())
            ;
            builder.orderByRaw(order).prepare();

            playlists = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return playlists;

    }

    /**
     * Newest first by lastModifyDateTime, scoped to the plan type. A limit of zero or less returns
     * every matching playlist.
     */
    public List<Playlist> getRecentPlaylists(int limit) {
        List<Playlist> playlists = null;
        try {
            QueryBuilder<Playlist, String> builder = getHelper().getPlaylistDao().queryBuilder();
            if (limit > 0) {
                builder.limit((long) limit);
            }
            builder.where()
                    .eq("memberId", MemberHelper.getPlanType())
            ;
            builder.orderByRaw("lastModifyDateTime DESC");
            builder.prepare();

            playlists = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return playlists;

    }

    /**
     * A positive limit caps the row count; zero or less means no cap.
     */
    public List<Song> getPurchasedOrLocalSongs(int limit) {
        List<Song> list = null;
        try {
            String order = "name" + " " + "COLLATE NOCASE" + " " + "ASC";


            QueryBuilder<Song, String> builder = getHelper().getSongDao().queryBuilder();
            if (limit > 0) {
                builder.limit((long) limit);
            }
            // ORMLite joins the clauses in the order written, giving (category = TYPE_PURCHASED
            // AND memberId = plan type) OR localMedia = true. Local songs therefore match whatever
            // their memberId.
            builder.where().eq("category", "TYPE_PURCHASED")
                    .and().eq("memberId", MemberHelper.getPlanType())
                    .or()
                    .eq("localMedia", true)
            ;
            builder.orderByRaw(order);

            list = builder.query();


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;

    }

    /**
     * Local or purchased albums, sorted by name ignoring case.
     */
    public List<Album> getPurchasedOrLocalAlbums() {
        List<Album> list = null;
        try {
            String order = "name" + " " + "COLLATE NOCASE" + " " + "ASC";


            QueryBuilder<Album, String> builder = getHelper().getAlbumDao().queryBuilder();
            // Written in this order, the clauses form (localMedia = true OR category =
            // TYPE_PURCHASED) AND memberId = plan type. Here the plan type scopes local albums
            // too.
            builder.where().eq("localMedia", true).or().eq("category", "TYPE_PURCHASED")
                    .and().eq("memberId", MemberHelper.getPlanType())
            ;
            builder.orderByRaw(order);

            list = builder.query();


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;

    }

    /**
     * Same clause order and grouping as the album version, applied to artists.
     */
    public List<Artist> getPurchasedOrLocalArtists() {
        List<Artist> list = null;
        try {
            String order = "name" + " " + "COLLATE NOCASE" + " " + "ASC";


            QueryBuilder<Artist, String> builder = getHelper().getArtistDao().queryBuilder();
            builder.where().eq("localMedia", true).or().eq("category", "TYPE_PURCHASED")
                    .and().eq("memberId", MemberHelper.getPlanType())
            ;
            builder.orderByRaw(order);

            list = builder.query();


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;

    }

    ///// Save  /////
    public boolean saveMedia(Song song, Album album, Artist artist) {
        // Returns false only for a null song; a song with an empty id is skipped, yet the call
        // still returns true. Album and artist are optional and are saved only when present with a
        // non-empty id, each wrapped in a one-element list for the batch savers.
        if (song == null) {
            return false;
        } else {
            if (!TextUtils.isEmpty(song.getId())) {
                List<Song> songs = new ArrayList<Song>();
                songs.add(song);
                saveSongs(songs);
            }
            if (album != null && !TextUtils.isEmpty(album.getId())) {
                List<Album> albums = new ArrayList<Album>();
                albums.add(album);
                saveAlbums(albums);
            }
            if (artist != null && !TextUtils.isEmpty(artist.getId())) {
                List<Artist> artists = new ArrayList<Artist>();
                artists.add(artist);
                saveArtists(artists);
            }
        }
        return true;
    }

    /**
     * Upserts each non-null song. When a row with the same id already exists, the stored copy
     * replaces the passed object, so the incoming field values are not written; only update() and
     * the Active status are applied before saving. Null elements are skipped, and any non-empty
     * list returns true, even if individual lookups failed.
     */
    public boolean saveSongs(List<Song> songs) {
        boolean isSaved = false;
        if (songs != null && !songs.isEmpty()) {
            for (int i = 0; i < songs.size(); i++) {
                Song s = songs.get(i);
                if (s != null) {

                    Song oldSong = null;
                    try {
                        // Traces whether the helper, the DAO and the id are present before the id
                        // lookup, so a failing lookup can be located in the log.
                        DebugLog.debugWithTag("DbManager","db", "helper " + (getHelper() != null ? "OK" : "NULL"));
                        DebugLog.debugWithTag("DbManager","db", "dao " + (getHelper().getSongDao() != null ? "OK" : "NULL"));
                        DebugLog.debugWithTag("DbManager","db", "song id:  " + (s.getId() != null ? s.getId() : " NULL"));
                        oldSong = getHelper().getSongDao().queryForId(s.getId());

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // If the lookup threw, oldSong stays null and the passed song is saved as
                    // given.
                    if (oldSong != null) {
                        s = oldSong;
                    }

                    s.update();
                    s.setStatus("Active");
                    getHelper().saveSong(s);

                }
            }
            isSaved = true;
        }
        return isSaved;
    }

    /**
     * Same keep-the-stored-copy rule as saveSongs, applied to albums. Being private, it is reached
     * only through saveMedia.
     */
    private boolean saveAlbums(List<Album> albums) {
        boolean isSaved = false;
        if (albums != null && !albums.isEmpty()) {
            for (int i = 0; i < albums.size(); i++) {
                Album album = albums.get(i);
                if (album != null) {
                    Album oldAlbum = null;
                    try {
                        oldAlbum = getHelper().getAlbumDao().queryForId(album.getId());

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    if (oldAlbum != null) {
                        album = oldAlbum;
                    }

                    album.update();
                    album.setStatus("Active");
                    getHelper().saveAlbum(album);

                }
            }
            isSaved = true;
        }
        return isSaved;
    }

    /**
     * Same keep-the-stored-copy rule as saveSongs, applied to artists. Reached only through
     * saveMedia.
     */
    private boolean saveArtists(List<Artist> artists) {
        boolean isSaved = false;
        if (artists != null && !artists.isEmpty()) {
            for (int i = 0; i < artists.size(); i++) {
                Artist artist = artists.get(i);
                if (artist != null) {
                    Artist oldArtist = null;
                    try {
                        oldArtist = getHelper().getArtistDao().queryForId(artist.getId());

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    if (oldArtist != null) {
                        artist = oldArtist;
                    }

                    artist.update();
                    artist.setStatus("Active");
                    getHelper().saveArtist(artist);

                }
            }
            isSaved = true;
        }
        return isSaved;
    }

    /**
     * Merges playlists fetched from the server into the store, then rewrites serverPlaylists to
     * hold only the playlists whose tracks still need syncing. A playlist with no stored row, or
     * whose stored row differs in lastModifyDateTime or is not Active, is saved from the server
     * copy as Pending and kept in the list. A stored row with the same timestamp and Active status
     * is re-saved as it is and dropped from the list. For input [A new, B unchanged and Active, C
     * edited], the list ends as [A, C]. Returns false only for null or empty input.
     */
    public boolean syncPlaylists(List<Playlist> serverPlaylists) {
        boolean isSaved = false;

        String debugTag = "SyncPlaylist3";

        if (serverPlaylists != null && !serverPlaylists.isEmpty()) {

            // Playlists that still need their tracks synced; they replace the contents of serverPlaylists at the end.
            ArrayList __newList = new ArrayList();


            for (int i = 0; i < serverPlaylists.size(); i++) {

                // Keep the downloaded flag of the locally stored playlist
                Playlist localPlaylist = DbManager.getInstance().getPlaylist(serverPlaylists.get(i).getId());
                // Read before the server copy is saved, so the downloaded flag survives the
                // overwrite. It is false when the playlist has never been stored.
                boolean isPreviousDownloaded = false;
                if (localPlaylist != null) {
                    isPreviousDownloaded = localPlaylist.isDownloaded();
                }


                Playlist sp = serverPlaylists.get(i);
                if (sp != null) {

                    Playlist oldPlaylist = null;
                    try {
                        oldPlaylist = getHelper().getPlaylistDao().queryForId(sp.getId());

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    // New playlist: save it as pending and keep it in the returned list
                    if (oldPlaylist == null) {
                        // A brand-new playlist is stored as Pending until its tracks are synced.
                        sp.setStatus("Pending");

                        __newList.add(sp);
                    } else {
                        // Unchanged on the server and already active: keep the local copy
                        if (oldPlaylist.getLastModifyDateTime().equals(serverPlaylists.get(i).getLastModifyDateTime())
                                && (oldPlaylist.getStatus().equals("Active"))) {
                            // Keeping the stored object leaves its local fields as they are; it is
                            // not added to the list, because nothing needs syncing.
                            sp = oldPlaylist;
                            sp.setStatus("Active");

                        } else { // Otherwise take the server copy and mark it pending
                            // The server copy wins and is queued, so its items are fetched again.
                            __newList.add(serverPlaylists.get(i));

                            DebugLog.debug(debugTag, "===need to update " + serverPlaylists.get(i).getName() + "====");
                            DebugLog.debug(debugTag, "localTime: " + oldPlaylist.getLastModifyDateTime());
                            DebugLog.debug(debugTag, "serverTime: " + serverPlaylists.get(i).getLastModifyDateTime());
                            DebugLog.debug(debugTag, "              ");

                            sp = serverPlaylists.get(i);
                            sp.setStatus("Pending");
                        }
                    }

                    // Applied in all three branches, so the previously stored downloaded flag
                    // overrides whatever the server copy carried.
                    sp.setDownloaded(isPreviousDownloaded);

                    sp.update();

                    // Every non-null server playlist is written, including the unchanged ones.
                    getHelper().savePlaylist(sp);
                }
            }

            // Replace the caller's list with the playlists that need syncing
            {
                DebugLog.debug(debugTag, "Original new list size:" + serverPlaylists.size());

                // Clearing and refilling mutates the caller's own list object, which is how the
                // caller learns what to sync. The input must therefore be a modifiable list.
                serverPlaylists.clear();
                serverPlaylists.addAll(__newList);

                DebugLog.debug(debugTag, "Final new list size:" + serverPlaylists.size());
            }


            isSaved = true;
        }
        return isSaved;

    }

    /**
     * Local songs (localMedia true), newest modifyDate first, with no plan type scope.
     */
    public List<Song> getLocalSongsByModifyDate() {
        List<Song> songs = null;
        try {
            songs = getHelper().getSongDao().queryBuilder().orderByRaw("modifyDate DESC")
                    .where().eq("localMedia", true)
                    .query()
            ;

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return songs;
    }

    /**
     * Creates one Active item per non-empty song id, all with the same sequence value, and saves
     * each through the helper. Empty ids are skipped silently. True comes back whenever songIds
     * and playlistId are non-empty, even if every id was skipped.
     */
    public boolean addPlaylistItems(List<String> songIds, String playlistId, int sequence) {
        boolean isSaved = false;
        if (songIds != null && !songIds.isEmpty() && !TextUtils.isEmpty(playlistId)) {
            for (int i = 0; i < songIds.size(); i++) {
                String itemId = songIds.get(i);
                if (!TextUtils.isEmpty(itemId)) {
                    PlaylistItem item = new PlaylistItem();
                    item.setItemId(itemId);
                    item.setSequence(sequence);
                    item.setPlaylistId(playlistId);
                    item.setId(PlaylistItem.genId(itemId, playlistId));

                    item.setStatus("Active");
                    item.update();
                    getHelper().savePlaylistItem(item);
                }
            }
            isSaved = true;
        }
        return isSaved;
    }

    ///// Delete ////
    public boolean deleteSongs(List<String> songIds) {
        // Deletes every song whose id is in the list in one statement and logs the number of rows
        // removed. Returns false for a null or empty list or when the delete throws.
        if (songIds != null && songIds.size() > 0) {
            try {
                DeleteBuilder<Song, String> db = getHelper().getSongDao().deleteBuilder();
                db.where().in("id", songIds);
                DebugLog.debugWithTag("DB","db", "Delete song row: " + db.delete());
            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the playlist row is removed; its items remain until deletePlaylistItems runs for the
     * same id. Any non-empty id returns true, even when the delete threw.
     */
    public boolean deletePlaylist(String playlistId) {
        if (TextUtils.isEmpty(playlistId)) {
            return false;
        } else {
            try {
                DeleteBuilder<Playlist, String> db = getHelper().getPlaylistDao().deleteBuilder();
                db.where().eq("id", playlistId);
                db.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Removes every item row whose PLAYIST_ID matches. As with deletePlaylist, a non-empty id
     * yields true even if the delete failed.
     */
    public boolean deletePlaylistItems(String playlistId) {
        if (TextUtils.isEmpty(playlistId)) {
            return false;
        } else {

            try {
                DeleteBuilder<PlaylistItem, String> db = getHelper().getPlaylistItemDao().deleteBuilder();
                db.where().eq("PLAYIST_ID", playlistId);
                db.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }


            return true;
        }
    }

    /**
     * Issues one delete per non-empty item id, each matching both ITEM_ID and PLAYIST_ID, so the
     * same song in other playlists is left in place. Each delete has its own try, so a failure on
     * one id does not stop the rest. Returns true for any non-empty list and playlist id.
     */
    public boolean removePlaylistItems(List<String> itemIds, String playlistId) {
        boolean isRemoved = false;
        if (itemIds != null && !itemIds.isEmpty() && !TextUtils.isEmpty(playlistId)) {
            for (int i = 0; i < itemIds.size(); i++) {
                String itemId = itemIds.get(i);
                if (!TextUtils.isEmpty(itemId)) {
                    try {
                        DeleteBuilder<PlaylistItem, String> db = getHelper().getPlaylistItemDao().deleteBuilder();
                        db.where().eq("ITEM_ID", itemId)
                                .and().eq("PLAYIST_ID", playlistId);

                        db.delete();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
            isRemoved = true;
        }
        return isRemoved;
    }

    // get songs
    public List<Song> getSongsByArtist(String artistId) {
        List<Song> songs = null;
        // Only Active songs of the artist are returned, newest modifyDate first. An empty artist
        // id returns null without querying.
        if (!TextUtils.isEmpty(artistId)) {
            try {
                songs = getHelper().getSongDao().queryBuilder().orderByRaw("modifyDate DESC")
                        .where().eq("status", "Active")
                        .and().eq("artistId", artistId)
                        .query()
                ;

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return songs;
    }

    /**
     * Active songs of the album in track order. An empty album id returns null.
     */
    public List<Song> getSongsByAlbum(String albumId) {
        List<Song> songs = null;
        if (!TextUtils.isEmpty(albumId)) {
            try {

                // Multiplying by 1 makes SQLite compare trackNumber as a number even when it is
                // stored as text, so 2 sorts before 10 instead of after it.
                songs = getHelper().getSongDao().queryBuilder().orderByRaw(
                        "trackNumber * 1 ASC")
                        .where().eq("status", "Active")
                        .and().eq("albumId", albumId)
                        .query()
                ;

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return songs;
    }

    /**
     * Albums of the artist regardless of status, newest first. Used only for counting in
     * updateArtistCounts.
     */
    private List<Album> getAlbumsByArtist(String artistId) {
        List<Album> albums = null;
        if (!TextUtils.isEmpty(artistId)) {
            try {
                albums = getHelper().getAlbumDao().queryBuilder().orderByRaw("modifyDate DESC")
                        .where().eq("artistId", artistId)
                        .query()
                ;

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return albums;
    }

    /**
     * All items of the playlist, of any status and in no set order. Used only for the track count.
     */
    private List<PlaylistItem> getPlaylistItems(String playlistId) {
        List<PlaylistItem> items = null;
        if (!TextUtils.isEmpty(playlistId)) {
            try {
                items = getHelper().getPlaylistItemDao().queryBuilder()
                        .where().eq("PLAYIST_ID", playlistId)
                        .query()
                ;

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Recounts the album's Active songs through getSongsByAlbum and writes the count back with a
     * DAO update. A failed song query counts as 0. Three Active songs plus one with another status
     * give a count of 3.
     */
    public void updateAlbumTrackCount(Album album) {
        if (album != null) {
            try {
                List<Song> songs = getSongsByAlbum(album.getId());
                album.setNumOfTrack(songs != null ? songs.size() : 0);

                album.update();
                getHelper().getAlbumDao().update(album);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The song count uses only Active songs, while the album count includes albums of any status.
     */
    public void updateArtistCounts(Artist artist) {
        if (artist != null) {
            try {
                List<Song> songs = getSongsByArtist(artist.getId());
                artist.setNumOfTrack(songs != null ? songs.size() : 0);

                List<Album> albums = getAlbumsByArtist(artist.getId());
                artist.setNumOfAlbum(albums != null ? albums.size() : 0);

                artist.update();
                getHelper().getArtistDao().update(artist);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the model's update() and then the DAO update. The DAO update rewrites the existing row
     * with the same id and does not insert a missing one.
     */
    public void updateSong(Song song) {
        if (song != null) {
            try {
                song.update();
                getHelper().getSongDao().update(song);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the track count to the number of item rows of the playlist, whatever their status, and
     * writes it with a DAO update.
     */
    public void updatePlaylistCount(Playlist playlist) {
        if (playlist != null) {
            try {
                List<PlaylistItem> items = getPlaylistItems(playlist.getId());
                playlist.setNumberOfTracks(items != null ? items.size() : 0);

                playlist.update();
                getHelper().getPlaylistDao().update(playlist);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Performs the same deletes as removePlaylistItems, but one try wraps the whole loop, so the
     * first failure stops the remaining ids. It returns nothing, and an empty list does nothing.
     */
    public void removeItemsFromPlaylist(List<String> itemIds, String playlistId) {
        if (itemIds != null && !TextUtils.isEmpty(playlistId)) {
            try {


                for (int i = 0; i < itemIds.size(); i++) {
                    String itemId = itemIds.get(i);
                    if (!TextUtils.isEmpty(itemId)) {
                        DeleteBuilder<PlaylistItem, String> deleteBuilder = getHelper().getPlaylistItemDao().deleteBuilder();
                        deleteBuilder.where().eq("ITEM_ID", itemId).and().eq("PLAYIST_ID", playlistId);
                        deleteBuilder.delete();
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    // Sequence of each item is its position in itemIds
    public void updatePlaylistItemSequence(List<String> itemIds, String playlistId) {
        // Each item's SEQ becomes its 0-based index in itemIds, with status reset to Active and
        // modifyDate set to now. Skipped empty ids still use up an index: [a, "", c] gives a = 0
        // and c = 2. The single try means one failed update stops the rest.
        if (itemIds != null && !TextUtils.isEmpty(playlistId)) {
            try {
                for (int i = 0; i < itemIds.size(); i++) {
                    String itemId = itemIds.get(i);
                    if (!TextUtils.isEmpty(itemId)) {
                        UpdateBuilder<PlaylistItem, String> updateBuilder = getHelper().getPlaylistItemDao().updateBuilder();
                        updateBuilder.where().eq("ITEM_ID", itemId).and().eq("PLAYIST_ID", playlistId);

                        updateBuilder.updateColumnValue("SEQ", i);
                        updateBuilder.updateColumnValue("status", "Active");
                        updateBuilder.updateColumnValue("modifyDate", new Date());

                        // A row count of 0 means no item with that id exists in this playlist; it
                        // is only logged.
                        int row = updateBuilder.update();
                        DebugLog.debugWithTag("DB","db", "itemId: " + itemId + " SEQ: " + i + " row: " + row);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads the playlist's items in SEQ order and looks each song up by ITEM_ID, so the result
     * follows the stored sequence. Items with no matching song row are skipped, which makes the
     * list shorter than the item count. A failed song lookup part way through returns the songs
     * gathered so far; a failed item query returns null.
     */
    public List<Song> getPlaylistSongs(String playlistId) {
        List<Song> list = null;
        try {


            QueryBuilder<PlaylistItem, String> builder = getHelper().getPlaylistItemDao().queryBuilder();
            builder.where()
                    .eq("PLAYIST_ID", playlistId)
            ;

            builder.orderByRaw("SEQ ASC");


            List<PlaylistItem> playlistItems = builder.query();

            if (playlistItems == null) {
                list = null;
            } else {
                DebugLog.debugWithTag("DB","db", "PlaylistItem List: " + playlistItems.size());

                list = new ArrayList();
                for (int i = 0; i < playlistItems.size(); i++) {
                    PlaylistItem pi = playlistItems.get(i);
                    if (pi != null) {
                        DebugLog.debugWithTag("DB","db", "PlaylistItem: " + pi.getItemId() + " seq:" + pi.getSequence());

                        Song song = getHelper().getSongDao().queryForId(pi.getItemId());
                        if (song != null) {
                            DebugLog.debugWithTag("DB","db", "song: " + song.getName());

                            list.add(song);
                        }
                    }
                }

            }


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the playlist's songs that belong to no other playlist. countBuilder yields ITEM_ID
     * values appearing in exactly one item row, subBuilder narrows them to this playlist, and the
     * song query loads them. A song in P1 and P2 has a count of 2 and is left out; a song only in
     * P1 has a count of 1 and is returned for P1.
     */
    public List<Song> getSongsOnlyInPlaylist(String playlistId) {
        List<Song> songs = null;
        try {
            // psudo SQL:
            // SELECT * FROM song WHERE id IN
            // (SELECT distinct itemId FROM playlistitem WHERE playlistId=?
            //  AND itemId IN (select itemId from playlistitem group by itemId having count(itemId)=1)
            // )

            //#sub query2
            QueryBuilder<PlaylistItem, String> countBuilder = getHelper().getPlaylistItemDao().queryBuilder();
            countBuilder.selectColumns("ITEM_ID");
            countBuilder.groupBy("ITEM_ID");
            // The HAVING clause is raw SQL that names the table playlistitem directly, so it
            // relies on that being the item table's name.
            countBuilder.having("COUNT" + "(" + "playlistitem.ITEM_ID" + ")" + " = " + "1");

            //# sub query 1
            QueryBuilder<PlaylistItem, String> subBuilder = getHelper().getPlaylistItemDao().queryBuilder();
            subBuilder.selectColumns("ITEM_ID");
            subBuilder.where()
                    .eq("PLAYIST_ID", playlistId)
                    .and()
                    .in("ITEM_ID", countBuilder);
            subBuilder.groupBy("ITEM_ID");

            // main query
            QueryBuilder<Song, String> queryBuilder = getHelper().getSongDao().queryBuilder();
            queryBuilder.where().in("id", subBuilder);

            queryBuilder.prepare();

            DebugLog.debugWithTag("","db debug","Delete SQL: " + queryBuilder.prepareStatementString());

            songs = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return songs;
    }


    /**
     * Deletes songs whose id is in the passed list and appears in exactly one item row; the list
     * is compared with song ids. A song with no item rows at all is not in the count subquery, so
     * this must run while the last item row still exists. Returns true only when at least one row
     * was deleted; zero rows, an exception or an empty list all give false.
     */
    public boolean deleteOrphanSongs(List<String> playlistIds) {
        if (playlistIds == null || playlistIds.size() <= 0) {
            return false;
        }
        boolean isOK = false;
        try {
            // psudo SQL:
            // DELETE FROM song WHERE id IN
            // (select itemId from playlistitem group by itemId having count(itemId)=1)
            // AND id IN (?)


            //#sub query2
            QueryBuilder<PlaylistItem, String> countBuilder = getHelper().getPlaylistItemDao().queryBuilder();
            countBuilder.selectColumns("ITEM_ID");
            countBuilder.groupBy("ITEM_ID");
            countBuilder.having("COUNT" + "(" + "playlistitem.ITEM_ID" + ")" + " = " + "1");

            DeleteBuilder<Song, String> builder = getHelper().getSongDao().deleteBuilder();
            builder.where()
                    .in("id", countBuilder)
                    .and()
                    .in("id", playlistIds)
            ;

            builder.prepare();


            int rows = builder.delete();

            if (rows > 0) {
                isOK = true;
            } else {
                isOK = false;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isOK;
    }


    /**
     * The list only gates the call. The delete removes every artist whose id is absent from the
     * artistId column of all songs, not just the listed ones. Returns false for a null or empty
     * list or on failure, and true otherwise, even if nothing was deleted.
     */
    public boolean deleteOrphanArtists(List<String> artistIds) {
        if (artistIds == null || artistIds.size() <= 0) {
            return false;
        }

        boolean isOK = true;

        try {
            QueryBuilder<Song, String> songBuilder = getHelper().getSongDao().queryBuilder();
            songBuilder.selectColumns("artistId");
            songBuilder.groupBy("artistId");

            DeleteBuilder<Artist, String> builder = getHelper().getArtistDao().deleteBuilder();
            builder.where()
                    .notIn("id", songBuilder)
            ;

            builder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
            isOK = false;
        }

        return isOK;
    }

    /**
     * Works like deleteOrphanArtists, with albums matched against the albumId column of all songs;
     * the passed ids only gate the call.
     */
    public boolean deleteOrphanAlbums(List<String> albumIds) {
        if (albumIds == null || albumIds.size() <= 0) {
            return false;
        }

        boolean isOK = true;

        try {
            QueryBuilder<Song, String> songBuilder = getHelper().getSongDao().queryBuilder();
            songBuilder.selectColumns("albumId");
            songBuilder.groupBy("albumId");

            DeleteBuilder<Album, String> builder = getHelper().getAlbumDao().deleteBuilder();
            builder.where()
                    .notIn("id", songBuilder)
            ;

            builder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
            isOK = false;
        }

        return isOK;
    }

    /**
     * A null or empty term returns null without querying. The term is wrapped as %term% and bound
     * through SelectArg, so "rock" matches "Hard Rock Hits", since SQLite LIKE ignores ASCII case.
     * Any % or _ in the term acts as a wildcard. The search has no plan type scope, and a limit of
     * zero or less means no cap.
     */
    public List<Song> searchSongs(String bySongName, int limit) {
        List<Song> songs = null;
        if (!TextUtils.isEmpty(bySongName)) {
            try {
                String queryByLocalName = "name" + " " + "COLLATE NOCASE" + " " + "ASC";
                String where = "%" + bySongName + "%";
                QueryBuilder<Song, String> songBuilder = getHelper().getSongDao().queryBuilder();
                songBuilder.where()
                        .like("name", new SelectArg(where))
                ;
                if (limit > 0) {
                    songBuilder.limit((long) limit);
                }
                songBuilder.orderByRaw(queryByLocalName);
                songs = songBuilder.query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return songs;
    }

    /**
     * Same substring search, limit rule and ordering as searchSongs, over artist names.
     */
    public List<Artist> searchArtists(String byArtistName, int limit) {
        List<Artist> artists = null;
        if (!TextUtils.isEmpty(byArtistName)) {
            try {
                String queryByLocalName = "name"
                        + " " + "COLLATE NOCASE" + " " + "ASC";

                String where = "%" + byArtistName + "%";
                QueryBuilder<Artist, String> artistBuilder = getHelper().getArtistDao().queryBuilder();
                artistBuilder.where()
                        .like("name", new SelectArg(where))
                ;
                if (limit > 0) {
                    artistBuilder.limit((long) limit);
                }
                artistBuilder.orderByRaw(queryByLocalName);
                artists = artistBuilder.query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return artists;
    }

    /**
     * Same substring search, limit rule and ordering as searchSongs, over album names.
     */
    public List<Album> searchAlbums(String byAlbumName, int limit) {
        List<Album> albums = null;
        if (!TextUtils.isEmpty(byAlbumName)) {
            try {
                String queryByLocalName = "name"
                        + " " + "COLLATE NOCASE" + " " + "ASC";
                String where = "%" + byAlbumName + "%";
                QueryBuilder<Album, String> albumBuilder = getHelper().getAlbumDao().queryBuilder();
                albumBuilder.where()
                        .like("name", new SelectArg(where))
                ;
                if (limit > 0) {
                    albumBuilder.limit((long) limit);
                }
                albumBuilder.orderByRaw(queryByLocalName);
                albums = albumBuilder.query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return albums;
    }

    /**
     * Same substring search, limit rule and ordering as searchSongs, over playlist names.
     */
    public List<Playlist> searchPlaylists(String byPlaylistName, int limit) {
        List<Playlist> playlists = null;
        if (!TextUtils.isEmpty(byPlaylistName)) {
            try {
                String queryByLocalName = "name"
                        + " " + "COLLATE NOCASE" + " " + "ASC";
                String where = "%" + byPlaylistName + "%";
                QueryBuilder<Playlist, String> playlistBuilder = getHelper().getPlaylistDao().queryBuilder();
                playlistBuilder.where()
                        .like("name", new SelectArg(where))
                ;
                if (limit > 0) {
                    playlistBuilder.limit((long) limit);
                }
                playlistBuilder.orderByRaw(queryByLocalName);
                playlists = playlistBuilder.query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return playlists;
    }


    // DOWNLOADS

    public void saveDownload(Download download) {
        // Null is ignored; otherwise update() runs before the helper save, as in the other save
        // paths.
        if (download != null) {
            download.update();
            getHelper().saveDownload(download);
        }
    }

    /**
     * The item id is the primary key. The result is null for an empty id, a missing row or a
     * failed query.
     */
    public Download getDownload(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return null;
        } else {
            Download dl = null;
            try {
                dl = getHelper().getDownloadDao().queryForId(itemId);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return dl;
        }
    }

    /**
     * Returns downloads whose status is anything but 502, the same value getFailedDownloadSongs
     * matches in the song table's downloadStatus.
     */
    public List<Download> getDownloads() {
        List<Download> dls = null;
        try {
            QueryBuilder<Download, String> builder = getHelper().getDownloadDao().queryBuilder();
            builder.where().ne("status", 502);

            dls = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return dls;
    }

    /**
     * Songs of the current plan type whose downloadStatus is 502.
     */
    public List<Song> getFailedDownloadSongs() {
        List<Song> failedSongs = null;
        try {
            QueryBuilder<Song, String> builder = getHelper().getSongDao().queryBuilder();
            builder.where()
                    .eq("downloadStatus", 502)
                    .and().eq("memberId", MemberHelper.getPlanType());

            failedSongs = builder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return failedSongs;
    }

    /**
     * Matches the downloadId column rather than the primary key, so the result is a list; it is
     * null on failure.
     */
    public List<Download> findDownloadsByDownloadId(long downloadId) {
        List<Download> dls = null;
        try {
            QueryBuilder<Download, String> builder = getHelper().getDownloadDao().queryBuilder();
            builder.where().eq("downloadId", downloadId);
            dls = builder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return dls;
    }

    /**
     * update() followed by a DAO update of the existing row with the same id.
     */
    public void updateDownload(Download dl) {
        if (dl != null) {
            try {
                dl.update();
                getHelper().getDownloadDao().update(dl);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes by itemId and always returns true, failure included; the deleted count is only
     * logged.
     */
    public boolean deleteDownloadByItemId(String itemId) {
        try {
            DeleteBuilder<Download, String> db = getHelper().getDownloadDao().deleteBuilder();
            db.where().eq("itemId", itemId);
            DebugLog.debugWithTag("DB","db", "Delete song row: " + db.delete());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Deletes by the downloadId column, unlike getDownload, which uses the itemId key. Always
     * returns true.
     */
    public boolean deleteDownloadById(long id) {
        try {
            DeleteBuilder<Download, String> db = getHelper().getDownloadDao().deleteBuilder();
            db.where().eq("downloadId", id);

            int row = db.delete();

            DebugLog.debugWithTag("DB","db", "Delete song row: " + row);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }
}
