/*
 * Hosts the local-media screens as tabs in a pager with an indicator. The tab titles come from a
 * string array loaded in onCreateView, and the pager adapter is built in onViewCreated only when
 * that array is non-empty. The inner adapter creates a LocalMediaIndexedListFragment for each
 * position, setting its BC_TYPE to TRACK, ALBUM, ARTIST or PURCHASED for positions 0 to 3. It
 * colours each title with ColorInt and sizes the tab count by the array length.
 */
package com.fennofen.amped3.ui.fragment;

import android.app.ActionBar;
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

public class LocalMediaSeeAllFragment extends TrackerBaseFragment {
	@InjectView(R.id.tabPager)		CustomViewPager tabPager;
	@InjectView(R.id.indicator)		TabPageIndicator indicator;
	String[] tabs;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.f_my_music_playlist, container, false);
		tabs = getResources().getStringArray(R.array.array_lcoal_media_tabs);
		return v;
	}
	
	private void updateColor() {
        ActionBar actionBar = getActivity().getActionBar();
        changeActionBarForTheme(actionBar, "ic_back_btn_");
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		updateColor();
		if(tabs != null && tabs.length>0) {
			// The offscreen limit is set to the tab count, so with 4 tabs every page stays alive
			// after it is created and does not reload its list when swiped back to.
			tabPager.setOffscreenPageLimit(tabs.length);
			// getChildFragmentManager nests the tab fragments under this fragment rather than the
			// activity.
			LocalMediaTabAdaper adapter = new LocalMediaTabAdaper(this, getActivity(), getChildFragmentManager(), tabPager);
			tabPager.setAdapter(adapter);
			indicator.setViewPager(tabPager);
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void update(View view) {
		
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
		
	}

	/* (non-Javadoc)
	 * @see com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment#getScreenName()
	 */
	@Override
	public String getScreenName() {
		return "Music from my device";
	}

	/**
	 * The adapter keeps the outer fragment so it can read tabs and ColorInt for titles and the
	 * count.
	 */
	class LocalMediaTabAdaper extends FragmentTabAdapter<Void> {

		final LocalMediaSeeAllFragment fragment;
		public LocalMediaTabAdaper(LocalMediaSeeAllFragment context, Context context2,
				FragmentManager fm, ViewPager pager) {
			super(context2, fm, pager);
			this.fragment = context;
		}

		@Override
		public Fragment getItem(int position) {
			LocalMediaIndexedListFragment fragment = new LocalMediaIndexedListFragment();
			Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    bundle.putString("BC_TYPE", "TRACK");
                    fragment.setArguments(bundle);
                    break;
                case 1:
                	bundle.putString("BC_TYPE", "ALBUM");
                    fragment.setArguments(bundle);
                    break;
                case 2:
                	bundle.putString("BC_TYPE", "ARTIST");
                    fragment.setArguments(bundle);
                    break;
                case 3:
                	bundle.putString("BC_TYPE", "PURCHASED");
                    fragment.setArguments(bundle);
                    break;
                    
                // A position past 3, which can only happen if the array has more than four
                // entries, gets a fragment with no arguments, and that fragment binds no list.
                default:
                    break;
            }
			return fragment;
		}
		
		@Override
	    public CharSequence getPageTitle(int position) {
			CharSequence title = "";
	        // A missing array or out-of-range position yields an empty title instead of an index
	        // error.
	        if (fragment.tabs != null && fragment.tabs.length > position) {
	            SpannableString spanString = new SpannableString(fragment.tabs[position]);
	            // The colour span covers the whole title, from 0 to its length.
	            spanString.setSpan(new ForegroundColorSpan(fragment.ColorInt()), 0, spanString.length(), 0);
	            title = spanString;
	        }
	        return title;
	    }

	    @Override
	    public int getCount() {
	        // The page count follows the array, falling back to 0 when tabs is null.
	        return (fragment.tabs !=null)?fragment.tabs.length:0;
	    }

	    @Override
	    public Bundle makeArgument(Void s, Bundle bundle, int position) {
	        return null;
	    }
	}
	
}
