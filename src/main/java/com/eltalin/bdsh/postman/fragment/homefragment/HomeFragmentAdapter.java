/*
 * Serves a fixed list of fragments as the pages of a ViewPager, so page i is element i of the list
 * given to the constructor.
 */
package com.eltalin.bdsh.postman.fragment.homefragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的订单中的分页适配器（已抢订单、已完成订单）
 */
public class HomeFragmentAdapter extends FragmentPagerAdapter {
    /**
     * The list is kept by reference, not copied, so changing it later changes what the pager is
     * given.
     */
    private List<Fragment> fragments;

    public HomeFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions below getCount.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
