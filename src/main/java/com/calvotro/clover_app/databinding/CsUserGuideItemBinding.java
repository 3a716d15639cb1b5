/*
 * Binds the cs_user_guide_item layout, a ConstraintLayout root holding an image view and a
 * FrameLayout slot, and exposes both as fields. inflate creates the tree and passes it to bind.
 * bind checks the two IDs in turn and throws with the missing one's resource name, so any binding
 * returned carries both children.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

public final class CsUserGuideItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageContent;

  @NonNull
  public final FrameLayout viewCustom;

  private CsUserGuideItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageContent, @NonNull FrameLayout viewCustom) {
    this.rootView = rootView;
    this.imageContent = imageContent;
    this.viewCustom = viewCustom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * image_content is checked before view_custom. If both were missing, the message would name
   * image_content only.
   */
  @NonNull
  public static CsUserGuideItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, which names its ID.
    int id;
    missingId: {
      id = R.id.image_content;
      ImageView imageContent = (ImageView) rootView.findViewById(id);
      if (imageContent == null) {
        break missingId;
      }

      id = R.id.view_custom;
      FrameLayout viewCustom = (FrameLayout) rootView.findViewById(id);
      if (viewCustom == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after both children are found. A different root
      // type therefore fails here with ClassCastException.
      return new CsUserGuideItemBinding((ConstraintLayout) rootView, imageContent, viewCustom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CsUserGuideItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsUserGuideItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root rather than the parent, and layout params still come
    // from the parent when one is given. The optional addView below then attaches the root, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.cs_user_guide_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
