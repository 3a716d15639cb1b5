/*
 * Binds the cs_item_widget_setting_tab layout, exposing its guideline, title and a custom tab
 * layout as typed fields over a ConstraintLayout root. The inflate overloads create the tree and
 * delegate to bind, so every path into this class goes through the same ID checks. bind throws
 * NullPointerException naming the first absent child, and the binding holds the same view objects
 * found in the tree for its whole life.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;
import com.calvotro.clover_app.views.CSNonTouchableTabLayout;

public final class CsItemWidgetSettingTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final CSNonTouchableTabLayout tabLayout;

  @NonNull
  public final TextView title;

  private CsItemWidgetSettingTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull CSNonTouchableTabLayout tabLayout,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.tabLayout = tabLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in the order guideline, tab_layout, title. For example, if both tab_layout and
   * title were absent, the error would name only tab_layout, because the search stops at the first
   * miss. A view found under tab_layout that is not the custom tab layout type throws
   * ClassCastException at its cast rather than the missing-view error.
   */
  @NonNull
  public static CsItemWidgetSettingTabBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, which names its ID.
    int id;
    missingId: {
      id = R.id.guideline;
      Guideline guideline = (Guideline) rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      CSNonTouchableTabLayout tabLayout = (CSNonTouchableTabLayout) rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new CsItemWidgetSettingTabBinding((ConstraintLayout) rootView, guideline, tabLayout,
          title);
    }
    // getResourceName turns the numeric ID into its package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CsItemWidgetSettingTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsItemWidgetSettingTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only informs layout params here. Attachment happens below, and the
    // method still returns a binding over the inflated root.
    View root = inflater.inflate(R.layout.cs_item_widget_setting_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
