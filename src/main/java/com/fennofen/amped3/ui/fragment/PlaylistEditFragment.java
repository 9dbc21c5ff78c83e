/*
 * Shows a playlist's songs in a drag-sort list where the user can drag rows to reorder them and
 * remove rows, then submits the result when a broadcast asks for it. onCreateView reads the
 * playlist id and title from the arguments, and onViewCreated wires the drop and remove listeners
 * and fills the adapter from DbManager. The drop and remove callbacks change the adapter's item
 * list in place, and each removal also records the song and its id. When BC_TO_DO is 200 on a
 * non-debuggable device, updatePlaylistSongs turns the adapter order into an id string and starts
 * UpdatePlaylistService, and analytics events for the removed songs are sent on a background task.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.fennofen.amped3.R;
import com.fennofen.amped3.analytics.BmatEventSender;
import com.fennofen.amped3.analytics.BmatEventType;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.model.content.EditPlaylistItems;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.report.MixpanelTracker;
import com.fennofen.amped3.service.UpdatePlaylistService;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.ui.adapter.SongEditAdapter;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.util.StringUtil;
import com.fennofen.amped3.util.TaskRunner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class PlaylistEditFragment extends TrackerBaseFragment implements
		AdapterView.OnItemClickListener {

	// InjectViews
	@InjectView(R.id.header) CustomTextView header;
	@InjectView(R.id.listView) DragSortListView listView;

	// ListAdapter
	SongEditAdapter adapter;

	// Action Bar
	String title, id;

	/**
	 * Singular and plural labels, loaded in onCreateView; the header uses the plural only when the
	 * count is above 1, so a count of 0 or 1 gets the singular.
	 */
	String track = "";
	String tracks = "";

	// After item reorder & delete, IDs will be submitted as following orders
	List<String> removedIdList = new ArrayList<String>();
	/**
	 * removedIdList keeps growing with every removal for the life of the fragment, while
	 * reOrderedIdList is cleared and rebuilt on each submit.
	 */
	List<String> reOrderedIdList = new ArrayList<String>();

	/**
	 * The removed Song objects, kept so that analytics can report each song's name and id.
	 */
	List<Song> removedList = new ArrayList<Song>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is not attached to the container here, because the fragment manager attaches
		// it.
		View view = inflater.inflate(R.layout.f_draggable_listview, container, false);		
		track = getStringRes(R.string.title_track);
		tracks = getStringRes(R.string.title_tracks);
		
		// Action Bar Title
		Bundle args = getArguments();
		// If an argument is missing, id or title stays null, and id is later passed as is to the
		// DbManager lookups.
		if (args != null) {
			if (args.containsKey("BC_ID")) {
				id = args.getString("BC_ID");
			}
			if (args.containsKey("BC_TITLE")) {
				title = args.getString("BC_TITLE");
			}
		}
		return view;
	}
	
    private void updateColor() {
        changeActionBarForTheme(getActivity().getActionBar(), "ic_back_btn_");
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		updateColor();

		// The adapter starts with no items, and bindPlaylistList fills it once the list view is
		// available.
		adapter = new SongEditAdapter(getActivity(), null);

		// The listeners are set before binding so that the first drag or swipe on the bound list
		// reaches them.
		listView.setDropListener(onDrop);
		listView.setRemoveListener(onRemove);

		bindPlaylistList();
	}

	@Override
	public void update(View v) {

	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
		// Only BC_TO_DO 200 is handled, and any other value or a missing extra is ignored.
		if (intent != null && intent.hasExtra("BC_TO_DO")) {
			switch (intent.getIntExtra("BC_TO_DO", 0)) {
			case 200:
				// On a debuggable device this branch only shows notifyNoConnection, and nothing is
				// saved or tracked.
				if (DeviceInfo2.getInstance().isDebuggable()) {
					notifyNoConnection();
				} else {
					DebugToast.showToast(getActivity(),
							"Update Playlist"
					);
					if (adapter != null) {
						// At this point the adapter's items already reflect every drop and
						// removal, so their order is the new playlist order.
						updatePlaylistSongs(adapter.getItems());

						// Send analytics BMAT event
						sendDeleteFromPlaylistEvent(removedList);
					}
				}
				break;
			}
		}
	}

	/**
	 * Gathers the surviving song ids in list order, joins the removed and reordered ids into
	 * strings, and hands both to UpdatePlaylistService together with the playlist.
	 */
	private void updatePlaylistSongs(List<Song> items) {
		Playlist playlist = DbManager.getInstance().getPlaylist(id);

		// The request fails with a toast when the playlist is not in the local database, has no
		// id, or there are no items.
		if (playlist != null && playlist.getId() != null && items != null) {
			reOrderedIdList.clear();
			if (items.size() > 0) {
				for (int i=0; i<items.size(); i++) {
					Song song = items.get(i);
					// Null entries are skipped, so the reordered ids can be fewer than the adapter
					// rows.
					if (song != null) {
						DebugLog.debugWithTag(TAG, "update playlist", "song:" + song.getId() + " - " + song.getName());
						reOrderedIdList.add(song.getId());
					}
				}
			}
			
			String removed = StringUtil.joinUriEncoded(removedIdList);
			String reOrdered = StringUtil.joinUriEncoded(reOrderedIdList);
			
			EditPlaylistItems ids = new EditPlaylistItems();
			ids.setRemovedItemIds(removed);
			ids.setReOrderedItemIds(reOrdered);			
			// The playlist object is given the new order before it is sent, so the service
			// receives it already updated.
			playlist.setItems(reOrdered);
			
			Intent intent = new Intent(getActivity(),
					UpdatePlaylistService.class);
			// BC_TYPE selects the service operation; the rename screen sends 31 for the same
			// service.
			intent.putExtra("BC_TYPE", 32);
			intent.putExtra("PLAYLIST", playlist);
			intent.putExtra("EDIT_ITEM", ids);

			// The service is started only when the host is a BaseFragmentActivity, and otherwise
			// nothing is sent and no message is shown.
			if (getActivity() instanceof BaseFragmentActivity) {
				BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
				activity.startService(intent);
			}
			
		} else {
			Toast.makeText(getActivity(), R.string.msg_request_fail, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void bindPlaylistList() {
		listView.setAdapter(adapter);

		if (adapter != null) {
			List<Song> songList = DbManager.getInstance()
					.getPlaylistSongs(id);

			adapter.setItems(songList);
			
	        // A null song list counts as 0, which makes the header show 0 with the singular label.
	        int size = (songList != null ? songList.size() : 0);
	        String txt = (size > 1 ? tracks : track);
	        header.setText(size + " " + txt);
		}

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter != null) {
		}
	}

	/**
	 * Callback of DragSortListView Drop event
	 */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // A drop onto the same position changes nothing.
            if (adapter != null && from != to) {
                Song item = adapter.getItem(from);

        		if (item != null) {
        			adapter.removeItem(item);
        			// The item is taken out and reinserted at the target position, then the list
        			// is redrawn.
        			adapter.insertItem(item, to);
        			adapter.notifyDataSetChanged();

                    // This moves the list view's checked states so they stay on the same songs
                    // after the move.
                    listView.moveCheckState(from, to);
        		}

            }
        }
    };

    /**
     * Callback of DragSortListView Remove event
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
             if (adapter != null) {
            	 // which is the position of the swiped row, and the item is read before it is
            	 // removed.
            	 Song item = adapter.getItem(which);

            	 if (item != null) {
            		 adapter.removeItem(item);
            		 adapter.notifyDataSetChanged();

            		// Remove check state
                    listView.removeCheckState(which);

            		// Update header
                    int size = (adapter.getItems() != null ? adapter.getItems().size() : 0);
                    // The header is recounted from the adapter so that it matches the list after
                    // each removal.
                    String txt = (size > 1 ? tracks : track);
                    header.setText(size + " " + txt);         	 
            	 }

            	 // These guards recreate the lists if they are null, although both fields are
            	 // created when declared.
            	 if (removedIdList == null) {
            		removedIdList = new ArrayList<String>();
            	 }

                if (removedList == null) {
               		removedList = new ArrayList<Song>();
               	}
            	 
     	         // A removal is recorded only when a song existed at that position.
     	         if (item != null) {
 	            	removedIdList.add(item.getId());
 	            	removedList.add(item);
               	}
            	 
             }
        }
    };
    
	@Override
	public String getScreenName() {
		// The screen name reported to tracking.
		return "Edit playlist";
	}
	
	/**
	 * Sends, on a TaskRunner task, one BMAT delete event and one Mixpanel delete event for each
	 * non-null song. The list given is the live removedList field, and a JSON error is printed and
	 * that song's Mixpanel event is skipped.
	 */
	private void sendDeleteFromPlaylistEvent (final List<Song> list) {
		if (list != null && !list.isEmpty()) {
        	TaskRunner.getInstance().execute(new Runnable() {
                public void run() {
                	for (int i=0; i<list.size(); i++) {
                    	Song song = list.get(i);
                    	if (song != null) {
                    		BmatEventSender.getInstance().sendEvent(
                    				BmatEventType.DELETE_TRACK_FROM_PLAYLIST, song.getName(), 
                    				"", "");
                    		
                			JSONObject map = new JSONObject();	
                			try {
    							map.put("track", song.getId() + " - " + song.getName());
    				            MixpanelTracker.track("delete", map, "-1");
    						} catch (JSONException e) {
    							e.printStackTrace();
    						}	
                    	}                    	
                	}                            			
                }
        	});
		}
	}
}
