/*
 * Opens a list of one member's profile details. It overlays the action bar and shows the intent's
 * BC_TITLE in the title bar when that title is not empty. On a first start it passes BC_ID,
 * BC_TITLE and BC_TYPE to a new UserProfileDetailAllFragment.
 */
package com.fennofen.amped3.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.UserProfileDetailAllFragment;

/**
 * Shows all items of one kind of a member's profile details (BC_TYPE
 * MEMBER_PLAYLIST, PLAYLIST, ARTIST, PEOPLE or ALBUM) in
 * UserProfileDetailAllFragment.
 */
public class ProfileDetailAllActivity extends MusicBaseFragmentActivity {

	public ProfileDetailAllActivity() {
		super(R.string.title_profile);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this call comes before
		// super.onCreate.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);

		String memberTitle = getIntent().getStringExtra("BC_TITLE");
		if (!TextUtils.isEmpty(memberTitle)) {
			setTitle(memberTitle);
		}
		// The fragment is added only on a first creation. After a recreation the fragment manager
		// brings back the existing one, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putString("BC_ID", getIntent().getStringExtra("BC_ID"));
			args.putString("BC_TITLE", memberTitle);
			args.putString("BC_TYPE", getIntent().getStringExtra("BC_TYPE"));
			UserProfileDetailAllFragment fragment = new UserProfileDetailAllFragment();
			fragment.setArguments(args);
			addFragmentNoBackStack(fragment, tag2);
		}
		setMenuEnabled(false);
		setEnabledFlag(false);
		showMenuIcon();
	}
}
