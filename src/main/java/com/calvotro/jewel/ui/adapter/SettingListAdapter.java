/*
 * Turns an int array of setting codes into the rows of a settings list. Each code picks one of
 * three row layouts and sets that row's title, summary and click action. The array arrives through
 * setSettingTypes, and getCount reports zero until it is set. Rows are reused, so getView clears
 * the row's widget frame and click listener before binding new content. Clicks either open confirm
 * or single-choice dialogs that write shared preferences and update the row's summary in place, or
 * start other screens, reset the password, or sign out and close the screen.
 */
package com.calvotro.jewel.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotro.clover_cloud.models.user_entities.CSUserEntity;
import com.calvotro.clover_cloud.presenter.CSCloudPresenter;
import com.calvotro.jewel.net.CloudNetController;
import com.calvotro.jewel.net.NetController;
import com.calvotro.jewel.presenter.CloudPresenter;
import com.calvotro.jewel.presenter.Presenter;
import com.calvotro.jewel.ui.activity.BaseActivity;
import com.calvotro.jewel.ui.activity.SettingActivity;
import com.calvotro.jewel.ui.activity.WebViewActivity;
import com.calvotro.jewel.ui.utils.SharedPreferencesHelper;
import com.calvotro.watch.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SettingListAdapter extends BaseAdapter {

    /**
     * 基本设置
     */
    public static final int SETTING_TYPE_CLEAR_IMAGE_CACHE = 3;
    /**
     * These values are what callers put in mSettingTypes, and getView switches on them. A code
     * with no case in getView still gets a base row, but no text or listener is set on it.
     */
    public static final int SETTING_TYPE_CLEAR_LIST_CACHE = 4;
    public static final int SETTING_TYPE_VERSION = 5;
    public static final int SETTING_TYPE_NEWS_TEXT_SIZE = 7;
    public static final int SETTING_TYPE_TEXT_SWITCH = 8;
    public static final int SETTING_TYPE_USER_AGENT = 9;
    public static final int SETTING_TYPE_PRIVACY = 10;

    /**
     * 用户基础信息
     */
    public static final int SETTING_TYPE_USER_SETTING_EDIT = 21;
    public static final int SETTING_TYPE_USER_SETTING_PWD = 22;
    public static final int SETTING_TYPE_USER_SETTING_EXIT = 23;

    /**
     * 分割线
     */
    public static final int SETTING_TYPE_LINE = 200;

    /**
     * These are the row layout kinds returned by getItemViewType. ListView only passes back a
     * convertView inflated for the same kind, which is why the inflate branch in getView can
     * decide from the position alone.
     */
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LINE = 2;
    private static final int VIEW_TYPE_USER_EDIT = 3;

    private LayoutInflater mLayoutInflater;
    Context mContext;

    /**
     * Holds one setting code per list row, in display order. It is null until setSettingTypes is
     * called.
     */
    int[] mSettingTypes;

    /**
     * Display labels loaded from string arrays. The text size and language values kept in
     * preferences are indexes into these arrays, so the stored value must stay within their
     * bounds.
     */
    String[] mTextSizes;
    String[] mTextLanguages;

    public SettingListAdapter(Context context) {

        mContext = context;

        mLayoutInflater = LayoutInflater.from(mContext);
        mTextSizes = mContext.getResources().getStringArray(R.array.text_size_list);
        mTextLanguages = mContext.getResources().getStringArray(R.array.text_lang_list);
    }

    @Override
    public int getCount() {
        // Reporting zero rows while no codes are set keeps ListView from calling getItemViewType
        // or getView on a null array.
        return mSettingTypes != null ? mSettingTypes.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns values up to 3, and the framework requires every view type to be
        // below this count, so the count must stay above 3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {

        // Example: code 21 (user edit) maps to the user-edit layout and code 200 to the divider.
        // Every other code maps to the base layout, including codes that have no case in getView.
        switch (mSettingTypes[position]) {
            case SETTING_TYPE_USER_SETTING_EDIT:
                return VIEW_TYPE_USER_EDIT;
            case SETTING_TYPE_LINE:
                return VIEW_TYPE_LINE;
            default:
                return VIEW_TYPE_NORMAL;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Guard for a call made before setSettingTypes.
        if (mSettingTypes == null) {
            return null;
        }

        final ViewHolder holder;

        View view;
        // Only a fresh row is inflated and searched for child views. Ids that are missing from the
        // chosen layout leave null holder fields, which is why widgetFrame and icon are checked
        // before use.
        if (convertView == null) {
            holder = new ViewHolder();

            switch (getItemViewType(position)) {
                case VIEW_TYPE_LINE:
                    view = mLayoutInflater.inflate(R.layout.item_line, null);
                    break;
                case VIEW_TYPE_USER_EDIT:
                    view = mLayoutInflater.inflate(R.layout.item_setting_user_edit, null);
                    break;
                default:
                    view = mLayoutInflater.inflate(R.layout.item_setting_base, null);
                    break;
            }

            holder.title = (TextView) view.findViewById(R.id.title);
            holder.subTitle = (TextView) view.findViewById(R.id.sub_title);
            holder.summary = (TextView) view.findViewById(R.id.summary);
            holder.widgetFrame = (LinearLayout) view.findViewById(R.id.widget_frame);

            EditText editText = (EditText) view.findViewById(R.id.edit_input);
            holder.icon = (ImageView) view.findViewById(R.id.icon);

            // The holder is stored on the view, so a recycled convertView reuses its looked-up
            // children without another findViewById pass.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        int settingType = mSettingTypes[position];

        // A recycled row can still carry widgets or a click listener from the code it showed
        // before. Clearing both first stops one setting's action from firing on another row.
        if (holder.widgetFrame != null) {
            holder.widgetFrame.removeAllViews();
        }

        view.setOnClickListener(null);


        switch (settingType) {
            /* 清除图片缓存 */
            case SETTING_TYPE_CLEAR_IMAGE_CACHE:
                holder.title.setText(R.string.setting_clear_cache);
                holder.summary.setText("");

                // The cache is cleared only after the user confirms. Cancel just dismisses the
                // dialog.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(mContext)
                                .setTitle(R.string.confirm_image_offline)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Presenter.clearFrescoCache();
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                });
                break;
            /* 版本号 */
            case SETTING_TYPE_VERSION:
                holder.title.setText(R.string.setting_version);

                // The summary is a fixed string. A tap asks NetController for update info, passing
                // true.
                holder.summary.setText("0.1.3");

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NetController.getInstance(mContext).requestUpdateInfo(true);
                    }
                });
                break;
            /* 新闻列表正文字体 */
            case SETTING_TYPE_NEWS_TEXT_SIZE:
                holder.title.setText(R.string.setting_news_text_size);
                // The stored size is used directly as an index. For example, a stored 1 shows
                // mTextSizes[1].
                holder.summary.setText(mTextSizes[SharedPreferencesHelper.getNewsTextSize(mContext)]);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                                .setTitle(R.string.setting_news_text_size);

                        // The current preference preselects the radio item. Picking index which
                        // saves it and writes mTextSizes[which] into this row's summary through
                        // the captured holder, so the row updates without notifyDataSetChanged.
                        builder.setSingleChoiceItems(mTextSizes, SharedPreferencesHelper.getNewsTextSize(mContext), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferencesHelper.setNewsTextSize(mContext, which);
                                holder.summary.setText(mTextSizes[which]);
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                });
                break;
            /* 文字语言 */
            case SETTING_TYPE_TEXT_SWITCH:
                holder.title.setText(R.string.setting_text);

                // At bind time the summary comes from Presenter, but after a choice the dialog
                // below writes the label from mTextLanguages.
                holder.summary.setText(Presenter.getLocalStringName(mContext));

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                                .setTitle(R.string.setting_text);

                        // Same pattern as text size: the stored language index preselects the item
                        // and is overwritten with the picked index.
                        builder.setSingleChoiceItems(mTextLanguages, SharedPreferencesHelper.getTextLanguage(mContext), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferencesHelper.setTextLanguage(mContext, which);
                                holder.summary.setText(mTextLanguages[which]);
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                });
                break;
            /* 使用协议 */
            case SETTING_TYPE_USER_AGENT:
                holder.title.setText(R.string.setting_user_agent);
                holder.summary.setText(null);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The page address comes from NetController at click time, not at bind
                        // time.
                        WebViewActivity.start(mContext, NetController.getInstance(mContext).getUserAgentUrl());
                    }
                });

                break;
            /* 隐私说明 */
            case SETTING_TYPE_PRIVACY:
                holder.title.setText(R.string.setting_privacy);
                holder.summary.setText(null);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.start(mContext, NetController.getInstance(mContext).getPrivacyUrl());
                    }
                });

                break;

            /* 用户基本信息 */
            case SETTING_TYPE_USER_SETTING_EDIT: {
                // With no signed-in user, the title, subtitle and icon keep whatever the layout or
                // an earlier binding left in them. Only the summary is set.
                CSUserEntity user = CSCloudPresenter.getSignedInUser(mContext);

                if (user != null) {
                    holder.title.setText(user.getNickname());

                    holder.subTitle.setVisibility(View.VISIBLE);
                    holder.subTitle.setText(user.getUsername());

                    if (holder.icon != null) {
                        Presenter.showRoundImage(holder.icon, user.getAvatar(), ImageLoader.getInstance());
                    }
                }
                holder.summary.setText(R.string.edit_user_info);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // After starting SettingActivity with 1, the row is disabled for 500 ms so
                        // a quick second tap cannot start the screen again. The posted Runnable
                        // re-enables it on the UI thread.
                        SettingActivity.start(mContext, 1);

                        v.setEnabled(false);
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                v.setEnabled(true);
                            }
                        }, 500);

                    }
                });
                break;
            }

            /* 重置密码 */
            case SETTING_TYPE_USER_SETTING_PWD:

                holder.title.setText(R.string.user_setting_password);
                holder.summary.setText("");

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The context is cast to Activity here, so this row needs the adapter to
                        // be built with an Activity. It uses the same 500 ms re-enable delay as
                        // the edit row.
                        CloudPresenter.resetPassword((Activity) mContext);

                        v.setEnabled(false);
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                v.setEnabled(true);
                            }
                        }, 500);
                    }
                });
                break;
            /* 退出登录 */
            case SETTING_TYPE_USER_SETTING_EXIT:
                holder.title.setText(R.string.user_setting_exit);
                holder.summary.setText("");

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Sign-out is requested with the cached token before the hosting screen is
                        // finished. This row needs mContext to be a BaseActivity.
                        CloudNetController.getInstance(mContext).signOutWithToken(CSCloudPresenter.getCachedUserToken(mContext));
                        ((BaseActivity) mContext).finish();
                    }
                });
                break;
        }

        return view;
    }

    /**
     * Replaces the row codes but does not refresh a list that is already shown; the caller must
     * call notifyDataSetChanged for that. It returns this for chaining, e.g. new
     * SettingListAdapter(ctx).setSettingTypes(types).
     */
    public SettingListAdapter setSettingTypes(int[] settingTypes) {
        this.mSettingTypes = settingTypes;
        return this;
    }

    /**
     * Returns the adapter's own array, so writes to it change what later getView calls read.
     */
    public int[] getSettingTypes() {
        return this.mSettingTypes;
    }

    /**
     * Builds a full-width EditText with wrap-content height and 14sp text, tied to mContext.
     */
    private EditText getInputEditText() {
        EditText editText = new EditText(mContext);
        editText.setTextSize(14);
        editText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    /**
     * Caches the child views of one row. A field stays null when the inflated layout has no view
     * with that id.
     */
    public static class ViewHolder {
        public TextView title;
        public TextView subTitle;
        public TextView summary;
        public LinearLayout widgetFrame;
        public ImageView icon;
    }

}
