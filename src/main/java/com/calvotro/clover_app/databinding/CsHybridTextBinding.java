/*
 * Wraps the TextView root of the cs_hybrid_text layout. inflate creates it and optionally adds it
 * to a parent, and bind turns an existing view into the binding.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

public final class CsHybridTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private CsHybridTextBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CsHybridTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsHybridTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cs_hybrid_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CsHybridTextBinding bind(@NonNull View rootView) {
    // Reports a null argument as a NullPointerException with message rootView. A non-null view
    // that is not a TextView fails the cast on the return line with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CsHybridTextBinding((TextView) rootView);
  }
}
