/*
 * Shows another member's playlist in four steps. BC_DATA is read from the arguments in
 * onCreateView, and the list and adapter are wired up in onViewCreated. loadSongs then requests
 * item info for the ids with the member token. The first response fills the adapter in the
 * playlist's own order.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fennofen.amped3.R;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDItemArray;
import com.fennofen.amped3.network.ws.content.GetItemInfoWS;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.adapter.SelectableSongListAdapter;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.util.StringUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * The tracks of another member's playlist, read from the server (BC_DATA: the playlist's item ids, at most the first
 * 100); a tap plays them from there.
 */
public class PlaylistDetailFragment extends TrackerBaseFragment implements AdapterView.OnItemClickListener {

	@InjectView(R.id.include) RelativeLayout include;

	/**
	 * Comma-separated item ids from the arguments; this stays null when the fragment has no
	 * arguments.
	 */
	String items;
	ListView listview;
	SelectableSongListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			items = bundle.getString("BC_DATA");
		}
		return inflater.inflate(R.layout.f_my_music_indexed_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listview = (ListView) include.findViewById(R.id.listview);
		adapter = new SelectableSongListAdapter(getActivity(), null);
		listview.setAdapter(adapter);
		setIndex(listview, adapter, include);
		listview.setOnItemClickListener(this);
		loadSongs();
	}

	private void loadSongs() {
		final List<String> ids = StringUtil.split(items, ",");
		// With no ids, nothing is requested and no progress bar is shown.
		if (ids.isEmpty()) {
			return;
		}
		showProgressBar();
		// Only the first 100 ids are sent, URI-encoded and joined. For example, 250 ids become
		// subList(0, 100), and 40 ids are sent whole.
		new GetItemInfoWS(getActivity()).getItemInfo(StringUtil.joinUriEncoded(ids.subList(0, Math.min(100, ids.size()))),
				"NAME", MemberHelper.getToken(), new MyResponseListener<GDItemArray>() {
					@Override
					public void firstResponse(GDItemArray response) {
						// The bar is dismissed before the checks, so it goes away even for a null
						// response or a detached fragment.
						dismissProgressBar();
						// isAdded drops a response that arrives after the fragment has been
						// removed, when getActivity() would be null.
						if (response != null && isAdded()) {
							List<Song> songs = ContentMapper.songsFromGdItems(getActivity(), response.getItems());
							// in the playlist's order
							Collections.sort(songs, new Comparator<Song>() {
								@Override
								public int compare(Song a, Song b) {
									// The server's order is replaced by each song's position in
									// ids. Example: ids [c, a, b] and response [a, b, c] give keys
									// 1, 2, 0, so the list becomes c, a, b. A song whose id is not
									// in ids gets -1 and sorts first.
									return ids.indexOf(a.getId()) - ids.indexOf(b.getId());
								}
							});
							adapter.setItems(songs);
						}
					}

					@Override
					public void duplicatedResponse(GDItemArray response, int count) {
					}
				}, new MyErrorListener(getActivity()), TAG);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The whole adapter list is passed with the tapped index, so playback continues through
		// the playlist; then the player pane is expanded.
		playSong(adapter.getItems(), position);
		expandPlayerPane();
	}

	@Override
	public void update(View view) {
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
	}

	@Override
	public String getScreenName() {
		return "Playlist detail";
	}
}
