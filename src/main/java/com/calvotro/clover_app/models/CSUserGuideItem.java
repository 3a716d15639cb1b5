/*
 * Describes one page of a user guide list and binds it into a recycled row, showing either a
 * drawable image or a custom View. The layout id doubles as the view type: getLayoutId returns
 * VIEW_TYPE, and the nested factory compares the viewType it receives against that same value to
 * build a CSUserGuideViewHolder. That holder's bindTo then picks the image branch or the custom
 * branch from the model's flag.
 */
package com.calvotro.clover_app.models;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvotro.clover_app.R;
import com.calvotro.clover_app.adapter.CSCommonRVAdapter;

public class CSUserGuideItem extends CSCommonRVAdapter.CSListItemModel {

    /**
     * Used both as the layout inflated for the row and as the adapter view type; the factory
     * recognises these rows only by this value.
     */
    public static int VIEW_TYPE = R.layout.cs_user_guide_item;

    private int backgroundRes;

    private int imageRes;

    private boolean needCustomLayout = false;

    private View customView;

    private String bottomTitle;

    public CSUserGuideItem(int imageRes) {
        this.imageRes = imageRes;
    }

    public CSUserGuideItem(View customView) {
        this.customView = customView;
        // Only this constructor turns the custom branch on; the image constructor leaves the flag
        // false and customView null.
        this.needCustomLayout = true;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public String getBottomTitle() {
        return bottomTitle;
    }

    public View getCustomView() {
        return customView;
    }

    public int getImageRes() {
        return imageRes;
    }

    @Override
    protected int getLayoutId() {
        return VIEW_TYPE;
    }

    public boolean isNeedCustomLayout() {
        return needCustomLayout;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setBottomTitle(String bottomTitle) {
        this.bottomTitle = bottomTitle;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setNeedCustomLayout(boolean needCustomLayout) {
        this.needCustomLayout = needCustomLayout;
    }

    public static class CSUserGuideViewHolder extends CSCommonRVAdapter.CSCommonViewHolder<CSUserGuideItem> {

        public CSUserGuideViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindTo(CSUserGuideItem model) {
            ImageView imageView = (ImageView) getView(R.id.image_content);
            // Applied on both branches; with the default backgroundRes of 0 the background is
            // cleared.
            imageView.setBackgroundResource(model.getBackgroundRes());

            FrameLayout customLayout = (FrameLayout) getView(R.id.view_custom);

            if (model.isNeedCustomLayout()) {
                customLayout.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);

                // Empties the container first, so a recycled holder does not keep the view of an
                // item it showed before.
                customLayout.removeAllViews();
                View customView = model.getCustomView();
                // A View can have only one parent, so it is detached from wherever it was last
                // added, such as another holder's container, before addView, which would otherwise
                // throw.
                ViewParent parent = customView.getParent();
                if (parent != null) {
                    ((ViewGroup)parent).removeView(customView);
                }
                customLayout.addView(customView);

            } else {
                customLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(model.getImageRes());
            }
        }
    }

    public static class CSUserGuideRVFactory extends CSCommonRVAdapter.CSCommonRVFactory {

        public CSUserGuideRVFactory(Context context) {
            super(context);
        }

        @Override
        protected CSCommonRVAdapter.CSCommonViewHolder createViewHolder(View view, int viewType) {
            if (viewType == VIEW_TYPE) {
                return new CSUserGuideViewHolder(view);
            }

            // Any other view type yields null.
            return null;
        }
    }
}
