/*
 * Shows one of four lists from the local music database: playlists, non-empty albums, local songs
 * or artists, picked by the "BC_TYPE" argument. On each resume the matching bind method queries
 * DbManager on a TaskRunner background thread. It then posts to the main thread to attach a fresh
 * adapter to the list view inside the included layout, build the index and set a click handler.
 * That handler opens a detail activity, or for tracks starts playback. Broadcasts carrying
 * "BC_DATABASE_UPDATED" reload the current list into the existing adapter, and player or download
 * updates redraw only the song adapter.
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
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Album;
import com.fennofen.amped3.model.content.Artist;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.ui.activity.MyMusicDetailSongActivity;
import com.fennofen.amped3.ui.activity.PlaylistDetailActivity;
import com.fennofen.amped3.ui.adapter.AlbumAdapter;
import com.fennofen.amped3.ui.adapter.ArtistAdapter;
import com.fennofen.amped3.ui.adapter.PlaylistAdapter;
import com.fennofen.amped3.ui.adapter.SelectableSongListAdapter;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.util.TaskRunner;

import java.util.List;

import roboguice.inject.InjectView;

public class MyMusicIndexedListFragment extends TrackerBaseFragment {

	/**
	 * Injected container that holds the list view each bind method looks up and passes to
	 * setIndex.
	 */
	@InjectView(R.id.include)
	RelativeLayout include;

	/**
	 * Starts empty, so with no "BC_TYPE" argument onResume binds nothing and broadcasts refresh
	 * nothing.
	 */
	String type = "";
	
	/**
	 * Each adapter is created only by its own bind method and stays null until that runs, which is
	 * why every later use checks for null first.
	 */
	PlaylistAdapter playlistadapter;
	SelectableSongListAdapter songAdapter;
	ArtistAdapter artistAdapter;
	AlbumAdapter albumAdapter;
	/**
	 * Reassigned by every bind call to the same view found inside include.
	 */
	ListView listview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.f_my_music_indexed_list, container,
				false);
		
		// Arguments may be absent; the type then keeps its empty default.
		Bundle args = getArguments();
		if (args != null) {
            if(args.containsKey("BC_TYPE")) {
                type = args.getString("BC_TYPE");
            }
		}
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void update(View view) {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws any existing song rows before the list is rebound. The rebind runs on every
		// resume, so each return to this screen builds a new adapter and queries the database
		// again.
		onPlayerStatusUpdate();
		onDownloadUpdate();
		// The comparison is called on the literal and ignores case, so "track" and "TRACK" both
		// select the track list. An unknown type matches no branch.
		if ("PLAYLIST".equalsIgnoreCase(type)) {
			bindPlaylistList();
		} else if ("ALBUM".equalsIgnoreCase(type)) {
			bindAlbumList();
		} else if ("TRACK".equalsIgnoreCase(type)) {
			bindTrackList();
		} else if ("ARTIST".equalsIgnoreCase(type)) {
			bindArtistList();
		}
	}
	
	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
		
		// Only intents carrying this extra are acted on; all other broadcasts are ignored here.
		if (intent.hasExtra("BC_DATABASE_UPDATED")) {
			DebugLog.debugWithTag("", "databaseUpdate",
					"received BC_DATABASE_UPDATED---");
			if ("PLAYLIST".equalsIgnoreCase(type)) {
				List<Playlist> list = DbManager.getInstance().getPlaylists();
				// Skipped if the bind has not yet created the adapter, or if the query returned
				// null; the list then keeps its old items.
				if (playlistadapter != null && list!= null) {
					playlistadapter.setItems(list);
					playlistadapter.notifyDataSetChanged();
					DebugLog.debugWithTag("", "databaseUpdate", "playlistadapter.notifyDataSetChanged()");
					DebugLog.debugWithTag("", "databaseUpdate",
							"received BC_DATABASE_UPDATED---");
				}
            } else if ("ALBUM".equalsIgnoreCase(type)) {
				List<Album> list = DbManager.getInstance().getNonEmptyAlbums();
				if (albumAdapter != null && list != null) {
					albumAdapter.setItems(list);
					albumAdapter.notifyDataSetChanged();
				}
			} else if ("TRACK".equalsIgnoreCase(type)) {
				List<Song> list = DbManager.getInstance().getLocalSongs();
				if (songAdapter != null && list != null) {
					songAdapter.setItems(list);
					songAdapter.notifyDataSetChanged();
				}
			} else if ("ARTIST".equalsIgnoreCase(type)) {
				List<Artist> list = DbManager.getInstance().getArtists();
				if (artistAdapter != null && list != null) {
					artistAdapter.setItems(list);
					artistAdapter.notifyDataSetChanged();
				}
			}
			DebugLog.debugWithTag("", "databaseUpdate", "updated playlistContent");
		}

	}

	private void bindPlaylistList() {
		showProgressBar();
		// The query runs off the main thread. Views are touched only in the runnable posted back
		// to the main thread.
		TaskRunner.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				playlistadapter = new PlaylistAdapter(getActivity(), null);
				playlistadapter.setShowStatus(true);
				
				final List<Playlist> list = DbManager.getInstance().getPlaylists();
				TaskRunner.getInstance().postToMain(new Runnable() {
					
					@Override
					public void run() {
						// The fragment may have been detached while the query ran; in that case
						// the loaded list is discarded.
						if (isAdded()) {
							dismissProgressBar();
							listview = (ListView) include
									.findViewById(R.id.listview);
							listview.setAdapter(playlistadapter);
							playlistadapter.setItems(list);
							// The index is built after the items are set, so it sees the loaded
							// list.
							setIndex(listview, playlistadapter, include);
							
							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									if (playlistadapter != null) {
										Playlist pl = playlistadapter
												.getItem(position);
										if (pl != null) {
											Intent intent1 = new Intent(
													getActivity(),
													PlaylistDetailActivity.class);
											// The detail screen receives the playlist id and name,
											// an empty image path and a flag marking the entry
											// point as My Music.
											intent1.putExtra("BC_ID",
													pl.getId());
											intent1.putExtra("BC_TITLE",
													pl.getName());
											intent1.putExtra(
													"BC_IMG_PATH", "");
											intent1.putExtra(
													"BC_MY_MUSIC", true);
											startActivity(intent1);
										}
									}
								}
							});
						}
					}
				});
			}
		});
	}
	
	private void bindAlbumList() {
		showProgressBar();
		TaskRunner.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				albumAdapter = new AlbumAdapter(getActivity(), null);
				final List<Album> list = DbManager.getInstance()
						.getNonEmptyAlbums();
				TaskRunner.getInstance().postToMain(new Runnable() {
					
					@Override
					public void run() {
						// Same detach check as the other binds, written as an early return.
						if (!isAdded()) {
							return;
						}
						dismissProgressBar();
						listview = (ListView) include.findViewById(R.id.listview);
						listview.setAdapter(albumAdapter);
						albumAdapter.setItems(list);
						setIndex(listview, albumAdapter, include);
						
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Also checks that the fragment is still attached at click time
								// before starting the activity.
								if (albumAdapter != null && isAdded()) {
									dismissProgressBar();
									Album album = albumAdapter
											.getItem(position);
									if (album != null) {
										Intent intent = new Intent(getActivity(),
												MyMusicDetailSongActivity.class);
										// The type tells the shared song-detail activity to treat
										// the id as an album; the artist list sends "ARTIST" to
										// the same activity.
										intent.putExtra("BC_TYPE",
												"ALBUM");
										intent.putExtra("BC_ID",
												album.getId());
										intent.putExtra("BC_TITLE",
												album.getName());
										startActivity(intent);
									}
								}
							}
						});
					}
				});
			}
		});
	}

	private void bindTrackList() {
		showProgressBar();
		TaskRunner.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				songAdapter = new SelectableSongListAdapter(getActivity(),
						null);
				final List<Song> list = DbManager.getInstance().getLocalSongs();

				TaskRunner.getInstance().postToMain(new Runnable() {
					
					@Override
					public void run() {
						if (isAdded()) {
							dismissProgressBar();
							listview = (ListView) include
									.findViewById(R.id.listview);
							listview.setAdapter(songAdapter);
							songAdapter.setItems(list);
							setIndex(listview, songAdapter, include);
							
							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									if (songAdapter != null) {
										// Passes the whole adapter list together with the tapped
										// index. Tapping the fourth row passes position 3, so
										// playback starts at that song within the full list.
										playSong(songAdapter.getItems(), position);
										expandPlayerPane();
									}
								}
							});
						}
					}
				});
			}
		});
	}

	private void bindArtistList() {
		// Unlike the other three bind methods, this one never calls showProgressBar or
		// dismissProgressBar.
		TaskRunner.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				artistAdapter = new ArtistAdapter(getActivity(), null);
				artistAdapter.setLargeLayout(true);
				final List<Artist> list = DbManager.getInstance().getArtists();

				TaskRunner.getInstance().postToMain(new Runnable() {
					
					@Override
					public void run() {
						if (isAdded()) {
							listview = (ListView) include
									.findViewById(R.id.listview);
							listview.setAdapter(artistAdapter);
							artistAdapter.setItems(list);
							setIndex(listview, artistAdapter, include);
							
							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									if (artistAdapter != null) {
										Artist artist = artistAdapter
												.getItem(position);
										if (artist != null) {
											Intent intent = new Intent(
													getActivity(),
													MyMusicDetailSongActivity.class);
											intent.putExtra("BC_TYPE",
													"ARTIST");
											intent.putExtra("BC_ID",
													artist.getId());
											intent.putExtra("BC_TITLE",
													artist.getName());
											startActivity(intent);
										}
									}
								}
							});
						}
					}
				});
			}
		});
	}

	@Override
	public String getScreenName() {
		// Name this screen reports to the tracker base class.
		return "My Music listing";
	}

	@Override
	protected void onPlayerStatusUpdate() {
		super.onPlayerStatusUpdate();
		// Only song rows are redrawn. The other adapters are left as they are, and nothing happens
		// before bindTrackList has created the song adapter.
		if (songAdapter != null)
			songAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDownloadUpdate() {
		super.onDownloadUpdate();
		// Redraws song rows on download progress in the same way as player status changes.
		if (songAdapter != null)
			songAdapter.notifyDataSetChanged();
	}

}
