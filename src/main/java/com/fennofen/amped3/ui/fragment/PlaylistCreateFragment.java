/*
 * Form that names a new playlist and sets a shared flag, then asks CreatePlaylistService to create
 * it along with the items passed as the BC_DATA argument. The clear and create buttons follow the
 * text: both are off while the field is empty and on once it has text. Pressing Enter also creates
 * the playlist. The create button in a debuggable build calls notifyNoConnection instead, but the
 * Enter path does not check for this.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.service.CreatePlaylistService;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CenterImageButton;
import com.fennofen.amped3.ui.widget.CustomEditText;

import roboguice.inject.InjectView;

public class PlaylistCreateFragment extends TrackerBaseFragment implements TextWatcher,
        View.OnKeyListener {

    @InjectView(R.id.playlistEdit)
    CustomEditText playlistEdit;

    @InjectView(R.id.clear)
    ImageButton clear;

    @InjectView(R.id.publish)
    ToggleButton publish;

    @InjectView(R.id.createPlaylist)
    CenterImageButton createPlaylist;

    /**
     * Read from the arguments in onCreateView; it stays null without BC_DATA and is then passed to
     * the service as is.
     */
    String items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle intent) {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("BC_DATA")) {
            items = bundle.getString("BC_DATA");
        }
        return inflater.inflate(R.layout.f_playlist_create, container, false);
    }

    private void updateColor() {
        changeActionBarForTheme(getActivity().getActionBar(), "ic_back_btn_");
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateColor();
        // The initial state matches an empty field; onTextChanged toggles both buttons from here
        // on.
        clear.setVisibility(View.GONE);
        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playlistEdit.setText("");
            }
        });

        playlistEdit.addTextChangedListener(this);
        playlistEdit.setOnKeyListener(this);

        createPlaylist.setEnabled(false);
        createPlaylist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (DeviceInfo2.getInstance().isDebuggable()) {
                    notifyNoConnection();
                } else {
                    createPlaylist();
                }
            }

        });
    }

    @Override
    public String getScreenName() {
        return "Create a Playlist";
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void update(View v) {

    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing "a" shows clear and enables create; deleting back to "" hides and disables them
        // again.
        if (s != null) {
            if (TextUtils.isEmpty(s.toString())) {
                clear.setVisibility(View.GONE);
                createPlaylist.setEnabled(false);
            } else {
                clear.setVisibility(View.VISIBLE);
                createPlaylist.setEnabled(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Only the key-down of Enter is consumed; every other event returns false so the edit text
     * handles it normally.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN)
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                createPlaylist();
                return true;
            }
        return false;
    }

    /**
     * An empty name is ignored. The loading dialog is shown only when the service is actually
     * started, and nothing here dismisses it.
     */
    final void createPlaylist() {
        String playlist = playlistEdit.getText().toString();
        if (!TextUtils.isEmpty(playlist)) {
            DebugLog.debugWithTag(TAG,"playlist","createPlaylist: " + items);

            Intent intent = new Intent(getActivity(), CreatePlaylistService.class);
            intent.putExtra("PLAYLIST_NAME", playlist);
            intent.putExtra("SHARED", publish.isChecked());
            intent.putExtra("ITEMS", items);
            if (getActivity() instanceof BaseFragmentActivity) {
                showLoadingDialog(R.string.title_loading);
                ((BaseFragmentActivity) getActivity()).startService(intent);
            }
        }
    }

}
