/*
 * Shows a paged list of tracks similar to the one whose ID comes in the fragment arguments, and
 * plays from a tapped row. Each page takes two requests: GetSimilarTrackWS returns up to 50
 * similar entity IDs from an offset, then GetItemInfoWS looks up those IDs joined by commas. The
 * mapped songs are passed to the InfiniteScrollListener, which asks for further pages through
 * getContent. The list is refreshed on resume and on player or download updates, so rows reflect
 * the current playback and download state.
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
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.BmatResponse;
import com.fennofen.amped3.network.model.json.GDItemArray;
import com.fennofen.amped3.network.model.json.bmat.Result;
import com.fennofen.amped3.network.ws.content.GetItemInfoWS;
import com.fennofen.amped3.network.ws.gdbmat.GetSimilarTrackWS;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.adapter.SimilarTrackAdapter;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.InfiniteScrollListener;

import java.util.List;

import roboguice.inject.InjectView;

public class SimilarTrackFragment extends TrackerBaseFragment {

    /**
     * Offset cap for paging: isContentAllLoaded reports true once the page offset it is given is
     * 200 or more.
     */
    private static final int MAX_LIMIT = 200;

    @InjectView(R.id.listView)
    ListView listView;

    /**
     * Track ID read from the BC_ID argument; it stays null when the arguments lack BC_ID.
     */
    String id;

    SimilarTrackAdapter adapter;
    /**
     * Read from BC_TITLE only when BC_ID is present; used only in the analytics label.
     */
    String trackName;

    InfiniteScrollListener<Song> listViewFactory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_simple_list, container, false);
        return view;
    }

    private void updateColor() {
        // getActivity() must be non-null here, which holds while onViewCreated runs on an attached
        // fragment.
        changeActionBarForTheme(getActivity().getActionBar(), "ic_back_btn_");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateColor();

        Bundle args = getArguments();

        // Arguments are optional; without BC_ID both id and trackName stay null.
        if (args != null) {
            if (args.containsKey("BC_ID")) {
                id = args.getString("BC_ID");
                if (args.containsKey("BC_TITLE")) {
                    trackName = args.getString("BC_TITLE");
                }
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View ivArtWork, int position, long id) {
                // Plays the whole loaded list starting at the tapped position, then opens the
                // player pane.
                if (adapter != null) {
                    playSong(adapter.getItems(), position);
                    expandPlayerPane();
                }
            }
        });
        // Runs after id is read, so the first load requested through the listener uses it.
        bindTrack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes rows on return, because playback or download state may have changed while the
        // screen was hidden.
        onPlayerStatusUpdate();
        onDownloadUpdate();
    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
    }

    private void bindTrack() {
        if (getActivity() != null) {
            // Starts with a new adapter holding no data; paging begins at offset "1".
            adapter = new SimilarTrackAdapter(getActivity(), null);
            listViewFactory = new InfiniteScrollListener<Song>(
                    getActivity()) {

                @Override
                public void onContentLoad(String page) {
                    getContent(id, page);
                }

                @Override
                public boolean isContentAllLoaded(Song newItem, String page,
                                                  int totalNumItem) {
                    // A non-numeric offset falls back to 0 after its stack trace is printed. For
                    // example, totalNumItem 20 with page "51" gives 20 < 51, so loading ends; page
                    // "201" ends it on the cap.
                    int pageNum = 0;
                    try {
                        pageNum = Integer.parseInt(page);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    return totalNumItem < pageNum || pageNum >= MAX_LIMIT;
                }

                @Override
                public String getNextOffset(Song lastItem, String page, int totalNumItem) {
                    int pageNum = 0;
                    try {
                        pageNum = Integer.parseInt(page);
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                    // Matches the 50 requested in getContent, so offsets go 1, 51, 101, 151, 201;
                    // a non-numeric page yields "50".
                    int limit = 50;
                    return String.valueOf(pageNum + limit);
                }

            };
            listViewFactory.bindListView(listView, adapter, String.valueOf(1));

        }

    }

    /**
     * id is final because the response callback uses it in the analytics label. The empty and
     * error paths dismiss the progress bar shown here; otherwise getItems dismisses it.
     */
    final void getContent(final String id, final String offset) {
        if (getActivity() != null) {
            showProgressBar();
            GetSimilarTrackWS getSimilarTrackWS = new GetSimilarTrackWS(getActivity());
            getSimilarTrackWS.getSimilarTrack(id, offset, 50,
                    MemberHelper.getToken(), new MyResponseListener<BmatResponse>() {

                        @Override
                        public void firstResponse(BmatResponse response) {
                            // Ignores responses that arrive after the fragment is detached, since
                            // getString and the views need it attached.
                            if (isAdded()) {
                                if (response != null) {
                                    Result[] results = response.getResults();
                                    if (results != null && results.length > 0) {
                                        // Fewer than 50 results means this is the last page, so
                                        // paging is ended now, and the songs from this page are
                                        // still fetched and posted.
                                        if (listViewFactory != null
                                                && results.length < 50) {
                                            listViewFactory.onMoreContentEnd();
                                        }
                                        // Joins the entity IDs of non-null results with commas;
                                        // for example, results with IDs 4, null, 8 give "4,8".
                                        StringBuilder songIds = new StringBuilder();
                                        for (int i = 0; i < results.length; i++) {
                                            if (results[i] != null) {
                                                if (songIds.length() > 0) {
                                                    songIds.append(",");
                                                }
                                                songIds.append(results[i].getEntityId());
                                            }
                                        }
                                        if (songIds.length() > 0) {
                                            // The label combines the track ID and title, and the
                                            // value 1 marks a lookup that found tracks. The return
                                            // skips the no-result handling, which leaves the
                                            // progress bar for getItems to dismiss.
                                            GaTracker.sendSongEventWithValue("TRACKSIMILAR", id + " - " + trackName, 1L);
                                            getItems(songIds.toString());
                                            return;
                                        }
                                    }
                                }

                                // Reached on a null response, no results or only null ones: it
                                // ends paging, logs the value 0 and shows the no-similar-song
                                // message.
                                dismissProgressBar();
                                if (listViewFactory != null) {
                                    listViewFactory.onMoreContentEnd();
                                }
                                GaTracker.sendSongEventWithValue("TRACKSIMILAR", id + " - " + trackName, 0L);
                                showMessageView(getString(R.string.msg_no_similar_song));
                            }
                        }

                        @Override
                        public void duplicatedResponse(BmatResponse response, int responseCode) {
                        }
                    }, new MyErrorListener(getActivity()) {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The base listener handles the error first; paging is then marked
                            // ended and the spinner is cleared.
                            super.onErrorResponse(error);
                            if (listViewFactory != null) {
                                listViewFactory.onMoreContentEnd();
                            }
                            dismissProgressBar();
                        }

                    }, TAG);
        }
    }

    /**
     * Second step of a page load: it fetches song details for the comma-joined ids and posts the
     * mapped list to the paging listener. A null response or an empty mapping posts nothing.
     */
    final void getItems(String ids) {
        GetItemInfoWS getItemInfoWS = new GetItemInfoWS(getActivity());
        getItemInfoWS.getItemInfo(ids, "NAME",
                MemberHelper.getToken(), new MyResponseListener<GDItemArray>() {

                    @Override
                    public void firstResponse(GDItemArray response) {
                        // Dismissed before the attachment check, so the spinner clears even when
                        // the result is dropped.
                        dismissProgressBar();
                        // Mapping needs the activity, so the response is dropped once the fragment
                        // is detached.
                        if (isAdded()) {
                            List<Song> songs = null;
                            if (response != null) {
                                songs = ContentMapper.songsFromGdItems(
                                        getActivity(), response.getItems());
                            }
                            if (songs != null && !songs.isEmpty()
                                    && listViewFactory != null) {
                                listViewFactory.onPostUpdate(songs, false);
                            }
                        }
                    }

                    @Override
                    public void duplicatedResponse(GDItemArray response, int responseCode) {
                    }
                }, new MyErrorListener(getActivity()) {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgressBar();
                        super.onErrorResponse(error);
                        if (listViewFactory != null) {
                            listViewFactory.onMoreContentEnd();
                        }
                    }

                }, TAG);
    }

    @Override
    public String getScreenName() {
        return "Similar Tracks";
    }

    @Override
    protected void onPlayerStatusUpdate() {
        super.onPlayerStatusUpdate();
        // Redraws rows so their state follows the player; the adapter is null until bindTrack
        // runs.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDownloadUpdate() {
        super.onDownloadUpdate();
        // Redraws rows so their state follows downloads; the adapter is null until bindTrack runs.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update(View arg0) {
    }

}
