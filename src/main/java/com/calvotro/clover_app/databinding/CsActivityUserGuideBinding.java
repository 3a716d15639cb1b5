package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.calvotro.clover_app.R;
import com.calvotro.clover_app.views.CSDrawableCenterButton;
import com.google.android.material.tabs.TabLayout;

/**
 * The view binding for the user guide activity
 */
public final class CsActivityUserGuideBinding implements ViewBinding {
	/**
	 * The root view of the activity
	 */
	@NonNull
	private final LinearLayout rootView;

	/**
	 * The button at the bottom of the activity
	 */
	@NonNull
	public final CSDrawableCenterButton buttonBottom;

	/**
	 * The tab layout of the activity
	 */
	@NonNull
	public final TabLayout tabLayout;

	/**
	 * The toolbar of the activity
	 */
	@NonNull
	public final Toolbar toolbar;

	/**
	 * The view pager of the activity
	 */
	@NonNull
	public final ViewPager2 viewPager;

	/**
	 * @see LinearLayout
	 * @param rootView
	 * @param buttonBottom
	 * @param tabLayout
	 * @param toolbar
	 * @param viewPager
	 */
	private CsActivityUserGuideBinding(@NonNull LinearLayout rootView,
			@NonNull CSDrawableCenterButton buttonBottom, @NonNull TabLayout tabLayout,
			@NonNull Toolbar toolbar, @NonNull ViewPager2 viewPager) {
		this.rootView = rootView;
		this.buttonBottom = buttonBottom;
		this.tabLayout = tabLayout;
		this.toolbar = toolbar;
		this.viewPager = viewPager;
	}

	/**
	 * GetRoot
	 * @return LinearLayout root
	 */
	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	/**
	 * Inflate this layout
	 * @param inflater
	 * @return CsActivityUserGuideBinding
	 */
	@NonNull
	public static CsActivityUserGuideBinding inflate(@NonNull LayoutInflater inflater) {
		// With no parent, the root's layout_ attributes are not resolved and the view is not
		// attached.
		return inflate(inflater, null, false);
	}

	/**
	 * Inflate this layout
	 * @param inflater
	 * @param parent
	 * @param attachToParent
	 * @return CsActivityUserGuideBinding
	 */
	@NonNull
	public static CsActivityUserGuideBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// The parent only supplies layout parameters. When attachToParent is true, parent must not
		// be null.
		View root = inflater.inflate(R.layout.cs_activity_user_guide, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Bind this layout
	 * @param rootView
	 * @return CsActivityUserGuideBinding
	 */
	@NonNull
	public static CsActivityUserGuideBinding bind(@NonNull View rootView) {
		int id;
		// The four lookups run in field order and stop at the first missing view, whose ID is left
		// in id for the message.
		missingId: {
			id = R.id.button_bottom;
			// Each assignment casts to the declared type. A view with a matching ID but another
			// class throws ClassCastException instead of the missing-view error.
			CSDrawableCenterButton buttonBottom = rootView.findViewById(id);
			if (buttonBottom == null) {
				break missingId;
			}

			id = R.id.tab_layout;
			TabLayout tabLayout = rootView.findViewById(id);
			if (tabLayout == null) {
				break missingId;
			}

			// The search covers only rootView and its descendants, so the same ID used in another
			// layout does not interfere.
			id = R.id.toolbar;
			Toolbar toolbar = rootView.findViewById(id);
			if (toolbar == null) {
				break missingId;
			}

			id = R.id.view_pager;
			ViewPager2 viewPager = rootView.findViewById(id);
			if (viewPager == null) {
				break missingId;
			}

			// The root must be a LinearLayout, or this cast throws ClassCastException after all
			// lookups have succeeded.
			return new CsActivityUserGuideBinding((LinearLayout) rootView, buttonBottom, tabLayout,
					toolbar, viewPager);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
