package com.calvotro.clover_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.calvotro.clover_app.R;

/**
 * The view binding for the cs_fragment_finger_un_lock.xml layout.
 */
public final class CsFragmentFingerUnLockBinding implements ViewBinding {
	@NonNull
	private final ConstraintLayout rootView;

	@NonNull
	public final ImageView imageFinger;

	@NonNull
	public final ImageView imageLogo;

	@NonNull
	public final TextView textHint;

	@NonNull
	public final TextView textPassword;

	/**
	 * @ClassName CsFragmentFingerUnLockBinding
	 * @Params @param rootView
	 * @Params @param imageFinger
	 * @Params @param imageLogo
	 * @Params @param textHint
	 * @Params @param textPassword
	 */
	private CsFragmentFingerUnLockBinding(@NonNull ConstraintLayout rootView,
			@NonNull ImageView imageFinger, @NonNull ImageView imageLogo,
			@NonNull TextView textHint, @NonNull TextView textPassword) {
		this.rootView = rootView;
		this.imageFinger = imageFinger;
		this.imageLogo = imageLogo;
		this.textHint = textHint;
		this.textPassword = textPassword;
	}

	/**
	 * @ClassName CsFragmentFingerUnLockBinding
	 * @return  The root view of the layout
	 */
	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	/**
	 * @ClassName CsFragmentFingerUnLockBinding
	 * @Params @param inflater  The LayoutInflater used to inflate the fragment layout
	 */
	@NonNull
	public static CsFragmentFingerUnLockBinding inflate(@NonNull LayoutInflater inflater) {
		// With no parent, the root's layout_ attributes are not resolved and the view is not
		// attached.
		return inflate(inflater, null, false);
	}

	/**
	 * @ClassName CsFragmentFingerUnLockBinding
	 * @Params @param inflater  The LayoutInflater used to inflate the fragment layout
	 * @Params @param parent  The parent ViewGroup that this fragment's root view should be attached to
	 * @Params @param attachToParent  Whether the inflated layout should be attached to the parent ViewGroup
	 */
	@NonNull
	public static CsFragmentFingerUnLockBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// The parent only supplies layout parameters. When attachToParent is true, parent must not
		// be null.
		View root = inflater.inflate(R.layout.cs_fragment_finger_un_lock, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * @ClassName CsFragmentFingerUnLockBinding
	 * @Params @param rootView
	 */
	@NonNull
	public static CsFragmentFingerUnLockBinding bind(@NonNull View rootView) {
		int id;
		// The four lookups run in field order and stop at the first missing view. Only that view's
		// ID reaches the error message.
		missingId: {
			id = R.id.image_finger;
			// A view with this ID but of another class throws ClassCastException here rather than
			// the missing-view error.
			ImageView imageFinger = rootView.findViewById(id);
			if (imageFinger == null) {
				break missingId;
			}

			id = R.id.image_logo;
			ImageView imageLogo = rootView.findViewById(id);
			if (imageLogo == null) {
				break missingId;
			}

			id = R.id.text_hint;
			TextView textHint = rootView.findViewById(id);
			if (textHint == null) {
				break missingId;
			}

			id = R.id.text_password;
			TextView textPassword = rootView.findViewById(id);
			if (textPassword == null) {
				break missingId;
			}

			// The root must be a ConstraintLayout, or this cast throws ClassCastException after
			// all children were found.
			return new CsFragmentFingerUnLockBinding((ConstraintLayout) rootView, imageFinger,
					imageLogo, textHint, textPassword);
		}
		// getResourceName turns the first missing ID into its full resource name.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
