/*
 * Parses a card item with Gson from JSON whose release date and track count sit in a nested data
 * object. It then writes the item to a Parcel and rebuilds it through CREATOR, checking that name,
 * type, release date and track count come back through the copy's getters.
 */
package com.fennofen.amped3.network.model.json;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.fennofen.amped3.start.HostRunner;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class DiscoverItemObjectTest {

	/** A card's item goes through a Parcel whenever the discover page's state is saved. */
	@Test
	public void aCardItemComesBackWholeFromAParcel() {
		DiscoverItemObject item = new Gson().fromJson("{\"id\":\"104\",\"name\":\"Slow Rivers\",\"type\":\"ALBUM\","
				+ "\"data\":{\"releaseDate\":\"2016-01-11\",\"totalTrack\":1}}", DiscoverItemObject.class);
		Parcel parcel = Parcel.obtain();
		item.writeToParcel(parcel, 0);
		// The position must go back to 0 after writing, or createFromParcel would read from the
		// end of the data.
		parcel.setDataPosition(0);

		DiscoverItemObject copy = DiscoverItemObject.CREATOR.createFromParcel(parcel);
		assertEquals("Slow Rivers", copy.getName());
		assertEquals("ALBUM", copy.getType());
		assertEquals("2016-01-11", copy.getReleaseDate());
		assertEquals(1, copy.getTotalTrack());
	}
}
