/*
 * Binds the cs_hybrid_title_subtitle layout, whose LinearLayoutCompat root holds a header image, a
 * CardView main container, a FrameLayout bottom container, and title and subtitle TextViews.
 * inflate inflates detached, optionally attaches, then hands the root to bind. bind resolves each
 * child by ID in a set order and builds the binding only when all are found, so every public field
 * is non-null afterwards. Otherwise it throws NullPointerException naming the first missing ID.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

public final class CsHybridTitleSubtitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView imageHeader;

  @NonNull
  public final FrameLayout layoutBottomContainer;

  @NonNull
  public final CardView layoutMainContainer;

  @NonNull
  public final LinearLayoutCompat layoutTitleSubtitle;

  @NonNull
  public final TextView textSubTitle;

  @NonNull
  public final TextView textTitle;

  private CsHybridTitleSubtitleBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView imageHeader, @NonNull FrameLayout layoutBottomContainer,
      @NonNull CardView layoutMainContainer, @NonNull LinearLayoutCompat layoutTitleSubtitle,
      @NonNull TextView textSubTitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.imageHeader = imageHeader;
    this.layoutBottomContainer = layoutBottomContainer;
    this.layoutMainContainer = layoutMainContainer;
    this.layoutTitleSubtitle = layoutTitleSubtitle;
    this.textSubTitle = textSubTitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static CsHybridTitleSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsHybridTitleSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching lets it supply layout params. With attachToParent
    // true and a null parent, the call fails in addView.
    View root = inflater.inflate(R.layout.cs_hybrid_title_subtitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CsHybridTitleSubtitleBinding bind(@NonNull View rootView) {
    // Set before each lookup and read only after a break, so the error names the view that was not
    // found. For example, with image_header present and layout_bottom_container absent, the
    // message names layout_bottom_container.
    int id;
    missingId: {
      id = R.id.image_header;
      ImageView imageHeader = rootView.findViewById(id);
      if (imageHeader == null) {
        break missingId;
      }

      id = R.id.layout_bottom_container;
      FrameLayout layoutBottomContainer = rootView.findViewById(id);
      if (layoutBottomContainer == null) {
        break missingId;
      }

      id = R.id.layout_main_container;
      // findViewById's result is cast to CardView on assignment, so a view of another type with
      // this ID throws ClassCastException rather than breaking out.
      CardView layoutMainContainer = rootView.findViewById(id);
      if (layoutMainContainer == null) {
        break missingId;
      }

      // The root doubles as layoutTitleSubtitle. No lookup is made, and this field and getRoot()
      // refer to the same view.
      LinearLayoutCompat layoutTitleSubtitle = (LinearLayoutCompat) rootView;

      id = R.id.text_sub_title;
      TextView textSubTitle = rootView.findViewById(id);
      if (textSubTitle == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      return new CsHybridTitleSubtitleBinding((LinearLayoutCompat) rootView, imageHeader,
          layoutBottomContainer, layoutMainContainer, layoutTitleSubtitle, textSubTitle, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
