/*
 * Renders the user's profile settings as a ListView. The caller supplies an int[] of
 * CS_SETTING_TYPE_* codes, which set the row order, and the CSUserEntity being edited. Each code
 * picks one of three row layouts, and getView binds it. Avatar and cover rows launch an image
 * picker via startActivityForResult, so the host Activity must handle those request codes. Name,
 * location and about rows write edits straight back into the user entity. The password row
 * forwards clicks to OnCreateViewListener, which also loads the row images.
 */
package com.calvotro.clover_cloud.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotro.clover_cloud.R;
import com.calvotro.clover_cloud.models.user_entities.CSUserEntity;
import com.calvotro.clover_cloud.ui.CSCloudHelper;

import java.io.Serializable;

public class CSSettingListAdapter extends BaseAdapter
{
    /**
     * Row codes the caller lists in setSettingTypes; CS_SETTING_TYPE_LINE marks a divider row.
     */
    public static final int CS_SETTING_TYPE_USER_AVATAR = 100;
    public static final int CS_SETTING_TYPE_USER_COVER = 101;
    public static final int CS_SETTING_TYPE_USER_NAME = 102;
    public static final int CS_SETTING_TYPE_USER_ID = 103;
    public static final int CS_SETTING_TYPE_USER_LOCATION = 104;
    public static final int CS_SETTING_TYPE_USER_ABOUT = 105;
    public static final int CS_SETTING_TYPE_USER_PHONE = 106;
    public static final int CS_SETTING_TYPE_USER_PASSWORD = 107;
    public static final int CS_SETTING_TYPE_LINE = 200;

    /**
     * View types must lie in 0 to getViewTypeCount() minus 1 so the ListView recycles each row
     * only into a row of the same layout.
     */
    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_EDIT = 1;
    private static final int VIEW_TYPE_LINE = 2;

    /**
     * Request codes passed to startActivityForResult: 11 comes back to the host's onActivityResult
     * after an avatar pick, 12 after a cover pick.
     */
    public static final int CS_REQUEST_CODE_SELECT_AVATAR_IMAGE = 11;
    public static final int CS_REQUEST_CODE_SELECT_COVER_IMAGE = 12;
    public static final int CS_REQUEST_CODE_EDIT_IMAGE = 13;

    public static final int CS_IMAGE_TYPE_AVATAR = 0;
    public static final int CS_IMAGE_TYPE_COVER = 1;

    /**
     * Must be an Activity because the image rows call startActivityForResult on it.
     */
    Activity mContext;
    CSUserEntity mUserEntity;
    /**
     * Null means an empty list: getCount returns 0 and getView returns null.
     */
    int[] mSettingTypes;

    private LayoutInflater mLayoutInflater;

    OnCreateViewListener mOnCreateViewListener;
    public CSSettingListAdapter(Activity context)
    {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public int getCount()
    {
        if(mSettingTypes != null)
            return mSettingTypes.length;
        return 0;
    }

    @Override
    public int getViewTypeCount()
    {
        return 3;
    }

    /**
     * Name, location and about use the edit layout, the divider code uses the line layout, and
     * every other code (avatar, cover, ID, phone, password) uses the base layout.
     */
    @Override
    public int getItemViewType(int position)
    {
        int type = mSettingTypes[position];
        switch (type)
        {

            case CS_SETTING_TYPE_USER_NAME:
            case CS_SETTING_TYPE_USER_LOCATION:
            case CS_SETTING_TYPE_USER_ABOUT:
            {
                return VIEW_TYPE_EDIT;
            }
            case CS_SETTING_TYPE_LINE:
            {
                return VIEW_TYPE_LINE;
            }
            default:
            {
                return VIEW_TYPE_NORMAL;
            }
        }
    }

    private EditText getInputEditText()
    {
        EditText edit = new EditText(mContext);
        edit.setTextSize(14);
        edit.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return edit;
    }

    public OnCreateViewListener getOnCreateViewListener()
    {
        return mOnCreateViewListener;
    }

    public int[] getSettingTypes()
    {
        return mSettingTypes;
    }

    public CSUserEntity getUserEntity()
    {
        return mUserEntity;
    }

    public CSSettingListAdapter setOnCreateViewListener(OnCreateViewListener onCreateViewListener)
    {
        mOnCreateViewListener = onCreateViewListener;
        return this;
    }

    public CSSettingListAdapter setSettingTypes(int[] settingTypes)
    {
        mSettingTypes = settingTypes;
        return this;
    }

    public CSSettingListAdapter setUserEntity(CSUserEntity userEntity)
    {
        mUserEntity = userEntity;
        return this;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        if(mSettingTypes == null)
            return null;
        ViewHolder holder;
        // The layout is picked by view type only when a new row is inflated. Views an inflated
        // layout does not contain come back null from findViewById, which is why the reset steps
        // below check for null.
        if(view == null)
        {
            holder = new ViewHolder();
            int viewType = getItemViewType(position);
            switch (viewType)
            {
                case VIEW_TYPE_EDIT:
                    view = mLayoutInflater.inflate(R.layout.cs_item_setting_edit, null);
                    break;
                case VIEW_TYPE_LINE:
                    view = mLayoutInflater.inflate(R.layout.cs_item_line, null);
                    break;
                case VIEW_TYPE_NORMAL:
                default:
                    view = mLayoutInflater.inflate(R.layout.cs_item_setting_base, null);
                    break;
            }
            holder.title = view.findViewById(R.id.title);
            holder.summary = view.findViewById(R.id.summary);
            holder.content = view.findViewById(R.id.widget_frame);
            holder.editInput = view.findViewById(R.id.edit_input);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }
        final int settingType = mSettingTypes[position];
        // Clears the image, texts, text watcher and click listener a recycled row kept from its
        // previous setting.
        if(holder.content != null)
            holder.content.removeAllViews();
        if(holder.summary != null)
            holder.summary.setText(null);
        // The old watcher is detached before the text is cleared, so clearing a recycled edit row
        // does not write an empty string into the previous setting's field.
        if(holder.textWatcher != null)
            holder.editInput.removeTextChangedListener(holder.textWatcher);
        holder.textWatcher = null;
        if(holder.editInput != null)
            holder.editInput.setText(null);
        view.setOnClickListener(null);
        // Codes with no case here, such as the divider and the phone code, get only the reset
        // above.
        switch (settingType)
        {
            // Tapping opens a picker for any image type, and the result returns to the host with
            // code 11. A new ImageView of square user_icon_width size with an 8 dp right margin is
            // added on each bind, after the old one was removed above.
            case CS_SETTING_TYPE_USER_AVATAR:
            {
                holder.title.setText(R.string.cs_user_setting_avatar);
                CSCloudHelper.setOnClickListenerWithoutDuplicate(view, view1 -> {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    mContext.startActivityForResult(intent, CS_REQUEST_CODE_SELECT_AVATAR_IMAGE);
                });
                int imageWidth = (int)mContext.getResources().getDimension(R.dimen.user_icon_width);
                ImageView userAvatar = new ImageView(mContext);
                // imageType receives the setting code, 100 here or 101 for the cover row, so the
                // host tells the two apart by that code.
                if(mOnCreateViewListener != null)
                    mOnCreateViewListener.showUserImage(userAvatar, settingType);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                iconParams.rightMargin = CSCloudHelper.dp2px(8);
                holder.content.addView(userAvatar, iconParams);
                break;
            }
            case CS_SETTING_TYPE_USER_COVER:
            {
                holder.title.setText(R.string.cs_user_setting_cover);
                CSCloudHelper.setOnClickListenerWithoutDuplicate(view, view1 -> {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    mContext.startActivityForResult(intent, CS_REQUEST_CODE_SELECT_COVER_IMAGE);
                });
                int imageWidth = (int)mContext.getResources().getDimension(R.dimen.user_icon_width);
                ImageView userCover = new ImageView(mContext);
                if(mOnCreateViewListener != null)
                    mOnCreateViewListener.showUserImage(userCover, settingType);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                iconParams.rightMargin = CSCloudHelper.dp2px(8);
                holder.content.addView(userCover, iconParams);
                break;
            }
            // The current nickname is filled in before the watcher is attached, so it is not
            // written back; after that, every edit stores the whole text as the nickname.
            case CS_SETTING_TYPE_USER_NAME:
            {
                holder.title.setText(R.string.cs_user_setting_name);
                holder.editInput.setHint(R.string.cs_user_setting_name_hint);
                if(mUserEntity != null)
                {
                    holder.editInput.setText(mUserEntity.getNickname());
                }
                holder.editInput.addTextChangedListener(holder.textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        mUserEntity.setNickname(s.toString());
                    }
                });
                break;
            }
            // Read-only row: a fixed title, the username as the summary, and no click handler.
            case CS_SETTING_TYPE_USER_ID:
            {
                holder.title.setText("iCity ID");
                if(mUserEntity != null)
                {
                    holder.summary.setText(mUserEntity.getUsername());
                }
                break;
            }
            // Prefilled only when the user entity has an info object; edits are written to info's
            // location.
            case CS_SETTING_TYPE_USER_LOCATION:
            {
                holder.title.setText(R.string.cs_user_setting_location);
                holder.editInput.setHint(R.string.cs_user_setting_location_hint);
                if(mUserEntity != null && mUserEntity.getInfo() != null)
                {
                    holder.editInput.setText(mUserEntity.getInfo().getLocation());
                }
                holder.editInput.addTextChangedListener(holder.textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        mUserEntity.getInfo().setLocation(s.toString());
                    }
                });
                break;
            }
            case CS_SETTING_TYPE_USER_ABOUT:
            {
                holder.title.setText(R.string.cs_user_setting_about);
                holder.editInput.setHint(R.string.cs_user_setting_about_hint);
                // The about text allows up to 5 lines, and edits go to info's bio.
                holder.editInput.setMaxLines(5);
                if(mUserEntity != null && mUserEntity.getInfo() != null)
                {
                    holder.editInput.setText(mUserEntity.getInfo().getBio());
                }
                holder.editInput.addTextChangedListener(holder.textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        mUserEntity.getInfo().setBio(s.toString());
                    }
                });
                break;
            }
            // Uses a plain click listener and passes the setting code, 107, to the host.
            case CS_SETTING_TYPE_USER_PASSWORD:
            {
                holder.title.setText(R.string.cs_user_setting_password);
                view.setOnClickListener(view12 -> {
                    if(mOnCreateViewListener != null)
                    {
                        mOnCreateViewListener.onViewClicked(mContext, view12, settingType);
                    }
                });
                break;

            }
        }
        return view;
    }

    /**
     * textWatcher is kept so the next bind of this row can detach it before reuse.
     */
    public static class ViewHolder
    {
        public TextView title;
        public TextView summary;
        public LinearLayout content;
        public EditText editInput;
        public TextWatcher textWatcher;
    }

    /**
     * Host hooks: loading the avatar or cover image into the row's ImageView, and handling a tap
     * on the password row.
     */
    public interface OnCreateViewListener extends Serializable
    {
        public void showUserImage(ImageView imageView, int imageType);
        public void onViewClicked(Context context, View view, int settingType);
    }
}
