/*
 * One screen serves three modes picked by the PARAM_SETTING_TYPE extra: 0 (the default) shows a
 * settings list, 1 edits the signed-in user's profile, and 2 shows the inbox. setupToolbar and
 * initView both switch on the same value, the first for the title and the Done button, the second
 * for the content placed in the container. Event bus messages drive later state: a sign-out closes
 * the screen, a user refresh updates the edit fragment, and an inbox message fills the inbox
 * fragment.
 */
package com.calvotro.jewel.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvotro.clover_cloud.models.CSInboxEntity;
import com.calvotro.clover_cloud.models.message.CSMessageInbox;
import com.calvotro.clover_cloud.models.message.CSMessageUserRefresh;
import com.calvotro.clover_cloud.models.message.CSMessageUserSignOut;
import com.calvotro.clover_cloud.models.user_entities.CSUserEntity;
import com.calvotro.clover_cloud.presenter.CSCloudPresenter;
import com.calvotro.clover_cloud.ui.adapter.CSInboxListAdapter;
import com.calvotro.clover_cloud.ui.adapter.CSSettingListAdapter;
import com.calvotro.clover_cloud.ui.fragment.CSUserInboxFragment;
import com.calvotro.clover_cloud.ui.fragment.CSUserSettingFragment;
import com.calvotro.jewel.net.CloudNetController;
import com.calvotro.jewel.presenter.CloudPresenter;
import com.calvotro.jewel.presenter.Presenter;
import com.calvotro.jewel.ui.adapter.SettingListAdapter;
import com.calvotro.watch.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends CustomSwipeBackActivity {

    /**
     * Any settingType other than 1 or 2 gets the general settings title, but only 0 puts content
     * in the container.
     */
    public static void start(Context context, int settingType) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("PARAM_SETTING_TYPE", settingType);
        context.startActivity(intent);
    }

    int settingType;
    CSUserEntity user;
    /**
     * These are set only in mode 1 and mode 2 respectively; other modes leave them null, which the
     * event handlers have to respect.
     */
    CSUserSettingFragment settingFragment;
    CSUserInboxFragment inboxFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Avatar and cover picks started in onViewClicked come back here, and the request code and
        // result data go to CloudPresenter together with the file provider authority string.
        CloudPresenter.getInstance().dealWithAvatarActivityResult(this, requestCode, resultCode, data, "com.calvotro.watch.fileProvider");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the content is built, since mode 2 requests the inbox during initView
        // and the CSMessageInbox subscriber handles the inbox data.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_setting);

        // Read before setupToolbar and initView, because both branch on it.
        settingType = getIntent().getIntExtra("PARAM_SETTING_TYPE", 0);
        setupToolbar();
        initView();
    }

    private void setupToolbar() {
        // initToolbar runs before mToolbar is searched for the back, edit and title views.
        initToolbar();
        ImageView backButton = (ImageView) mToolbar.findViewById(R.id.image_left);
        TextView editButton = (TextView) mToolbar.findViewById(R.id.text_right);
        FrameLayout container = (FrameLayout) mToolbar.findViewById(R.id.view_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backButton.setImageResource(R.drawable.ic_toolbar_back);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setMaxLines(1);
        // Mode 1 also turns the right-hand text into a Done button; mode 2 and the others leave
        // that text untouched.
        switch (settingType) {
            case 1:
                title.setText(R.string.edit_user_info);
                editButton.setText(R.string.done);

                // The Done button saves whatever user the edit fragment currently holds and closes
                // the screen; modes other than 1 never get this listener.
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (settingType == 1) {
                            CloudNetController.getInstance(SettingActivity.this).updateUser(settingFragment.getUser());
                            finish();
                        }
                    }
                });

                break;

            case 2:
                title.setText(R.string.inbox);
                break;

            default:
                title.setText(R.string.setting);
                break;
        }
        container.addView(title, lp);
    }

    private void initView() {
        switch (settingType) {
            case 0:
                int[] types;
                if (CSCloudPresenter.getSignedInUser(this) != null) {
                    // A signed-in user gets ten rows, with the three account rows and a line
                    // first; otherwise only the six general rows, from text switch to version, are
                    // shown.
                    int[] temp = {SettingListAdapter.SETTING_TYPE_USER_SETTING_EDIT, SettingListAdapter.SETTING_TYPE_USER_SETTING_PWD, SettingListAdapter.SETTING_TYPE_USER_SETTING_EXIT, SettingListAdapter.SETTING_TYPE_LINE, SettingListAdapter.SETTING_TYPE_TEXT_SWITCH, SettingListAdapter.SETTING_TYPE_NEWS_TEXT_SIZE, SettingListAdapter.SETTING_TYPE_CLEAR_IMAGE_CACHE, SettingListAdapter.SETTING_TYPE_USER_AGENT, SettingListAdapter.SETTING_TYPE_PRIVACY, SettingListAdapter.SETTING_TYPE_VERSION};
                    types = temp;
                } else {
                    int[] temp = {SettingListAdapter.SETTING_TYPE_TEXT_SWITCH, SettingListAdapter.SETTING_TYPE_NEWS_TEXT_SIZE, SettingListAdapter.SETTING_TYPE_CLEAR_IMAGE_CACHE, SettingListAdapter.SETTING_TYPE_USER_AGENT, SettingListAdapter.SETTING_TYPE_PRIVACY, SettingListAdapter.SETTING_TYPE_VERSION};
                    types = temp;
                }

                FrameLayout container = (FrameLayout) findViewById(R.id.container);

                ListView listView = new ListView(this);
                SettingListAdapter adapter = new SettingListAdapter(this);
                adapter.setSettingTypes(types);
                listView.setAdapter(adapter);

                // The list is built in code and fills the container, unlike modes 1 and 2, which
                // swap a fragment into it.
                container.addView(listView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                break;

            case 1:
                // The user is read once here; the image callbacks below read this field, so a
                // CSMessageUserRefresh changes what they show next.
                user = CSCloudPresenter.getSignedInUser(this);
                CSSettingListAdapter.OnCreateViewListener listener = new CSSettingListAdapter.OnCreateViewListener() {
                    @Override
                    public void showUserImage(ImageView imageView, int type) {
                        switch (type) {
                            case CSSettingListAdapter.CS_SETTING_TYPE_USER_AVATAR:
                                // Avatar and cover are both drawn through showRoundImage; other
                                // types are ignored.
                                Presenter.showRoundImage(imageView, user.getAvatar(), ImageLoader.getInstance());
                                break;

                            case CSSettingListAdapter.CS_SETTING_TYPE_USER_COVER:
                                Presenter.showRoundImage(imageView, user.getCover(), ImageLoader.getInstance());
                                break;
                        }
                    }

                    @Override
                    public void onViewClicked(Context context, View v, int type) {
                        Intent pickImage;
                        switch (type) {
                            case CSSettingListAdapter.CS_SETTING_TYPE_USER_AVATAR:
                                pickImage = new Intent();
                                pickImage.setType("image/*");
                                pickImage.setAction(Intent.ACTION_GET_CONTENT);
                                // Avatar and cover picks differ only in request code, which
                                // reaches CloudPresenter through onActivityResult.
                                startActivityForResult(pickImage, CSSettingListAdapter.CS_REQUEST_CODE_SELECT_AVATAR_IMAGE);
                                break;


                            case CSSettingListAdapter.CS_SETTING_TYPE_USER_COVER:
                                pickImage = new Intent();
                                pickImage.setType("image/*");
                                pickImage.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(pickImage, CSSettingListAdapter.CS_REQUEST_CODE_SELECT_COVER_IMAGE);
                                break;


                            case CSSettingListAdapter.CS_SETTING_TYPE_USER_PASSWORD:
                                CloudPresenter.resetPassword(SettingActivity.this);
                                break;
                        }
                    }
                };
                settingFragment = CSUserSettingFragment.newInstance(user, listener);
                // replace swaps out anything already in the container, and commit schedules the
                // change rather than applying it at once.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, settingFragment).commit();

                break;

            case 2:
                // The inbox adapter's callbacks draw avatars the same round way and handle taps on
                // entries.
                inboxFragment = CSUserInboxFragment.newInstance(new CSInboxListAdapter.OnInboxViewListener() {
                    @Override
                    public void showRoundImage(ImageView avatar, String url) {
                        Presenter.showRoundImage(avatar, url, ImageLoader.getInstance());
                    }

                    @Override
                    public void onViewClicked(Context context, View view, CSInboxEntity.EntriesEntity entry) {
                        // An unread entry is marked read (the inbox reloads once the server has it)
                        // and its URL is opened with a session cookie.
                        if (!entry.isRead()) {
                            CloudPresenter.setInboxReaded(SettingActivity.this, entry.getToken());
                        }
                        // The context passed in is cast to Activity, so the adapter has to supply
                        // an Activity context.
                        CloudNetController.getInstance(context).requestSessionCookie((Activity) context, entry.getUrl());
                    }
                });
                getSupportFragmentManager().beginTransaction().replace(R.id.container, inboxFragment).commit();
                // The fragment is committed first and the inbox requested afterwards; entries
                // reach the fragment later through the CSMessageInbox subscriber.
                CloudPresenter.requestInbox(SettingActivity.this);

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CSMessageUserSignOut message) {
        // Any sign-out closes this screen, whatever the mode.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CSMessageUserRefresh message) {
        // Only mode 1 has a settingFragment to update.
        if (settingType != 1) {
            return;
        }
        if (message.getUserEntity() != null) {
            user = message.getUserEntity();
            if (user != null) {
                settingFragment.setUser(user);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CSMessageInbox message) {
        CSInboxEntity entity = message.getInboxEntity();
        // An inbox message with no entity, or one that arrives when no inbox fragment exists, is
        // dropped.
        if (entity != null) {
            if (inboxFragment != null) {
                inboxFragment.setDataList(entity.getEntries());
            }
        }
    }

}
