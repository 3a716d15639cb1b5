/*
 * Binds a LinearLayout-rooted item showing a cover image, a pro image, a title text and a wrapping
 * FrameLayout. Both inflate overloads inflate the layout detached and call bind. bind looks up the
 * four children by ID in order and returns the binding only if all are present. Otherwise it
 * throws naming the first missing ID. viewWrapper is a FrameLayout found inside the root, not the
 * root itself.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

public final class CsItemShareImageTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageCover;

  @NonNull
  public final ImageView imagePro;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final FrameLayout viewWrapper;

  private CsItemShareImageTypeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageCover, @NonNull ImageView imagePro, @NonNull TextView textTitle,
      @NonNull FrameLayout viewWrapper) {
    this.rootView = rootView;
    this.imageCover = imageCover;
    this.imagePro = imagePro;
    this.textTitle = textTitle;
    this.viewWrapper = viewWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CsItemShareImageTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsItemShareImageTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView after inflation, so parent may be null only when attachToParent
    // is false.
    View root = inflater.inflate(R.layout.cs_item_share_image_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CsItemShareImageTypeBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order cover, pro, title, wrapper. For example, a layout lacking
    // image_pro and view_wrapper fails at image_pro, the second lookup, and the message names that
    // ID.
    missingId: {
      id = R.id.image_cover;
      ImageView imageCover = rootView.findViewById(id);
      if (imageCover == null) {
        break missingId;
      }

      id = R.id.image_pro;
      ImageView imagePro = rootView.findViewById(id);
      if (imagePro == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.view_wrapper;
      FrameLayout viewWrapper = rootView.findViewById(id);
      if (viewWrapper == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new CsItemShareImageTypeBinding((LinearLayout) rootView, imageCover, imagePro,
          textTitle, viewWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
