/*
 * Binds a banner layout whose root is a CSMaxWidthFrameLayout and exposes five children: an action
 * text, a close button, an icon, a subtitle and a title. inflate creates the layout and hands its
 * root to bind, which finds every child by ID in a fixed order. The binding is built only if all
 * five exist; otherwise bind throws with the name of the first missing ID. All references are
 * final and point into the one view tree returned by getRoot.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;
import com.calvotro.clover_app.views.CSMaxWidthFrameLayout;

public final class CsIncludeBannerNotificationBinding implements ViewBinding {
  @NonNull
  private final CSMaxWidthFrameLayout rootView;

  @NonNull
  public final TextView buttonAction;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private CsIncludeBannerNotificationBinding(@NonNull CSMaxWidthFrameLayout rootView,
      @NonNull TextView buttonAction, @NonNull ImageButton buttonClose, @NonNull ImageView icon,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonAction = buttonAction;
    this.buttonClose = buttonClose;
    this.icon = icon;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public CSMaxWidthFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CsIncludeBannerNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no parent-derived layout params and is never
    // attached; the caller must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsIncludeBannerNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, even when attachToParent is true. The addView below does that
    // instead, which requires a non-null parent in that case.
    View root = inflater.inflate(R.layout.cs_include_banner_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CsIncludeBannerNotificationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first absent view, so the exception names only that one. For example, if
    // both icon and title are missing, the message names icon, because icon is checked third and
    // title fifth.
    missingId: {
      id = R.id.button_action;
      TextView buttonAction = rootView.findViewById(id);
      if (buttonAction == null) {
        break missingId;
      }

      id = R.id.button_close;
      ImageButton buttonClose = rootView.findViewById(id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root passed to bind is a
      // CSMaxWidthFrameLayout.
      return new CsIncludeBannerNotificationBinding((CSMaxWidthFrameLayout) rootView, buttonAction,
          buttonClose, icon, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
