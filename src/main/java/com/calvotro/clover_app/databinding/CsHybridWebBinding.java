/*
 * Wraps the WebView root of the cs_hybrid_web layout. inflate builds it, optionally adds it to a
 * parent, and delegates to bind for the typed wrapper.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

public final class CsHybridWebBinding implements ViewBinding {
  @NonNull
  private final WebView rootView;

  private CsHybridWebBinding(@NonNull WebView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static CsHybridWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsHybridWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the returned view is the WebView itself and any attaching is
    // left to addView.
    View root = inflater.inflate(R.layout.cs_hybrid_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CsHybridWebBinding bind(@NonNull View rootView) {
    // A null argument fails here with message rootView. A view that is not a WebView throws
    // ClassCastException in the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CsHybridWebBinding((WebView) rootView);
  }
}
