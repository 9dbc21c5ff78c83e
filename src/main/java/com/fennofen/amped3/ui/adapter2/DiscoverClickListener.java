/*
 * On click, opens song details for a discover entry. It prefers the locally stored Song with the
 * same id; otherwise it builds an unpurchased Song from the entry's fields and hands it to
 * ItemAdapter.openSongDetails.
 */
package com.fennofen.amped3.ui.adapter2;

import android.view.View;

import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.network.model.json.DiscoverItemObject;

class DiscoverClickListener implements View.OnClickListener {

	final ItemAdapter adapter;
	final DiscoverItemObject discoverItem;

	DiscoverClickListener(ItemAdapter adapter, DiscoverItemObject discoverItem) {
		this.adapter = adapter;
		this.discoverItem = discoverItem;
	}

	@Override
	public void onClick(View v) {
		Song song = DbManager.getInstance().getSong(discoverItem.getId());
		
		// not stored locally: build the song from the discover item
		if (null == song) {
			song = new Song();
			song.setPurchased(false);
			song.setArtistsName(discoverItem.getArtistsName());
			song.setId(discoverItem.getId());
			song.setName(discoverItem.getName());
			song.setVideoAvailable(discoverItem.isVideoAvailable());
			song.setAlbumId(discoverItem.getAlbumId());
			// Reads the first artist, so the entry's data must hold at least one artist or this
			// throws.
			song.setFirstArtistId(discoverItem.getData().getArtists()[0]
					.getId());
		}

		
		adapter.openSongDetails(song);
	}

}
