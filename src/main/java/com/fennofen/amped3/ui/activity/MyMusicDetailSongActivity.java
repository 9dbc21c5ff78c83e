/*
 * Shows one My Music detail list. onCreate forwards the BC_TYPE, BC_ID and BC_TITLE extras, which
 * may be null, unchanged as arguments to a single fragment, then disables the menu.
 */
package com.fennofen.amped3.ui.activity;

import android.os.Bundle;
import android.view.Window;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.MyMusicDetailSongFragment;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;

/**
 * Show MyMusicDetailSong.
 * 
 * @see MyMusicDetailSongFragment.
 */
public class MyMusicDetailSongActivity extends MusicBaseFragmentActivity {

	@InjectExtra("BC_TYPE")
	@Nullable
	String itemType;
	@InjectExtra("BC_ID")
	@Nullable
	String itemId;
	@InjectExtra("BC_TITLE")
	@Nullable
	String itemTitle;

	public MyMusicDetailSongActivity() {

		super(R.string.title_my_playlists);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The overlay feature has to be requested before super.onCreate sets any content.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		MyMusicDetailSongFragment f = new MyMusicDetailSongFragment();

		Bundle b = new Bundle();
		b.putString("BC_TYPE", itemType);
		b.putString("BC_ID", itemId);
		b.putString("BC_TITLE", itemTitle);

		f.setArguments(b);
		addFragmentNoBackStack(f, tag2);
		setMenuEnabled(false);
		setEnabledFlag(false);
		showMenuIcon();
	}
}
