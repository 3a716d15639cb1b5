/*
 * Home screen with five sections (today, feature, wiki, video, more), paged by a StuckViewPager
 * and selected through a TabLayout with custom tab views. onCreate subscribes to EventBus, shows
 * the intro, builds fragments and tabs, and asks NetController for update info. Tab positions
 * double as page indexes, and fixed positions are assumed elsewhere: 1 to 3 for unread badges and
 * 4 for the user avatar. EventBus handlers react to unread counts, update info, sign-out and user
 * refresh. onResume refreshes a signed-in user, onStop posts MessageClearRefreshState, and
 * onDestroy unsubscribes and clears image, list and web view caches.
 */
package com.calvotro.jewel.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvotro.clover_app.IntroController;
import com.calvotro.clover_app.UpdateCheckController;
import com.calvotro.clover_app.models.CSMessageUpdateInfo;
import com.calvotro.clover_cloud.models.message.CSMessageUserRefresh;
import com.calvotro.clover_cloud.models.message.CSMessageUserSignOut;
import com.calvotro.clover_cloud.models.user_entities.CSUserEntity;
import com.calvotro.clover_cloud.presenter.CSCloudPresenter;
import com.calvotro.clover_app.helpers.DimenHelper;
import com.calvotro.jewel.data.ListDataRepository;
import com.calvotro.jewel.models.MessageClearRefreshState;
import com.calvotro.jewel.models.MessageUnReadNums;
import com.calvotro.jewel.net.NetController;
import com.calvotro.jewel.presenter.CloudPresenter;
import com.calvotro.jewel.presenter.Presenter;
import com.calvotro.jewel.ui.adapter.MainViewPagerAdapter;
import com.calvotro.jewel.ui.application.AppApplication;
import com.calvotro.jewel.ui.fragment.BaseDataListFragment;
import com.calvotro.jewel.ui.fragment.BaseFragment;
import com.calvotro.jewel.ui.fragment.FeatureFragment;
import com.calvotro.jewel.ui.fragment.MoreFragment;
import com.calvotro.jewel.ui.fragment.TodayFragment;
import com.calvotro.jewel.ui.fragment.WikiFragment;
import com.calvotro.jewel.ui.utils.AnalyticsHelper;
import com.calvotro.jewel.ui.utils.CustomIntroListener;
import com.calvotro.jewel.ui.utils.LogHelper1;
import com.calvotro.jewel.ui.utils.SharedPreferencesHelper;
import com.calvotro.jewel.ui.utils.WebViewPool;
import com.calvotro.jewel.ui.views.StuckViewPager;
import com.calvotro.watch.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    @BindView(R.id.tab)
    TabLayout mTab;
    @BindView(R.id.view_pager)
    StuckViewPager mViewpager;


    List<BaseFragment> fragments;
    MainViewPagerAdapter pagerAdapter;
    IntroController introController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Subscribing happens before initView and the update request, so events they lead to are
        // not posted to an activity that is not yet listening.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);


        introController = new IntroController(this, new CustomIntroListener(this));
        // Passing the decor view draws the intro over the whole window, on a white background
        // colour.
        introController.showIntro((ViewGroup) getWindow().getDecorView(), true, getResources().getColor(R.color.bg_white));

        initView();

        NetController.getInstance(this).requestUpdateInfo(false);
    }

    private void initView() {

        // The cached token is copied to AppApplication.USER_TOKEN only for a signed-in user; with
        // no user the field is left as it was.
        CSUserEntity user =  CSCloudPresenter.getSignedInUser(this);
        if(user !=null)
        {
            AppApplication.USER_TOKEN  = CSCloudPresenter.getCachedUserToken(this);
        }
        // This order must match the tab order in setupTabs, because a selected tab's position is
        // used directly as the page index and as the index into fragments in onTabReselected.
        fragments = new ArrayList<>();
        fragments.add(TodayFragment.newInstance());
        fragments.add(FeatureFragment.newInstance());
        fragments.add(WikiFragment.newInstance());
        fragments.add(FeatureFragment.newInstance("video"));
        fragments.add(MoreFragment.newInstance(user));

        pagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), fragments);
        mViewpager.setAdapter(pagerAdapter);

        setupTabs();
        Presenter.checkAllDatas(this);
        // Runs after setupTabs because loadAvatarIntoTab reads tab 4.
        if(user!=null)
        loadAvatarIntoTab(user.getAvatar());
    }

    private void setupTabs() {

        // Each tab gets its own inflated tab_custom view. The tab handlers cast these custom views
        // to FrameLayout, so that layout's root has to be one.
        View tabToday = LayoutInflater.from(this).inflate(R.layout.tab_custom, null);
        View tabFeature = LayoutInflater.from(this).inflate(R.layout.tab_custom, null);
        View tabWiki = LayoutInflater.from(this).inflate(R.layout.tab_custom, null);
        View tabVideo = LayoutInflater.from(this).inflate(R.layout.tab_custom, null);
        View tabMore = LayoutInflater.from(this).inflate(R.layout.tab_custom, null);
        ImageView imgToday = tabToday.findViewById(R.id.image);
        ImageView imgFeature = tabFeature.findViewById(R.id.image);
        ImageView imgWiki = tabWiki.findViewById(R.id.image);
        ImageView imgVideo = tabVideo.findViewById(R.id.image);

        ImageView imgMore = tabMore.findViewById(R.id.image);
        imgToday.setImageResource(R.drawable.btn_tab_today);
        imgFeature.setImageResource(R.drawable.btn_tab_feature);
        imgWiki.setImageResource(R.drawable.btn_tab_wiki);
        imgVideo.setImageResource(R.drawable.btn_tab_video);
        imgMore.setImageResource(R.drawable.btn_tab_more);

        tabToday.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabFeature.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabWiki.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabVideo.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabMore.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int padding = DimenHelper.dp2px(8);
        tabVideo.setPadding(padding, 0, padding, 0);
        tabMore.setPadding(padding, 0, padding, 0);

        TabLayout.Tab tab_today = mTab.newTab().setCustomView(tabToday);
        TabLayout.Tab tab_feature = mTab.newTab().setCustomView(tabFeature);
        TabLayout.Tab tab_wiki = mTab.newTab().setCustomView(tabWiki);
        TabLayout.Tab tab_video = mTab.newTab().setCustomView(tabVideo);
        TabLayout.Tab tab_more = mTab.newTab().setCustomView(tabMore);
        // Tags on the feature, wiki and video tabs are the same aliases matched in the
        // unread-count handler, and they serve as keys for last-update times; the today and more
        // tabs carry none.
        tab_feature.setTag("magazine");
        tab_wiki.setTag("brands");
        tab_video.setTag("video");


        mTab.addTab(tab_today);
        mTab.addTab(tab_feature);
        mTab.addTab(tab_wiki);
        mTab.addTab(tab_video);
        mTab.addTab(tab_more);

        if (!Presenter.isJewelApp()) {
            // The first child of TabLayout is taken as the LinearLayout strip that holds the tab
            // views, so the divider appears between tabs; this happens only when
            // Presenter.isJewelApp is false.
            LinearLayout layout = (LinearLayout) mTab.getChildAt(0);
            layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            layout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.ic_divider));
        }

        // The first tab is selected before the listener is attached, so this selection stores no
        // timestamp and sends no analytics.
        if (mTab.getTabAt(0) != null)
            mTab.getTabAt(0).select();
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Passing false switches pages without the smooth scroll animation.
                mViewpager.setCurrentItem(position, false);


                // Selecting a tab removes its unread badge, found by the badge tag.
                FrameLayout v = (FrameLayout) tab.getCustomView();
                if (v != null) {
                    View view = v.findViewWithTag("badge");
                    if (view != null)
                        v.removeView(view);
                }


                // For a tagged tab the current time is saved under its tag; selecting the wiki
                // tab, for example, stores System.currentTimeMillis under "brands".
                if (tab.getTag() != null) {
                    //update data last update time

                    SharedPreferencesHelper.getDataLastUpdatePreference(MainActivity.this).edit()
                            .putLong(String.valueOf(tab.getTag()), System.currentTimeMillis())
                            .apply();
                }


                AnalyticsHelper.sendEvent(getClass().getName(), "Sections", "ClickTab", String.valueOf(position));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Reselecting a tab whose fragment is a BaseDataListFragment scrolls that list to
                // the top; other fragments ignore reselection.
                if (fragments.get(position) instanceof BaseDataListFragment) {
                    BaseDataListFragment f = (BaseDataListFragment) fragments.get(position);
                    if (f != null)
                        f.scrollToTop();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // The caches below are reached through static accessors, so clearing them empties them for
        // every other user of those caches in the process.
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();


        ListDataRepository.getInstance(this).clearAllCache();

        WebViewPool.clearPool();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageUnReadNums event) {

        TabLayout.Tab tab = null;
        String alias = event.getAlias();
        // Only the magazine, brands and video aliases map to tabs 1, 2 and 3; any other alias
        // leaves tab null and the event is ignored.
        switch (alias) {
            case "magazine":
                tab = mTab.getTabAt(1);
                break;
            case "brands":
                tab = mTab.getTabAt(2);
                break;
            case "video":
                tab = mTab.getTabAt(3);
                break;
            default:
                break;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        TextView tv_badge = null;
        if (tab != null) {
            FrameLayout v = (FrameLayout) tab.getCustomView();
            if (v != null) {

                // A tab keeps at most one badge: the view tagged badge is reused with only its
                // text updated, and a new one is added only when it has no parent. For alias
                // brands with 5 unread, tab 2 shows 5.
                tv_badge = v.findViewWithTag("badge");
                if (tv_badge == null) {
                    tv_badge = new TextView(this);
                    tv_badge.setBackgroundResource(R.drawable.bg_bage);
                    tv_badge.setTag("badge");
                    tv_badge.setGravity(Gravity.CENTER);
                    tv_badge.setTextSize(11);
                    tv_badge.setTextColor(Color.WHITE);

                }
                tv_badge.setText(String.valueOf(event.getUnReadedNum()));

                // an existing badge is already attached to the tab
                if (tv_badge.getParent() == null)
                    v.addView(tv_badge, layoutParams);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageUpdate(CSMessageUpdateInfo info) {
        // The update decision is left to UpdateCheckController, which receives this app's package
        // name and the localized cancel, ignore, already-updated and failure strings.
        UpdateCheckController.dealWithUpdateInfoMessage(this, info, "com.calvotro.watch", getString(R.string.cancel)
                , getString(R.string.ignore), getString(R.string.already_updated), getString(R.string.update_failed));
    }


    @Override
    protected void onResume() {
        super.onResume();

        // A signed-in user is refreshed on every resume; the CSMessageUserRefresh handler below
        // redraws the avatar when a refreshed user is posted.
        CSUserEntity user = CSCloudPresenter.getSignedInUser(this);
        if (user != null) {
            //refresh user
            CloudPresenter.refreshUser(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CSMessageUserSignOut freshState) {
        // Sign-out puts the more tab's icon back.
        resetMoreTab();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CSMessageUserRefresh freshState) {
        // A refresh without a user entity leaves the tab untouched.
        CSUserEntity user = freshState.getUserEntity();
        if (user != null) {
            loadAvatarIntoTab(user.getAvatar());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen posts MessageClearRefreshState for other subscribers to act on.
        EventBus.getDefault().post(new MessageClearRefreshState());
    }

    /**
     * Turns tab 4's icon into a 32dp square with 5dp padding and the btn_tab_user background, then
     * loads the url as a round image through ImageLoader. resetMoreTab undoes each of these
     * settings. Setting the same custom view again hands it back to the tab.
     */
    private void loadAvatarIntoTab(String url) {

        TabLayout.Tab tab = mTab.getTabAt(4);
        if (tab != null) {
            View customView = tab.getCustomView();
            ImageView v = customView.findViewById(R.id.image);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenHelper.dp2px(32), DimenHelper.dp2px(32));
            params.gravity = Gravity.CENTER;
            v.setLayoutParams(params);
            int padding = DimenHelper.dp2px(5);
            v.setPadding(padding, padding, padding, padding);
            v.setBackgroundResource(R.drawable.btn_tab_user);


            LogHelper1.stamp("MainActivity USing ImageLoader: ");
            Presenter.showRoundImage(v, url, ImageLoader.getInstance());
            tab.setCustomView(customView);

        }
    }

    /**
     * Restores tab 4 to its signed-out look: wrap-content size, no padding, no background and the
     * btn_tab_more icon.
     */
    private void resetMoreTab() {

        TabLayout.Tab tab = mTab.getTabAt(4);
        if (tab != null) {
            ImageView v = tab.getCustomView().findViewById(R.id.image);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            v.setLayoutParams(params);
            v.setPadding(0, 0, 0, 0);
            v.setBackground(null);
            v.setImageResource(R.drawable.btn_tab_more);

        }

    }
}
