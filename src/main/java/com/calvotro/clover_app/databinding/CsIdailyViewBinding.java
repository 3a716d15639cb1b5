/*
 * Wraps a layout whose root is a ConstraintLayout and gives typed access to its page indicator,
 * title image and ViewPager. Both inflate overloads end in bind, which looks up each child by ID
 * and builds the binding only when all three are found. If one is absent, bind throws an exception
 * naming the first missing ID. The fields are final, so callers read them directly instead of
 * repeating findViewById.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.calvotro.clover_app.R;
import com.viewpagerindicator.CirclePageIndicator;

public final class CsIdailyViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CirclePageIndicator csIndicator;

  @NonNull
  public final ImageView imageTitle;

  @NonNull
  public final ViewPager viewPager;

  private CsIdailyViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CirclePageIndicator csIndicator, @NonNull ImageView imageTitle,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.csIndicator = csIndicator;
    this.imageTitle = imageTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CsIdailyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsIdailyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached. parent is passed only so the root gets layout params
    // suited to it. Attaching is done by the addView below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.cs_idaily_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CsIdailyViewBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last ID looked up. Breaking out of this block therefore leaves it on the
    // view that was not found, and the code after the block turns it into a resource name for the
    // message.
    missingId: {
      id = R.id.cs_indicator;
      CirclePageIndicator csIndicator = rootView.findViewById(id);
      if (csIndicator == null) {
        break missingId;
      }

      id = R.id.image_title;
      ImageView imageTitle = rootView.findViewById(id);
      if (imageTitle == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a ConstraintLayout.
      return new CsIdailyViewBinding((ConstraintLayout) rootView, csIndicator, imageTitle,
          viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
