/*
 * Shows one thumbnail per model, loaded from its thumb cover. A tap opens ImageListActivity with
 * every model's landscape cover URL and the tapped position. setDataList builds that URL list
 * once, in the same order as the models, so a row's position indexes both lists.
 */
package com.calvotro.jewel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvotro.jewel.models.ListDataModel;
import com.calvotro.jewel.ui.activity.ImageListActivity;
import com.calvotro.jewel.ui.views.DefaultImageView;
import com.calvotro.watch.R;

import java.util.ArrayList;
import java.util.List;

public class ImageRecyclerAdapter extends RecyclerView.Adapter {

    private List<ListDataModel> dataList;
    private Context context;
    private ArrayList<String> coverLandscapeList;

    public Context getContext() {
        return context;
    }

    public ImageRecyclerAdapter setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImageRecyclerAdapter(Context context) {
        this.context = context;
    }

    public List<ListDataModel> getDataList() {
        return dataList;
    }

    public ImageRecyclerAdapter setDataList(List<ListDataModel> dataList) {
        this.dataList = dataList;
        if (this.dataList != null && this.dataList.size() > 0) {
            coverLandscapeList = new ArrayList<>();
            for (ListDataModel m : this.dataList) {
                coverLandscapeList.add(m.getCover_landscape());
            }
        } else {
            // With a null or empty list there are no URLs to hand to the viewer, and getItemCount
            // reports zero rows.
            coverLandscapeList = null;
        }
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        return new ListViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ListViewHolder cHolder = (ListViewHolder) holder;

        // Rows are bound only for positions below getItemCount, which is zero for a null list, so
        // dataList is non-null here.
        ListDataModel model = dataList.get(position);


        cHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time and indexes coverLandscapeList: tapping the
                // third thumbnail passes 2, so the viewer starts at that image's landscape cover.
                ImageListActivity.start(context, coverLandscapeList, position);
            }
        });

        if (cHolder.image != null) {
            cHolder.image.setImageURI(model.getCover_thumb());
        }
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public static class ListViewHolder extends RecyclerView.ViewHolder {

        public DefaultImageView image;

        public ListViewHolder(View itemView) {
            super(itemView);

            if (itemView == null) {
                return;
            }

            // The inflated root of item_image is used directly as the image view, so that layout's
            // root must be a DefaultImageView or this cast fails.
            image = (DefaultImageView) itemView;
        }

    }
}
