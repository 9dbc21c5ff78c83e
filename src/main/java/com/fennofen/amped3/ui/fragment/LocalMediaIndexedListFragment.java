/*
 * Lists songs, albums or artists from the device database, choosing which by the "BC_TYPE"
 * argument that onCreateView reads before onViewCreated picks one of four bind methods. Each bind
 * method shows a progress bar, loads its list through DbManager on a TaskRunner worker, then posts
 * back to the main thread. There it attaches an adapter to the list view inside the included
 * layout and calls setIndex. Tapping a song plays it and expands the player pane, while tapping an
 * album or artist row opens MyMusicDetailSongActivity. Only the song adapter is kept in a field,
 * so player and download updates redraw song lists but not album or artist lists.
 */
package com.fennofen.amped3.ui.fragment;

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

import com.fennofen.amped3.R;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Album;
import com.fennofen.amped3.model.content.Artist;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.ui.activity.MyMusicDetailSongActivity;
import com.fennofen.amped3.ui.adapter.AlbumAdapter;
import com.fennofen.amped3.ui.adapter.ArtistAdapter;
import com.fennofen.amped3.ui.adapter.SelectableSongListAdapter;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.util.TaskRunner;

import java.util.List;

import roboguice.inject.InjectView;

public class LocalMediaIndexedListFragment extends TrackerBaseFragment {
	
	@InjectView(R.id.include) RelativeLayout include;
	SelectableSongListAdapter songAdapter;
	
	/**
	 * The empty default matches none of the four type names, so when no argument is given
	 * onViewCreated binds nothing and no progress bar is shown.
	 */
	String type = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.f_my_music_indexed_list, container, false);
		Bundle argument = getArguments();
        // Without the containsKey check a missing key would not leave the default in place, so an
        // absent or unknown type keeps the screen empty rather than failing.
        if(argument != null && argument.containsKey("BC_TYPE")) {
        	type = argument.getString("BC_TYPE");
        }
		
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// onViewCreated runs after onCreateView, so type is already set here, and the match
		// ignores case; for example "album" still selects bindAlbumList.
		if("ALBUM".equalsIgnoreCase(type)) {
			bindAlbumList();
		} else if("TRACK".equalsIgnoreCase(type)) {
			bindTrackList();
		} else if("ARTIST".equalsIgnoreCase(type)) {
			bindArtistList();
		} else if("PURCHASED".equalsIgnoreCase(type)) {
			bindPurchasedList();
		}
		
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Both refresh hooks run on resume so song rows redraw with the current player and
		// download state; they do nothing until songAdapter has been created.
		onPlayerStatusUpdate();
        onDownloadUpdate();
	}

	@Override
	public void update(View view) {
		
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
		
	}

	/* (non-Javadoc)
	 * @see com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment#getScreenName()
	 */
	@Override
	public String getScreenName() {
		// This is the same screen name that LocalMediaSeeAllFragment reports, so the tab pages and
		// their host are tracked under one name.
		return "Music from my device";
	}
	
	/* Purpose: bind songs to be selectable
	 * 
	 */
	private void bindTrackList() {
		showProgressBar();
		TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {
            	// The adapter is created on the worker thread and stored in the field before it
            	// has items, so a refresh hook that runs before the main-thread post only notifies
            	// an empty adapter.
            	songAdapter = new SelectableSongListAdapter(getActivity(), null);
            	final List<Song> list = DbManager.getInstance().getPurchasedOrLocalSongs(0);
            	DebugLog.debugWithTag(TAG, "local", "local artist: " + ((list != null)? list.size() : "NULL"));
            	TaskRunner.getInstance().postToMain(new Runnable() {
					@Override
					public void run() {
						dismissProgressBar();
						// Views are looked up and changed only inside the posted runnable, which
						// runs on the main thread.
						ListView listview = (ListView) include.findViewById(R.id.listview);
						listview.setAdapter(songAdapter);
						// Fast scroll is turned on only for the track list; the purchased list
						// does not enable it.
						listview.setFastScrollEnabled(true);
						songAdapter.setItems(list);
						
						// setIndex is called after setItems so that it runs with the loaded list
						// already in the adapter.
						setIndex(listview, songAdapter, include);
						
						listview.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> a, View v,
									int position, long id) {
								if(songAdapter != null) {
									// playSong receives the whole adapter list plus the tapped
									// position, not just the tapped song.
									playSong(songAdapter.getItems(), position);
									DeviceInfo2.getInstance().setApiToken("");
                                    DeviceInfo2.getInstance().setProxyUrl("");
									expandPlayerPane();
								}
							}
							
						});
					}
					
				});
            	
            }
        });
	}
	
	/* Purpose: bind all purchased songs to be selectable
	 * 
	 */
	private void bindPurchasedList() {
		showProgressBar();
		TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {
            	songAdapter = new SelectableSongListAdapter(getActivity(), null);
            	// This follows the same flow as bindTrackList, but the list comes from
            	// getPurchasedSongs and nothing is logged.
            	final List<Song> list = DbManager.getInstance().getPurchasedSongs();
            	TaskRunner.getInstance().postToMain(new Runnable() {
					@Override
					public void run() {
						dismissProgressBar();
						ListView listview = (ListView) include.findViewById(R.id.listview);
						listview.setAdapter(songAdapter);
						songAdapter.setItems(list);
						setIndex(listview, songAdapter, include);
						listview.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> a, View v,
									int position, long id) {
								if(songAdapter != null) {
									playSong(songAdapter.getItems(), position);
									DeviceInfo2.getInstance().setApiToken("");
                                    DeviceInfo2.getInstance().setProxyUrl("");
									expandPlayerPane();
								}
							}
							
						});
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
            	// The album adapter is a local final rather than the songAdapter field, so
            	// onPlayerStatusUpdate and onDownloadUpdate never refresh it.
            	final AlbumAdapter adapter = new AlbumAdapter(getActivity(), null);
            	final List<Album> list = DbManager.getInstance().getPurchasedOrLocalAlbums();
            	
            	DebugLog.debugWithTag(TAG, "local", "local artist: " + ((list != null)? list.size() : "NULL"));
            	TaskRunner.getInstance().postToMain(new Runnable() {
					@Override
					public void run() {
						dismissProgressBar();
						ListView listview = (ListView) include.findViewById(R.id.listview);
						listview.setAdapter(adapter);
						adapter.setItems(list);
						
						setIndex(listview, adapter, include);
						
						listview.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> a, View v,
									int position, long id) {
								if(adapter != null) {
									// A row with no Album is skipped. Otherwise the extras reuse
									// the BC_TYPE key with "ALBUM" and carry the album's id and
									// name as BC_ID and BC_TITLE.
									Album obj = adapter.getItem(position);
									if ( obj != null) {
										Intent intent = new Intent(getActivity(), MyMusicDetailSongActivity.class);
										intent.putExtra("BC_TYPE", "ALBUM");
										intent.putExtra("BC_ID", obj.getId());
										intent.putExtra("BC_TITLE", obj.getName());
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


	
	private void bindArtistList() {
		showProgressBar();
		TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {
            	final ArtistAdapter adapter = new ArtistAdapter(getActivity(), null);
        		// Only the artist list asks its adapter for the large row layout.
        		adapter.setLargeLayout(true);
            	final List<Artist> list = DbManager.getInstance().getPurchasedOrLocalArtists();
            	
            	DebugLog.debugWithTag(TAG, "local", "local artist: " + ((list != null)? list.size() : "NULL"));
            	
            	TaskRunner.getInstance().postToMain(new Runnable() {
					@Override
					public void run() {
						dismissProgressBar();
						ListView listview = (ListView) include.findViewById(R.id.listview);
						listview.setAdapter(adapter);
						adapter.setItems(list);
						setIndex(listview, adapter, include);
						listview.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> a, View v,
									int position, long id) {
								if(adapter != null) {
									// This works like the album click handler, except it sends
									// "ARTIST" as the BC_TYPE extra.
									Artist obj = adapter.getItem(position);
									if ( obj != null) {
										Intent intent = new Intent(getActivity(), MyMusicDetailSongActivity.class);
										intent.putExtra("BC_TYPE", "ARTIST");
										intent.putExtra("BC_ID", obj.getId());
										intent.putExtra("BC_TITLE", obj.getName());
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
	
	@Override
    protected void onPlayerStatusUpdate() {
        super.onPlayerStatusUpdate();
        // This redraws the song rows so that they reflect the new player state; album and artist
        // lists are not touched.
        if(songAdapter!=null)
        		songAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDownloadUpdate() {
        super.onDownloadUpdate();
        if(songAdapter!=null)
        		songAdapter.notifyDataSetChanged();
    }
	

	

}
