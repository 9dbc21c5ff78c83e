/*
 * Two-page view pager for the player, with the cover fragment at index 0 and the lyrics fragment
 * at index 1. getItem builds each page with an empty argument Bundle. updateFragment later finds a
 * page already made, using the tag form the support FragmentPagerAdapter gives its pages. It
 * rewrites that page's arguments in place from a Song and calls its update. buildArguments is the
 * single place that maps a Song to the BC_ keys, and makeArgument sends to it too.
 */
package com.fennofen.amped3.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.ui.adapter2.FragmentTabAdapter;
import com.fennofen.amped3.ui.fragment.PlayerCoverFragment;
import com.fennofen.amped3.ui.fragment.PlayerLyricsFragment;
import com.fennofen.amped3.ui.fragment.base.BaseFragment;

public class PlayerPagerAdapter extends FragmentTabAdapter {
    private FragmentManager fragmentManager;

    public PlayerPagerAdapter(Context context, FragmentManager fm, ViewPager vpPager) {
        super(context, fm, vpPager);

        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call creates a new fragment with empty arguments; any index other than 0 or 1 falls
        // back to the cover page.
        Fragment fragment;
        Bundle data = new Bundle();
        switch (position) {
            case 0:
                fragment = new PlayerCoverFragment();
                fragment.setArguments(data);
                return fragment;
            case 1:
                fragment = new PlayerLyricsFragment();
                fragment.setArguments(data);
                return fragment;
            default:
                fragment = new PlayerCoverFragment();
                fragment.setArguments(data);
                return fragment;
        }
    }

    @Override
    public int getCount() {
        // Fixed page count; it must stay in step with the cases in getItem.
        return 2;
    }

    public void updateFragment(int index, Song song) {
        // viewPager comes from the superclass; if it or the manager is missing, the update is
        // dropped.
        if (null == viewPager || null == fragmentManager) {
            return;
        }

        // For a pager view with id 7 and index 1 this looks up "android:switcher:7:1".
        String name = makeFragmentTag(viewPager.getId(), index);
        Fragment fragment = fragmentManager.findFragmentByTag(name);

        // A page that has not been created yet yields null, which fails instanceof, so nothing is
        // updated.
        if (fragment instanceof BaseFragment) {
            Bundle args = ((BaseFragment) fragment).getArguments();

            // The song reaches the fragment only through the existing arguments Bundle; if the
            // fragment has none, the new Bundle returned here is discarded.
            buildArguments(song, args, index);
            ((BaseFragment) fragment).update(null);
        }
    }

    private String makeFragmentTag(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    @Override
    public Bundle makeArgument(Object object, Bundle bundle, int position) {
        // The object must be a Song or null; any other type throws ClassCastException in the cast.
        return buildArguments((Song) object, bundle, position);
    }

    public Bundle buildArguments(Song song, Bundle bundle, int position) {
        // A null song fills every string key with "" and both flags with false, so pages can
        // always read all keys.
        String id = (null != song) ? song.getId() : "";
        String data = (null != song) ? song.getImage() : "";
        String album = (null != song) ? song.getAlbumId() : "";
        String title = (null != song) ? song.getName() : "";
        boolean transparent = (null != song) ? song.isPreimumOnly() : false;
        boolean purchased = (null != song) ? song.isPurchased() : false;

        DebugLog.debugWithTag(TAG, "player", "cover adapter : " + data);

        // Callers may pass null and use the returned Bundle instead.
        if (null == bundle) {
            bundle = new Bundle();
        }

        bundle.putString("BC_ID", id);
        bundle.putString("BC_TITLE", title);
        bundle.putString("BC_ALBUM", album);
        bundle.putString("BC_DATA", data);
        bundle.putBoolean("BC_STATUS", transparent);
        bundle.putBoolean("BC_PURCHASED", purchased);
        bundle.putInt("BC_POSITION", position);

        return bundle;
    }
}
