/*
 * Picks one of two member lists from the BC_TYPE extra and sets the matching title. The chosen
 * fragment gets an empty argument Bundle.
 */
package com.fennofen.amped3.ui.activity;

import android.os.Bundle;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.PeopleFollowersFragment;
import com.fennofen.amped3.ui.fragment.PeopleMayKnowFragment;
import com.fennofen.amped3.ui.fragment.base.BaseFragment;

/**
 * Shows a list of members: BC_TYPE 10 the people the logged in member may
 * know (PeopleMayKnowFragment), BC_TYPE 47 the members following the logged
 * in member (PeopleFollowersFragment).
 */
public class PeopleListActivity extends MusicBaseFragmentActivity {

	static final int TYPE_PEOPLE_MAY_KNOW = 10;
	static final int TYPE_FOLLOWERS = 47;

	public PeopleListActivity() {
		super(R.string.title_people);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no BC_TYPE, the default 10 selects people-you-may-know, and so does any value other
		// than 47.
		int type = getIntent().getIntExtra("BC_TYPE", TYPE_PEOPLE_MAY_KNOW);
		BaseFragment fragment;
		if (TYPE_FOLLOWERS == type) {
			setTitle(R.string.title_followers);
			fragment = new PeopleFollowersFragment();
		} else {
			setTitle(R.string.title_people_you_may_know);
			fragment = new PeopleMayKnowFragment();
		}
		// The title is set on every create, but the fragment is added only on a fresh start,
		// because a restored activity already holds the earlier one.
		if (savedInstanceState == null) {
			fragment.setArguments(new Bundle());
			addFragmentNoBackStack(fragment, tag2);
		}
		setMenuEnabled(false);
		setEnabledFlag(false);
		showMenuIcon();
	}
}
