/*
 * Binds the cs_fragment_lock layout, a LinearLayout root holding a title text and a
 * CSLocusPassWordView lock view. Inflation goes through bind, which requires both ids and
 * otherwise throws, naming the missing one.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;
import com.calvotro.clover_app.views.CSLocusPassWordView;

/**
 * @ClassName CsFragmentLockBinding
 * View binding for the cs_fragment_lock.xml layout.
 */
public final class CsFragmentLockBinding implements ViewBinding {
	// rootView
	@NonNull
	private final LinearLayout rootView;

	// lockTitle
	@NonNull
	public final TextView lockTitle;

	// lockView
	@NonNull
	public final CSLocusPassWordView lockView;

	private CsFragmentLockBinding(@NonNull LinearLayout rootView,
			@NonNull TextView lockTitle, @NonNull CSLocusPassWordView lockView) {
		this.rootView = rootView;
		this.lockTitle = lockTitle;
		this.lockView = lockView;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static CsFragmentLockBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static CsFragmentLockBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// false here keeps the returned view the layout's own root; the optional addView below
		// attaches it and needs a non-null parent.
		View root = inflater.inflate(R.layout.cs_fragment_lock, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static CsFragmentLockBinding bind(@NonNull View rootView) {
		int id;
		// Only two ids are checked: a missing lock_title throws before lock_view is looked up, so
		// a layout lacking both reports lock_title.
		missingId: {
			id = R.id.lock_title;
			TextView lockTitle = rootView.findViewById(id);
			if (lockTitle == null) {
				break missingId;
			}

			id = R.id.lock_view;
			CSLocusPassWordView lockView = rootView.findViewById(id);
			if (lockView == null) {
				break missingId;
			}

			// The root cast to LinearLayout throws a ClassCastException if the layout's root is
			// another type.
			return new CsFragmentLockBinding((LinearLayout) rootView, lockTitle, lockView);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
