/*
 * Shows a song list for one My Music entry, chosen by the BC_TYPE argument: a playlist, album or
 * artist looked up by BC_ID, or every local track. onCreateView stores the arguments and sets the
 * activity title. onViewCreated builds an indexed, fast-scrolling list backed by an empty adapter,
 * then calls the matching bind method. Each bind method fills the adapter on the main thread
 * through TaskRunner and only then enables item clicks, which play the whole list.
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
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.ui.adapter.SelectableSongListAdapter;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.util.TaskRunner;

import java.util.List;

import roboguice.inject.InjectView;

public class MyMusicDetailSongFragment extends TrackerBaseFragment implements AdapterView.OnItemClickListener {
	
	@InjectView(R.id.include) RelativeLayout include;
	
	// START Bundle Constants
	String type = "";
	/**
	 * Key passed to DbManager for playlist, album and artist lookups. The TRACK case ignores it.
	 */
	String id = "";
	String title = "";

	ListView listview;
	SelectableSongListAdapter adapter;
	
	/**
	 * Missing keys keep the empty-string defaults. The title is pushed to the activity only when
	 * the host is a BaseFragmentActivity.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.f_my_music_indexed_list, container, false);
		// Retrieve data from bundle
		Bundle bundle = getArguments();
		if (bundle != null) {
			
			if (bundle.containsKey("BC_TYPE")) {
				type = bundle.getString("BC_TYPE");
			}

			if (bundle.containsKey("BC_ID")) {
				id = bundle.getString("BC_ID");
			}

			if (bundle.containsKey("BC_TITLE")) {
				title = bundle.getString("BC_TITLE");
				if (getActivity() instanceof BaseFragmentActivity) {
					BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
					activity.setTitle(title);
				}
			}
		}
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		//Find listview
		listview = (ListView) include.findViewById(R.id.listview);

		
		//Setup adapter
		adapter = new SelectableSongListAdapter(getActivity(),null);
		listview.setFastScrollEnabled(true);
		// The adapter starts with null items and is filled later by one of the bind methods.
		listview.setAdapter(adapter);
		
		//Bind indexed listview
		setIndex(listview,adapter,include);
		
		// Bind data from db 
		if ("PLAYLIST".equalsIgnoreCase(type)) {
			// Type matching ignores case. An unrecognised or empty type binds nothing, so the list
			// stays empty and no click listener is set.
			bindPlaylistList();
		}else if ("ALBUM".equalsIgnoreCase(type)) {
			bindAlbumList();
			
		}else if ("TRACK".equalsIgnoreCase(type)) {
			bindTrackList();
			
		}else if ("ARTIST".equalsIgnoreCase(type)) {
			bindArtistList();
		}
		
	}
	
	/**
	 * Both refreshes end in notifyDataSetChanged, so rows redraw with the current player and
	 * download state whenever the screen resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		//Update player status
		onPlayerStatusUpdate();
		
		onDownloadUpdate();
	}

	
	@Override
	public void update(View view) {
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
	}
	
	/**
	 * The database query runs on the calling thread. The TaskRunner task only posts the result
	 * back to the main thread, where the progress bar is dismissed, the items are set and clicks
	 * are enabled.
	 */
	private void bindPlaylistList(){
		
		showProgressBar();
		
		if (adapter != null) {
			final List<Song> list = DbManager.getInstance().getPlaylistSongs(id);
			TaskRunner.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					TaskRunner.getInstance().postToMain(new Runnable() {
						
						@Override
						public void run() {
							dismissProgressBar();
							adapter.setItems(list);
							listview.setOnItemClickListener(MyMusicDetailSongFragment.this);
						}
					});
				}
			});
		}

	}

	
	/**
	 * Same flow as bindPlaylistList, using the songs for the album id.
	 */
	private void bindAlbumList() {

		showProgressBar();

		if (adapter != null) {
			final List<Song> list = DbManager.getInstance().getSongsByAlbum(id);
			TaskRunner.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					TaskRunner.getInstance().postToMain(new Runnable() {
						
						@Override
						public void run() {
							dismissProgressBar();
							adapter.setItems(list);
							listview.setOnItemClickListener(MyMusicDetailSongFragment.this);
						}
					});
				}
			});
		}
	}
	
	
	private void bindTrackList() {

		showProgressBar();

		if (adapter != null) {
			
			TaskRunner.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					
					// Unlike the other bind methods, this query runs inside the TaskRunner task,
					// and only the adapter update is posted to the main thread.
					final List<Song> list = DbManager.getInstance().getLocalSongs();
					TaskRunner.getInstance().postToMain(new Runnable() {
						
						@Override
						public void run() {
							dismissProgressBar();
							adapter.setItems(list);
							listview.setOnItemClickListener(MyMusicDetailSongFragment.this);
						}
					});
				}
			});
		}
	}
	
	/**
	 * Same flow as bindPlaylistList, using the songs for the artist id.
	 */
	private void bindArtistList(){
		
		showProgressBar();
		
		if (adapter != null) {
			final List<Song> list = DbManager.getInstance().getSongsByArtist(id);
			TaskRunner.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					TaskRunner.getInstance().postToMain(new Runnable() {
						
						@Override
						public void run() {
							dismissProgressBar();
							adapter.setItems(list);
							listview.setOnItemClickListener(MyMusicDetailSongFragment.this);
						}
					});
				}
			});
		}
	}
	
	/**
	 * The position indexes into adapter.getItems(), so playback receives the whole list and starts
	 * at the clicked row. The id parameter shadows the field and is not used.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter != null) {
			playSong(adapter.getItems(),position);
			expandPlayerPane();
		}
	}

	@Override
	public String getScreenName() {
		return "My Playlists Search detailed";
	}
	
	/**
	 * Redraws the rows after the superclass has handled the status change.
	 */
	@Override
	protected void onPlayerStatusUpdate(){
		super.onPlayerStatusUpdate();
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onDownloadUpdate(){
		super.onDownloadUpdate();
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

}
