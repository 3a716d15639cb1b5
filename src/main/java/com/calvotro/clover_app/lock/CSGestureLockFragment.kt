/*
 * Drives one gesture-lock screen whose mode comes from the state integer and key string stored in
 * its arguments by newInstance and read back in onCreate. onCreateView inflates the view binding,
 * wires the pattern view, and hands each finished drawing to the inherited
 * onPasswordInputFinished. The overridden callbacks onStateInit, onVerifyFailed and
 * onVerifySucceed then set the title, custom icon, error text and bottom buttons from mState.
 * setUpController builds the default gesture controller from the same key argument.
 */
package com.calvotro.clover_app.lock

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.calvotro.clover_app.R
import com.calvotro.clover_app.databinding.CsFragmentLock2Binding
import com.calvotro.clover_app.helpers.CSAppSharedPreferencesHelper
import com.calvotro.clover_app.helpers.click
import com.calvotro.clover_app.views.CSLocusPassWordView2

class CSGestureLockFragment : CSBaseLockFragment() {

    lateinit var lockView: CSLocusPassWordView2
    lateinit var lockTitle: TextView
    lateinit var binding: CsFragmentLock2Binding
    private var mKey: String? = null

    //供外部使用，需要用户定制锁屏加载自定义的图片，这个方法会被优先调用
    var loadCustomImage: (() -> Drawable?)? = null

    /**
     * Finishing the host activity is all cancel does; it is a no-op once the fragment is detached
     * because activity is null.
     */
    private fun clickCancle(view: TextView) = view click { activity?.finish() }

    //忘记密码的点击默认不做处理
    private fun clickForgot(view: TextView) =
        view click {}

    private fun initView() {
        lockView.setOnDrawCompleteListener { rawPassWord ->
            onPasswordInputFinished(rawPassWord)
        }
        // While a finger is on the pattern, the enclosing scroll view is told not to steal the
        // touch stream, and it is released on ACTION_UP. Returning false leaves the event to the
        // lock view's own handling.
        lockView.setOnTouchListener(View.OnTouchListener { _, event ->
            binding.viewScroll.requestDisallowInterceptTouchEvent(if (event!!.action == MotionEvent.ACTION_UP) false else true)
            false
        })
    }

    /**
     * The main button slot shows cancel when it is wanted and forgot otherwise, and the hint slot
     * is used only when both are wanted. For example, (false, true) puts the forgot text and
     * handler on textBottomButton and leaves textBottomHint INVISIBLE, so it still takes up space.
     * (false, false) makes the main button GONE.
     */
    private fun setBottomButtons(showCancel: Boolean, showForgot: Boolean) {
        val cancel = getString(R.string.cancel)
        val forgot = getString(R.string.cs_forgot_password)
        binding.textBottomButton.visibility = View.VISIBLE
        binding.textBottomHint.visibility = View.VISIBLE
        if (showCancel && showForgot) {
            binding.textBottomButton.text = cancel
            binding.textBottomHint.text = forgot
            clickCancle(binding.textBottomButton)
            clickForgot(binding.textBottomHint)
        } else if (showCancel) {
            binding.textBottomButton.text = cancel
            binding.textBottomHint.visibility = View.INVISIBLE
            clickCancle(binding.textBottomButton)
        } else if (showForgot) {
            binding.textBottomButton.text = forgot
            binding.textBottomHint.visibility = View.INVISIBLE
            clickForgot(binding.textBottomButton)
        } else {
            binding.textBottomButton.visibility = View.GONE
            binding.textBottomHint.visibility = View.INVISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, mState keeps its inherited default and mKey stays null.
        if (arguments != null) {
            mState = arguments!!.getInt(ARG_STATE)
            mKey = arguments!!.getString(ARG_CURRENT_KEY)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CsFragmentLock2Binding.inflate(inflater)
        lockTitle = binding.lockTitle
        lockView = binding.lockView
        initView()
        // lockTitle and lockView are assigned before super.onCreateView runs because reading a
        // lateinit property earlier throws. The super call's own return value is discarded in
        // favour of the binding root.
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    /**
     * Branches on mState rather than the state parameter. The error text and icon are reset first
     * so nothing from an earlier state remains, and states not listed keep the current title.
     */
    override fun onStateInit(state: Int) {
        binding.textError.text = ""
        binding.imageIcon.visibility = View.GONE
        when (mState) {
            STATE_CONFIRM -> {
                // A drawable from loadCustomImage replaces the text title entirely; a null result
                // falls back to the unlock prompt.
                val customImage: Drawable? = loadCustomImage?.invoke()
                if (customImage != null) {
                    lockTitle.visibility = View.GONE
                    binding.imageIcon.visibility = View.VISIBLE
                    binding.imageIcon.setImageDrawable(customImage)
                } else
                    lockTitle.text = getString(R.string.lock_draw_to_unlock)
                setBottomButtons(false, true)
            }
            STATE_NEW -> {
                lockTitle.text = getString(R.string.lock_draw_map)
                setBottomButtons(true, false)
            }
            STATE_CHANGE, STATE_CLOSE_CONFIRM -> {
                lockTitle.text = getString(R.string.lock_draw_old)
                setBottomButtons(true, true)
            }
            STATE_NEW_CONFIRM -> {
                lockTitle.text = getString(R.string.lock_draw_again)
                setBottomButtons(true, false)
            }
        }
    }

    override fun onVerifyFailed(type: Int) {
        // A non-null hint from the controller wins. Otherwise a STATE_NEW failure reads as a set
        // failure and any other type reads as a confirm failure.
        val errorHint = passwordVerifyControllerInner.getCustomErrorHint(type)
            ?: (if (type == STATE_NEW) {
                getString(R.string.lock_set_failed)
            } else {
                getString(R.string.lock_confirm_failed)
            })
        binding.textError.text = errorHint
        lockView.markError()
        lockView.clearPassword()
    }

    override fun onVerifySucceed(type: Int) {
        lockView.clearPassword(0)
        binding.textError.text = ""
        // Only STATE_CONFIRM, STATE_CHANGE and STATE_NEW_CONFIRM react here; any other state only
        // clears the drawing and the error text.
        when (mState) {
            STATE_CONFIRM -> {
                Toast.makeText(
                    activity!!.applicationContext,
                    getString(R.string.lock_confirm_ok),
                    Toast.LENGTH_SHORT
                ).show()
            }
            STATE_CHANGE -> {
                Toast.makeText(
                    activity!!.applicationContext,
                    getString(R.string.lock_confirm_ok),
                    Toast.LENGTH_SHORT
                ).show()
                // After the old pattern checks out, the title switches to asking for the new one.
                lockTitle.text = getString(R.string.lock_draw_new)
            }
            STATE_NEW_CONFIRM -> {
                CSAppSharedPreferencesHelper.setUseFinger(context, true)
                Toast.makeText(
                    activity!!.applicationContext,
                    getString(R.string.lock_set_ok),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * context!! throws if the fragment is not attached. The key is read straight from arguments,
     * so it is null when no arguments were set.
     */
    override fun setUpController(): CSPasswordVerifyController =
        CSDefaultGesturePasswordVerifyController(this.context!!, arguments?.getString(ARG_CURRENT_KEY))

    companion object {

        private const val ARG_STATE = "state"
        private const val ARG_CURRENT_KEY = "current_key"

        fun newInstance(state: Int, key: String?): CSGestureLockFragment {
            val fragment = CSGestureLockFragment()

            val args = Bundle()
            args.putInt(ARG_STATE, state)
            args.putString(ARG_CURRENT_KEY, key)
            fragment.arguments = args
            return fragment
        }
    }
}
