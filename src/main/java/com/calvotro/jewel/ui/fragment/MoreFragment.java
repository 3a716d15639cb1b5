/*
 * Builds the "more" tab: a promotional honored view, a header that switches between a signed-in
 * profile card and sign-up/sign-in buttons, and preview rows of the user's favorite articles and
 * wikis. EventBus messages drive most updates: user refresh and sign-out rebuild the header, while
 * several messages clear the dataLoaded flag so favorites reload on the next resume or visibility
 * gain. Favorites come from ListDataRepository page 1 per alias, and each callback feeds
 * showFavPreview, which keeps at most one tagged row per alias. A popup, started from either
 * header, toggles an offline image download task and offers a cache clear.
 */
package com.calvotro.jewel.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.calvotro.clover_app.HonoredView;
import com.calvotro.clover_app.models.HonoredModel;
import com.calvotro.clover_app.models.MessageHonored;
import com.calvotro.clover_cloud.models.message.CSMessageUserRefresh;
import com.calvotro.clover_cloud.models.message.CSMessageUserSignOut;
import com.calvotro.clover_cloud.models.user_entities.CSUserEntity;
import com.calvotro.clover_cloud.ui.fragment.CSUserSignUpFragment;
import com.calvotro.clover_app.helpers.DimenHelper;
import com.calvotro.jewel.config.CommonApi;
import com.calvotro.jewel.data.ListDataRepository;
import com.calvotro.jewel.models.ListDataModel;
import com.calvotro.jewel.models.MessageClearRefreshState;
import com.calvotro.jewel.models.MessageFavData;
import com.calvotro.jewel.presenter.CloudPresenter;
import com.calvotro.jewel.presenter.Presenter;
import com.calvotro.jewel.ui.activity.DataListActivity;
import com.calvotro.jewel.ui.activity.SettingActivity;
import com.calvotro.jewel.ui.activity.SignUpActivity;
import com.calvotro.jewel.ui.utils.AnalyticsHelper;
import com.calvotro.jewel.ui.utils.DownloadOfflineImagesTask;
import com.calvotro.clover_app.CSPopupWindow;
import com.calvotro.jewel.ui.views.DefaultImageView;
import com.calvotro.watch.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bound views can be null when events arrive outside the view's lifetime, because registration
 * spans onCreate to onDestroy, so the header and preview methods check their container first.
 */
public class MoreFragment extends BaseFragment {
    @BindView(R.id.warpper)
    LinearLayout mWarpper;
    @BindView(R.id.user_fav_warpper)
    LinearLayout mUserFavWarpper;
    @BindView(R.id.user_sign_warpper)
    LinearLayout mUserSignWarpper;
    @BindView(R.id.view_scroll)
    ScrollView mScrollView;
    /**
     * Cleared by MessageFavData with isUpdateUser and by MessageClearRefreshState; while false,
     * the next onResume or visibility gain triggers a refreshing load and sets it back to true.
     */
    boolean dataLoaded = false;
    /**
     * Makes the first onResume issue one extra load with autoRefresh false before the
     * visibility-gated refreshing load.
     */
    boolean firstResume = true;
    /**
     * Set from the "ARG_USER" argument or from a CSMessageUserRefresh; null makes updateSignHeader
     * show the unsigned header.
     */
    CSUserEntity userEntity;
    HonoredModel honoredModel;
    HonoredView honoredView;
    /**
     * Inflated once and reused by every CSPopupWindow created in showOfflinePopup, so its progress
     * and button state survive between openings.
     */
    View offlinePopView;
    /**
     * Holds the most recent download so the popup's stop action can cancel it.
     */
    DownloadOfflineImagesTask offlineTask;

    /**
     * The layout resource is set here, before any lifecycle callback runs.
     */
    public MoreFragment() {
        setLayoutId(R.layout.fragment_more);
    }

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    /**
     * The entity goes into the arguments Bundle under "ARG_USER" as a Serializable, and onCreate
     * reads it back under the same key.
     */
    public static MoreFragment newInstance(CSUserEntity userEntity) {
        MoreFragment fragment = new MoreFragment();
        Bundle args = new Bundle();
        args.putSerializable("ARG_USER", userEntity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, which outlives the view, so subscribers can fire
        // while bound views are null.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            userEntity = (CSUserEntity) getArguments().getSerializable("ARG_USER");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only user-update changes reset the flag; other favorite changes leave the loaded previews as
     * they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageFavData data) {
        if (data.isUpdateUser()) {
            dataLoaded = false;
        }
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, ViewGroup current) {
        // The honored view is added in code to mWarpper and stays hidden until a MessageHonored
        // with a model makes it visible.
        honoredView = new HonoredView(getContext(), CommonApi.getChannel(getContext()));
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        honoredView.setLayoutParams(layoutParams);
        mWarpper.addView(honoredView);
        // The request's result is assumed to arrive as the sticky MessageHonored handled by
        // onMessageHonored.
        Presenter.requestHonoredInfos(getContext());

        // The header is chosen from both the sign-in state and userEntity, so a signed user with
        // no entity yet still sees the unsigned header.
        updateSignHeader(CloudPresenter.isUserSigned(getContext()), userEntity);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Unsigned users get no favorite loads at all, and firstResume stays true until a resume
        // happens while signed in.
        if (!CloudPresenter.isUserSigned(getContext())) {
            return;
        }
        // On the first signed-in resume both branches can run: when visible and not yet loaded,
        // loadUserFavorites runs with false and then with true, so each alias is requested twice.
        if (firstResume) {
            firstResume = false;
            loadUserFavorites(false);
        }
        if (getUserVisibleHint() && !dataLoaded) {
            dataLoaded = true;
            loadUserFavorites(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!dataLoaded && isVisibleToUser && isAdded()) {
            dataLoaded = true;
            loadUserFavorites(true);
        }
    }

    /**
     * Requests the article alias and then the wiki alias; their callbacks may return in either
     * order, which showFavPreview handles by inserting articles at index 0 and appending wikis.
     */
    protected void loadUserFavorites(boolean autoRefresh) {
        if (!CloudPresenter.isUserSigned(getContext())) {
            return;
        }
        String articleAlias = "LOCAL_ALIAS_USER_FAV_ARTICLE";
        loadFavoritesByAlias(articleAlias, autoRefresh);
        String wikiAlias = "LOCAL_ALIAS_USER_FAV_WIKI";
        loadFavoritesByAlias(wikiAlias, autoRefresh);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CSMessageUserRefresh message) {
        // Trusts the message's entity and forces the signed branch; updateSignHeader still falls
        // back to unsigned if the entity is null.
        userEntity = message.getUserEntity();
        updateSignHeader(true, userEntity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CSMessageUserSignOut message) {
        updateSignHeader(false, null);
        // Null data removes both favorite rows.
        showFavPreview(null, null);
    }

    /**
     * Sticky delivery means a message posted before registration is handed over at register time
     * in onCreate; honoredView is still null then, so the model is only stored in honoredModel.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageHonored(MessageHonored message) {
        honoredModel = message.getHonoredModel();
        // A null model frees the image but leaves the view's current visibility untouched.
        if (honoredModel == null) {
            if (honoredView != null) {
                honoredView.releaseImage();
            }
        } else {
            if (honoredView != null) {
                // Posting defers the update to the view's message queue, so visibility and data
                // are applied on a later UI pass.
                honoredView.post(new Runnable() {
                    @Override
                    public void run() {
                        honoredView.setVisibility(View.VISIBLE);
                        honoredView.setData(honoredModel);
                    }
                });
            }
        }
        // The sticky copy is removed after handling so later registrations do not receive the same
        // message again.
        MessageHonored stickyEvent = EventBus.getDefault().getStickyEvent(MessageHonored.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(message);
        }
    }

    /**
     * Always asks for page 1; only the first four items are used by showFavPreview.
     */
    private void loadFavoritesByAlias(final String alias, boolean autoRefresh) {
        ListDataRepository.getInstance(getContext()).getDataByPage(alias, 1, autoRefresh, new ListDataRepository.LoadDatasCallback() {
            @Override
            public void onDatasLoaded(List<ListDataModel> datas, boolean isLoadCache) {
                // The cache flag is ignored, so cached and fresh results redraw the preview the
                // same way, possibly twice for one request.
                showFavPreview(alias, datas);
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    /**
     * Each header variant is tagged ("signed" or "unsign"), so a repeat call reuses the existing
     * header instead of inflating again, and switching variants clears the container first.
     */
    private void updateSignHeader(boolean isSign, CSUserEntity userEntity) {
        if (mUserSignWarpper == null) {
            return;
        }
        if (userEntity == null) {
            isSign = false;
        }
        // In the signed branch the listeners are wired only when the header is first built, but
        // the profile fields below are refreshed on every call.
        if (isSign) {
            ViewGroup warpper = (ViewGroup) mUserSignWarpper.findViewWithTag("signed");
            if (warpper == null) {
                mUserSignWarpper.removeAllViews();
                warpper = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.include_user_info, null);
                TextView textEdit = (TextView) warpper.findViewById(R.id.text_edit);
                TextView textOffline = (TextView) warpper.findViewById(R.id.text_offline);
                TextView textInbox = (TextView) warpper.findViewById(R.id.text_inbox);
                ImageView imageSetting = (ImageView) warpper.findViewById(R.id.image_setting);
                ImageView imageLike = (ImageView) warpper.findViewById(R.id.image_like);
                DefaultImageView imageAvatar = (DefaultImageView) warpper.findViewById(R.id.image_avatar);
                View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The inbox, edit and settings buttons open SettingActivity with 2, 1 and
                        // 0, the same values the unsigned header uses for its matching buttons.
                        switch (v.getId()) {
                            case R.id.text_offline:
                                showOfflinePopup(v);
                                break;
                            case R.id.text_inbox:
                                SettingActivity.start(getContext(), 2);
                                break;
                            case R.id.text_edit:
                                SettingActivity.start(getContext(), 1);
                                break;
                            case R.id.image_setting:
                                SettingActivity.start(getContext(), 0);
                                break;
                            case R.id.image_like:
                                Presenter.shareApp(getContext());
                                break;
                            case R.id.image_avatar:
                                // The avatar dialog's neutral button edits the profile, positive
                                // cancels, and negative opens a second confirmation before
                                // CloudPresenter.clearUserInfoStatic signs the user out.
                                new AlertDialog.Builder(getContext()).setNeutralButton(R.string.user_change_info, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SettingActivity.start(getContext(), 1);
                                    }
                                }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(R.string.log_out, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(R.string.user_log_out)
                                                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setNegativeButton(R.string.log_out, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        CloudPresenter.clearUserInfoStatic(getContext());
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                                    }
                                }).show();
                                break;
                        }

                    }
                };
                textOffline.setOnClickListener(listener);
                textInbox.setOnClickListener(listener);
                textEdit.setOnClickListener(listener);
                imageSetting.setOnClickListener(listener);
                imageLike.setOnClickListener(listener);
                imageAvatar.setOnClickListener(listener);
                // The tag is what later findViewWithTag("signed") calls match, so the listeners
                // are not attached twice.
                warpper.setTag("signed");

                mUserSignWarpper.addView(warpper);
            }
            //更新用户数据
            DefaultImageView imageCover = (DefaultImageView) warpper.findViewById(R.id.image_cover);
            DefaultImageView imageAvatar = (DefaultImageView) warpper.findViewById(R.id.image_avatar);
            TextView textTitle = (TextView) warpper.findViewById(R.id.text_title);
            TextView textSubTitle = (TextView) warpper.findViewById(R.id.text_sub_title);
            TextView textSummary = (TextView) warpper.findViewById(R.id.text_summary);
            View layoutSummary = warpper.findViewById(R.id.layout_summary);
            // Passing the old controller lets Fresco reuse the view's existing controller when the
            // cover is reloaded.
            final DraweeController cover = Fresco.newDraweeControllerBuilder()
                    .setUri(userEntity.getCover())
                    .setTapToRetryEnabled(true)
                    .setOldController(imageCover.getController())
                    .build();
            imageCover.setController(cover);
            final DraweeController avatar = Fresco.newDraweeControllerBuilder()
                    .setUri(userEntity.getAvatar())
                    .setTapToRetryEnabled(true)
                    .setOldController(imageAvatar.getController())
                    .build();
            imageAvatar.setController(avatar);
            textTitle.setText(userEntity.getNickname());
            // The username is shown with a leading "@", so "ana" appears as "@ana".
            textSubTitle.setText("@" + userEntity.getUsername());
            // Caps the bio at the screen width minus 46dp; on a 1080px-wide screen at 3x density
            // that is 1080 - 138 = 942px.
            textSummary.setMaxWidth(DimenHelper.getScreenWidth(getContext()) - DimenHelper.dp2px(46.0F));

            // The bio row is shown only for a non-null, non-empty bio and is hidden with GONE
            // otherwise, so it takes no space.
            if (this.userEntity.getInfo() != null && this.userEntity.getInfo().getBio() != null && !this.userEntity.getInfo().getBio().equals("")) {
                layoutSummary.setVisibility(View.VISIBLE);
                textSummary.setText(this.userEntity.getInfo().getBio());
            } else {
                layoutSummary.setVisibility(View.GONE);
            }
        } else {
            // Unlike the signed branch, an existing unsigned header returns at once, because it
            // holds no per-user data to refresh.
            ViewGroup warpper = (ViewGroup) mUserSignWarpper.findViewWithTag("unsign");
            if (warpper == null) {
                mUserSignWarpper.removeAllViews();
                warpper = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.include_unsign_header, null);
            } else {
                return;
            }
            TextView textSignUp = (TextView) warpper.findViewById(R.id.text_sign_up);
            TextView textSignIn = (TextView) warpper.findViewById(R.id.text_sign_in);
            TextView textOffline = (TextView) warpper.findViewById(R.id.text_offline);
            TextView textInbox = (TextView) warpper.findViewById(R.id.text_inbox);
            TextView textSetting = (TextView) warpper.findViewById(R.id.text_setting);
            TextView textShare = (TextView) warpper.findViewById(R.id.text_share);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.text_share:
                            Presenter.shareApp(getContext());
                            break;
                        case R.id.text_setting:
                            SettingActivity.start(getContext(), 0);
                            break;
                        case R.id.text_offline:
                            showOfflinePopup(v);
                            break;
                        case R.id.text_inbox:
                            SettingActivity.start(getContext(), 2);
                            break;
                        // Sign-up and sign-in open the same SignUpActivity and differ only in the
                        // initial-type constant passed to it.
                        case R.id.text_sign_up:
                            SignUpActivity.start(getContext(), CSUserSignUpFragment.CS_PARAM_INIT_TYPE_SIGN_UP);
                            break;
                        case R.id.text_sign_in:
                            SignUpActivity.start(getContext(), CSUserSignUpFragment.CS_PARAM_INIT_TYPE_SIGN_IN);
                            break;
                    }
                }
            };
            textSignUp.setOnClickListener(listener);
            textSignIn.setOnClickListener(listener);
            textOffline.setOnClickListener(listener);
            textInbox.setOnClickListener(listener);
            textSetting.setOnClickListener(listener);
            textShare.setOnClickListener(listener);
            // Tagged so later calls return early instead of rebuilding.
            warpper.setTag("unsign");
            mUserSignWarpper.addView(warpper);
        }

    }

    /**
     * Only clears the flag; the reload happens on the next onResume or visibility gain while
     * signed in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageClearRefreshState message) {
        dataLoaded = false;
    }

    private void showOfflinePopup(View anchor) {
        // A new window is made on each call, but its content is the shared offlinePopView.
        CSPopupWindow popupWindow = new CSPopupWindow(getContext());
        if (offlinePopView == null) {
            offlinePopView = LayoutInflater.from(getContext())
                    .inflate(R.layout.include_pop_offline, null);
        }
        TextView textOffline = (TextView) offlinePopView.findViewById(R.id.text_offline);
        TextView textTitle = (TextView) offlinePopView.findViewById(R.id.text_title);
        ProgressBar progressBar = (ProgressBar) offlinePopView.findViewById(R.id.progress);
        TextView clearView = (TextView) offlinePopView.findViewById(R.id.clear);
        View progressView = offlinePopView.findViewById(R.id.view_progress);
        // The visible state of the clear button encodes whether a download is running: visible
        // means idle, so a tap starts a download; hidden means running, so a tap cancels it.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.text_offline:
                        if (clearView.getVisibility() == View.VISIBLE) {
                            // Without a network the download is not started and the UI stays in
                            // the idle state, with only a toast shown.
                            if (Presenter.isNetworkAvailable(getContext())) {
                                // The task reports progress through the bar and title, and its
                                // finish callback puts the UI back in the idle state.
                                offlineTask = new DownloadOfflineImagesTask(progressBar, textTitle, new DownloadOfflineImagesTask.OnLoadFinishedListener() {
                                    @Override
                                    public void onLoadFinished() {
                                        progressView.setVisibility(View.GONE);
                                        clearView.setVisibility(View.VISIBLE);
                                        textOffline.setText(R.string.start_image_offline);
                                    }
                                });

                                offlineTask.execute(getContext());
                                // The UI switches to the running state right after execute, so the
                                // next tap on the same button takes the cancel branch.
                                clearView.setVisibility(View.GONE);
                                progressView.setVisibility(View.VISIBLE);
                                textOffline.setText(R.string.stop_image_offline);
                                AnalyticsHelper.sendEvent(getClass().getName(), "Sections", "StratOffline");
                            } else {
                                Toast.makeText(getContext(), R.string.image_offline_error, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // offlineTask may still be null if no download has started yet, so the
                            // cancel is guarded.
                            if (offlineTask != null) {
                                offlineTask.cancel(true);
                            }
                            clearView.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.GONE);
                            textOffline.setText(R.string.start_image_offline);
                        }

                        break;
                    // Clearing the image cache goes through a confirmation dialog; only the
                    // confirm button calls Presenter.clearFrescoCache.
                    case R.id.clear:
                        new AlertDialog.Builder(getContext()).setTitle(R.string.confirm_image_offline)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Presenter.clearFrescoCache();
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                        break;
                }
            }
        };
        textOffline.setOnClickListener(listener);
        clearView.setOnClickListener(listener);
        popupWindow.setContentView(offlinePopView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup spans the full width, is 64dp tall, and drops below the tapped button.
        popupWindow.setHeight(DimenHelper.dp2px(64.0F));
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Null data removes both rows, as on sign-out; otherwise the alias picks the row, which is
     * created on first use, and any other alias leaves the preview untouched.
     */
    private void showFavPreview(String alias, List<ListDataModel> datas) {
        if (mUserFavWarpper == null) {
            return;
        }
        View layout;
        if (datas == null) {
            layout = mUserFavWarpper.findViewWithTag("article");
            if (layout != null) {
                mUserFavWarpper.removeView(layout);
            }
            layout = mUserFavWarpper.findViewWithTag("wiki");
            if (layout != null) {
                mUserFavWarpper.removeView(layout);
            }
        } else {
            if ("LOCAL_ALIAS_USER_FAV_ARTICLE".equals(alias)) {
                layout = mUserFavWarpper.findViewWithTag("article");
                if (layout == null) {
                    layout = LayoutInflater.from(getContext()).inflate(R.layout.include_more_like, null);
                    layout.setTag("article");
                    // Inserted at index 0 so the article row sits above the wiki row whichever
                    // callback arrives first.
                    mUserFavWarpper.addView(layout, 0);
                }
                TextView textTitle = (TextView) layout.findViewById(R.id.text_title);
                textTitle.setText(R.string.fav_article);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataListActivity.start(getContext(), "LOCAL_ALIAS_USER_FAV_ARTICLE");
                    }
                });
            } else if ("LOCAL_ALIAS_USER_FAV_WIKI".equals(alias)) {
                layout = mUserFavWarpper.findViewWithTag("wiki");
                if (layout == null) {
                    layout = LayoutInflater.from(getContext()).inflate(R.layout.include_more_like, null);
                    layout.setTag("wiki");
                    mUserFavWarpper.addView(layout);
                }
                TextView textTitle = (TextView) layout.findViewById(R.id.text_title);
                textTitle.setText(R.string.fav_wiki);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataListActivity.start(getContext(), "LOCAL_ALIAS_USER_FAV_WIKI");
                    }
                });
            } else {
                layout = null;
            }
            if (layout == null) {
                return;
            }
            // The row's image container must hold at least four DefaultImageView children, because
            // slots 0 to 3 are read by index.
            ViewGroup imageWarpper = (ViewGroup) layout.findViewById(R.id.view_image_warpper);
            int size = datas.size();
            // Fills at most four slots; for example, with 7 items slots 0 to 3 get the first four
            // thumbnails and the rest are ignored.
            for (int i = 0; i < size; i++) {
                if (i >= 4) {
                    break;
                }
                DefaultImageView imageView = (DefaultImageView) imageWarpper.getChildAt(i);
                final DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(datas.get(i).getCover_thumb())
                        .setTapToRetryEnabled(true)
                        .setOldController(imageView.getController())
                        .build();
                imageView.setController(controller);
            }
            // Slots past the data are blanked so thumbnails from an earlier, longer list do not
            // remain; with 2 items, slots 2 and 3 are cleared.
            if (size < 4) {
                for (int i = size; i < 4; i++) {
                    DefaultImageView imageView = (DefaultImageView) imageWarpper.getChildAt(i);
                    imageView.setImageBitmap(null);
                }
            }

        }
    }
}
