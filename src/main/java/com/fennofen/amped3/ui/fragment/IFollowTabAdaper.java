/*
 * Supplies the pages of the followed-items pager, building one IFollowListFragment per position.
 * It takes its page count and titles from the host fragment's tabs array, so the host must have
 * loaded that array first. getItem tells each page what to list through a BC_TYPE argument chosen
 * by its position. Titles are tinted with the host's colour.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.fennofen.amped3.ui.adapter2.FragmentTabAdapter;

class IFollowTabAdaper extends FragmentTabAdapter<Void> {

    /**
     * The owning fragment; its tabs array and ColorInt() drive getCount and getPageTitle.
     */
    final IFollowSeeAllFragment host;

    public IFollowTabAdaper(IFollowSeeAllFragment host,
            Context context,
            FragmentManager fm,
            ViewPager pager) {
        super(context, fm, pager);
        this.host = host;
    }

    @Override
    public Bundle makeArgument(Void data, Bundle model, int position) {
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 map to PLAYLIST, ARTIST, ALBUM and PEOPLE; any other position returns a
        // fragment with no arguments set.
        IFollowListFragment fragment = new IFollowListFragment();
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                bundle.putString("BC_TYPE", "PLAYLIST");
                fragment.setArguments(bundle);
                break;
            case 1:
                bundle.putString("BC_TYPE", "ARTIST");
                fragment.setArguments(bundle);
                break;
            case 2:
                bundle.putString("BC_TYPE", "ALBUM");
                fragment.setArguments(bundle);
                break;
            case 3:
                bundle.putString("BC_TYPE", "PEOPLE");
                fragment.setArguments(bundle);
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence ret = "";
        // A missing array or an out-of-range position returns an empty title instead of throwing.
        if (host.tabs != null && host.tabs.length > position) {

            SpannableString ret2 = new SpannableString(host.tabs[position]);

            // The span covers the whole title; ColorInt() is read on each call, so it reflects the
            // host's colour at that moment.
            ret2.setSpan(new ForegroundColorSpan(host.ColorInt()),
                    0,
                    ret2.length(),
                    0);
            ret = ret2;
        }
        return ret;
    }

    @Override
    public int getCount() {
        // Returns 0 while tabs is still null, so the pager shows no pages until onCreateView has
        // loaded them.
        return host.tabs != null ? host.tabs.length : 0;
    }

}
