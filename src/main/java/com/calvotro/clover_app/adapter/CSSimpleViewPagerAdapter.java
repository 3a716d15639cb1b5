/*
 * Shows a list of news models as ViewPager pages, each a cs_idaily_content layout with cover
 * image, optional title, content text and a distance line. destroyItem detaches a page and parks
 * it in mViewCacheList, and instantiateItem takes the first parked page before inflating a new
 * one, then rebinds it and adds it to the container. Covers load asynchronously through the
 * CSAppImageLoader singleton. The model is tagged on the ImageView so that a result arriving after
 * the page was reused is dropped. The listener both handles page clicks and supplies the distance
 * text, and the setters return this for chaining.
 */
package com.calvotro.clover_app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.calvotro.clover_app.R;
import com.calvotro.clover_app.helpers.CSAppImageLoader;
import com.calvotro.clover_app.helpers.DimenHelper;
import com.calvotro.clover_app.models.CSNewsModel;
import com.calvotro.clover_app.views.CSDynamicLineTextView;
import com.calvotro.clover_app.CLImageTemplateController.CustomRoundedDrawable;

import java.util.ArrayList;
import java.util.List;

public class CSSimpleViewPagerAdapter extends PagerAdapter {

    List<CSNewsModel> mDataList;
    CSAppImageLoader mCSAppImageLoader;
    Context mContext;
    /**
     * Pages detached by destroyItem, reused first-in by instantiateItem; the list grows only by
     * destroyed pages.
     */
    List<View> mViewCacheList = new ArrayList<>();
    boolean mIsContentTitleVisible = true;

    OnPageClickListener mOnPageClickListener;

    public CSSimpleViewPagerAdapter(Context context){
        mContext = context;
        // Read once here, so it stays null if CSAppImageLoader.init has not run yet.
        mCSAppImageLoader = CSAppImageLoader.getInstance();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mViewCacheList.add(view);
    }

    @Override
    public int getCount() {
        return (mDataList != null) ? mDataList.size() : 0;
    }

    public List<CSNewsModel> getDataList() {
        return mDataList;
    }


    public OnPageClickListener getOnPageClickListener() {
        return mOnPageClickListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup pageView;
        if (mViewCacheList.isEmpty()) {
            // Inflated without a root; container.addView then gives it the container's default
            // layout params.
            pageView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.cs_idaily_content, null);
        } else {
            pageView = (ViewGroup) mViewCacheList.remove(0);
        }
        container.addView(pageView);

        final ImageView imageView = pageView.findViewById(R.id.cs_image_cover);
        TextView title = pageView.findViewById(R.id.cs_text_title);
        CSDynamicLineTextView content = pageView.findViewById(R.id.cs_text_content);
        TextView summary = pageView.findViewById(R.id.cs_text_summary);

        content.setCalculatedLines(false);
        LinearLayout.LayoutParams mTopParams;

        mTopParams = (LinearLayout.LayoutParams) title.getLayoutParams();

        // Captured as final so the click listener and image callback refer to this page's model.
        final CSNewsModel newsModel = mDataList.get(position);
        pageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPageClickListener != null){
                    // The website link wins over the share link; with neither set, a click does
                    // nothing.
                    if (newsModel.getLink_website() != null) {
                        mOnPageClickListener.OnWebPageClick(v, newsModel.getLink_website());
                    } else if (newsModel.getLink_share() != null) {
                        mOnPageClickListener.OnPageClick(v, newsModel.getLink_share(), newsModel);
                    }

                }
            }
        });


        if (imageView != null) {
            // Cleared so a reused page does not show the previous model's cover while the new one
            // loads.
            imageView.setImageDrawable(null);
            // The model object itself is the tag, compared by reference in the load callback.
            imageView.setTag(R.id.cs_image_cover, newsModel);
            CSAppImageLoader imageLoader = CSAppImageLoader.getInstance();
            // With no loader installed the cover simply stays empty.
            if (imageLoader != null) {
                imageLoader.loadImageAsync(newsModel.getCover_landscape(), (new CSAppImageLoader.ImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view) {

                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The page was rebound to another model since this request, so this bitmap
                        // belongs to an old item.
                        if (imageView.getTag(R.id.cs_image_cover) != newsModel) {
                            return;
                        }
                        // 300 ms fade from transparent to opaque, slowing toward the end.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                        alphaAnimation.setDuration(300);
                        alphaAnimation.setInterpolator(new DecelerateInterpolator());
                        imageView.startAnimation(alphaAnimation);
                        // Drawn with rounded corners of 2 dp converted to pixels.
                        imageView.setImageDrawable(
                                new CustomRoundedDrawable(loadedImage, DimenHelper.dp2px(2), 0));
                    }
                }));
            }
        }

        // The flag is read only while a page is being built, so pages already created keep their
        // title state until recreated.
        if (mIsContentTitleVisible) {
            if (title != null) {
                title.setVisibility(View.VISIBLE);
                title.setText(newsModel.getTitle());
            }
        } else {
            if (title != null) {
                title.setVisibility(View.GONE);

            }
        }



        if (content != null)
            content.setText(newsModel.getContent());

        if (summary != null) {
            if (mOnPageClickListener != null) {
                // The listener turns the model's coordinates into text; null or empty text hides
                // the summary line, as does having no listener.
                String distanceStr = mOnPageClickListener.OnCalcDistance(newsModel.getLatitude(), newsModel.getLongitude());
                if (distanceStr != null && distanceStr.length() > 0) {
                    summary.setVisibility(View.VISIBLE);
                    summary.setText(distanceStr);
                } else {
                    summary.setVisibility(View.GONE);
                }
            } else {
                summary.setVisibility(View.GONE);
            }
        }

        return pageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is itself the key object returned by instantiateItem.
        return view == object;
    }

    public boolean isContentTitleVisible() {
        return mIsContentTitleVisible;
    }

    public CSSimpleViewPagerAdapter setContentTitleVisible(boolean contentTitleVisible) {
        mIsContentTitleVisible = contentTitleVisible;
        return this;
    }
    public CSSimpleViewPagerAdapter setDataList(List<CSNewsModel> dataList) {
        // Stores the reference only; callers must call notifyDataSetChanged after changing it.
        mDataList = dataList;
        return this;
    }

    public CSSimpleViewPagerAdapter setOnPageClickListener(OnPageClickListener onPageClickListener) {
        mOnPageClickListener = onPageClickListener;
        return this;
    }

    public interface OnPageClickListener{
        void OnPageClick(View v, String sharelink, CSNewsModel newsModel);
        void OnWebPageClick(View v, String url);
        String OnCalcDistance(double latitude, double longitude);
    }

}
