/*
 * Binds the fragment_share_image layout, whose root is a LinearLayout, exposing six descendants:
 * an ImageSwitcher, a RecyclerView, a ScrollView, two FrameLayout containers and another
 * LinearLayout. Callers inflate through either inflate overload or hand an existing view to bind;
 * both paths finish in bind, which resolves the six ids in order and constructs the binding only
 * once every lookup has returned a view.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

public final class FragmentShareImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageSwitcher imageOverview;

  @NonNull
  public final RecyclerView recyclerType;

  @NonNull
  public final ScrollView scrollContainer;

  /**
   * viewContainer and viewControl share the FrameLayout type, so swapping them in the constructor
   * call would compile and silently bind each field to the other view.
   */
  @NonNull
  public final FrameLayout viewContainer;

  @NonNull
  public final FrameLayout viewControl;

  @NonNull
  public final LinearLayout wrapperBottom;

  private FragmentShareImageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageSwitcher imageOverview, @NonNull RecyclerView recyclerType,
      @NonNull ScrollView scrollContainer, @NonNull FrameLayout viewContainer,
      @NonNull FrameLayout viewControl, @NonNull LinearLayout wrapperBottom) {
    this.rootView = rootView;
    this.imageOverview = imageOverview;
    this.recyclerType = recyclerType;
    this.scrollContainer = scrollContainer;
    this.viewContainer = viewContainer;
    this.viewControl = viewControl;
    this.wrapperBottom = wrapperBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShareImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached afterwards only when attachToParent is true, so a null parent
    // is accepted when attachToParent is false but throws NullPointerException at addView
    // otherwise.
    View root = inflater.inflate(R.layout.fragment_share_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareImageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // id is reassigned before each lookup; on a miss the break leaves the block with that id, so
    // if scroll_container were missing the error names scroll_container, and view_container,
    // view_control and wrapper_bottom are never searched.
    missingId: {
      id = R.id.image_overview;
      ImageSwitcher imageOverview = rootView.findViewById(id);
      if (imageOverview == null) {
        break missingId;
      }

      id = R.id.recycler_type;
      RecyclerView recyclerType = rootView.findViewById(id);
      if (recyclerType == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      ScrollView scrollContainer = rootView.findViewById(id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.view_container;
      FrameLayout viewContainer = rootView.findViewById(id);
      if (viewContainer == null) {
        break missingId;
      }

      id = R.id.view_control;
      FrameLayout viewControl = rootView.findViewById(id);
      if (viewControl == null) {
        break missingId;
      }

      id = R.id.wrapper_bottom;
      LinearLayout wrapperBottom = rootView.findViewById(id);
      if (wrapperBottom == null) {
        break missingId;
      }

      return new FragmentShareImageBinding((LinearLayout) rootView, imageOverview, recyclerType,
          scrollContainer, viewContainer, viewControl, wrapperBottom);
    }
    // Runs only after a break; the message carries the resource name of the first absent view
    // rather than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
