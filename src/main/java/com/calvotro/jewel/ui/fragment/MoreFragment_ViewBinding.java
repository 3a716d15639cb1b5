/*
 * Butter Knife binder for MoreFragment: the constructor assigns the four annotated view fields
 * from the inflated root, and unbind nulls them so that later null checks in the fragment see no
 * views.
 */
package com.calvotro.jewel.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvotro.watch.R;

public class MoreFragment_ViewBinding implements Unbinder {
  private MoreFragment target;

  public MoreFragment_ViewBinding(MoreFragment target, View source) {
    this.target = target;

    // Each lookup must find a view of the given type, and the field name is used in the error
    // message when it does not.
    target.mWarpper = Utils.findRequiredViewAsType(source, R.id.warpper, "field 'mWarpper'", LinearLayout.class);
    target.mUserFavWarpper = Utils.findRequiredViewAsType(source, R.id.user_fav_warpper, "field 'mUserFavWarpper'", LinearLayout.class);
    target.mUserSignWarpper = Utils.findRequiredViewAsType(source, R.id.user_sign_warpper, "field 'mUserSignWarpper'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.view_scroll, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    MoreFragment target = this.target;
    // Unbind runs once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWarpper = null;
    target.mUserFavWarpper = null;
    target.mUserSignWarpper = null;
    target.mScrollView = null;
  }
}
