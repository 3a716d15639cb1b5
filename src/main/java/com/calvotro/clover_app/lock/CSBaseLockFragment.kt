/*
 * Drives a gesture password through its states. The subclass reports each finished input through
 * onPasswordInputFinished, which checks it with a CSPasswordVerifyController and then calls the
 * subclass hooks and the listener. Confirm ends at once, and change moves on to entering a new
 * pattern. A new pattern is cached and must be entered again in new-confirm, which saves it, while
 * close-confirm saves an empty list. The controller must be in place before onCreateView, either
 * passed in through setPasswordVerifyController or built by setUpController in onCreate.
 */
package com.calvotro.clover_app.lock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.IntDef
import androidx.fragment.app.Fragment

abstract class CSBaseLockFragment : Fragment() {

    /**
     * Starts at confirm; the owner may set another state before the view is created.
     */
    var mState = STATE_CONFIRM
    var mListener: OnSetLockListener? = null
    /**
     * Keeps onCreate from replacing a controller that was injected earlier.
     */
    private var passwordVerifyControllerSettled = false;
    protected lateinit var passwordVerifyControllerInner: CSPasswordVerifyController

    @LockState
    abstract fun onStateInit(state: Int)

    abstract fun onVerifySucceed(state: Int)

    abstract fun onVerifyFailed(state: Int)

    private fun cachePassword(rawPassWord: List<Int>) {
        passwordVerifyControllerInner.cachePassword(rawPassWord)
    }

    private fun onPasswordFailed(@LockState state: Int) {
        onVerifyFailed(state)
    }

    /**
     * Example for a change: an input in CHANGE verifies, targetState becomes NEW, and
     * onStateInit(NEW) runs. The next input skips verification, is cached, and moves to
     * NEW_CONFIRM. The third input, if it verifies, is saved and fires onSuccess. In CONFIRM and
     * the two saving states targetState stays mState, so onStateInit is not called again.
     */
    private fun onPasswordSuccess(@LockState state: Int, rawPassWord: List<Int>) {
        onVerifySucceed(state)
        var targetState = mState
        when (state) {
            STATE_CONFIRM -> {
                mListener?.onSuccess()
            }
            STATE_CHANGE -> {
                targetState = STATE_NEW
            }
            STATE_NEW -> {
                targetState = STATE_NEW_CONFIRM
                cachePassword(rawPassWord)
            }
            STATE_NEW_CONFIRM -> {
                savePassword(rawPassWord)
                mListener?.onSuccess()
            }
            STATE_CLOSE_CONFIRM -> {
                // An empty list is how the password is removed; the default controller turns it
                // into a null string.
                savePassword(emptyList())
                mListener?.onSuccess()
            }
        }
        if (targetState != mState) {
            mState = targetState
            onStateInit(targetState)
        }
    }

    private fun savePassword(rawPassWord: List<Int>) {
        passwordVerifyControllerInner.savePassWord(rawPassWord)
    }

    abstract fun setUpController(): CSPasswordVerifyController

    private fun verifyPassword(rawPassWord: List<Int>): Boolean {
        return passwordVerifyControllerInner.verifyPassword(rawPassWord)
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!passwordVerifyControllerSettled) {
            passwordVerifyControllerSettled = true;
            passwordVerifyControllerInner = setUpController()
        }
    }

    @CallSuper
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no stored password there is nothing to confirm, so the fragment switches to
        // close-confirm and reports success at once. The listener must already be set for this to
        // reach it.
        if ((mState == STATE_CONFIRM || mState == STATE_CLOSE_CONFIRM) && !passwordVerifyControllerInner.isPassWordExist()) {
            mState = STATE_CLOSE_CONFIRM
            mListener?.onSuccess()
        }
        onStateInit(mState)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    fun onPasswordInputFinished(rawPassWord: List<Int>) {
        // In NEW any input is accepted unchecked, since there is nothing yet to compare it with.
        if (mState != STATE_NEW && !verifyPassword(rawPassWord)) {
            onPasswordFailed(mState);
        } else {
            onPasswordSuccess(mState, rawPassWord);
        }
    }

    /**
     * Also marks the controller as settled, so a call made before onCreate is not overwritten by
     * setUpController.
     */
    fun setPasswordVerifyController(controller: CSPasswordVerifyController) {
        passwordVerifyControllerSettled = true;
        passwordVerifyControllerInner = controller;
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(STATE_CONFIRM, STATE_NEW, STATE_CHANGE, STATE_CLOSE_CONFIRM, STATE_NEW_CONFIRM)
    annotation class LockState


    companion object {

        const val STATE_CONFIRM = 0
        const val STATE_NEW = 1
        const val STATE_CHANGE = 2
        const val STATE_CLOSE_CONFIRM = 3
        const val STATE_NEW_CONFIRM = 4
    }
}
