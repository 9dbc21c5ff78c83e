package com.fennofen.amped3.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.fragment.PlaylistRenameFragment;

/**
 * Hosts PlaylistRenameFragment for my playlist BC_ID (BC_TITLE), as the edit screen does its fragment: "Done" asks the
 * fragment (BC_TO_DO 200) to send the change to UpdatePlaylistService, whose result closes the screen.
 */
public class PlaylistRenameActivity extends PlaylistEditActivity {

	public PlaylistRenameActivity() {
		super(R.string.title_rename_playlist);
	}

	@Override
	protected Fragment newFragment() {
		return new PlaylistRenameFragment();
	}

	/** The new name, handed back to the screen that asked for the rename. */
	public void setPlaylistName(String name) {
		setTitle(name);
		Intent data = new Intent();
		data.putExtra("BC_TITLE", name);
		setResult(RESULT_OK, data);
	}
}
