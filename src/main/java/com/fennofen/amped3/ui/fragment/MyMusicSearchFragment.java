/*
 * Runs a local library search over songs, albums, artists and playlists, and draws up to four
 * result sections as inflated rows under a search box. Submitting from the keyboard clears the old
 * rows, then starts one background DbManager query per section through TaskRunner. Each result is
 * posted back to the main thread, where a bind method adds the rows and shows that section's "see
 * all" button. Song rows carry id and holder tags, so onPlayerStatusUpdate and onDownloadUpdate
 * can later find them and repaint their status icons. A single shared Timer animates the download
 * pin of one row at a time.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.fennofen.amped3.R;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.download.Downloader;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Album;
import com.fennofen.amped3.model.content.Artist;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.network.model.json.DiscoverItemObject;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.ui.activity.MyMusicDetailSongActivity;
import com.fennofen.amped3.ui.activity.MyMusicSearchResultSeeAllActivity;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomEditText;
import com.fennofen.amped3.ui.widget.DownloadPinProgress;
import com.fennofen.amped3.ui.widget.RightImageButton;
import com.fennofen.amped3.util.TaskRunner;
import com.fennofen.amped3.image.ImageLoader;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.InjectView;

public class MyMusicSearchFragment extends TrackerBaseFragment implements TextWatcher, OnEditorActionListener {

	/**
	 * Passed as the second argument to every DbManager search. It is also the number of leading
	 * children kept in each result LinearLayout when rows are cleared, so any child at index 0 or
	 * 1 survives a new search.
	 */
	private static final int LENGTH = 2;

	@InjectView(R.id.searchEdit)		CustomEditText searchEdit;

	@InjectView(R.id.search_result)		View search_result;

	@InjectView(R.id.clear)				ImageButton clear;

	@InjectView(R.id.tracks)			LinearLayout tracks;

	@InjectView(R.id.trackAll)			RightImageButton trackAll;

	@InjectView(R.id.tracksFrameLayout)	FrameLayout tracksFrameLayout;

	@InjectView(R.id.albums)			LinearLayout albums;

	@InjectView(R.id.UserAlbumAll)		RightImageButton albumAll;

	@InjectView(R.id.albumsFrameLayout)	FrameLayout albumsFrameLayout;

	@InjectView(R.id.artists)			LinearLayout artists;

	@InjectView(R.id.UserArtistAll)		RightImageButton artistAll;

	@InjectView(R.id.artistsFrameLayout)FrameLayout artistsFrameLayout;

	@InjectView(R.id.playlists)			LinearLayout playlists;

	@InjectView(R.id.UserPlaylistAll)	RightImageButton playlistAll;

	@InjectView(R.id.playlistsFrameLayout)FrameLayout playlistsFrameLayout;

	@InjectView(R.id.peopleLayout)		LinearLayout	peopleLayout;

	@InjectView(R.id.radioLayout)		LinearLayout	radioLayout;

	@InjectView(R.id.newsLayout)		LinearLayout	newsLayout;

	/**
	 * Reassigned for each song row in bindSongs. setMoreButton reads this field rather than taking
	 * a holder argument, so it must run after the field has been set for the current row.
	 */
	MusicDiaryHolder<DiscoverItemObject> holder;

	/**
	 * Shared by every call to updateProgressHandler, which cancels the previous timer before
	 * storing a new one, so only the most recently started pin animation keeps running.
	 */
	Timer	progressTimer;

	// ----------------------------------------------

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.f_my_music_search, container, false);
	}

	// ----------------------------------------------

	private void updateColor() {

		// Needs the host activity's action bar; the "ic_back_btn_" prefix is handed to the base
		// class to pick the themed back icon.
		changeActionBarForTheme(getActivity().getActionBar(), "ic_back_btn_");
	}

	// ----------------------------------------------

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		updateColor();

		// These sections exist in the layout but this screen never fills them, so they stay hidden
		// for the life of the view.
		peopleLayout.setVisibility(View.GONE);
		radioLayout.setVisibility(View.GONE);
		newsLayout.setVisibility(View.GONE);

		// Starts hidden because the box starts empty; onTextChanged shows it once there is text.
		clear.setVisibility(View.GONE);
		clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clearing the text fires onTextChanged with an empty value, which hides this
				// button again.
				searchEdit.setText("");
			}
		});

		// Opens the full result list for the current text; "BC_TYPE" selects the section and
		// "BC_DATA" carries the raw query string.
		trackAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (searchEdit.getText() != null) {

					Intent intent = new Intent(getActivity(), MyMusicSearchResultSeeAllActivity.class);
					intent.putExtra("BC_TYPE", "TRACK");
					intent.putExtra("BC_DATA", searchEdit.getText().toString());
					startActivity(intent);

				}
			}
		});

		albumAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (searchEdit.getText() != null) {

					Intent intent = new Intent(getActivity(), MyMusicSearchResultSeeAllActivity.class);
					intent.putExtra("BC_TYPE", "ALBUM");
					intent.putExtra("BC_DATA", searchEdit.getText().toString());
					startActivity(intent);

				}
			}
		});

		artistAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (searchEdit.getText() != null) {

					Intent intent = new Intent(getActivity(), MyMusicSearchResultSeeAllActivity.class);
					intent.putExtra("BC_TYPE", "ARTIST");
					intent.putExtra("BC_DATA", searchEdit.getText().toString());
					startActivity(intent);

				}
			}
		});

		playlistAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (searchEdit.getText() != null) {

					Intent intent = new Intent(getActivity(), MyMusicSearchResultSeeAllActivity.class);
					intent.putExtra("BC_TYPE", "PLAYLIST");
					intent.putExtra("BC_DATA", searchEdit.getText().toString());
					startActivity(intent);

				}
			}
		});

		// The fragment is its own TextWatcher and editor-action listener, so typing only toggles
		// the clear button, and a search runs only through onEditorAction.
		searchEdit.addTextChangedListener(this);
		// Makes the keyboard show a search action, which arrives in onEditorAction as
		// IME_ACTION_SEARCH.
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
		searchEdit.setOnEditorActionListener(this);
	}

	// ----------------------------------------------

	@Override
	public void onResume() {

		super.onResume();

		// Repaints any song rows already bound, because playback or download state may have
		// changed while the fragment was paused.
		this.onPlayerStatusUpdate();
		this.onDownloadUpdate();
	}

	// ----------------------------------------------

	@Override
	public void onDestroyView() {

		super.onDestroyView();

		// Stops the pin animation so its ticks no longer post updates into a view that has been
		// torn down.
		if (progressTimer != null) {
			progressTimer.cancel();
		}
	}

	// ----------------------------------------------

	@Override
	public void update(View v) {

	}

	// ----------------------------------------------

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Only visibility changes here; the text is not searched until the user submits it.
		if (s != null) {

			if (TextUtils.isEmpty(s.toString())) {

				clear.setVisibility(View.GONE);

			} else {

				clear.setVisibility(View.VISIBLE);

			}
		}
	}

	// ----------------------------------------------

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	// ----------------------------------------------

	@Override
	public void afterTextChanged(Editable s) {

	}

	// ----------------------------------------------

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Returning false leaves the event unconsumed, so the default handling applies when no
		// search is started.
		boolean handled = false;

		if (event != null) {

			DebugLog.debugWithTag(TAG, "search", "onEditorAction KeyEvent: " + event.getAction());

			// A hardware Enter key delivers both a down and an up event; only the down event goes
			// on, so one key press starts one search.
			if (event.getAction() != KeyEvent.ACTION_DOWN) {

				return handled;
			}

		}

		DebugLog.debugWithTag(TAG, "search", "onEditorAction actionId: " + actionId);

		// IME_NULL covers the Enter key, and IME_ACTION_SEARCH covers the keyboard's search
		// button.
		if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {

			if (searchEdit.getText() != null) {

				String query = searchEdit.getText().toString();

				// An empty query returns false without touching the result area.
				if (TextUtils.isEmpty(query)) {

					return handled;
				}

				// The result area becomes visible on the first non-empty submit and stays visible
				// after that.
				search_result.setVisibility(View.VISIBLE);

				// hide soft input
				App.hideSoftInput(getActivity(), searchEdit);

				// Clears the rows from the previous query before any new result arrives, so
				// sections never mix old and new rows.
				resetResultViews();

				performSearch(query);
			}

			handled = true;

		}

		return handled;
	}

	// ----------------------------------------------

	private void performSearch(String query) {

		DebugLog.debugWithTag(TAG, "search", "performSearch : " + query);

		// The four queries run independently, and their results may bind in any order as each
		// finishes.
		searchPlaylists(query);
		searchSongs(query);
		searchAlbums(query);
		searchArtists(query);
	}

	// ----------------------------------------------

	final private void searchSongs(final String query) {

		// Each of the four search methods calls showProgressBar once and dismissProgressBar once,
		// in its main-thread callback.
		showProgressBar();

		TaskRunner.getInstance().execute(new Runnable() {

			@Override
			public void run() {

				// Runs off the main thread; the list is final so the posted Runnable can read it.
				final List<Song> list = DbManager.getInstance().searchSongs(query, LENGTH);

				// Binding touches views, so it must happen on the main thread.
				TaskRunner.getInstance().postToMain(new Runnable() {

					@Override
					public void run() {

						dismissProgressBar();

						// An empty or null result binds nothing, so the section keeps the state
						// resetResultViews gave it: "see all" hidden and the frame layout shown.
						if (list != null && list.size() > 0) {

							bindSongs(list);

						}
					}
				});
			}
		});
	}

	// ----------------------------------------------

	final private void searchArtists(final String query) {

		showProgressBar();

		TaskRunner.getInstance().execute(new Runnable() {

			@Override
			public void run() {

				final List<Artist> list = DbManager.getInstance().searchArtists(query, LENGTH);

				TaskRunner.getInstance().postToMain(new Runnable() {

					@Override
					public void run() {

						dismissProgressBar();

						if (list != null && list.size() > 0) {

							bindArtists(list);

						}
					}
				});
			}
		});
	}

	// ----------------------------------------------

	final private void searchAlbums(final String query) {

		showProgressBar();

		TaskRunner.getInstance().execute(new Runnable() {

			@Override
			public void run() {

				final List<Album> list = DbManager.getInstance().searchAlbums(query, LENGTH);

				TaskRunner.getInstance().postToMain(new Runnable() {

					@Override
					public void run() {

						dismissProgressBar();

						if (list != null && list.size() > 0) {

							bindAlbums(list);

						}
					}
				});
			}
		});
	}

	// ----------------------------------------------

	final private void searchPlaylists(final String query) {

		showProgressBar();

		TaskRunner.getInstance().execute(new Runnable() {

			@Override
			public void run() {

				final List<Playlist> list = DbManager.getInstance().searchPlaylists(query, LENGTH);

				TaskRunner.getInstance().postToMain(new Runnable() {

					@Override
					public void run() {

						dismissProgressBar();

						if (list != null && list.size() > 0) {

							bindPlaylists(list);

						}
					}
				});
			}
		});
	}

	// ----------------------------------------------

	private void resetResultViews() {

		// Returns every section to its empty state: "see all" hidden, the frame layout shown, and
		// only the first LENGTH children kept. For example, with 2 fixed children plus 3 rows,
		// removeViews(2, 3) drops the 3 rows.
		trackAll.setVisibility(View.GONE);
		albumAll.setVisibility(View.GONE);
		artistAll.setVisibility(View.GONE);
		playlistAll.setVisibility(View.GONE);

		// remove child views of tracks
		if (tracks.getChildCount() > LENGTH) {

			tracks.removeViews(LENGTH, tracks.getChildCount() - LENGTH);
		}

		// remove child view of albums
		if (albums.getChildCount() > LENGTH) {

			albums.removeViews(LENGTH, albums.getChildCount() - LENGTH);
		}

		// remove child views of artists
		if (artists.getChildCount() > LENGTH) {

			artists.removeViews(LENGTH, artists.getChildCount() - LENGTH);
		}

		// remove child views of playlists
		if (playlists.getChildCount() > LENGTH) {

			playlists.removeViews(LENGTH, playlists.getChildCount() - LENGTH);
		}

		tracksFrameLayout.setVisibility(View.VISIBLE);
		albumsFrameLayout.setVisibility(View.VISIBLE);
		artistsFrameLayout.setVisibility(View.VISIBLE);
		playlistsFrameLayout.setVisibility(View.VISIBLE);
	}

	// ----------------------------------------------

	final void bindSongs(final List<Song> list) {

		// this must be main thread

		if (list == null || list.size() <= 0) {

			// Reached only when the list is null or empty, and matches the reset state.
			trackAll.setVisibility(View.GONE);
			tracksFrameLayout.setVisibility(View.VISIBLE);

			return;
		}

		// A non-empty result swaps the frame layout for the "see all" button.
		trackAll.setVisibility(View.VISIBLE);
		tracksFrameLayout.setVisibility(View.GONE);

		// remove child views
		if (tracks.getChildCount() > LENGTH) {

			// Drops earlier rows again, because a second bind for the same section must not stack
			// rows under the first set.
			tracks.removeViews(LENGTH, tracks.getChildCount() - LENGTH);
		}

		for (int i = 0; i < list.size(); i++) {

			final Song item = list.get(i);
			if (item == null) {
				continue;
			}

			final View view = View.inflate(getActivity(), R.layout.ad_track, null);
			if (view == null) {
				return;
			}

			// Stores the holder in the field, which setMoreButton reads further down this loop.
			holder = new MusicDiaryHolder<DiscoverItemObject>();
			holder.bindViews(view);

			// The id and holder tags let onPlayerStatusUpdate and onDownloadUpdate recognise song
			// rows among the children of tracks; children missing either tag are skipped there.
			view.setTag(R.id.view_tag_id, item.getId());
			view.setTag(R.id.view_tag_data, holder);

			view.setBackgroundResource(R.drawable.color_listview_highlight_transparent);

			if (holder.getLine1() != null) {

				holder.getLine1().setTextColor(ColorInt());
				holder.getLine1().setText(item.getName());
			}

			if (holder.getLine2() != null) {

				holder.getLine2().setText(item.getFirstArtistName());
			}

			if (holder.getLine3a() != null) {

				holder.getLine3a().setText(item.getAlbumName());
			}

			if (holder.getDivider() != null) {

				holder.getDivider().setVisibility(View.GONE);
			}

			if (holder.getLine3b() != null) {

				holder.getLine3b().setVisibility(View.GONE);
			}

			if (holder.getParent() != null) {

				holder.getParent().setBackgroundResource(R.drawable.color_listview_highlight);
			}

			if (holder.getCover() != null) {

				ImageLoader.getInstance().displayImage(item.getImage(), holder.getCover());
			}

			// Sets the row's status icon and tap listener from the download state and the
			// getApiHost match.
			setMoreButton(item);

			// Copies the loop counter into a final local so the click listener can capture this
			// row's position in the list.
			final int index = i;
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Passes the whole result list with the tapped index, then expands the player
					// pane.
					playSong(list, index);
					expandPlayerPane();
				}
			});

			tracks.addView(view);
		}
	}

	// ----------------------------------------------

	final void bindAlbums(final List<Album> list) {

		// this must be main thread

		if (list == null || list.size() <= 0) {

			albumAll.setVisibility(View.GONE);
			albumsFrameLayout.setVisibility(View.VISIBLE);

			return;
		}

		albumAll.setVisibility(View.VISIBLE);
		albumsFrameLayout.setVisibility(View.GONE);

		// remove child views
		if (albums.getChildCount() > LENGTH) {

			albums.removeViews(LENGTH, albums.getChildCount() - LENGTH);
		}

		for (int i = 0; i < list.size(); i++) {

			final Album item = list.get(i);
			if (item == null) {
				continue;
			}

			final View view = View.inflate(getActivity(), R.layout.ad_album, null);
			if (view == null) {
				continue;
			}

			view.setBackgroundResource(R.drawable.color_listview_highlight_transparent);

			MusicDiaryHolder<DiscoverItemObject> h = new MusicDiaryHolder<DiscoverItemObject>();
			h.bindViews(view);

			if (h.getLine1() != null) {

				h.getLine1().setText(item.getName());
			}

			if (h.getLine2() != null) {

				h.getLine2().setText(item.getArtistsName());
			}

			if (h.getLine3a() != null) {

				// Counts above 1 use the plural string resource, and 0 or 1 use the singular one.
				// For example, 3 gives "3 " plus title_tracks, and 1 gives "1 " plus title_track.
				String t = item.getNumOfTrack() > 1 ? getStringRes(R.string.title_tracks) : getStringRes(R.string.title_track);
				h.getLine3a().setText(item.getNumOfTrack() + " " + t);
			}

			if (h.getLine3b() != null) {

				h.getLine3b().setText(item.getReleaseYear());
			}

			if (h.getCover() != null) {

				ImageLoader.getInstance().displayImage(item.getImage(), h.getCover());
			}

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (item != null) {

						// show list of songs from album
						Intent newIntent = new Intent(getActivity(), MyMusicDetailSongActivity.class);
						newIntent.putExtra("BC_TYPE", "ALBUM");
						newIntent.putExtra("BC_ID", item.getId());
						newIntent.putExtra("BC_TITLE", item.getName());
						startActivity(newIntent);

					}
				}
			});

			albums.addView(view);
		}
	}

	// ----------------------------------------------

	final void bindArtists(final List<Artist> list) {

		// this must be main thread

		if (list == null || list.size() <= 0) {

			artistAll.setVisibility(View.GONE);
			artistsFrameLayout.setVisibility(View.VISIBLE);

			return;
		}

		artistAll.setVisibility(View.VISIBLE);
		artistsFrameLayout.setVisibility(View.GONE);

		// remove child views
		if (artists.getChildCount() > LENGTH) {

			artists.removeViews(LENGTH, artists.getChildCount() - LENGTH);
		}

		for (int i = 0; i < list.size(); i++) {

			final Artist item = list.get(i);
			if (item == null) {
				continue;
			}

			final View view = View.inflate(getActivity(), R.layout.ad_artist, null);
			if (view == null) {
				continue;
			}

			view.setBackgroundResource(R.drawable.color_listview_highlight_transparent);

			MusicDiaryHolder<DiscoverItemObject> h = new MusicDiaryHolder<DiscoverItemObject>();
			h.bindViews(view);

			if (h.getLine1() != null) {

				h.getLine1().setVisibility(View.GONE);
			}

			if (h.getLine2() != null) {

				h.getLine2().setText(item.getName());
			}

			if (h.getLine3a() != null) {

				String t = item.getNumOfTrack() > 1 ? getStringRes(R.string.title_tracks) : getStringRes(R.string.title_track);
				h.getLine3a().setText(item.getNumOfTrack() + " " + t);
			}

			if (h.getLine3b() != null) {

				// Follows the same rule as the track count: 2 albums uses title_albums, while 1 or
				// 0 uses title_album.
				String t = item.getNumOfAlbum() > 1 ? getStringRes(R.string.title_albums) : getStringRes(R.string.title_album);
				h.getLine3b().setText(item.getNumOfAlbum() + " " + t);
			}

			if (h.getCover() != null) {

				ImageLoader.getInstance().displayImage(item.getImage(), h.getCover());
			}

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (item != null) {

						// show list of songs from artist
						Intent newIntent = new Intent(getActivity(), MyMusicDetailSongActivity.class);
						newIntent.putExtra("BC_TYPE", "ARTIST");
						newIntent.putExtra("BC_ID", item.getId());
						newIntent.putExtra("BC_TITLE", item.getName());
						startActivity(newIntent);

					}
				}
			});

			artists.addView(view);
		}
	}

	// ----------------------------------------------

	final void bindPlaylists(final List<Playlist> list) {

		// this must be main thread

		if (list == null || list.size() <= 0) {

			playlistAll.setVisibility(View.GONE);
			playlistsFrameLayout.setVisibility(View.VISIBLE);

			return;
		}

		playlistAll.setVisibility(View.VISIBLE);
		playlistsFrameLayout.setVisibility(View.GONE);

		// remove child views
		if (playlists.getChildCount() > LENGTH) {

			playlists.removeViews(LENGTH, playlists.getChildCount() - LENGTH);
		}

		for (int i = 0; i < list.size(); i++) {

			final Playlist item = list.get(i);
			if (item == null) {
				continue;
			}

			final View view = View.inflate(getActivity(), R.layout.ad_playlist, null);
			if (view == null) {
				continue;
			}

			view.setBackgroundResource(R.drawable.color_listview_highlight_transparent);

			MusicDiaryHolder<DiscoverItemObject> h = new MusicDiaryHolder<DiscoverItemObject>();
			h.bindViews(view);

			if (h.getLine1() != null) {

				h.getLine1().setText(item.getName());
			}

			if (h.getLine2() != null) {

				h.getLine2().setVisibility(View.GONE);
			}

			if (h.getLine3a() != null) {

				String t = item.getNumberOfTracks() > 1 ? getStringRes(R.string.title_tracks) : getStringRes(R.string.title_track);
				h.getLine3a().setText(item.getNumberOfTracks() + " " + t);
			}

			if (h.getCover() != null) {

				// Playlists supply no image of their own here; the cover URL is built from the
				// playlist id.
				ImageLoader.getInstance().displayImage(ImageLoader.getPlaylistThumbnailUrl(item.getId()), h.getCover());
			}

			if (h.getDivider() != null) {

				h.getDivider().setVisibility(View.GONE);
			}

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (item != null) {

						Intent newIntent = new Intent(getActivity(), MyMusicDetailSongActivity.class);
						newIntent.putExtra("BC_TYPE", "PLAYLIST");
						newIntent.putExtra("BC_ID", item.getId());
						newIntent.putExtra("BC_TITLE", item.getName());
						startActivity(newIntent);

					}
				}
			});

			playlists.addView(view);
		}
	}

	// ----------------------------------------------
	// ----------------------------------------------
	// ----------------------------------------------

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {

	}

	// ----------------------------------------------

	@Override
	public String getScreenName() {

		// Returned to the tracking base class as this screen's name.
		return "My Playlists Search";
	}

	// ----------------------------------------------
	// ----------------------------------------------
	// ----------------------------------------------

	@Override
	protected void onPlayerStatusUpdate() {

		// Repaints every tagged song row: all parents get the default highlight, then only the row
		// whose id equals getApiHost() (ignoring case) gets the purple background.
		super.onPlayerStatusUpdate();

		// reset parent view
		if (tracks != null && tracks.getChildCount() > 0) {

			for (int i = 0; i < tracks.getChildCount(); i++) {

				View child = tracks.getChildAt(i);
				// Children without tags, such as the fixed leading views, yield null here and are
				// skipped by the check below.
				final Object item_obj = child != null ? child.getTag(R.id.view_tag_id) : null;
				final Object item_holder = child != null ? child.getTag(R.id.view_tag_data) : null;

				if (item_obj != null && item_holder != null) {

					if (item_holder instanceof MusicDiaryHolder<?>) {

						if (((MusicDiaryHolder<?>) item_holder).getParent() != null) {

							((MusicDiaryHolder<?>) item_holder).getParent().setBackgroundResource(R.drawable.color_listview_highlight);
						}

						// ---------------------------------------------------------------

						if (((MusicDiaryHolder<?>) item_holder).getNormal() != null) {

							((MusicDiaryHolder<?>) item_holder).getNormal().setVisibility(View.GONE);

							final String item_id = item_obj.toString();

							// The matching row keeps whatever image its icon already had and only
							// has it made visible. Every other row is reset to ic_normal_.
							if (DeviceInfo2.getInstance().getApiHost().equalsIgnoreCase(item_id)) {

								((MusicDiaryHolder<?>) item_holder).getNormal().setVisibility(View.VISIBLE);

								if (((MusicDiaryHolder<?>) item_holder).getParent() != null) {

									((MusicDiaryHolder<?>) item_holder).getParent().setBackgroundResource(R.color.solid_purple_light);
								}

							} else {

								final int image_id = getImage("ic_normal_");
								((MusicDiaryHolder<?>) item_holder).getNormal().setImageResource(image_id);
								((MusicDiaryHolder<?>) item_holder).getNormal().setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}
	}

	// ----------------------------------------------

	@Override
	protected void onDownloadUpdate() {

		super.onDownloadUpdate();

		if (tracks != null && tracks.getChildCount() > 0) {

			for (int i = 0; i < tracks.getChildCount(); i++) {

				View child = tracks.getChildAt(i);
				final Object item_obj = child != null ? child.getTag(R.id.view_tag_id) : null;
				final Object item_holder = child != null ? child.getTag(R.id.view_tag_data) : null;

				if (item_obj != null && item_holder != null) {

					if (item_holder instanceof MusicDiaryHolder<?>) {

						MusicDiaryHolder<?> h = (MusicDiaryHolder<?>) item_holder;
						final String item_id = item_obj.toString();

						// Reloads the song from DbManager so its stored status and purchase flag
						// are current; an id that no longer resolves leaves the row untouched.
						final Song item = DbManager.getInstance().getSong(item_id);
						if (item != null) {

							final int status = Downloader.getInstance().getDownloadStatus(item_id);

							ImageView normal = h.getNormal();
							ProgressBar pending = h.getPending();
							DownloadPinProgress progress = h.getProgress();

							// Runs a chain of independent ifs where later matches overwrite
							// earlier ones. For example, purchased with stored status 502 sets
							// ic_purchased2_, then a Downloader status of 501 hides the icon and
							// shows the progress pin instead.
							if (normal != null) {

								normal.setImageResource(getImage("ic_normal_"));
								normal.setVisibility(View.VISIBLE);

								progress.setVisibility(View.GONE);
								pending.setVisibility(View.GONE);

								// The stored status comes from the Song record, while the 501 and
								// 503 branches below test the Downloader status, so the two
								// sources can differ.
								if (item.getDownloadStatus() == 502) {
									normal.setImageResource(getImage("ic_downloaded_"));
									normal.setVisibility(View.VISIBLE);
								}

								if (item.isPurchased() && item.getDownloadStatus() != 502) {
									normal.setImageResource(getImage("ic_purchased_"));
									normal.setVisibility(View.VISIBLE);
								}

								if (item.isPurchased() && item.getDownloadStatus() == 502) {
									normal.setImageResource(getImage("ic_purchased2_"));
									normal.setVisibility(View.VISIBLE);
								}

								if (503 == status) {

									pending.setVisibility(View.VISIBLE);
									normal.setVisibility(View.GONE);
								}

								// Sets the icon and then hides it in the same branch, so only the
								// progress pin is left visible, and its animation starts.
								if (501 == status) {

									normal.setImageResource(getImage("ic_normal_"));
									normal.setVisibility(View.VISIBLE);

									progress.setVisibility(View.VISIBLE);
									updateProgressHandler(item.getId(), h);

									pending.setVisibility(View.GONE);
									normal.setVisibility(View.GONE);
								}

								// A local-media song shows the local pin in place of the normal
								// icon; the pin is hidden for every other song.
								if (item.isLocalMedia()) {

									final int image = getImage("ic_local_media_");

									h.getLocal().setImageResource(image);
									h.getLocal().setVisibility(View.VISIBLE);

									normal.setVisibility(View.GONE);
									h.getPlayingLocal().setVisibility(View.GONE);

								} else {

									// hide local pin
									h.getLocal().setVisibility(View.GONE);
								}

								// --------------------------------------------------------------------------------------

								if (DeviceInfo2.getInstance().getApiHost().equalsIgnoreCase(item.getId())) {

									if (item.isLocalMedia()) {

										final int image = getImage("ic_playinglocal_");

										h.getLocal().setVisibility(View.GONE);
										h.getPlayingLocal().setVisibility(View.VISIBLE);
										h.getPlayingLocal().setImageResource(image);

									} else {

										normal.setImageResource(getImage("ic_playing_"));
										normal.setVisibility(View.VISIBLE);
										progress.setVisibility(View.GONE);
										pending.setVisibility(View.GONE);
									}

									if (h.getParent() != null) {

										h.getParent().setBackgroundColor(ColorBackground());
									}
								}
							}

							// Attached even when the icon view is null, since setListener is
							// called outside the null check.
							setListener(normal, item);
						}
					}
				}
			}
		}
	}

	// ----------------------------------------------

	private void updateProgressHandler(final String itemId, final MusicDiaryHolder<?> itemHolder) {

		// Without an id or a holder there is nothing to animate.
		if (itemId == null || itemHolder == null) {
			return;
		}

		// Posted to the main thread so the progress snapshot and the timer swap happen there, in
		// order with other main-thread updates.
		TaskRunner.getInstance().postToMain(new Runnable() {

			@Override
			public void run() {

				// Read once; the timer below animates toward this fixed target and does not
				// re-read the download's progress.
				final int progress = Downloader.getInstance().getProgress(itemId);

				if (progressTimer != null) {
					progressTimer.cancel();
				}

				final Timer timer = new Timer();
				progressTimer = timer;
				// Ticks every 50 ms with no initial delay, and each tick moves the pin one percent
				// toward the target. For example, a pin at 40 with a target of 43 reaches 43 after
				// three ticks (about 150 ms) and stops on the fourth tick.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {

						TaskRunner.getInstance().postToMain(new Runnable() {

							public void run() {

								if (itemHolder.getProgress() != null) {

									int loaded = itemHolder.getProgress().getPercent();

									// advance the pin one step towards the reported progress
									if (loaded < progress) {

										// Reaching 100 hides the pin and stops the timer instead
										// of drawing a full pin.
										loaded++;

										if (loaded >= 100) {
											itemHolder.getProgress().setVisibility(View.GONE);
											timer.cancel();
										} else {
											itemHolder.getProgress().setPercent(loaded);
										}
									} else {
										// Once the pin has caught up with the snapshot, or is
										// already past it, the timer stops for good until
										// updateProgressHandler is called again.
										timer.cancel();
									}
								}
							}
						});
					}
				}, 0, 50);
			}
		});
	}

	// ----------------------------------------------

	private void setMoreButton(Song item) {

		// Reads the row holder from the field that bindSongs has just assigned for this song.
		ImageView normal = holder.getNormal();
		ProgressBar pending = holder.getPending();
		DownloadPinProgress progress = holder.getProgress();

		// --------------------------------------------------------------------------------------

		final int status = Downloader.getInstance().getDownloadStatus(item.getId());

		// Applies the same override order as onDownloadUpdate. The stored status and purchase flag
		// choose the icon first, then the Downloader status of 503 or 501 replaces it with the
		// pending spinner or the progress pin.
		if (normal != null) {

			normal.setImageResource(getImage("ic_normal_"));
			normal.setVisibility(View.VISIBLE);

			Song song = DbManager.getInstance().getSong(item.getId());
			if (song != null) {

				if (song.getDownloadStatus() == 502) {
					normal.setImageResource(getImage("ic_downloaded_"));
					normal.setVisibility(View.VISIBLE);

					progress.setVisibility(View.GONE);
					pending.setVisibility(View.GONE);
				}

				if (song.isPurchased() && song.getDownloadStatus() != 502) {
					normal.setImageResource(getImage("ic_purchased_"));
					normal.setVisibility(View.VISIBLE);
				}

				if (song.isPurchased() && song.getDownloadStatus() == 502) {
					normal.setImageResource(getImage("ic_purchased2_"));
					normal.setVisibility(View.VISIBLE);
				}

				if (503 == status) {

					holder.getPending().setVisibility(View.VISIBLE);
					normal.setVisibility(View.GONE);
				}

				if (501 == status) {

					holder.getProgress().setVisibility(View.VISIBLE);
					normal.setVisibility(View.GONE);

					pending.setVisibility(View.GONE);

					// Starting a new animation here cancels any pin already animating, including
					// one from an earlier row in the same bind.
					updateProgressHandler(item.getId(), holder);
				}
			}

			// --------------------------------------------------------------------------------------

			if (DeviceInfo2.getInstance().getApiHost().equalsIgnoreCase(item.getId())) {

				// Applied even when the song lookup failed, so the getApiHost match wins over the
				// plain ic_normal_ icon.
				normal.setImageResource(getImage("ic_playing_"));
				normal.setVisibility(View.VISIBLE);

				if (holder.getParent() != null) {

					holder.getParent().setBackgroundColor(ColorBackground());
				}
			}
		}

		// Attached for every song row, whether or not the icon view exists.
		setListener(normal, item);
	}

	// ----------------------------------------------
	// ----------------------------------------------
	// ----------------------------------------------

}
