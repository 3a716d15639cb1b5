/*
 * Binds the cs_view_splash_local layout, a FrameLayout root with a hint image and a logo image,
 * and exposes the root itself as content. inflate builds the tree and calls bind, which checks the
 * two image IDs and throws with the missing one's resource name. The root cast comes first, so a
 * layout whose root is not a FrameLayout fails with ClassCastException before any ID is checked.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

public final class CsViewSplashLocalBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Not found by ID: bind assigns the root view, so content and getRoot refer to the same
   * FrameLayout.
   */
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final ImageView imageHint;

  @NonNull
  public final ImageView imageLogo;

  private CsViewSplashLocalBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout content, @NonNull ImageView imageHint, @NonNull ImageView imageLogo) {
    this.rootView = rootView;
    this.content = content;
    this.imageHint = imageHint;
    this.imageLogo = imageLogo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * image_hint is checked before image_logo. If both were missing, the message would name
   * image_hint only.
   */
  @NonNull
  public static CsViewSplashLocalBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, which names its ID.
    int id;
    missingId: {
      // Casting the root first means a wrong root type fails here, before either image lookup
      // runs.
      FrameLayout content = (FrameLayout) rootView;

      id = R.id.image_hint;
      ImageView imageHint = (ImageView) rootView.findViewById(id);
      if (imageHint == null) {
        break missingId;
      }

      id = R.id.image_logo;
      ImageView imageLogo = (ImageView) rootView.findViewById(id);
      if (imageLogo == null) {
        break missingId;
      }

      return new CsViewSplashLocalBinding((FrameLayout) rootView, content, imageHint, imageLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CsViewSplashLocalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsViewSplashLocalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout root while the parent, if any, supplies
    // layout params. Attachment follows via addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.cs_view_splash_local, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
