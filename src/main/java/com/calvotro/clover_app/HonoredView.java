/*
 * Builds a vertical feed of recommendation sections from a HonoredModel, with an optional gray
 * title above each section. Grid type 0 adds one large app card. Type 1 adds a two-column grid of
 * small app cards. Type 2 adds a full-width banner, and type 3 adds a pair of side-by-side
 * banners. Grid entries refer to apps by hnd_id, which getApp resolves against the model's app
 * list. setData rebuilds every section from scratch, and dealWithData queues that rebuild on the
 * UI thread.
 */
package com.calvotro.clover_app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotro.clover_app.helpers.AppPackageHelper;
import com.calvotro.clover_app.helpers.CSAppImageLoader;
import com.calvotro.clover_app.helpers.DimenHelper;
import com.calvotro.clover_app.models.HonoredModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HonoredView extends LinearLayout {

    /**
     * getAppsView picks its layout from these values: type 0 sections use GRID_TYPE_BIG and type 1
     * sections use GRID_TYPE_SMALL.
     */
    static final int GRID_TYPE_BIG = 0;
    static final int GRID_TYPE_SMALL = 1;

    Context mContext;
    CSAppImageLoader mImageLoader;
    /**
     * Passed to AppPackageHelper.getRecommendApp when a card or bottom banner is clicked. Only the
     * String constructor sets it; the other constructors leave it null.
     */
    String mChannel;
    /**
     * Holds the last model given to setData, so refreshView and resetImage can rebuild from it.
     */
    HonoredModel mData;
    List<HonoredModel.GridsEntity> grids;
    List<HonoredModel.AppsEntity> apps;
    List<HonoredModel.ThemesEntity> themes;
    /**
     * Each banner ImageView is appended here as it is built. setData does not empty these lists,
     * and clear() replaces only bottomImageViews.
     */
    List<ImageView> leftImageViews = new ArrayList<>();
    List<ImageView> rightImageViews = new ArrayList<>();
    List<ImageView> bottomImageViews = new ArrayList<>();

    public HonoredView(Context context) {
        super(context);
        initView();
    }

    public HonoredView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HonoredView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Same as the single-argument constructor, but also keeps the channel used by click handlers.
     */
    public HonoredView(Context context, String channel) {
        super(context);
        mChannel = channel;
        initView();
    }

    /**
     * 获取ImageLoader
     *
     * @return
     */
    public CSAppImageLoader getImageLoader() {
        return mImageLoader;
    }


    /**
     * 重新刷新数据
     */
    public void refreshView() {
        // Does nothing before the first setData call. resetImage, by contrast, always calls
        // setData.
        if (mData != null) {
            setData(mData);
        }
    }

    /**
     * 移除所有子视图
     */
    public void releaseImage() {
        // Keeps mData, so a later refreshView can rebuild the removed sections.
        removeAllViews();
    }

    /**
     * 重新绑定Image数据
     */
    public void resetImage() {
        // If mData is null, setData only clears the children.
        setData(mData);
    }

    public HonoredView setImageLoader(CSAppImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    private void initView() {
        mContext = getContext();
        // Vertical orientation stacks the sections in the order of the model's grid list.
        setOrientation(VERTICAL);
    }

    /**
     * Rebuilds all children from data and makes the singleton loader the default when none was
     * set. removeAllViews runs before the null checks, so null data or null grids leave the view
     * empty.
     */
    public void setData(HonoredModel data) {
        if (mImageLoader == null) {
            mImageLoader = CSAppImageLoader.getInstance();
        }
        mData = data;
        removeAllViews();
        if (data == null) return;
        grids = data.getGrids();
        apps = data.getApps();
        if (grids == null) return;
        // Each grid entry adds its title, if any, and then the section for its type. An entry with
        // any other type adds only the title.
        for (HonoredModel.GridsEntity entity : grids) {
            String title = entity.getTitle();
            if (title != null) {
                TextView titleText = new TextView(getContext());
                titleText.setText(entity.getTitle());
                titleText.setTextSize(13);
                titleText.setTextColor(Color.GRAY);
                titleText.setPadding(DimenHelper.dp2px(8), DimenHelper.dp2px(8), 0, DimenHelper.dp2px(4));
                addView(titleText);
            }
            // Type 0 shows one large card. With shuffle it uses a random id from the entry's list,
            // for example index 0..2 for three ids; otherwise it uses the first id. An id missing
            // from apps adds nothing.
            if (entity.getType() == 0) {
                ViewGroup view = null;
                if (entity.isIs_shuffle() == 1) {
                    //随机推荐
                    int size = entity.getApps().size();
                    Random random = new Random();
                    int hnd_id = entity.getApps().get(random.nextInt(size));
                    view = getAppsView(getApp(apps, hnd_id), GRID_TYPE_BIG);
                } else {
                    int hnd_id = entity.getApps().get(0);
                    view = getAppsView(getApp(apps, hnd_id), GRID_TYPE_BIG);
                }
                if (view != null) addView(view);
            }
            if (entity.getType() == 1) {
                // Item i goes to row i/2 and column i%2, so i=5 lands in row 2, column 1.
                GridLayout gridLayout = new GridLayout(getContext());
                gridLayout.setColumnCount(2);
                gridLayout.setOrientation(VERTICAL);
                int margin = DimenHelper.dp2px(6);
                LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = margin;
                layoutParams.rightMargin = margin;
                gridLayout.setLayoutParams(layoutParams);
                GridLayout.LayoutParams rowFirstParams = null;
                // getWidth() is 0 before the first layout pass, so the screen width stands in for
                // it.
                int viewWidth = getWidth() > 0 ? getWidth() : DimenHelper.getScreenWidth(mContext);
                int i = 0;
                while (i < entity.getApps().size()) {
                    GridLayout.LayoutParams viewLayoutParams;
                    // From API 23 the column spec takes weight 1 with width 0, so the two columns
                    // share the width. Below that, the width is set directly to half the view
                    // width (the screen width before layout) minus the margin, e.g. 720px and a
                    // 12px margin give 348px.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        viewLayoutParams = new GridLayout.LayoutParams(
                                GridLayout.spec(i / 2), GridLayout.spec(i % 2, 1f));
                        viewLayoutParams.width = 0;
                    } else {
                        viewLayoutParams = new GridLayout.LayoutParams(
                                GridLayout.spec(i / 2), GridLayout.spec(i % 2));
                        viewLayoutParams.width = viewWidth / 2 - margin;
                    }
                    viewLayoutParams.setGravity(Gravity.FILL_VERTICAL);
                    ViewGroup view = getAppsView(getApp(apps, entity.getApps().get(i)), GRID_TYPE_SMALL);
                    if (view != null) {
                        // Measures the card at exactly the column width with unbounded height to
                        // get its natural height. That height then becomes the card's fixed height
                        // in the grid.
                        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((viewWidth / 2 - margin), View.MeasureSpec.EXACTLY);
                        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        view.measure(widthMeasureSpec, heightMeasureSpec);
                        Log.d("appsView", "height: " + view.getMeasuredHeight());
                        viewLayoutParams.height = view.getMeasuredHeight();
                        view.setLayoutParams(viewLayoutParams);
                        // The even-index card remembers its params, and the odd one raises both to
                        // the larger height; cards of 120px and 150px both end up 150px. The first
                        // card's params object is already attached, so the later change still
                        // applies.
                        if (i % 2 == 0) {
                            rowFirstParams = viewLayoutParams;
                        } else {
                            //为了同行显示大小一致
                            if (rowFirstParams != null) {
                                int maxHeight = Math.max(rowFirstParams.height, viewLayoutParams.height);
                                rowFirstParams.height = maxHeight;
                                viewLayoutParams.height = maxHeight;
                            }
                        }
                        gridLayout.addView(view);
                    } else {
                        // An id with no matching app is removed from the entry's own list, and i
                        // is stepped back so the next id takes this cell. This shortens the
                        // model's list, so later rebuilds from mData no longer see that id.
                        entity.getApps().remove(i);
                        i--;
                    }
                    i++;
                }
                addView(gridLayout);
            }
            // Type 2 shows one full-width banner, chosen at random with shuffle or the first one
            // otherwise.
            if (entity.getType() == 2) {
                int i = 0;
                if (entity.isIs_shuffle() == 1) {
                    //随机推荐
                    int size = entity.getGoodies().size();
                    Random random = new Random();
                    int min = 0, max = size - 1;
                    // With size 4, max is 3 and nextInt(4) is already 0..3, so the modulo leaves
                    // it unchanged and i stays within the list.
                    i = random.nextInt(size) % (max - min + 1) + min;
                } else {
                    i = 0;
                }
                final String imgUrl = entity.getGoodies().get(i).getPic_2x();
                final String url = entity.getGoodies().get(i).getUrl();
                // The goodie's schemes value is passed where showBottomAd expects a package name
                // for its click handler.
                final String scheme = entity.getGoodies().get(i).getSchemes();
                showBottomAd(mImageLoader, this, imgUrl, scheme, url);
            }
            if (entity.getType() == 3) {
                int leftIndex = 0;
                int rightIndex = 0;
                if (entity.isIs_shuffle() == 1) {
                    //随机推荐
                    Random random = new Random();
                    // leftIndex is drawn from 0..size-2 and rightIndex is the next item, so the pair is always
                    // adjacent; e.g. 5 goodies give leftIndex in 0..3. Either branch needs at least two
                    // goodies.
                    leftIndex = random.nextInt(entity.getGoodies().size() - 1);
                    rightIndex = leftIndex + 1;
                } else {
                    leftIndex = 0;
                    rightIndex = 1;
                }
                // Each side takes its own picture and URL; the URLs open through ACTION_VIEW when
                // clicked.
                final String imgLUrl = entity.getGoodies().get(leftIndex).getPic_2x();
                final String leftUrl = entity.getGoodies().get(leftIndex).getUrl();
                final String imgRUrl = entity.getGoodies().get(rightIndex).getPic_2x();
                final String rightUrl = entity.getGoodies().get(rightIndex).getUrl();
                showLeftRightAd(mImageLoader, this, imgLUrl, leftUrl, imgRUrl, rightUrl);
            }
        }
    }

    /**
     * 显示左右广告条
     *
     * @param parentView
     * @param leftImgUrl
     * @param leftUrl
     * @param rightImgUrl
     * @param rightUrl
     */
    private void showLeftRightAd(CSAppImageLoader mImageLoader, ViewGroup parentView,
                                 String leftImgUrl, final String leftUrl,
                                 String rightImgUrl, final String rightUrl) {
        // Inflating with parentView but attachToRoot false gives the row its layout params without
        // attaching it; it is added at the end.
        View leftRightView = LayoutInflater.from(
                mContext.getApplicationContext()).inflate(
                R.layout.cs_include_honored_leftright, parentView, false);
        final ImageView ImgLeft = (ImageView) leftRightView
                .findViewById(R.id.image_left);
        final ImageView ImgRight = (ImageView) leftRightView
                .findViewById(R.id.image_right);
        // The image width is only known after layout, so the height is set in a posted task to
        // half of it; a 300px-wide image becomes 150px tall. The cast assumes a FrameLayout parent
        // in the inflated layout.
        ImgLeft.post(new Runnable() {
            @Override
            public void run() {
                if (ImgLeft == null) {
                    return;
                }
                FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) ImgLeft
                        .getLayoutParams();
                topParams.height = (int) (ImgLeft.getWidth() * 0.5);
                ImgLeft.setLayoutParams(topParams);
            }
        });
        ImgRight.post(new Runnable() {
            @Override
            public void run() {
                if (ImgRight == null) {
                    return;
                }
                FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) ImgRight
                        .getLayoutParams();
                topParams.height = (int) (ImgRight.getWidth() * 0.5);
                ImgRight.setLayoutParams(topParams);
            }
        });

        leftImageViews.add(ImgLeft);
        rightImageViews.add(ImgRight);

        // Loading starts before the row is added; bitmaps and click handlers arrive in the
        // loader's callbacks.
        displayLeftRightAd(mImageLoader, leftImgUrl, leftUrl, rightImgUrl, rightUrl, ImgLeft, ImgRight);

        parentView.addView(leftRightView);
    }

    /**
     * 显示上下广告条
     *
     * @param parentView
     */
    private void showBottomAd(CSAppImageLoader mImageLoader,
                              ViewGroup parentView, String imgUrl, final String packageName, String url) {
        // The inflated root of this layout is the ImageView itself, and it uses LinearLayout
        // params.
        ImageView img = (ImageView) LayoutInflater.from(
                mContext.getApplicationContext()).inflate(
                R.layout.cs_include_honored_bottom, parentView, false);
        //图片比例设置为:0.32
        LinearLayout.LayoutParams params = (LayoutParams) img.getLayoutParams();
        // Height is 0.32 of the grandparent's measured width, or of the screen width when there is
        // no grandparent. For example, 1080px gives (int) 345.6 = 345px.
        if (parentView.getParent() != null) {
            params.height = (int) (((ViewGroup) parentView.getParent()).getMeasuredWidth() * 0.32);
        } else {
            params.height = (int) (DimenHelper.getScreenWidth(mContext) * 0.32);
        }
        img.setLayoutParams(params);

        bottomImageViews.add(img);

        // Visibility and the click handler are set in the load callbacks, so the banner can still
        // be hidden after it is added.
        displayBottomAd(mImageLoader, imgUrl, url, packageName, img);

        parentView.addView(img);
    }

    /**
     * Returns null for a null app or an unknown grid type, and both callers skip null.
     */
    private ViewGroup getAppsView(HonoredModel.AppsEntity app, int gridType) {
        if (app == null) return null;
        ViewGroup item = null;
        if (gridType == GRID_TYPE_SMALL) {
            // Inflated without a parent, so a type 1 grid applies its own params, while type 0
            // gets default params when added.
            item = (ViewGroup) LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.cs_include_honored_app_small, null, false);
            TextView textSubname = (TextView) item.findViewById(R.id.text_subname);
            TextView textName = (TextView) item.findViewById(R.id.text_name);
            textSubname.setText(app.getDesc_grid());
            textName.setText(app.getName_grid());
        } else if (gridType == GRID_TYPE_BIG) {
            item = (ViewGroup) LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.cs_include_honored_app_big, null, false);
            TextView textName = (TextView) item.findViewById(R.id.text_name);
            textName.setText(app.getName_grid() + " " + app.getDesc_grid());
        } else {
            return null;
        }
        ImageView imageIcon = (ImageView) item.findViewById(R.id.image_icon);
        ImageView imageTag = (ImageView) item.findViewById(R.id.image_tag);
        TextView textHint = (TextView) item.findViewById(R.id.text_hint);
        TextView textDownload = (TextView) item.findViewById(R.id.text_download);
        //加载Tag图片，后设置的优先
        if (app.getIs_new() == 1) {
            imageTag.setImageResource(R.drawable.honored_tag_new);
        }
        if (app.getIs_promote() == 1) {
            imageTag.setImageResource(R.drawable.honored_tag_support);
        }
        if (app.getIs_limit_free() == 1) {
            imageTag.setImageResource(R.drawable.honored_tag_free);
        }
        //加载图标
        String icon_url = app.getIcon_grid_2x();
        if (icon_url == null) {
            icon_url = app.getIcon_2x();
        }
        // The icon always uses the singleton, not the loader set on this view.
        CSAppImageLoader imageLoader = CSAppImageLoader.getInstance();
        if (imageLoader != null) {
            imageLoader.displayImage(imageIcon, icon_url);
        }
        //简介
        textHint.setText(app.getDesc());
        //下载按钮显示
        final String packageName = app.getSchemes();
        if (packageName != null && AppPackageHelper.isAppInstalled(getContext(), packageName)) {
            // An installed app shows the "open" label, and a click launches it directly.
            textDownload.setText(getContext().getString(R.string.cs_open));
            //应用已安装事件，直接进入APP
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPackageHelper.launchApp(getContext(), packageName);
                }
            });
        } else {
            //推荐图的右下方按钮
            if (app.getPrice() != null) {
                textDownload.setText(app.getPrice());
            }

            //应用未安装事件，进入详情页
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on an app that is not installed passes the schemes, URL and channel
                    // to AppPackageHelper to show the recommendation.
                    AppPackageHelper.getRecommendApp(getContext(), app.getSchemes(), app.getUrl(), mChannel);
                }
            });
        }
        return item;
    }

    /**
     * Linear search that returns the first app with a matching hnd_id, or null when none matches.
     */
    private HonoredModel.AppsEntity getApp(List<HonoredModel.AppsEntity> apps, int hnd_id) {
        for (HonoredModel.AppsEntity app : apps) {
            if (app.getHnd_id() == hnd_id) {
                return app;
            }
        }
        return null;
    }

    /**
     * 加载左右广告图片并设置点击跳转
     */
    private void displayLeftRightAd(CSAppImageLoader loader, final String imgLeftUrl,
                                    final String leftUrl, final String imgRightUrl,
                                    final String rightUrl, final ImageView ImgLeft, final ImageView ImgRight) {

        // The click handler is attached only after the image loads. An image that fails to load
        // keeps its layout drawable and has no click action.
        loader.loadImageAsync(imgLeftUrl, new CSAppImageLoader.ImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                ImgLeft.setImageBitmap(bitmap);
                ImgLeft.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri uri = Uri.parse(leftUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                    }
                });
            }

            @Override
            public void onLoadingFailed(String imageUri, View view) {

            }
        });

        loader.loadImageAsync(imgRightUrl, new CSAppImageLoader.ImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                ImgRight.setImageBitmap(bitmap);
                ImgRight.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri uri = Uri.parse(rightUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                    }
                });
            }

            @Override
            public void onLoadingFailed(String imageUri, View view) {

            }
        });
    }

    /**
     * 加载底部广告图片，失败时隐藏
     */
    private void displayBottomAd(CSAppImageLoader loader,
                                 String imgUrl, final String url, final String packageName, final ImageView imgBottom) {
        // A failed load sets GONE, which also removes the banner's 0.32-ratio space. A successful
        // load sets VISIBLE again before showing the bitmap.
        loader.loadImageAsync(imgUrl, new CSAppImageLoader.ImageLoadingListener() {
            @Override
            public void onLoadingFailed(String s, View view) {
                imgBottom.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                imgBottom.setVisibility(View.VISIBLE);
                imgBottom.setImageBitmap(bitmap);

                imgBottom.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Banner clicks go through the same recommendation path as uninstalled app
                        // cards.
                        AppPackageHelper.getRecommendApp(getContext(), packageName, url, mChannel);
                    }
                });
            }
        });
    }

    /**
     * View.post queues the work on the UI thread, so callers on a worker thread can hand data in.
     * Null data only removes the children; it keeps mData and the visibility unchanged.
     */
    public void dealWithData(final HonoredModel data) {
        if (data == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    releaseImage();
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    // Shown before rebuilding, in case a caller had hidden the view.
                    setVisibility(View.VISIBLE);
                    setData(data);
                }
            });
        }
    }

    /**
     * Sets each entry in bottomImageViews to null and then replaces the list with a new empty one;
     * the left and right lists are untouched.
     */
    public void clear() {
        if (bottomImageViews != null) {
            for (int i = 0; i < bottomImageViews.size(); i++) {
                bottomImageViews.set(i, null);
            }

            bottomImageViews = new ArrayList<>();
        }
    }
}
