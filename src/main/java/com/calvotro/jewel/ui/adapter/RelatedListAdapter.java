/*
 * Shows ListDataModel items as rows of title, distance, publish date and source in the
 * item_shop_related_list layout. Rows are created only once setDataList has supplied a list.
 * Tapping any row opens the content viewer with the whole list under the "LOCAL_ALIAS_SHOPS"
 * alias, positioned at that row.
 */
package com.calvotro.jewel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvotro.jewel.models.ListDataModel;
import com.calvotro.jewel.ui.activity.WebViewActivity;
import com.calvotro.watch.R;

import java.text.DecimalFormat;
import java.util.List;

public class RelatedListAdapter extends RecyclerView.Adapter{
    private Context context;
    List<ListDataModel> dataList;

    public RelatedListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int p) {
        ListViewHolder holder = (ListViewHolder) viewHolder;
        if (holder == null || dataList == null)
            return;
        final ListDataModel model = dataList.get(p);
        final int position = p;

        if (holder.titleView != null) {
            holder.titleView.setText(model.getTitle());
        }

        if (holder.distanceView != null) {
            // Distance is formatted with exactly two decimals and a KM suffix, so 3.456 becomes
            // "3.46 KM".
            holder.distanceView.setText(new DecimalFormat("0.00").format(model.getDistance())+ " KM");
        }

        if (holder.pubDateView != null) {
            holder.pubDateView.setText(model.getPubdate());
        }

        if (holder.sourceView != null) {
            holder.sourceView.setText(model.getSource());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, so the viewer opens at the row's index
                // as it was when bound.
                WebViewActivity.startContentList(context, dataList, "LOCAL_ALIAS_SHOPS", position);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (dataList == null)
            return null;
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop_related_list, viewGroup, false);
        return new ListViewHolder(view);
    }

    public RelatedListAdapter setDataList(List<ListDataModel> dataList) {
        this.dataList = dataList;
        return this;
    }

    public List<ListDataModel> getDataList(){
        return dataList;
    }

    @Override
    public int getItemCount() {
        if (dataList != null)
            return dataList.size();
        else
            return 0;
    }

    class ListViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView sourceView;
        public TextView distanceView;
        public TextView pubDateView;

        public ListViewHolder(View v) {
            // Fields for ids a layout lacks stay null, which the null checks in onBindViewHolder
            // rely on.
            super(v);
            if (v == null)
                return;
            titleView = v.findViewById(R.id.text_title);
            distanceView= v.findViewById(R.id.text_distance);
            sourceView = v.findViewById(R.id.text_source);
            ImageView iconView = v.findViewById(R.id.image_icon);
        }
    }
}
