/*
 * Shows every local search result of one kind (playlists, albums, tracks or artists) for a search
 * text passed in the fragment arguments. onCreateView reads the kind and the text, then
 * onViewCreated sets the screen title and calls the matching bind method. Each bind method
 * attaches an empty adapter to the list inside include and queues the database search through
 * TaskRunner.execute. It then hands the result to TaskRunner.postToMain, where the items are set
 * and a click handler is installed. Playlist, album and artist rows open
 * MyMusicDetailSongActivity, while track rows start playback; the track adapter is kept in a field
 * so player and download updates can refresh it.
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
import com.fennofen.amped3.model.content.Album;
import com.fennofen.amped3.model.content.Artist;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.ui.activity.MyMusicDetailSongActivity;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.ui.adapter.AlbumAdapter;
import com.fennofen.amped3.ui.adapter.ArtistAdapter;
import com.fennofen.amped3.ui.adapter.PlaylistAdapter;
import com.fennofen.amped3.ui.adapter.SelectableSongListAdapter;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.util.TaskRunner;

import java.util.List;

import roboguice.inject.InjectView;

public class MyMusicSearchSeeAllFragment extends TrackerBaseFragment {

    @InjectView(R.id.include)
    RelativeLayout include;

    /**
     * Search kind from the BC_TYPE argument, matched case-insensitively in onViewCreated; any
     * other value leaves the list unbound and the title unchanged.
     */
    String type = "";
    /**
     * Search text from BC_DATA, used both in the screen title and as the query for whichever
     * search call runs.
     */
    String filtered = "";

    /**
     * On Create View
     * Action when create view
     * 
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.f_my_music_indexed_list, container, false);


        // Arguments are optional. With no bundle or a missing key, the fields keep their empty
        // defaults, so onViewCreated matches no kind and binds nothing. A key present with a null
        // value stores null, which the equalsIgnoreCase checks treat as no match.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("BC_TYPE")) {
                type = bundle.getString("BC_TYPE");
            }

            if (bundle.containsKey("BC_DATA")) {
                filtered = bundle.getString("BC_DATA");
            }
        }

        return viewRoot;
    }

    public void updateColor() {
        changeActionBarForTheme(getActivity().getActionBar(), "ic_back_btn_");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super.onViewCreated runs before any bind method reads the injected include view.
        super.onViewCreated(view, savedInstanceState);

        // Each branch builds the title as the quoted search text followed by a kind-specific
        // string; for example, text rock gives 'rock' plus the in-playlist title string. The title
        // is set only when the host is a BaseFragmentActivity, but the list is bound either way.
        if ("PLAYLIST".equalsIgnoreCase(type)) {
            if (getActivity() instanceof BaseFragmentActivity) {
                String str = "'" + filtered + "' " + getStringRes(R.string.title_in_playlist);
                ((BaseFragmentActivity)getActivity()).setTitle(str);
            }
            bindPlaylistList();

        } else if ("ALBUM".equalsIgnoreCase(type)) {
            if (getActivity() instanceof BaseFragmentActivity) {
                String str = "'" + filtered + "' " + getStringRes(R.string.title_in_albums);
                ((BaseFragmentActivity)getActivity()).setTitle(str);
            }
            bindAlbumList();

        } else if ("TRACK".equalsIgnoreCase(type)) {
            if (getActivity() instanceof BaseFragmentActivity) {
                String str = "'" + filtered + "' " + getStringRes(R.string.title_in_tracks);
                ((BaseFragmentActivity)getActivity()).setTitle(str);
            }
            bindTrackList();

        } else if ("ARTIST".equalsIgnoreCase(type)) {
            if (getActivity() instanceof BaseFragmentActivity) {
                String str = "'" + filtered + "' " + getStringRes(R.string.title_in_artists);
                ((BaseFragmentActivity)getActivity()).setTitle(str);
            }

            bindArtistList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls both refresh hooks so the track adapter, if one exists, redraws with the current
        // player and download state when the fragment resumes.
        onPlayerStatusUpdate();
        onDownloadUpdate();
    }

    @Override
    public void update(View view) {

    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {

    }

    private void bindPlaylistList() {
        // The adapter starts with no items so the list can be attached at once; results arrive
        // later through setItems.
        final PlaylistAdapter adapter = new PlaylistAdapter(getActivity(), null);
        adapter.setShowStatus(true);
        final ListView view = (ListView)include.findViewById(R.id.listview);
        view.setAdapter(adapter);

        TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // The search result is held in a final local so the runnable posted to the main
                // thread can use it.
                final List<Playlist> list = DbManager.getInstance().searchPlaylists(filtered, -1);

                TaskRunner.getInstance().postToMain(new Runnable() {

                    public void run() {
                        // Dismissing the progress bar, setting the items and attaching the click
                        // listener all happen together in the posted runnable, so rows cannot be
                        // tapped before results are loaded.
                        dismissProgressBar();
                        adapter.setItems(list);
                        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View itemView,
                                                    int position, long id) {
                                if (adapter != null) {
                                    // A null item at the tapped position is ignored rather than
                                    // launching the detail screen.
                                    Playlist obj = adapter.getItem(position);
                                    if (obj != null) {
                                        Intent intent = new Intent(getActivity(), MyMusicDetailSongActivity.class);
                                        // The detail activity receives the kind, the playlist id
                                        // and its name (as the title) under BC_TYPE, BC_ID and
                                        // BC_TITLE.
                                        intent.putExtra("BC_TYPE", "PLAYLIST");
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

        // setIndex is called straight after the search is queued, on the still-empty adapter, so
        // it may run before the items are set.
        setIndex(view, adapter, include);
    }

    private void bindAlbumList() {
        // Same flow as bindPlaylistList, but with AlbumAdapter and searchAlbums and without the
        // status flag.
        final AlbumAdapter adapter = new AlbumAdapter(getActivity(), null);
        final ListView view = (ListView)include.findViewById(R.id.listview);
        view.setAdapter(adapter);

        TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                final List<Album> list = DbManager.getInstance().searchAlbums(filtered, -1);

                TaskRunner.getInstance().postToMain(new Runnable() {

                    public void run() {
                        dismissProgressBar();
                        adapter.setItems(list);
                        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View itemView,
                                                    int position, long id) {
                                if (adapter != null) {
                                    Album obj = adapter.getItem(position);
                                    if (obj != null) {
                                        Intent intent = new Intent(getActivity(), MyMusicDetailSongActivity.class);
                                        // Tags the launch as ALBUM so the detail activity receives
                                        // the album id and name.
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

        setIndex(view, adapter, include);
    }

    /**
     * Kept as a field, unlike the other adapters, because onPlayerStatusUpdate and
     * onDownloadUpdate refresh it; it stays null unless the track kind was bound.
     */
    SelectableSongListAdapter songAdapter;

    private void bindTrackList() {
        songAdapter = new SelectableSongListAdapter(getActivity(), null);
        final ListView view = (ListView)include.findViewById(R.id.listview);
        view.setAdapter(songAdapter);

        TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                final List<Song> list = DbManager.getInstance().searchSongs(filtered, -1);

                TaskRunner.getInstance().postToMain(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgressBar();
                        songAdapter.setItems(list);

                        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View itemView,
                                                    int position, long id) {
                                if (songAdapter != null) {
                                    // Passes the full result list plus the tapped index to
                                    // playSong, rather than a single song, then expands the player
                                    // pane.
                                    playSong(songAdapter.getItems(), position);
                                    expandPlayerPane();
                                }
                            }
                        });
                    }
                });

            }
        });

        setIndex(view, songAdapter, include);
    }

    private void bindArtistList() {
        final ArtistAdapter adapter = new ArtistAdapter(getActivity(), null);
        // Artist rows are switched to the adapter's large layout before the adapter is attached to
        // the list.
        adapter.setLargeLayout(true);
        final ListView view = (ListView)include.findViewById(R.id.listview);
        view.setAdapter(adapter);

        TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                final List<Artist> list = DbManager.getInstance().searchArtists(filtered, -1);

                TaskRunner.getInstance().postToMain(new Runnable() {

                    public void run() {
                        dismissProgressBar();
                        adapter.setItems(list);
                        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View itemView,
                                                    int position, long id) {
                                if (adapter != null) {
                                    Artist obj = adapter.getItem(position);
                                    if (obj != null) {
                                        Intent intent = new Intent(getActivity(), MyMusicDetailSongActivity.class);
                                        // Tags the launch as ARTIST with the artist id and name.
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

        setIndex(view, adapter, include);
    }

    @Override
    public String getScreenName() {
        return "My Music search see all";
    }

    @Override
    protected void onPlayerStatusUpdate() {
        super.onPlayerStatusUpdate();

        // Only the track list redraws on player changes; the null check covers the other three
        // kinds, where songAdapter is never created.
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDownloadUpdate() {
        super.onDownloadUpdate();

        // Download changes redraw track rows the same way, and nothing happens for the other
        // kinds.
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

}
