package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

/**
 * @ClassName CsActivityLockBinding
 * @Description ViewBinding for layout cs_activity_lock.xml
 */
public final class CsActivityLockBinding implements ViewBinding {
	// The root view
	@NonNull
	private final LinearLayout rootView;

	// A FrameLayout
	@NonNull
	public final FrameLayout container;

	// A LinearLayout
	@NonNull
	public final LinearLayout viewWrapper;

	/**
	 * Constructor for CsActivityLockBinding
	 * @param rootView The root view
	 * @param container The FrameLayout
	 * @param viewWrapper The LinearLayout
	 * @see CsActivityLockBinding
	 */
	private CsActivityLockBinding(@NonNull LinearLayout rootView,
			@NonNull FrameLayout container, @NonNull LinearLayout viewWrapper) {
		this.rootView = rootView;
		this.container = container;
		this.viewWrapper = viewWrapper;
	}

	/**
	 * Get the root view
	 * @return The root view
	 */
	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	/**
	 * Inflate the layout using a LayoutInflater
	 * @param inflater The LayoutInflater
	 * @return The inflated CsActivityLockBinding
	 */
	@NonNull
	public static CsActivityLockBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	/**
	 * Inflate the layout using a LayoutInflater
	 * @param inflater The LayoutInflater
	 * @param parent The parent ViewGroup
	 * @param attachToParent Whether to attach the layout to the parent
	 * @return The inflated CsActivityLockBinding
	 */
	@NonNull
	public static CsActivityLockBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// The parent only supplies layout parameters here. When attachToParent is true, parent
		// must not be null.
		View root = inflater.inflate(R.layout.cs_activity_lock, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Bind the layout to the CsActivityLockBinding
	 * @param rootView The root view
	 * @return The CsActivityLockBinding
	 */
	@NonNull
	public static CsActivityLockBinding bind(@NonNull View rootView) {
		int id;
		missingId: {
			// Only container is required. If it is absent, id still holds R.id.container and the
			// message names it.
			id = R.id.container;
			FrameLayout container = rootView.findViewById(id);
			if (container == null) {
				break missingId;
			}

			// The root view is also the wrapper view
			LinearLayout viewWrapper = (LinearLayout) rootView;

			// The root must be a LinearLayout, or this cast throws ClassCastException.
			return new CsActivityLockBinding((LinearLayout) rootView, container, viewWrapper);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
