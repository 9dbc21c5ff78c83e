/*
 * Response callback for the lyrics request sent by Downloader.downloadLyrics. It turns the first
 * lyrics entry into JSON with Gson and writes it to an app-file path keyed by the song id, unless
 * that file already exists. It then records that path on the song in the database. Empty and
 * duplicate responses change nothing.
 */
package com.fennofen.amped3.download;

import com.google.gson.Gson;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.Lyrics;
import com.fennofen.amped3.network.model.json.LyricsContent;
import com.fennofen.amped3.storage.FileManager;

import java.io.File;

class LyricsListener extends MyResponseListener {
    final Downloader downloader;
    final Song song;

    LyricsListener(Downloader downloader, Song song) {
        this.downloader = downloader;
        this.song = song;
    }
    
    @Override
    public void firstResponse(Object object) {
        onLyrics((Lyrics) object);
    }

    @Override
    public void duplicatedResponse(Object object, int lastModifiedVer) {
        onDuplicateLyrics((Lyrics) object, lastModifiedVer);
    }

    public void onLyrics(Lyrics lyrics) {
        // An empty lyrics object returns before indexing, so getLyrics()[0] below is read only
        // when length is positive.
        if (lyrics==null || lyrics==null || lyrics.length() <= 0) {
            return;
        }
        // Only the first entry is kept; any further entries in the response are ignored.
        LyricsContent lyricsContent = lyrics.getLyrics()[0];
        if (lyricsContent!=null) {
            Gson gson = new Gson();
            String filePath = FileManager.getInstance().getAppFilePath(song.getId(), ".dat");
            // An existing file is kept rather than overwritten, and its path is still recorded on
            // the song below.
            if (!new File(filePath).exists()) {
                FileManager.writeString(gson.toJson(lyricsContent), filePath);    
            }
            song.update();
            song.setLyricPath(filePath);
            DbManager.getInstance().updateSong(song);
        }
    }

    public void onDuplicateLyrics(Lyrics lyrics, int lastModifiedVer) {}
}
