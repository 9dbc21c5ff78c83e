/*
 * Holds one track's catalogue data, download state and playback flags, stores it as a database row
 * and carries it between Android components. ORMLite maps each @DatabaseField to a column, and
 * Android's Parcel carries every field, modifyDate included, through writeToParcel and
 * readFromParcel, which must handle the fields in one fixed order with matching types. reset()
 * returns the download fields to their starting values and leaves the catalogue data alone.
 * update() stamps modifyDate, the one field with no getter or setter.
 */
package com.fennofen.amped3.model.content;

import android.os.Parcel;
import android.os.Parcelable;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * The Class Song.<br>
 * A track: kept in the local database (ORMLite) and passed between screens.
 */
@DatabaseTable
public class Song implements Parcelable {

	/**
	 * Primary key column (id = true): ORMLite finds, updates and deletes the row by this value, so
	 * two Songs with the same id stand for the same row.
	 */
	@DatabaseField(id = true, columnName = "id")
	String id;

	@DatabaseField(columnName = "name")
	String name;

	@DatabaseField(columnName = "image")
	String image;

	@DatabaseField(columnName = "type")
	String type;

	@DatabaseField(columnName = "albumId")
	String albumId;

	@DatabaseField(columnName = "albumName")
	String albumName;

	@DatabaseField(columnName = "albumReleaseDate")
	String albumReleaseDate;

	@DatabaseField(columnName = "artistIds")
	String artistIds;

	@DatabaseField(columnName = "artistsName")
	String artistsName;

	/**
	 * The Java field and its column have different names: the column is artistId, so queries
	 * written against column names must use artistId, not firstArtistId.
	 */
	@DatabaseField(columnName = "artistId")
	String firstArtistId;

	/**
	 * Same split as above: the column is artistName while the field is firstArtistName, and it is
	 * a different column from artistsName two fields up.
	 */
	@DatabaseField(columnName = "artistName")
	String firstArtistName;

	@DatabaseField(columnName = "artistImage")
	String artistImage;

	@DatabaseField(columnName = "category")
	String category;

	@DatabaseField(columnName = "memberId")
	String memberId;

	@DatabaseField(columnName = "status")
	String status;

	/**
	 * This initializer sets 500 for new Song() and also for the Parcel constructor before
	 * readFromParcel runs, and reset() puts back the same 500, so changing the starting value
	 * means changing both places.
	 */
	@DatabaseField(columnName = "downloadStatus")
	int downloadStatus = 500;

	/**
	 * Stays 0 until set, and reset() puts it back to 0.
	 */
	@DatabaseField(columnName = "downloadId")
	long downloadId;

	@DatabaseField(columnName = "duration")
	long duration;

	@DatabaseField(columnName = "filePath")
	String filePath;

	@DatabaseField(columnName = "lyricPath")
	String lyricPath;

	@DatabaseField(columnName = "lyricAvailable")
	boolean lyricAvailable;

	@DatabaseField(columnName = "videoAvailable")
	boolean videoAvailable;

	@DatabaseField(columnName = "genres")
	String genres;

	@DatabaseField(columnName = "genreCode")
	String genreCode;

	@DatabaseField(columnName = "genreName")
	String genreName;

	@DatabaseField(columnName = "radioGenre")
	String radioGenre;

	@DatabaseField(columnName = "radioGenres")
	String radioGenres;

	@DatabaseField(columnName = "radioItemId")
	String radioItemId;

	@DatabaseField(columnName = "languageType")
	String languageType;

	@DatabaseField(columnName = "nextKey")
	String nextKey;

	@DatabaseField(columnName = "sequence")
	int sequence;

	@DatabaseField(columnName = "trackNumber")
	String trackNumber;

	@DatabaseField(columnName = "rating")
	float rating;

	@DatabaseField(columnName = "localMedia")
	boolean localMedia;

	@DatabaseField(columnName = "purchased")
	boolean purchased;

	/**
	 * The field is spelled preimumOnly while the column is premiumOnly, and isPreimumOnly and
	 * setPreimumOnly follow the field; the explicit columnName keeps the column unchanged if the
	 * field is renamed.
	 */
	@DatabaseField(columnName = "premiumOnly")
	boolean preimumOnly;

	@DatabaseField(columnName = "totalFollower")
	String totalFollower;

	/**
	 * Private and without accessors: only update() and readFromParcel assign it, and it stays null
	 * on a new Song until update() runs.
	 */
	@DatabaseField(columnName = "modifyDate")
	private Date modifyDate;

	public Song() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getAlbumReleaseDate() {
		return albumReleaseDate;
	}

	public void setAlbumReleaseDate(String albumReleaseDate) {
		this.albumReleaseDate = albumReleaseDate;
	}

	public String getArtistIds() {
		return artistIds;
	}

	public void setArtistIds(String artistIds) {
		this.artistIds = artistIds;
	}

	public String getArtistsName() {
		return artistsName;
	}

	public void setArtistsName(String artistsName) {
		this.artistsName = artistsName;
	}

	public String getFirstArtistId() {
		return firstArtistId;
	}

	public void setFirstArtistId(String firstArtistId) {
		this.firstArtistId = firstArtistId;
	}

	public String getFirstArtistName() {
		return firstArtistName;
	}

	public void setFirstArtistName(String firstArtistName) {
		this.firstArtistName = firstArtistName;
	}

	public String getArtistImage() {
		return artistImage;
	}

	public void setArtistImage(String artistImage) {
		this.artistImage = artistImage;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public long getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(long downloadId) {
		this.downloadId = downloadId;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getLyricPath() {
		return lyricPath;
	}

	public void setLyricPath(String lyricPath) {
		this.lyricPath = lyricPath;
	}

	public boolean isLyricAvailable() {
		return lyricAvailable;
	}

	public void setLyricAvailable(boolean lyricAvailable) {
		this.lyricAvailable = lyricAvailable;
	}

	public boolean isVideoAvailable() {
		return videoAvailable;
	}

	public void setVideoAvailable(boolean videoAvailable) {
		this.videoAvailable = videoAvailable;
	}

	public String getGenres() {
		return genres;
	}

	public void setGenres(String genres) {
		this.genres = genres;
	}

	public String getGenreCode() {
		return genreCode;
	}

	public void setGenreCode(String genreCode) {
		this.genreCode = genreCode;
	}

	public String getGenreName() {
		return genreName;
	}

	public void setGenreName(String genreName) {
		this.genreName = genreName;
	}

	public String getRadioGenre() {
		return radioGenre;
	}

	public void setRadioGenre(String radioGenre) {
		this.radioGenre = radioGenre;
	}

	public String getRadioGenres() {
		return radioGenres;
	}

	public void setRadioGenres(String radioGenres) {
		this.radioGenres = radioGenres;
	}

	public String getRadioItemId() {
		return radioItemId;
	}

	public void setRadioItemId(String radioItemId) {
		this.radioItemId = radioItemId;
	}

	public String getLanguageType() {
		return languageType;
	}

	public void setLanguageType(String languageType) {
		this.languageType = languageType;
	}

	public String getNextKey() {
		return nextKey;
	}

	public void setNextKey(String nextKey) {
		this.nextKey = nextKey;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getTrackNumber() {
		return trackNumber;
	}

	public void setTrackNumber(String trackNumber) {
		this.trackNumber = trackNumber;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public boolean isLocalMedia() {
		return localMedia;
	}

	public void setLocalMedia(boolean localMedia) {
		this.localMedia = localMedia;
	}

	public boolean isPurchased() {
		return purchased;
	}

	public void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}

	public boolean isPreimumOnly() {
		return preimumOnly;
	}

	public void setPreimumOnly(boolean preimumOnly) {
		this.preimumOnly = preimumOnly;
	}

	public String getTotalFollower() {
		return totalFollower;
	}

	public void setTotalFollower(String totalFollower) {
		this.totalFollower = totalFollower;
	}

	/**
	 * Update.
	 */
	public void update() {
		// Stamps the current time; no method of this class calls it, so a caller must call it
		// before saving if the stored modifyDate is to change.
		this.modifyDate = new Date();
	}

	/**
	 * Reset: forgets the download of this song.
	 */
	public void reset() {
		// Only the download fields change: downloadStatus goes back to 500, downloadId to 0, and
		// both paths to empty strings rather than null, so a later check for a missing file must
		// accept "" as well as null.
		this.downloadStatus = 500;
		this.downloadId = 0;
		this.filePath = "";
		this.lyricPath = "";
	}

	@Override
	public int describeContents() {
		// 0 because the Parcel holds only strings and numbers, no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel keeps values in sequence with no field names, so this order must match
		// readFromParcel exactly, type for type; a new field has to go in at the same place in
		// both, or every later field reads shifted data.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(image);
		dest.writeString(type);
		dest.writeString(albumId);
		dest.writeString(albumName);
		dest.writeString(albumReleaseDate);
		dest.writeString(artistIds);
		dest.writeString(artistsName);
		dest.writeString(firstArtistId);
		dest.writeString(firstArtistName);
		dest.writeString(artistImage);
		dest.writeString(category);
		dest.writeString(memberId);
		dest.writeString(status);
		dest.writeInt(downloadStatus);
		dest.writeLong(downloadId);
		dest.writeLong(duration);
		dest.writeString(filePath);
		dest.writeString(lyricPath);
		// Booleans travel as ints, 1 or 0; readFromParcel turns any value above 0 back into true.
		dest.writeInt(lyricAvailable ? 1 : 0);
		dest.writeInt(videoAvailable ? 1 : 0);
		dest.writeString(genres);
		dest.writeString(genreCode);
		dest.writeString(genreName);
		dest.writeString(radioGenre);
		dest.writeString(radioGenres);
		dest.writeString(radioItemId);
		dest.writeString(languageType);
		dest.writeString(nextKey);
		dest.writeInt(sequence);
		dest.writeString(trackNumber);
		dest.writeFloat(rating);
		dest.writeInt(localMedia ? 1 : 0);
		dest.writeInt(purchased ? 1 : 0);
		dest.writeInt(preimumOnly ? 1 : 0);
		dest.writeString(totalFollower);
		// The date travels as epoch milliseconds, with -1 standing for null; for example, a
		// modifyDate of 1000 ms is written as 1000 and read back as new Date(1000).
		dest.writeLong(modifyDate != null ? modifyDate.getTime() : -1);
	}

	/** The Constant CREATOR. */
	public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {
		// Android calls this to rebuild a Song from a Parcel; it hands off to the protected
		// constructor, which reads in the order writeToParcel wrote.
		public Song createFromParcel(Parcel in) {
			return new Song(in);
		}

		// Only allocates the array; every slot starts null.
		public Song[] newArray(int size) {
			return new Song[size];
		}
	};

	/**
	 * Field initializers run before this body, so downloadStatus is already 500 when
	 * readFromParcel starts.
	 */
	protected Song(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Read from parcel.
	 *
	 * @param in the in
	 */
	public void readFromParcel(Parcel in) {
		// A null Parcel is skipped without an exception, and the Song keeps its current values:
		// 500 for downloadStatus, null, 0 or false for the rest.
		if (in != null) {
			id = in.readString();
			name = in.readString();
			image = in.readString();
			type = in.readString();
			albumId = in.readString();
			albumName = in.readString();
			albumReleaseDate = in.readString();
			artistIds = in.readString();
			artistsName = in.readString();
			firstArtistId = in.readString();
			firstArtistName = in.readString();
			artistImage = in.readString();
			category = in.readString();
			memberId = in.readString();
			status = in.readString();
			downloadStatus = in.readInt();
			downloadId = in.readLong();
			duration = in.readLong();
			filePath = in.readString();
			lyricPath = in.readString();
			lyricAvailable = in.readInt() > 0;
			videoAvailable = in.readInt() > 0;
			genres = in.readString();
			genreCode = in.readString();
			genreName = in.readString();
			radioGenre = in.readString();
			radioGenres = in.readString();
			radioItemId = in.readString();
			languageType = in.readString();
			nextKey = in.readString();
			sequence = in.readInt();
			trackNumber = in.readString();
			rating = in.readFloat();
			localMedia = in.readInt() > 0;
			purchased = in.readInt() > 0;
			preimumOnly = in.readInt() > 0;
			totalFollower = in.readString();
			long modifyDateTime = in.readLong();
			// Any negative value, not only the -1 written for null, gives a null date; 0 and above
			// become a Date.
			modifyDate = modifyDateTime >= 0 ? new Date(modifyDateTime) : null;
		}
	}
}
