/*
 * Background job that puts a song's album image on disk and records its local path on the song. If
 * a file already sits at the path keyed by the album id, it is reused with no network call.
 * Otherwise it is fetched through Downloader.downloadFile.
 */
package com.fennofen.amped3.download;

import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.image.ImageLoader;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.storage.FileManager;

import java.io.File;

class AlbumImageTask implements Runnable {
    final Downloader downloader;
    final Song song;

    AlbumImageTask(Downloader downloader, Song song) {
        this.downloader = downloader;
        this.song = song;
    }

    @Override
    public void run() {
        String url = ImageLoader.getAlbumImageUrl(song.getAlbumId());
        String filePath = FileManager.getInstance().getExternalFilePath(song.getAlbumId(), ".dai");
        if (new File(filePath).exists()) {
            song.update();
            song.setImage(filePath);
            DbManager.getInstance().updateSong(song);
        } else if (downloader.downloadFile(url, filePath)) {
            song.update();
            song.setImage(filePath);
            DbManager.getInstance().updateSong(song);
        }
    }
}
