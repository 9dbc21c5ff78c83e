/*
 * Backs list views with a list of items and gives subclasses shared helpers: theme colors and
 * themed drawable ids keyed on App.appState, cached localized count titles, and a song-details
 * launcher. bindSongClick and bindDiscoverClick attach listeners that call back into
 * openSongDetails, so one adapter instance both holds the data and starts MoreActivity. setItems
 * and addItems notify observers; clear, removeItem and insertItem change the list in place without
 * notifying.
 */
package com.fennofen.amped3.ui.adapter2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.andraskindler.quickscroll.d;
import com.fennofen.amped3.R;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.network.model.json.DiscoverItemObject;
import com.fennofen.amped3.ui.activity.MoreActivity;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter<T> extends BaseAdapter implements d {

	public final String className = getClass().getSimpleName();

	protected Context context;
	protected List<T> items;

	private final LayoutInflater inflater;
	private final Resources resources;

	/**
	 * The given list is stored as is, not copied, so clear, removeItem and insertItem change the
	 * caller's list. A null context leaves inflater and resources null and skips the title
	 * lookups.
	 */
	public ItemAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;

		if (null != context) {
			this.inflater = LayoutInflater.from(context);
			this.resources = context.getResources();

			// These titles are static, so each constructor given a context overwrites them for
			// every adapter instance.
			trackTitle = context.getString(R.string.title_track);
			tracksTitle = context.getString(R.string.title_tracks);
			followerTitle = context.getString(R.string.title_follower);
			followersTitle = context.getString(R.string.title_followers);
			albumTitle = context.getString(R.string.title_album);
			albumsTitle = context.getString(R.string.title_albums);

		} else {
			this.inflater = null;
			this.resources = null;
		}

	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public T getItem(int position) {
		// Any position outside 0 to size-1, or a null list, yields null instead of throwing.
		return (items != null && (position < items.size()) && (position >= 0)) ? (T) items
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public Resources getResources() {
		return resources;
	}

	public void clear() {
		if (items != null) {
			items.clear();
		}
	}

	/**
	 * Copies the argument, so later changes to the caller's list do not reach the adapter; null
	 * becomes an empty list.
	 */
	public void setItems(List<T> items) {
		this.items = items != null ? new ArrayList<>(items) : new ArrayList<T>();
		notifyDataSetChanged();
	}

	public void addItems(List<T> items) {
		if (this.items == null) {
			this.items = items != null ? new ArrayList<>(items) : new ArrayList<T>();
		}
		else {
		// When a list already exists, items must be non-null, since addAll throws on null.
		this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	public List<T> getItems() {
		return items;
	}

	protected String getString(int id) {
		return resources == null ? "" : resources.getString(id);
	}

	/**
	 * Like clear and insertItem, this does not call notifyDataSetChanged.
	 */
	public void removeItem(T item) {
		if (null != items) {
			items.remove(item);
		}
	}
	
	public void insertItem(T item, int position) {
		if (null != items) {
			items.add(position, item);
		}
	}

	protected boolean selectionEnabled = false;

	public boolean isSelectionEnabled() {
		return selectionEnabled;
	}

	public void setSelectionEnabled(boolean selectionEnabled) {
		this.selectionEnabled = selectionEnabled;
	}

	public int getThemeColor() {
		// App.appState values 0 to 3 pick red, blue, green and orange; any other value keeps
		// purple. This needs a non-null context, since getResources() is null otherwise.
		int colorId = R.color.main_purple;

		switch (App.appState) {
		case 0:
			colorId = R.color.main_red;
			break;
		case 1:
			colorId = R.color.main_blue;
			break;
		case 2:
			colorId = R.color.main_green;
			break;
		case 3:
			colorId = R.color.main_orange;
			break;
		}
		return getResources().getColor(colorId);
	}

	public int getBackgroundColor() {
		int colorId = R.color.background_purple;

		switch (App.appState) {
		case 0:
			colorId = R.color.background_red;
			break;
		case 1:
			colorId = R.color.background_blue;
			break;
		case 2:
			colorId = R.color.background_green;
			break;
		case 3:
			colorId = R.color.background_orange;
			break;
		}
		return getResources().getColor(colorId);
	}

	/**
	 * Returns names matching getThemeColor's choices; case 4 yields the same purple as the
	 * default.
	 */
	public String getThemeName() {
		String colorId = "purple";

		switch (App.appState) {
		case 0:
			colorId = "red";
			break;
		case 1:
			colorId = "blue";
			break;
		case 2:
			colorId = "green";
			break;
		case 3:
			colorId = "orange";
			break;
		case 4:
			colorId = "purple";
			break;
		}
		return colorId;
	}

	/**
	 * Appends the theme name to the prefix and looks it up as a drawable. For example, "play_"
	 * with appState 1 resolves "play_blue"; Android returns 0 when no such drawable exists.
	 */
	public int getDrawableId(String drawabaleName) {
		Context mContext = context;
		String drawable = drawabaleName + getThemeName();
		int id = mContext.getResources().getIdentifier(drawable, "drawable",
				mContext.getPackageName());
		return id;
	}

	public void applyTextColor(TextView textView) {
		textView.setTextColor(getThemeColor());
	}

	protected static String trackTitle, tracksTitle, followerTitle,
			followersTitle, albumTitle, albumsTitle;

	public void openSongDetails(Song song) {
		if (null != song) {
			Intent intent = new Intent(context, MoreActivity.class);
			intent.putExtra("BC_ID", song.getId());
			intent.putExtra("BC_ALBUM_OF_SONG", song.getAlbumId());
			intent.putExtra("BC_TYPE", "TRACK");
			// BC_STATUS is only added for purchased songs, so for other songs the extra is absent
			// rather than false.
			if (song.isPurchased()) {
				intent.putExtra("BC_STATUS", true);
			}

			intent.putExtra("BC_VIDEO", song.isVideoAvailable());

			// An empty id or the literal text "null" is replaced with the song's artist ids, which
			// also changes the passed Song.
			if (TextUtils.isEmpty(song.getFirstArtistId())
					|| song.getFirstArtistId().equalsIgnoreCase("null")) {
				song.setFirstArtistId(song.getArtistIds());
			}
			if (song.getFirstArtistId() != null) {
				intent.putExtra("BC_DATA", song != null ? song
						.getFirstArtistId() : "");
			}
			intent.putExtra("BC_ARTIST",
					song != null ? song.getArtistsName() : "");
			intent.putExtra("BC_TITLE", song != null ? song.getName() : "");
			intent.putExtra("BC_SHARE",
					song != null ? song.getArtistsName() : "");
			context.startActivity(intent);
		}
	}

	public void bindSongClick(ImageView clickBuyView, Song song) {
		clickBuyView.setOnClickListener(new SongClickListener(this, song));
	}
	
	public void bindDiscoverClick(ImageView clickBuyView, DiscoverItemObject discover) {
		clickBuyView.setOnClickListener(new DiscoverClickListener(this, discover));
	}


	@Override
	public String a(int section, int position) {
		return null;
	}

	@Override
	public int b(int section, int position) {
		return section;
	}

}
