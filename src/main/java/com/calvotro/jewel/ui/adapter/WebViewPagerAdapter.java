/*
 * Builds one vertical page per entry in dataList for a ViewPager: an optional video area with a
 * tappable cover image, a WebView filled from an HTML asset template with the CSS assets inlined
 * and placeholders replaced, and an inflated footer with like and share buttons. WebViews are
 * taken from WebViewPool and kept in webViews, so destroyItem and restoreAllCacheWebView can hand
 * them back. Each page gets the id and the tag of its position; destroyItem leaves the page in the
 * container, so a later instantiateItem finds it again by id and only swaps in a fresh WebView.
 * After setCurrent, getItemPosition reports the page tagged with current as POSITION_NONE, and the
 * next instantiateItem for that existing page only rebinds its footer and clears the flag. The
 * static helpers getWebView, setWebViewData and setfooterViewData can also be called on their own.
 */
package com.calvotro.jewel.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvotro.clover_app.CSVideoView;
import com.calvotro.clover_app.helpers.LogHelper;
import com.calvotro.clover_app.helpers.DimenHelper;
import com.calvotro.jewel.config.CommonField;
import com.calvotro.jewel.models.ListDataModel;
import com.calvotro.jewel.presenter.CloudPresenter;
import com.calvotro.jewel.presenter.Presenter;
import com.calvotro.jewel.ui.activity.BaseActivity;
import com.calvotro.jewel.ui.utils.LogHelper1;
import com.calvotro.jewel.ui.utils.SharedPreferencesHelper;
import com.calvotro.jewel.ui.utils.WebViewPool;
import com.calvotro.jewel.ui.views.CustomViewPager;
import com.calvotro.jewel.ui.views.DefaultImageView;
import com.calvotro.jewel.ui.views.ImageJavascriptInterface;
import com.calvotro.jewel.ui.views.MyWebViewClient;
import com.calvotro.jewel.ui.views.ObservableWebView;
import com.calvotro.watch.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.DraweeView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WebViewPagerAdapter extends PagerAdapter {

    /**
     * Entries shown, one page each by index; getCount treats null as empty, and instantiateItem
     * reads the entry at the given position.
     */
    List<ListDataModel> dataList;
    /**
     * Pager that the fullscreen video callbacks lock and unlock; stopCurrentVideo reads its
     * focused child without a null check, so it must be set through setViewPager before that call.
     */
    CustomViewPager viewPager;
    /**
     * Header image of the page built last; each news-like page overwrites it with the header found
     * in or added to its own WebView.
     */
    DefaultImageView headerImageView;
    /**
     * Chooses between the cover header and the album strip in instantiateItem and is passed on to
     * the like and share actions.
     */
    String listType;
    Context context;

    /**
     * Position whose page should be rebuilt; getItemPosition compares it with each page's position
     * tag.
     */
    int current;
    /**
     * Pooled WebViews handed out by this adapter; each one is removed when its page is destroyed
     * and the rest go back together in restoreAllCacheWebView.
     */
    List<WebView> webViews = new ArrayList<>();
    /**
     * Set by setCurrent and cleared by instantiateItem when it rebinds an existing page; while it
     * is true destroyItem returns nothing to the pool.
     */
    boolean needsRefresh = false;

    public WebViewPagerAdapter(Context context, List<ListDataModel> dataList, String listType) {
        this.dataList = dataList;
        this.context = context;
        this.listType = listType;
    }

    public int getCurrent() {
        return current;
    }

    /**
     * Only records the position and raises needsRefresh; the effect shows up when the pager next
     * calls getItemPosition and instantiateItem.
     */
    public WebViewPagerAdapter setCurrent(int current) {
        this.current = current;
        needsRefresh = true;
        return this;
    }

    public WebViewPagerAdapter setViewPager(CustomViewPager viewPager) {
        this.viewPager = viewPager;
        return this;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public WebViewPagerAdapter setDataList(List<ListDataModel> dataList) {
        this.dataList = dataList;
        return this;
    }

    public List<ListDataModel> getDataList() {
        return dataList;
    }

    /**
     * Creates a transparent ObservableWebView with JavaScript, DOM storage and file access on, and
     * on Lollipop and later mixed content mode 0, the MIXED_CONTENT_ALWAYS_ALLOW constant. The
     * touch listener and the page-finished script both drive the same ImageJavascriptInterface,
     * and weight 1 lets the view take the free height of a vertical LinearLayout.
     */
    public static WebView getWebView(Context context, TextView titleView, final View footerView) {
        final ObservableWebView webView = new ObservableWebView(context);
        webView.setBackgroundColor(0);
        WebChromeClient chromeClient = new WebChromeClient();
        webView.setWebChromeClient(chromeClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(0);
        }

        // Shared by the touch listener, which sets its not-show flag, and the page script, which
        // registers and opens image links through it.
        final ImageJavascriptInterface jsInterface = new ImageJavascriptInterface(context, webView);
        // added before any page loads: an object added later is seen only from the next page on
        webView.addJavascriptInterface(jsInterface, "imagelistener");
        // Returns false, so the WebView still receives every event; the listener only watches
        // them.
        webView.setOnTouchListener(new View.OnTouchListener() {
            long lastTouchTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    // A press that starts while the view is still scrolling sets the not-show
                    // flag, so a tap meant to stop a fling is told apart from a tap on a link.
                    case MotionEvent.ACTION_DOWN:
                        lastTouchTime = System.currentTimeMillis();
                        if (webView.isScrolling()) {
                            jsInterface.setNotShow(true);
                        } else {
                            jsInterface.setNotShow(false);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        long offset = System.currentTimeMillis() - lastTouchTime;
                        // Holding longer than 200 ms also sets the flag; for example a press
                        // released after 350 ms gives offset 350, which is above 200.
                        if (offset > 200) {
                            jsInterface.setNotShow(true);
                        }
                        LogHelper.stamp("Offset: " + offset);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        MyWebViewClient webViewClient = new MyWebViewClient(context, titleView, webView);
        webViewClient.setOnPageFinishedListener(new MyWebViewClient.OnPageFinishedListener() {
            @Override
            public void onPageFinish(WebView webView, String url) {
                // collect image links in the page and open them natively when tapped
                webView.loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"a\");" +
                        "  var allowURLs = ['.jpg', '.jpeg','.gif','.png'];" +
                        "window.imagelistener.clearImages();" +
                        "  for(var i=0;i<objs.length;i++) " +
                        " { var aLink = objs[i]; " +
                        " for (var j = 0; j < allowURLs.length; j++) {" +
                        "   var verifyURL = allowURLs[j];" +
                        "   if (aLink.href.indexOf(verifyURL) != -1) {" +
                        "    window.imagelistener.addImage(aLink.href);  " +
                        "    aLink.onclick=function()" +
                        "   {window.imagelistener.openImagz(this.href); " +
                        " return false;" +
                        "   }" +
                        "   } }" +
                        "}})()");
                // Passes the system touch slop in pixels, as a quoted string, to the page's
                // initTouchSlop function once loading has finished.
                webView.loadUrl("javascript:initTouchSlop('" + ViewConfiguration.get(context).getScaledTouchSlop() + "')");
                // The footer is hidden each time a page finishes loading; footerView may be null,
                // in which case nothing is hidden.
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(webViewClient);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        webView.setLayoutParams(params);
        return webView;
    }

    /**
     * Loads the template and styles from assets, fills in the entry's fields and shows the result.
     * Type 7 uses the entryBrand template and stylesheet and its own placeholders. Returns without
     * loading anything when data is null.
     */
    public static void setWebViewData(WebView webView, Context context, ListDataModel data, int marginTop) {
        if (data == null)
            return;
        String html = null;
        StringBuilder css = null;
        try {
            InputStream io;
            if (data.getType() == 7) {
                io = context.getAssets().open("entryBrand.html");
            } else {
                io = context.getAssets().open("entry.html");
            }
            // Sizes the buffer from available() and fills it with one read(); any IOException
            // leaves html null.
            int lenght = io.available();
            byte[] buffer = new byte[lenght];
            io.read(buffer);
            io.close();
            html = new String(buffer);
        } catch (IOException e) {

        }

        // main.css, slider.css and entry.css are concatenated in that order, plus entryBrand.css
        // for type 7; if any open fails, css stays null and %added_styles% is left in the
        // template.
        try {
            StringBuilder cssBuilder = new StringBuilder();
            InputStream io = context.getAssets().open("main.css");
            int lenght = io.available();
            byte[] buffer = new byte[lenght];
            io.read(buffer);
            io.close();
            cssBuilder.append(new String(buffer));

            io = context.getAssets().open("slider.css");
            lenght = io.available();
            buffer = new byte[lenght];
            io.read(buffer);
            io.close();
            cssBuilder.append(new String(buffer));

            io = context.getAssets().open("entry.css");
            lenght = io.available();
            buffer = new byte[lenght];
            io.read(buffer);
            io.close();
            cssBuilder.append(new String(buffer));
            if (data.getType() == 7) {
                io = context.getAssets().open("entryBrand.css");
                lenght = io.available();
                buffer = new byte[lenght];
                io.read(buffer);
                io.close();
                cssBuilder.append(new String(buffer));
            }
            css = cssBuilder;

        } catch (IOException e) {

        }
        if (html != null) {
            if (css != null) {
                html = html.replace("%added_styles%", css.toString());
            }
            // Plain-text fields are HTML-encoded, so a title "A & B" becomes "A &amp; B";
            // %content% is inserted raw, so its markup renders.
            html = html.replace("%title%", data.getTitle() != null ? TextUtils.htmlEncode(data.getTitle()) : "");
            html = html.replace("%content%", data.getContent() != null ? data.getContent() : "");
            if (data.getType() == 7) {
                html = html.replace("%summary%", data.getSummary() != null ? TextUtils.htmlEncode(data.getSummary()) : "");
                html = html.replace("%thumb%", data.getCover_landscape() != null ? TextUtils.htmlEncode(data.getCover_landscape()) : "");
            } else {
                // The font class is fixed at font_size_3; the user's size preference is applied
                // through text zoom further down instead.
                int fontSize = 3;
                html = html.replace("%font_size%", "font_size_" + fontSize);
                // Only builds other than the Jewel app replace %entry_app_id%, with "watch"; in
                // the Jewel app the placeholder stays in the page.
                if (!Presenter.isJewelApp()) {
                    html = html.replace("%entry_app_id%", "watch");
                }
                html = html.replace("%source%", data.getSource() != null ? TextUtils.htmlEncode(data.getSource()) : "");
                html = html.replace("%pubdate%", data.getPubdate() != null ? TextUtils.htmlEncode(data.getPubdate()) : "");
                html = html.replace("%author%", data.getAuthor() != null ? TextUtils.htmlEncode(data.getAuthor()) : "");
            }
            // marginTop is written as pixels; instantiateItem passes the height of what it places
            // over the WebView, for example 92 for the album strip.
            html = html.replace("%entry_top_margin%", marginTop+"px");
        }

        WebSettings webSettings = webView.getSettings();
        // Text zoom comes from the stored news text size code, mapped by Presenter.
        webSettings.setTextZoom(Presenter.getNewsTextZoomByCode(SharedPreferencesHelper.getNewsTextSize(context)));
        // With a null base URL the page has no origin of its own; html is null here if the
        // template could not be read.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * Binds a footer inflated from include_web_footer: like count, like label, like icon and the
     * two click handlers. Does nothing for a null footer, but a footer without view_like,
     * view_share or the like children is not allowed for.
     */
    public static void setfooterViewData(final Context context, ViewGroup footerView
            , final ListDataModel data, final String listType) {
        if (footerView != null) {
            final ViewGroup likeView = footerView.findViewById(R.id.view_like);
            ViewGroup shareView = footerView.findViewById(R.id.view_share);
            TextView likeNum = likeView.findViewById(R.id.text_like_num);
            TextView textEnd = likeView.findViewById(R.id.text_end);
            ImageView likeImage = likeView.findViewById(R.id.image_like);

            // The like label is switched to like_using only when the count text is non-empty;
            // otherwise it keeps whatever it already shows.
            likeNum.setText(data.getFavNum());
            if (data.getFavNum() != null && data.getFavNum().length() > 0) {
                textEnd.setText(context.getString(R.string.like_using));
            }
            likeImage.setImageDrawable(data.isLiked() ? context.getResources().getDrawable(R.drawable.ic_inner_like_pressed) : context.getResources().getDrawable(R.drawable.ic_inner_like));
            // Each click sends the opposite of the current liked state to CloudPresenter and
            // disables the button for 500 ms to drop repeated taps; data.isLiked itself is not
            // changed here.
            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    v.setEnabled(false);
                    CloudPresenter.updateUserFavInfos(context, listType, CommonField.getCloudToken(data.getType(), data.getCloud_guid()), !data.isLiked());
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 500);
                }
            });

            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Presenter.shareEntry(context, data, listType);
                }
            });
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (!needsRefresh) {
            LinearLayout view = container.findViewById(position);
            WebView webView = view.findViewWithTag("web");
            webViews.remove(webView);
            WebViewPool.restoreWebView(webView);
        }
    }

    @Override
    public int getCount() {
        if (dataList != null) {
            return dataList.size();
        }

        return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        View view = (View) object;
        if (current == (Integer) view.getTag() && needsRefresh) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        boolean pageExists = container.findViewById(position) != null;
        // A non-null video link alone decides whether the video and cover views are built and
        // bound.
        boolean hasVideo = dataList.get(position).getLink_video() != null;
        LinearLayout res;
        ViewGroup footer;
        FrameLayout cover;
        CSVideoView videoView;
        // Reuses the page as it is, keeping its current WebView and page content, and clears the
        // flag so later calls take the normal paths again.
        if (pageExists && needsRefresh) {
            needsRefresh = false;
            res = container.findViewById(position);
            footer = res.findViewWithTag("footer");
            setfooterViewData(context, footer, dataList.get(position), listType);
            res.setTag(position);
            return res;
        }

        LogHelper1.stamp("start show web");

        // A fresh pooled WebView is taken on both remaining paths and tracked for
        // restoreAllCacheWebView.
        WebView webView = WebViewPool.getWebView(context);
        webViews.add(webView);

        FrameLayout webWarpper;
        if (pageExists) {
            res = container.findViewById(position);
            videoView = res.findViewWithTag("video");
            cover = res.findViewWithTag("cover");
            footer = res.findViewWithTag("footer");
            webWarpper = res.findViewWithTag("webWarpper");
        } else {
            res = new LinearLayout(context);
            res.setOrientation(LinearLayout.VERTICAL);
            res.setId(position);
            final FrameLayout videoContainer = new FrameLayout(context);
            videoContainer.setBackgroundColor(context.getResources().getColor(R.color.black_dark));
            //----webview----
            webView.setTag("web");

            //----videoview----
            final LinearLayout.LayoutParams videoParams;
            final CSVideoView videoRef;

            if (hasVideo) {
                videoView = new CSVideoView(context);
                videoView.setTag("video");

                videoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                        , LinearLayout.LayoutParams.WRAP_CONTENT);
                // Video area height is 0.6 of the screen width, for example 648 px on a 1080 px
                // wide screen.
                videoParams.height = (int) (DimenHelper.getScreenWidth(context) * 0.6);
                LinearLayout.LayoutParams videoViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                        , LinearLayout.LayoutParams.MATCH_PARENT);
                videoViewParams.gravity = Gravity.CENTER;

                videoRef = videoView;
                // Fullscreen and close switch the same container; both assume context is a
                // BaseActivity with a support action bar.
                videoRef.setOnButtonClickListener(new CSVideoView.OnButtonClickListener() {
                    @Override
                    public void onCloseClick() {
                        CSVideoView.showSystemUI((Activity) context);
                        ((BaseActivity) context).getSupportActionBar().show();
                        // Children 1 and 2 of the page are the web wrapper and the footer, because
                        // the video container is child 0 whenever this listener exists.
                        videoContainer.setLayoutParams(videoParams);
                        ((ViewGroup) videoContainer.getParent()).getChildAt(1).setVisibility(View.VISIBLE);
                        ((ViewGroup) videoContainer.getParent()).getChildAt(2).setVisibility(View.VISIBLE);
                        videoRef.setLayoutType(CSVideoView.CSLayoutType.PART);
                        videoRef.setPadding(0, 0, 0, 0);
                        if (viewPager != null) {
                            viewPager.setPagingEnabled(true);
                        }
                    }

                    @Override
                    public void onFullScreen() {
                        CSVideoView.hideSystemUI((Activity) context);
                        ((BaseActivity) context).getSupportActionBar().hide();
                        videoRef.setLayoutType(CSVideoView.CSLayoutType.FULL_VERTICAL);
                        videoRef.setPadding(0, 0, 0, DimenHelper.getNavigationBarHeight(context));
                        DisplayMetrics metrics = new DisplayMetrics();
                        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                                .getDefaultDisplay().getMetrics(metrics);
                        LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                                , LinearLayout.LayoutParams.MATCH_PARENT);
                        videoContainer.setLayoutParams(fullParams);

                        ((ViewGroup) videoContainer.getParent()).getChildAt(1).setVisibility(View.GONE);
                        ((ViewGroup) videoContainer.getParent()).getChildAt(2).setVisibility(View.GONE);
                        // Paging is locked while the video fills the page so a swipe doesn't move
                        // to another entry.
                        if (viewPager != null) {
                            viewPager.setPagingEnabled(false);
                        }
                    }
                });
                videoContainer.setLayoutParams(videoParams);
                videoRef.setLayoutParams(videoViewParams);
                cover = new FrameLayout(context);
                DraweeView imageView = new DefaultImageView(context);
                // The tag "image" is how the binding code below finds this image again, on both
                // new and reused pages.
                imageView.setTag("image");
                ImageView playButton = new ImageView(context);
                playButton.setImageResource(R.drawable.ic_play);
                FrameLayout.LayoutParams buttonLayout = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                buttonLayout.gravity = Gravity.CENTER;
                cover.addView(imageView);
                cover.addView(playButton, buttonLayout);
                cover.setTag("cover");
                // The cover is added after the video view, so in the FrameLayout it is drawn on
                // top of it.
                videoContainer.addView(videoRef);
                videoContainer.addView(cover);
                res.addView(videoContainer);
            } else {
                videoView = null;
                videoRef = null;
                cover = null;
            }


            //----web---
            webWarpper = new FrameLayout(context);
            webWarpper.setTag("webWarpper");
            if (Presenter.isJewelApp()) {
                webWarpper.setBackgroundResource(R.drawable.bg_webview);
            }
            FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
                    , FrameLayout.LayoutParams.WRAP_CONTENT);
            webParams.leftMargin = webParams.topMargin = DimenHelper.dp2px(16);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            // Negative top and bottom margins of 4 dp each pull the wrapper into the video area
            // above and the footer below.
            params.topMargin = DimenHelper.dp2px(4) * -1;
            params.bottomMargin = DimenHelper.dp2px(4) * -1;
            webWarpper.setLayoutParams(params);
            res.addView(webWarpper);

            //---footer---
            footer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.include_web_footer, null);
            footer.setTag("footer");
            res.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    , DimenHelper.dp2px(42)));

            container.addView(res);
        }
        if (webView != null) {
            // Clearing first leaves only the new pooled WebView in the wrapper, replacing one from
            // an earlier binding.
            webWarpper.removeAllViews();
            webWarpper.addView(webView);
            // Height, in dp, of the header or album strip placed inside the WebView; it becomes
            // the page's top margin so the content starts below it.
            int extraOffset = 0;
            if (!Presenter.isJewelApp()) {
                switch (listType) {
                    case "magazine":
                    case "news":
                    case "column":
                    case "opinion":
                    case "feature":
                    case "events":
                        String coverUrl = dataList.get(position).getCover();
                        // A pooled WebView may already hold a header from an earlier use, so it is
                        // looked up by tag before a new one is added.
                        headerImageView = webView.findViewWithTag("header");
                        if (headerImageView == null) {
                            headerImageView = new DefaultImageView(context);
                            headerImageView.setTag("header");
                            headerImageView.setBackgroundColor(Color.GRAY);
                            FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                                    , FrameLayout.LayoutParams.WRAP_CONTENT);
                            webView.addView(headerImageView, headerParams);
                        }
                        float aspect = Presenter.getImageAspecByUrl(coverUrl, 0f);
                        // A cover aspect of 0f, the default passed in, falls back to ratio 1.72;
                        // on a 1080 px wide screen the offset is then px2dp of about 628 px.
                        headerImageView.setAspectRatio(aspect == 0f ? 1.72f : (1 / aspect));
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setUri(coverUrl)
                                .setOldController(headerImageView.getController())
                                .build();
                        headerImageView.setController(controller);
                        extraOffset = DimenHelper.px2dp(DimenHelper.getScreenWidth(context) / (aspect == 0f ? 1.72f : (1 / aspect)));
                        break;

                    case "cover":
                        // The strip is added only when the entry has album items; otherwise
                        // extraOffset stays 0.
                        List<ListDataModel> albumList = this.dataList.get(position).getAlbum();
                        if (albumList != null && albumList.size() > 0) {
                            RecyclerView recyclerAlbum = new RecyclerView(context);
                            recyclerAlbum.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                            ImageRecyclerAdapter adapter = new ImageRecyclerAdapter(context);
                            adapter.setDataList(albumList);
                            recyclerAlbum.setAdapter(adapter);
                            ViewGroup.LayoutParams albumParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                                    , ViewGroup.LayoutParams.WRAP_CONTENT);
                            webView.addView(recyclerAlbum, albumParams);
                            // A fixed offset of 92 is used for the album strip instead of a
                            // measured height.
                            extraOffset = 73 + 19;
                        }
                        break;
                }
            }

            // Loaded on both the new-page and the reused-page paths, with the offset worked out
            // above.
            setWebViewData(webView, context, dataList.get(position), extraOffset);
        }
        // The footer is bound on every path, using the existing footer on reused pages.
        setfooterViewData(context, footer, dataList.get(position), listType);

        // Each binding puts the video back to its cover state: video hidden, cover shown with the
        // cover image at the URL's aspect or 1.5 by default.
        if (hasVideo) {
            final String imageUrl = dataList.get(position).getCover();
            float aspectReal = Presenter.getImageAspecByUrl(imageUrl, 1.5f);

            DraweeView image = cover.findViewWithTag("image");
            image.setAspectRatio(aspectReal);
            AbstractDraweeController coverController = Fresco.newDraweeControllerBuilder()
                    .setUri(imageUrl)
                    .setTapToRetryEnabled(true)
                    .setOldController(image.getController())
                    .build();
            videoView.setVisibility(View.GONE);
            cover.setVisibility(View.VISIBLE);
            image.setController(coverController);
            final CSVideoView videoRef = videoView;
            final FrameLayout coverRef = cover;
            // Tapping the cover plays the entry's video in the part layout and hides the cover;
            // the position captured here picks the link at tap time.
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoRef.setVisibility(View.VISIBLE);
                    videoRef.showVideo(CSVideoView.CSLayoutType.PART, dataList.get(position).getLink_video(), false);
                    coverRef.setVisibility(View.GONE);
                }
            });


        }
        // The position tag is what getItemPosition compares with current.
        res.setTag(position);
        return res;
    }

    /**
     * Treats the pager's focused child as the current page; if no child has focus, nothing is
     * stopped. Destroys its video view and shows the cover again, so a tap starts playback anew.
     */
    public void stopCurrentVideo() {
        View view = viewPager.getFocusedChild();
        if (view != null) {
            CSVideoView videoView = view.findViewWithTag("video");
            View cover = view.findViewWithTag("cover");
            if (videoView != null) {
                videoView.destory();
            }
            if (cover != null) {
                cover.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hands every tracked WebView back to the pool and empties the list, so later destroyItem
     * calls no longer find them in it.
     */
    public void restoreAllCacheWebView() {
        WebViewPool.restoreWebViewList(webViews);
        webViews.clear();
    }
}
