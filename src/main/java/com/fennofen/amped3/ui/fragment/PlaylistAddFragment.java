/*
 * Lists playlists so the item passed as the BC_ID extra can be added to one. onViewCreated fills
 * the list with recent playlists, and onResume then replaces it with the result of
 * getPlaylistsExcluding, called with a list holding itemId. Tapping a row starts
 * AddToPlaylistService with the row's playlist id and itemId. The create button opens
 * CreatePlaylistActivity with the same item id, and returning from it triggers onResume, which
 * reloads the list.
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
import android.widget.RelativeLayout;

import com.fennofen.amped3.R;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.service.AddToPlaylistService;
import com.fennofen.amped3.ui.activity.CreatePlaylistActivity;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.ui.adapter.PlaylistAdapter;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CenterImageButton;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class PlaylistAddFragment extends TrackerBaseFragment implements
        AdapterView.OnItemClickListener {

    /**
     * May be null; add2Playlist then does nothing.
     */
    @Nullable
    @InjectExtra("BC_ID")
    String itemId;
    
    @Nullable
    @InjectExtra("BC_TITLE")
    String songName;

    @InjectView(R.id.AddPlaylistCreatePlaylist)
    CenterImageButton createPlaylist;

    @InjectView(R.id.include)
    RelativeLayout include;

    ListView listview;
    PlaylistAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_playlist_add, container, false);
    }

    private void updateColor(){
    	changeActionBarForTheme(getActivity().getActionBar(), "ic_back_btn_");
    }
    
    @Override
    public String getScreenName() {
        return "Add to playlist";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateColor();
        adapter = new PlaylistAdapter(getActivity(), null);
        createPlaylist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CreatePlaylistActivity.class);
                intent.putExtra("BC_DATA", itemId);
                // Nothing here handles the activity's result; the list is refreshed by onResume
                // when the screen returns.
                startActivityForResult(intent, 0);
            }
        });

        // The list sits inside the included layout, so it is looked up there instead of injected.
        listview = (ListView) include.findViewById(R.id.listview);
        listview.setFastScrollEnabled(true);
        listview.setOnItemClickListener(this);

        bindPlaylistList();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.debugWithTag(TAG,"playlist","onResume refresh my playlist");
        // adapter is created in onViewCreated, so this guard covers a resume before the view
        // exists.
        if (adapter != null) {
        	List<String> lstExclude = new ArrayList<String>();
        	lstExclude.add(itemId);
            List<Playlist> list = DbManager.getInstance().getPlaylistsExcluding(lstExclude);
            adapter.setItems(list);
        }
    }

    @Override
    public void update(View v) {
    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
    }

    private void bindPlaylistList() {
        adapter.setShowStatus(true);
        listview.setAdapter(adapter);
        setIndex(listview, adapter, include);
        List<Playlist> list = DbManager.getInstance().getRecentPlaylists(0);
        adapter.setItems(list);
    }

    /**
     * Both ids must be non-empty, and the service starts only when the host is a
     * BaseFragmentActivity; otherwise the tap has no effect.
     */
    private void add2Playlist(String items, String playlistId) {
        if (!TextUtils.isEmpty(items) && !TextUtils.isEmpty(playlistId)) {
            Intent intent = new Intent(getActivity(), AddToPlaylistService.class);
            intent.putExtra("PLAYLISTID", playlistId);
            intent.putExtra("ITEMS", items);
            if (getActivity() instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) getActivity()).startService(intent);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            // The clicked position is mapped back to the adapter's Playlist; a null item is
            // ignored.
            Playlist playlist = adapter.getItem(position);
            if (playlist != null) {
                add2Playlist(itemId, playlist.getId());
            }
        }
    }

}
