/*
 * Wraps the view tree of the cs_item_widget_setting_switch layout so callers reach its guideline,
 * switch and title through fields instead of repeated lookups. Either inflate overload builds the
 * tree and passes its root to bind, which finds each child by ID. bind can also be called directly
 * on a tree inflated elsewhere. The root must be a ConstraintLayout, and each field is set once in
 * the private constructor.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

public final class CsItemWidgetSettingSwitchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final SwitchCompat switcher;

  @NonNull
  public final TextView title;

  private CsItemWidgetSettingSwitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull SwitchCompat switcher, @NonNull TextView title) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.switcher = switcher;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Children are looked up in a fixed order: guideline, then switcher, then title. The first one
   * that is absent ends the search, so only that ID is reported. The root is cast only when the
   * binding is built, so a root of the wrong type throws ClassCastException after all three
   * children are found.
   */
  @NonNull
  public static CsItemWidgetSettingSwitchBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, which names its ID.
    int id;
    missingId: {
      id = R.id.guideline;
      Guideline guideline = (Guideline) rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.switcher;
      SwitchCompat switcher = (SwitchCompat) rootView.findViewById(id);
      if (switcher == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new CsItemWidgetSettingSwitchBinding((ConstraintLayout) rootView, guideline, switcher,
          title);
    }
    // id still holds the last ID tried, which is the one whose lookup returned null, so the
    // message names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CsItemWidgetSettingSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsItemWidgetSettingSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params while the call returns the layout's own
    // root rather than the parent. Attaching is done separately by addView, which requires a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.cs_item_widget_setting_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
