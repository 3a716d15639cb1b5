/*
 * Shows a content view as a banner that slides in from the top or bottom edge and slides back out
 * when closed. showBannerPopup adds the view to the WindowManager as an application window, and
 * showBannerPopupInView adds it as a child of a given ViewGroup. Both start it invisible, begin
 * the slide in a posted runnable so the view is measured first, and can close it after
 * timeAutoClose milliseconds. Closing plays the show animation in reverse, removes the view when
 * that ends, then runs onDismiss.
 */
package com.calvotro.clover_app.helpers

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

fun Context.dismissPopup(contentView: View) {
    // removeViewImmediate removes the view synchronously; if the view is not attached, the
    // exception is printed and ignored.
    try {
        (this.getSystemService(Context.WINDOW_SERVICE) as WindowManager?)!!.removeViewImmediate(contentView)
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}

fun generateShowAnim(contentView: View, direction: DIRECTION = DIRECTION.TOP): ValueAnimator {
    // The slide distance is the measured height, so the view must already be measured; a 120 px
    // TOP banner slides from -120 to 0 over 300 ms.
    val contentHeight = contentView.measuredHeight.toFloat()
    val anim = ValueAnimator()
    anim.interpolator = LinearOutSlowInInterpolator()
    anim.duration = 300
    // Directions other than TOP and BOTTOM set no values and leave translationY unchanged.
    when (direction) {
        DIRECTION.TOP -> {
            contentView.translationY = -contentHeight
            anim.setFloatValues(-contentHeight, 0f)
        }
        DIRECTION.BOTTOM -> {
            contentView.translationY = contentHeight
            anim.setFloatValues(contentHeight, 0f)
        }
        else -> {

        }
    }
    // The view turns VISIBLE only when the animation starts, so it stays hidden at its offset
    // until the slide begins.
    anim.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(p0: Animator?) {}
        override fun onAnimationEnd(p0: Animator?) {}
        override fun onAnimationCancel(p0: Animator?) {}
        override fun onAnimationStart(p0: Animator?) {
            contentView.visibility = View.VISIBLE
        }
    })
    anim.addUpdateListener {
        contentView.translationY = it.animatedValue as Float
    }
    return anim
}

fun showBannerPopup(window: Window, contentView: View, closeBtnId: Int, direction: DIRECTION = DIRECTION.TOP, marginTop: Int, timeAutoClose: Long = 0, onDismiss: (() -> Unit)? = null): View {
    // This overload has no default for marginTop and uses the window's decor view as the parent.
    val parent = window.decorView as ViewGroup
    return showBannerPopup(parent, contentView, closeBtnId, direction, marginTop, timeAutoClose, onDismiss)
}

fun showBannerPopup(parent: ViewGroup, contentView: View, closeBtnId: Int, direction: DIRECTION = DIRECTION.TOP, marginTop: Int = 0, timeAutoClose: Long = 0, onDismiss: (() -> Unit)? = null): View {
    val btnClose = contentView.findViewById<View?>(closeBtnId)
    // If the layout holds a view with closeBtnId, tapping it closes the banner.
    btnClose?.click {
        closeBannerPopup(contentView, direction, parent, onDismiss)
    }
    val windowManager = parent.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val params = WindowManager.LayoutParams()
    params.type = WindowManager.LayoutParams.TYPE_APPLICATION
    params.format = PixelFormat.TRANSLUCENT
    // The banner window takes no key focus, so the window beneath keeps input, and it may extend
    // past the screen bounds.
    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
    params.width = ViewGroup.LayoutParams.MATCH_PARENT
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
    when (direction) {
        DIRECTION.TOP -> {
            params.gravity = Gravity.START or Gravity.TOP
        }
        DIRECTION.BOTTOM -> {
            params.gravity = Gravity.START or Gravity.BOTTOM
        }
        else -> {
        }
    }
    params.x = 0
    // With BOTTOM gravity, WindowManager measures y from the bottom edge, so marginTop then acts
    // as a bottom offset.
    params.y = marginTop
    contentView.visibility = View.INVISIBLE
    windowManager.addView(contentView, params)
    // Posting defers the slide until the view is laid out and measuredHeight is known.
    contentView.post {
        generateShowAnim(contentView, direction).start()
        // A zero or negative timeAutoClose turns automatic closing off.
        if (timeAutoClose > 0) {
            contentView.postDelayed({
                closeBannerPopup(contentView, direction, parent, onDismiss)
            }, timeAutoClose)
        }
    }

    return contentView
}

fun showBannerPopupInView(parent: ViewGroup, contentView: View, closeBtnId: Int, direction: DIRECTION = DIRECTION.TOP, marginTop: Int = 0, timeAutoClose: Long = 0, onDismiss: (() -> Unit)? = null): View {
    val btnClose = contentView.findViewById<View?>(closeBtnId)
    btnClose?.click {
        closeBannerPopupInView(contentView, direction, parent, onDismiss)
    }
    // A FrameLayout gets gravity for the chosen edge and the margin on that edge, so BOTTOM turns
    // marginTop into bottomMargin; any other parent gets only a top margin and no gravity.
    if (parent is FrameLayout) {
        val lm = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        when (direction) {
            DIRECTION.TOP -> {
                lm.gravity = Gravity.START or Gravity.TOP
                lm.topMargin = marginTop
            }
            DIRECTION.BOTTOM -> {
                lm.gravity = Gravity.START or Gravity.BOTTOM
                lm.bottomMargin = marginTop
            }
            else -> {
            }
        }

        contentView.visibility = View.INVISIBLE
        parent.addView(contentView, lm)
    } else {
        contentView.visibility = View.INVISIBLE

        val layoutParam = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParam.topMargin = marginTop
        parent.addView(contentView, layoutParam)
    }
    contentView.post {
        generateShowAnim(contentView, direction).start()
        if (timeAutoClose > 0) {
            contentView.postDelayed({
                closeBannerPopupInView(contentView, direction, parent, onDismiss)
            }, timeAutoClose)
        }
    }

    return contentView
}


private fun closeBannerPopupInView(contentView: View, direction: DIRECTION, parent: ViewGroup, onDismiss: (() -> Unit)?) {
    val anim = generateShowAnim(contentView, direction)
    // reverse plays the show values backward, e.g. from 0 to -120 for a 120 px TOP banner.
    anim.reverse()
    anim.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(p0: Animator?) {}
        override fun onAnimationEnd(p0: Animator?) {
            // The membership check lets a second close, such as the button after the auto timer,
            // skip removal and onDismiss.
            if (parent.indexOfChild(contentView) != -1) {
                parent.removeView(contentView)
                onDismiss?.invoke()
            }
        }

        override fun onAnimationCancel(p0: Animator?) {}
        override fun onAnimationStart(p0: Animator?) {

        }
    })
}

private fun closeBannerPopup(contentView: View, direction: DIRECTION, parent: ViewGroup, onDismiss: (() -> Unit)?) {
    val anim = generateShowAnim(contentView, direction)
    anim.reverse()
    anim.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(p0: Animator?) {}

        override fun onAnimationEnd(p0: Animator?) {
            // A view added to WindowManager has a non-null parent only while attached, so repeated
            // closes dismiss and notify only once.
            if (contentView.parent != null) {
                parent.context.dismissPopup(contentView)
                onDismiss?.invoke()
            }
        }

        override fun onAnimationCancel(p0: Animator?) {}

        override fun onAnimationStart(p0: Animator?) {

        }
    })
}

/**
 * Extension form of showBannerPopup(window, ...): the banner goes over this window's decor view.
 */
@JvmName("showWindowBannerPopup")
fun Window.showBannerPopup(contentView: View, closeBtnId: Int, direction: DIRECTION = DIRECTION.TOP, marginTop: Int = 0, timeAutoClose: Long = 0, onDismiss: (() -> Unit)? = null): View {
    return showBannerPopup(decorView as ViewGroup, contentView, closeBtnId, direction, marginTop, timeAutoClose, onDismiss)
}
