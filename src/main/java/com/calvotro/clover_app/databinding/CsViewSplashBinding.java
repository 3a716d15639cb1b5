/*
 * Binds the cs_view_splash layout, a FrameLayout root holding a splash image. The root is exposed
 * a second time as viewContent. Only image_splash is looked up by ID, so it is the one child whose
 * absence makes bind throw. inflate creates the tree and passes it to bind.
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

public final class CsViewSplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageSplash;

  /**
   * Assigned from the root in bind, so it is the same object that getRoot returns.
   */
  @NonNull
  public final FrameLayout viewContent;

  private CsViewSplashBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageSplash,
      @NonNull FrameLayout viewContent) {
    this.rootView = rootView;
    this.imageSplash = imageSplash;
    this.viewContent = viewContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The single ID check covers image_splash. The root cast below it throws ClassCastException if
   * the layout's root is not a FrameLayout.
   */
  @NonNull
  public static CsViewSplashBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, which names its ID.
    int id;
    missingId: {
      id = R.id.image_splash;
      ImageView imageSplash = (ImageView) rootView.findViewById(id);
      if (imageSplash == null) {
        break missingId;
      }

      FrameLayout viewContent = (FrameLayout) rootView;

      return new CsViewSplashBinding((FrameLayout) rootView, imageSplash, viewContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CsViewSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsViewSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching, and addView attaches it only when asked, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.cs_view_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
