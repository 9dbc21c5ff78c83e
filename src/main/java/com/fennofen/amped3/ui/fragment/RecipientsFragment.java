/*
 * Shows a tabbed pager of follower and followed people lists, with titles from a string array and
 * a BC_SHARE flag read from the fragment arguments. The inner adapter builds each tab fragment
 * with a bundle carrying that flag and keeps references to both. The two update methods use those
 * references to refresh the lists, so they work only after the matching tab has been created.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.adapter2.FragmentTabAdapter;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomViewPager;
import com.viewpagerindicator.TabPageIndicator;

import roboguice.inject.InjectView;

public class RecipientsFragment extends TrackerBaseFragment {

	@InjectView(R.id.indicator)
	TabPageIndicator indicator;

	@InjectView(R.id.tabPager)
	CustomViewPager tabPager;

	String[] tabs;

	boolean isTag = false;
	
	Fragment followers = null;
	Fragment ifollow = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle b) {
		View v = inflater.inflate(R.layout.f_my_music_i_follow, container, false);

		tabs = getResources().getStringArray(R.array.array_recipients);

		// getArguments() must not be null here; the flag is passed on to both tabs as BC_SHARE.
		isTag = getArguments().getBoolean("BC_SHARE", false);
		
		return v;
	}

	private void updateColor() {
		changeActionBarForTheme(getActivity().getActionBar(), "ic_back_btn_");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		updateColor();

		// A limit equal to the tab count keeps every tab within the offscreen range while swiping.
		tabPager.setOffscreenPageLimit(tabs.length);

		PeopleAdaper peopleAdaper = new PeopleAdaper(getActivity(), getChildFragmentManager(), tabPager);
		tabPager.setAdapter(peopleAdaper);
		indicator.setViewPager(tabPager);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void update(View v) {

	}

	/**
	 * Overrides without calling super, so broadcasts get no handling here.
	 */
	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {

	}

	@Override
	public String getScreenName() {
		return "Recipients";
	}

	class PeopleAdaper extends FragmentTabAdapter<Void> {

		public PeopleAdaper(Context context, FragmentManager fm,
				ViewPager pager) {
			super(context, fm, pager);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			CharSequence title = "";
			// Positions beyond the array get an empty title; otherwise the whole title is tinted
			// with the theme color.
			if (tabs != null && tabs.length > position) {
				SpannableString span;
				title = span = new SpannableString(tabs[position]);
				span.setSpan(new ForegroundColorSpan(ColorInt()), 0,
						span.length(), 0);
			}

			return title;
		}

		@Override
		public int getCount() {
			return tabs != null ? tabs.length : 0;
		}

		@Override
		public Bundle makeArgument(Void src, Bundle bundle, int position) {

			return null;
		}

		/**
		 * Positions 0 and 1 create the followers and I-follow fragments and store them in fields;
		 * any other position returns null.
		 */
		@Override
		public Fragment getItem(int position) {
			TrackerBaseFragment f = null;
			Bundle bundle;
			bundle = new Bundle();
			bundle.putString("BC_TYPE", "share");
			bundle.putBoolean("BC_SHARE", isTag);

			switch (position) {
				case 0:
					followers = f = new PeopleFollowersFragment();
					((PeopleFollowersFragment) f).setArguments(bundle);
					break;
				case 1:
					ifollow = f = new PeopleIFollowFragment();
					((PeopleIFollowFragment) f).setArguments(bundle);
					break;
			}
			return f;
		}
	}

	/**
	 * Throws if called before the adapter has created tab 0, because followers stays null until
	 * then.
	 */
	public void updateFollowers() {
		((PeopleFollowersFragment)followers).adpaterUpdate();
	}

	/**
	 * Throws if called before the adapter has created tab 1, because ifollow stays null until
	 * then.
	 */
	public void updateiFollow() {
		((PeopleIFollowFragment)ifollow).adpaterUpdate();
	}

}
