/*
 * Wraps the CSVideoView that is the root of the cs_hybrid_video layout, so callers get it already
 * typed. The binding holds no other state.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.CSVideoView;
import com.calvotro.clover_app.R;

public final class CsHybridVideoBinding implements ViewBinding {
  @NonNull
  private final CSVideoView rootView;

  private CsHybridVideoBinding(@NonNull CSVideoView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CSVideoView getRoot() {
    return rootView;
  }

  @NonNull
  public static CsHybridVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view is detached and its root layout_ attributes are not
    // turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsHybridVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cs_hybrid_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CsHybridVideoBinding bind(@NonNull View rootView) {
    // This check is explicit because @NonNull is only an annotation. Without it, a null would pass
    // into the constructor, since casting null succeeds, and getRoot() would return null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CsHybridVideoBinding((CSVideoView) rootView);
  }
}
