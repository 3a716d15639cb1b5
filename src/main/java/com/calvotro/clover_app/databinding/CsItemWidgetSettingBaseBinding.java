/*
 * Binds a ConstraintLayout-rooted settings row made of a Guideline, a summary text and a title
 * text. inflate inflates the layout detached, optionally attaches it, and calls bind. bind
 * resolves each child by ID and builds the binding only when all three are found; otherwise it
 * throws with the name of the first missing ID. The Guideline is located like any other child, so
 * a layout without it fails to bind.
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

public final class CsItemWidgetSettingBaseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  private CsItemWidgetSettingBaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull TextView summary, @NonNull TextView title) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CsItemWidgetSettingBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsItemWidgetSettingBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater; a true attachToParent relies on the addView
    // below, so it needs a non-null parent.
    View root = inflater.inflate(R.layout.cs_item_widget_setting_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CsItemWidgetSettingBaseBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so breaking out leaves it on the failing view. For
    // example, if only summary is absent, the guideline lookup succeeds and the message names
    // summary.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = rootView.findViewById(id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new CsItemWidgetSettingBaseBinding((ConstraintLayout) rootView, guideline, summary,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
