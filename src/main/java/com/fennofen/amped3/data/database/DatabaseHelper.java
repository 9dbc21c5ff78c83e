/*
 * ORMLite SQLite helper that owns the tables for songs, artists, albums, playlists, playlist items
 * and downloads, and hands out lazily created DAOs for them. onCreate builds every table.
 * onUpgrade from version 1 drops and rebuilds them all, so stored rows are discarded. The save
 * methods go through the cached DAOs and report SQL failures as a false result instead of
 * throwing.
 */
package com.fennofen.amped3.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.fennofen.amped3.model.content.Album;
import com.fennofen.amped3.model.content.Artist;
import com.fennofen.amped3.model.content.Download;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.model.content.PlaylistItem;
import com.fennofen.amped3.model.content.Song;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Each DAO field stays null until its getter first succeeds, and later calls reuse that DAO.
	 */
	private Dao<Album, String> albumDao = null;
	private Dao<Song, String> songDao = null;
	private Dao<Artist, String> artistDao = null;
	private Dao<Playlist, String> playlistDao = null;
	private Dao<PlaylistItem, String> playlistItemDao = null;
	private Dao<Download, String> downloadDao = null;
	public DatabaseHelper(Context context, String databaseName) {
		// The null argument selects SQLite's default cursor factory, and 1 is the schema version.
		// Raising that number makes Android call onUpgrade with the stored old version.
		super(context, databaseName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource source) {
		// All six tables are created inside one try block. An SQLException on one table leaves
		// every later table uncreated, and the error is only printed.
		try {
			TableUtils.createTable(source, Song.class);
			TableUtils.createTable(source, Artist.class);
			TableUtils.createTable(source, Album.class);
			TableUtils.createTable(source, Playlist.class);
			TableUtils.createTable(source, PlaylistItem.class);
			TableUtils.createTable(source, Download.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource source,
			int oldVersion, int newVersion) {

		List<String> allSql = new ArrayList<String>();
		// Only an old version of 1 has a path here; any other old version makes no table changes.
		// The true flag makes dropTable ignore errors such as a missing table. Each table is then
		// recreated empty.
		switch (oldVersion) {
		case 1:
			try {
				TableUtils.dropTable(source, Song.class, true);
				TableUtils.createTable(source, Song.class);
				TableUtils.dropTable(source, Artist.class, true);
				TableUtils.createTable(source, Artist.class);
				TableUtils.dropTable(source, Album.class, true);
				TableUtils.createTable(source, Album.class);
				TableUtils.dropTable(source, Playlist.class, true);
				TableUtils.createTable(source, Playlist.class);
				TableUtils.dropTable(source, PlaylistItem.class, true);
				TableUtils.createTable(source, PlaylistItem.class);
				TableUtils.dropTable(source, Download.class, true);
				TableUtils.createTable(source, Download.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		try {
			// Runs the raw statements in allSql after the rebuild. An Android SQL error is
			// printed, and the remaining statements are skipped.
			for (String sql : allSql) {
				db.execSQL(sql);
			}
		} catch (android.database.SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the DAO through ORMLite's getDao on the first call and caches it. If that throws,
	 * the error is printed and null is returned, and the next call tries again. The other DAO
	 * getters follow the same pattern.
	 */
	public Dao<Song, String> getSongDao() {
		if (songDao == null) {
			try {
				songDao = getDao(Song.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return songDao;
	}

	public Dao<Album, String> getAlbumDao() {
		if (albumDao == null) {
			try {
				albumDao = getDao(Album.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return albumDao;
	}

	public Dao<Artist, String> getArtistDao() {
		if (artistDao == null) {
			try {
				artistDao = getDao(Artist.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return artistDao;
	}
	
	public Dao<Playlist, String> getPlaylistDao() {
        if (playlistDao == null) {
            try {
                playlistDao = getDao(Playlist.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return playlistDao;
    }
	
	public Dao<PlaylistItem, String> getPlaylistItemDao() {
        if (playlistItemDao == null) {
            try {
                playlistItemDao = getDao(PlaylistItem.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return playlistItemDao;
    }
	
	public Dao<Download, String> getDownloadDao() {
        if (downloadDao == null) {
            try {
                downloadDao = getDao(Download.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return downloadDao;
    }
	
	/**
	 * createOrUpdate inserts the song, or updates the row with the same id. The method returns
	 * true only when the write finishes without an SQLException. A null song returns false and
	 * never touches the database.
	 */
	public boolean saveSong(Song _song) {
		boolean _bResult = false;
		if (_song != null) {
			// create or update the song
			try {
				getSongDao().createOrUpdate(_song);
				_bResult = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return _bResult;
	}
	
	/**
	 * Same contract as saveSong, applied to albums; the artist, playlist, playlist item and
	 * download savers below follow it for their own tables.
	 */
	public boolean saveAlbum(Album _album) {
		boolean _bResult = false;
		if (_album != null) {
			try {
				getAlbumDao().createOrUpdate(_album);
				_bResult = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return _bResult;
	}
	
	public boolean saveArtist(Artist _artist) {
		boolean _bResult = false;
		if (_artist != null) {
			try {
				getArtistDao().createOrUpdate(_artist);
				_bResult = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return _bResult;
	}
	
	public boolean savePlaylist(Playlist _playlist) {
		boolean _bResult = false;
		if (_playlist != null) {
			try {
				getPlaylistDao().createOrUpdate(_playlist);
				_bResult = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return _bResult;
	}
	
	public boolean savePlaylistItem(PlaylistItem _playlistItem) {
		boolean _bResult = false;
		if (_playlistItem != null) {
			try {
				getPlaylistItemDao().createOrUpdate(_playlistItem);
				_bResult = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return _bResult;
	}
	
	public boolean saveDownload(Download _download) {
		boolean _bResult = false;
		if (_download != null) {
			try {
				getDownloadDao().createOrUpdate(_download);
				_bResult = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return _bResult;
	}
	
}
