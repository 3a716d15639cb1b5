/*
 * A generic RecyclerView adapter in which each item model supplies its own view type, and a
 * factory turns that type into a view holder. onCreateViewHolder passes the type to the factory.
 * By default the factory inflates the type itself as a layout resource, then asks its subclass for
 * a holder, and onBindViewHolder hands the item at the position to that holder's bindTo. The list
 * is held by reference and swapped with setDataList, and the adapter sends no change notifications
 * of its own. Holders cache child views by id and offer chainable setters.
 */
package com.calvotro.clover_app.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CSCommonRVAdapter<T extends CSCommonRVAdapter.CSListItemModel> extends RecyclerView.Adapter<CSCommonRVAdapter.CSCommonViewHolder>{

    /**
     * Subclasses implement only the view-to-holder step, and may override getLayoutIdByType when
     * view types are not layout ids.
     */
    public abstract static class CSCommonRVFactory {
        LayoutInflater mInflater;
        public CSCommonRVFactory(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public CSCommonViewHolder createViewHolder(ViewGroup parent, int viewType){
            // attachToRoot is false so the parent's layout params are used while RecyclerView
            // itself attaches the view later.
            return createViewHolder(mInflater.inflate(getLayoutIdByType(viewType), parent, false), viewType);
        }

        protected int getLayoutIdByType(int viewType){
            // The identity mapping fits CSListItemModel, whose view type is its layout id.
            return viewType;
        }

        protected abstract CSCommonViewHolder createViewHolder(View root, int viewType);
    }




    private Context mContext;
    private List<? extends CSListItemModel> mDataList;
    private CSCommonRVFactory mViewHolderFactory;


    public CSCommonRVAdapter(Context context, CSCommonRVFactory viewHolderFactory){
        mContext = context;
        mViewHolderFactory = viewHolderFactory;
    }

    public List<? extends CSListItemModel> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is shown before setDataList is called.
        return (mDataList != null) ? mDataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).getItemViewType();
    }

    public void setDataList(List<? extends CSListItemModel> dataList) {
        // Only the reference is stored; the caller must notify the adapter after replacing or
        // changing the list.
        mDataList = dataList;
    }

    @Override
    public void onBindViewHolder(CSCommonViewHolder commonViewHolder, int position) {

        commonViewHolder.bindTo(mDataList.get(position));
    }

    @Override
    public CSCommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return mViewHolderFactory.createViewHolder(viewGroup, type);
    }

    public static abstract class CSListItemModel {
        protected int layoutId;

        protected CSListItemModel(){
            // getLayoutId runs inside this constructor, before subclass field initializers, so an
            // override must return a value that does not depend on subclass fields.
            this.layoutId = getLayoutId();
        }
        protected abstract int getLayoutId();

        public int getItemViewType(){
            return layoutId;
        }
    }

    public static abstract class CSCommonViewHolder<T extends CSListItemModel> extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public CSCommonViewHolder(View itemView){
            super(itemView);
        }

        protected <E extends View>E getView(int id) {
            // A null lookup result is stored too, so ids missing from the layout are searched
            // again on each call.
            View childView = views.get(id);
            if (childView == null) {
                childView = itemView.findViewById(id);
                views.put(id, childView);
            }
            // Unchecked cast: the caller's declared type must match the real view class.
            return (E) childView;
        }

        public abstract void bindTo(T item);

        public CSCommonViewHolder setImageUri(int vId, Uri uri){
            // Each setter skips ids absent from the item view and returns this so calls can be
            // chained.
            ImageView view = getView(vId);
            if (view != null) {
                view.setImageURI(uri);
            }
            return this;
        }

        public CSCommonViewHolder setText(int vId, CharSequence value){
            TextView view = getView(vId);
            if (view != null) {
                view.setText(value);
            }
            return this;
        }
        public CSCommonViewHolder setVisible(int id, boolean visible){
            View view = getView(id);
            if (view != null) {
                // GONE rather than INVISIBLE, so a hidden view takes no space.
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            return this;
        }
    }
}
