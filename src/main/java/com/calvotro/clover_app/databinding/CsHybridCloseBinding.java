/*
 * Inflates or binds the cs_hybrid_close layout and exposes its two text views plus its
 * LinearLayout root. inflate leads to bind, which looks up each child by ID. bind either builds
 * the binding or fails, naming the first ID that was absent.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

public final class CsHybridCloseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textClose;

  @NonNull
  public final TextView textCountdown;

  @NonNull
  public final LinearLayout viewClose;

  private CsHybridCloseBinding(@NonNull LinearLayout rootView, @NonNull TextView textClose,
      @NonNull TextView textCountdown, @NonNull LinearLayout viewClose) {
    this.rootView = rootView;
    this.textClose = textClose;
    this.textCountdown = textCountdown;
    this.viewClose = viewClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CsHybridCloseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsHybridCloseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching separately from inflation keeps the returned root the inflated layout itself
    // rather than the parent. bind needs this for its cast to LinearLayout.
    View root = inflater.inflate(R.layout.cs_hybrid_close, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CsHybridCloseBinding bind(@NonNull View rootView) {
    // id holds the ID of the latest lookup, so when a lookup returns null and the block is left,
    // the message names exactly that view. For example, it names text_countdown if text_close was
    // found but text_countdown was not. A null rootView gets no explicit check here and throws
    // NullPointerException at the first findViewById.
    int id;
    missingId: {
      id = R.id.text_close;
      TextView textClose = rootView.findViewById(id);
      if (textClose == null) {
        break missingId;
      }

      id = R.id.text_countdown;
      TextView textCountdown = rootView.findViewById(id);
      if (textCountdown == null) {
        break missingId;
      }

      // viewClose is the root itself, not a child, so it and getRoot() return the same object.
      LinearLayout viewClose = (LinearLayout) rootView;

      return new CsHybridCloseBinding((LinearLayout) rootView, textClose, textCountdown,
          viewClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
