package com.fennofen.amped3.model.content;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * The Class Download.
 */
@DatabaseTable
public class Download {

	/** The Constant ITEM_ID. */
	public static final String ITEM_ID = "itemId";

	/** The Constant DOWNLOAD_ID. */
	public static final String DOWNLOAD_ID = "downloadId";

	/** The Constant PROGRESS. */
	public static final String PROGRESS = "progress";

	/** The Constant STATUS. */
	public static final String STATUS = "status";

	/** The Constant MODIFYDATE. */
	public static final String MODIFYDATE = "modifyDate";

	/** The Constant FILEPATH. */
	public static final String FILEPATH = "filePath";

	/** The Constant URL. */
	public static final String URL = "url";

	/** The item id. */
	@DatabaseField(canBeNull = false, id = true, columnName = ITEM_ID, defaultValue = "")
	String itemId;

	/** The file path. */
	@DatabaseField(columnName = FILEPATH, defaultValue = "")
	String filePath;

	/** The download id. */
	@DatabaseField(columnName = DOWNLOAD_ID)
	long downloadId = 0;

	/** The progress. */
	@DatabaseField(columnName = PROGRESS)
	int progress = 0;

	/** The status. */
	@DatabaseField(columnName = STATUS)
	int status = 500;

	/** The url. */
	@DatabaseField(columnName = URL, defaultValue = "")
	@SerializedName("URL")
	String url;

	@DatabaseField(columnName = MODIFYDATE)
	private Date modifyDate;

	/**
	 * Gets the item id.
	 *
	 * @return the item id
	 */
	public String getItemId() {
		return itemId;
	}


	/**
	 * Sets the item id.
	 *
	 * @param itemId
	 *            the new item id
	 */
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}


	/**
	 * Gets the download id.
	 *
	 * @return the download id
	 */
	public long getDownloadId() {
		return downloadId;
	}


	/**
	 * Sets the download id.
	 *
	 * @param downloadId
	 *            the new download id
	 */
	public void setDownloadId(long downloadId) {
		this.downloadId = downloadId;
	}


	/**
	 * Gets the progress.
	 *
	 * @return the progress
	 */
	public int getProgress() {
		return progress;
	}


	/**
	 * Sets the progress.
	 *
	 * @param progress
	 *            the new progress
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}


	/**
	 * Gets the status.
	 *
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}


	/**
	 * Sets the status.
	 *
	 * @param status
	 *            the new status
	 */
	public void setStatus(int status) {
		this.status = status;
	}


	/**
	 * Gets the file path.
	 *
	 * @return the file path
	 */
	public String getFilePath() {
		return filePath;
	}


	/**
	 * Sets the file path.
	 *
	 * @param filePath
	 *            the new file path
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}


	/**
	 * Gets the current date.
	 *
	 * @return the current date
	 */
	public Date getCurrentDate() {
		return new Date();
	}


	/**
	 * Update.
	 */
	public void update() {
		this.modifyDate = getCurrentDate();
	}


	/**
	 * Gets the url.
	 *
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}


	/**
	 * Sets the url.
	 *
	 * @param url
	 *            the new url
	 */
	public void setUrl(String url) {
		this.url = url;
	}


	/**
	 * Reset.
	 */
	public void reset() {
		status = 500;
		downloadId = 0;
		url = "";
		filePath = "";
		update();
	}
}
