/*
 * Serves a fixed list of BaseFragment pages to a ViewPager through FragmentPagerAdapter, taking
 * both page count and page content from the list given to the constructor, which is kept by
 * reference and handed back by getFragmentList.
 */
package com.calvotro.jewel.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calvotro.jewel.ui.fragment.BaseFragment;

import java.util.List;

public class MainViewPagerAdapter extends FragmentPagerAdapter{
    List<BaseFragment> fragments;

    public MainViewPagerAdapter(FragmentManager fm, List<BaseFragment> list) {
        super(fm);
        fragments = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only delegates, so the superclass detaches the fragment rather than removing it.
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public List<BaseFragment> getFragmentList(){
        return  fragments;
    }
}
