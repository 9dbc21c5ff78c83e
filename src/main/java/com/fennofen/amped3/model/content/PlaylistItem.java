package com.fennofen.amped3.model.content;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * The Class PlaylistItem.<br>
 * One track of a playlist, with its place in it.
 */
@DatabaseTable
public class PlaylistItem {

	@DatabaseField(id = true, columnName = "id")
	String id;

	@DatabaseField(columnName = "ITEM_ID")
	String itemId;

	@DatabaseField(columnName = "PLAYIST_ID")
	String playlistId;

	@DatabaseField(columnName = "SEQ")
	int sequence;

	@DatabaseField(columnName = "status")
	String status;

	@DatabaseField(columnName = "modifyDate")
	private Date modifyDate;

	public PlaylistItem() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Generates the row id of a track in a playlist.
	 *
	 * @param itemId the item id
	 * @param playlistId the playlist id
	 * @return the id
	 */
	public static String genId(String itemId, String playlistId) {
		return playlistId + "_" + itemId;
	}

	/**
	 * Update.
	 */
	public void update() {
		this.modifyDate = new Date();
	}
}
