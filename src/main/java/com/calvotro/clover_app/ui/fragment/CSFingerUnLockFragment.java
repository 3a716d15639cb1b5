/*
 * Unlock screen that shows a logo, a fingerprint image and a password text, and runs a
 * BiometricPrompt. When the view is created, it builds the authentication callback and opens the
 * prompt at once if the device can authenticate and preferences enable fingerprint. Tapping the
 * fingerprint image opens the prompt again. A successful authentication is passed to the
 * OnSetLockListener, while errors and failures only reach the superclass. Tapping the password
 * text calls OnFragmentClickListener.onUsePassWord. Both listeners are held in fields set by
 * newInstance, not in arguments; only the logo id lives in arguments.
 */
package com.calvotro.clover_app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;

import com.calvotro.clover_app.R;
import com.calvotro.clover_app.helpers.CSAppSharedPreferencesHelper;
import com.calvotro.clover_app.helpers.CSThreadpoolHelper;

/**
 * 指纹界面
 */
public class CSFingerUnLockFragment extends Fragment {


    /**
     * Bundle key for the logo drawable id given to newInstance.
     */
    private static final String ARG_LOGO_ID = "ARG_LOGO_ID";

    //view

    TextView mTextPassWord;
    ImageView mImageFinger, mImageLogo;
    BiometricPrompt mBiometricPrompt;
    BiometricPrompt.PromptInfo mPromptInfo;
    BiometricPrompt.AuthenticationCallback mAuthenticationCallback;
    private OnFragmentClickListener mClickListener;
    private LockFragment.OnSetLockListener mOnSetLockListener;
    /**
     * Read from arguments in onCreate; stays 0 when no arguments were set.
     */
    int mLogoId;


    /**
     * The prompt opens by itself only when the device can authenticate and fingerprint is enabled
     * in preferences. The callback is always built, so a tap on the fingerprint image can ask too.
     */
    private void initBioUnLock() {
        mAuthenticationCallback = new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                if (mOnSetLockListener != null)
                    mOnSetLockListener.onLockSetted(true);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        };
        // Uses the same capability check the host activity applies before choosing this fragment,
        // plus the preference, so the prompt does not open by itself on devices that cannot
        // authenticate.
        if (CSFingerUnLockFragment.isBiometricSuccess(getContext())) {
            if (CSAppSharedPreferencesHelper.isUseFinger(getContext())) {
                showBioDialog();
            }
        }
    }


    private void initView() {
        //set logo.
        mImageLogo.setImageResource(mLogoId);
        initBioUnLock();
        //linsteners
        mTextPassWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onUsePassWord(v);
                }
            }
        });

        mImageFinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBioDialog();
            }
        });
    }

    /**
     * True only when BiometricManager.canAuthenticate() returns BIOMETRIC_SUCCESS; any other
     * status, such as no enrolled biometrics, gives false. Uses the application context.
     */
    public static boolean isBiometricSuccess(Context context) {
        return BiometricManager.from(context.getApplicationContext()).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    public static CSFingerUnLockFragment newInstance(int logoResId, OnFragmentClickListener clickListener, LockFragment.OnSetLockListener onSetLockListener) {
        CSFingerUnLockFragment fragment = new CSFingerUnLockFragment();
        fragment.setClickListener(clickListener);
        fragment.setOnSetLockListener(onSetLockListener);
        Bundle args = new Bundle();
        args.putInt(ARG_LOGO_ID, logoResId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * show finger print window.
     */
    private void showBioDialog() {
        // Builds a new prompt on each call, tied to this fragment, with callbacks delivered on the
        // executor from CSThreadpoolHelper.getMainThreadInstance().
        mBiometricPrompt = new BiometricPrompt(this, CSThreadpoolHelper.getMainThreadInstance(), mAuthenticationCallback);

        mPromptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.cs_unlock_by_finger_title))
                .setNegativeButtonText(getString(R.string.cancel))
                .build();
        if (mBiometricPrompt == null || mPromptInfo == null)
            return;
        // authenticate is skipped while the fragment is not attached to its host.
        if (isAdded())
            mBiometricPrompt.authenticate(mPromptInfo);
    }

    public OnFragmentClickListener getClickListener() {
        return mClickListener;
    }

    public LockFragment.OnSetLockListener getOnSetLockListener() {
        return mOnSetLockListener;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the logo id comes from arguments; the listeners must already be set by the caller.
        if (getArguments() != null) {
            mLogoId = getArguments().getInt(ARG_LOGO_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View currentView = inflater.inflate(R.layout.cs_fragment_finger_un_lock, container, false);
        mTextPassWord = (TextView) currentView.findViewById(R.id.text_password);
        mImageFinger = (ImageView) currentView.findViewById(R.id.image_finger);
        mImageLogo = (ImageView) currentView.findViewById(R.id.image_logo);
        // Runs after the three views are found, because initView uses them and may open the prompt
        // right away.
        initView();
        return currentView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Only the click listener is cleared; the unlock listener stays set.
        mClickListener = null;
    }

    /**
     * Both setters return this so calls can be chained.
     */
    public CSFingerUnLockFragment setClickListener(OnFragmentClickListener clickListener) {
        mClickListener = clickListener;
        return this;
    }

    public CSFingerUnLockFragment setOnSetLockListener(LockFragment.OnSetLockListener onSetLockListener) {
        mOnSetLockListener = onSetLockListener;
        return this;
    }

    public interface OnFragmentClickListener {
        void onUsePassWord(View view);
    }

}
