/*
 * Shows a horizontally paging, auto-advancing image banner whose pages loop. start binds the
 * banner list to a ViewPager. Its adapter adds two extra pages when there is more than one banner
 * and maps each page to an item by modulo, and a listener snaps back to a matching page when
 * scrolling settles on an edge copy. A caller-supplied Handler runs a self-reposting task that
 * advances one page per delay, and dragging cancels that task. Tapping a page opens
 * WebViewActivity with a content list built from allDataList, positionInAll and alias.
 */
package com.calvotro.jewel.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvotro.clover_app.helpers.DimenHelper;
import com.calvotro.jewel.models.ListDataModel;
import com.calvotro.jewel.presenter.Presenter;
import com.calvotro.jewel.ui.activity.WebViewActivity;
import com.calvotro.watch.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.DraweeView;

import java.util.ArrayList;
import java.util.List;

public class BannerLayout extends FrameLayout {
    private int pointSize;
    private int bannerDelaySecond;
    private int pointDrawableSelected;
    private int pointDrawableUnselected;

    /**
     * Scratch index for the autoplay task, refreshed from the pager on every tick.
     */
    private int currentIndex = 0;
    /**
     * Set from bannerDataList in start; drives the page count, the modulo mapping and the number
     * of indicator dots.
     */
    private int bannerCount = 1;
    private ViewPager viewPager;
    private Handler handler;
    private Runnable runnable;
    private Context context;
    private String alias;
    private List<ListDataModel> bannerDataList;

    public BannerLayout setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public BannerLayout setAllDataList(List<ListDataModel> allDataList) {
        this.allDataList = allDataList;
        return this;
    }

    private List<ListDataModel> allDataList;

    /**
     * Cancels every pending callback on the handler and clears runnable so startAutoPlay can
     * schedule a fresh task; it does nothing before start has supplied a handler.
     */
    public void bannerShutdown() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            runnable = null;
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10dp at density 2.75 gives 27.5
     * + 0.5 = 28px. It needs the context set by initFromAttributes.
     */
    public int dp2px(float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    public String getAlias() {
        return alias;
    }

    public List<ListDataModel> getAllDataList() {
        return allDataList;
    }

    public List<ListDataModel> getBannerDataList() {
        return bannerDataList;
    }

    public int getPositionInAll() {
        return positionInAll;
    }

    /**
     * Index in allDataList that the banner occupies; the non-brand click path replaces that entry
     * with the tapped banner item.
     */
    private int positionInAll;

    public BannerLayout setBannerDataList(List<ListDataModel> bannerDataList) {
        this.bannerDataList = bannerDataList;
        return this;
    }

    public BannerLayout setBannerDelaySecond(int second) {
        this.bannerDelaySecond = second;
        return this;
    }

    public BannerLayout setBannerPointDrawableSelected(int resId) {
        this.pointDrawableSelected = resId;
        return this;
    }

    public BannerLayout setBannerPointDrawableUnselected(int resId) {
        this.pointDrawableUnselected = resId;
        return this;
    }

    /**
     * Takes dp and stores pixels, unlike the XML attribute, which is read directly as a pixel
     * dimension.
     */
    public BannerLayout setBannerPointSize(int dp) {
        this.pointSize = dp2px(dp);
        return this;
    }

    public BannerLayout setOnBannerClickListener(OnBannerClickListener listener) {
        return this;
    }

    public BannerLayout setPositionInAll(int positionInAll) {
        this.positionInAll = positionInAll;
        return this;
    }

    public void start(Handler handler) {
        // Returns without changing anything if either list is missing, leaving any running
        // autoplay in place.
        if (bannerDataList == null || allDataList == null) {
            return;
        }
        // Cancels autoplay on the previously stored handler before this.handler is replaced, so a
        // restart does not leave the old task posted.
        bannerShutdown();
        bannerCount = bannerDataList.size();

        // The adapter is created once and reused across start calls; only its data list is
        // swapped.
        if (pagerAdapter == null) {
            pagerAdapter = new BannerPagerAdapter();
        }

        pagerAdapter.setDataList(bannerDataList);
        viewPager.setAdapter(pagerAdapter);
        // Clears earlier listeners so repeated start calls do not stack snap-back handlers.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A user drag stops autoplay, and nothing in this listener restarts it.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    bannerShutdown();
                }
                // Snaps from edge copies to the matching real page without animation. With 3
                // banners the pager has pages 0 to 4, showing items 0,1,2,0,1, and pageCount is 3.
                // Settling on page 0 jumps to page 3, and settling on page 4 jumps to page 1; both
                // pairs show the same item.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    int pageIndex = viewPager.getCurrentItem();
                    int pageCount = viewPager.getAdapter().getCount() - 2;
                    if (pageIndex == 0) {
                        viewPager.setCurrentItem(pageCount, false);

                    } else if (pageIndex > pageCount) {
                        viewPager.setCurrentItem(1, false);
                    }
                }

            }
        });
        // Stored before startAutoPlay because the task posts to this handler.
        this.handler = handler;
        startAutoPlay();
    }

    public interface OnBannerClickListener {
        void onBannerClick(final int pos);
    }

    /**
     * Stores the context for dp2px and the indicator dots, then reads styling with defaults of
     * 10px points and a 3 second delay. Finally it adds the ViewPager as a child.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BannerLayout);
        pointSize = ta.getDimensionPixelSize(R.styleable.BannerLayout_bannerPointSize, 10);
        ta.getInt(R.styleable.BannerLayout_bannerPointGravity, Gravity.CENTER);
        bannerDelaySecond = ta.getInt(R.styleable.BannerLayout_bannerDelaySecond, 3);
        pointDrawableSelected = ta.getResourceId(R.styleable.BannerLayout_bannerPointDrawableSelected, R.drawable.ic_point_white);
        pointDrawableUnselected = ta.getResourceId(R.styleable.BannerLayout_bannerPointDrawableUnselected, R.drawable.ic_point_gary);
        // Releases the TypedArray, so every value must be read before this call.
        ta.recycle();
        viewPager = new ViewPager(getContext());
        addView(viewPager);
    }

    BannerPagerAdapter pagerAdapter;

    private void startAutoPlay() {
        // Keeps only one task scheduled; bannerShutdown resets runnable so a new one can be
        // scheduled.
        if (runnable != null) {
            return;
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                currentIndex = viewPager.getCurrentItem();
                // Steps one page forward and wraps to page 0 past the last of the bannerCount + 2
                // pages. With 3 banners, a tick on page 3 moves to page 4, which the idle listener
                // then snaps to page 1.
                if (currentIndex < bannerCount + 2 - 1) {
                    currentIndex++;
                } else {
                    currentIndex = 0;
                }
                viewPager.setCurrentItem(currentIndex);
                if (getContext() == null) {
                    bannerShutdown();
                }
                // Reposts itself, so the banner keeps advancing every bannerDelaySecond seconds
                // until the handler's callbacks are removed.
                handler.postDelayed(this, bannerDelaySecond * 1000);
            }
        };
        handler.postDelayed(runnable, bannerDelaySecond * 1000);
    }

    public BannerLayout(@NonNull Context context) {
        this(context, null);
    }

    public BannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public BannerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);

    }


    public class BannerPagerAdapter extends PagerAdapter {

        List<ListDataModel> dataList;

        public BannerPagerAdapter setDataList(List<ListDataModel> dataList) {
            this.dataList = dataList;
            return this;
        }

        @Override
        public int getCount() {
            // A single banner gets one page and no wrap copies; an empty list gets no pages.
            if (bannerCount <= 1) {
                return bannerCount;
            } else {
                // Adds one copy at each end so a swipe past the first or last banner has a page to
                // land on before snapping.
                return bannerCount + 2;
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int pos) {
            // Maps the page index to an item index; with 3 banners, page 3 shows item 0 and page 4
            // shows item 1.
            final int position = pos % bannerCount;
            final ListDataModel listData = dataList.get(position);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_image_focus, null, false);
            DraweeView draweeView = (DefaultImageView) view.findViewById(R.id.image_cover);
            TextView title = view.findViewById(R.id.text_title);
            String coverUrl = Presenter.getListDataCoverUrl(getContext(), listData, alias);
            float aspecRatio = Presenter.getImageAspecByUrl(coverUrl, 0.55f);
            // A returned ratio of 0 leaves the view's aspect ratio unchanged.
            if (aspecRatio != 0) {
                draweeView.setAspectRatio(aspecRatio);
            }
            // Passing the view's old controller lets Fresco reuse it, and a tap on a failed image
            // retries the load.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(coverUrl)
                .setTapToRetryEnabled(true)
                .setOldController(draweeView.getController())
                .build();

            String titleText = Html.fromHtml(listData.getTitle()).toString();
            title.setText(titleText);
            // The title is hidden only when ui_sets exists and its focus-title flag is exactly 1;
            // a missing ui_sets shows it.
            if(listData.getUi_sets() == null || listData.getUi_sets().getIs_focus_title_hidden() != 1) {
                title.setVisibility(VISIBLE);
            }else{
                title.setVisibility(GONE);
            }

            draweeView.setController(controller);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 针对品牌页的特殊点击逻辑
                    if ("brands".equals(alias)) {
                        // Finds the tapped item in allDataList with pinned entries removed and
                        // opens the list at that index. It does nothing if the item is absent
                        // there or has type 0.
                        ListDataModel clickedData = dataList.get(position);
                        List<ListDataModel> dataListAll = Presenter.removeDataPinned(allDataList);
                        int pos = dataListAll.indexOf(clickedData);
                        if(pos < 0){
                            return;
                        }
                        if(clickedData.getType() == 0){
                            return;
                        }
                        WebViewActivity.startContentList(getContext(), dataListAll, alias,pos);
                    } else {
                        // Copies allDataList so the stored list is untouched, puts the tapped
                        // banner item at positionInAll and opens the list there.
                        List<ListDataModel> dataListAll = new ArrayList<>(allDataList);
                        dataListAll.set(positionInAll, listData);
                        WebViewActivity.startContentList(getContext(), dataListAll, alias, positionInAll);
                    }
                }
            });

            LinearLayout indicator = view.findViewById(R.id.view_indicator);
            // Each page builds its own indicator, with one dot per banner and the dot at this
            // page's item index selected, so the wrap copies show the right dot too. A single
            // banner hides the indicator.
            if (indicator != null) {
                if (bannerCount == 1) {
                    indicator.setVisibility(View.GONE);
                } else {
                    indicator.setVisibility(View.VISIBLE);
                    indicator.removeAllViews();
                    for (int i = 0; i < bannerCount; i++) {
                        ImageView dot = new ImageView(context);
                        // Dots are pointSize pixels square with a 4dp left margin, built from the
                        // context stored in initFromAttributes.
                        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pointSize, pointSize);
                        lp.leftMargin = DimenHelper.dp2px(4);
                        if (position == i) {
                            dot.setImageResource(pointDrawableSelected);
                        } else {
                            dot.setImageResource(pointDrawableUnselected);
                        }
                        indicator.addView(dot, lp);
                    }
                }
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page view. object is the view returned by instantiateItem, which
            // isViewFromObject matches by identity.
            if (container != null) {
                container.removeView((View) object);
            }
        }

        public List<ListDataModel> getDataList() {
            return dataList;
        }
    }

}
