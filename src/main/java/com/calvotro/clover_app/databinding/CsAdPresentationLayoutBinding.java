package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

/**
 * A view binding for the ad presentation layout.
 */
public final class CsAdPresentationLayoutBinding implements ViewBinding {
	@NonNull
	private final ScrollView rootView;

	@NonNull
	public final CardView containerDialog;

	@NonNull
	public final FrameLayout rootContainer;

	@NonNull
	public final TextView textClose;

	@NonNull
	public final TextView textCountdown;

	@NonNull
	public final LinearLayout viewClose;

	@NonNull
	public final LinearLayoutCompat viewContent;

	private CsAdPresentationLayoutBinding(@NonNull ScrollView rootView,
			@NonNull CardView containerDialog, @NonNull FrameLayout rootContainer,
			@NonNull TextView textClose, @NonNull TextView textCountdown,
			@NonNull LinearLayout viewClose, @NonNull LinearLayoutCompat viewContent) {
		this.rootView = rootView;
		this.containerDialog = containerDialog;
		this.rootContainer = rootContainer;
		this.textClose = textClose;
		this.textCountdown = textCountdown;
		this.viewClose = viewClose;
		this.viewContent = viewContent;
	}

	/**
	 * Get the root view of this binding.
	 * @return The root view
	 */
	@Override
	@NonNull
	public ScrollView getRoot() {
		return rootView;
	}

	/**
	 * Inflate this binding from a layout resource.
	 * @param inflater The layout inflater
	 * @return The inflated binding
	 */
	@NonNull
	public static CsAdPresentationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
		// With no parent, the root's layout_ attributes are not resolved and the view is not
		// attached.
		return inflate(inflater, null, false);
	}

	/**
	 * Inflate this binding from a layout resource.
	 * @param inflater The layout inflater
	 * @param parent The parent view group
	 * @param attachToParent Whether to attach the inflated binding to the parent
	 * @return The inflated binding
	 */
	@NonNull
	public static CsAdPresentationLayoutBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// The parent only supplies layout parameters. When attachToParent is true, parent must not
		// be null.
		View root = inflater.inflate(R.layout.cs_ad_presentation_layout, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Bind this binding to an existing view.
	 * @param rootView The root view
	 * @return The bound binding
	 */
	@NonNull
	public static CsAdPresentationLayoutBinding bind(@NonNull View rootView) {
		int id;
		// All six views are required. The first missing one ends the lookups, and its ID is the
		// one reported.
		missingId: {
			id = R.id.container_dialog;
			CardView containerDialog = rootView.findViewById(id);
			if (containerDialog == null) {
				break missingId;
			}

			// rootContainer is a descendant found by ID; it is a different view from the
			// ScrollView root returned by getRoot.
			id = R.id.root_container;
			FrameLayout rootContainer = rootView.findViewById(id);
			if (rootContainer == null) {
				break missingId;
			}

			id = R.id.text_close;
			TextView textClose = rootView.findViewById(id);
			if (textClose == null) {
				break missingId;
			}

			id = R.id.text_countdown;
			TextView textCountdown = rootView.findViewById(id);
			if (textCountdown == null) {
				break missingId;
			}

			id = R.id.view_close;
			LinearLayout viewClose = rootView.findViewById(id);
			if (viewClose == null) {
				break missingId;
			}

			id = R.id.view_content;
			// The view with this ID must be a LinearLayoutCompat. A plain LinearLayout with the
			// same ID fails with ClassCastException at the assignment.
			LinearLayoutCompat viewContent = rootView.findViewById(id);
			if (viewContent == null) {
				break missingId;
			}

			// The root must be a ScrollView, or this cast throws ClassCastException.
			return new CsAdPresentationLayoutBinding((ScrollView) rootView, containerDialog,
					rootContainer, textClose, textCountdown, viewClose, viewContent);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
