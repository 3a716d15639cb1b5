/*
 * Holds a backup's title and file path as a list item whose layout id also serves as its view
 * type, and binds it to a row through a nested view holder. Tapping a bound row that has a
 * non-null path opens a dialog titled with the file's name. Each of its four choices passes the
 * file to the holder's backup helper: share, export, delete with the delete listener, or load in
 * the background. The dialog is dismissed after any choice.
 */
package com.calvotro.clover_app.models;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.calvotro.clover_app.R;
import com.calvotro.clover_app.adapter.CSCommonRVAdapter;
import com.calvotro.clover_app.helpers.CSBaseBackUpHelper;

import java.io.File;

public class CSBackupListItem extends CSCommonRVAdapter.CSListItemModel {

    /**
     * The layout resource id doubles as the view type, and getLayoutId returns this same value.
     */
    public static final int VIEW_TYPE = R.layout.cs_item_backup_text;

    private String mTitle;
    private String mPath;

    public CSBackupListItem() {
    }

    @Override
    protected int getLayoutId() {
        return VIEW_TYPE;
    }

    public String getPath() {
        return mPath;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Setters return this, so calls can be chained after the no-argument constructor.
     */
    public CSBackupListItem setPath(String path) {
        mPath = path;
        return this;
    }

    public CSBackupListItem setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CSBackupListItem(String title, String path) {
        this();
        mTitle = title;
        mPath = path;
    }

    public static class BaseCategoryViewHolder extends CSCommonRVAdapter.CSCommonViewHolder<CSBackupListItem> {
        CSBaseBackUpHelper mBackUpHelper;
        CSBaseBackUpHelper.OnDeleteSuccessListener mOnDeleteSuccessListener;

        /**
         * The helper and delete listener are given once per holder and reused for every item it
         * binds.
         */
        public BaseCategoryViewHolder(View itemView, CSBaseBackUpHelper.OnDeleteSuccessListener onDeleteSuccessListener, CSBaseBackUpHelper backUpHelper) {
            super(itemView);
            mOnDeleteSuccessListener = onDeleteSuccessListener;
            mBackUpHelper = backUpHelper;
        }

        @Override
        public void bindTo(CSBackupListItem itemModel) {

            Context context = itemView.getContext();
            setText(R.id.title, itemModel.getTitle());
            itemView.setOnClickListener(view -> {
                // A row without a path still gets a click listener, but the listener does nothing.
                if (itemModel.getPath() != null) {
                    File file = new File(itemModel.getPath());
                    String[] actions = new String[]{
                            context.getString(R.string.cs_share),
                            context.getString(R.string.export_file),
                            context.getString(R.string.delete),
                            context.getString(R.string.use_backup),
                    };

                    new AlertDialog.Builder(context)
                            .setTitle(file.getName())
                            .setItems(actions, (dialogInterface, i) -> {
                                // The index follows the order of the actions array above, so
                                // reordering one needs the same change in the other.
                                switch (i) {
                                    case 0:
                                        mBackUpHelper.shareBackup(file);
                                        break;
                                    // This choice and the next two cast the view's context to
                                    // Activity, so the holder's views must be inflated with an
                                    // Activity context or a ClassCastException is thrown.
                                    case 1:
                                        mBackUpHelper.exportFile((Activity) context, file);
                                        break;
                                    case 2:
                                        mBackUpHelper.deleteBackup((Activity) context, file, mOnDeleteSuccessListener);
                                        break;
                                    case 3:
                                        mBackUpHelper.loadBackupDataASync((Activity) context, file);
                                        break;
                                }
                                dialogInterface.dismiss();
                            }).show();
                }
            });
        }
    }
}
