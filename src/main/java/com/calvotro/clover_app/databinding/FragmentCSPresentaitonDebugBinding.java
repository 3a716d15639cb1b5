/*
 * Holds direct references to the twenty-five child views of the fragment_c_s_presentaiton_debug
 * layout together with its FrameLayout root, so callers can use them without repeated lookups.
 * Both inflate methods inflate the layout and delegate to bind, which resolves every child by id
 * in a fixed order and only then calls the private constructor. If any child is absent, bind stops
 * at the first missing one and throws with that view's resource name, so a binding is never built
 * with a null field. An instance stores these references and no other state.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

public final class FragmentCSPresentaitonDebugBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Fourteen Button fields, seven EditText fields, three TextView fields and one Switch follow;
   * each is final and assigned once in the constructor from the view bind found.
   */
  @NonNull
  public final Button addAdJson;

  @NonNull
  public final Button buttonUseCloudPageUrl;

  @NonNull
  public final Button buttonUseSyncUrl;

  @NonNull
  public final Button buttonUseUserUrl;

  @NonNull
  public final Button clearAdJson;

  @NonNull
  public final Button clearAppStartInfo;

  @NonNull
  public final Button clearHistory;

  @NonNull
  public final EditText editAdJson;

  @NonNull
  public final EditText editCloudPageUrl;

  @NonNull
  public final EditText editSyncUrl;

  @NonNull
  public final EditText editTriggerCustom;

  @NonNull
  public final EditText editTriggerInviewCustom;

  @NonNull
  public final EditText editUserUrl;

  @NonNull
  public final Switch switchIsDebug;

  @NonNull
  public final TextView textAppStartInfo;

  @NonNull
  public final TextView textPackageName;

  @NonNull
  public final TextView textPresentation;

  /**
   * Declared as an EditText although its id begins with text, so the layout must define text_url
   * as an EditText or a subclass, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final EditText textUrl;

  @NonNull
  public final Button triggerCustom;

  @NonNull
  public final Button triggerForeground;

  @NonNull
  public final Button triggerInView;

  @NonNull
  public final Button triggerLaunch;

  @NonNull
  public final Button triggerLaunchDouble;

  @NonNull
  public final Button triggerPreInView;

  @NonNull
  public final Button triggerUrl;

  /**
   * Private so that instances come only from bind, which has checked every argument for null
   * before this runs.
   */
  private FragmentCSPresentaitonDebugBinding(@NonNull FrameLayout rootView,
      @NonNull Button addAdJson, @NonNull Button buttonUseCloudPageUrl,
      @NonNull Button buttonUseSyncUrl, @NonNull Button buttonUseUserUrl,
      @NonNull Button clearAdJson, @NonNull Button clearAppStartInfo, @NonNull Button clearHistory,
      @NonNull EditText editAdJson, @NonNull EditText editCloudPageUrl,
      @NonNull EditText editSyncUrl, @NonNull EditText editTriggerCustom,
      @NonNull EditText editTriggerInviewCustom, @NonNull EditText editUserUrl,
      @NonNull Switch switchIsDebug, @NonNull TextView textAppStartInfo,
      @NonNull TextView textPackageName, @NonNull TextView textPresentation,
      @NonNull EditText textUrl, @NonNull Button triggerCustom, @NonNull Button triggerForeground,
      @NonNull Button triggerInView, @NonNull Button triggerLaunch,
      @NonNull Button triggerLaunchDouble, @NonNull Button triggerPreInView,
      @NonNull Button triggerUrl) {
    this.rootView = rootView;
    this.addAdJson = addAdJson;
    this.buttonUseCloudPageUrl = buttonUseCloudPageUrl;
    this.buttonUseSyncUrl = buttonUseSyncUrl;
    this.buttonUseUserUrl = buttonUseUserUrl;
    this.clearAdJson = clearAdJson;
    this.clearAppStartInfo = clearAppStartInfo;
    this.clearHistory = clearHistory;
    this.editAdJson = editAdJson;
    this.editCloudPageUrl = editCloudPageUrl;
    this.editSyncUrl = editSyncUrl;
    this.editTriggerCustom = editTriggerCustom;
    this.editTriggerInviewCustom = editTriggerInviewCustom;
    this.editUserUrl = editUserUrl;
    this.switchIsDebug = switchIsDebug;
    this.textAppStartInfo = textAppStartInfo;
    this.textPackageName = textPackageName;
    this.textPresentation = textPresentation;
    this.textUrl = textUrl;
    this.triggerCustom = triggerCustom;
    this.triggerForeground = triggerForeground;
    this.triggerInView = triggerInView;
    this.triggerLaunch = triggerLaunch;
    this.triggerLaunchDouble = triggerLaunchDouble;
    this.triggerPreInView = triggerPreInView;
    this.triggerUrl = triggerUrl;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root receives no layout parameters from a container and is
   * left unattached.
   */
  @NonNull
  public static FragmentCSPresentaitonDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCSPresentaitonDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached, even when attachToParent is true, so the parent's
    // layout parameters are applied but the addView call below controls attachment; a null parent
    // with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_c_s_presentaiton_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose tree holds all twenty-five ids, whether it came from inflate or was
   * inflated elsewhere; the root must also be a FrameLayout for the final cast.
   */
  @NonNull
  public static FragmentCSPresentaitonDebugBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // The labelled block acts as a single exit: a failed lookup breaks out with id still set to
    // the view it was looking for, skipping the constructor call. For example, if trigger_launch
    // were missing, the three lookups after it never run and the message names trigger_launch.
    missingId: {
      id = R.id.add_ad_json;
      // findViewById searches the root and all its descendants, so these views may sit at any
      // depth; the result is cast to the local's type on assignment.
      Button addAdJson = rootView.findViewById(id);
      if (addAdJson == null) {
        break missingId;
      }

      id = R.id.button_use_cloud_page_url;
      Button buttonUseCloudPageUrl = rootView.findViewById(id);
      if (buttonUseCloudPageUrl == null) {
        break missingId;
      }

      id = R.id.button_use_sync_url;
      Button buttonUseSyncUrl = rootView.findViewById(id);
      if (buttonUseSyncUrl == null) {
        break missingId;
      }

      id = R.id.button_use_user_url;
      Button buttonUseUserUrl = rootView.findViewById(id);
      if (buttonUseUserUrl == null) {
        break missingId;
      }

      id = R.id.clear_ad_json;
      Button clearAdJson = rootView.findViewById(id);
      if (clearAdJson == null) {
        break missingId;
      }

      id = R.id.clear_app_start_info;
      Button clearAppStartInfo = rootView.findViewById(id);
      if (clearAppStartInfo == null) {
        break missingId;
      }

      id = R.id.clear_history;
      Button clearHistory = rootView.findViewById(id);
      if (clearHistory == null) {
        break missingId;
      }

      id = R.id.edit_ad_json;
      EditText editAdJson = rootView.findViewById(id);
      if (editAdJson == null) {
        break missingId;
      }

      id = R.id.edit_cloud_page_url;
      EditText editCloudPageUrl = rootView.findViewById(id);
      if (editCloudPageUrl == null) {
        break missingId;
      }

      id = R.id.edit_sync_url;
      EditText editSyncUrl = rootView.findViewById(id);
      if (editSyncUrl == null) {
        break missingId;
      }

      id = R.id.edit_trigger_custom;
      EditText editTriggerCustom = rootView.findViewById(id);
      if (editTriggerCustom == null) {
        break missingId;
      }

      id = R.id.edit_trigger_inview_custom;
      EditText editTriggerInviewCustom = rootView.findViewById(id);
      if (editTriggerInviewCustom == null) {
        break missingId;
      }

      id = R.id.edit_user_url;
      EditText editUserUrl = rootView.findViewById(id);
      if (editUserUrl == null) {
        break missingId;
      }

      // This is the platform android.widget.Switch, so the layout's view must be that class or a
      // subclass for the cast to succeed.
      id = R.id.switch_is_debug;
      Switch switchIsDebug = rootView.findViewById(id);
      if (switchIsDebug == null) {
        break missingId;
      }

      id = R.id.text_app_start_info;
      TextView textAppStartInfo = rootView.findViewById(id);
      if (textAppStartInfo == null) {
        break missingId;
      }

      id = R.id.text_package_name;
      TextView textPackageName = rootView.findViewById(id);
      if (textPackageName == null) {
        break missingId;
      }

      id = R.id.text_presentation;
      TextView textPresentation = rootView.findViewById(id);
      if (textPresentation == null) {
        break missingId;
      }

      id = R.id.text_url;
      EditText textUrl = rootView.findViewById(id);
      if (textUrl == null) {
        break missingId;
      }

      id = R.id.trigger_custom;
      Button triggerCustom = rootView.findViewById(id);
      if (triggerCustom == null) {
        break missingId;
      }

      id = R.id.trigger_foreground;
      Button triggerForeground = rootView.findViewById(id);
      if (triggerForeground == null) {
        break missingId;
      }

      id = R.id.trigger_in_view;
      Button triggerInView = rootView.findViewById(id);
      if (triggerInView == null) {
        break missingId;
      }

      id = R.id.trigger_launch;
      Button triggerLaunch = rootView.findViewById(id);
      if (triggerLaunch == null) {
        break missingId;
      }

      id = R.id.trigger_launch_double;
      Button triggerLaunchDouble = rootView.findViewById(id);
      if (triggerLaunchDouble == null) {
        break missingId;
      }

      id = R.id.trigger_pre_in_view;
      Button triggerPreInView = rootView.findViewById(id);
      if (triggerPreInView == null) {
        break missingId;
      }

      id = R.id.trigger_url;
      Button triggerUrl = rootView.findViewById(id);
      if (triggerUrl == null) {
        break missingId;
      }

      // Reached only after all twenty-five lookups succeed; many arguments share the Button or
      // EditText type, so the order must match the constructor's alphabetical parameter order,
      // because a swap would still compile and bind a field to the wrong view.
      return new FragmentCSPresentaitonDebugBinding((FrameLayout) rootView, addAdJson,
          buttonUseCloudPageUrl, buttonUseSyncUrl, buttonUseUserUrl, clearAdJson,
          clearAppStartInfo, clearHistory, editAdJson, editCloudPageUrl, editSyncUrl,
          editTriggerCustom, editTriggerInviewCustom, editUserUrl, switchIsDebug, textAppStartInfo,
          textPackageName, textPresentation, textUrl, triggerCustom, triggerForeground,
          triggerInView, triggerLaunch, triggerLaunchDouble, triggerPreInView, triggerUrl);
    }
    // getResourceName turns the numeric id into its package-qualified name in the package:id/entry
    // form; it throws Resources.NotFoundException instead if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException at bind time rather than surfacing
    // later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
