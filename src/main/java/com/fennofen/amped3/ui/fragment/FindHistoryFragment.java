/*
 * Shows the user's search history as a list of server-fetched history entries. Above the list sits
 * one header holding locally stored recent search strings. Tapping a header row saves its text
 * through AppPrefs and closes a BaseFragmentActivity host. Tapping a list row plays every history
 * entry, starting from the tapped one. setupHeaders runs before setAdapter and before the history
 * is requested.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.Histories;
import com.fennofen.amped3.network.model.json.SearchHistory;
import com.fennofen.amped3.network.ws.search.GetSearchHistoryWS;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.songId.search.RecentSearches;
import com.fennofen.amped3.ui.adapter.HistoriesAdapter;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.util.AppPrefs;

import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

public class FindHistoryFragment extends TrackerBaseFragment {
	
    @InjectView(R.id.listview)
    ListView listview;
    /**
     * Created empty in onViewCreated and filled only when the history response has entries.
     */
    HistoriesAdapter adapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_find_history, container, false);
    }
    
	private void updateColor() {
    	changeActionBarForTheme(getActivity().getActionBar() , "ic_back_btn_");
	}
    
   
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateColor();
        // Adds the header before setAdapter is called, an order ListView required on older
        // platform versions.
        setupHeaders();
       
        adapter = new HistoriesAdapter(getActivity(), null);   
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(listview != null && adapter != null) {
                	DebugLog.debugWithTag(TAG, "search", "h count: " + listview.getHeaderViewsCount());
                	DebugLog.debugWithTag(TAG, "search", "position: " + position);
                	
                	// ListView positions count header views. With the single header, position 1 is
                	// history entry 0, and a tap on the header itself gives -1 and returns.
                	int hCnt = listview.getHeaderViewsCount();
                	if(hCnt > 0) {
                		position = position - hCnt;
					}
                	if(position < 0) {
                		return;
                	}
                	// Passes the whole history list; the adjusted position selects where playback
                	// starts.
                	playSearchTrack(adapter.getItems(), position);
				}
            }
        });
        
        getSongIdHistory();
    }

    @Override
	  public void update(View view) {
	  }
    

    private List<String> getSearchedText(){
    	// Reads the recent search strings from the RecentSearches singleton.
    	return RecentSearches.getInstance().getRecentSearches();
    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
    }
    
    private void getSongIdHistory() {    	
    	showProgressBar();
    	
    	GetSearchHistoryWS ws = new GetSearchHistoryWS(getActivity());
    	// The request carries the member's plan type and token and asks for 20 entries; TAG is
    	// passed last with the request.
    	ws.getSearchHistory(MemberHelper.getPlanType(), null, 
    		20,
            MemberHelper.getToken(),
            new MyResponseListener<SearchHistory>() {

                @Override
                public void firstResponse(SearchHistory response) {
                	dismissProgressBar();
                	
                	if(response != null) { 	
                		Histories[] histories = response.getHistories();
          			
                		// A null or empty history array leaves the list as it was.
                		if(histories != null && histories.length > 0) {
                			List<Histories> items = Arrays.asList(histories);
                			adapter.setItems(items);
                		}
                	}
                }
                
                @Override
                public void duplicatedResponse(SearchHistory response, int errorCode) {
                    // nothing to do
                }
            }, 
            new MyErrorListener(getActivity()) {
                @Override
                public void onErrorResponse(VolleyError error) {
                	// The error path dismisses the progress bar after the base handler has run.
                	super.onErrorResponse(error);
                	dismissProgressBar();
                }
            }
            ,
            TAG);
    }

    /**
     * Exactly one header is always added, even when there are no recent searches; each non-null
     * string becomes a row inside it.
     */
    private void setupHeaders() {
        if (listview != null) {
        	List<String> list = this.getSearchedText();
        
        	View header = View.inflate(getActivity(), R.layout.v_find_history_header, null);
        	if (list != null && !list.isEmpty()) {
        		for (int i = 0; i < list.size(); i++) {
        			if (list.get(i) != null) {
        				this.bindHeader(list.get(i), header);
        			}
        		}
        	} 
        	listview.addHeaderView(header);        
        }
    }
    
    /**
     * Skips null or empty text and headers without the historyHeaderLayout container.
     */
    private void bindHeader(final String text, View header){
    	if (!TextUtils.isEmpty(text) && header != null){
    		LinearLayout layout = (LinearLayout) header.findViewById(R.id.historyHeaderLayout);
    		if (layout != null){
    			View view = View.inflate(getActivity(), R.layout.ad_find_history, null);
    			if (view != null){
    				CustomTextView tv = (CustomTextView ) view.findViewById(R.id.line1);
    				ImageView iv = (ImageView) view.findViewById(R.id.imageView1);
    				// The send icon is looked up through getImage using the "ic_send2search_"
    				// prefix.
    				iv.setImageResource(getImage("ic_send2search_"));
    				if (tv != null){
    					changeTextViewColor(tv);
    					tv.setText(text);
    				}
    				
    				view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The chosen text is saved first; the host is finished only when it is
							// a BaseFragmentActivity.
							AppPrefs.setSearchText(text);
							
							if(getActivity() instanceof BaseFragmentActivity) {
								((BaseFragmentActivity) getActivity()).finish();
							}						
						}    					
					});
    				
    				layout.addView(view);
    			}
    		}
    	}
    }
     
    /**
     * Converts every history entry into a song, clears user preferences and plays from the given
     * position. It plays only when the host is a MusicBaseFragmentActivity.
     */
    final void playSearchTrack(List<Histories> items, int position) {
        if(items != null) {
            List<Song> newItems = ContentMapper.songsFromHistories(getActivity(), items);
            DebugLog.debugWithTag(TAG, "player", "playSong " + getActivity().getClass().getSimpleName());
           
            if(getActivity() instanceof MusicBaseFragmentActivity) {
        	    ((MusicBaseFragmentActivity) getActivity()).clearUserPreferences();
        	    ((MusicBaseFragmentActivity) getActivity()).play(newItems , position);
            }
        }
	}
    
	@Override
	public String getScreenName() {
		return "History";
	}    
    
}
