/*
 * Binds a FrameLayout-rooted layout that pairs a Material CircularProgressIndicator with a title
 * text. inflate inflates the layout detached, optionally attaches it, and calls bind. bind looks
 * up the indicator and then the title by ID. It builds the binding only when both exist, and
 * otherwise throws naming the missing ID. Callers drive the progress indicator and the title text
 * through the two public fields.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class CsIncludeWindowJobBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView textTitle;

  private CsIncludeWindowJobBinding(@NonNull FrameLayout rootView,
      @NonNull CircularProgressIndicator progress, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.progress = progress;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CsIncludeWindowJobBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root has no parent layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsIncludeWindowJobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView means a true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.cs_include_window_job, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CsIncludeWindowJobBinding bind(@NonNull View rootView) {
    int id;
    // The progress lookup comes first. If both views are absent, the message therefore names
    // progress, not text_title.
    missingId: {
      id = R.id.progress;
      CircularProgressIndicator progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a FrameLayout.
      return new CsIncludeWindowJobBinding((FrameLayout) rootView, progress, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
