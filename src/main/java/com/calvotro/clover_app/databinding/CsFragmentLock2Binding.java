/*
 * Binds the cs_fragment_lock2 layout, whose root is the app's max-width frame layout, exposing an
 * icon, a title, the CSLocusPassWordView2 lock view, a scroll view and three bottom or error text
 * views as final fields. Callers either inflate the layout through one of the two inflate methods
 * or hand an existing view to bind; on every path bind checks the seven ids one by one and only
 * then calls the private constructor, so a returned binding holds no null view.
 */
package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;
import com.calvotro.clover_app.views.CSLocusPassWordView2;
import com.calvotro.clover_app.views.CSMaxWidthFrameLayout;

/**
 * The CsFragmentLock2Binding class is a ViewBinding object used to access views defined in the cs_fragment_lock2.xml layout.
 */
public final class CsFragmentLock2Binding implements ViewBinding {
	@NonNull
	private final CSMaxWidthFrameLayout rootView;

	@NonNull
	public final ImageView imageIcon;

	@NonNull
	public final TextView lockTitle;

	@NonNull
	public final CSLocusPassWordView2 lockView;

	@NonNull
	public final TextView textBottomButton;

	@NonNull
	public final TextView textBottomHint;

	@NonNull
	public final TextView textError;

	@NonNull
	public final ScrollView viewScroll;

	private CsFragmentLock2Binding(@NonNull CSMaxWidthFrameLayout rootView,
			@NonNull ImageView imageIcon, @NonNull TextView lockTitle,
			@NonNull CSLocusPassWordView2 lockView, @NonNull TextView textBottomButton,
			@NonNull TextView textBottomHint, @NonNull TextView textError,
			@NonNull ScrollView viewScroll) {
		this.rootView = rootView;
		this.imageIcon = imageIcon;
		this.lockTitle = lockTitle;
		this.lockView = lockView;
		this.textBottomButton = textBottomButton;
		this.textBottomHint = textBottomHint;
		this.textError = textError;
		this.viewScroll = viewScroll;
	}

	/**
	 * Returns the root as CSMaxWidthFrameLayout rather than plain View, which is allowed because
	 * this override narrows the return type of ViewBinding.getRoot.
	 */
	@Override
	@NonNull
	public CSMaxWidthFrameLayout getRoot() {
		return rootView;
	}

	/**
	 * @ClassName CsFragmentLock2Binding
	 * @param inflater  The LayoutInflater used to inflate the layout.
	 */
	@NonNull
	public static CsFragmentLock2Binding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	/**
	 * @ClassName CsFragmentLock2Binding
	 * @param inflater  The LayoutInflater used to inflate the layout.
	 * @param parent  The ViewGroup that will contain the inflated layout.
	 * @param attachToParent  Whether the inflated layout should be attached to the parent.
	 */
	@NonNull
	public static CsFragmentLock2Binding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.cs_fragment_lock2, parent, false);
		// Adding after inflation rather than passing true to inflate keeps the returned value
		// equal to the inflated root itself, which is what bind expects to cast.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * @ClassName CsFragmentLock2Binding
	 * @param rootView  The root view of the layout.
	 */
	@NonNull
	public static CsFragmentLock2Binding bind(@NonNull View rootView) {
		// The lookup order matches the field order; the first null breaks out of the labeled block
		// with id still set to the failing view, so if text_error is missing after the first five
		// succeed, the exception names text_error.
		int id;
		missingId: {
			id = R.id.image_icon;
			ImageView imageIcon = rootView.findViewById(id);
			if (imageIcon == null) {
				break missingId;
			}

			id = R.id.lock_title;
			TextView lockTitle = rootView.findViewById(id);
			if (lockTitle == null) {
				break missingId;
			}

			id = R.id.lock_view;
			CSLocusPassWordView2 lockView = rootView.findViewById(id);
			if (lockView == null) {
				break missingId;
			}

			id = R.id.text_bottom_button;
			TextView textBottomButton = rootView.findViewById(id);
			if (textBottomButton == null) {
				break missingId;
			}

			id = R.id.text_bottom_hint;
			TextView textBottomHint = rootView.findViewById(id);
			if (textBottomHint == null) {
				break missingId;
			}

			id = R.id.text_error;
			TextView textError = rootView.findViewById(id);
			if (textError == null) {
				break missingId;
			}

			id = R.id.view_scroll;
			ScrollView viewScroll = rootView.findViewById(id);
			if (viewScroll == null) {
				break missingId;
			}

			// The cast requires the layout root to be a CSMaxWidthFrameLayout; a differently typed
			// root throws a ClassCastException here after all seven lookups have passed.
			return new CsFragmentLock2Binding((CSMaxWidthFrameLayout) rootView, imageIcon, lockTitle,
					lockView, textBottomButton, textBottomHint, textError, viewScroll);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
