/*
 * Gives subclasses a layout inflated once per view lifetime from the id set through setLayoutId, a
 * hook initView to bind it, and a one-time firstLoad when the page is first shown.
 * setUserVisibleHint runs firstLoad at once if the fragment is added, or otherwise flags it for
 * onCreateView to run after inflation. onDestroyView drops the root and re-arms that flag, so the
 * next created view loads again. firstVisible fires only on the first visible hint for the
 * instance.
 */
package com.calvotro.clover_cloud.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class CSBaseFragment extends Fragment {

    /**
     * Must be set via setLayoutId before onCreateView inflates it.
     */
    int mLayoutId;
    ViewGroup mRootView;

    boolean mHasFirstLoad = false;
    boolean mHasFirstVisible = false;
    boolean mNeedDelayToLoad = false;

    protected abstract void initView(LayoutInflater inflater, ViewGroup container, ViewGroup rootView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = (ViewGroup) inflater.inflate(mLayoutId, container, false);
            initView(inflater, container, mRootView);
            // Runs the load that setUserVisibleHint deferred because the fragment was not yet
            // added, now that initView has bound the views.
            if (mNeedDelayToLoad && !mHasFirstLoad) {
                firstLoad(inflater, mRootView);
                mNeedDelayToLoad = false;
                mHasFirstLoad = true;
            }
        } else {
            //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with clearing mRootView: the next onCreateView inflates afresh and, seeing
        // mNeedDelayToLoad, runs firstLoad again.
        mHasFirstLoad = false;
        mNeedDelayToLoad = true;
        mRootView = null;
    }

    protected void setLayoutId(int layoutId){
        mLayoutId = layoutId;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !mHasFirstLoad) {
            if (isAdded()) {
                firstLoad(LayoutInflater.from(getContext()), mRootView);
                mHasFirstLoad = true;
            } else {
                mNeedDelayToLoad = true;
                mHasFirstLoad = false;
            }
        }
        // mHasFirstVisible is never cleared, so this fires once per fragment instance even across
        // view recreation.
        if (!mHasFirstVisible && isVisibleToUser) {
            mHasFirstVisible = true;
            firstVisible();
        }
    }

    protected void firstLoad(LayoutInflater inflater, ViewGroup container) {

    }

    protected void firstVisible() {

    }
}
