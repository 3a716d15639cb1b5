/*
 * Pages through ready-made Views from a list. instantiateItem adds the view at that position to
 * the container and returns the view itself as the page key, which isViewFromObject matches by
 * identity. destroyItem does nothing, so paged-away views stay in the container.
 */
package com.calvotro.clover_cloud.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class CSSimpleViewPagerAdapter extends PagerAdapter
{

    public CSSimpleViewPagerAdapter(List<View> viewList)
    {
        mViewList = viewList;
    }

    List<View> mViewList;

    @Override
    public int getCount()
    {
        if(mViewList != null)
            return mViewList.size();
        return 0;
    }

    public List<View> getViewList()
    {
        return mViewList;
    }

    @Override
    public boolean isViewFromObject(View view, Object o)
    {
        return view == o;
    }

    public CSSimpleViewPagerAdapter setViewList(List<View> viewList)
    {
        mViewList = viewList;
        return this;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }
}
