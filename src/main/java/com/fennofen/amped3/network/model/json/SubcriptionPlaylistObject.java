/*
 * Holds four playlist-related string values, each read from and written to the JSON key named in
 * its SerializedName annotation, so renaming a Java field leaves the wire format unchanged.
 * Getters and setters just read and write the fields.
 */
package com.fennofen.amped3.network.model.json;

import com.google.gson.annotations.SerializedName;

public class SubcriptionPlaylistObject {

	/**
	 * The annotation's key, not the field name, must match the JSON exactly, capitalisation
	 * included.
	 */
	@SerializedName("PlaylistManage")
	private String playlistManage;

	@SerializedName("PublicPlaylist")
	private String publicPlaylist;

	@SerializedName("SubscribePlaylist")
	private String subscribePlaylist;

	@SerializedName("PrivatePlaylist")
	private String privatePlaylist;

	public String getPlaylistManage() {
		return playlistManage;
	}

	public void setPlaylistManage(String playlistManage) {
		this.playlistManage = playlistManage;
	}

	public String getPublicPlaylist() {
		return publicPlaylist;
	}

	public void setPublicPlaylist(String publicPlaylist) {
		this.publicPlaylist = publicPlaylist;
	}

	public String getSubscribePlaylist() {
		return subscribePlaylist;
	}

	public void setSubscribePlaylist(String subscribePlaylist) {
		this.subscribePlaylist = subscribePlaylist;
	}

	public String getPrivatePlaylist() {
		return privatePlaylist;
	}

	public void setPrivatePlaylist(String privatePlaylist) {
		this.privatePlaylist = privatePlaylist;
	}
	
}
