/*
 * Binds a LinearLayout-rooted layout holding a left image and a right image. inflate inflates the
 * layout detached, optionally adds it to the parent, and then calls bind. bind finds both images
 * by ID and returns a binding that holds them with the root. If either image is absent, bind
 * throws an exception whose message carries the resource name of the first missing ID.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

public final class CsIncludeHonoredLeftrightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageLeft;

  @NonNull
  public final ImageView imageRight;

  private CsIncludeHonoredLeftrightBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageLeft, @NonNull ImageView imageRight) {
    this.rootView = rootView;
    this.imageLeft = imageLeft;
    this.imageRight = imageRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CsIncludeHonoredLeftrightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsIncludeHonoredLeftrightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is not left to the inflater; the addView below handles it, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.cs_include_honored_leftright, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CsIncludeHonoredLeftrightBinding bind(@NonNull View rootView) {
    int id;
    // image_left is checked before image_right. If both are missing, the message names image_left,
    // because id still holds that ID when the first break runs.
    missingId: {
      id = R.id.image_left;
      ImageView imageLeft = rootView.findViewById(id);
      if (imageLeft == null) {
        break missingId;
      }

      id = R.id.image_right;
      ImageView imageRight = rootView.findViewById(id);
      if (imageRight == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a LinearLayout.
      return new CsIncludeHonoredLeftrightBinding((LinearLayout) rootView, imageLeft, imageRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
