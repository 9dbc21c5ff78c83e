/*
 * Shows one artist's songs as a list that loads 50 songs per request and stays sorted by song
 * name. onViewCreated finds the list view and calls bindTrack, which attaches an
 * InfiniteScrollListener. That listener calls getContent for each page and uses isContentAllLoaded
 * and getNextOffset to decide whether to ask again and from which offset. Each response is merged
 * with the songs already in the adapter and then passed to sortCurrentList. Tapping a row plays
 * the adapter's whole list from that position, and player or download updates redraw the rows.
 */
package com.fennofen.amped3.ui.fragment;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.fennofen.amped3.R;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDItemArray;
import com.fennofen.amped3.network.ws.content.GetArtistItemWS;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.adapter.SelectableSongListAdapter;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.ui.widget.InfiniteScrollListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@SuppressWarnings("boxing")
public class SongListFragment extends TrackerBaseFragment implements OnItemClickListener {

	/**
	 * Offset at or past which isContentAllLoaded reports the list as complete, so at most about
	 * 200 songs are requested.
	 */
	final static private int MAX_LIMIT = 200;

	@InjectView(R.id.include)
	RelativeLayout include;

	@InjectView(R.id.header1)
	CustomTextView header1;

	ListView listview;

	/**
	 * Passed unchanged as the first argument of every getArtistItems request. It may be null when
	 * the extra was not supplied.
	 */
	@Nullable
	@InjectExtra("BC_ID")
	String id;

	SelectableSongListAdapter adapter;
	InfiniteScrollListener<Song> listViewFactory;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_all_list_indexed, container, false);

	}

	private void updateColor() {

		final ActionBar bar = getActivity().getActionBar();
		changeActionBarForTheme(bar, "ic_back_btn_");

	}

	@Override
	public void onViewCreated(View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		updateColor();
		header1.setText(R.string.title_all_tracks);

		adapter = new SelectableSongListAdapter(getActivity(), null);
		// The list view must be assigned here before bindTrack runs, because bindTrack binds the
		// scroll listener and the index to this view.
		listview = (ListView) include.findViewById(R.id.listview);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if(adapter != null) {
					// Plays the adapter's current, name-sorted list, so position indexes the same
					// order the user sees.
					playSong(adapter.getItems(), position);
					expandPlayerPane();
				}

			}
		});


		bindTrack();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows on return so that play and download state changes made while the
		// fragment was hidden are shown.
		onPlayerStatusUpdate();
		onDownloadUpdate();
	}

	@Override
	public void update(View p) {

	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {

	}

	private void bindTrack() {
		if (getActivity() != null) {
			// Replaces the adapter made in onViewCreated, so the row click listener and the update
			// callbacks all use this instance.
			adapter = new SelectableSongListAdapter(getActivity(), null);
			listViewFactory = new InfiniteScrollListener<Song>(getActivity()) {

				@Override
				public void onContentLoad(String offset) {
					getContent(id, offset);

				}

				@Override
				public boolean isContentAllLoaded(Song itemClass, String offset, final int suggestCapacity) {
					boolean ret = false;
					int i = 0;
					try {
						i = Integer.parseInt(offset);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

					if (suggestCapacity < i || i >= MAX_LIMIT)
						ret = true;

					return ret;
				}

				@Override
				public String getNextOffset(Song itemClass, String offset, final int suggestCapacity) {
					int nextOffset = 0;
					try {
						nextOffset = Integer.parseInt(offset);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					nextOffset += 50;
					return String.valueOf(nextOffset);
				}

			};
			// Starts paging at offset "0", the first page of 50.
			listViewFactory.bindListView(listview, adapter, String.valueOf(0));
			setIndex(listview, adapter, include);

		}

	}

	@Override
	protected void onPlayerStatusUpdate() {
		super.onPlayerStatusUpdate();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDownloadUpdate() {
		super.onDownloadUpdate();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Requests up to 50 items starting at nextOffset and shows a progress bar until the response
	 * or error arrives.
	 */
	final void getContent(final String id, final String nextOffset) {
		if (getActivity() != null) {
			showProgressBar();
			final GetArtistItemWS ws = new GetArtistItemWS(getActivity());
			ws.getArtistItems(id, "MP3-FTD", nextOffset, 50, "NAME", MemberHelper.getToken(), new MyResponseListener<GDItemArray>() {

				@Override
				public void firstResponse(final GDItemArray jsonData) {
					dismissProgressBar();
					// An empty or null item array, or no adapter, ends paging through
					// onMoreContentEnd instead of posting a list.
					if (jsonData != null && jsonData.getItems() != null && jsonData.getItems().length > 0 && adapter != null) {
						List<Song> middles = ContentMapper.songsFromGdItems(getActivity(), jsonData.getItems());
						// New songs come first and the songs already shown are appended after
						// them. The merged list is re-sorted straight afterwards, so this order is
						// never displayed.
						if (adapter != null && adapter.getItems() != null)
							middles.addAll(adapter.getItems());

						if (listViewFactory != null) {
							if(middles != null && !middles.isEmpty()) {
								listViewFactory.onPostUpdate(middles, false);
								sortCurrentList();
							} else {
								listViewFactory.onMoreContentEnd();
							}

						}
					} else if (listViewFactory != null) {
						listViewFactory.onMoreContentEnd();
					}

				}

				@Override
				public void duplicatedResponse(GDItemArray jsonData, int refreshedTime) {

				}
			}, new MyErrorListener(getActivity()) {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Any error also ends paging, so the scroll listener stops requesting further
					// pages after a failed request.
					super.onErrorResponse(error);
					if (listViewFactory != null)
						listViewFactory.onMoreContentEnd();
					dismissProgressBar();
				}
			}, TAG);
		}

	}

	/**
	 * Sorts the list returned by adapter.getItems() by name, posts it to the scroll listener with
	 * the true flag, then redraws the adapter. Must run only after an adapter and listViewFactory
	 * exist.
	 */
	final void sortCurrentList() {
		List<Song> middles = adapter.getItems();
		Collections.sort(middles, new SongComparator(this));
		listViewFactory.onPostUpdate(middles, true);
		adapter.notifyDataSetChanged();

	}

	class SongComparator implements Comparator<Song> {

		final SongListFragment fragment;

		SongComparator(SongListFragment f) {
			fragment = f;
		}

		@Override
		public int compare(Song paramT1, Song paramT2) {
			return paramT1.getName().compareTo(paramT2.getName());
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(adapter != null) {
			playSong(adapter.getItems(), position);
			expandPlayerPane();
		}
	}

	@Override
	public String getScreenName() {
		return "ArtistTracks";
	}
}
