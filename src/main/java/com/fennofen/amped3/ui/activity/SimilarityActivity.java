/*
 * Shows items similar to one artist or track. A BC_TYPE of ARTIST, in any letter case, picks
 * SimilarArtistFragment. Every other value, null included, picks SimilarTrackFragment. The
 * fragment gets BC_ID and BC_TITLE. The three extras come in through injected fields that may be
 * null, so the title is set only when it is not empty.
 */
package com.fennofen.amped3.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Window;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.SimilarArtistFragment;
import com.fennofen.amped3.ui.fragment.SimilarTrackFragment;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;

/**
 * Artists or tracks similar to the given one (BC_TYPE ARTIST or TRACK).
 */
public class SimilarityActivity extends MusicBaseFragmentActivity {

	@InjectExtra("BC_ID") @Nullable String id;
	@InjectExtra("BC_TITLE") @Nullable String title;
	@InjectExtra("BC_TYPE") @Nullable String similarType;

	public SimilarityActivity() {
		super(R.string.title_similar_tracks);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features cannot be added once content exists, so this request comes before
		// super.onCreate.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		super.onCreate(savedInstanceState);

		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}

		Bundle extra = new Bundle();
		extra.putString("BC_ID", id);
		extra.putString("BC_TITLE", title);

		Fragment fragment = "ARTIST".equalsIgnoreCase(similarType)
				? new SimilarArtistFragment() : new SimilarTrackFragment();
		fragment.setArguments(extra);

		showFragment(fragment, tag2);

		// The bottom bar and the mini player are hidden before initViews runs.
		setBottomBarVisible(false);
		setMiniPlayerVisible(false);
		initViews();
	}

	@Override
	protected void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
	}
}
