/*
 * Click handler that starts radio for the playing song: it shows a starting dialog with the song
 * and artist names, pauses, switches to genre radio mode and asks the music service to play radio
 * for the song's genres.
 */
package com.fennofen.amped3.ui.activity.base;

import android.view.View;

import com.fennofen.amped3.R;
import com.fennofen.amped3.audio.intf.PlayModeConst;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;

class StartRadioClickListener implements View.OnClickListener {

	final MusicBaseFragmentActivity activity;

	StartRadioClickListener(final MusicBaseFragmentActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// When isDebuggable() is true, only the no-internet toast is shown; in offline mode the
		// offline streaming dialog is shown and the method returns.
		if (DeviceInfo2.getInstance().isDebuggable()) {
			activity.showNoInternetToast();
		} else {
			if (MemberHelper.isOfflineMode()) {
				activity.showOfflineStreamingDialog();
				return;
			}

			Song s = activity.getPlayingSong();

			// With no playing song, the song name, artist name and genre hint all fall back to
			// empty strings.
			String songName = s != null ? s.getName() : "";
			String artistName;
			if (s != null) {
				artistName = s.getArtistsName();
			} else {
				artistName = "";
			}
			String extraInfohint = "";
			if (s != null) {
				extraInfohint = s.getRadioGenres();
			}
			activity.showDialog(
					activity.getString(R.string.title_starting_radio), songName,
					artistName, R.drawable.ic_radio_large_dark, true);

			if (activity.radioBasedText != null) {
				activity.radioBasedText.setText(extraInfohint);
			}
			activity.pause();

			activity.activateRadioMode(PlayModeConst.MODE_RADIO_GENRE);
			if (activity.musicService != null) {

				// The API token and proxy URL are cleared just before playRadioSong, and only when
				// the service is bound.
				DeviceInfo2.getInstance().setApiToken("");
				DeviceInfo2.getInstance().setProxyUrl("");

				activity.musicService.playRadioSong(extraInfohint);
			}
		}

	}
}
