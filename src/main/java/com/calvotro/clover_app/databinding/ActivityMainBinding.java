package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

/**
 * The ActivityMainBinding class is a view binding class that provides a type-safe way to access views in the activity_main.xml layout.
 */
public final class ActivityMainBinding implements ViewBinding {
	/**
	 * The ConstraintLayout that represents the root view of this layout.
	 */
	@NonNull
	private final ConstraintLayout rootView;

	/**
	 * Private constructor for this class.
	 * @param rootView The ConstraintLayout that represents the root view of this layout.
	 */
	private ActivityMainBinding(@NonNull ConstraintLayout rootView) {
		this.rootView = rootView;
	}

	/**
	 * Returns the ConstraintLayout that represents the root view of this layout.
	 * @return The ConstraintLayout that represents the root view of this layout.
	 */
	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	/**
	 * Creates and returns a new instance of the ActivityMainBinding class.
	 * @param inflater The LayoutInflater used to inflate the layout.
	 * @return A new instance of the ActivityMainBinding class.
	 */
	@NonNull
	public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	/**
	 * Creates and returns a new instance of the ActivityMainBinding class.
	 * @param inflater The LayoutInflater used to inflate the layout.
	 * @param parent The parent ViewGroup to attach the layout to.
	 * @param attachToParent Whether or not to attach the layout to the parent ViewGroup.
	 * @return A new instance of the ActivityMainBinding class.
	 */
	@NonNull
	public static ActivityMainBinding inflate(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent,
			boolean attachToParent) {
		// The layout is inflated without attaching, so both paths reach bind the same way; a given
		// parent only supplies layout parameters. If attachToParent is true with a null parent,
		// the call fails at addView.
		View root = inflater.inflate(R.layout.activity_main, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Binds the ActivityMainBinding class to the given View.
	 * @param rootView The root View to bind the ActivityMainBinding class to.
	 * @return An ActivityMainBinding instance bound to the given View.
	 * @throws NullPointerException if the rootView is null
	 */
	@NonNull
	public static ActivityMainBinding bind(@NonNull View rootView) {
		// This layout has no required child views, so a null root is the only condition checked.
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		// The root must be a ConstraintLayout, or this cast throws ClassCastException.
		return new ActivityMainBinding((ConstraintLayout) rootView);
	}
}
