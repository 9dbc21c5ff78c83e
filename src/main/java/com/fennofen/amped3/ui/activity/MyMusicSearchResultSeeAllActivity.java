package com.fennofen.amped3.ui.activity;

import android.os.Bundle;
import android.view.Window;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.MyMusicSearchSeeAllFragment;

/**
 * All the results of a My Music search of one kind (BC_TYPE: TRACK, ALBUM, ARTIST or PLAYLIST) for the query BC_DATA.
 * 
 * @see MyMusicSearchSeeAllFragment
 */
public class MyMusicSearchResultSeeAllActivity extends MusicBaseFragmentActivity {

	public MyMusicSearchResultSeeAllActivity() {
		super(R.string.title_find);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		super.onCreate(savedInstanceState);

		MyMusicSearchSeeAllFragment fragment = new MyMusicSearchSeeAllFragment();
		fragment.setArguments(getIntent().getExtras());
		showFragment(fragment, tag2);

		setBottomBarVisible(false);
		setMiniPlayerVisible(false);
		initViews();
	}
}
