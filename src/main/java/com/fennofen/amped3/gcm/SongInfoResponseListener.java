/*
 * Handles the item-info response requested by GCMNotificationActivity for view "04". It converts
 * the items to songs, starts playback at index 0 and finishes the activity. A null response does
 * nothing, and duplicated responses are ignored.
 */
package com.fennofen.amped3.gcm;

import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDItemArray;

import java.util.List;

class SongInfoResponseListener extends MyResponseListener {

	final GCMNotificationActivity activity;

	SongInfoResponseListener(GCMNotificationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void firstResponse(Object response) {
		onSongsLoaded((GDItemArray) response);
	}

	@Override
	public void duplicatedResponse(Object response, int errorCode) {
		onDuplicateSongs((GDItemArray) response, errorCode);
	}

	public void onSongsLoaded(GDItemArray response) {
		if (response != null) {
			List<Song> songs = ContentMapper.songsFromGdItems(activity, response.getItems());
			activity.play(songs, 0);
			activity.finish();
		}
	}

	public void onDuplicateSongs(GDItemArray response, int errorCode) {
	}
}
