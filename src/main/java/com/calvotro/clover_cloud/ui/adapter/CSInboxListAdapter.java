/*
 * Shows inbox entries in a ListView, one recycled row per entry. The caller chains setDataList and
 * setOnInboxViewListener, and getView fills each row from the entry at that position through a
 * cached ViewHolder. Avatar loading and row clicks are handed to the listener, so the adapter
 * itself shows no images and handles no navigation.
 */
package com.calvotro.clover_cloud.ui.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvotro.clover_cloud.R;
import com.calvotro.clover_cloud.models.CSInboxEntity;
import com.calvotro.clover_cloud.ui.CSCloudHelper;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class CSInboxListAdapter extends BaseAdapter
{

    /**
     * Host-side hooks: loading the avatar URL into the row's ImageView, and reacting to a row tap
     * with the tapped entry.
     */
    public interface OnInboxViewListener extends Serializable
    {
        public void showRoundImage(ImageView imageView, String url);
        public void onViewClicked(Context context, View view, CSInboxEntity.EntriesEntity entriesEntity);
    }

    private Context mContext;
    private List<CSInboxEntity.EntriesEntity> mDataList;

    OnInboxViewListener mOnInboxViewListener;

    public CSInboxListAdapter(Context context)
    {
        mContext = context;
    }

    /**
     * getItem and getItemId return placeholders, so callers that need the entry read it from
     * getDataList by position.
     */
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

    /**
     * No list set means an empty list, not an error.
     */
    @Override
    public int getCount()
    {
        if(mDataList != null)
            return mDataList.size();
        return 0;
    }

    public Context getContext()
    {
        return mContext;
    }

    public List<CSInboxEntity.EntriesEntity> getDataList()
    {
        return mDataList;
    }

    public OnInboxViewListener getOnInboxViewListener()
    {
        return mOnInboxViewListener;
    }

    public CSInboxListAdapter setContext(Context context)
    {
        mContext = context;
        return this;
    }

    public CSInboxListAdapter setDataList(List<CSInboxEntity.EntriesEntity> dataList)
    {
        mDataList = dataList;
        return this;
    }

    public CSInboxListAdapter setOnInboxViewListener(OnInboxViewListener onInboxViewListener)
    {
        mOnInboxViewListener = onInboxViewListener;
        return this;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Without data there is nothing to bind, so the recycled view, which may be null, is
        // handed back unchanged.
        if(mDataList == null)
            return convertView;
        ViewHolder holder;
        View view = convertView;
        if(convertView == null)
        {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated with no parent; the ListView attaches it itself.
            view = inflater.inflate(R.layout.cs_item_inbox, null);

            holder.textNcikName = view.findViewById(R.id.text_nickname);
            holder.textUserName = view.findViewById(R.id.text_username);
            holder.textTime = view.findViewById(R.id.text_time);
            holder.textNew = view.findViewById(R.id.text_new);
            holder.textTitle = view.findViewById(R.id.text_title);
            holder.textSummary = view.findViewById(R.id.text_summary);
            holder.imageAvatar = view.findViewById(R.id.image_avatar);

            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }
        CSInboxEntity.EntriesEntity entry = mDataList.get(position);
        holder.textNcikName.setText(entry.getUser_nickname());
        holder.textUserName.setText(entry.getUser_username());
        // Visibility is set in both branches because a recycled row may still have the title
        // hidden from an earlier entry; the summary below works the same way.
        if(entry.getTitle() != null)
        {
            holder.textTitle.setVisibility(View.VISIBLE);
            holder.textTitle.setText(entry.getTitle());
        }
        else
        {
            holder.textTitle.setVisibility(View.GONE);
        }
        if(entry.getSummary() != null)
        {
            holder.textSummary.setVisibility(View.VISIBLE);
            holder.textSummary.setText(entry.getSummary());
        }
        else
        {

            holder.textSummary.setVisibility(View.GONE);
        }
        Calendar calendar = Calendar.getInstance();
        // published_at is in seconds and Calendar wants milliseconds, so 1,500 becomes 1,500,000
        // before formatting as year-month-day.
        calendar.setTimeInMillis(entry.getPublished_at() * 1000L);
        holder.textTime.setText(DateFormat.format("yyyy-MM-dd", calendar.getTime()).toString());
        // The "new" marker shows only for unread entries.
        if(entry.isRead())
        {
            holder.textNew.setVisibility(View.GONE);
        }
        else
        {
            holder.textNew.setVisibility(View.VISIBLE);
        }

        // With no listener, the avatar view keeps whatever image it held before.
        if(mOnInboxViewListener != null)
            mOnInboxViewListener.showRoundImage(holder.imageAvatar, entry.getUser_avatar_url());
        // A new click handler is set on each bind so the lambda captures this row's entry; the
        // listener is looked up at click time, so one set later still receives clicks.
        CSCloudHelper.setOnClickListenerWithoutDuplicate(view, v -> {
            if(mOnInboxViewListener != null)
                mOnInboxViewListener.onViewClicked(mContext, v, entry);
        }, 800);
        return view;
    }

    /**
     * Holds the row's views after the first lookup so recycled rows skip findViewById.
     */
    public static class ViewHolder
    {
        public TextView textNcikName;
        public TextView textUserName;
        public TextView textTitle;
        public TextView textSummary;
        public TextView textTime;
        public TextView textNew;
        public ImageView imageAvatar;
    }
}
