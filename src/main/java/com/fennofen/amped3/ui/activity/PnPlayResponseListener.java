/*
 * Plays the songs of a GDItemArray response on the main activity from the first song and, when a
 * push message is pending, clears it and reports that first song to GaTracker and MixpanelTracker.
 * Duplicate responses are cast and then ignored.
 */
package com.fennofen.amped3.ui.activity;

import com.fennofen.amped3.analytics2.GaTracker;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDItemArray;
import com.fennofen.amped3.report.MixpanelTracker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class PnPlayResponseListener extends MyResponseListener {
	
	final MainActivity activity;
	
	PnPlayResponseListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void duplicatedResponse(Object response, int dummy) {
		handleDuplicatedResponse((GDItemArray) response, dummy);
	}

	@Override
	public void firstResponse(Object response) {
		handleResponse((GDItemArray) response);
	}


	public void handleResponse(GDItemArray array) {
		// A null array leaves playback and any pending push message untouched.
		if (array != null) {
			List<Song> songs = ContentMapper.songsFromGdItems(activity, array.getItems());

			activity.stop();
			activity.play(songs, 0);

			// ga tracking
			if (activity.pushMessage != null) {
				// Cleared before the empty check, so an empty list still consumes the push message
				// without tracking.
				activity.pushMessage = null;
				if (songs.isEmpty()) {
					return;
				}
				
				Song song = songs.get(0);
				// Both trackers get the label "id - name" of the first song.
				GaTracker.sendPushMessageEvent("PNPLAYER", song.getId() + " - " + song.getName());
				
				try {
					JSONObject json = new JSONObject();
					json.put("pnplayer", song.getId() + " - " + song.getName());
					MixpanelTracker.track("pushmsg", json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void handleDuplicatedResponse(GDItemArray array, int dummy) {
		
	}

}
