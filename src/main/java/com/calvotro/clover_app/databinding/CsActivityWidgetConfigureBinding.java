/*
 * Gives typed access to the eight required views of the cs_activity_widget_configure layout under
 * a ConstraintLayout root, among them a save button, a toolbar, a background image and nested
 * preview and config containers, two of which are the app's max-width layout classes. Both inflate
 * overloads end in bind, which walks the ids in declaration order and either constructs the
 * binding with every view or throws on the first absent one. The binding holds only final
 * references, so it keeps no state beyond what bind found.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;
import com.calvotro.clover_app.views.CSMaxWidthFrameLayout;
import com.calvotro.clover_app.views.CSMaxWidthLinearLayout;

/**
 * The view binding for the cs_activity_widget_configure.xml layout file.
 */
public final class CsActivityWidgetConfigureBinding implements ViewBinding {
	@NonNull
	private final ConstraintLayout rootView;

	/**
	 * Declared as CSMaxWidthFrameLayout, so the view under R.id.app_specific_view must be that
	 * class or a subclass; the generic findViewById assigns it without a written cast, and a
	 * mismatch surfaces as a ClassCastException in bind.
	 */
	@NonNull
	public final CSMaxWidthFrameLayout appSpecificView;

	@NonNull
	public final Button buttonSave;

	@NonNull
	public final LinearLayout configWrapper;

	@NonNull
	public final ImageView imageBg;

	@NonNull
	public final FrameLayout previewWrapper;

	@NonNull
	public final Toolbar toolbar;

	@NonNull
	public final CSMaxWidthLinearLayout viewConfig;

	@NonNull
	public final FrameLayout viewPreview;

	private CsActivityWidgetConfigureBinding(@NonNull ConstraintLayout rootView,
			@NonNull CSMaxWidthFrameLayout appSpecificView, @NonNull Button buttonSave,
			@NonNull LinearLayout configWrapper, @NonNull ImageView imageBg,
			@NonNull FrameLayout previewWrapper, @NonNull Toolbar toolbar,
			@NonNull CSMaxWidthLinearLayout viewConfig, @NonNull FrameLayout viewPreview) {
		this.rootView = rootView;
		this.appSpecificView = appSpecificView;
		this.buttonSave = buttonSave;
		this.configWrapper = configWrapper;
		this.imageBg = imageBg;
		this.previewWrapper = previewWrapper;
		this.toolbar = toolbar;
		this.viewConfig = viewConfig;
		this.viewPreview = viewPreview;
	}

	/**
	 * Get the root view of this binding.
	 * @return The root view
	 */
	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	/**
	 * Inflate this binding from a layout resource.
	 * @param inflater The layout inflater
	 * @return The inflated binding
	 */
	@NonNull
	public static CsActivityWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater) {
		// With a null parent the root gets no layout params from a parent during inflation, and
		// nothing is attached.
		return inflate(inflater, null, false);
	}

	/**
	 * Inflate this binding from a layout resource.
	 * @param inflater The layout inflater
	 * @param parent The parent view
	 * @param attachToParent Whether to attach the inflated view to the parent
	 * @return The inflated binding
	 */
	@NonNull
	public static CsActivityWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.cs_activity_widget_configure, parent, false);
		// Inflation never attaches on its own because false is passed above; attachment happens
		// only here, after inflation, and needs a non-null parent when the flag is true.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Bind this binding to a view.
	 * @param rootView The root view
	 * @return The bound binding
	 */
	@NonNull
	public static CsActivityWidgetConfigureBinding bind(@NonNull View rootView) {
		// Holds the id currently being looked up; with eight lookups, a layout lacking only
		// view_preview passes the first seven checks and reports view_preview in the exception.
		int id;
		missingId: {
			id = R.id.app_specific_view;
			CSMaxWidthFrameLayout appSpecificView = rootView.findViewById(id);
			if (appSpecificView == null) {
				break missingId;
			}

			id = R.id.button_save;
			Button buttonSave = rootView.findViewById(id);
			if (buttonSave == null) {
				break missingId;
			}

			id = R.id.config_wrapper;
			LinearLayout configWrapper = rootView.findViewById(id);
			if (configWrapper == null) {
				break missingId;
			}

			id = R.id.image_bg;
			ImageView imageBg = rootView.findViewById(id);
			if (imageBg == null) {
				break missingId;
			}

			id = R.id.preview_wrapper;
			FrameLayout previewWrapper = rootView.findViewById(id);
			if (previewWrapper == null) {
				break missingId;
			}

			id = R.id.toolbar;
			Toolbar toolbar = rootView.findViewById(id);
			if (toolbar == null) {
				break missingId;
			}

			id = R.id.view_config;
			CSMaxWidthLinearLayout viewConfig = rootView.findViewById(id);
			if (viewConfig == null) {
				break missingId;
			}

			id = R.id.view_preview;
			FrameLayout viewPreview = rootView.findViewById(id);
			if (viewPreview == null) {
				break missingId;
			}

			return new CsActivityWidgetConfigureBinding((ConstraintLayout) rootView,
					appSpecificView, buttonSave, configWrapper, imageBg, previewWrapper, toolbar,
					viewConfig, viewPreview);
		}
		// Reached only through a break; getResourceName turns the numeric id into its
		// package:type/entry form for the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
