/*
 * Shows the followed-items screen as a tabbed pager whose tab titles come from a string-array
 * resource, with one list page per tab. The titles are loaded in onCreateView into the
 * package-visible tabs field, which IFollowTabAdaper reads directly for its page count and titles,
 * so they must be loaded before the adapter is attached. An optional BC_TYPE argument picks the
 * tab that opens first. The pager, adapter and indicator are wired in the first onResume after each
 * view creation.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomViewPager;
import com.viewpagerindicator.TabPageIndicator;

import roboguice.inject.InjectView;

public class IFollowSeeAllFragment extends TrackerBaseFragment {

    @InjectView(R.id.tabPager)
    CustomViewPager tabPager;

    @InjectView(R.id.indicator)
    TabPageIndicator indicator;

    /**
     * Holds the BC_TYPE argument; it stays null when there are no arguments or the key is absent,
     * and then no starting tab is forced.
     */
    String type;

    String[] tabs;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_my_music_i_follow, container, false);
        // Must run before setupPages, because the adapter's getCount and getPageTitle both read
        // this array through the host.
        tabs = getResources().getStringArray(R.array.array_i_follow_tabs);
        Bundle b = getArguments();

        if (b != null) {
            if (b.containsKey("BC_TYPE")) {
                type = b.getString("BC_TYPE");
            }
        }
        return v;
    }
    
    private void updateColor(){
        // Runs after injection in onViewCreated, because it needs the host activity's action bar.
        changeActionBarForTheme(getActivity().getActionBar(), "ic_back_btn_");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateColor();
    }

    @Override
    public void update(View target) {

    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {

    }

    /**
     * Runs on the first resume after the view is created, building the adapter and binding the
     * indicator to it.
     */
    private void setupPages() {
        // The limit equals the number of tabs, so every page fragment stays alive while the user
        // swipes between them.
        tabPager.setOffscreenPageLimit(tabs.length);
        IFollowTabAdaper iFollowTabAdaper = new IFollowTabAdaper(IFollowSeeAllFragment.this,
                getActivity(),
                getChildFragmentManager(),
                tabPager);
        tabPager.setAdapter(iFollowTabAdaper);
        indicator.setViewPager(tabPager);

        // An example: BC_TYPE "myfollow" opens position 3, which the adapter fills with the PEOPLE
        // list; any other non-empty value opens position 0, the PLAYLIST list.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("myfollow")) {
                indicator.setCurrentItem(3);
            } else {
                indicator.setCurrentItem(0);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (tabPager.getAdapter() == null) {
            setupPages();
        }
    }

    @Override
    public String getScreenName() {
        return "I Follow";
    }

}
