/*
 * Base for fragments that inflate their layout once per instance and hand the same view back each
 * time the view is recreated. onCreateView inflates layoutId, binds views and calls initView only
 * the first time; on later calls it detaches the cached view from its old parent and returns it.
 * The firstLoad hook runs when the fragment becomes visible while attached, or in onCreateView if
 * visibility was reported before attach. firstVisible runs once per instance, and subclasses must
 * call setLayoutId before onCreateView runs.
 */
package com.calvotro.jewel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.calvotro.jewel.ui.activity.BaseActivity;

public abstract class BaseFragment extends Fragment {

    int layoutId;
    ViewGroup rootView;
    boolean firstLoadDone = false;
    boolean firstVisibleDone = false;
    boolean firstLoadPending = false;

    /**
     * The host activity must be a BaseActivity; returns null while the fragment is not attached.
     */
    public BaseActivity getBaseActivity() {
        return ((BaseActivity) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(layoutId, container, false);
            ButterKnife.bind(this, rootView);
            initView(inflater, container, rootView);
            if (firstLoadPending && !firstLoadDone) {
                firstLoad(inflater, rootView);
                firstLoadPending = false;
                firstLoadDone = true;
            }
        } else {
            // A View can have only one parent, so the cached view leaves its previous container
            // before it is returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) parent.removeView(rootView);
        }
        return rootView;
    }

    protected abstract void initView(LayoutInflater inflater, ViewGroup viewGroup, ViewGroup view);

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // firstLoad runs again on the next visible hint while added; onCreateView won't run it,
        // since rootView is kept and the inflate branch is skipped.
        firstLoadDone = false;
        firstLoadPending = true;
    }

    protected void firstLoad(LayoutInflater inflater, ViewGroup viewGroup) {
    }

    protected void setLayoutId(int fragmentLayout) {
        layoutId = fragmentLayout;
    }

    protected void firstVisible() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !firstLoadDone) {
            if (isAdded()) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                firstLoad(inflater, rootView);
                firstLoadDone = true;
            } else {
                //userVisibleHint called before added on screen
                firstLoadPending = true;
                firstLoadDone = false;
            }
        }
        if (!firstVisibleDone && isVisibleToUser) {
            firstVisibleDone = true;
            firstVisible();
        }
    }
}
