/*
 * Binds the cs_hybrid_spacer layout, whose root is an android.widget.Space with no children. Both
 * inflate overloads end in bind, which null-checks and casts.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

public final class CsHybridSpacerBinding implements ViewBinding {
  @NonNull
  private final Space rootView;

  private CsHybridSpacerBinding(@NonNull Space rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Space getRoot() {
    return rootView;
  }

  @NonNull
  public static CsHybridSpacerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsHybridSpacerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets its layout params apply to the Space even though the inflater never
    // attaches. Attaching is done afterwards by addView, so the view returned from inflate is the
    // Space itself.
    View root = inflater.inflate(R.layout.cs_hybrid_spacer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CsHybridSpacerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CsHybridSpacerBinding((Space) rootView);
  }
}
