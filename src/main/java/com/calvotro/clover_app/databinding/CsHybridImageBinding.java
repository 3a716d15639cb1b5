/*
 * Wraps the ShapeableImageView that forms the whole of the cs_hybrid_image layout. Callers either
 * inflate a new one, optionally attaching it to a parent, or bind a view they already hold.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class CsHybridImageBinding implements ViewBinding {
  @NonNull
  private final ShapeableImageView rootView;

  private CsHybridImageBinding(@NonNull ShapeableImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ShapeableImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static CsHybridImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsHybridImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the result here is always the new image view.
    // Attachment, if wanted, is done by addView below, where a null parent fails with
    // NullPointerException.
    View root = inflater.inflate(R.layout.cs_hybrid_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CsHybridImageBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CsHybridImageBinding((ShapeableImageView) rootView);
  }
}
