/*
 * Hosts the lock screen: onCreate reads the mode from the launching intent, and initView places
 * one fragment into R.id.container. The fingerprint fragment is chosen only in confirm mode, when
 * preferences enable fingerprint and the device reports it can authenticate; otherwise a
 * LockFragment in the requested mode is used. The fingerprint fragment's "use password" action
 * stacks a confirm-mode LockFragment on top of it. A successful unlock from any of these fragments
 * sets RESULT_OK and finishes the activity.
 */
package com.calvotro.clover_app.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.calvotro.clover_app.R;
import com.calvotro.clover_app.helpers.CSAppSharedPreferencesHelper;
import com.calvotro.clover_app.ui.fragment.CSFingerUnLockFragment;
import com.calvotro.clover_app.ui.fragment.LockFragment;

abstract public class CSBaseLockActivity extends FragmentActivity {
    public static final String FRAGMENT_TAG_FINGER = "finger";
    public static final String FRAGMENT_TAG_LOCK = "lock";


    /**
     * Only read here, as the fingerprint fragment's logo; nothing in this class assigns it, so it
     * stays 0 unless a subclass sets it before onCreate runs initView.
     */
    protected int mLogoResId;
    public static final String ARG_IS_DISABLE = "ARG_IS_DISABLE";
    public static final String ARG_MODE = "Mode";
    /**
     * Holds a LockFragment state constant and defaults to STATE_CONFIRM when the intent has no
     * ARG_MODE extra.
     */
    protected int mMode;

    /**
     * Set once by initView; it is whichever fragment was first placed, not a pattern fragment
     * added later on top.
     */
    Fragment mCurrentFragment;

    private void initView() {
        if (getActionBar() != null)
            getActionBar().hide();

        String fragTag = null;
        // All three checks must pass; for example, mode STATE_NEW always goes to the pattern
        // fragment, even with fingerprint enabled.
        if (mMode == LockFragment.STATE_CONFIRM && CSAppSharedPreferencesHelper.isUseFinger(this)
                && CSFingerUnLockFragment.isBiometricSuccess(this)) {
            fragTag = FRAGMENT_TAG_FINGER;
            mCurrentFragment = CSFingerUnLockFragment.newInstance(mLogoResId, new CSFingerUnLockFragment.OnFragmentClickListener() {

                @Override
                public void onUsePassWord(View view) {
                    //show lockFragment.
                    LockFragment fragment = LockFragment.newInstance(LockFragment.STATE_CONFIRM);
                    fragment.setOnsetLockLintener(new LockFragment.OnSetLockListener() {
                        @Override
                        public void onLockSetted(boolean isSuccess) {
                            if (isSuccess) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }
                    });
                    // Uses add with a back-stack entry instead of replace, so the fingerprint
                    // fragment stays underneath and Back returns to it.
                    getSupportFragmentManager().beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .add(R.id.container, fragment, FRAGMENT_TAG_LOCK)
                            .addToBackStack(null)
                            .commit();
                }
            }, new LockFragment.OnSetLockListener() {
                @Override
                public void onLockSetted(boolean isSuccess) {
                    if (isSuccess) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            });
        } else {
            fragTag = FRAGMENT_TAG_LOCK;
            mCurrentFragment = LockFragment.newInstance(mMode);

        }
        // Replace, with no back-stack entry, so this first fragment is the base of the container.
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.container, mCurrentFragment, fragTag)
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_lock);

        // With no intent, mMode keeps its field default 0, which is STATE_CONFIRM.
        if (getIntent() != null)
            mMode = getIntent().getIntExtra(ARG_MODE, LockFragment.STATE_CONFIRM);

        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Works only after onCreate has set mCurrentFragment, and only when it is a LockFragment; in
     * the fingerprint case the call changes nothing. It replaces the listener that would otherwise
     * be used.
     */
    public void setOnSetLockListener(LockFragment.OnSetLockListener listener) {
        if (null != mCurrentFragment && mCurrentFragment instanceof LockFragment) {
            ((LockFragment) mCurrentFragment).setOnsetLockLintener(listener);
        }
    }
}
