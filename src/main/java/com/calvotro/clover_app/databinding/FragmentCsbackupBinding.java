/*
 * Binds the fragment_csbackup layout, a LinearLayout root holding two AppCompatButton views, a
 * RecyclerView and a TextView, into one object with direct field access. The inflate overloads
 * inflate the layout and pass it to bind, which looks up the four children in field order and
 * either builds the binding or throws naming the first id it could not find.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

public final class FragmentCsbackupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton buttonBackup;

  @NonNull
  public final AppCompatButton buttonImport;

  @NonNull
  public final RecyclerView listBackup;

  @NonNull
  public final TextView textHint;

  private FragmentCsbackupBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton buttonBackup, @NonNull AppCompatButton buttonImport,
      @NonNull RecyclerView listBackup, @NonNull TextView textHint) {
    this.rootView = rootView;
    this.buttonBackup = buttonBackup;
    this.buttonImport = buttonImport;
    this.listBackup = listBackup;
    this.textHint = textHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCsbackupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCsbackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachment off lets the root take that parent's layout
    // parameters; the addView below attaches it only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_csbackup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCsbackupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.button_backup;
      // Typed as AppCompatButton rather than Button, so the layout must declare this view as
      // AppCompatButton or a subclass, or the assignment throws ClassCastException.
      AppCompatButton buttonBackup = rootView.findViewById(id);
      if (buttonBackup == null) {
        break missingId;
      }

      id = R.id.button_import;
      AppCompatButton buttonImport = rootView.findViewById(id);
      if (buttonImport == null) {
        break missingId;
      }

      id = R.id.list_backup;
      RecyclerView listBackup = rootView.findViewById(id);
      if (listBackup == null) {
        break missingId;
      }

      id = R.id.text_hint;
      TextView textHint = rootView.findViewById(id);
      if (textHint == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a different root type throws ClassCastException here
      // even when all four children exist.
      return new FragmentCsbackupBinding((LinearLayout) rootView, buttonBackup, buttonImport,
          listBackup, textHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
