/*
 * Binds a FrameLayout-rooted app card and exposes its icon, tag image, download text, hint text
 * and name text. Both inflate overloads inflate the layout detached and pass the root to bind.
 * bind resolves each child by ID and returns a binding holding all five views, or throws naming
 * the first ID it could not find. Callers then set content through the public fields, and getRoot
 * gives the view to place in a container.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

public final class CsIncludeHonoredAppBigBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final ImageView imageTag;

  @NonNull
  public final TextView textDownload;

  @NonNull
  public final TextView textHint;

  @NonNull
  public final TextView textName;

  private CsIncludeHonoredAppBigBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageIcon,
      @NonNull ImageView imageTag, @NonNull TextView textDownload, @NonNull TextView textHint,
      @NonNull TextView textName) {
    this.rootView = rootView;
    this.imageIcon = imageIcon;
    this.imageTag = imageTag;
    this.textDownload = textDownload;
    this.textHint = textHint;
    this.textName = textName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CsIncludeHonoredAppBigBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is created without parent layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsIncludeHonoredAppBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching. The optional attach happens through
    // addView, so a null parent with attachToParent true fails at that call.
    View root = inflater.inflate(R.layout.cs_include_honored_app_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CsIncludeHonoredAppBigBinding bind(@NonNull View rootView) {
    int id;
    // Each branch sets id before its lookup, so after a break the message reports the exact
    // missing view. For example, if text_hint is absent, the first three lookups succeed, id
    // becomes text_hint, and the break jumps straight to the throw.
    missingId: {
      id = R.id.image_icon;
      ImageView imageIcon = rootView.findViewById(id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.image_tag;
      ImageView imageTag = rootView.findViewById(id);
      if (imageTag == null) {
        break missingId;
      }

      id = R.id.text_download;
      TextView textDownload = rootView.findViewById(id);
      if (textDownload == null) {
        break missingId;
      }

      id = R.id.text_hint;
      TextView textHint = rootView.findViewById(id);
      if (textHint == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = rootView.findViewById(id);
      if (textName == null) {
        break missingId;
      }

      // Casting throws ClassCastException if bind is given a view whose root is not a FrameLayout.
      return new CsIncludeHonoredAppBigBinding((FrameLayout) rootView, imageIcon, imageTag,
          textDownload, textHint, textName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
