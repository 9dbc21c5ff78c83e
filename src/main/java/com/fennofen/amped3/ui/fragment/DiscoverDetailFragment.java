/*
 * Loads one discover section from the content service and lists its items, then turns a tap into
 * navigation or playback. The section code comes from the intent extra "BC_ID", and the mood flag
 * and title come from the fragment arguments. onViewCreated builds the adapter before getContent,
 * so the response listener always has a list to fill. itemClicked picks an action from the section
 * code, and for "NEW_RELEASES" it picks from each item's own type. The action is one of four: a
 * detail activity, the article screen, song playback or genre radio. onResume and player updates
 * redraw the rows through onPlayerStatusUpdate.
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

import com.android.volley.VolleyError;
import com.fennofen.amped3.R;
import com.fennofen.amped3.analytics2.GaTracker;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.DiscoverItemObject;
import com.fennofen.amped3.network.model.json.DiscoverMenu;
import com.fennofen.amped3.network.ws.content.GetServiceMenuDetailWS;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.adapter.DiscoverAdapter;
import com.fennofen.amped3.ui.activity.AlbumDetailActivity;
import com.fennofen.amped3.ui.activity.ArticleActivity;
import com.fennofen.amped3.ui.activity.ArtistDetailActivity;
import com.fennofen.amped3.ui.activity.PlaylistDetailActivity;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class DiscoverDetailFragment extends TrackerBaseFragment {
	
	/**
	 * Injected from the host activity's intent and may be null; a null code matches no branch in
	 * itemClicked, so taps then do nothing.
	 */
	@InjectExtra("BC_ID")
	@Nullable
	String code;
	/**
	 * Read from the "BC_TYPE" argument and forwarded unchanged to every playlist detail screen
	 * opened from here.
	 */
	boolean isMood;

    @InjectView(R.id.listview)
    ListView listView;
    DiscoverAdapter adapter;
    /**
     * Read from the "BC_TITLE" argument and returned as the screen name; stays null when the
     * fragment has no arguments.
     */
    String title;
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.f_discover_detail, container, false);
    	Bundle bundle = getArguments();
		// Without arguments isMood keeps its default false and title stays null.
		if (bundle != null) {    				
		    isMood = bundle.getBoolean("BC_TYPE", false);
		    title = bundle.getString("BC_TITLE");
		} 
    	return view;
    }
    
	private void updateColor() {
    	changeActionBarForTheme(getActivity().getActionBar() , "ic_back_btn_");
	}
    

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateColor();
        
        // Starts with no items; setSection hands the section code to the adapter so its rows can
        // depend on it.
        adapter = new DiscoverAdapter(getActivity(), null);
        adapter.setSection(code);
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	itemClicked(parent, view, position, id);
            }
        
        });
        
        // Runs last so the adapter and the click listener exist before any response can arrive.
        getContent();
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// Both refreshes run on every resume; onPlayerStatusUpdate also notifies the adapter so
    	// rows catch up with player changes made while paused.
    	this.onPlayerStatusUpdate();
    	this.onDownloadUpdate();
    }
    
	@Override
	public void update(View view) {
	}	
	
	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
	}
	
	private void getContent() {
		// Each listener below dismisses this progress bar, on success and on error alike.
		showProgressBar();
		
	      
	    GetServiceMenuDetailWS ws = new GetServiceMenuDetailWS(getActivity());
        // The section code selects which menu is fetched, and the member token goes with the
        // request; TAG is passed last with the request.
        ws.getServiceMenu(null, null, code, MemberHelper.getToken(),
       		new MyResponseListener<DiscoverMenu>() {
                @Override
                public void firstResponse(DiscoverMenu response) {
                    dismissProgressBar();
                    // A null response or null item array leaves the list empty; only the progress
                    // bar is dismissed.
                    if(response != null && response.getItems() != null) {
                    	// Arrays.asList wraps the response array in a fixed-size list view of it
                    	// rather than copying it.
                    	List<DiscoverItemObject> items = Arrays.asList(response.getItems());
                    	if(adapter != null) {
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                // A duplicated response is ignored, so only the first response fills the list.
                @Override
                public void duplicatedResponse(DiscoverMenu response, int errorCode) {
                    // do nothing
                }
            }, 
            new MyErrorListener(getActivity()) {
                @Override
                public void onErrorResponse(VolleyError error) {
                	 // Dismisses before delegating, so the progress bar closes whatever the base
                	 // error handling does.
                	 dismissProgressBar();
                	 super.onErrorResponse(error);
                }
            },
            TAG
        );
	}
	
	/**
	 * The section code picks the action. For example, with "POPULAR_TRACKS", tapping position 3
	 * plays the whole list starting at its fourth song. An unknown code, a null adapter or a null
	 * item does nothing.
	 */
	final void itemClicked(AdapterView<?> parent, View view, int position, long id) {
		if(adapter != null) {
        	DiscoverItemObject item = adapter.getItem(position);
        	if(item != null) {
        	
        		if("NEW_RELEASES".equalsIgnoreCase(code)) {
        			DebugLog.debugWithTag(TAG, "onClickedByType", "code: " + code);
        			onClickedByType(item, position);
        		} else if("AMPEDS_PICK".equalsIgnoreCase(code)) {
        			go2PlaylistDetail(item, isMood);        			
        		} else if("POPULAR_TRACKS".equalsIgnoreCase(code)) {
        			// The raw position is used as the song index because this fragment adds no
        			// header views to the list.
        			playSongs(adapter.getItems(), position);
        		} else if("POPULAR_ALBUMS".equalsIgnoreCase(code)) {
        			go2AlbumDetail(item);
        		} else if("POPULAR_ARTISTS".equalsIgnoreCase(code)) {
        			go2ArtistDetail(item);
        		} else if("POPULAR_PLAYLISTS".equalsIgnoreCase(code)) {
        			go2PlaylistDetail(item, isMood);        			
        		} else if("MOOD".equalsIgnoreCase(code)) {
        			go2PlaylistDetail(item, isMood);        			
        		} else if("GENRE".equalsIgnoreCase(code)) {
        			go2PlaylistDetail(item, isMood);        			
        		} else if("GENRE_RADIO".equalsIgnoreCase(code)) {
        			playRadioGenre(item);
        		}
        	}	
		}
	}

	/**
	 * Used for "NEW_RELEASES", whose items mix types; matching is case-insensitive, and an
	 * unrecognised or null type does nothing.
	 */
	private void onClickedByType(DiscoverItemObject item, int position) {
        if(item != null) {
        
        	String type = item.getType();
        	if("ALBUM".equalsIgnoreCase(type)) {
        		go2AlbumDetail(item);        			
        	} else if("ARTIST".equalsIgnoreCase(type)) {
        		go2ArtistDetail(item);  
        	} else if("TRACK".equalsIgnoreCase(type)) {
        		
        		DebugLog.debugWithTag(TAG, "playSongsFiltered", "code: " + type);
        		if(adapter != null) {
        			DebugLog.debugWithTag(TAG, "playSongsFiltered", "playSongsFiltered adapter:" + adapter.getCount());
        			// Only the tracks in the list are queued, not the albums or articles next to
        			// them.
        			playSongsFiltered(adapter.getItems(), position);	
				}
			} else if("PLAYLIST".equalsIgnoreCase(type)) {
				go2PlaylistDetail(item, isMood);
			} else if("PLAYLIST".equalsIgnoreCase(type)) {
				go2PlaylistDetail(item, isMood);
			} else if("MOOD".equalsIgnoreCase(type)) {
				go2PlaylistDetail(item, isMood);
			} else if("GENRE".equalsIgnoreCase(type)) {
				go2PlaylistDetail(item, isMood);
			} else if("ARTICLE".equalsIgnoreCase(type)) {
				go2Article(item);
			} else if("EVENT".equalsIgnoreCase(type)) {
				go2Article(item);
        	} else if("RADIO".equalsIgnoreCase(type)) {
        		playRadioGenre(item);
        	}
		}
	}
	
	/**
	 * Opens the album screen with the item's id, name and artists' names under the keys "BC_ID",
	 * "BC_TITLE" and "BC_DATA".
	 */
	private void go2AlbumDetail(DiscoverItemObject item) {
		if(item != null) {
			Intent intent = new Intent(getActivity(), AlbumDetailActivity.class);
			intent.putExtra("BC_ID", item.getId());
			intent.putExtra("BC_TITLE", item.getName());
			intent.putExtra("BC_DATA", item.getArtistsName());
			startActivity(intent);
		}
	}
	
	/**
	 * Sends the analytics event before mapping, so it is recorded even when no song can be built.
	 */
	private void playRadioGenre(DiscoverItemObject item) {
		if(item != null) {
 	
			// ** tag radio genre
			GaTracker.sendRadioEvent("RADIOGENRE", item.getName());
			
			Song song = ContentMapper.songFromDiscoverItem(getActivity(), item);
			if (song != null) {
				
				// The item's code becomes the song's radio genre, which is passed on to
				// playRadioSong below.
				song.setRadioGenre(item.getCode());
				
				List<Song> temp = new ArrayList<Song>();
				temp.add(song);
				
				 // If the host is not a MusicBaseFragmentActivity, nothing plays and no dialog
				 // shows.
				 if(getActivity() instanceof MusicBaseFragmentActivity) {
					 
					 DebugLog.debugWithTag(TAG, "radio", "** playRadioGenre: " + item.getName());
					
					 ((MusicBaseFragmentActivity) getActivity()).clearUserPreferences();		
				 	 ((MusicBaseFragmentActivity) getActivity()).playRadioSong(temp, item.getName(),song.getRadioGenre());
				 	 ((MusicBaseFragmentActivity) getActivity())
					 	 .showDialog(getStringRes(R.string.title_starting_radio),
					 			item.getName(), null, 
					 			R.drawable.ic_radio_large_dark, true);
				 	DeviceInfo2.getInstance().setProxyUrl("");
				    DeviceInfo2.getInstance().setApiToken("");
				 }
			}
		}
	}
	
	/**
	 * Example: items [TRACK a, ALBUM b, TRACK c] with position 2 gives clicked item c. The track
	 * list becomes [a, c], index becomes 1, and playback starts at c.
	 */
	private void playSongsFiltered(List<DiscoverItemObject> items, int position) {
		
		DebugLog.debugWithTag(TAG, "playSongsFiltered", "playSongsFiltered");
		
		// ** find the clicked item
		DiscoverItemObject discoverItemClicked = null;
		if (items != null && !items.isEmpty()) {
			// A position past the end leaves the clicked item null, so index stays -1 and playback
			// starts at the first track.
			if (position < items.size()) {
				discoverItemClicked = items.get(position);
			}
			DebugLog.debugWithTag(TAG, "playSongsFiltered", "size: " + items.size());
			List<DiscoverItemObject> newList = new ArrayList<DiscoverItemObject>();
			
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) != null && 
					"TRACK".equalsIgnoreCase(items.get(i).getType())) {
					DebugLog.debugWithTag(TAG, "playSongsFiltered", "added song: " + newList.size());
					// Tracks without an id are left out, which keeps the getId() call in the next
					// loop from running on a null id.
					if (items.get(i) != null && 
						items.get(i).getId() != null) {
						newList.add(items.get(i));
					}
				}
			}	
			
			int index = -1;
			// The loop does not stop at a match, so when ids repeat (compared case-insensitively)
			// the last match wins.
			for (int i = 0; i < newList.size(); i++) {
				if (discoverItemClicked != null) {
					if (newList.get(i).getId().equalsIgnoreCase(discoverItemClicked.getId())) {
						index = i;
					}
				}
			}
			DebugLog.debugWithTag(TAG, "playSongsFiltered", "play song index:" + index + " list:" + newList.size());
			
			// When no track with an id is found, nothing plays.
			if (newList.size() > 0) {
				playSongs(newList, (index >= 0 ? index : 0));
			}
		} 
	}	
	
	/**
	 * Maps the items to songs, plays from the given position through the base class, then expands
	 * the player pane.
	 */
	private void playSongs(List<DiscoverItemObject> items, int position) {		
		List<Song> newItems = ContentMapper.songsFromDiscoverItems(getActivity(), items);
		playSong(newItems , position);
		expandPlayerPane();
	}
	
	/**
	 * BC_STATUS is always sent as true; BC_TYPE carries the mood flag from the caller.
	 */
	private void go2PlaylistDetail(DiscoverItemObject item, boolean isMood) {
		if(item != null) {
			Intent intent = new Intent(getActivity(), PlaylistDetailActivity.class);
    		intent.putExtra("BC_ID", item.getId());
    		intent.putExtra("BC_TITLE", item.getName());
    		intent.putExtra("BC_IMG_PATH", item.getImage());
    		intent.putExtra("BC_TYPE", isMood);
    		intent.putExtra("BC_STATUS", true);
    		startActivity(intent);
    	}
	}
	
	/**
	 * Opens the artist screen with the item's id, name and image path.
	 */
	private void go2ArtistDetail(DiscoverItemObject item) {
		if(item != null) {
			Intent intent = new Intent(getActivity(), ArtistDetailActivity.class);
			intent.putExtra("BC_ID", item.getId());
			intent.putExtra("BC_TITLE", item.getName());
			intent.putExtra("BC_IMG_PATH", item.getImage());
			startActivity(intent);
		}
	}
	
	/**
	 * Opens the article screen; the item's URL goes under "BC_DATA". Both ARTICLE and EVENT items
	 * land here.
	 */
	private void go2Article(DiscoverItemObject item) {
		if(item != null) {
			Intent intent = new Intent(getActivity(), ArticleActivity.class);
			intent.putExtra("BC_ID", item.getId());
			intent.putExtra("BC_TITLE", item.getName());
			intent.putExtra("BC_DATA", item.getUrl());
			startActivity(intent);
		}
	}

	@Override
	public String getScreenName() {
		// May be null when the fragment was created without arguments.
		return title;
	}

	@Override
	protected void onDownloadUpdate() {
		super.onDownloadUpdate();
	}

	@Override
    protected void onPlayerStatusUpdate() {
		super.onPlayerStatusUpdate();
    	
		// Redraws rows so they reflect the current player state; it is skipped before
		// onViewCreated creates the adapter.
		if(adapter != null) {
			adapter.notifyDataSetChanged();		
		}
    }
	
}
