/*
 * Shows the user's settings in a ListView driven by CSSettingListAdapter, set up with a fixed
 * array of setting type codes, the user entity and a view-creation listener. newInstance packs the
 * user and listener into the arguments, and onCreate unpacks them. initView, called from the base
 * class when the layout is first inflated, hands both to the adapter. setUser replaces the user.
 * Once the adapter exists it also refreshes the list; before that it only stores the user for
 * initView to use.
 */
package com.calvotro.clover_cloud.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calvotro.clover_cloud.R;
import com.calvotro.clover_cloud.models.user_entities.CSUserEntity;
import com.calvotro.clover_cloud.ui.adapter.CSSettingListAdapter;

public class CSUserSettingFragment extends CSBaseFragment {

    private static final String CS_ARG_USER = "CS_ARG_USER";
    private static final String CS_ARG_CREATE_LISTENER = "CS_ARG_CREATE_LISTENER";

    ListView mListSetting;

    CSSettingListAdapter mSettingListAdapter;
    CSUserEntity mUser;
    CSSettingListAdapter.OnCreateViewListener mOnCreateViewListener;

    public CSUserSettingFragment() {
        super();
        setLayoutId(R.layout.fragment_user_setting);
    }


    public static CSUserSettingFragment newInstance(CSUserEntity user, CSSettingListAdapter.OnCreateViewListener listener) {
        CSUserSettingFragment fragment = new CSUserSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable(CS_ARG_USER, user);
        args.putSerializable(CS_ARG_CREATE_LISTENER, listener);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the user and listener stay null and reach the adapter as null in
        // initView.
        if (getArguments() != null) {
            mUser = (CSUserEntity) getArguments().getSerializable(CS_ARG_USER);
            mOnCreateViewListener = (CSSettingListAdapter.OnCreateViewListener) getArguments().getSerializable(CS_ARG_CREATE_LISTENER);
        }
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, ViewGroup rootView) {
        mListSetting = rootView.findViewById(R.id.list_setting);
        mSettingListAdapter = new CSSettingListAdapter(getActivity());
        mListSetting.setAdapter(mSettingListAdapter);

        // The type codes are passed to the adapter as they stand; the user and listener set next
        // come from onCreate, which has already run.
        mSettingListAdapter.setSettingTypes(new int[]{100, 101, 200, 102, 103, 104, 105, 107});
        mSettingListAdapter.setUserEntity(mUser);
        mSettingListAdapter.setOnCreateViewListener(mOnCreateViewListener);
    }

    public CSUserEntity getUser() {
        return mUser;
    }

    /**
     * Returns this for chaining; before initView the adapter is null, so the user is only stored
     * and applied when the view is built.
     */
    public CSUserSettingFragment setUser(CSUserEntity user) {
        mUser = user;
        if (mSettingListAdapter != null) {
            mSettingListAdapter.setUserEntity(mUser);
            mSettingListAdapter.notifyDataSetChanged();
        }
        return this;
    }

}
