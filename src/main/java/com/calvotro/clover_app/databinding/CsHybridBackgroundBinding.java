/*
 * Wraps the root of the cs_hybrid_background layout, a ShapeableImageView, so callers get it
 * already typed. Both inflate overloads lead into bind, which does the single cast.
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

public final class CsHybridBackgroundBinding implements ViewBinding {
  @NonNull
  private final ShapeableImageView rootView;

  private CsHybridBackgroundBinding(@NonNull ShapeableImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ShapeableImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static CsHybridBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsHybridBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attachment happens afterwards by hand. A
    // non-null parent still supplies layout params, while attachment follows the flag. With
    // attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.cs_hybrid_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CsHybridBackgroundBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CsHybridBackgroundBinding((ShapeableImageView) rootView);
  }
}
