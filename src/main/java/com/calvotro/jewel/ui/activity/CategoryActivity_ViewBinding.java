/*
 * Binds CategoryActivity's mRecyclerView to the recycler_main view, searched in the window's decor
 * view unless another source view is given. Utils.findRequiredViewAsType fails if the view is
 * absent or of another type.
 */
package com.calvotro.jewel.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvotro.watch.R;

public class CategoryActivity_ViewBinding implements Unbinder {
  private CategoryActivity target;

  public CategoryActivity_ViewBinding(CategoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CategoryActivity_ViewBinding(CategoryActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_main, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CategoryActivity target = this.target;
    // Unbinding works once: a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
