/*
 * Binds a list of category items to rows inflated from item_cate, showing title, name and total
 * count. Tapping a row opens DataListActivity with that item's alias. The context and list are set
 * through chainable setters, and a null list shows no rows.
 */
package com.calvotro.jewel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvotro.jewel.models.RealmCateInfoItem;
import com.calvotro.jewel.ui.activity.DataListActivity;
import com.calvotro.watch.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, so getItemCount reads its size on each call and follows whichever list
     * setDataList last stored.
     */
    List<RealmCateInfoItem> dataList;
    private Context context;

    public Context getContext() {
        return context;
    }

    public CategoryAdapter setContext(Context context) {
        this.context = context;
        return this;
    }

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    public List<RealmCateInfoItem> getDataList() {
        return dataList;
    }

    /**
     * Returns this so the call can be chained after the constructor; nothing notifies the
     * RecyclerView here, so rows change only once the caller triggers a refresh.
     */
    public CategoryAdapter setDataList(List<RealmCateInfoItem> dataList) {
        this.dataList = dataList;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_cate, parent, false);
        return new ListViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ListViewHolder cHolder = (ListViewHolder) holder;
        if (cHolder == null) {
            return;
        }
        if (dataList == null) {
            return;
        }

        final RealmCateInfoItem item = dataList.get(position);

        if (cHolder.title != null) {
            cHolder.title.setText(item.getTitle());
        }

        if (cHolder.name != null) {
            cHolder.name.setText(item.getName());
        }

        if (cHolder.summary != null) {
            // The total is turned into a String because TextView.setText with an int would be read
            // as a string resource id.
            cHolder.summary.setText(String.valueOf(item.getTotal()));
        }

        cHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // item is final and captured on each bind, so a recycled row opens the category it
                // currently shows.
                DataListActivity.start(context, item.getAlias());
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public static class ListViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView name;
        public TextView summary;

        public ListViewHolder(View itemView) {
            super(itemView);
            if (itemView == null) {
                return;
            }

            // A lookup yields null when item_cate lacks that id, which is why onBindViewHolder
            // checks each field before using it.
            title = (TextView) itemView.findViewById(R.id.text_title);
            name = (TextView) itemView.findViewById(R.id.text_name);
            summary = (TextView) itemView.findViewById(R.id.text_summary);
            TextView source = (TextView) itemView.findViewById(R.id.text_source);
        }
    }
}
