/*
 * Binds the cs_view_recommend_big layout, whose root is a CardView holding a close button, a logo
 * image, and title, subtitle and confirm text views. bind resolves the children by ID and also
 * exposes the root itself as card, so card and getRoot return the same object. Callers get
 * instances from inflate, which delegates to bind, or from bind on an existing tree.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

public final class CsViewRecommendBigBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton buttonClose;

  /**
   * Not looked up by ID: bind assigns the root view to this field, so it is the same CardView as
   * rootView.
   */
  @NonNull
  public final CardView card;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final TextView textConfirm;

  @NonNull
  public final TextView textSubTitle;

  @NonNull
  public final TextView textTitle;

  private CsViewRecommendBigBinding(@NonNull CardView rootView,
      @NonNull ImageButton buttonClose, @NonNull CardView card, @NonNull ImageView imageLogo,
      @NonNull TextView textConfirm, @NonNull TextView textSubTitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.card = card;
    this.imageLogo = imageLogo;
    this.textConfirm = textConfirm;
    this.textSubTitle = textSubTitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Lookups run in the order button_close, image_logo, text_confirm, text_sub_title, text_title.
   * The first miss is the only ID reported; for example, missing text_confirm and text_title both
   * yield a message naming text_confirm.
   */
  @NonNull
  public static CsViewRecommendBigBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, which names its ID.
    int id;
    missingId: {
      id = R.id.button_close;
      ImageButton buttonClose = (ImageButton) rootView.findViewById(id);
      if (buttonClose == null) {
        break missingId;
      }

      // The root is cast here, between the first and second lookups. If button_close exists but
      // the root is not a CardView, ClassCastException is thrown before the remaining children are
      // checked.
      CardView card = (CardView) rootView;

      id = R.id.image_logo;
      ImageView imageLogo = (ImageView) rootView.findViewById(id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.text_confirm;
      TextView textConfirm = (TextView) rootView.findViewById(id);
      if (textConfirm == null) {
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

      // This second cast of the same root cannot fail once the earlier cast to CardView has
      // succeeded.
      return new CsViewRecommendBigBinding((CardView) rootView, buttonClose, card, imageLogo,
          textConfirm, textSubTitle, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CsViewRecommendBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsViewRecommendBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false makes the call return the card root even when a parent is given.
    // Attachment, if requested, follows via addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.cs_view_recommend_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
