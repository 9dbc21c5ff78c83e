/*
 * Shows a paged list of artists similar to the one whose ID comes in the fragment arguments. Each
 * page takes two requests: GetSimilarArtistWS returns up to 50 similar entity IDs from an offset,
 * then GetArtistInfoWS looks up those IDs joined by commas. The mapped artists are handed to the
 * InfiniteScrollListener. That listener asks for pages through onContentLoad, which calls
 * getContent, and is told to stop through onMoreContentEnd on a short page, an empty result or an
 * error. Tapping a row opens ArtistDetailActivity for that artist.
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
import com.fennofen.amped3.model.content.Artist;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.BmatResponse;
import com.fennofen.amped3.network.model.json.GDArtistArray;
import com.fennofen.amped3.network.model.json.bmat.Result;
import com.fennofen.amped3.network.ws.content.GetArtistInfoWS;
import com.fennofen.amped3.network.ws.gdbmat.GetSimilarArtistWS;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.ArtistDetailActivity;
import com.fennofen.amped3.ui.adapter.ArtistAdapter;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.InfiniteScrollListener;

import java.util.List;

import roboguice.inject.InjectView;

public class SimilarArtistFragment extends TrackerBaseFragment {

    /**
     * Offset cap for paging: isContentAllLoaded reports true once the page offset it is given is
     * 200 or more.
     */
    private static final int MAX_LIMIT = 200;

    @InjectView(R.id.listView)
    ListView listView;

    /**
     * Artist ID read from the BC_ID argument and sent with every similar-artist request; it stays
     * null when the arguments lack BC_ID.
     */
    String id;

    ArtistAdapter adapter;
    /**
     * Read from BC_TITLE only when BC_ID is present; used only as the analytics label.
     */
    String artistName;

    /**
     * Created in bindArtist and bound to listView; the request callbacks post new pages to it and
     * mark the end of content on it.
     */
    InfiniteScrollListener<Artist> listViewFactory;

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

        // Arguments are optional; without BC_ID both id and artistName stay null.
        if (args != null) {
            if (args.containsKey("BC_ID")) {
                id = args.getString("BC_ID");
                if (args.containsKey("BC_TITLE")) {
                    artistName = args.getString("BC_TITLE");
                }
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View ivArtWork, int position, long id) {
                // Skips clicks while the adapter is missing or the fragment is detached, because
                // the Intent needs the activity as its Context.
                if (adapter != null && getActivity() != null) {
                    Artist item = adapter.getItem(position);
                    if (item != null) {
                        Intent intent = new Intent(getActivity(),
                                ArtistDetailActivity.class);
                        // The detail screen receives the same BC_ID and BC_TITLE keys this
                        // fragment reads, plus BC_IMG_PATH for the artist image.
                        intent.putExtra("BC_ID", item.getId());
                        intent.putExtra("BC_TITLE", item.getName());
                        intent.putExtra("BC_IMG_PATH", item.getImage());
                        startActivity(intent);
                    }
                }
            }
        });
        // Runs after id is read, so the first load requested through the listener uses it.
        bindArtist();
    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
    }

    private void bindArtist() {
        if (getActivity() != null) {
            // Starts with a new adapter holding no data; paging begins at offset "1".
            adapter = new ArtistAdapter(getActivity(), null);
            listViewFactory = new InfiniteScrollListener<Artist>(
                    getActivity()) {

                @Override
                public void onContentLoad(String page) {
                    getContent(id, page);
                }

                @Override
                public boolean isContentAllLoaded(Artist newItem, String page,
                                                  int totalNumItem) {
                    // A non-numeric offset falls back to 0 after its stack trace is printed. For
                    // example, totalNumItem 30 with page "51" gives 30 < 51, so loading ends; page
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
                public String getNextOffset(Artist lastItem, String page, int totalNumItem) {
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
     * Requests one page of similar artists starting at offset, and does nothing when detached. The
     * empty and error paths below dismiss the progress bar shown here; otherwise getArtists
     * dismisses it.
     */
    final void getContent(String id, final String offset) {
        if (getActivity() != null) {
            showProgressBar();
            GetSimilarArtistWS getSimilarArtistWS = new GetSimilarArtistWS(getActivity());
            getSimilarArtistWS.getSimilarArtist(id, offset, 50,
                    MemberHelper.getToken(), new MyResponseListener<BmatResponse>() {

                        @Override
                        public void firstResponse(BmatResponse response) {
                            // Ignores responses that arrive after the fragment is detached, since
                            // getString and the views need it attached.
                            if (isAdded()) {
                                Result[] results = response.getResults();
                                if (results != null && results.length > 0) {
                                    // Fewer than 50 results means this is the last page, so paging
                                    // is ended now, and the artists from this page are still
                                    // fetched and posted.
                                    if (listViewFactory != null
                                            && results.length < 50) {
                                        listViewFactory.onMoreContentEnd();
                                    }
                                    // Joins the entity IDs of non-null results with commas; for
                                    // example, results with IDs 7, null, 9 give "7,9".
                                    StringBuilder artistIds = new StringBuilder();
                                    for (int i = 0; i < results.length; i++) {
                                        if (results[i] != null) {
                                            if (artistIds.length() > 0) {
                                                artistIds.append(",");
                                            }
                                            artistIds.append(results[i].getEntityId());
                                        }
                                    }
                                    if (artistIds.length() > 0) {
                                        // An analytics value of 1 marks a lookup that found
                                        // artists. The return skips the no-result handling, which
                                        // leaves the progress bar for getArtists to dismiss.
                                        GaTracker.sendSongEventWithValue("ARTISTSIMILAR",
                                                artistName, 1L);
                                        getArtists(artistIds.toString());
                                        return;
                                    }
                                }

                                // Reached when there are no results or only null ones: it ends
                                // paging, logs the value 0 and shows the no-similar-artist
                                // message.
                                dismissProgressBar();
                                if (listViewFactory != null) {
                                    listViewFactory.onMoreContentEnd();
                                }
                                GaTracker.sendSongEventWithValue("ARTISTSIMILAR",
                                        artistName, 0L);
                                showMessageView(getString(R.string.msg_no_similar_artist));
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
     * Second step of a page load: it fetches artist details for the comma-joined ids and posts the
     * mapped list to the paging listener. A null response or an empty mapping posts nothing.
     */
    final void getArtists(String ids) {
        GetArtistInfoWS getArtistInfoWS = new GetArtistInfoWS(getActivity());
        getArtistInfoWS.getArtistInfo(ids, "NAME",
                MemberHelper.getToken(), new MyResponseListener<GDArtistArray>() {

                    @Override
                    public void firstResponse(GDArtistArray response) {
                        // Dismissed before mapping, so the spinner clears even when nothing is
                        // posted.
                        dismissProgressBar();
                        List<Artist> artists = null;
                        if (response != null) {
                            artists = ContentMapper.artistsFromGdArtists(
                                    getActivity(), response.getArtists());
                        }
                        if (artists != null && !artists.isEmpty()
                                && listViewFactory != null) {
                            listViewFactory.onPostUpdate(artists, false);
                        }
                    }

                    @Override
                    public void duplicatedResponse(GDArtistArray response, int responseCode) {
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
        return "Similar Artists";
    }

    @Override
    public void update(View arg0) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
