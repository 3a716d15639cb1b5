/*
 * Adds the toolbar to the base list binding: the constructor binds the base fields through super
 * first and then mToolBar, and unbind clears mToolBar before the base fields.
 */
package com.calvotro.jewel.ui.fragment;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.calvotro.watch.R;

public class FeatureFragment_ViewBinding extends BaseDataListFragment_ViewBinding {
  private FeatureFragment target;

  public FeatureFragment_ViewBinding(FeatureFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    FeatureFragment target = this.target;
    // A second unbind throws here, before super.unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;

    super.unbind();
  }
}
