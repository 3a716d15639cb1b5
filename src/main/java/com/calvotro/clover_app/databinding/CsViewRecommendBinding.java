/*
 * Binds the cs_view_recommend layout: a FrameLayout root wrapping a CardView that holds a close
 * button, a confirm button, a logo, and title and subtitle texts. Unlike the big variant, the card
 * here is a child found by ID, while the root itself is exposed as container. inflate builds the
 * tree and passes it to bind. bind validates each looked-up child and throws with the missing
 * view's resource name, so every returned binding has all fields set.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

public final class CsViewRecommendBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final Button buttonConfirm;

  @NonNull
  public final CardView card;

  /**
   * Refers to the root view, so container and getRoot return the same FrameLayout.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final TextView textSubTitle;

  @NonNull
  public final TextView textTitle;

  private CsViewRecommendBinding(@NonNull FrameLayout rootView, @NonNull ImageButton buttonClose,
      @NonNull Button buttonConfirm, @NonNull CardView card, @NonNull FrameLayout container,
      @NonNull ImageView imageLogo, @NonNull TextView textSubTitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonConfirm = buttonConfirm;
    this.card = card;
    this.container = container;
    this.imageLogo = imageLogo;
    this.textSubTitle = textSubTitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in the order button_close, button_confirm, card, image_logo, text_sub_title,
   * text_title, and the first miss ends the search. For example, if card is absent, the error
   * names card even when image_logo is absent too.
   */
  @NonNull
  public static CsViewRecommendBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, which names its ID.
    int id;
    missingId: {
      id = R.id.button_close;
      ImageButton buttonClose = (ImageButton) rootView.findViewById(id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.button_confirm;
      Button buttonConfirm = (Button) rootView.findViewById(id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.card;
      CardView card = (CardView) rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

      // The root is cast between the card and image_logo lookups. With a non-FrameLayout root,
      // ClassCastException is thrown here, and the later children are never checked.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.image_logo;
      ImageView imageLogo = (ImageView) rootView.findViewById(id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.text_sub_title;
      TextView textSubTitle = (TextView) rootView.findViewById(id);
      if (textSubTitle == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = (TextView) rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      return new CsViewRecommendBinding((FrameLayout) rootView, buttonClose, buttonConfirm, card,
          container, imageLogo, textSubTitle, textTitle);
    }
    // id was last set before the failing lookup, so the reported name is that of the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CsViewRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsViewRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the FrameLayout root rather than the parent. When attachToParent is
    // true, the root is added afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.cs_view_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
