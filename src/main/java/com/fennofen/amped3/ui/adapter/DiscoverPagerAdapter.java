/*
 * Pages discover items as CardFragment cards in a ViewPager, attaching itself as the pager's
 * adapter when constructed. buildArguments gives each card a bundle with the type, the item as a
 * parcelable, its position and the hero flag, and typeOverride replaces the item's own type when
 * non-empty. getPageWidth sizes pages as card width over pager width. notifyDataSetChanged
 * rewrites the arguments of fragments the manager already holds and asks them to update their
 * views before the base refresh, so setType and setHero affect bundles built afterwards, including
 * those refreshed there.
 */
package com.fennofen.amped3.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.fennofen.amped3.R;
import com.fennofen.amped3.network.model.json.DiscoverItemObject;
import com.fennofen.amped3.ui.adapter2.FragmentTabAdapter;
import com.fennofen.amped3.ui.fragment.CardFragment;
import com.fennofen.amped3.ui.fragment.base.BaseFragment;

/**
 * An adapter for Discover section.
 */
public class DiscoverPagerAdapter extends FragmentTabAdapter {
    private boolean hero = false;
    /**
     * Fallback page width ratio, used until the pager has a measured width; afterwards it keeps
     * the last computed value.
     */
    float widthRatio = 0.33f;
    private String typeOverride;
    private FragmentManager fragmentManager;

    public DiscoverPagerAdapter(Context context, FragmentManager fm, ViewPager viewPager) {
        super(context, fm, viewPager);
        this.fragmentManager = fm;
        if (viewPager != null) {
            viewPager.setAdapter(this);
        }
    }

    /**
     * Set type name for items in this adapter.
     *
     * @param type type name
     */
    public void setType(String type) {
        this.typeOverride = type;
    }

    @Override
    public Bundle makeArgument(Object listItem, Bundle bundle, int position) {
        return buildArguments((DiscoverItemObject) listItem, bundle, position);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        DiscoverItemObject item = (DiscoverItemObject) getListItem(position);
        // A new fragment on each call, with arguments built into a fresh bundle because null is
        // passed.
        fragment = new CardFragment();
        fragment.setArguments(buildArguments(item, null, position));
        return fragment;
    }

    @Override
    public float getPageWidth(int position) {
        // Ratio is card width over pager width, e.g. a 360px card in a 1080px pager gives 0.333;
        // an unmeasured pager (width 0) leaves the previous ratio.
        if (viewPager != null && viewPager.getMeasuredWidth() > 0) {
            int width = viewPager.getMeasuredWidth();
            float card = context.getResources().getDimension(R.dimen.card_width);
            widthRatio = card / width;
        }
        return widthRatio;
    }

    public Bundle buildArguments(DiscoverItemObject response, Bundle bundle, int position) {
        // A null item yields a null bundle, which leaves the fragment without arguments.
        if (response == null) return null;
        String type;
        if (!TextUtils.isEmpty(typeOverride)) {
            type = typeOverride;
        } else {
            type = response.getType();
        }
        // When a bundle is passed in, its keys are overwritten in place; notifyDataSetChanged
        // relies on this to refresh a live fragment's arguments.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("TYPE", type);
        bundle.putParcelable("EXTRA_PLARCEBLE", response);
        bundle.putInt("EXTRA_POSITION", position);
        bundle.putBoolean("HERO", hero);
        return bundle;
    }

    @Override
    public void notifyDataSetChanged() {
        if (viewPager != null) {
            // retrieve the view and find the fragment, then update the view's content
            for (int i = 0; i < getCount(); i++) {
                // The fragment made here is not added; it is only used to compute the view tag key
                // for position i, and the cast requires getItem to return a BaseFragment.
                Fragment fragment0 = getItem(i);
                String key = ((BaseFragment) fragment0).makeViewKey(i);
                // The view may be null when page i is not currently in the pager.
                View view = viewPager.findViewWithTag(key);
                DiscoverItemObject node = (DiscoverItemObject) getListItem(i);
                if (node != null && fragmentManager != null) {
                    // refresh the arguments of the existing fragment
                    Fragment fa = fragmentManager.findFragmentByTag(makeFragmentTag(viewPager.getId(), i));
                    if (fa instanceof BaseFragment) {
                        Bundle args = ((BaseFragment) fa).getArguments();
                        buildArguments(node, args, i);
                        ((BaseFragment) fa).update(view);
                    }
                } else {
                    // A null item or missing fragment manager hides the page's view if it was
                    // found.
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Base notification runs after the per-page refresh so the pager recomputes with updated
        // arguments.
        super.notifyDataSetChanged();
    }

    private String makeFragmentTag(int viewId, int id) {
        // Tag format, e.g. pager id 7 and position 2 give "android:switcher:7:2".
        return "android:switcher:" + viewId + ":" + id;
    }

    public void setHero(boolean hero) {
        this.hero = hero;
    }
}
