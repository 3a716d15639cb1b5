/*
 * Gives typed access to the cs_privacy_dialog layout: a FrameLayout root holding title, content,
 * confirm and cancel text views and a ScrollView container. Callers obtain an instance from
 * inflate, which builds the tree and calls bind, or from bind on an existing tree. bind validates
 * every child before the binding exists, so a constructed binding always has all five fields
 * non-null.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

/**
 * Holds references only. Listeners and text are set by callers through the public fields, and
 * getRoot returns the FrameLayout to add to a window or parent.
 */
public final class CsPrivacyDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView textCancel;

  @NonNull
  public final TextView textConfirm;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final ScrollView viewContainer;

  private CsPrivacyDialogBinding(@NonNull FrameLayout rootView, @NonNull TextView textCancel,
      @NonNull TextView textConfirm, @NonNull TextView textContent, @NonNull TextView textTitle,
      @NonNull ScrollView viewContainer) {
    this.rootView = rootView;
    this.textCancel = textCancel;
    this.textConfirm = textConfirm;
    this.textContent = textContent;
    this.textTitle = textTitle;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Five IDs are checked in the order text_cancel, text_confirm, text_content, text_title,
   * view_container, and the first miss decides the message. For example, if text_content and
   * view_container were both absent, only text_content would be named. Each child must also match
   * its declared type, or its cast throws ClassCastException.
   */
  @NonNull
  public static CsPrivacyDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, which names its ID.
    int id;
    missingId: {
      id = R.id.text_cancel;
      TextView textCancel = (TextView) rootView.findViewById(id);
      if (textCancel == null) {
        break missingId;
      }

      id = R.id.text_confirm;
      TextView textConfirm = (TextView) rootView.findViewById(id);
      if (textConfirm == null) {
        break missingId;
      }

      id = R.id.text_content;
      TextView textContent = (TextView) rootView.findViewById(id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = (TextView) rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.view_container;
      ScrollView viewContainer = (ScrollView) rootView.findViewById(id);
      if (viewContainer == null) {
        break missingId;
      }

      // The root cast comes after all five children are found, so a non-FrameLayout root passes
      // the ID checks and then fails here with ClassCastException.
      return new CsPrivacyDialogBinding((FrameLayout) rootView, textCancel, textConfirm,
          textContent, textTitle, viewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CsPrivacyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsPrivacyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root itself. When attachToParent is true, the root
    // is then added to parent, which must not be null.
    View root = inflater.inflate(R.layout.cs_privacy_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
