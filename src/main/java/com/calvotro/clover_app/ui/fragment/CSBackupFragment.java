/*
 * Lists backups from a CSBaseBackUpHelper in a RecyclerView, with buttons to back up and to
 * import. The helper must be set through newInstance or setBackUpHelper before the view is
 * created, because initView passes it to the row factory and the button handlers call it directly.
 * refreshBackupData reloads the list from the helper and uses DiffUtil to update the rows. It runs
 * when the view is created, after each backup, and when a row reports a successful delete.
 */
package com.calvotro.clover_app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvotro.clover_app.R;
import com.calvotro.clover_app.adapter.CSCommonRVAdapter;
import com.calvotro.clover_app.helpers.CSBaseBackUpHelper;
import com.calvotro.clover_app.models.CSBackupListItem;

import java.util.List;

public class CSBackupFragment extends Fragment {
    /**
     * Not kept in arguments, so a fragment recreated by the system through the empty constructor
     * has no helper until setBackUpHelper is called.
     */
    CSBaseBackUpHelper mBackUpHelper;
    private CSCommonRVAdapter mRVAdapter;


    private void initView(View currentView) {
        final RecyclerView backUpList = (RecyclerView) currentView.findViewById(R.id.list_backup);
        final Button backupBT = (Button) currentView.findViewById(R.id.button_backup);
        final Button importBT = (Button) currentView.findViewById(R.id.button_import);
        setButtonStyle(backupBT);
        setButtonStyle(importBT);
        // The delete listener closes over this fragment, so a row that finishes deleting reloads
        // the whole list.
        mRVAdapter = new CSCommonRVAdapter(getContext(), new CSBackupRVFactory(getContext(), new CSBaseBackUpHelper.OnDeleteSuccessListener() {
            @Override
            public void onDeleteSuccess() {
                refreshBackupData();
            }
        }, mBackUpHelper));
        refreshBackupData();
        backUpList.setAdapter(mRVAdapter);
        backUpList.setLayoutManager(new LinearLayoutManager(getContext()));
        backUpList.setItemAnimator(new DefaultItemAnimator());
        //import backup
        importBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBackUpHelper.selectImportBackup(getActivity());
            }
        });
        //backup
        backupBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is reloaded right after doBackup returns, so it shows only what
                // getBackupList reports at that moment.
                mBackUpHelper.doBackup(getActivity());
                refreshBackupData();
                // Scrolls to the first row after the refresh.
                backUpList.scrollToPosition(0);
            }
        });
    }

    public CSBackupFragment() {
        // Required empty public constructor
    }

    public static CSBackupFragment newInstance(CSBaseBackUpHelper backUpHelper) {
        CSBackupFragment fragment = new CSBackupFragment();
        fragment.setBackUpHelper(backUpHelper);
        return fragment;
    }

    public CSBaseBackUpHelper getBackUpHelper() {
        return mBackUpHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_csbackup, container, false);
        initView(rootView);
        return rootView;
    }


    /**
     * Does nothing until both the adapter and the helper exist.
     */
    public void refreshBackupData() {
        if (mRVAdapter != null && mBackUpHelper != null) {
            List<CSBackupListItem> newBackUpList = mBackUpHelper.getBackupList();
            List backupList = mRVAdapter.getDataList();
            // On the first load there is no old list to compare, so the data is set directly
            // without diffing.
            if (backupList != null) {
                // The diff is computed while the adapter still holds the old list; only then is
                // the new list set and the updates dispatched, so the adapter's size matches the
                // diff's new size.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallBack(backupList, newBackUpList), true);
                mRVAdapter.setDataList(newBackUpList);
                diffResult.dispatchUpdatesTo(mRVAdapter);
            } else {
                mRVAdapter.setDataList(newBackUpList);
            }
        }
    }

    public CSBackupFragment setBackUpHelper(CSBaseBackUpHelper backUpHelper) {
        mBackUpHelper = backUpHelper;
        return this;
    }


    /**
     *
     * Template method.
     */
    protected void setButtonStyle(Button button) {

    }



    /**
     * Builds rows for the adapter, passing each backup row the delete listener and the helper.
     */
    private static class CSBackupRVFactory extends CSCommonRVAdapter.CSCommonRVFactory {
        CSBaseBackUpHelper.OnDeleteSuccessListener mOnDeleteSuccessListener;
        CSBaseBackUpHelper mBaseBackUpHelper;

        CSBackupRVFactory(Context context, CSBaseBackUpHelper.OnDeleteSuccessListener onDeletedSuccessListener, CSBaseBackUpHelper baseBackUpHelper) {
            super(context);
            mOnDeleteSuccessListener = onDeletedSuccessListener;
            mBaseBackUpHelper = baseBackUpHelper;
        }

        @Override
        protected CSCommonRVAdapter.CSCommonViewHolder createViewHolder(View view, int viewType) {
            if (viewType == CSBackupListItem.VIEW_TYPE) {
                return new CSBackupListItem.BaseCategoryViewHolder(view, mOnDeleteSuccessListener, mBaseBackUpHelper);
            }
            // Any view type other than CSBackupListItem.VIEW_TYPE gets null.
            return null;
        }

    }


    /**
     * Compares the adapter's old backup list with a freshly loaded one; a null list counts as
     * empty.
     */
    private static class DiffCallBack extends DiffUtil.Callback {
        private List<CSBackupListItem> mOldDatas,mNewDatas;

        public DiffCallBack(List<CSBackupListItem> oldDatas, List<CSBackupListItem> newDatas) {
            mOldDatas = oldDatas;
            mNewDatas=newDatas;
        }

        @Override
        public int getOldListSize() {
            return mOldDatas != null ? mOldDatas.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return mNewDatas != null ? mNewDatas.size() : 0;
        }


        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows are matched by title, so two backups with equal titles count as the same item.
            return mOldDatas.get(oldItemPosition).getTitle().equals(mNewDatas.get(newItemPosition).getTitle());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Matched rows always count as unchanged, so DiffUtil reports only insertions,
            // removals and moves.
            return true;
        }

    }


}
