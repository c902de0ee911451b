package com.velrerix.cruzr.mobilecontrol.remotecontrol;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.List;

/**
 * Pages over the caller's own list, read at each call. A fragment removed from the list
 * disappears from the pager on the next notifyDataSetChanged(); the others keep their fragment
 * because each page is tagged by its fragment, not by its position.
 */
public class RemoteControlViewPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public RemoteControlViewPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(mFragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mFragments.indexOf(object);
        return index >= 0 ? index : PagerAdapter.POSITION_NONE;
    }
}
