/*
 * Converts network JSON records (GDItem, GDAlbum, GDArtist, GDPlaylist, GDMember, Histories,
 * SearchTrack, DiscoverItemObject) into the app's Song, Album, Artist and Playlist models, and
 * turns a few of them back into DiscoverItemObject. Each single-record mapper returns null for a
 * null input and copies fields across. Artist arrays are flattened into comma-joined id and name
 * strings, and ImageLoader builds the image URLs. When a Context is given, count fields also get
 * display labels from string resources. The array and list wrappers call the single mappers in
 * order and drop null results, and no state is shared between calls.
 */
package com.fennofen.amped3.model.converter;

import android.content.Context;
import android.text.TextUtils;

import com.fennofen.amped3.R;
import com.fennofen.amped3.image.ImageLoader;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Album;
import com.fennofen.amped3.model.content.Artist;
import com.fennofen.amped3.model.content.Data;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.network.model.json.DiscoverItemObject;
import com.fennofen.amped3.network.model.json.GDAlbum;
import com.fennofen.amped3.network.model.json.GDArtist;
import com.fennofen.amped3.network.model.json.GDContentProvider;
import com.fennofen.amped3.network.model.json.GDItem;
import com.fennofen.amped3.network.model.json.GDItemData;
import com.fennofen.amped3.network.model.json.GDMember;
import com.fennofen.amped3.network.model.json.GDPlaylist;
import com.fennofen.amped3.network.model.json.Histories;
import com.fennofen.amped3.network.model.json.SearchTrack;
import com.fennofen.amped3.util.DateUtil;
import com.fennofen.amped3.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields, so every returned object is created fresh on each call.
 */
public class ContentMapper {
	/**
	 * 從API接收到的Item轉為Song
	 */
	public static Song songFromGdItem(Context context, GDItem data) {
		// The image URL is built from the album id instead of being taken from the item, while
		// type, genre and next key are copied as they arrive.
		if (data == null) {
			return null;
		}
		Song result = new Song();
		result.setId(data.getItemID());
		result.setName(data.getName());
		result.setImage(ImageLoader.getAlbumImageUrl(data.getAlbumID()));
		result.setType(data.getItemType());
		result.setGenreCode(data.getGenreCode());
		result.setGenreName(data.getGenreName());
		result.setNextKey(data.getNextKey());
		GDAlbum album = data.getAlbum();
		// Album id, name and release date stay unset when the item carries no album.
		if (album != null) {
			result.setAlbumId(String.valueOf(album.getAlbumID()));
			result.setAlbumName(album.getName());
			result.setAlbumReleaseDate(album.getReleaseDate());
		}
		GDArtist[] artistArray = data.getArtists();
		StringBuilder artistNames = new StringBuilder();
		StringBuilder artistIds = new StringBuilder();
		// The first-artist fields are only filled while still empty, so the first entry that gives
		// a non-empty value wins and later entries never overwrite it. Ids and names are joined by
		// commas in array order, e.g. artists (12, "A") and (34, "B") give ids "12,34" and names
		// "A,B". A null or empty array leaves both strings empty.
		if (artistArray != null && artistArray.length > 0) {
			for (int i = 0; i < artistArray.length; i++) {
				if (TextUtils.isEmpty(result.getFirstArtistId())) {
					DebugLog.debugWithTag("", "content", "item artist : " + artistArray[i].getArtistID() + ", " + artistArray[i].getName());
					result.setFirstArtistId(String.valueOf(artistArray[i].getArtistID()));
				}
				if (TextUtils.isEmpty(result.getFirstArtistName())) {
					DebugLog.debugWithTag("", "content", "item artist : " + artistArray[i].getArtistID() + ", " + artistArray[i].getName());
					result.setFirstArtistName(artistArray[i].getName());
				}
				if (artistIds.length() > 0) {
					artistIds.append(",");
				}
				artistIds.append(artistArray[i].getArtistID());
				if (artistNames.length() > 0) {
					artistNames.append(",");
				}
				artistNames.append(artistArray[i].getName());
			}
		}
		DebugLog.debugWithTag("", "content", "item artists : " + artistIds.toString() + ", " + artistNames.toString());
		result.setArtistsName(artistNames.toString());
		result.setArtistIds(artistIds.toString());
		GDItemData songData = data.getData();
		// Without item data, the language, track number, rating, genres, premium flag and duration
		// keep the Song's defaults.
		if (songData != null) {
			result.setLanguageType(songData.getLanguageType());
			result.setTrackNumber(songData.getTrackNumber());
			result.setRating(songData.getRating());
			DebugLog.debugWithTag("", "dataCheck", "setGenresA:" + songData.getGenre());
			result.setRadioGenres(songData.getGenre());
			// The match ignores case, so "premium" and "PREMIUM" also mark the song as
			// premium-only.
			result.setPreimumOnly("Premium".equalsIgnoreCase(songData.getCategory()));
			// Duration arrives as an "M:S" string and is stored in milliseconds by parseDuration.
			result.setDuration(parseDuration(songData.getDuration()));
		}
		// With a context, the follower label is the singular string preceded by "0"; without one,
		// it stays unset.
		if (context != null) {
			String follower = context.getString(R.string.title_followers);
			result.setTotalFollower("0 " + context.getString(R.string.title_follower));
		}
		return result;
	}

	/**
	 * Builds a track item that holds only one artist, so only the Song's first artist survives;
	 * the other ids and names are dropped.
	 */
	public static DiscoverItemObject discoverItemFromSong(Song data) {
		if (data == null) {
			return null;
		}
		DiscoverItemObject result = new DiscoverItemObject();
		result.setId(data.getId());
		result.setName(data.getName());
		result.setRadioStation(data.getGenres());
		result.setImage(ImageLoader.getAlbumImageUrl(data.getAlbumId()));
		result.setType("TRACK");
		Artist artist = new Artist();
		artist.setName(data.getFirstArtistName());
		artist.setId(data.getFirstArtistId());
		Artist artists[] = new Artist[1];
		artists[0] = artist;
		Album album = new Album();
		album.setId(data.getAlbumId());
		album.setName(data.getAlbumName());
		Data itemData = new Data();
		itemData.setArtists(artists);
		itemData.setAlbum(album);
		// Writes "Premium" or an empty string, which songFromDiscoverItem reads back into the same
		// flag, so the premium flag survives a round trip.
		itemData.setCategory(data.isPreimumOnly() ? "Premium" : "");
		result.setData(itemData);
		return result;
	}

	/**
	 * Reverse of discoverItemFromSong: the stored image is used as it is, and the radio station
	 * value becomes the Song's genres. The context is not read.
	 */
	public static Song songFromDiscoverItem(Context context, DiscoverItemObject data) {
		if (data == null) {
			return null;
		}
		Song result = new Song();
		result.setId(data.getId());
		result.setName(data.getName());
		result.setImage(data.getImage());
		result.setGenres(data.getRadioStation());
		Data itemData = data.getData();
		// Album, artist, lyric, video and premium fields are only filled when the item has a Data
		// block.
		if (itemData != null) {
			Album album = itemData.getAlbum();
			if (album != null) {
				result.setAlbumId(album.getId());
				result.setAlbumName(album.getName());
				result.setAlbumReleaseDate(album.getReleaseDate());
			}
			Artist[] artistArray = itemData.getArtists();
			StringBuilder artistNames = new StringBuilder();
			StringBuilder artistIds = new StringBuilder();
			if (artistArray != null && artistArray.length > 0) {
				// Uses the same rule as songFromGdItem: the first non-empty id and name win, and
				// ids and names are comma-joined in order. Here the debug line is written for
				// every artist.
				for (int i = 0; i < artistArray.length; i++) {
					DebugLog.debugWithTag("", "content", "item artist : " + artistArray[i].getId() + ", " + artistArray[i].getName());
					if (TextUtils.isEmpty(result.getFirstArtistId())) {
						result.setFirstArtistId(String.valueOf(artistArray[i].getId()));
					}
					if (TextUtils.isEmpty(result.getFirstArtistName())) {
						result.setFirstArtistName((artistArray[i].getName()));
					}
					if (artistIds.length() > 0) {
						artistIds.append(",");
					}
					artistIds.append(artistArray[i].getId());
					if (artistNames.length() > 0) {
						artistNames.append(",");
					}
					artistNames.append(artistArray[i].getName());
				}
			}
			result.setArtistsName(artistNames.toString());
			result.setArtistIds(artistIds.toString());
			result.setLyricAvailable(itemData.isLyricAvailable());
			result.setVideoAvailable(itemData.isVideoAvailable());
			result.setPreimumOnly("Premium".equalsIgnoreCase(itemData.getCategory()));
		}
		return result;
	}

	public static Album albumFromGdAlbum(Context context, GDAlbum data) {
		if (data == null) {
			return null;
		}
		Album result = new Album();
		// The numeric album id becomes the string id and also keys the image URL.
		result.setId(String.valueOf(data.getAlbumID()));
		result.setName(data.getName());
		result.setImage(ImageLoader.getAlbumImageUrl(String.valueOf(data.getAlbumID())));
		result.setReleaseDate(data.getReleaseDate());
		result.setLanguageType(data.getLanguageType());
		result.setRating(Float.valueOf(data.getRating()));
		// The release year is extracted from the release date using the "yyyy-MM-dd" pattern.
		result.setReleaseYear(DateUtil.getYear("yyyy-MM-dd", data.getReleaseDate()));
		GDArtist[] artistArray = data.getArtists();
		if (artistArray != null && artistArray.length > 0) {
			StringBuilder artistNames = new StringBuilder();
			StringBuilder artistIds = new StringBuilder();
			// Null entries are skipped without disturbing the comma joining. The first artist id
			// is only taken at index 0, so a null first entry leaves it unset; e.g. [null, (7,
			// "B")] gives ids "7" and no first artist id.
			for (int i = 0; i < artistArray.length; i++) {
				if (artistArray[i] == null) {
					continue;
				}
				if (i == 0) {
					result.setFirstArtistId(String.valueOf(artistArray[i].getArtistID()));
				}
				if (artistIds.length() > 0) {
					artistIds.append(",");
				}
				artistIds.append(artistArray[i].getArtistID());
				if (artistNames.length() > 0) {
					artistNames.append(",");
				}
				artistNames.append(artistArray[i].getArtistName());
			}
			result.setArtistsName(artistNames.toString());
			result.setArtistIds(artistIds.toString());
		} else {
			// With no artists, all three fields are set to empty strings rather than left unset.
			result.setArtistsName("");
			result.setFirstArtistId("");
			result.setArtistIds("");
		}
		if (context != null) {
			int num = 0;
			// A missing or non-numeric track count falls back to 0, because parseInt throws
			// NumberFormatException for both null and bad text.
			try {
				num = Integer.parseInt(data.getTotalTrack());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Counts above 1 use the plural string, and 0 and 1 use the singular, e.g. 2 gives "2
			// " plus title_tracks and 1 gives "1 " plus title_track.
			String trackName = num > 1 ? context.getString(R.string.title_tracks) : context.getString(R.string.title_track);
			result.setNumOfTrack(num);
			result.setTotalTrack(num + " " + trackName);
			String disksName = context.getString(R.string.title_disks);
			int numDiks;
			// The disk count is only parsed when the track count string is present. Otherwise it
			// is 0 and the label keeps title_disks, giving "0 " plus the plural string. A parsed
			// count of 0 or 1 switches to title_disk.
			if (data.getTotalTrack() != null) {
				try {
					numDiks = Integer.parseInt(data.getTotalDisk());
				} catch (NumberFormatException e) {
					e.printStackTrace();
					numDiks = 0;
				}
				if (numDiks <= 1) {
					disksName = context.getString(R.string.title_disk);
				}
			} else {
				numDiks = 0;
			}
			result.setNumOfDisk(numDiks);
			result.setTotalDisk(numDiks + " " + disksName);
			String followerName = context.getString(R.string.title_followers);
			result.setTotalFollower("0 " + context.getString(R.string.title_follower));
		}
		// Provider names are comma-joined in order; a null array gives an empty provider name.
		GDContentProvider[] providerArray = data.getContentProviders();
		StringBuilder providerNames = new StringBuilder();
		if (providerArray != null) {
			for (int i = 0; i < providerArray.length; i++) {
				if (providerNames.length() > 0) {
					providerNames.append(",");
				}
				providerNames.append(providerArray[i].getName());
			}
		}
		result.setProvderName(providerNames.toString());
		return result;
	}

	/**
	 * Builds an Album from a discover item, whose id also keys the album image URL.
	 */
	public static Album albumFromDiscoverItem(Context context, DiscoverItemObject data) {
		if (data == null) {
			return null;
		}
		Album result = new Album();
		result.setId(data.getId());
		result.setName(data.getName());
		result.setImage(ImageLoader.getAlbumImageUrl(data.getId()));
		result.setReleaseDate(data.getReleaseDate());
		result.setLanguageType(data.getLanguageType());
		Data itemData = data.getData();
		if (itemData != null) {
			// The release date comes from the item itself, but the release year is read from the
			// nested Data block's release date.
			result.setReleaseYear(DateUtil.getYear("yyyy-MM-dd", itemData.getReleaseDate()));
			Artist[] artistArray = itemData.getArtists();
			// Follows the same null-skip and index-0 rules as albumFromGdAlbum. Without a Data
			// block the artist fields stay unset; an empty artist array sets them to empty
			// strings.
			if (artistArray != null && artistArray.length > 0) {
				StringBuilder artistNames = new StringBuilder();
				StringBuilder artistIds = new StringBuilder();
				for (int i = 0; i < artistArray.length; i++) {
					if (artistArray[i] == null) {
						continue;
					}
					if (i == 0) {
						result.setFirstArtistId(artistArray[i].getId());
					}
					if (artistIds.length() > 0) {
						artistIds.append(",");
					}
					artistIds.append(artistArray[i].getId());
					if (artistNames.length() > 0) {
						artistNames.append(",");
					}
					artistNames.append(artistArray[i].getName());
				}
				result.setArtistsName(artistNames.toString());
				result.setArtistIds(artistIds.toString());
			} else {
				result.setArtistsName("");
				result.setFirstArtistId("");
				result.setArtistIds("");
			}
		}
		if (context != null) {
			// Track and follower counts are read directly as ints, and each label uses the plural
			// string only above 1.
			int num = data.getTotalTrack();
			String trackName = num > 1 ? context.getString(R.string.title_tracks) : context.getString(R.string.title_track);
			result.setNumOfTrack(num);
			result.setTotalTrack(num + " " + trackName);
			int followerNum = data.getDataNumberOfFollowers();
			String followerName = followerNum > 1 ? context.getString(R.string.title_followers) : context.getString(R.string.title_follower);
			result.setNumOfFollower(followerNum);
			result.setTotalFollower(followerNum + " " + followerName);
		}
		return result;
	}

	public static Artist artistFromGdArtist(Context context, GDArtist data) {
		if (data == null) {
			return null;
		}
		Artist result = new Artist();
		result.setId(String.valueOf(data.getArtistID()));
		result.setName(data.getName());
		result.setImage(ImageLoader.getArtistImageUrl(String.valueOf(data.getArtistID())));
		result.setGender(data.getGender());
		result.setLanguageType(data.getLanguageType());
		// The rating is parsed only when non-empty, so a missing rating leaves the Artist's
		// default; non-numeric text makes Float.valueOf throw NumberFormatException.
		if (!TextUtils.isEmpty(data.getRating())) {
			result.setRating(Float.valueOf(data.getRating()));
		}
		if (context != null) {
			String followerName = context.getString(R.string.title_followers);
			result.setTotalFollower("0 " + context.getString(R.string.title_follower));
		}
		return result;
	}

	public static Artist artistFromDiscoverItem(Context context, DiscoverItemObject data) {
		if (data == null) {
			return null;
		}
		Artist result = new Artist();
		result.setId(String.valueOf(data.getId()));
		result.setName((data.getName()));
		result.setImage(ImageLoader.getArtistImageUrl(String.valueOf(data.getId())));
		result.setLanguageType(data.getLanguageType());
		// The track count is stored as a number without a label, whether or not a context is
		// given.
		result.setNumOfTrack(data.getDataNumberOfTracks());
		if (context != null) {
			int follower = data.getDataNumberOfFollowers();
			String followerName = follower > 1 ? context.getString(R.string.title_followers) : context.getString(R.string.title_follower);
			result.setNumOfFollower(follower);
			result.setTotalFollower(follower + " " + followerName);
		}
		return result;
	}

	public static Playlist playlistFromGdPlaylist(Context context, GDPlaylist data) {
		if (data == null) {
			return null;
		}
		Playlist result = new Playlist();
		result.setId(data.getPlaylistID());
		result.setName(data.getName());
		// Items keeps the raw item string, and the track count below is derived from it.
		result.setItems(data.getItems());
		result.setGenres(data.getGenres());
		result.setTags(data.getTags());
		// A non-empty background URL marks the playlist as sponsored and also serves as the
		// sponsor image path.
		result.setSponsored(!TextUtils.isEmpty(data.getBackgroundURL()));
		result.setSponsorImagePath(data.getBackgroundURL());
		result.setLastModifyDateTime(data.getLastModifyDateTime());
		result.setCreateDate(data.getDateTime());
		result.setNumberOfSubscribers(data.getNumberOfSubscribers());
		result.setMemberId(String.valueOf(data.getOwner()));
		result.setRating((data.getRating()));
		result.setMemberName(data.getMemberName());
		// The playlist counts as shared only when the flag equals "Y", ignoring case.
		result.setShared("Y".equalsIgnoreCase((data.getShared())));
		String coverArtURL = data.getCoverArtURL();
		// An empty cover art URL falls back to one built from the playlist id; the thumbnail is
		// always built from the id.
		if (TextUtils.isEmpty(coverArtURL)) {
			coverArtURL = ImageLoader.getPlaylistCoverArtUrl(data.getPlaylistID());
		}
		result.setCoverArtURL(coverArtURL);
		result.setImage(ImageLoader.getPlaylistThumbnailUrl(data.getPlaylistID()));
		if (context != null) {
			int follower = data.getNumberOfFollower();
			String followerName = context.getString(R.string.title_followers);
			// Follower and subscriber labels use the plural string only above 1, e.g. 1 follower
			// gives "1 " plus title_follower.
			result.setTotalFollower(follower + " " + (follower > 1 ? followerName : context.getString(R.string.title_follower)));
			result.setNumOfFollower(follower);
			int subscriber = data.getNumberOfSubscribers();
			String subscriberName = context.getString(R.string.title_subscribers);
			result.setTotalSubscriber(subscriber + " " + (subscriber > 1 ? subscriberName : context.getString(R.string.title_subscriber)));
			result.setNumberOfSubscribers(subscriber);
			// The track count is the length of the array StringUtil.splitToArray returns for the
			// comma-separated items, or 0 when it returns null. The count fields are only set when
			// a context is given.
			String[] items = StringUtil.splitToArray(data.getItems(), ",");
			int trackNum = items != null ? items.length : 0;
			String trackName = context.getString(R.string.title_tracks);
			String title = trackNum > 1 ? trackName : context.getString(R.string.title_track);
			result.setNumberOfTracks(trackNum);
			result.setTotalTrack(trackNum + " " + title);
		}
		return result;
	}

	/**
	 * Maps a member to a "PEOPLE" item whose Data holds only the follower count; the profile
	 * picture URL becomes the image unchanged.
	 */
	public static DiscoverItemObject discoverItemFromMember(GDMember data) {
		if (data == null) {
			return null;
		}
		DiscoverItemObject result = new DiscoverItemObject();
		result.setId(data.getMemberID());
		result.setName(data.getDisplayName());
		result.setImage(data.getProfilePictureURL());
		result.setType("PEOPLE");
		Data memberData = new Data();
		memberData.setNumberOfFollowers(data.getNumberOfFollowers());
		result.setData(memberData);
		return result;
	}

	public static Album albumFromSong(Context context, Song data) {
		// Returns null when either argument is null, even though the context is not otherwise
		// read. The Album takes the Song's album and artist fields, so it lists the song's
		// artists.
		if (context == null || data == null) {
			return null;
		}
		Album result = new Album();
		result.setId(data.getAlbumId());
		result.setName(data.getAlbumName());
		result.setImage(ImageLoader.getAlbumImageUrl(data.getAlbumId()));
		result.setReleaseDate(data.getAlbumReleaseDate());
		result.setLanguageType(data.getLanguageType());
		result.setReleaseYear(DateUtil.getYear("yyyy-MM-dd", data.getAlbumReleaseDate()));
		result.setArtistsName(data.getArtistsName());
		result.setFirstArtistId(data.getFirstArtistId());
		result.setArtistIds(data.getArtistIds());
		return result;
	}

	public static Artist artistFromSong(Context context, Song data) {
		// Builds an Artist for the song's first artist only, and returns null when either argument
		// is null.
		if (context == null || data == null) {
			return null;
		}
		Artist result = new Artist();
		result.setId(data.getFirstArtistId());
		result.setName(data.getFirstArtistName());
		result.setImage(ImageLoader.getArtistImageUrl(data.getFirstArtistId()));
		result.setLanguageType(data.getLanguageType());
		return result;
	}

	/**
	 * 從API接收到的History item轉為Song
	 */
	public static Song songFromHistories(Context context, Histories data) {
		if (data == null) {
			return null;
		}
		Song result = new Song();
		result.setId(data.getItemID());
		result.setName(data.getSongName());
		// The history image path is made absolute by ImageLoader.toAbsoluteUrl instead of being
		// built from an id.
		result.setImage(ImageLoader.toAbsoluteUrl((data.getImagePath())));
		result.setType(data.getItemType());
		// The single artist name fills both the joined names and the first artist name. The artist
		// id only fills artistIds, so the first artist id stays unset.
		result.setArtistsName(data.getArtistName());
		result.setFirstArtistName(data.getArtistName());
		result.setArtistIds((data.getArtistID()));
		// Lyric and video availability are always set to false for history entries.
		result.setLyricAvailable(false);
		result.setVideoAvailable(false);
		DebugLog.debugWithTag("", "dataCheck", "setGenresB:" + data.getGenre());
		// The one genre string fills both the radio genres and the genre name.
		result.setRadioGenres(data.getGenre());
		result.setGenreName((data.getGenre()));
		if (context != null) {
			String followerName = context.getString(R.string.title_followers);
			result.setTotalFollower("0 " + context.getString(R.string.title_follower));
		}
		return result;
	}

	public static DiscoverItemObject discoverItemFromSearchTrack(SearchTrack data) {
		if (data == null) {
			return null;
		}
		DiscoverItemObject result = new DiscoverItemObject();
		result.setId(data.getItemID());
		result.setName(data.getItemName());
		// The album cover path is made absolute with ImageLoader.toAbsoluteUrl.
		result.setImage(ImageLoader.toAbsoluteUrl(data.getAlbumCover()));
		result.setType("TRACK");
		Artist artist = new Artist();
		artist.setName(data.getArtistName());
		artist.setId(data.getArtistID());
		Artist artists[] = new Artist[1];
		artists[0] = artist;
		Album album = new Album();
		album.setId(data.getAlbumID());
		album.setName(data.getAlbumName());
		Data itemData = new Data();
		itemData.setArtists(artists);
		itemData.setAlbum(album);
		// The category is copied unchanged, while discoverItemFromSong writes only "Premium" or
		// "".
		itemData.setCategory(data.getCategory());
		result.setData(itemData);
		return result;
	}

	public static Song songFromSearchTrack(Context context, SearchTrack data) {
		if (data == null) {
			return null;
		}
		Song result = new Song();
		result.setId(data.getItemID());
		result.setName(data.getItemName());
		result.setImage(ImageLoader.toAbsoluteUrl(data.getAlbumCover()));
		// Album id and name are copied directly. The artist handling matches songFromHistories:
		// the name goes into both name fields, and the id goes only into artistIds.
		result.setAlbumId(data.getAlbumID());
		result.setAlbumName(data.getAlbumName());
		result.setType(data.getItemType());
		result.setArtistsName(data.getArtistName());
		result.setFirstArtistName(data.getArtistName());
		result.setArtistIds((data.getArtistID()));
		result.setLyricAvailable(false);
		result.setVideoAvailable(false);
		DebugLog.debugWithTag("", "dataCheck", "setGenresC:" + data.getGenre());
		result.setRadioGenres(data.getGenre());
		result.setGenreName((data.getGenre()));
		// Premium-only is a case-insensitive match on "Premium", as in the other Song mappers.
		result.setPreimumOnly("Premium".equalsIgnoreCase(data.getCategory()));
		if (context != null) {
			String followerName = context.getString(R.string.title_followers);
			result.setTotalFollower("0 " + context.getString(R.string.title_follower));
		}
		return result;
	}

	public static List<Song> songsFromGdItems(Context context, GDItem[] data) {
		// The array wrappers return null for a null array but an empty list for an empty one. Null
		// elements are dropped because the single mapper returns null for them, and the output
		// keeps the array's order.
		if (data == null) {
			return null;
		}
		List<Song> result = new ArrayList<Song>();
		if (data.length > 0) {
			for (int i = 0; i < data.length; i++) {
				Song song = songFromGdItem(context, data[i]);
				if (song != null) {
					result.add(song);
				}
			}
		}
		return result;
	}

	public static List<Album> albumsFromGdAlbums(Context context, GDAlbum[] data) {
		// Follows the same null and empty contract as songsFromGdItems; the album, artist and
		// playlist array wrappers below behave the same way.
		if (data == null) {
			return null;
		}
		List<Album> result = new ArrayList<Album>();
		if (data.length > 0) {
			for (int i = 0; i < data.length; i++) {
				Album song = albumFromGdAlbum(context, data[i]);
				if (song != null) {
					result.add(song);
				}
			}
		}
		return result;
	}

	public static List<Album> albumsFromDiscoverItems(Context context, DiscoverItemObject[] data) {
		if (data == null) {
			return null;
		}
		List<Album> result = new ArrayList<Album>();
		if (data.length > 0) {
			for (int i = 0; i < data.length; i++) {
				Album song = albumFromDiscoverItem(context, data[i]);
				if (song != null) {
					result.add(song);
				}
			}
		}
		return result;
	}

	public static List<Artist> artistsFromGdArtists(Context context, GDArtist[] data) {
		if (data == null) {
			return null;
		}
		List<Artist> result = new ArrayList<Artist>();
		if (data.length > 0) {
			for (int i = 0; i < data.length; i++) {
				Artist artist = artistFromGdArtist(context, data[i]);
				if (artist != null) {
					result.add(artist);
				}
			}
		}
		return result;
	}

	public static List<Artist> artistsFromDiscoverItems(Context context, DiscoverItemObject[] data) {
		if (data == null) {
			return null;
		}
		List<Artist> result = new ArrayList<Artist>();
		if (data.length > 0) {
			for (int i = 0; i < data.length; i++) {
				Artist song = artistFromDiscoverItem(context, data[i]);
				if (song != null) {
					result.add(song);
				}
			}
		}
		return result;
	}

	public static List<Playlist> playlistsFromGdPlaylists(Context context, GDPlaylist[] data) {
		if (data == null) {
			return null;
		}
		List<Playlist> result = new ArrayList<Playlist>();
		if (data.length > 0) {
			for (int i = 0; i < data.length; i++) {
				Playlist playlist = playlistFromGdPlaylist(context, data[i]);
				if (playlist != null) {
					result.add(playlist);
				}
			}
		}
		return result;
	}

	public static List<Song> songsFromDiscoverItems(Context context, List<DiscoverItemObject> data) {
		// The list wrappers behave differently: both a null list and an empty list give null, so
		// callers must check for null even when there is nothing to map.
		if (data == null || data.isEmpty()) {
			return null;
		}
		List<Song> result = new ArrayList<Song>();
		for (int i = 0; i < data.size(); i++) {
			Song song = songFromDiscoverItem(context, data.get(i));
			if (song != null) {
				result.add(song);
			}
		}
		return result;
	}

	public static List<Song> songsFromSearchTracks(Context context, List<SearchTrack> data) {
		if (data == null || data.isEmpty()) {
			return null;
		}
		List<Song> result = new ArrayList<Song>();
		for (int i = 0; i < data.size(); i++) {
			Song song = songFromSearchTrack(context, data.get(i));
			if (song != null) {
				result.add(song);
			}
		}
		return result;
	}

	public static List<Song> songsFromHistories(Context context, List<Histories> data) {
		if (data == null || data.isEmpty()) {
			return null;
		}
		List<Song> result = new ArrayList<Song>();
		for (int i = 0; i < data.size(); i++) {
			Song song = songFromHistories(context, data.get(i));
			if (song != null) {
				result.add(song);
			}
		}
		return result;
	}

	public static List<DiscoverItemObject> discoverItemsFromMembers(GDMember[] data) {
		// Like the other array wrappers, a null array gives null and an empty array gives an empty
		// list.
		if (data == null) {
			return null;
		}
		List<DiscoverItemObject> result = new ArrayList<DiscoverItemObject>();
		if (data.length > 0) {
			for (int i = 0; i < data.length; i++) {
				DiscoverItemObject member = discoverItemFromMember(data[i]);
				if (member != null) {
					result.add(member);
				}
			}
		}
		return result;
	}

	/**
	 * 把字串從"M:S"的形式，轉重整為MS
	 */
	private static long parseDuration(String stringValue) {
		// Converts "M:S" into milliseconds as minutes times 60000 plus seconds times 1000, e.g.
		// "3:25" gives 180000 + 25000 = 205000. Null or empty input returns 0.
		long result = 0;
		long part1 = 0;
		long part2 = 0;
		if (!TextUtils.isEmpty(stringValue)) {
			int splitPosition = stringValue.indexOf(":");
			try {
				// The minutes part is the text before the first colon. A part that fails to parse
				// stays 0 instead of aborting, e.g. ":25" has no text before the colon, so the
				// whole string is tried and fails, and only the seconds count, giving 25000.
				String partStr = splitPosition < stringValue.length() && splitPosition > 0 ? stringValue.substring(0, splitPosition) : stringValue;
				part1 = Integer.parseInt(partStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Seconds are parsed from everything after the colon, but only when something follows
			// it; "4:" keeps seconds at 0 and gives 240000.
			if (stringValue.length() > splitPosition + 1) {
				try {
					part2 = Integer.parseInt(stringValue.substring(splitPosition + 1));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			result = part1 * 60 * 1000 + part2 * 1000;
		}
		return result;
	}

}
