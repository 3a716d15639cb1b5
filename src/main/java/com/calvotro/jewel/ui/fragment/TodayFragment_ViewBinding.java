/*
 * Assigns recycler_main to TodayFragment.mRecyclerView after the base bindings, and clears it on
 * unbind. findRequiredViewAsType throws if the view is missing or has another type, and a second
 * unbind throws IllegalStateException.
 */
package com.calvotro.jewel.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.calvotro.watch.R;

public class TodayFragment_ViewBinding extends BaseDataListFragment_ViewBinding {
  private TodayFragment target;

  @UiThread
  public TodayFragment_ViewBinding(TodayFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_main, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TodayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // This class clears its own field before the base class releases the inherited bindings.
    super.unbind();
  }
}
