/*
 * Fills BaseDataListFragment's RecyclerView and pull-to-refresh fields with views looked up by id
 * in the given view, and unbind sets those fields and its own target back to null.
 */
package com.calvotro.jewel.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvotro.jewel.ui.views.PtrCustomFrameLayout;
import com.calvotro.watch.R;

public class BaseDataListFragment_ViewBinding implements Unbinder {
  private BaseDataListFragment target;

  public BaseDataListFragment_ViewBinding(BaseDataListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, so every
    // layout used with this fragment must contain both ids.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_main, "field 'mRecyclerView'", RecyclerView.class);
    target.mPtrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptr_frame, "field 'mPtrClassicFrameLayout'", PtrCustomFrameLayout.class);
  }

  @Override
  public void unbind() {
    BaseDataListFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mPtrClassicFrameLayout = null;
  }
}
