/*
 * Renames a playlist: an edit box starts with the current title, and a clear button is shown only
 * while the box holds text. The playlist is loaded from DbManager by the id argument. When a
 * broadcast arrives with BC_TO_DO 200, the typed name is written into that Playlist and passed to
 * the host activity, UpdatePlaylistService is started with BC_TYPE 31, and the action bar title is
 * updated.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.fennofen.amped3.R;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.service.UpdatePlaylistService;
import com.fennofen.amped3.ui.activity.PlaylistRenameActivity;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomEditText;

import roboguice.inject.InjectView;

public class PlaylistRenameFragment extends TrackerBaseFragment implements
        TextWatcher {

    @InjectView(R.id.playlistEdit) CustomEditText playlistEdit;
    @InjectView(R.id.clear) ImageButton clear;

    // Fragment arguments
    String title, id;

    // Local object
    Playlist playlist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_playlist_rename, container, false);

        // Retrieve data from the bundle
        Bundle args = getArguments();
        // If an argument is missing, title or id stays null, and the later TextUtils.isEmpty
        // checks skip the prefill and the lookup.
        if (args != null) {
            if (args.containsKey("BC_ID")) {
                id = args.getString("BC_ID");
            }

            if (args.containsKey("BC_TITLE")) {
                title = args.getString("BC_TITLE");
            }
        }

        return view;
    }

    private void updateColor() {
        changeActionBarForTheme(getActivity().getActionBar(), "ic_back_btn_");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateColor();

        // The clear button starts hidden and is shown by onTextChanged once the box holds text.
        clear.setVisibility(View.GONE);

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the box fires onTextChanged, which hides the clear button again.
                playlistEdit.setText("");
            }
        });

        // The listener is added before the title is set, so setting a non-empty title already
        // makes the clear button visible.
        playlistEdit.addTextChangedListener(this);

        if (!TextUtils.isEmpty(title)) {
            playlistEdit.setText(title);
        }

        // Without an id, playlist stays null, and the save broadcast then only shows the debug
        // toast.
        if (!TextUtils.isEmpty(id)) {
            playlist = DbManager.getInstance().getPlaylist(id);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void update(View v) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null) {
        	// Empty text hides the clear button, and any other text shows it.
        	if (TextUtils.isEmpty(s.toString())) {
        		clear.setVisibility(View.GONE);
        	} else {
        		clear.setVisibility(View.VISIBLE);
        	}
        }
    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {

        if (intent != null && intent.hasExtra("BC_TO_DO")) {
            switch (intent.getIntExtra("BC_TO_DO", 0)) {
                case 200:
                    DebugToast.showToast(getActivity(),
                            "Rename Playlist : " + (playlist != null ? playlist.getId() : "NULL"));

                    if (playlist != null) {
                        // The name is used exactly as typed, with no trimming and no check for
                        // empty text.
                        String name = playlistEdit.getText().toString();

                        playlist.setName(name);
                        ((PlaylistRenameActivity) getActivity()).setPlaylistName(name);

                        Intent i = new Intent(getActivity(), UpdatePlaylistService.class);
                        // 31 selects the rename operation in UpdatePlaylistService, while the edit
                        // screen uses 32 for reordering.
                        i.putExtra("BC_TYPE", 31);
                        i.putExtra("PLAYLIST", playlist);

                        // The service start and the action bar title change happen only under a
                        // BaseFragmentActivity host.
                        if (getActivity() instanceof BaseFragmentActivity) {
                            BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
                            activity.startService(i);

                            setActionBarTitle(name);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public String getScreenName() {
        // The screen name reported to tracking.
        return "Rename Playlist";
    }
}
