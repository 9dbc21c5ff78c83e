/*
 * Builds the stream from stored history JSON strings. Each string is parsed with Gson into a
 * DiscoverItemObject, filtered by id, then insertion-sorted by local time stamp before being
 * handed to the adapter. loadStream runs from onViewCreated and again from the broadcast handler.
 * The optional SONGLIST argument starts a separate item-info request whose first response starts
 * playback.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.DiscoverItemObject;
import com.fennofen.amped3.network.model.json.GDItemArray;
import com.fennofen.amped3.network.ws.content.GetItemInfoWS;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.storage.HistoryPrefs;
import com.fennofen.amped3.ui.adapter.DiscoverAdapter;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.google.gson.Gson;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * My Stream, the home page: the member's latest music as kept in {@link HistoryPrefs} (songs played, last video
 * watched, last song-ID result), newest first, each item once; radio songs (the excluded item ids) are left out.
 * Refreshed when the playing song changes (RECEIVER_FRAGMENT_GENERAL, BC_TYPE 28). A tap plays the item. With a
 * "SONGLIST" argument (an item id from a deep link or push) that item is fetched and played.
 */
public class MyStreamFragment extends TrackerBaseFragment {

	/**
	 * These keys are read after the song history, so for a repeated id the song-history copy is
	 * the one kept.
	 */
	private static final String[] HISTORY_KEYS = { "PREF_VIDEO_HISTORY", "PREF_SONG_ID_SEARCHED_HISTORY" };

	@InjectView(R.id.listView)
	ListView listView;

	DiscoverAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_simple_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle(getStringRes(R.string.title_my_stream));

		// The adapter starts with no items; loadStream fills it a few lines later.
		adapter = new DiscoverAdapter(getActivity(), null);
		adapter.setSection("POPULAR_TRACKS");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				playSong(ContentMapper.songsFromDiscoverItems(getActivity(), adapter.getItems()), position);
			}
		});
		loadStream();

		// This runs on every view creation, including recreation while the argument is still set,
		// so the item may be fetched and played again.
		if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("SONGLIST"))) {
			playItem(getArguments().getString("SONGLIST"));
		}
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
		// The adapter null check skips broadcasts that arrive before onViewCreated has built it.
		// Other BC_TYPE values, and a missing extra (which defaults to 0), are ignored.
		if (intent != null && intent.getIntExtra("BC_TYPE", 0) == 28 && adapter != null) {
			loadStream();
		}
	}

	@Override
	public String getScreenName() {
		return "My Stream";
	}

	final void loadStream() {
		SharedPreferences prefs = getActivity().getSharedPreferences(HistoryPrefs.HistoryPrefsTag,
				Context.MODE_PRIVATE);
		// Exclusion compares exact id strings after splitting on commas.
		List<String> excluded = Arrays.asList(HistoryPrefs.getInstance().getExceptionalItemIds().split(","));
		List<String> history = new ArrayList<String>();
		JSONArray songs = HistoryPrefs.getInstance().getSongHistory();
		for (int i = 0; i < songs.length(); i++) {
			history.add(songs.optString(i));
		}
		for (String key : HISTORY_KEYS) {
			history.add(prefs.getString(key, ""));
		}
		List<DiscoverItemObject> items = new ArrayList<DiscoverItemObject>();
		List<String> listed = new ArrayList<String>();
		Gson gson = new Gson();
		for (String json : history) {
			// Keys that were never stored yield an empty string and are skipped before parsing.
			if (TextUtils.isEmpty(json)) {
				continue;
			}
			DiscoverItemObject item = gson.fromJson(json, DiscoverItemObject.class);
			// Only the first item with a given id is kept, even if a later duplicate has a newer
			// time stamp.
			if (item != null && !excluded.contains(item.getId()) && !listed.contains(item.getId())) {
				items.add(item);
				listed.add(item.getId());
			}
		}
		// newest first (ISO time stamps sort as text)
		for (int i = 1; i < items.size(); i++) {
			// An item moves left while it is strictly newer than its neighbour, so equal stamps
			// keep their input order. Example: stamps [t1, t3, t2] with t1 < t2 < t3. At i=1, t3
			// moves to the front, giving [t3, t1, t2]. At i=2, t2 passes t1 and stops at t3,
			// giving [t3, t2, t1].
			for (int j = i; j > 0 && compareTime(items.get(j), items.get(j - 1)) > 0; j--) {
				items.add(j - 1, items.remove(j));
			}
		}
		adapter.setItems(items);
	}

	/**
	 * Stamps are compared as text, with a null stamp counted as an empty string; that sorts before
	 * every other stamp, so such items end up last.
	 */
	private static int compareTime(DiscoverItemObject a, DiscoverItemObject b) {
		String ta = a.getLocalTimeStamp() == null ? "" : a.getLocalTimeStamp();
		String tb = b.getLocalTimeStamp() == null ? "" : b.getLocalTimeStamp();
		return ta.compareTo(tb);
	}

	/**
	 * The item is fetched by id with the member token. The first response is played from index 0,
	 * and duplicate responses are ignored.
	 */
	private void playItem(String itemId) {
		new GetItemInfoWS(getActivity()).getItemInfo(itemId, "NAME", MemberHelper.getToken(),
				new MyResponseListener<GDItemArray>() {
					@Override
					public void firstResponse(GDItemArray result) {
						// A null result is dropped, as is a response arriving when the host is not
						// a MusicBaseFragmentActivity. That includes after the fragment has left
						// its activity, when getActivity() is null and instanceof is false.
						if (result != null && getActivity() instanceof MusicBaseFragmentActivity) {
							List<Song> songs = ContentMapper.songsFromGdItems(getActivity(), result.getItems());
							playSong(songs, 0);
						}
					}

					@Override
					public void duplicatedResponse(GDItemArray result, int counter) {
					}
				}, new MyErrorListener(getActivity()), TAG);
	}
}
