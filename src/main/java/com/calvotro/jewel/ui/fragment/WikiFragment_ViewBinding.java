/*
 * Assigns the toolbar view to WikiFragment.mToolBar after the base bindings, and clears it on
 * unbind. A missing or mistyped view throws during binding, and a second unbind throws
 * IllegalStateException.
 */
package com.calvotro.jewel.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.calvotro.watch.R;

public class WikiFragment_ViewBinding extends BaseDataListFragment_ViewBinding {
  private WikiFragment target;

  @UiThread
  public WikiFragment_ViewBinding(WikiFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    WikiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;

    // The own field is cleared before the inherited bindings are released.
    super.unbind();
  }
}
