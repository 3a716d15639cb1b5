/*
 * Binds the cs_video_controller_vertical layout, exposing the same six controls under the same
 * names as the horizontal controller binding. These include play, mute and full-screen images, a
 * seek bar, and current and total time texts on a LinearLayout root. Only the layout resource
 * differs between the two, and the classes share no type besides ViewBinding. Code that drives
 * either must therefore handle each class on its own. inflate delegates to bind, which validates
 * every child before the binding is built.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

public final class CsVideoControllerVerticalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView csImageFull;

  @NonNull
  public final ImageView csImageMute;

  @NonNull
  public final ImageView csImagePlay;

  @NonNull
  public final SeekBar csSeekBar;

  @NonNull
  public final TextView csTextCurrent;

  @NonNull
  public final TextView csTextTotal;

  private CsVideoControllerVerticalBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView csImageFull, @NonNull ImageView csImageMute,
      @NonNull ImageView csImagePlay, @NonNull SeekBar csSeekBar, @NonNull TextView csTextCurrent,
      @NonNull TextView csTextTotal) {
    this.rootView = rootView;
    this.csImageFull = csImageFull;
    this.csImageMute = csImageMute;
    this.csImagePlay = csImagePlay;
    this.csSeekBar = csSeekBar;
    this.csTextCurrent = csTextCurrent;
    this.csTextTotal = csTextTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups follow the same order as the horizontal controller. For example, if cs_image_mute and
   * cs_text_total were both missing, the loop would stop at cs_image_mute and name it alone. A
   * view found under one of these IDs but of another class throws ClassCastException at its cast.
   */
  @NonNull
  public static CsVideoControllerVerticalBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, which names its ID.
    int id;
    missingId: {
      id = R.id.cs_image_full;
      ImageView csImageFull = (ImageView) rootView.findViewById(id);
      if (csImageFull == null) {
        break missingId;
      }

      id = R.id.cs_image_mute;
      ImageView csImageMute = (ImageView) rootView.findViewById(id);
      if (csImageMute == null) {
        break missingId;
      }

      id = R.id.cs_image_play;
      ImageView csImagePlay = (ImageView) rootView.findViewById(id);
      if (csImagePlay == null) {
        break missingId;
      }

      id = R.id.cs_seek_bar;
      SeekBar csSeekBar = (SeekBar) rootView.findViewById(id);
      if (csSeekBar == null) {
        break missingId;
      }

      id = R.id.cs_text_current;
      TextView csTextCurrent = (TextView) rootView.findViewById(id);
      if (csTextCurrent == null) {
        break missingId;
      }

      id = R.id.cs_text_total;
      TextView csTextTotal = (TextView) rootView.findViewById(id);
      if (csTextTotal == null) {
        break missingId;
      }

      // Reaching this line means all six children were found. The LinearLayout cast still fails if
      // the layout's root has changed type.
      return new CsVideoControllerVerticalBinding((LinearLayout) rootView, csImageFull,
          csImageMute, csImagePlay, csSeekBar, csTextCurrent, csTextTotal);
    }
    // id is the ID of the lookup that returned null, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CsVideoControllerVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsVideoControllerVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the return value as the controller root. The
    // optional addView then attaches it, which requires a non-null parent.
    View root = inflater.inflate(R.layout.cs_video_controller_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
