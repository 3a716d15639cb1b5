/*
 * Binds a layout made of a single ImageView, which is both the root and the only exposed view.
 * bind does no child lookup; it casts the given view and stores it in both rootView and
 * imageBottom. As a result, getRoot and imageBottom return the same object.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

public final class CsIncludeHonoredBottomBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView imageBottom;

  private CsIncludeHonoredBottomBinding(@NonNull ImageView rootView,
      @NonNull ImageView imageBottom) {
    this.rootView = rootView;
    this.imageBottom = imageBottom;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static CsIncludeHonoredBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsIncludeHonoredBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and, if asked, added via addView; a true attachToParent
    // therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.cs_include_honored_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CsIncludeHonoredBottomBinding bind(@NonNull View rootView) {
    // No findViewById call happens here, so a null root would otherwise slip through the casts.
    // This check makes a null argument fail at once instead of producing a binding full of nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the view is not an ImageView.
    ImageView imageBottom = (ImageView) rootView;

    return new CsIncludeHonoredBottomBinding((ImageView) rootView, imageBottom);
  }
}
