package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

/**
 * A view binding for the activity_cspresentation_debug.xml layout.
 * This class is implementing ViewBinding to provide a type-safe way to reference the views in that layout.
 */
public final class ActivityCspresentationDebugBinding implements ViewBinding {
  /**
   * The root view of this binding.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The FrameLayout container inside the ScrollView.
   */
  @NonNull
  public final FrameLayout container;

  /**
   * Constructor for ActivityCspresentationDebugBinding.
   * @param rootView the root view of this binding
   * @param container the FrameLayout container inside the ScrollView
   */
  private ActivityCspresentationDebugBinding(@NonNull ScrollView rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  /**
   * Get the root view of this binding.
   * @return the root view of this binding
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflate the layout for this binding.
   * @param inflater the LayoutInflater used to inflate the layout
   * @return the inflated binding
   */
  @NonNull
  public static ActivityCspresentationDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to be resolved against, and the
    // view is not attached.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate the layout for this binding.
   * @param inflater the LayoutInflater used to inflate the layout
   * @param parent the ViewGroup to attach the inflated layout to
   * @param attachToParent whether to attach the inflated layout to the parent
   * @return the inflated binding
   */
  @NonNull
  public static ActivityCspresentationDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout_ attributes are resolved against it.
    // Attaching is left to the addView call below. When attachToParent is true, parent must not be
    // null.
    View root = inflater.inflate(R.layout.activity_cspresentation_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind a view to this binding.
   * @param rootView the root view to bind
   * @return the bound binding
   * @throws NullPointerException if a required view is missing
   */
  @NonNull
  public static ActivityCspresentationDebugBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this block to one shared error path. At that point id
    // still holds the ID looked up last, so the message names the missing view.
    missingId: {
      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // The root itself must be a ScrollView, or this cast throws ClassCastException.
      return new ActivityCspresentationDebugBinding((ScrollView) rootView, container);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
