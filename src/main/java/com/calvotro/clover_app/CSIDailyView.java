/*
 * Shows a list of news items as swipeable pages in a vertical layout, with a circle page indicator
 * under a pager inflated from a layout resource. Setting data caps the list at ten items, hands it
 * to the adapter, attaches the adapter to the pager and then binds the indicator to the pager so
 * it tracks the new pages. Title visibility and page clicks are passed through to the adapter.
 */
package com.calvotro.clover_app;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.calvotro.clover_app.adapter.CSSimpleViewPagerAdapter;
import com.calvotro.clover_app.helpers.DimenHelper;
import com.calvotro.clover_app.models.CSNewsModel;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class CSIDailyView extends LinearLayout {

    CSSimpleViewPagerAdapter mAdapter;

    ViewPager mViewPager;

    CirclePageIndicator mViewIndicator;

    List<CSNewsModel> mDataList;

    public CSIDailyView(Context context) {
        super(context);
        initView(context);
    }

    public CSIDailyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CSIDailyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // With a null parent, the layout params of the inflated root are not applied; the root is
        // added to this layout at the end of this method.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.cs_idaily_view, null);

        mViewPager = rootView.findViewById(R.id.view_pager);

        // The adapter is created here but only reaches the pager when setDataList runs.
        mAdapter = new CSSimpleViewPagerAdapter(context);

        mViewIndicator = rootView.findViewById(R.id.cs_indicator);
        mViewIndicator.setFillColor(Color.parseColor("#8D8D8D"));
        mViewIndicator.setPageColor(Color.parseColor("#E0E0E0"));
        // A fully transparent stroke leaves only the fill and page colours visible.
        mViewIndicator.setStrokeColor(Color.parseColor("#00000000"));
        mViewIndicator.setRadius(DimenHelper.dp2px(3.0F));
        addView(rootView);
    }

    public boolean getContentTitleVisible() {
        if (mAdapter != null) {
            return mAdapter.isContentTitleVisible();
        }
        // Every constructor calls initView, so the adapter is set and this fallback is not reached
        // after construction.
        return false;
    }

    public List<CSNewsModel> getDataList() {
        return mDataList;
    }

    public void setContentTitleVisible(boolean visible) {
        if (mAdapter != null) {
            mAdapter.setContentTitleVisible(visible);
        }
    }

    public CSIDailyView setDataList(List<CSNewsModel> dataList) {
        this.mDataList = dataList;

        // show at most 10 pages
        if (mDataList != null && mDataList.size() > 10) {
            // subList gives a view of the caller's list, so 15 items yield indices 0 to 9.
            mDataList = mDataList.subList(0, 10);
        }

        if (mAdapter != null) {
            mAdapter.setDataList(this.mDataList);
            mAdapter.notifyDataSetChanged();
            mViewPager.setAdapter(mAdapter);
        }

        if (mViewIndicator != null) {
            // Binding after the adapter is set lets the indicator count the current pages.
            mViewIndicator.setViewPager(mViewPager);
        }
        return this;
    }

    public void setOnPageClickListener(CSSimpleViewPagerAdapter.OnPageClickListener pageClickListener) {
        if (mAdapter != null) {
            mAdapter.setOnPageClickListener(pageClickListener);
        }
    }
}
