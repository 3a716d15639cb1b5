/*
 * Feeds a RecyclerView of ListDataModel items whose row layout, cover styling and click behaviour
 * depend on the alias string and the miniStyle flag. getItemViewType maps each item to a view
 * type, onCreateViewHolder picks a layout from that type and the alias, and onBindViewHolder fills
 * whichever optional views that layout contains. A scroll listener added by the constructor asks
 * the OnLoadMoreListener for more data once the trailing loading row comes into view, then stays
 * silent until setLoaded is called. Pinned items also drive the sticky-header decoration, and all
 * banners share one Handler that shutDownBannerHandler clears.
 */
package com.calvotro.jewel.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calvotro.clover_app.helpers.DimenHelper;
import com.calvotro.jewel.config.CommonField;
import com.calvotro.jewel.models.ListDataModel;
import com.calvotro.jewel.net.NetController;
import com.calvotro.jewel.presenter.CloudPresenter;
import com.calvotro.jewel.presenter.Presenter;
import com.calvotro.jewel.ui.activity.DataListActivity;
import com.calvotro.jewel.ui.activity.RelatedActivity;
import com.calvotro.jewel.ui.activity.WebViewActivity;
import com.calvotro.jewel.ui.views.BannerLayout;
import com.calvotro.jewel.ui.views.DefaultImageView;
import com.calvotro.jewel.ui.views.HeaderItemDecoration;
import com.calvotro.watch.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainRecyclerAdapter extends RecyclerView.Adapter implements HeaderItemDecoration.StickyHeaderInterface {
    private Context context;
    private List<ListDataModel> dataList;
    private String alias;
    /**
     * When true, "cover" rows use the compact grid layout instead of the full-height big layout,
     * and cover banner rows hide their like count.
     */
    private boolean miniStyle;
    /**
     * Set when a load-more request fires and cleared only by setLoaded, so a burst of scroll
     * events at the bottom produces a single request.
     */
    private boolean loading;
    /**
     * Created lazily on the first banner bind and shared by every banner row, so one
     * removeCallbacksAndMessages call reaches them all.
     */
    private Handler mHandler;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Only an adapter built with a non-null RecyclerView gets the load-more scroll listener; with
     * null, onLoadMore is never called.
     */
    public MainRecyclerAdapter(Context context, String alias, RecyclerView recyclerView) {
        new SparseArrayCompat<>();
        new SparseArrayCompat<>();
        this.context = context;
        this.alias = alias;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dataList == null || dataList.size() == 0)
                        return;
                    //仅当最后一项为加载更多项时处理
                    ListDataModel lastItem = dataList.get(dataList.size() - 1);
                    if (lastItem.getType() != 888)
                        return;
                    // The trailing loading item's cloud guid is what the listener receives.
                    int id = lastItem.getCloud_guid();
                    int totalItemCount = getItemCount();
                    // Layout position of the last attached child plus one, which equals the item
                    // count only when the final row is on screen; with 20 items and the child at
                    // position 19 visible this gives 20, matching getItemCount.
                    int lastVisibleItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1)) + 1;
                    // The flag is set even when no listener is registered, so a listener added
                    // later will not fire until setLoaded is called.
                    if (!loading && lastVisibleItem == totalItemCount) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore(id);
                        }
                        loading = true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        ListDataModel model = dataList.get(position);
        if (888 == model.getType()) {
            return 100;
        } else if (model.getIs_focus() == 1) {
            return 1;
        } else if ("brands".equals(alias) && model.isPinned()) {
            return 2;
        } else if ("cover".equals(alias) && model.getIs_banner() == 1) {
            return 1;
        } else
            return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int p) {
        ListViewHolder holder = (ListViewHolder) viewHolder;
        if (holder == null || dataList == null || alias == null)
            return;
        final ListDataModel model = dataList.get(p);
        final int position = p;
        //列表点击事件
        View.OnClickListener entryClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the tapped view for 500 ms swallows a quick second tap that would
                // otherwise open the destination twice.
                v.setEnabled(false);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 500);
                // Search and shop lists hand the adapter's own list to the viewer, the wiki focus
                // row opens the full wiki list, and other aliases pass only the alias and the
                // position.
                switch (alias) {
                    case "LOCAL_ALIAS_SEARCH":
                    case "LOCAL_ALIAS_SHOPS":
                        WebViewActivity.startContentList(context, dataList, alias, holder.getAdapterPosition());
                        break;
                    case "wiki_focus_jewel":
                        DataListActivity.start(context, "wiki");
                        break;
                    case "brands":
                        ListDataModel itemEntry = dataList.get(position);
                        // The viewer gets the list returned by removeDataPinned rather than the
                        // adapter list, so the tapped item's index is looked up again in that list
                        // instead of reusing the adapter position.
                        List<ListDataModel> unpinnedList = Presenter.removeDataPinned(dataList);
                        int unpinnedPosition = unpinnedList.indexOf(itemEntry);
                        // Items not found in that list, or with type 0, open nothing.
                        if (unpinnedPosition < 0 || itemEntry.getType() == 0)
                            return;
                        WebViewActivity.startContentList(context, unpinnedList, alias, unpinnedPosition);
                        break;
                    default:
                        WebViewActivity.startContentList(context, alias, holder.getAdapterPosition());
                        break;
                }

            }
        };
        holder.itemView.setOnClickListener(entryClick);
        //数据封面
        if (holder.coverImage != null) {
            // A recycled holder keeps its previous aspect ratio unless a nonzero one is read from
            // the URL; a null URL paints the cover white instead.
            String coverUrl = Presenter.getListDataCoverUrl(context, model, alias, miniStyle);
            if (coverUrl != null) {
                float aspect = Presenter.getImageAspecByUrl(coverUrl, 0);
                if (aspect != 0) {
                    holder.coverImage.setAspectRatio(aspect);
                }
            } else
                holder.coverImage.setBackgroundColor(Color.WHITE);
            //设置图片
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(coverUrl)
                    .setTapToRetryEnabled(true)
                    .setOldController(holder.coverImage.getController())
                    .build();

            // Passing the old controller lets Fresco reuse it when the holder is recycled, and
            // tap-to-retry lets a failed load be restarted by tapping the image.
            holder.coverImage.setController(controller);
        }
        //设置标题
        if (holder.titleView != null) {
            // Html.fromHtml turns markup and entities into plain text; a null title is shown as
            // empty.
            holder.titleView.setText(Html.fromHtml(model.getTitle() != null ? model.getTitle() : "").toString());
            // Visibility is set in both branches because a recycled holder may still carry the
            // hidden state of its previous item.
            if(model.getUi_sets() != null && model.getUi_sets().getIs_focus_title_hidden() == 1){
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.titleView.setVisibility(View.VISIBLE);
            }
            holder.titleView.setOnClickListener(entryClick);

            // Each tracking URL has the literal text "timestamp" replaced by the current epoch
            // milliseconds and is requested on every bind, so scrolling an item back into view
            // requests it again; this only happens for layouts that have a title view.
            if(model.getTrack_urls() != null){
                for(String url : model.getTrack_urls()){
                    String realUrl = url.replace("timestamp", String.valueOf(System.currentTimeMillis()));
                    NetController.getInstance(context).requestTrackUrl(realUrl);
                }
            }
        }

        //设置摘要
        if (holder.summaryView != null) {
            holder.summaryView.setText(Html.fromHtml(model.getSummary() != null ? model.getSummary() : "").toString());
            holder.summaryView.setOnClickListener(entryClick);
        }

        //设置分类
        if (holder.sourceView != null) {
            // Empty or null sources hide the view entirely rather than leaving a blank line.
            if(model.getSource() != null && !model.getSource().equals("")){
                holder.sourceView.setVisibility(View.VISIBLE);
            }else{
                holder.sourceView.setVisibility(View.GONE);
            }
            holder.sourceView.setText(Html.fromHtml(model.getSource() != null ? model.getSource() : "").toString());
        }

        //超大图发布日期
        if (holder.pubDateView != null) {
            holder.pubDateView.setText(model.getPubdate());
        }

        //喜欢图标
        if (holder.likeView != null) {
            holder.likeView.setVisibility(View.VISIBLE);
            // In cover banner rows the like view opens related items and is hidden when news_count
            // is zero or less; in all other rows it shows the liked or unliked drawable.
            if("cover".equals(alias) && getItemViewType(position) == 1){
                if(model.getNews_count() > 0){
                    holder.likeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RelatedActivity.start(context, model);
                        }
                    });
                }else{
                    holder.likeView.setVisibility(View.GONE);
                }
            }else{
                Drawable drawable;
                if(model.isLiked()){
                    drawable = context.getResources().getDrawable(R.drawable.ic_like_pressed);
                } else{
                    drawable = context.getResources().getDrawable(R.drawable.ic_like);
                }
                // setCompoundDrawables draws nothing without bounds, so they are set to the
                // drawable's intrinsic size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.likeView.setCompoundDrawables(drawable,null,null,null);
            }
        }

        //喜欢容器点击事件
        if (holder.likeContainer != null) {
            holder.likeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    // Sends the opposite of the current liked state for the token built from the
                    // item's type and cloud guid; the container is re-enabled 500 ms later to
                    // block repeat taps.
                    CloudPresenter.updateUserFavInfos(context, alias, CommonField.getCloudToken(model.getType(), model.getCloud_guid()), !model.isLiked());
                    holder.likeView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 500);
                }
            });
        }
        //喜欢数目
        if (holder.likeNumView != null) {
            // Compact cover banners drop the count completely; items without a count use INVISIBLE
            // so the space stays reserved and the row does not shift.
            if (miniStyle && "cover".equals(alias) && holder.getItemViewType() == 1) {
                holder.likeNumView.setVisibility(View.GONE);
            } else if (model.getFavNum() != null) {
                holder.likeNumView.setText(model.getFavNum());
                holder.likeNumView.setVisibility(View.VISIBLE);
            } else {
                holder.likeNumView.setVisibility(View.INVISIBLE);
            }

        }

        //分享按钮
        if (holder.shareView != null) {
            holder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Presenter.shareEntry(context, model, alias);
                }
            });
        }

        //设置日期
        if (holder.dateView != null) {
            Calendar pubCalendar = Calendar.getInstance();
            // The timestamp is treated as seconds and scaled to milliseconds in long arithmetic;
            // only the two-digit day of month is shown, e.g. the 5th becomes "05".
            pubCalendar.setTimeInMillis(model.getPubdate_timestamp() * 1000L);
            holder.dateView.setText(DateFormat.format("dd", pubCalendar.getTime()).toString());
        }

        //设置附言
        if (holder.moreView != null) {
            // The link row appears only for banner items with a website link; when title_website
            // is empty the view keeps whatever text it already has.
            if(model.getIs_banner() == 1 && model.getLink_website() != null){
                holder.moreView.setVisibility(View.VISIBLE);
                holder.moreView.setClickable(true);
                if(model.getTitle_website() != null && model.getTitle_website().length() > 0){
                    holder.moreView.setText(model.getTitle_website());
                }
                holder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.start(context, model.getLink_website());
                    }
                });
            } else {
                holder.moreView.setVisibility(View.GONE);
            }
        }

        //更新分割头
        if (holder.monthView != null) {
            // The month header uses the same seconds-to-milliseconds conversion as the day view.
            Calendar pubCalendar = Calendar.getInstance();
            pubCalendar.setTimeInMillis(model.getPubdate_timestamp() * 1000L);
            holder.monthView.setText(Presenter.getMonthString(pubCalendar));
        }

        //Focus轮播容器
        if (holder.bannerContainer != null) {
            // Height is screen width times the image aspect, with 0.55 used when the URL gives
            // none; a 1080 px screen and 0.55 give 594 px. A non-positive result falls back to
            // WRAP_CONTENT.
            String url = Presenter.getListDataCoverUrl(context, model, alias);
            float imageAspect = Presenter.getImageAspecByUrl(url, 0.55F);
            int bannerHeight = (int) (DimenHelper.getScreenWidth(context) * imageAspect);
            if(bannerHeight <= 0){
                bannerHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerHeight);
            holder.bannerContainer.setLayoutParams(layoutParams);
            // Banner pages are this item first, followed by its focus_group items.
            List<ListDataModel> bannerList = new ArrayList<>();
            bannerList.add(model);
            if(model.getFocus_group() != null){
                bannerList.addAll(model.getFocus_group());
            }
            BannerLayout bannerLayout = (BannerLayout) holder.bannerContainer.findViewById(R.id.view_banner);
            bannerLayout.setAlias(alias);
            bannerLayout.setAllDataList(dataList);
            bannerLayout.setBannerDataList(bannerList);
            // The banner also receives the whole list and this row's adapter position alongside
            // its own pages.
            bannerLayout.setPositionInAll(holder.getAdapterPosition());
            if(mHandler == null){
                mHandler =new Handler();
            }
            // All banners start on the shared Handler so shutDownBannerHandler can stop them
            // together.
            bannerLayout.start(mHandler);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (alias == null)
            return null;
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The loading row (type 100) gets the same layout under every alias; other types are
        // resolved by alias below.
        if (viewType == 100) {
            view = inflater.inflate(R.layout.item_loading, viewGroup, false);
        } else {
            switch (alias) {
                case "cover":
                    //非迷你模式
                    if (!miniStyle) {
                        if(viewType == 1){
                            view = inflater.inflate(R.layout.item_today_big_banner, viewGroup, false);
                        }else {
                            view = inflater.inflate(R.layout.item_today_big, viewGroup, false);
                        }
                        // Big cover rows take the RecyclerView's full height and overlap the
                        // previous row by 8 dp through a negative top margin.
                        RecyclerView.LayoutParams ps = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
                        ps.topMargin = -DimenHelper.dp2px(8);
                        view.setLayoutParams(ps);
                    } else {
                        view = inflater.inflate(R.layout.item_image_grid, viewGroup, false);
                        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    }
                    break;
                case "brands":
                    // Pinned brand items (type 2) use the same header layout the sticky decoration
                    // draws.
                    if(viewType == 2){
                        view = inflater.inflate(R.layout.item_brands_header, viewGroup, false);
                    }else{
                        view = inflater.inflate(R.layout.item_image_brands, viewGroup, false);
                    }
                    break;
                case "wiki":
                    view = inflater.inflate(R.layout.include_jewelry_dictionary_inside, viewGroup, false);
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    break;
                case "wiki_focus_jewel":
                    view = inflater.inflate(R.layout.include_jewelry_dictionary, viewGroup, false);
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    break;
                case "LOCAL_ALIAS_SEARCH":
                case "LOCAL_ALIAS_USER_FAV_ARTICLE":
                case "LOCAL_ALIAS_USER_FAV_WIKI":
                    view = inflater.inflate(R.layout.item_search, viewGroup, false);
                    break;
                default:
                    // Focus rows (type 1) use the focus group layout and break out early; all
                    // other rows get the grid layout, with video covers fixed at a 1.5 aspect
                    // ratio.
                    if(viewType == 1){
                        view = inflater.inflate(R.layout.item_image_focus_group, viewGroup, false);
                        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                        break;
                    }
                    view = inflater.inflate(R.layout.item_image_grid, viewGroup, false);
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    DefaultImageView imageView = view.findViewById(R.id.image_cover);
                    if(alias.equals("video")){
                        imageView.setAspectRatio(1.5f);
                    }
                    break;
            }
        }
        ListViewHolder holder = new ListViewHolder(view);
        if (holder.coverImage != null) {
            if (holder.coverImage.getHierarchy() != null) {
                // The listed content aliases round only the two top corners with the image_corner
                // radius, search and favourite lists scale covers with CENTER_INSIDE, and other
                // aliases keep the builder defaults.
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
                float radius = context.getResources().getDimension(R.dimen.image_corner);
                switch (alias) {
                    case "video":
                    case "news":
                    case "magazine":
                    case "column":
                    case "opinion":
                    case "feature":
                    case "events":
                    case "cover":
                        builder.setRoundingParams(
                                RoundingParams.fromCornersRadii(
                                        radius, radius, 0, 0));
                        break;
                    case "LOCAL_ALIAS_SEARCH":
                    case "LOCAL_ALIAS_USER_FAV_ARTICLE":
                    case "LOCAL_ALIAS_USER_FAV_WIKI":
                        builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
                        break;
                }
                holder.coverImage.setHierarchy(builder.build());
            }
            //封面最大高度不超过屏幕宽度
            holder.coverImage.setMaxHeight(DimenHelper.getScreenWidth(context));
        }
        return holder;
    }

    /**
     * Stores the caller's list itself, so later edits to it show on the next bind; it does not
     * notify the RecyclerView.
     */
    public MainRecyclerAdapter setDataList(List<ListDataModel> dataList) {
        this.dataList = dataList;
        return this;
    }

    public MainRecyclerAdapter setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public Context getContext() {
        return context;
    }

    public MainRecyclerAdapter setContext(Context context) {
        this.context = context;
        return this;
    }

    public boolean isMiniStyle() {
        return miniStyle;
    }

    /**
     * Only affects holders created afterwards, since the layout is chosen in onCreateViewHolder.
     */
    public MainRecyclerAdapter setMiniStyle(boolean miniStyle) {
        this.miniStyle = miniStyle;
        return this;
    }

    @Override
    public int getItemCount() {
        if (dataList != null)
            return dataList.size();
        else
            return 0;
    }

    /**
     * Looks up every view id any row layout might use; ids a layout lacks leave the field null,
     * and onBindViewHolder relies on those nulls to skip work.
     */
    public static class ListViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView sourceView;
        public TextView summaryView;
        public TextView pubDateView;
        public TextView dateView;
        public TextView monthView;
        public TextView moreView;
        public TextView likeView;
        public TextView likeNumView;
        public TextView shareView;
        public ViewGroup likeContainer;
        public ViewGroup bannerContainer;
        public DefaultImageView coverImage;

        public ListViewHolder(View v) {
            super(v);
            if (v == null)
                return;
            titleView = v.findViewById(R.id.text_title);
            summaryView = v.findViewById(R.id.text_summary);
            pubDateView = v.findViewById(R.id.text_pub_date);
            sourceView = v.findViewById(R.id.text_source);
            likeView = v.findViewById(R.id.text_like);
            likeContainer = v.findViewById(R.id.view_like);
            likeNumView = v.findViewById(R.id.text_like_num);
            shareView = v.findViewById(R.id.text_share);
            dateView = v.findViewById(R.id.text_date);
            monthView = v.findViewById(R.id.text_month);
            moreView = v.findViewById(R.id.text_more);
            bannerContainer = v.findViewById(R.id.view_banner);
            coverImage = v.findViewById(R.id.image_cover);

        }
    }

    /**
     * Re-arms the scroll listener; until this is called after a load-more request, no further
     * onLoadMore calls happen.
     */
    public void setLoaded() {
        loading = false;
    }

    public List<ListDataModel> getDataList(){
        return dataList;
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    public MainRecyclerAdapter setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
        return this;
    }

    //加载事件接口
    public interface OnLoadMoreListener {
        /**
         * Receives the cloud guid of the trailing loading item.
         */
        void onLoadMore(int cloudGuid);
    }

    /**
     * Removes everything queued on the shared Handler, stopping banner work posted there; before
     * the first banner bind there is nothing to clear.
     */
    public void shutDownBannerHandler(){
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean isHeader(int itemPosition) {
        // Unlike getItemViewType this ignores alias, so any pinned item counts as a header.
        return dataList != null && dataList.get(itemPosition) != null && dataList.get(itemPosition).isPinned();
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        return R.layout.item_brands_header;
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Walks back from the item to the nearest pinned item at or above it; with headers at 0
        // and 3, item 5 maps to 3 and item 2 to 0, and -1 means no header precedes it.
        int headerPosition = -1;
        while (itemPosition >= 0) {
            if (dataList.get(itemPosition).isPinned()) {
                headerPosition = itemPosition;
                break;
            }
            itemPosition -= 1;
        }
        return headerPosition;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        TextView titleView = header.findViewById(R.id.text_title);
        if (titleView != null) {
            // The header title is set as-is, without the Html stripping used for row titles.
            titleView.setText(dataList.get(headerPosition).getTitle());
        }
    }
}
