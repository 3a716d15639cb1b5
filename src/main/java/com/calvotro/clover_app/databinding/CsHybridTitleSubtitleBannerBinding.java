/*
 * Binds the cs_hybrid_title_subtitle_banner layout, a RelativeLayout holding two FrameLayout
 * containers and three TextViews for pre-title, title and subtitle. Either inflate overload ends
 * in bind, which walks a fixed list of child IDs with findViewById and stops at the first absent
 * one. On success all six public fields are filled and non-null; on failure a NullPointerException
 * names the missing resource. layoutTitleSubtitleBanner is the root itself, so it and getRoot()
 * are one object.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

public final class CsHybridTitleSubtitleBannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout layoutBottomContainer;

  @NonNull
  public final FrameLayout layoutMainContainer;

  @NonNull
  public final RelativeLayout layoutTitleSubtitleBanner;

  @NonNull
  public final TextView textPreTitle;

  @NonNull
  public final TextView textSubTitle;

  @NonNull
  public final TextView textTitle;

  private CsHybridTitleSubtitleBannerBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout layoutBottomContainer, @NonNull FrameLayout layoutMainContainer,
      @NonNull RelativeLayout layoutTitleSubtitleBanner, @NonNull TextView textPreTitle,
      @NonNull TextView textSubTitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.layoutBottomContainer = layoutBottomContainer;
    this.layoutMainContainer = layoutMainContainer;
    this.layoutTitleSubtitleBanner = layoutTitleSubtitleBanner;
    this.textPreTitle = textPreTitle;
    this.textSubTitle = textSubTitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CsHybridTitleSubtitleBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsHybridTitleSubtitleBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so root is always the RelativeLayout from the layout
    // file, which bind needs for its cast.
    View root = inflater.inflate(R.layout.cs_hybrid_title_subtitle_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CsHybridTitleSubtitleBannerBinding bind(@NonNull View rootView) {
    // Tracks the ID being searched, so on a break it still holds the failing ID. Lookups run
    // bottom container, main container, pre-title, subtitle, then title. So if both pre-title and
    // title are absent, the message names text_pre_title.
    int id;
    missingId: {
      id = R.id.layout_bottom_container;
      FrameLayout layoutBottomContainer = rootView.findViewById(id);
      if (layoutBottomContainer == null) {
        break missingId;
      }

      id = R.id.layout_main_container;
      FrameLayout layoutMainContainer = rootView.findViewById(id);
      if (layoutMainContainer == null) {
        break missingId;
      }

      // This is not a lookup: the root is reused, so this step cannot reach the missing-ID path. A
      // root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout layoutTitleSubtitleBanner = (RelativeLayout) rootView;

      id = R.id.text_pre_title;
      TextView textPreTitle = rootView.findViewById(id);
      if (textPreTitle == null) {
        break missingId;
      }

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

      return new CsHybridTitleSubtitleBannerBinding((RelativeLayout) rootView, layoutBottomContainer,
          layoutMainContainer, layoutTitleSubtitleBanner, textPreTitle, textSubTitle, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
