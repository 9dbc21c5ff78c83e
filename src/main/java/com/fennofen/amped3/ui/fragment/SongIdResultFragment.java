/*
 * Takes a song-identification result from the fragment arguments, turns its track, album and
 * artist into a one-element JSON query, and searches the catalog through SearchMultipleItemWS. The
 * reply picks one of three layouts on the same screen: a detail card for a single match, a list
 * for several matches, or the recognized metadata with an advanced-search button when nothing
 * matches. The fields result, itemId and title are shared between the query, the click handlers
 * and these layouts. Matches are sent to analytics, the first match is stored as search history,
 * and tapping a cover, card or list row hands tracks to the hosting activity's player.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennofen.amped3.R;
import com.fennofen.amped3.analytics.BmatEventSender;
import com.fennofen.amped3.analytics.BmatEventType;
import com.fennofen.amped3.analytics2.GaTracker;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.image.ImageLoader;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.DiscoverItemObject;
import com.fennofen.amped3.network.model.json.SearchResponse;
import com.fennofen.amped3.network.model.json.SearchTrack;
import com.fennofen.amped3.network.ws.search.SearchMultipleItemWS;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.report.MixpanelTracker;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.songId.model.MideRioResult;
import com.fennofen.amped3.storage.HistoryPrefs;
import com.fennofen.amped3.ui.adapter.SearchTrackAdapter;
import com.fennofen.amped3.ui.activity.PlaylistAddToActivity;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CenterImageButton;
import com.fennofen.amped3.ui.widget.CustomColorImageView;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Views marked InjectView are filled by roboguice from the inflated layout, and this class touches
 * them only after calling super.onViewCreated.
 */
public class SongIdResultFragment extends TrackerBaseFragment {
    @InjectView(R.id.listview)
    ListView listview;
    @InjectView(R.id.scrollView1)
    ScrollView scrollView1;

    @InjectView(R.id.header1)
    CustomTextView header1;
    @InjectView(R.id.advanceSearch)
    CenterImageButton advanceSearch;

    @InjectView(R.id.cardLayout)
    FrameLayout cardLayout;

    @InjectView(R.id.cover)
    ImageView cover;

    @InjectView(R.id.line1Layout)
    LinearLayout line1Layout;

    @InjectView(R.id.line1a)
    CustomTextView line1a;
    @InjectView(R.id.line1b)
    CustomTextView line1b;

    @InjectView(R.id.line2Layout)
    LinearLayout line2Layout;

    @InjectView(R.id.line2a)
    CustomTextView line2a;
    @InjectView(R.id.line2b)
    CustomTextView line2b;

    @InjectView(R.id.line3Layout)
    LinearLayout line3Layout;

    @InjectView(R.id.listDivider3)
    ImageView listDivider3;

    @InjectView(R.id.line3a)
    CustomTextView line3a;
    @InjectView(R.id.line3b)
    CustomTextView line3b;

    @InjectView(R.id.add2Playlist)
    CenterImageButton add2Playlist;
    /**
     * itemId and title are set only when exactly one track comes back, so in every other case the
     * add-to-playlist click does nothing.
     */
    String itemId;
    String title;

    /**
     * Recognized track read from the "BC_DATA" argument; it stays null when the argument is
     * missing or of another type, and then no search runs.
     */
    MideRioResult result;

    /**
     * Returned by getScreenName; empty until a reply picks a layout, then "Track", "SongID Tracks"
     * or "SongID Track".
     */
    String GAScreenName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_song_id_result, container, false);
    }

    private void updateColor() {
        // Needs an attached activity, because getActivity() is dereferenced directly.
        changeActionBarForTheme(getActivity().getActionBar(), "ic_back_btn_");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateColor();

        ((MusicBaseFragmentActivity) getActivity()).collapsePlayer();

        add2Playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values come from the single-match branch of the search reply, so before
                // that reply or after a multi-match or not-found reply this is a no-op.
                if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(title)) {
                    go2AddPlaylistPage(itemId, title);
                }
            }
        });

        advanceSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result means the arguments held no usable recognition, so the button
                // stays inert.
                if (result != null) {
                    go2SearchAdvance(result.getTrackName());
                }
            }
        });

        final Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("BC_DATA")) {
                Parcelable parcelableData = bundle.getParcelable("BC_DATA");
                if (parcelableData instanceof MideRioResult) {
                    result = (MideRioResult) parcelableData;
                }
            }
        }

        if (result != null) {
            searchInAMPed(result);
        }

        // List, scroll view and advanced-search button start hidden; foundOnlyOneItem,
        // foundMultipleItem and notFound each set their own visibility when the search answers.
        listview.setVisibility(View.GONE);
        scrollView1.setVisibility(View.GONE);

        advanceSearch.setVisibility(View.GONE);
    }

    /**
     * Hands the track name back to the calling activity under "BC_DATA" with result code 1 and
     * closes; the caller receives it only if it started this activity for a result.
     */
    protected void go2SearchAdvance(String title) {
        Intent i = new Intent();
        i.putExtra("BC_DATA", title);
        getActivity().setResult(1, i);
        getActivity().finish();
    }

    private void searchInAMPed(MideRioResult result) {
        if (result != null) {
            DebugLog.debugWithTag(TAG, "songid", "name : " + result.getTrackName());
            DebugLog.debugWithTag(TAG, "songid", "album : " + result.getAlbumName());
            DebugLog.debugWithTag(TAG, "songid", "artist : " + result.getArtistName());
            // The query is an array holding one object, and empty fields are left out; for track
            // "Song A", no album and artist "X" the string is [{"name":"Song A","artist":["X"]}],
            // with the artist wrapped in its own array.
            JSONArray array = new JSONArray();
            JSONObject json = new JSONObject();
            try {
                if (!TextUtils.isEmpty(result.getTrackName())) {
                    json.put("name", result.getTrackName());
                }

                if (!TextUtils.isEmpty(result.getAlbumName())) {
                    json.put("album", result.getAlbumName());
                }
                if (!TextUtils.isEmpty(result.getArtistName())) {
                    JSONArray pieces = new JSONArray();
                    pieces.put(result.getArtistName());
                    json.put("artist", pieces);

                }

                array.put(json);
                DebugLog.debugWithTag(TAG, "songid", "json : " + array.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                // Returning before showProgressBar means a failed build leaves no spinner on
                // screen and sends no request.
                return;
            }

            showProgressBar();
            String searchParam = array.toString();
            final SearchMultipleItemWS ws = new SearchMultipleItemWS(getActivity());

            // The request carries the member token from MemberHelper; success and failure arrive
            // in the two listeners below, and TAG is passed along with them.
            ws.searchMultipleTrack(searchParam,
                    "FTD",
                    0,
                    20,
                    MemberHelper.getToken(),
                    new MyResponseListener<SearchResponse<SearchTrack>>() {
                        @Override
                        public void firstResponse(SearchResponse<SearchTrack> searchResponse) {
                            // The fragment may have been detached by the time the reply arrives,
                            // so nothing touches views or the activity after that.
                            if (!isAdded()) {
                                return;
                            }
                            dismissProgressBar();

                            // A null response chooses no layout, so the views stay hidden; a
                            // response with a null or empty list falls through to notFound.
                            if (searchResponse != null) {

                                List<SearchTrack> searchedlist = searchResponse
                                        .getSearchResultList();

                                if (searchedlist != null && !searchedlist.isEmpty()) {

                                    // A single match stores its id and name for the playlist
                                    // button, sends one analytics event, fills the detail card and
                                    // saves the track as history.
                                    if (searchedlist.size() == 1) {

                                        // Even if this element is null, the following calls accept
                                        // it: the event and history helpers skip null, and
                                        // foundOnlyOneItem still switches the layout but leaves
                                        // the card empty.
                                        if (searchedlist.get(0) != null) {
                                            itemId = searchedlist.get(0).getItemID();
                                            title = searchedlist.get(0).getItemName();

                                        }

                                        tagOnGAEventSongID("SONGIDFINDAMPED",
                                                searchedlist.get(0));

                                        foundOnlyOneItem(searchedlist.get(0));

                                        saveSearchTrack4MyStream(searchedlist.get(0));

                                    } else if (searchedlist.size() > 1) {
                                        tagOnGAEventSongID("SONGIDFINDAMPED",
                                                searchedlist);
                                        foundMultipleItem(searchedlist);

                                        saveSearchTrack4MyStream(searchedlist.get(0));
                                    }

                                    // Both match branches send this event with the recognized
                                    // track name, not the name of the catalog match.
                                    BmatEventSender.getInstance().sendEvent(
                                            BmatEventType.FOUND_IN_SONG_ID,
                                            result.getTrackName(), "", "");

                                    // Only the first match is logged, as "id - name"; a JSON
                                    // failure is printed and the screen is unaffected.
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("track", searchedlist.get(0).getItemID() + " - "
                                                + searchedlist.get(0).getItemName());
                                        MixpanelTracker.track("search", json,
                                                "1");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    // notFound also sends the SONGIDNOTAMPED event, so no separate
                                    // tag is needed here.
                                    notFound();
                                }
                            }
                        }

                        @Override
                        public void duplicatedResponse(SearchResponse<SearchTrack> response,
                                int statusCode) {

                        }
                    }, new MyErrorListener(getActivity()) {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            // The parent listener runs first; the not-found layout is shown only
                            // while the fragment is still attached, and the spinner is dismissed
                            // after it.
                            if (!isAdded()) {
                                return;
                            }
                            // display the result got from sound hound
                            notFound();
                            dismissProgressBar();
                        }
                    }, TAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
    }

    @Override
    public void update(View view) {

    }

    /**
     * Shows only the list and hides the card area, header, playlist button and advanced search. A
     * tapped row plays the whole result list starting from that row.
     */
    final void foundMultipleItem(List<SearchTrack> list) {
        getActivity().setTitle(R.string.title_tracks_found_Multiple);
        GAScreenName = "SongID Tracks";

        listview.setVisibility(View.VISIBLE);
        scrollView1.setVisibility(View.GONE);
        line3Layout.setVisibility(View.GONE);
        add2Playlist.setVisibility(View.GONE);
        listDivider3.setVisibility(View.GONE);
        header1.setVisibility(View.GONE);
        advanceSearch.setVisibility(View.GONE);

        final SearchTrackAdapter adapter = new SearchTrackAdapter(getActivity(), list);

        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                if (adapter != null) {
                    // Items are read back from the adapter at click time rather than from the list
                    // captured when the adapter was built.
                    List<SearchTrack> list = adapter.getItems();
                    playSearchTrack(list, index);

                }
            }
        });
    }

    /**
     * Shows the scroll view with album and genre lines, a track card and the cover. Tapping the
     * cover plays a one-track list holding just this match.
     */
    final void foundOnlyOneItem(final SearchTrack track) {
        getActivity().setTitle(R.string.title_track_found);
        GAScreenName = "Track";
        listview.setVisibility(View.GONE);
        scrollView1.setVisibility(View.VISIBLE);
        add2Playlist.setVisibility(View.VISIBLE);
        line3Layout.setVisibility(View.GONE);
        listDivider3.setVisibility(View.GONE);
        header1.setVisibility(View.GONE);

        advanceSearch.setVisibility(View.GONE);

        if (track != null) {

            line1a.setText(R.string.title_album);
            line1b.setText(track.getAlbumName());
            // line1b is shared with notFound, which sets it to solid black, so each layout sets
            // the color explicitly.
            line1b.setTextColor(ColorInt());

            line2a.setText(R.string.title_genre);
            line2b.setText(track.getGenre());

            // setupTrack adds a new card to cardLayout on each call; here it runs once per reply.
            setupTrack(track);

            // The catalog cover path is made absolute before loading, whereas notFound passes the
            // recognition image URL unchanged.
            String url = ImageLoader.toAbsoluteUrl(track.getAlbumCover());
            ImageLoader.getInstance().displayImage(url, cover);

            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<SearchTrack> list = new ArrayList<SearchTrack>();
                    list.add(track);
                    playSearchTrack(list, 0);
                }
            });
        }
    }

    /**
     * Shows the recognized track, artist and album on three lines, plus the header and advanced
     * search. The playlist button is hidden because no catalog id exists for the track.
     */
    final void notFound() {
        getActivity().setTitle(R.string.title_track_found);
        GAScreenName = "SongID Track";
        tagOnGAEventSongID("SONGIDNOTAMPED", result);

        listview.setVisibility(View.GONE);
        scrollView1.setVisibility(View.VISIBLE);
        add2Playlist.setVisibility(View.GONE);
        line3Layout.setVisibility(View.VISIBLE);
        listDivider3.setVisibility(View.VISIBLE);

        header1.setVisibility(View.VISIBLE);

        advanceSearch.setVisibility(View.VISIBLE);

        if (result != null) {
            line1a.setText(R.string.title_track);
            line1b.setText(result.getTrackName());
            line1b.setTextColor(this.getColor(R.color.solid_black));

            line2a.setText(R.string.title_artist);
            line2b.setText(result.getArtistName());

            line3a.setText(R.string.title_album);
            line3b.setText(result.getAlbumName());

            // Forces the cover to a square of card_width on each side; this is skipped when the
            // view has no layout params yet.
            if (cover.getLayoutParams() != null) {
                cover.getLayoutParams().height = (int) getDimension(R.dimen.card_width);
                cover.getLayoutParams().width = (int) getDimension(R.dimen.card_width);
            }

            ImageLoader.getInstance().displayImage(result.getImageUrl(), cover);
        }
    }

    /**
     * Inflates v_card_track, puts the track name and artist on the first two lines, hides the
     * third, and makes the play icon play only this track. If any of the four child views is
     * missing, the card is not added.
     */
    private void setupTrack(final SearchTrack track) {
        if (track != null) {
            View cardView = View.inflate(getActivity(), R.layout.v_card_track, null);

            if (cardView != null) {
                CustomTextView line1 = (CustomTextView) cardView.findViewById(R.id.line1);
                CustomTextView line2 = (CustomTextView) cardView.findViewById(R.id.line2);
                CustomTextView line3 = (CustomTextView) cardView.findViewById(R.id.line3);
                CustomColorImageView play = (CustomColorImageView) cardView.findViewById(R.id.play);
                if (line1 != null && line2 != null && line3 != null && play != null) {
                    line1.setTextColor(ColorInt());
                    line1.setText(track.getItemName());
                    line2.setText(track.getArtistName());
                    line3.setVisibility(View.GONE);
                    play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<SearchTrack> trackList = new ArrayList<SearchTrack>();
                            trackList.add(track);
                            playSearchTrack(trackList, 0);
                        }
                    });

                    cardView.setLayoutParams(getParams());

                    cardLayout.addView(cardView);
                }
            }
        }
    }

    /**
     * Full width and content height, with gravity bottom, so the card sits against the lower edge
     * of cardLayout.
     */
    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        lp.gravity = Gravity.BOTTOM;

        return lp;
    }

    /**
     * Maps the tracks to Song objects, sends a SONGIDPLAY event for the chosen one, then clears
     * user preferences before asking the host to play the list from that index. position must be a
     * valid index into the mapped list, and with any other host class nothing is played.
     */
    final void playSearchTrack(List<SearchTrack> tracks, int position) {
        if (tracks != null) {
            List<Song> musics = ContentMapper.songsFromSearchTracks(getActivity(), tracks);
            DebugLog.debugWithTag(TAG, "player", "playSong "
                    + getActivity().getClass().getSimpleName());
            if (getActivity() instanceof MusicBaseFragmentActivity) {
                Song music = musics.get(position);
                if (music != null) {
                    GaTracker.sendSongIdEvent("SONGIDPLAY",
                            music.getId() + " - " + music.getName());
                }

                ((MusicBaseFragmentActivity) getActivity()).clearUserPreferences();
                ((MusicBaseFragmentActivity) getActivity()).play(musics, position);

            }
        }
    }

    /**
     * Converts the track to a DiscoverItemObject, stamps it with the current time as an ISO
     * string, serializes it with Gson and passes the JSON to HistoryPrefs; a null track or a null
     * conversion stores nothing.
     */
    final void saveSearchTrack4MyStream(SearchTrack item) {
        if (item != null) {
            DiscoverItemObject object = ContentMapper.discoverItemFromSearchTrack(item);

            if (object != null) {
                object.setLocalTimeStamp(DateUtil.nowIsoString());

                Gson gson = new Gson();
                String json = gson.toJson(object);

                HistoryPrefs.getInstance().setSongIdSearchedHistory(json);
            }
        }
    }

    @Override
    public String getScreenName() {
        return GAScreenName;
    }

    /**
     * Sends the id and title as "BC_ID" and "BC_TITLE" to the add-to-playlist screen; it does
     * nothing once the fragment is detached.
     */
    final void go2AddPlaylistPage(String id, String title) {
        if (getActivity() != null) {

            Intent i = new Intent(getActivity(), PlaylistAddToActivity.class);
            i.putExtra("BC_ID", id);
            i.putExtra("BC_TITLE", title);

            startActivity(i);
        }
    }

    /**
     * The event label is "track - artist - album"; string concatenation turns a null field into
     * the text null, so a missing album gives "Song A - X - null".
     */
    private void tagOnGAEventSongID(String action, MideRioResult result) {
        if (result != null) {
            String label = result.getTrackName() + " - " + result.getArtistName() + " - "
                    + result.getAlbumName();
            GaTracker.sendSongIdEvent(action, label);
        }
    }

    /**
     * Same label layout built from the catalog track, using its item name as the first part.
     */
    private void tagOnGAEventSongID(String action, SearchTrack result) {
        if (result != null) {
            String label = result.getItemName() + " - " + result.getArtistName() + " - "
                    + result.getAlbumName();
            GaTracker.sendSongIdEvent(action, label);
        }
    }

    /**
     * Sends one event per element through the single-track overload, which skips null elements.
     */
    private void tagOnGAEventSongID(String action, List<SearchTrack> trackList) {
        for (int i = 0; i < trackList.size(); i++) {
            SearchTrack item = trackList.get(i);
            tagOnGAEventSongID(action, item);
        }
    }

}
