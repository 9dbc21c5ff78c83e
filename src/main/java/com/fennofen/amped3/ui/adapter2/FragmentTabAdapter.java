package com.fennofen.amped3.ui.adapter2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter whose pages are fragments built from a list of items.
 * When the pager re-attaches a page's existing fragment, its arguments are brought up to date
 * with {@link #makeArgument(Object, Bundle, int)}.
 *
 * @param <T> the type of the list items
 */
public abstract class FragmentTabAdapter<T> extends FragmentPagerAdapter {

    protected final String TAG = getClass().getSimpleName();

    protected Context context;
    protected ViewPager viewPager;
    private List<T> list = new ArrayList<T>();

    public FragmentTabAdapter(Context context, FragmentManager fm, ViewPager viewPager) {
        super(fm);
        this.context = context;
        this.viewPager = viewPager;
    }

    /**
     * Writes the arguments of the page at position for the list item into bundle.
     *
     * @param listItem    the page's list item
     * @param oldArgument the fragment's arguments (null for a new one)
     * @param position    the page position
     * @return the arguments
     */
    public abstract Bundle makeArgument(T listItem, Bundle oldArgument, int position);

    public void setList(List<T> list) {
        this.list = list != null ? list : new ArrayList<T>();
    }

    public T getListItem(int position) {
        if (position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            Bundle args = ((Fragment) item).getArguments();
            T listItem = getListItem(position);
            if (args != null && listItem != null) {
                makeArgument(listItem, args, position);
            }
        }
        return item;
    }
}
