/*
 * Binds the cs_idaily_content layout: a LinearLayout root with a cover ImageView, a
 * CSDynamicLineTextView for content, and TextViews for summary and title. inflate inflates
 * detached, attaches on request, and passes the root to bind. bind looks up the four children by
 * ID in order and returns the binding only when all exist. Otherwise it throws
 * NullPointerException naming the first ID not found.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;
import com.calvotro.clover_app.views.CSDynamicLineTextView;

public final class CsIdailyContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView csImageCover;

  @NonNull
  public final CSDynamicLineTextView csTextContent;

  @NonNull
  public final TextView csTextSummary;

  @NonNull
  public final TextView csTextTitle;

  private CsIdailyContentBinding(@NonNull LinearLayout rootView, @NonNull ImageView csImageCover,
      @NonNull CSDynamicLineTextView csTextContent, @NonNull TextView csTextSummary,
      @NonNull TextView csTextTitle) {
    this.rootView = rootView;
    this.csImageCover = csImageCover;
    this.csTextContent = csTextContent;
    this.csTextSummary = csTextSummary;
    this.csTextTitle = csTextTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CsIdailyContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsIdailyContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cs_idaily_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CsIdailyContentBinding bind(@NonNull View rootView) {
    // Records which ID is being sought so that, after a break, getResourceName can turn it into
    // the resource's full name for the error message. For example, with cover and content present
    // but cs_text_summary absent, the message names cs_text_summary.
    int id;
    missingId: {
      id = R.id.cs_image_cover;
      ImageView csImageCover = rootView.findViewById(id);
      if (csImageCover == null) {
        break missingId;
      }

      id = R.id.cs_text_content;
      // The lookup is cast to CSDynamicLineTextView on assignment, so a plain TextView under this
      // ID throws ClassCastException instead of reaching the missing-ID message.
      CSDynamicLineTextView csTextContent = rootView.findViewById(id);
      if (csTextContent == null) {
        break missingId;
      }

      id = R.id.cs_text_summary;
      TextView csTextSummary = rootView.findViewById(id);
      if (csTextSummary == null) {
        break missingId;
      }

      id = R.id.cs_text_title;
      TextView csTextTitle = rootView.findViewById(id);
      if (csTextTitle == null) {
        break missingId;
      }

      return new CsIdailyContentBinding((LinearLayout) rootView, csImageCover, csTextContent,
          csTextSummary, csTextTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
