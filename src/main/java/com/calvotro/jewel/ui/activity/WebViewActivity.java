/*
 * Shows web content in one of two modes chosen from the launch intent's extras. In the first mode
 * it shows a single page: a URL (optionally with request headers) or a content model rendered into
 * one web view, with a tappable cover image over an inline video when the model has a video link.
 * In the second mode it shows a swipeable pager over a list of content entries. The static start
 * methods pack the extras, and onCreate binds the views before initView reads the extras and
 * builds the toolbar and then the content. EventBus messages update favourites or share the entry
 * currently shown in the pager, and onDestroy tears down the web views, the adapter cache and the
 * video.
 */
package com.calvotro.jewel.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvotro.clover_app.CSVideoView;
import com.calvotro.clover_app.helpers.DimenHelper;
import com.calvotro.jewel.data.ListDataRepository;
import com.calvotro.jewel.models.ListDataModel;
import com.calvotro.jewel.models.MessageFavData;
import com.calvotro.jewel.models.MessageShareImage;
import com.calvotro.jewel.presenter.Presenter;
import com.calvotro.jewel.ui.adapter.WebViewPagerAdapter;
import com.calvotro.jewel.ui.views.CustomViewPager;
import com.calvotro.jewel.ui.views.DefaultImageView;
import com.calvotro.watch.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Web view activity
 */

public class WebViewActivity extends CustomSwipeBackActivity {

    /**
     * Intent extra keys shared by the start methods and initView, plus the page-type value that
     * selects the pager.
     */
    protected static String pageTypeContentList = "PAGE_TYPE_CONTENT_LIST";
    protected static String paramUri = "PARAM_URI";
    protected static String paramHeaders = "PARAM_HEADERS";
    protected static String paramContent = "PARAM_CONTENT";
    protected static String paramContentList = "PARAM_CONTENT_LIST";
    protected static String paramPageType = "PARAM_PAGE_TYPE";
    protected static String paramPage = "PARAM_PAGE";
    protected static String paramAlias = "PARAM_ALIAS";


    /**
     * Page-type values for single-page launches; initView treats any value other than
     * pageTypeContentList as single-page.
     */
    protected static String pageTypeUrl = "PAGE_TYPE_URL";
    protected static String pageTypeContent = "PAGE_TYPE_CONTENT";

    /**
     * Launch state copied from the intent in initView; url and model stay null when the launcher
     * did not supply them.
     */
    String url;
    String pageType;
    HashMap<String, String> headers;
    CustomViewPager viewPager;
    ListDataModel model;
    String alias;
    int page;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.container)
    LinearLayout webViewContainer;
    @BindView(R.id.stub_list)
    ViewStub mStubViewPager;

    WebViewPagerAdapter adapter;

    WebView webView;
    DefaultImageView coverImage;
    CSVideoView videoView;
    TextView titleView;
    /**
     * Index of the pager page last selected, used by both event handlers to pick the entry on
     * screen.
     */
    int currentPosition;

    /**
     * Either the windowed list carried in the intent or the list filled later from the repository
     * cache.
     */
    List<ListDataModel> contentList;

    /**
     * Fills the pager from the cached list for alias, but only when the intent carried no list.
     * onDataNotAvailable does nothing, which leaves the pager with whatever data the adapter was
     * built with.
     */
    private void loadDataList() {
        if (contentList != null) {
            return;
        }
        ListDataRepository.getInstance(this).getDataByCache(alias, new ListDataRepository.LoadDatasCallback() {
            @Override
            public void onDatasLoaded(List<ListDataModel> dataList, boolean isCache) {
                contentList = dataList;
                adapter.setDataList(contentList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    private void initViewPager() {
        viewPager = (CustomViewPager) mStubViewPager.inflate();
        adapter = new WebViewPagerAdapter(this, contentList, alias);
        // The adapter must exist before this call because the load callback writes its results
        // into it.
        loadDataList();
        viewPager.setAdapter(adapter);
        // The adapter is given the pager after setAdapter, so it refers to a pager that already
        // has this adapter attached.
        adapter.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A playing video is stopped as soon as the user starts dragging to another page.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    adapter.stopCurrentVideo();
                }
            }
        });
        // page is an index into the list the pager shows: the adjusted window index from
        // startContentList, or the raw index when the list comes from the cache.
        viewPager.setCurrentItem(page);
    }

    /**
     * Shows a single page; content with a video gets a video area with a cover image above the web view.
     */
    private void initContent() {
        // model is null for plain URL launches, so these never get a video area.
        boolean isVideo = model != null && model.getLink_video() != null;
        // titleView is null unless setupToolbar ran with a non-null url.
        webView = WebViewPagerAdapter.getWebView(this, titleView, null);
        if (isVideo) {
            final FrameLayout videoContainer = new FrameLayout(this);
            videoContainer.setBackgroundColor(getResources().getColor(R.color.black_dark));
            videoView = new CSVideoView(this);
            // The video area is full width and 0.6 of the screen
            // width tall, e.g. 1080 px wide gives 648 px. This object is reused to restore that
            // size after full screen.
            final LinearLayout.LayoutParams inlineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            inlineParams.height = (int) ((double) DimenHelper.getScreenWidth(this) * 0.6d);
            // The video view fills the container, whichever size the container currently has.
            final LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            videoView.setOnButtonClickListener(new CSVideoView.OnButtonClickListener() {
                @Override
                public void onCloseClick() {
                    // Undoes onFullScreen: the window flag, the action bar, the container size and
                    // the video layout type.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getSupportActionBar().show();
                    // Returns to the inline size kept in inlineParams.
                    videoContainer.setLayoutParams(inlineParams);
                    videoView.setLayoutType(CSVideoView.CSLayoutType.PART);
                }

                @Override
                public void onFullScreen() {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getSupportActionBar().hide();
                    videoView.setLayoutType(CSVideoView.CSLayoutType.FULL_VERTICAL);
                    // stretch the video container over the whole screen
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    LinearLayout.LayoutParams fullScreenParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    fullScreenParams.width = displayMetrics.widthPixels;
                    fullScreenParams.height = displayMetrics.heightPixels;
                    videoContainer.setLayoutParams(fullScreenParams);
                }
            });
            // The container starts at the inline size; the full-screen callback swaps its params
            // later.
            videoContainer.setLayoutParams(inlineParams);
            videoView.setLayoutParams(videoParams);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            coverImage = new DefaultImageView(this);
            coverImage.setTag("cover");
            videoContainer.addView(videoView);
            // The cover is added after the video, so it is drawn on top of it inside the
            // FrameLayout.
            videoContainer.addView(coverImage);
            layout.addView(videoContainer);
            layout.addView(webView);
            webViewContainer.addView(layout);
            // model is non-null here, because isVideo requires it.
            String link_cover = model.getCover();
            // The aspect ratio is derived from the cover URL, falling back to 1.5 when none can be
            // derived.
            float aspecRatio = Presenter.getImageAspecByUrl(link_cover, 1.5f);
            coverImage.setAspectRatio(aspecRatio);
            AbstractDraweeController abstractDraweeController = Fresco.newDraweeControllerBuilder().setUri(link_cover).setTapToRetryEnabled(true).setOldController(coverImage.getController()).build();
            // Only the cover shows at first; the video appears and starts loading its link after
            // the cover is tapped.
            videoView.setVisibility(View.GONE);
            coverImage.setVisibility(View.VISIBLE);
            coverImage.setController(abstractDraweeController);
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    videoView.setVisibility(View.VISIBLE);
                    coverImage.setVisibility(View.GONE);
                    videoView.showVideo(CSVideoView.CSLayoutType.PART, model.getLink_video(), false);
                }
            });
        } else {
            webViewContainer.addView(webView);
            // These are cleared so that onDestroy skips the video teardown for pages without a
            // video.
            videoView = null;
            coverImage = null;
        }

        // The URL takes precedence over the model. startContent also stores the model's website
        // link as the URL, so the model's own content is rendered only when that link is null.
        if (url != null) {
            if (headers == null) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl(url, headers);
            }
        } else {
            WebViewPagerAdapter.setWebViewData(webView, this, model, 0);
        }
    }

    /**
     * Sets the back button to finish the activity and fills the centred title slot according to
     * url and alias.
     */
    private void setupToolbar() {
        initActionBar();
        ImageView leftImg = (ImageView) mToolBar.findViewById(R.id.image_left);
        final FrameLayout titleLayout = (FrameLayout) mToolBar.findViewById(R.id.view_title);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        leftImg.setImageResource(R.drawable.ic_toolbar_back);


        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        // URL pages get an empty single-line title view, which initContent hands to the web view.
        if (url != null) {
            titleView = new TextView(this);
            titleView.setTextSize(18);
            titleView.setTextColor(getResources().getColor(R.color.text_webview_title));
            titleView.setMaxLines(1);
            titleLayout.addView(titleView, layoutParams);
        } else {
            // alias must be non-null here, because a switch on a null String throws a
            // NullPointerException. Any unlisted alias gets the title image.
            switch (alias) {
                case "wiki":
                case "wiki_focus_jewel":
                    titleLayout.addView(Presenter.getToolbarTextView(this, "WIKI"), layoutParams);
                    break;
                case "video":
                    titleLayout.addView(Presenter.getToolbarTextView(this, "VIDEOS"), layoutParams);
                    break;
                case "brands":
                    titleLayout.addView(Presenter.getToolbarTextView(this, "BRANDS"), layoutParams);
                    break;
                case "cover":
                    titleLayout.addView(Presenter.getToolbarTextView(this, "TODAY"), layoutParams);
                    break;
                default:
                    ImageView imageView = new ImageView(this);
                    imageView.setBackgroundResource(R.drawable.ic_title);
                    titleLayout.addView(imageView, layoutParams);
                    break;
            }
        }
    }

    private void initView() {
        Intent intent = getIntent();
        url = intent.getStringExtra(paramUri);
        model = (ListDataModel) intent.getSerializableExtra(paramContent);
        pageType = intent.getStringExtra(paramPageType);
        alias = intent.getStringExtra(paramAlias);
        page = intent.getIntExtra(paramPage, 0);
        // These are unchecked casts of the serializable extras; either may be null.
        headers = (HashMap<String, String>) intent.getSerializableExtra(paramHeaders);

        contentList = (List<ListDataModel>) intent.getSerializableExtra(paramContentList);
        setupToolbar();
        // startContentList(list) puts the selected entry's website link in paramUri, so the pager
        // is used only when that link is null; otherwise that page opens alone.
        if (pageTypeContentList.equals(pageType) && url == null) {
            initViewPager();
        } else {
            initContent();
        }
    }

    /**
     * A null url launches nothing. NEW_TASK is added when the context is not an Activity, which
     * starting from such a context requires.
     */
    public static void start(Context context, String url) {
        if (url == null)
            return;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(paramUri, url);
        intent.putExtra(paramPageType, pageTypeUrl);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startContent(Context context, ListDataModel model, String alias) {
        if (model == null)
            return;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(paramContent, model);
        intent.putExtra(WebViewActivity.paramPageType, WebViewActivity.pageTypeContent);
        intent.putExtra(WebViewActivity.paramUri, model.getLink_website());
        intent.putExtra(WebViewActivity.paramAlias, alias);
        context.startActivity(intent);
    }

    /**
     * Requires 0 <= page < contentList.size(), because subList and get throw otherwise. Only a
     * window of up to ten entries is passed on, with the selected entry's position recomputed
     * within it.
     */
    public static void startContentList(Context context, List<ListDataModel> contentList, String alias, int page) {
        if (contentList == null || page == -1)
            return;
        // only pass the entries within 5 positions around the selected one
        int length = contentList.size();
        int start = page - 5;
        int end = page + 5;
        // For example, page 7 in a list of 20 gives start 2, end 12 (exclusive) and curPage 5.
        if (start < 0) {
            start = 0;
        }
        if (end > length) {
            end = length;
        }
        int curPage = page - start;
        ArrayList<ListDataModel> curContentList = new ArrayList<ListDataModel>(contentList.subList(start, end));
        // Entries with null content before the selected one are removed, and each removal
        // decrements curPage so that it still points at the same entry. For example, null entries
        // at window indices 1 and 3 with curPage 5 leave curPage 3. The loop stops at the selected
        // entry if its own content is null, so nothing after it is filtered in that case.
        for (int i = 0; i < curContentList.size(); i++) {
            if (curContentList.get(i).getContent() == null) {
                if (curPage == i) {
                    break;
                }
                if (i < curPage) {
                    curPage--;
                }
                curContentList.remove(i);
                i--;
            }
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.paramContentList, curContentList);
        intent.putExtra(WebViewActivity.paramPageType, WebViewActivity.pageTypeContentList);
        // The link is read from the original list at page, not from the window.
        intent.putExtra(WebViewActivity.paramUri, contentList.get(page).getLink_website());
        intent.putExtra(WebViewActivity.paramAlias, alias);
        intent.putExtra(WebViewActivity.paramPage, curPage);
        context.startActivity(intent);
    }

    /**
     * Unlike start(Context, String), this adds no NEW_TASK flag, so it needs an Activity context.
     */
    public static void start(Context context, String url, HashMap<String, String> headers) {
        if (url == null)
            return;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(paramUri, url);
        intent.putExtra(WebViewActivity.paramHeaders, headers);
        intent.putExtra(paramPageType, pageTypeUrl);
        context.startActivity(intent);
    }

    /**
     * No list is sent, so loadDataList fetches it from the cache for alias and pageIndex indexes
     * that cached list.
     */
    public static void startContentList(Context context, String alias, int pageIndex) {
        if (pageIndex == -1)
            return;

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.paramPageType, WebViewActivity.pageTypeContentList);
        intent.putExtra(WebViewActivity.paramAlias, alias);
        intent.putExtra(WebViewActivity.paramPage, pageIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        EventBus.getDefault().register(this);
        // Views are bound before initView, because setupToolbar and initContent use the bound
        // fields.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        webViewContainer.removeAllViews();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (adapter != null) {
            // Pager mode keeps its web views in the adapter, so they are released there.
            adapter.restoreAllCacheWebView();
        }
        if (videoView != null) {
            videoView.destory();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageFavData messageFavData) {
        if (adapter != null && alias.equals(messageFavData.getCategory()) && contentList != null) {
            Presenter.addFavInfos(this, contentList, messageFavData.getFavModel());
            adapter.setCurrent(currentPosition);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageShareImage messageShareImage) {
        // Same conditions as the pager branch in initView, so adapter is set here. Shares the
        // entry on the page shown.
        if (messageShareImage.getImageUrl() != null && pageTypeContentList.equals(pageType) && url == null) {
            // contentList must already hold an entry at currentPosition at this point.
            Presenter.shareEntry(this, contentList.get(currentPosition), alias, messageShareImage.getImageUrl());
        }
    }
}
