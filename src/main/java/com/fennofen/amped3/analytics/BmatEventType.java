/*
 * Fixed table of analytics actions. Each action maps to an entity kind, an event verb and a signed
 * weight, all kept as strings, and BmatEventSender copies these three values into the event it
 * sends.
 */
package com.fennofen.amped3.analytics;

public enum BmatEventType {
	LIKE_TRACK("track", "like", "1"),
	LIKE_ARTIST("artist", "like", "1"),
	LIKE_ALBUM("album", "like", "1"),
	DISLIKE_TRACK("track", "dislike", "-1"),
	DISLIKE_ARTIST("artist", "dislike", "-1"),
	DISLIKE_ALBUM("album", "dislike", "-1"),
	PLAY_TRACK("track", "play", "0.5"),
	/**
	 * Uses the same "play" event as PLAY_TRACK and differs only by its negative weight.
	 */
	SKIP_TRACK("track", "play", "-0.5"),
	SEARCH_TRACK_PLAYED("track", "search", "1"),
	SEARCH_ARTIST_BROSWED("artist", "search", "1"),
	SEARCH_ALBUM_BROSWED("album", "search", "1"),
	SHARE_TRACK("track", "share", "1"),
	SHARE_ALBUM("album", "share", "1"),
	ADD_TRACK_TO_PLAYLIST("track", "add", "1"),
	DELETE_TRACK_FROM_PLAYLIST("track", "delete", "-1"),
	DOWNLOAD("track", "download", "1"),
	/**
	 * Yields exactly the same three values as LIKE_ARTIST, just as UNFOLLOW_ARTIST matches
	 * DISLIKE_ARTIST.
	 */
	FOLLOW_ARTIST("artist", "like", "1"),
	UNFOLLOW_ARTIST("artist", "dislike", "-1"),
	FOUND_IN_SONG_ID("track", "search", "1");

	private final String entity;
	private final String event;
	private final String weight;

	BmatEventType(String entity, String event, String weight) {
		this.entity = entity;
		this.event = event;
		this.weight = weight;
	}

	public String getEntity() {
		return entity;
	}

	public String getEvent() {
		return event;
	}

	public String getWeight() {
		return weight;
	}
	
	/**
	 * Used for debug logging; LIKE_TRACK prints as "entity: track; event: like; weight: 1".
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("entity: ").append(entity).append("; event: ").append(event)
				.append("; weight: ").append(weight);
		return sb.toString();
	}
}
