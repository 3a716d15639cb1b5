/*
 * Binds a ConstraintLayout-rooted settings row holding a Guideline, an AppCompatSeekBar and a
 * title text. inflate builds the layout detached and passes its root to bind. bind finds the three
 * children by ID in order, guideline first and title last. It returns the binding only when every
 * lookup succeeds, and otherwise throws naming the first missing ID. The row differs from the base
 * settings row only in having a seek bar where that row has a summary text.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

public final class CsItemWidgetSettingSeekBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatSeekBar seek;

  @NonNull
  public final TextView title;

  private CsItemWidgetSettingSeekBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull AppCompatSeekBar seek, @NonNull TextView title) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.seek = seek;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CsItemWidgetSettingSeekBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsItemWidgetSettingSeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens only through the addView below, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.cs_item_widget_setting_seek, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CsItemWidgetSettingSeekBinding bind(@NonNull View rootView) {
    int id;
    // If the seek bar is missing, the guideline lookup has already succeeded and id holds the seek
    // ID, so the exception names the seek bar.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.seek;
      AppCompatSeekBar seek = rootView.findViewById(id);
      if (seek == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root view is a ConstraintLayout.
      return new CsItemWidgetSettingSeekBinding((ConstraintLayout) rootView, guideline, seek, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
