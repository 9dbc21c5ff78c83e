/*
 * Hosts a tabbed pager of music lists, one tab per entry in the playlist-tabs string array.
 * onCreateView loads the tab labels, and onViewCreated themes the action bar before wiring the
 * pager to an inner adapter and the TabPageIndicator. The inner adapter creates a
 * MyMusicIndexedListFragment for each page, tells it which kind to list through the BC_TYPE
 * argument, and colors each tab title with the owner's color.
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

public class MyMusicSeeAllFragment extends TrackerBaseFragment {

    @InjectView(R.id.indicator)
    TabPageIndicator indicator;
    
    @InjectView(R.id.tabPager)
    CustomViewPager tabPager;
    
    /**
     * Tab labels. Their count sets the page count and the offscreen limit, and the pager is set up
     * only when this array holds at least one entry.
     */
    String[] tabs;

    /**
     * On Create View
     * Action when create view
     * 
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.f_my_music_playlist, container, false);
        
        tabs = getResources().getStringArray(R.array.array_my_playlist_tabs);
        
        return viewRoot;
    }
    
    private void updateColor() {
        changeActionBarForTheme(getActivity().getActionBar(), "ic_back_btn_");
    }
    
    @Override
    public void onViewCreated(View viewRoot, Bundle savedInstanceState) {
        super.onViewCreated(viewRoot, savedInstanceState);

        updateColor();
        
        if(tabs != null && tabs.length > 0) {
            // The offscreen limit equals the tab count, so with four tabs all four pages stay
            // attached once created instead of being rebuilt on swipes.
            tabPager.setOffscreenPageLimit(tabs.length);
            
            // Passes this fragment so the adapter can read tabs and the color; the child fragment
            // manager ties the pages to this fragment.
            MyPlaylistTabAdaper adapter = new MyPlaylistTabAdaper(this,getActivity(), getChildFragmentManager(), tabPager);
            tabPager.setAdapter(adapter);
            indicator.setViewPager(tabPager);
        }
        
    }
    
    
    
    class MyPlaylistTabAdaper extends FragmentTabAdapter<Void> {
        final MyMusicSeeAllFragment owner;
        
        public MyPlaylistTabAdaper(MyMusicSeeAllFragment f, Context context, FragmentManager fragmentManager, ViewPager viewPager) {
            super(context, fragmentManager, viewPager);
            this.owner = f;
        }

        @Override
        public Bundle makeArgument(Void input, Bundle oldArgument, int position) {
            // Returns null, since pages get their arguments in getItem instead.
            return null;
        }
        
        @Override
        public Fragment getItem(int position) {
            MyMusicIndexedListFragment f = new MyMusicIndexedListFragment();
            
            Bundle bundle = new Bundle();
            // Positions 0 to 3 map to PLAYLIST, ALBUM, TRACK and ARTIST; any further position gets
            // a fragment with no arguments.
            switch (position) {
                case 0:
                    bundle.putString("BC_TYPE", "PLAYLIST");
                    f.setArguments(bundle);
                    break;
                case 1:
                    bundle.putString("BC_TYPE", "ALBUM");
                    f.setArguments(bundle);
                    break;
                case 2:
                    bundle.putString("BC_TYPE", "TRACK");
                    f.setArguments(bundle);
                    break;
                case 3:
                    bundle.putString("BC_TYPE", "ARTIST");
                    f.setArguments(bundle);
                    break;

                default:
                    break;
            }
            
            return f;
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence sequence = "";

            // A position past the end of the label array yields an empty title instead of
            // throwing.
            if(owner.tabs != null && owner.tabs.length > position)
            {
                SpannableString newTitle = new SpannableString(owner.tabs[position]);
                // The span runs from 0 to the label's length, so the whole title takes the color.
                newTitle.setSpan(new ForegroundColorSpan(owner.ColorInt()), 0, newTitle.length(), 0);
                sequence = newTitle;
            }
            return sequence;
        }
        
        @Override
        public int getCount() {
            // The page count follows the labels array, not the four kinds handled in getItem.
            return owner.tabs != null ? owner.tabs.length : 0;
        }
 
    }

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

    @Override
    public String getScreenName() {
        return "My Playlists";
    }

}
