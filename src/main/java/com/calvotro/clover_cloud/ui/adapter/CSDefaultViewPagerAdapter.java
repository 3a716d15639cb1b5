/*
 * Feeds a ViewPager from a fragment list supplied by the caller. getItem and getCount read that
 * same list object, so later changes the caller makes to it show up here. destroyItem only defers
 * to FragmentPagerAdapter.
 */
package com.calvotro.clover_cloud.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CSDefaultViewPagerAdapter extends FragmentPagerAdapter
{
    List<Fragment> mFragmentList;

    public CSDefaultViewPagerAdapter(FragmentManager supportFragmentManager, List<Fragment> fragmentList)
    {
        super(supportFragmentManager);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position)
    {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount()
    {
        return mFragmentList.size();
    }

    public List<Fragment> getFragmentList()
    {
        return mFragmentList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
