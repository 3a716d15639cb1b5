/*
 * Shows list data in a horizontal RecyclerView that snaps one page at a time. Its toolbar has a
 * left button that refreshes or returns to the first page, and a right button that switches
 * between the paged view and a compact list. The constructor sets the layout and alias. initView
 * installs the horizontal layout manager and the snap helper, then builds the title bar.
 * displayMode 0 means paged and 10 means compact. The toggle changes the adapter style, layout
 * manager, snap helper and left-button visibility together, so they must always change as a unit.
 */
package com.calvotro.jewel.ui.fragment;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calvotro.jewel.ui.views.CustomPagerSnapHelper;
import com.calvotro.watch.R;

public class TodayFragment extends BaseDataListFragment {



    @BindView(R.id.recycler_main)
    RecyclerView mRecyclerView;

    /**
     * Kept in a field so the toggle can switch back to this same horizontal manager.
     */
    RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL, false);

    CustomPagerSnapHelper snapHelper;



    /**
     * Only 0 (paged) and 10 (compact) are ever assigned.
     */
    int displayMode = 0;
    public TodayFragment() {
        setLayoutId(R.layout.fragment_today);
        setAlais("cover");
    }

    public static TodayFragment newInstance() {
        return new TodayFragment();
    }




    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, ViewGroup rootViewGroup) {
        super.initView(inflater, container, rootViewGroup);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        snapHelper = new CustomPagerSnapHelper();
        // Attaching the snap helper makes each fling settle on a single item.
        snapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Must run after mRecyclerView and snapHelper are set, because the title-bar listeners use
        // both.
        initTitleBar();

    }






    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
    }


    protected void initTitleBar()
    {
        // The inherited toolbar must contain image_left, image_right and view_title.
        final ImageView imageLeft =  toolbar.findViewById(R.id.image_left);

        final ImageView imageRight =  toolbar.findViewById(R.id.image_right);
        final FrameLayout titleLayout = toolbar.findViewById(R.id.view_title);

        if(mRecyclerView!=null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // at the first page the left button refreshes, otherwise it scrolls back home
                        if(!mRecyclerView.canScrollHorizontally(-1)) {

                            imageLeft.setImageResource(R.drawable.ic_refresh);
                        }else{

                            imageLeft.setImageResource(R.drawable.ic_home);
                        }
                    }
                }
            });
            // The list starts at its first position, so the left button begins as refresh.
            imageLeft.setImageResource(R.drawable.ic_refresh);
        }
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If scrolled away, it jumps home and shows the refresh icon at once instead of
                // waiting for the idle callback. At the first page it reloads page 1.
                if(mRecyclerView.canScrollHorizontally(-1)) {
                    scrollToTop();
                    imageLeft.setImageResource(R.drawable.ic_refresh);
                }else{

                   loadData(1, true);
                }

            }
        });
        imageRight.setImageResource(R.drawable.ic_toolbar_list);

        ImageView titleImage = new ImageView(getContext());
        titleImage.setBackgroundResource(R.drawable.ic_title);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity=Gravity.CENTER;
        titleLayout.addView(titleImage,params);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: the first tap changes 0 to 10 and gives the compact style with the
                // inherited layoutManager and no snapping; a second tap restores paged mode.
                // Setting the adapter again rebinds the items with the new style.
                if(displayMode==0)
                {
                    displayMode = 10;
                    adapter.setMiniStyle(true);
                    mRecyclerView.setLayoutManager(layoutManager);
                    snapHelper.removeRecyclerView();
                    mRecyclerView.setAdapter(adapter);
                    imageLeft.setVisibility(View.INVISIBLE);
                }
                else{
                    displayMode = 0;
                    adapter.setMiniStyle(false);
                    mRecyclerView.setLayoutManager(linearLayoutManager);
                    snapHelper.attachToRecyclerView(mRecyclerView);
                    mRecyclerView.setAdapter(adapter);
                    imageLeft.setVisibility(View.VISIBLE);
                }

            }
        });

    }


}
