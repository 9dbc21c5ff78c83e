/*
 * Click listener that opens details for a fixed Song by calling the owning ItemAdapter's
 * openSongDetails.
 */
package com.fennofen.amped3.ui.adapter2;

import android.view.View;

import com.fennofen.amped3.model.content.Song;

class SongClickListener implements View.OnClickListener {

	final ItemAdapter adapter;
	final Song song;

	SongClickListener(ItemAdapter adapter, Song song) {
		this.adapter = adapter;
		this.song = song;
	}

	@Override
	public void onClick(View v) {

		adapter.openSongDetails(song);
	}

}
