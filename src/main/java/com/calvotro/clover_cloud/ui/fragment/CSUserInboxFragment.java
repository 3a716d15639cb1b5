/*
 * Shows inbox entries in a ListView through CSInboxListAdapter, with a view listener handed in
 * through the fragment arguments. newInstance stores the listener, onCreate reads it back, and
 * initView, called by the base class on first inflation, builds the adapter with that listener and
 * the current list. setDataList works before or after the view exists. Before, it only stores the
 * list for initView to pick up. After, it also pushes the list to the adapter and refreshes the
 * rows.
 */
package com.calvotro.clover_cloud.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calvotro.clover_cloud.R;
import com.calvotro.clover_cloud.models.CSInboxEntity;
import com.calvotro.clover_cloud.ui.adapter.CSInboxListAdapter;

import java.util.List;

public class CSUserInboxFragment extends CSBaseFragment {

    private static final String CS_ARG_CREATE_LISTENER = "CS_ARG_CREATE_LISTENER";

    ListView mListInbox;

    CSInboxListAdapter mAdapter;
    List<CSInboxEntity.EntriesEntity> mDataList;
    CSInboxListAdapter.OnInboxViewListener mInboxViewListener;

    public CSUserInboxFragment() {
        super();
        setLayoutId(R.layout.fragment_csuser_inbox);
    }

    public static CSUserInboxFragment newInstance(CSInboxListAdapter.OnInboxViewListener listener) {
        CSUserInboxFragment fragment = new CSUserInboxFragment();
        Bundle args = new Bundle();
        // Read back under the same key in onCreate, which runs before initView passes it to the
        // adapter.
        args.putSerializable(CS_ARG_CREATE_LISTENER, listener);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, ViewGroup rootView) {
        mListInbox = rootView.findViewById(R.id.list_setting);
        mAdapter = new CSInboxListAdapter(getContext());
        mAdapter.setOnInboxViewListener(mInboxViewListener);
        // Picks up any list given to setDataList before the view existed; null if none was set.
        mAdapter.setDataList(mDataList);

        mListInbox.setAdapter(mAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mInboxViewListener = (CSInboxListAdapter.OnInboxViewListener) getArguments().getSerializable(CS_ARG_CREATE_LISTENER);
        }
    }

    public List<CSInboxEntity.EntriesEntity> getDataList() {
        return mDataList;
    }

    /**
     * Returns this so it can be chained after newInstance; the adapter is only touched once
     * initView has created it.
     */
    public CSUserInboxFragment setDataList(List<CSInboxEntity.EntriesEntity> dataList) {
        mDataList = dataList;
        if (mAdapter != null) {
            mAdapter.setDataList(mDataList);
            mAdapter.notifyDataSetChanged();
        }
        return this;
    }
}
