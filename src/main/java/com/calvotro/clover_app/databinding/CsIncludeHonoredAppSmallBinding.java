/*
 * Binds a FrameLayout-rooted app card with six children. It uses the same five IDs as the big
 * variant in this package, plus a sub-name text. inflate builds the layout detached and calls
 * bind. bind finds each child by ID in order and returns the binding only when all six are
 * present; otherwise it throws with the resource name of the first missing ID. Because the IDs are
 * shared with the big variant, a big-variant layout passed here fails only at text_subname.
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

public final class CsIncludeHonoredAppSmallBinding implements ViewBinding {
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

  @NonNull
  public final TextView textSubname;

  private CsIncludeHonoredAppSmallBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imageIcon, @NonNull ImageView imageTag, @NonNull TextView textDownload,
      @NonNull TextView textHint, @NonNull TextView textName, @NonNull TextView textSubname) {
    this.rootView = rootView;
    this.imageIcon = imageIcon;
    this.imageTag = imageTag;
    this.textDownload = textDownload;
    this.textHint = textHint;
    this.textName = textName;
    this.textSubname = textSubname;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CsIncludeHonoredAppSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with a null parent and no attachment, leaving placement to
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsIncludeHonoredAppSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. Attaching is done below through addView, which
    // requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.cs_include_honored_app_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CsIncludeHonoredAppSmallBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so breaking out leaves it on the view that failed.
    // With six lookups, a missing text_subname is reported only after the other five are found.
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

      id = R.id.text_subname;
      TextView textSubname = rootView.findViewById(id);
      if (textSubname == null) {
        break missingId;
      }

      // The constructor receives every view only after all the null checks pass. The cast throws
      // ClassCastException if the root is not a FrameLayout.
      return new CsIncludeHonoredAppSmallBinding((FrameLayout) rootView, imageIcon, imageTag,
          textDownload, textHint, textName, textSubname);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
