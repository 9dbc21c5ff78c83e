/*
 * Shows one of five paged lists for a member, picked by the BC_TYPE argument: followed albums,
 * followed artists, followed playlists, the member's own playlists, or followed people.
 * onViewCreated reads the arguments, sets the action bar title and tracking screen name, and
 * builds a matching adapter plus an InfiniteScrollListener bound to the single ListView. When the
 * listener asks for more rows, its onContentLoad calls one of the get* methods with the member id
 * and the current offset key. That method calls a web service for 50 items and hands the result
 * back through setNextKey, onPostUpdate or onMoreContentEnd. Item clicks are routed by the same
 * type string to the matching detail activity.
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
import com.fennofen.amped3.model.content.Album;
import com.fennofen.amped3.model.content.Artist;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.FollowArray;
import com.fennofen.amped3.network.model.json.GDMember;
import com.fennofen.amped3.network.model.json.GDMemberArray;
import com.fennofen.amped3.network.model.json.GDPlaylistArray;
import com.fennofen.amped3.network.ws.membership.GetFollowingPeopleWS;
import com.fennofen.amped3.network.ws.playlist.GetFollowingPlaylistWS;
import com.fennofen.amped3.network.ws.playlist.GetMemberPlaylistWS;
import com.fennofen.amped3.network.ws.relationship.GetFollowRelationshipWS;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.adapter.AlbumAdapter;
import com.fennofen.amped3.ui.adapter.ArtistAdapter;
import com.fennofen.amped3.ui.adapter.MemberSearchAdapter;
import com.fennofen.amped3.ui.adapter.PlaylistAdapter;
import com.fennofen.amped3.ui.activity.AlbumDetailActivity;
import com.fennofen.amped3.ui.activity.ArtistDetailActivity;
import com.fennofen.amped3.ui.activity.PlaylistDetailActivity;
import com.fennofen.amped3.ui.activity.UserProfileActivity;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.InfiniteScrollListener;

import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * The fragment is its own item click listener, registered on the list at the end of onViewCreated,
 * so click routing must stay in step with the type branches there.
 */
public class UserProfileDetailAllFragment extends TrackerBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * A single list view serves every type; only one adapter and scroll listener are ever bound to
     * it per fragment instance.
     */
    @InjectView(R.id.listview)
    ListView listview;

    /**
     * Drives both list binding and click routing; if it is null or not one of the five known
     * values, nothing is bound and clicks do nothing.
     */
    private String type;
    /**
     * Member id sent with every page request; the anonymous scroll listeners read this field each
     * time they load, not a copy taken at bind time.
     */
    String id;
    /**
     * Only used to build the action bar title.
     */
    private String title;

    /**
     * Only the adapter for the current type is created; the rest stay null, which is why
     * onItemClick checks each one before use.
     */
    ArtistAdapter artistAdapter;
    AlbumAdapter albumAdapter;
    PlaylistAdapter followingPlaylistAdapter;
    PlaylistAdapter playlistAdapter;
    MemberSearchAdapter peopleAdapter;
    /**
     * Same one-per-type rule as the adapters; the response callbacks null-check the field they
     * update.
     */
    InfiniteScrollListener<Artist> artistListViewFactory;
    InfiniteScrollListener<Album> albumListViewFactory;
    InfiniteScrollListener<Playlist> followingPlaylistListViewFactory;
    InfiniteScrollListener<Playlist> playlistListViewFactory;
    InfiniteScrollListener<GDMember> peopleListViewFactory;
    /**
     * Stays empty unless a known type is shown in a BaseFragmentActivity host; getScreenName
     * returns it as is.
     */
    private String GAScreenName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.f_profile_detail_all, container, false);
    }

    /**
     * Applies the current theme to the host's action bar, using the back button icon name prefix;
     * it runs before the list is bound.
     */
    private void updateColor() {
        changeActionBarForTheme(getActivity().getActionBar(), "ic_back_btn_");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateColor();

        // Each argument is optional; a missing key leaves the field null, so a missing BC_TYPE
        // means no list is loaded.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("BC_ID")) {
                id = bundle.getString("BC_ID");
            }

            if (bundle.containsKey("BC_TITLE")) {
                title = bundle.getString("BC_TITLE");
            }

            if (bundle.containsKey("BC_TYPE")) {
                type = bundle.getString("BC_TYPE");
            }
        }

        // Calling equalsIgnoreCase on the literal keeps a null type from throwing; it simply
        // matches no branch. Matching ignores case, so "album" also selects this branch.
        if ("ALBUM".equalsIgnoreCase(type)) {

            // Title and screen name are only set when the host is a BaseFragmentActivity; the list
            // is bound either way.
            if (getActivity() instanceof BaseFragmentActivity) {
                String title_in_albums = getStringRes(R.string.title_in_albums);
                ((BaseFragmentActivity) getActivity()).setTitle("'" + title + "' " + title_in_albums);
                GAScreenName = "See All Member Follow Albums";
            }
            bindAlbum();

        } else if ("ARTIST".equalsIgnoreCase(type)) {

            if (getActivity() instanceof BaseFragmentActivity) {
                String title_in_artists = getStringRes(R.string.title_in_artists);
                ((BaseFragmentActivity) getActivity()).setTitle("'" + title +  "' " + title_in_artists);
                GAScreenName = "See All Member Follow Artists";
            }
            bindArtist();

        } else if ("PLAYLIST".equalsIgnoreCase(type)) {

            if (getActivity() instanceof BaseFragmentActivity) {
                String title_in_playlist = getStringRes(R.string.title_in_playlist);
                ((BaseFragmentActivity) getActivity()).setTitle("'" + title +  "' " + title_in_playlist);
                GAScreenName = "See All Member Follow Playlists";
            }
            bindFollowingPlaylist();

        } else if ("MEMBER_PLAYLIST".equalsIgnoreCase(type)) {

            // MEMBER_PLAYLIST uses the same title suffix as PLAYLIST but loads the member's own
            // playlists rather than followed ones.
            if (getActivity() instanceof BaseFragmentActivity) {
                String title_in_playlist = getStringRes(R.string.title_in_playlist);
                ((BaseFragmentActivity) getActivity()).setTitle("'" + title +  "' " + title_in_playlist);
                GAScreenName = "See All Member Playlists";
            }
            bindPlaylist();


        } else if ("PEOPLE".equalsIgnoreCase(type)) {

            if (getActivity() instanceof BaseFragmentActivity) {
                String title_in_people = getStringRes(R.string.title_in_people);
                ((BaseFragmentActivity) getActivity()).setTitle("'" + title +  "' " + title_in_people);
                GAScreenName = "See All Member Follow People";
            }
            peopleAdapter = new MemberSearchAdapter(getActivity(), null);
            bindPeople();
        }

        // Registered for every type, including an unknown one, in which case onItemClick matches
        // no branch.
        listview.setOnItemClickListener(this);


    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This fragment reacts to no broadcasts; the empty body only meets the base class contract.
     */
    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {

    }

    /**
     * Nothing to refresh on update; the list refreshes only through scrolling.
     */
    @Override
    public void update(View view) {

    }

    /**
     * Every bind method has the same shape: make the adapter, subclass InfiniteScrollListener with
     * three callbacks, then bind both to the list. onContentLoad sends the request, and
     * getNextOffset and isContentAllLoaded both work from the next key the listener holds, which
     * the response callback stores with setNextKey.
     */
    private void bindFollowingPlaylist(){
        followingPlaylistAdapter = new PlaylistAdapter(getActivity(), null);
        followingPlaylistListViewFactory = new InfiniteScrollListener<Playlist>(getActivity()) {
            @Override
            public void onContentLoad(String offset) {
                // The offset passed in is what getNextOffset returned, so each request continues
                // from the previous page's key.
                getFollowingPlaylist(id, offset);
            }

            @Override
            public boolean isContentAllLoaded(Playlist content, String lastKey, int totalLoadedItems) {
                // Done once the server sends no next key or repeats the last one
                String key = getNextKey();
                return TextUtils.isEmpty(key) || key.equalsIgnoreCase(lastKey);
            }

            @Override
            public String getNextOffset(Playlist content, String lastKey, int totalLoadedItems) {
                // The server's key is used directly as the next offset; the loaded item and count
                // arguments are not needed for key paging.
                return getNextKey();
            }
        };
        // The adapter is handed to the listener, which fills it as pages arrive; this fragment
        // never adds rows itself.
        followingPlaylistListViewFactory.bindListView(listview, followingPlaylistAdapter ,null);
    }

    /**
     * Followed artists, paged by key in the same way as the other lists.
     */
    private void bindArtist(){
        artistAdapter = new ArtistAdapter(getActivity(), null);
        artistListViewFactory = new InfiniteScrollListener<Artist>(getActivity()) {
            @Override
            public void onContentLoad(String offset) {
                getFollowingArtist(id, offset);
            }

            @Override
            public boolean isContentAllLoaded(Artist content, String lastKey, int totalLoadedItems) {
                // For example, key "k2" with lastKey "k1" returns false and loading goes on; key
                // "k2" with lastKey "k2", or an empty or null key, returns true and stops it.
                String key = getNextKey();
                return TextUtils.isEmpty(key) || key.equalsIgnoreCase(lastKey);
            }

            @Override
            public String getNextOffset(Artist content, String lastKey, int totalLoadedItems) {
                return getNextKey();
            }
        };
        artistListViewFactory.bindListView(listview, artistAdapter ,null);
    }

    /**
     * Followed albums; the callbacks mirror those in bindArtist.
     */
    private void bindAlbum(){
        albumAdapter = new AlbumAdapter(getActivity(), null);
        albumListViewFactory = new InfiniteScrollListener<Album>(getActivity()) {
            @Override
            public void onContentLoad(String offset) {
                getFollowingAlbum(id, offset);

            }

            @Override
            public boolean isContentAllLoaded(Album content, String lastKey, int totalLoadedItems) {
                String key = getNextKey();
                return TextUtils.isEmpty(key) || key.equalsIgnoreCase(lastKey);
            }

            @Override
            public String getNextOffset(Album content, String lastKey, int totalLoadedItems) {
                return getNextKey();
            }
        };
        albumListViewFactory.bindListView(listview, albumAdapter ,null);
    }


    /**
     * The member's own playlists, loaded by getMemeberPlaylist rather than the followed-playlist
     * service.
     */
    private void bindPlaylist(){
        playlistAdapter = new PlaylistAdapter(getActivity(), null);
        playlistListViewFactory = new InfiniteScrollListener<Playlist>(getActivity()) {
            @Override
            public void onContentLoad(String offset) {
                getMemeberPlaylist(id, offset);
            }

            @Override
            public boolean isContentAllLoaded(Playlist content, String lastKey, int totalLoadedItems) {
                String key = getNextKey();
                return TextUtils.isEmpty(key) || key.equalsIgnoreCase(lastKey);
            }

            @Override
            public String getNextOffset(Playlist content, String lastKey, int totalLoadedItems) {
                return getNextKey();
            }
        };
        playlistListViewFactory.bindListView(listview, playlistAdapter ,null);
    }

    /**
     * Followed people; items stay raw GDMember objects with no mapping to a content model.
     */
    private void bindPeople(){
        peopleAdapter = new MemberSearchAdapter(getActivity(), null);
        peopleListViewFactory = new InfiniteScrollListener<GDMember>(getActivity()) {
            @Override
            public void onContentLoad(String offset) {
                getFollowingPeople(id, offset);

            }

            @Override
            public boolean isContentAllLoaded(GDMember content, String lastKey, int totalLoadedItems) {
                String key = getNextKey();
                return TextUtils.isEmpty(key) || key.equalsIgnoreCase(lastKey);
            }

            @Override
            public String getNextOffset(GDMember content, String lastKey, int totalLoadedItems) {
                return getNextKey();
            }
        };
        peopleListViewFactory.bindListView(listview, peopleAdapter ,null);
    }

    /**
     * Requests one page of followed artists. It returns at once when the fragment has no activity,
     * since the service and mapper both need that context, and in that case the progress bar is
     * never shown.
     */
    final void getFollowingArtist(final String id, String nextKey) {
        if(getActivity() == null) {
            return;
        }
        showProgressBar();

        GetFollowRelationshipWS ws = new GetFollowRelationshipWS(getActivity());
        // The relationship type "ARTIST" selects which follows the service returns; 50 is the page
        // size and nextKey is the key from the previous page.
        ws.getRelationship(id, "ARTIST", 50, nextKey, MemberHelper.getToken(),
                new MyResponseListener<FollowArray>() {
                    @Override
                    public void firstResponse(FollowArray response) {
                        // Hidden before the response is checked, so the bar also goes away for a
                        // null or empty page.
                        dismissProgressBar();

                        if(response != null) {
                            String key = response.getNextKey();

                            // Maps the generic follow items into Artist objects for the adapter.
                            final List<Artist> content =
                                    ContentMapper.artistsFromDiscoverItems(getActivity(), response.getFollows());
                            if (artistListViewFactory != null) {
                                // The key is stored before onPostUpdate so that any paging check
                                // made during the update reads this page's key rather than the
                                // previous one.
                                artistListViewFactory.setNextKey(key);
                                if(content != null && !content.isEmpty()) {
                                    artistListViewFactory.onPostUpdate(content, false);
                                }else{
                                    // An empty page ends paging even if the server still sent a
                                    // next key.
                                    artistListViewFactory.onMoreContentEnd();
                                }
                            }
                        } else {
                            if (artistListViewFactory != null) {
                                artistListViewFactory.onMoreContentEnd();
                            }
                        }
                    }

                    @Override
                    public void duplicatedResponse(FollowArray response, int nthTime) {
                    }
                },
                new MyErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // After the base error handling runs, paging is ended so the listener
                        // stops asking for more after a failure.
                        super.onErrorResponse(error);
                        if (artistListViewFactory != null) {
                            artistListViewFactory.onMoreContentEnd();
                        }
                        dismissProgressBar();

                    }
                }, TAG);
    }

    /**
     * Same flow as getFollowingArtist, using relationship type "ALBUM" and mapping the follows
     * into Album objects.
     */
    final void getFollowingAlbum(final String id, String nextKey) {
        if(getActivity() == null) {
            return;
        }
        showProgressBar();

        GetFollowRelationshipWS ws = new GetFollowRelationshipWS(getActivity());
        ws.getRelationship(id, "ALBUM", 50, nextKey, MemberHelper.getToken(),
                new MyResponseListener<FollowArray>() {
                    @Override
                    public void firstResponse(FollowArray response) {
                        dismissProgressBar();

                        if(response != null) {
                            String key = response.getNextKey();

                            // Album mapping uses the same follow list shape as artists, just a
                            // different converter.
                            final List<Album> content = ContentMapper.albumsFromDiscoverItems(getActivity(), response.getFollows());

                            if (albumListViewFactory != null) {
                                albumListViewFactory.setNextKey(key);
                                if(content != null && !content.isEmpty()) {
                                    albumListViewFactory.onPostUpdate(content, false);
                                }else{
                                    albumListViewFactory.onMoreContentEnd();
                                }
                            }
                        } else {
                            if (albumListViewFactory != null) {
                                albumListViewFactory.onMoreContentEnd();
                            }
                        }
                    }

                    @Override
                    public void duplicatedResponse(FollowArray response, int nthTime) {
                    }
                },
                new MyErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (albumListViewFactory != null) {
                            albumListViewFactory.onMoreContentEnd();
                        }
                        dismissProgressBar();
                    }
                }, TAG);
    }

    /**
     * Followed playlists come from a separate playlist service whose response holds playlists
     * directly instead of generic follow items.
     */
    final void getFollowingPlaylist(String id, String nextKey) {
        if(getActivity() == null) {
            return;
        }
        showProgressBar();
        GetFollowingPlaylistWS ws = new GetFollowingPlaylistWS(getActivity());
        ws.getFollowingPlaylist(id, 50, nextKey, MemberHelper.getToken(),
                new MyResponseListener<GDPlaylistArray>() {
                    @Override
                    public void firstResponse(GDPlaylistArray response) {
                        dismissProgressBar();
                        if(response != null) {
                            String key = response.getNextKey();

                            // Converts the service's playlist records into the Playlist model used
                            // by PlaylistAdapter.
                            final List<Playlist> content =
                                    ContentMapper.playlistsFromGdPlaylists(getActivity(), response.getPlaylists());

                            if (followingPlaylistListViewFactory != null) {
                                followingPlaylistListViewFactory.setNextKey(key);
                                if(content != null && !content.isEmpty()) {
                                    followingPlaylistListViewFactory.onPostUpdate(content, false);
                                }else{
                                    followingPlaylistListViewFactory.onMoreContentEnd();
                                }
                            }
                        } else {
                            if (followingPlaylistListViewFactory != null) {
                                followingPlaylistListViewFactory.onMoreContentEnd();
                            }
                        }
                    }

                    @Override
                    public void duplicatedResponse(GDPlaylistArray response, int nthTime) {
                    }
                },
                new MyErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (followingPlaylistListViewFactory != null) {
                            followingPlaylistListViewFactory.onMoreContentEnd();
                        }
                        dismissProgressBar();
                    }
                }, TAG);
    }

    /**
     * Same pattern for the member's own playlists; this service takes an extra boolean argument,
     * passed here as true.
     */
    final void getMemeberPlaylist(String id, String nextKey) {
        if(getActivity() == null) {
            return;
        }
        showProgressBar();
        final GetMemberPlaylistWS ws = new GetMemberPlaylistWS(getActivity());
        ws.getMemberPlaylist(id, 50, nextKey, true, MemberHelper.getToken(),
                new MyResponseListener<GDPlaylistArray>() {
                    @Override
                    public void firstResponse(GDPlaylistArray response) {
                        dismissProgressBar();

                        if (response != null) {
                            String key = response.getNextKey();

                            final List<Playlist> content =
                                    ContentMapper.playlistsFromGdPlaylists(getActivity(), response.getPlaylists());

                            if (playlistListViewFactory != null) {
                                playlistListViewFactory.setNextKey(key);
                                if (content != null && !content.isEmpty()) {
                                    playlistListViewFactory.onPostUpdate(content, false);
                                } else {
                                    playlistListViewFactory.onMoreContentEnd();
                                }
                            }
                        } else {
                            if (playlistListViewFactory != null) {
                                playlistListViewFactory.onMoreContentEnd();
                            }
                        }
                    }

                    @Override
                    public void duplicatedResponse(GDPlaylistArray response, int nthTime) {
                    }
                },
                new MyErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (playlistListViewFactory != null) {
                            playlistListViewFactory.onMoreContentEnd();
                        }
                        dismissProgressBar();
                    }
                }, TAG);
    }

    /**
     * Unlike the other loaders, the next key is only stored when the page has members, so an empty
     * page ends paging and leaves the old key in place.
     */
    final void getFollowingPeople(String id, String nextKey) {
        if(getActivity() == null) {
            return;
        }
        showProgressBar();
        GetFollowingPeopleWS ws = new GetFollowingPeopleWS(getActivity());
        ws.getFollowingPeople(id, 50, nextKey, MemberHelper.getToken(),
                new MyResponseListener<GDMemberArray>() {
                    @Override
                    public void firstResponse(GDMemberArray response) {
                        dismissProgressBar();

                        if(response != null) {
                            String key = response.getNextKey();

                            // Arrays.asList wraps the member array in a fixed-size list backed by
                            // that array, so there is no copy.
                            final List<GDMember> content = Arrays.asList(response.getMembers());
                            // When the listener exists but the page is empty, the else branch ends
                            // paging instead of posting nothing.
                            if (peopleListViewFactory != null && content != null && !content.isEmpty()) {
                                peopleListViewFactory.setNextKey(key);
                                peopleListViewFactory.onPostUpdate(content, false);
                            }else if (peopleListViewFactory != null) {
                                peopleListViewFactory.onMoreContentEnd();
                            }
                        } else {
                            if (peopleListViewFactory != null) {
                                peopleListViewFactory.onMoreContentEnd();
                            }
                        }
                    }

                    @Override
                    public void duplicatedResponse(GDMemberArray response, int nthTime) {
                    }
                },
                new MyErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same failure handling as the other loaders: base handling, end paging,
                        // then hide the progress bar.
                        super.onErrorResponse(error);
                        if (peopleListViewFactory != null) {
                            peopleListViewFactory.onMoreContentEnd();
                        }
                        dismissProgressBar();
                    }
                }, TAG);
    }

    /**
     * The position goes straight into the adapter chosen by type, so the adapter used here must be
     * the one bound in onViewCreated for the same type.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if ("ALBUM".equalsIgnoreCase(type)) {
            if (albumAdapter != null) {
                Album item = albumAdapter.getItem(position);
                if (item != null) {
                    Intent i = new Intent(getActivity(), AlbumDetailActivity.class);
                    // The extras use the same BC_ID and BC_TITLE keys this fragment reads from its
                    // own arguments; albums also pass the artist names as BC_DATA.
                    i.putExtra("BC_ID", item.getId());
                    i.putExtra("BC_TITLE", item.getName());
                    i.putExtra("BC_DATA", item.getArtistsName());
                    startActivity(i);
                }
            }
        } else if ("ARTIST".equalsIgnoreCase(type)) {
            if (artistAdapter != null) {
                Artist item = artistAdapter.getItem(position);
                if (item != null) {
                    Intent i = new Intent(getActivity(), ArtistDetailActivity.class);
                    i.putExtra("BC_ID", item.getId());
                    i.putExtra("BC_TITLE", item.getName());
                    // Artists pass their image path so the detail screen can show it right away.
                    i.putExtra("BC_IMG_PATH", item.getImage());
                    startActivity(i);
                }
            }
        }else if ("PLAYLIST".equalsIgnoreCase(type)) {
            if (followingPlaylistAdapter != null) {
                Playlist item = followingPlaylistAdapter.getItem(position);
                if (item != null) {
                    Intent i = new Intent(getActivity(), PlaylistDetailActivity.class);
                    i.putExtra("BC_ID", item.getId());
                    i.putExtra("BC_TITLE", item.getName());
                    i.putExtra("BC_IMG_PATH", item.getCoverArtURL());
                    // BC_STATUS carries the playlist's shared flag as a boolean.
                    i.putExtra("BC_STATUS", item.isShared());
                    startActivity(i);
                }
            }
        }else if ("MEMBER_PLAYLIST".equalsIgnoreCase(type)) {
            // Member playlists open the same detail activity with the same extras as followed
            // playlists; only the adapter differs.
            if (playlistAdapter != null) {
                Playlist item = playlistAdapter.getItem(position);
                if (item != null) {
                    Intent i = new Intent(getActivity(), PlaylistDetailActivity.class);
                    i.putExtra("BC_ID", item.getId());
                    i.putExtra("BC_TITLE", item.getName());
                    i.putExtra("BC_IMG_PATH", item.getCoverArtURL());
                    i.putExtra("BC_STATUS", item.isShared());
                    startActivity(i);
                }
            }
        }else if ("PEOPLE".equalsIgnoreCase(type)) {
            if (peopleAdapter != null) {
                final GDMember item = peopleAdapter.getItem(position);
                // Only this branch also checks for an attached activity before building the
                // intent.
                if (item != null && getActivity() != null) {
                    Intent i = new Intent(getActivity(), UserProfileActivity.class);
                    // People open a user profile keyed by member id, with display name and profile
                    // picture as title and image.
                    i.putExtra("BC_ID", item.getMemberID());
                    i.putExtra("BC_TITLE", item.getDisplayName());
                    i.putExtra("BC_IMG_PATH", item.getProfilePictureURL());
                    startActivity(i);
                }
            }
        }
    }

    @Override
    public String getScreenName() {
        // Returns "" when no known type was shown or the host was not a BaseFragmentActivity.
        return GAScreenName;
    }
}
