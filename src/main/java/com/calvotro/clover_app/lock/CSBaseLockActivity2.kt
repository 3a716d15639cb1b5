/*
 * Hosts the lock screen. onCreate reads the mode and optional custom key from the launching
 * intent. initView then places either a fingerprint unlock fragment or a gesture lock fragment
 * into R.id.container. The fingerprint path is taken only in mode 0, when biometrics are switched
 * on for that key and CSFingerUnLockFragment.isBiometricSuccess reports true. Both paths finish
 * the activity with RESULT_OK once unlocking succeeds, and only the gesture path receives the
 * custom controller from setUpCustomController.
 */
package com.calvotro.clover_app.lock

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.calvotro.clover_app.R
import com.calvotro.clover_app.helpers.CSAppSharedPreferencesHelper
import com.calvotro.clover_app.ui.fragment.CSFingerUnLockFragment
import com.calvotro.clover_app.ui.fragment.LockFragment

abstract class CSBaseLockActivity2 : FragmentActivity() {

    protected var mCurrentFragment: Fragment? = null
    protected var mMode: Int = 0

    protected var mLogoResId: Int = 0

    protected var mKey: String? = null;

    /**
     * Hook for subclasses. Returning null, as the base class does, means this activity sets no
     * controller on the gesture fragment.
     */
    open fun setUpCustomController(): CSPasswordVerifyController? {
        return null
    }

    private fun initView() {
        if (actionBar != null) {
            actionBar!!.hide()
        }
        var tag: String
        if (mMode == 0 &&
            isBiometricEnable(this, mKey) &&
            CSFingerUnLockFragment.isBiometricSuccess(this)
        ) {
            // The first callback adds a mode-0 LockFragment tagged lock on top of the fingerprint
            // fragment and puts it on the back stack, so Back pops it and shows the fingerprint
            // screen again.
            mCurrentFragment = CSFingerUnLockFragment.newInstance(
                mLogoResId,
                { v ->
                    val fragment = LockFragment.newInstance(
                        0,
                        mKey
                    )
                    // Only a successful unlock closes the activity. A failed one leaves the lock
                    // fragment open for another try.
                    fragment.setOnsetLockLintener { success ->
                        if (success) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                    supportFragmentManager.beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .add(
                            R.id.container,
                            fragment,
                            FRAGMENT_TAG_LOCK
                        )
                        .addToBackStack(null)
                        .commit()
                },
                { success -> if (success) { setResult(Activity.RESULT_OK) ;  finish()} }
            )
            tag = FRAGMENT_TAG_FINGER
        } else {
            // Any other mode, or a key without biometrics, uses the gesture lock in the requested
            // mode.
            val fragment = CSGestureLockFragment.newInstance(mMode, mKey);
            val controller: CSPasswordVerifyController? =
                setUpCustomController();
            // The controller is set before the transaction commits, so it is already in place when
            // the fragment is created.
            if (controller != null) fragment.setPasswordVerifyController(controller);
            mCurrentFragment = fragment;
            tag = FRAGMENT_TAG_LOCK;
        }
        // replace clears whatever already sits in the container, such as a fragment restored after
        // recreation, since initView runs on every onCreate.
        supportFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .replace(R.id.container, mCurrentFragment!!, tag)
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cs_activity_lock)
        if (intent != null) {
            // A missing extra gives mode 0, the only mode that can show the fingerprint screen.
            mMode = intent.getIntExtra(ARG_MODE, 0)
            mKey = intent.getStringExtra(ARG_CUSTOM_KEY);
        }
        initView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * mCurrentFragment is null until onCreate has run, so call this afterwards. The listener is
     * silently dropped unless the current fragment is a CSBaseLockFragment.
     */
    fun setOnSetLockListener(listener: OnSetLockListener?) {
        if (mCurrentFragment != null && mCurrentFragment is CSBaseLockFragment) {
            (mCurrentFragment as CSBaseLockFragment).mListener = listener;
        }
    }

    companion object {
        const val ARG_MODE = "Mode"
        const val ARG_IS_DISABLE = "ARG_IS_DISABLE"

        const val ARG_CUSTOM_KEY = "CS_ARG_CUSTOM_KEY"
        const val FRAGMENT_TAG_LOCK = "lock"
        const val FRAGMENT_TAG_FINGER = "finger"

        /**
         * Reads the per-key biometric switch from the preferences helper; a null key is passed
         * through unchanged.
         */
        fun isBiometricEnable(context: Context, key: String?): Boolean {
            return CSAppSharedPreferencesHelper.isUseBiometric(context, key)
        }

        fun setBiometricEnable(context: Context, key: String?, enable: Boolean) {
            CSAppSharedPreferencesHelper.setUseBiometric(context, key, enable)
        }
    }
}
