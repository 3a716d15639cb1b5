/*
 * Wraps the cs_activity_refresh_info layout so callers reach its FrameLayout root, two image views
 * and a confirm text view through typed fields instead of repeated lookups. Both inflate overloads
 * end in bind, which looks up each child by id in a fixed order and builds the binding only when
 * all three are found; otherwise it throws, naming the first id that was missing.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

/**
 * The CsActivityRefreshInfoBinding class is a view binding class that provides a type-safe way to access views in the cs_activity_refresh_info.xml layout file.
 */
public final class CsActivityRefreshInfoBinding implements ViewBinding {
	@NonNull
	private final FrameLayout rootView;

	@NonNull
	public final ImageView imageBottom;

	@NonNull
	public final ImageView imageTop;

	@NonNull
	public final TextView textConfirm;

	/**
	 * @Constructor for CsActivityRefreshInfoBinding
	 * @param rootView
	 * @param imageBottom
	 * @param imageTop
	 * @param textConfirm
	 */
	private CsActivityRefreshInfoBinding(@NonNull FrameLayout rootView,
			@NonNull ImageView imageBottom, @NonNull ImageView imageTop,
			@NonNull TextView textConfirm) {
		this.rootView = rootView;
		this.imageBottom = imageBottom;
		this.imageTop = imageTop;
		this.textConfirm = textConfirm;
	}

	/**
	 * @return rootView
	 */
	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}

	/**
	 * @param inflater
	 * @return CsActivityRefreshInfoBinding
	 */
	@NonNull
	public static CsActivityRefreshInfoBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	/**
	 * @param inflater
	 * @param parent
	 * @param attachToParent
	 * @return CsActivityRefreshInfoBinding
	 */
	@NonNull
	public static CsActivityRefreshInfoBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.cs_activity_refresh_info, parent, false);
		// The layout is inflated with attachToParent false and added here by hand, so a true flag
		// needs a non-null parent or addView throws a NullPointerException.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * @param rootView
	 * @return CsActivityRefreshInfoBinding
	 */
	@NonNull
	public static CsActivityRefreshInfoBinding bind(@NonNull View rootView) {
		// id is set before each lookup so that after a break it still names the view that failed;
		// if image_bottom is found but image_top is not, the message carries image_top's resource
		// name and the found imageBottom is discarded.
		int id;
		missingId: {
			id = R.id.image_bottom;
			ImageView imageBottom = rootView.findViewById(id);
			if (imageBottom == null) {
				break missingId;
			}

			id = R.id.image_top;
			ImageView imageTop = rootView.findViewById(id);
			if (imageTop == null) {
				break missingId;
			}

			id = R.id.text_confirm;
			TextView textConfirm = rootView.findViewById(id);
			if (textConfirm == null) {
				break missingId;
			}

			// The cast requires the layout's root to be a FrameLayout; any other root type fails
			// here with a ClassCastException after all three lookups have passed.
			return new CsActivityRefreshInfoBinding((FrameLayout) rootView, imageBottom, imageTop,
					textConfirm);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
