/*
 * Shows one category of search results (tracks, albums, artists, playlists or people) as a single
 * list that pages in more rows as the user scrolls. The category comes from the BC_TYPE extra and
 * the query from BC_DATA. onViewCreated uses them to set the title and screen name and to bind one
 * InfiniteScrollListener to the shared ListView. That listener calls the matching search method
 * with an offset, and the response handler feeds the rows back and decides whether another page
 * may load. Item clicks branch on the same type string, either to play tracks or to open a detail
 * screen; radio and news only get a title.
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
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.fennofen.amped3.R;
import com.fennofen.amped3.analytics.BmatEventSender;
import com.fennofen.amped3.analytics.BmatEventType;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDMember;
import com.fennofen.amped3.network.model.json.GDPlaylist;
import com.fennofen.amped3.network.model.json.SearchAlbum;
import com.fennofen.amped3.network.model.json.SearchArtist;
import com.fennofen.amped3.network.model.json.SearchResponse;
import com.fennofen.amped3.network.model.json.SearchTrack;
import com.fennofen.amped3.network.ws.search.SearchAlbumWS;
import com.fennofen.amped3.network.ws.search.SearchArtistWS;
import com.fennofen.amped3.network.ws.search.SearchItemWS;
import com.fennofen.amped3.network.ws.search.SearchPeopleWS;
import com.fennofen.amped3.network.ws.search.SearchPlaylistWS;
import com.fennofen.amped3.report.MixpanelTracker;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.adapter.AlbumSearchAdapter;
import com.fennofen.amped3.ui.adapter.MemberAdapter;
import com.fennofen.amped3.ui.adapter.SearchPlaylistAdapter;
import com.fennofen.amped3.ui.adapter.SearchArtistAdapter;
import com.fennofen.amped3.ui.adapter.SearchTrackAdapter;
import com.fennofen.amped3.ui.activity.AlbumDetailActivity;
import com.fennofen.amped3.ui.activity.ArtistDetailActivity;
import com.fennofen.amped3.ui.activity.PlaylistDetailActivity;
import com.fennofen.amped3.ui.activity.UserProfileActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.InfiniteScrollListener;

import javax.annotation.Nullable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * One fragment serves every category, so all five adapter and listener pairs are declared here.
 * Only the pair that matches type is ever created, and the others stay null, which is why every
 * later use checks for null first.
 */
public class FindAllFragment extends TrackerBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Category key, compared case-insensitively against TRACK, ALBUM, ARTIST, PLAYLIST, RADIO,
     * PEOPLE and NEWS, both in onViewCreated and in onItemClick. A value matching none of them
     * binds no list and makes clicks do nothing.
     */
    @Nullable
    @InjectExtra("BC_TYPE")
    String type;
    /**
     * Query text sent with every page request and quoted in the title. If it is null or empty,
     * onViewCreated sets up nothing at all.
     */
    @Nullable
    @InjectExtra("BC_DATA")
    String searchText;
    /**
     * Track rows; also the only adapter that onPlayerStatusUpdate refreshes and the only one whose
     * whole list is turned into a play queue on click.
     */
    SearchTrackAdapter  itemAdapter;
    SearchArtistAdapter artistAdapter;
    AlbumSearchAdapter  albumAdapter;
    SearchPlaylistAdapter    playlistAdapter;
    MemberAdapter       peopleAdapter;

    /**
     * Each listener owns the paging state for its adapter. The response and error handlers of the
     * matching search method report back to it.
     */
    InfiniteScrollListener<SearchTrack> trackListViewFactory;
    InfiniteScrollListener<SearchArtist> artistListViewFactory;
    InfiniteScrollListener<SearchAlbum>  albumListViewFactory;
    InfiniteScrollListener<GDPlaylist>   playlistListViewFactory;
    InfiniteScrollListener<GDMember>     peopleListViewFactory;

    /**
     * Screen name returned by getScreenName. It stays the empty string when the extras are empty
     * or the type matches no branch.
     */
    String GAScreenName = "";

    /**
     * The single list that whichever listener gets bound attaches to; it is first used in
     * onViewCreated, after the super call.
     */
    @InjectView(R.id.listview)
    ListView listview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is handed back to the fragment
        // framework, which attaches it.
        return inflater.inflate(R.layout.f_find_all, container, false);
    }

    /**
     * Re-themes the activity's action bar using the back-button icon prefix. It needs an attached
     * activity, which onViewCreated provides.
     */
    private void updateColor() {
        changeActionBarForTheme(getActivity().getActionBar(), "ic_back_btn_");
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The action bar is themed before any branch runs, so it is updated even when the extras
        // are missing.
        updateColor();
        // Both extras must be non-empty; otherwise the list is never bound, no click listener is
        // set and the screen name stays empty.
        if(!TextUtils.isEmpty(searchText)
                && !TextUtils.isEmpty(type)) {

            if ("TRACK".equalsIgnoreCase(type)) {
                // Title is the quoted query followed by a category string, e.g. query love gives
                // 'love' followed by the tracks resource text.
                setTitle("'" + searchText + "' " + getStringRes(R.string.title_in_tracks));
                GAScreenName = "Search All Tracks";
                bindTrack();
            }

            else if ("ALBUM".equalsIgnoreCase(type)) {
                setTitle("'" + searchText + "' " + getStringRes(R.string.title_in_albums));
                GAScreenName = "Search All Albums";
                bindAlbum();
            }

            else if ("ARTIST".equalsIgnoreCase(type)) {
                setTitle("'" + searchText + "' " + getStringRes(R.string.title_in_artists));
                GAScreenName = "Search All Artists";
                bindArtist();
            }

            else if ("PLAYLIST".equalsIgnoreCase(type)) {
                setTitle("'" + searchText + "' " + getStringRes(R.string.title_in_playlist));
                GAScreenName = "Search All Playlists";
                bindPlaylist();
            }

            else if ("RADIO".equalsIgnoreCase(type)) {
                // Radio gets only a title and screen name; no adapter or listener is created, so
                // the list stays empty.
                setTitle("'" + searchText + "' " + getStringRes(R.string.title_in_radio));
                GAScreenName = "Search All Radios";
            }

            else if ("PEOPLE".equalsIgnoreCase(type)) {
                setTitle("'" + searchText + "' " + getStringRes(R.string.title_in_people));
                GAScreenName = "Search All People";

                peopleAdapter = new MemberAdapter(getActivity(), null);

                bindPeople();
            }

            else if ("NEWS".equalsIgnoreCase(type)) {
                // News, like radio, binds no list.
                setTitle("'" + searchText + "' " + getStringRes(R.string.title_in_news));
                GAScreenName = "Search All News";
            }

            // Set for every recognized and unrecognized type once both extras are present;
            // onItemClick branches on type again to decide what a tap does.
            listview.setOnItemClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs the override below, so the track rows are redrawn whenever the fragment resumes.
        onPlayerStatusUpdate();
    }

    @Override
    public void update(View view) {
    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {

    }

    /**
     * Creates the track adapter with no initial items, then wraps it in a listener whose load
     * callback requests the next page through searchTrack. The page size used there and the step
     * in getNextOffset must stay equal.
     */
    private void bindTrack() {
        itemAdapter = new SearchTrackAdapter(getActivity(), null);
        trackListViewFactory = new InfiniteScrollListener<SearchTrack>(getActivity()) {

            @Override
            public void onContentLoad(String offset) {
                searchTrack(searchText, offset);
            }

            // Always answers true; how many pages may load is set separately from each response
            // through setCanLoadMore in searchTrack.
            @Override
            public boolean isContentAllLoaded(SearchTrack searchArtists, String lastOffset, int count){
                return true;
            }

            // Parses the previous offset and adds the page size of 50: "0" becomes "50" and "50"
            // becomes "100". An unparsable value such as null or "" prints the stack trace and
            // falls back to 0, giving "50".
            @Override
            public String getNextOffset(SearchTrack lastSearchArtist, String lastOffset, int contentParsed) {
                int int_offset = 0;
                try{
                    int_offset = Integer.parseInt(lastOffset);
                }
                catch (java.lang.NumberFormatException e){
                    e.printStackTrace();
                }
                int_offset += 50;
                return String.valueOf(int_offset);
            }
        };
        // Paging starts at offset "0", which is the first value onContentLoad passes to
        // searchTrack.
        trackListViewFactory.bindListView(listview, itemAdapter, String.valueOf(0));
    }

    /**
     * Same pattern as bindTrack, with artist rows and searchArtist as the loader, and the same
     * 50-step offset.
     */
    private void bindArtist() {
        artistAdapter = new SearchArtistAdapter(getActivity(), null);
        artistListViewFactory = new InfiniteScrollListener<SearchArtist>(getActivity()) {

            @Override
            public void onContentLoad(String offset) {
                searchArtist(searchText, offset);
            }

            @Override
            public boolean isContentAllLoaded(SearchArtist searchArtists, String lastOffset, int count){
                return true;
            }

            @Override
            public String getNextOffset(SearchArtist lastSearchArtist, String lastOffset, int contentParsed) {
                int int_offset = 0;
                try{
                    int_offset = Integer.parseInt(lastOffset);
                }
                catch (java.lang.NumberFormatException e){
                    e.printStackTrace();
                }
                int_offset += 50;
                return String.valueOf(int_offset);
            }
        };
        artistListViewFactory.bindListView(listview, artistAdapter, String.valueOf(0));
    }

    /**
     * Same pattern as bindTrack, with album rows and searchAlbum as the loader.
     */
    private void bindAlbum() {
        albumAdapter = new AlbumSearchAdapter(getActivity(), null);
        albumListViewFactory = new InfiniteScrollListener<SearchAlbum>(getActivity()) {

            @Override
            public void onContentLoad(String offset) {
                searchAlbum(searchText, offset);
            }

            @Override
            public boolean isContentAllLoaded(SearchAlbum searchArtists, String lastOffset, int count){
                return true;
            }

            @Override
            public String getNextOffset(SearchAlbum lastSearchArtist, String lastOffset, int contentParsed) {
                int int_offset = 0;
                try{
                    int_offset = Integer.parseInt(lastOffset);
                }
                catch (java.lang.NumberFormatException e){
                    e.printStackTrace();
                }
                int_offset += 50;
                return String.valueOf(int_offset);
            }
        };
        albumListViewFactory.bindListView(listview, albumAdapter, String.valueOf(0));
    }

    /**
     * Same pattern as bindTrack, with playlist rows and searchPlaylist as the loader.
     */
    private void bindPlaylist() {
        playlistAdapter = new SearchPlaylistAdapter(getActivity(), null);
        playlistListViewFactory = new InfiniteScrollListener<GDPlaylist>(getActivity()) {

            @Override
            public void onContentLoad(String offset) {
                searchPlaylist(searchText, offset);
            }

            @Override
            public boolean isContentAllLoaded(GDPlaylist searchArtists, String lastOffset, int count){
                return true;
            }

            @Override
            public String getNextOffset(GDPlaylist lastSearchArtist, String lastOffset, int contentParsed) {
                int int_offset = 0;
                try{
                    int_offset = Integer.parseInt(lastOffset);
                }
                catch (java.lang.NumberFormatException e){
                    e.printStackTrace();
                }
                int_offset += 50;
                return String.valueOf(int_offset);
            }
        };
        playlistListViewFactory.bindListView(listview, playlistAdapter, String.valueOf(0));
    }

    /**
     * Same pattern as bindTrack, with member rows and searchPeople as the loader. It assigns
     * peopleAdapter itself, so this adapter is the one bound to the list.
     */
    private void bindPeople() {
        peopleAdapter = new MemberAdapter(getActivity(), null);
        peopleListViewFactory = new InfiniteScrollListener<GDMember>(getActivity()) {

            @Override
            public void onContentLoad(String offset) {
                searchPeople(searchText, offset);
            }

            @Override
            public boolean isContentAllLoaded(GDMember searchArtists, String lastOffset, int count){
                return true;
            }

            @Override
            public String getNextOffset(GDMember lastSearchArtist, String lastOffset, int contentParsed) {
                int int_offset = 0;
                try{
                    int_offset = Integer.parseInt(lastOffset);
                }
                catch (java.lang.NumberFormatException e){
                    e.printStackTrace();
                }
                int_offset += 50;
                return String.valueOf(int_offset);
            }
        };
        peopleListViewFactory.bindListView(listview, peopleAdapter, String.valueOf(0));
    }

    /* ws loaders */
    final void searchTrack(final String queryText, String offset) {
        // Shows the progress bar before the request; both the response and the error path dismiss
        // it.
        showProgressBar();
        // Requests 50 rows from the given offset with the current member token; TAG goes with the
        // request as its last argument.
        new SearchItemWS(getActivity()).searchTrack(queryText, "FTD", offset, 50, MemberHelper.getToken(),
                new MyResponseListener<SearchResponse<SearchTrack>>() {

                    @Override
                    public void firstResponse(SearchResponse<SearchTrack> output) {
                        // Dismissed first, so the bar goes away even when the output is null or
                        // the listener is missing.
                        dismissProgressBar();
                        // These defaults make a null output fall into the empty-list branch below.
                        int searchStart = 0;
                        int searchNumFound = 0;
                        List<SearchTrack> itemList = null;
                        if(null != output) {
                            searchStart = output.getSearchStart();
                            searchNumFound = output.getSearchNumFound();
                            itemList = output.getSearchResultList();
                        }
                        // Checked because this handler does not know which category was bound.
                        if (trackListViewFactory != null) {
                            // done with loading, either its empty list or what ever
                            if(null == itemList || itemList.isEmpty()) {
                                // An empty or missing page ends loading without touching
                                // canLoadMore.
                                trackListViewFactory.onMoreContentEnd();
                            }
                            else {
                                // More pages load only while start plus 50 is below the total
                                // found: start 0 with 120 found gives 50 < 120, true; start 100
                                // gives 150 < 120, false; with exactly 100 found, start 50 gives
                                // 100 < 100, false, so exactly two pages load.
                                trackListViewFactory.setCanLoadMore((searchStart + 50)  < searchNumFound);
                                trackListViewFactory.onPostUpdate(itemList,  false, true);
                            }
                        }
                    }

                    // Repeat deliveries do nothing; only firstResponse adds rows to the list.
                    @Override
                    public void duplicatedResponse(SearchResponse<SearchTrack> output, int duplicatedCallCount) {
                    }
                }, new MyErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The base listener handles the error first; then the scroll listener is
                        // told loading ended, and the bar is hidden.
                        super.onErrorResponse(error);
                        // done with loading ( has error )
                        if (trackListViewFactory != null) {
                            trackListViewFactory.onMoreContentEnd();
                        }
                        dismissProgressBar();
                    }
                }, TAG);
    }

    /**
     * Same flow as searchTrack, for artist results feeding artistListViewFactory, with the same
     * 50-row page size and canLoadMore rule.
     */
    final void searchArtist(final String queryText, String offset) {
        showProgressBar();
        new SearchArtistWS(getActivity()).searchArtist(queryText, "FTD", offset, 50, MemberHelper.getToken(),
                new MyResponseListener<SearchResponse<SearchArtist>>() {

                    @Override
                    public void firstResponse(SearchResponse<SearchArtist> output) {
                        dismissProgressBar();
                        int searchStart = 0;
                        int searchNumFound = 0;
                        List<SearchArtist> itemList = null;
                        if(null != output) {
                            searchStart = output.getSearchStart();
                            searchNumFound = output.getSearchNumFound();
                            itemList = output.getSearchResultList();
                        }
                        if (artistListViewFactory != null) {
                            // done with loading, either its empty list or what ever
                            if(null == itemList || itemList.isEmpty()) {
                                artistListViewFactory.onMoreContentEnd();
                            }
                            else {
                                artistListViewFactory.setCanLoadMore((searchStart + 50)  < searchNumFound);
                                artistListViewFactory.onPostUpdate(itemList,  false, true);
                            }
                        }
                    }

                    @Override
                    public void duplicatedResponse(SearchResponse<SearchArtist> output, int duplicatedCallCount) {
                    }
                }, new MyErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // done with loading ( has error )
                        if (artistListViewFactory != null) {
                            artistListViewFactory.onMoreContentEnd();
                        }
                        dismissProgressBar();
                    }
                }, TAG);
    }

    /**
     * Same flow as searchTrack, for album results feeding albumListViewFactory.
     */
    final void searchAlbum(final String queryText, String offset) {
        showProgressBar();
        new SearchAlbumWS(getActivity()).searchAlbum(queryText, "FTD", offset, 50, MemberHelper.getToken(),
                new MyResponseListener<SearchResponse<SearchAlbum>>() {

                    @Override
                    public void firstResponse(SearchResponse<SearchAlbum> output) {
                        dismissProgressBar();
                        int searchStart = 0;
                        int searchNumFound = 0;
                        List<SearchAlbum> itemList = null;
                        if(null != output) {
                            searchStart = output.getSearchStart();
                            searchNumFound = output.getSearchNumFound();
                            itemList = output.getSearchResultList();
                        }
                        if (albumListViewFactory != null) {
                            // done with loading, either its empty list or what ever
                            if(null == itemList || itemList.isEmpty()) {
                                albumListViewFactory.onMoreContentEnd();
                            }
                            else {
                                albumListViewFactory.setCanLoadMore((searchStart + 50)  < searchNumFound);
                                albumListViewFactory.onPostUpdate(itemList,  false, true);
                            }
                        }
                    }

                    @Override
                    public void duplicatedResponse(SearchResponse<SearchAlbum> output, int duplicatedCallCount) {
                    }
                }, new MyErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // done with loading ( has error )
                        if (albumListViewFactory != null) {
                            albumListViewFactory.onMoreContentEnd();
                        }
                        dismissProgressBar();
                    }
                }, TAG);
    }

    /**
     * Same flow as searchTrack, for playlist results feeding playlistListViewFactory.
     */
    final void searchPlaylist(final String queryText, String offset) {
        showProgressBar();
        // Unlike the other requests, this call takes one more argument before the offset, passed
        // here as null.
        new SearchPlaylistWS(getActivity()).searchPlaylist(queryText, "FTD", null, offset, 50, MemberHelper.getToken(),
                new MyResponseListener<SearchResponse<GDPlaylist>>() {

                    @Override
                    public void firstResponse(SearchResponse<GDPlaylist> output) {
                        dismissProgressBar();
                        int searchStart = 0;
                        int searchNumFound = 0;
                        List<GDPlaylist> itemList = null;
                        if(null != output) {
                            searchStart = output.getSearchStart();
                            searchNumFound = output.getSearchNumFound();
                            itemList = output.getSearchResultList();
                        }
                        if (playlistListViewFactory != null) {
                            // done with loading, either its empty list or what ever
                            if(null == itemList || itemList.isEmpty()) {
                                playlistListViewFactory.onMoreContentEnd();
                            }
                            else {
                                playlistListViewFactory.setCanLoadMore((searchStart + 50)  < searchNumFound);
                                playlistListViewFactory.onPostUpdate(itemList,  false, true);
                            }
                        }
                    }

                    @Override
                    public void duplicatedResponse(SearchResponse<GDPlaylist> output, int duplicatedCallCount) {
                    }
                }, new MyErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // done with loading ( has error )
                        if (playlistListViewFactory != null) {
                            playlistListViewFactory.onMoreContentEnd();
                        }
                        dismissProgressBar();
                    }
                }, TAG);
    }

    /**
     * Same flow as searchTrack, for member results feeding peopleListViewFactory.
     */
    final void searchPeople(final String queryText, String offset) {
        showProgressBar();
        new SearchPeopleWS(getActivity()).searchPeople(queryText, "FTD", offset, 50, MemberHelper.getToken(),
                new MyResponseListener<SearchResponse<GDMember>>() {

                    @Override
                    public void firstResponse(SearchResponse<GDMember> output) {
                        dismissProgressBar();
                        int searchStart = 0;
                        int searchNumFound = 0;
                        List<GDMember> itemList = null;
                        if(null != output) {
                            searchStart = output.getSearchStart();
                            searchNumFound = output.getSearchNumFound();
                            itemList = output.getSearchResultList();
                        }
                        if (peopleListViewFactory != null) {
                            // done with loading, either its empty list or what ever
                            if(null == itemList || itemList.isEmpty()) {
                                peopleListViewFactory.onMoreContentEnd();
                            }
                            else {
                                peopleListViewFactory.setCanLoadMore((searchStart + 50)  < searchNumFound);
                                peopleListViewFactory.onPostUpdate(itemList,  false, true);
                            }
                        }
                    }

                    @Override
                    public void duplicatedResponse(SearchResponse<GDMember> output, int duplicatedCallCount) {
                    }
                }, new MyErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // done with loading ( has error )
                        if (peopleListViewFactory != null) {
                            peopleListViewFactory.onMoreContentEnd();
                        }
                        dismissProgressBar();
                    }
                }, TAG);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Branches on the same type string as onViewCreated; the radio and news branches do
        // nothing.
        if ("TRACK".equalsIgnoreCase(type)) {
            if(null != itemAdapter) {
                // Every row loaded so far becomes the play queue, and playback starts at the
                // tapped position, so the tracks after it play next. This happens before the item
                // lookup, so playback starts even when that item is null.
                playSong(ContentMapper.songsFromSearchTracks(getActivity(),itemAdapter.getItems()), position);
                expandPlayerPane();
                SearchTrack item = itemAdapter.getItem(position);
                if(null != item) {
                    // Analytics are sent only for a non-null item: one event and one search record
                    // carrying the id and name, e.g. 42 - Song.
                    BmatEventSender.getInstance().sendEvent(BmatEventType.SEARCH_TRACK_PLAYED,item.getItemName(),"","");
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("track", item.getItemID() + " - " + item.getItemName());
                        MixpanelTracker.track("search", properties, "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else if ("ALBUM".equalsIgnoreCase(type)) {
            if(null != albumAdapter) {
                SearchAlbum item = albumAdapter.getItem(position);

                if (null != item) {
                    BmatEventSender.getInstance().sendEvent(BmatEventType.SEARCH_ALBUM_BROSWED, item.getAlbumName(), "", "");
                    JSONObject properties = new JSONObject();
                    try {
                        // The property key is track here too, with the album id and name as the
                        // value.
                        properties.put("track", item.getAlbumId() + " - " + item.getAlbumName());
                        MixpanelTracker.track("search", properties, "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Opens album details with the id, the name as title, and the album artist
                    // name under BC_DATA.
                    Intent intent = new Intent(getActivity(), AlbumDetailActivity.class);
                    intent.putExtra("BC_ID", item.getAlbumId());
                    intent.putExtra("BC_TITLE", item.getAlbumName());
                    intent.putExtra("BC_DATA", item.getAlbumArtistName());
                    startActivity(intent); }
            }
        }
        else if ("ARTIST".equalsIgnoreCase(type)) {
            if(null != artistAdapter) {
                SearchArtist item = artistAdapter.getItem(position);
                if(null != item) {
                    BmatEventSender.getInstance().sendEvent(BmatEventType.SEARCH_ARTIST_BROSWED, item.getArtistName(), "", "");
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("track", item.getArtistId() + " - " + item.getArtistName());
                        MixpanelTracker.track("search", properties, "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Opens artist details with the id, the name, and the 200-size artist image
                    // path.
                    Intent intent = new Intent(getActivity(), ArtistDetailActivity.class);
                    intent.putExtra("BC_ID", item.getArtistId());
                    intent.putExtra("BC_TITLE", item.getArtistName());
                    intent.putExtra("BC_IMG_PATH", item.getArtistImage200());
                    startActivity(intent); }
            }
        }
        else if ("PLAYLIST".equalsIgnoreCase(type)) {
            if(null != playlistAdapter) {
                GDPlaylist item = playlistAdapter.getItem(position);
                if(null != item) {
                    // Playlist taps open details directly, with no analytics event.
                    final Intent intent = new Intent(getActivity(), PlaylistDetailActivity.class);
                    intent.putExtra("BC_ID", item.getPlaylistID());
                    intent.putExtra("BC_TITLE", item.getName());
                    intent.putExtra("BC_IMG_PATH", item.getCoverArtURL());
                    // BC_STATUS is true only when shared equals Y in any case; a null value gives
                    // false.
                    intent.putExtra("BC_STATUS", "Y".equalsIgnoreCase(item.getShared()));
                    startActivity(intent);
                }
            }
        }
        else if ("RADIO".equalsIgnoreCase(type)) {
        }
        else if ("PEOPLE".equalsIgnoreCase(type)) {
            if(null != peopleAdapter) {
                GDMember item = peopleAdapter.getItem(position);
                // Also requires an attached activity, since the Intent is built from
                // getActivity().
                if(null != item && null != getActivity()) {
                    final Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                    intent.putExtra("BC_ID", item.getMemberID());
                    intent.putExtra("BC_TITLE", item.getDisplayName());
                    intent.putExtra("BC_IMG_PATH", item.getProfilePictureURL());
                    startActivity(intent);
                }
            }
        }
        else if ("NEWS".equalsIgnoreCase(type)) {
        }
    }

    /**
     * Only the track adapter is redrawn on player changes; the other adapters are left as they
     * are.
     */
    @Override
    protected void onPlayerStatusUpdate() {
        super.onPlayerStatusUpdate();
        if(null != itemAdapter)itemAdapter.notifyDataSetChanged();
    }

    @Override
    public String getScreenName() {
        // Returns the name chosen in onViewCreated, or the empty string before then or when no
        // type matched.
        return GAScreenName;
    }
}
