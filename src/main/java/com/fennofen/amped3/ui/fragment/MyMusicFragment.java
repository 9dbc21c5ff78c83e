/*
 * Hosts one of two child fragments in R.id.myMusicContent, switched by tapping the search label,
 * and opens LocalMediaSeeAllActivity for device music. The searching flag decides which child
 * showContent creates. It also sets the search label, which names the other choice: find while the
 * library shows, my playlists while searching.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.LocalMediaSeeAllActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomTextView;

import roboguice.inject.InjectView;

/**
 * My Music: my library from the local database (playlists, albums, tracks, artists; MyMusicSeeAllFragment), a
 * search of it (MyMusicSearchFragment) and the music on the device (LocalMediaSeeAllActivity).
 */
public class MyMusicFragment extends TrackerBaseFragment {

    @InjectView(R.id.myMusicSearch)
    CustomTextView search;

    @InjectView(R.id.myDeviceMusic)
    CustomTextView deviceMusic;

    /**
     * This flag is not saved in the bundle; after a restore it is rebuilt from whichever child
     * fragment sits in the container.
     */
    boolean searching = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_my_music, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        changeTextViewColor(search);
        changeTextViewColor(deviceMusic);
        setTitle(getStringRes(R.string.title_my_music));

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the search and the library take turns in the content area
                searching = !searching;
                showContent();
            }
        });

        deviceMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LocalMediaSeeAllActivity.class));
            }
        });

        // On a fresh start the library is shown. On a restore the child fragment manager has
        // already put back the previous child, so only the flag and label are read from it;
        // calling showContent would replace it with a new, empty fragment.
        if (savedInstanceState == null) {
            showContent();
        } else {
            searching = getChildFragmentManager().findFragmentById(R.id.myMusicContent) instanceof MyMusicSearchFragment;
            search.setText(searching ? R.string.title_my_playlists : R.string.title_find);
        }
    }

    /**
     * Each call creates a new child and replaces the container's content, so the previous search
     * or library state is discarded. Example: searching false gives MyMusicSeeAllFragment and
     * label title_find; one tap flips it to true, giving MyMusicSearchFragment and label
     * title_my_playlists.
     */
    private void showContent() {
        Fragment fragment = searching ? new MyMusicSearchFragment() : new MyMusicSeeAllFragment();
        search.setText(searching ? R.string.title_my_playlists : R.string.title_find);
        getChildFragmentManager().beginTransaction().replace(R.id.myMusicContent, fragment).commit();
    }

    @Override
    public void update(View view) {
    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
    }

    @Override
    public String getScreenName() {
        return "My Music";
    }
}
