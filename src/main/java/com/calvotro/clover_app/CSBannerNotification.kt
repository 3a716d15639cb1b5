/*
 * Shows banner and toast views over an activity's window one at a time, from a single queue held
 * by a process-wide object. show inflates and fills a layout, wraps it in a config, queues it and
 * calls showByOrder. showByOrder puts the queue head on screen through showView, or swaps it in
 * through replaceView when a banner of the same category is already up. A dismissal by button or
 * timer goes through removeView(activity, config), which clears showingConfig, drops the config
 * from the queue and calls showByOrder again, so the next head appears. showingConfig and queue
 * are shared by every activity passed in, and every call touches views, so calls belong on the UI
 * thread.
 */
package com.calvotro.clover_app

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.calvotro.clover_app.helpers.click
import com.calvotro.clover_app.helpers.removeFromParent
import java.util.UUID

/**
 * The object holds configs whose views sit in an activity's window, so the lint warning about
 * static references to views is suppressed.
 */
@SuppressLint("StaticFieldLeak")
object CSBannerNotification {

    /**
     * Tag set on every inflated banner view; dismissAll finds the views in the decor view by it.
     */
    private const val TAG = "CSBannerNotification"

    /**
     * Within one category a banner can jump ahead of the showing one and replace it; a banner of
     * another category waits until the showing one is dismissed.
     */
    const val CATEGORY_DEFAULT = "CATEGORY_DEFAULT"

    /**
     * Category used by showToast; toasts cut in and replace a showing toast, but queue behind a
     * showing banner of another category.
     */
    const val CATEGORY_TOAST = "CATEGORY_TOAST"

    /**
     * Set only in showView and cleared in removeView(activity, config) and dismissAll. The shown
     * config stays at the head of the queue until it is dismissed.
     */
    private var showingConfig: CSBannerNotificationConfig? = null

    /**
     * The head is either the showing config or the next one to show; configs can be removed from
     * any position.
     */
    private var queue = ArrayQueue<CSBannerNotificationConfig>()

    /**
     * 消失所有
     */
    @JvmStatic
    fun dismissAll(activity: Activity) {
        val decorView = activity.window.decorView as ViewGroup
        // Only views tagged in show() are removed, from a copy of the children so that none is
        // skipped. Gravity 0 selects Fade, but with animation off they are detached at once.
        decorView.children.filter { it.tag == TAG }.toList().forEach {
            removeView(activity, it, 0, false)
        }
        // Both are cleared without calling showByOrder, so nothing comes up next; pending delay
        // timers then find no matching showingConfig and do nothing.
        showingConfig = null
        queue.clear()
    }

    /**
     * A list used as a queue that also allows insertion at the head and removal from any position,
     * which cut-in and replacement both need.
     */
    class ArrayQueue<E> {

        private val array = ArrayList<E>()

        fun enqueue(e: E) {
            array.add(e)
        }

        fun cutInQueue(e: E) {
            array.add(0, e)
        }

        /**
         * Removes the first equal element wherever it is, and does nothing if it is absent.
         * Configs compare by their constructor fields, including the distinct inflated view, not
         * by id.
         */
        fun dequeue(e: E) {
            array.remove(e)
        }

        fun clear() {
            array.clear()
        }

        fun isEmpty(): Boolean {
            return array.isNullOrEmpty()
        }

        val size: Int
            get() = array.size

        /**
         * Null on an empty queue, which showByOrder treats as nothing to show.
         */
        val first: E?
            get() = array.firstOrNull()
    }

    /**
     * Order matters: showingConfig is cleared before showByOrder runs, so the new head is seen as
     * a free slot and shown with its own entry animation rather than as a replacement.
     */
    private fun removeView(activity: Activity, config: CSBannerNotificationConfig) {
        showingConfig = null
        removeView(activity, config.view, config.gravity, config.animation)
        queue.dequeue(config)
        showByOrder(activity)
    }

    /**
     * Removes one view and leaves showingConfig and the queue untouched. With animation, a
     * transition chosen by gravity runs on the decor view and the view is detached when it ends;
     * without animation, it is detached at once.
     */
    private fun removeView(activity: Activity, view: View, gravity: Int, animation: Boolean) {
        // TOP and BOTTOM slide out toward their own edge; any other gravity, including the 0
        // passed by dismissAll, fades.
        val transition: Transition = when (gravity) {
            Gravity.TOP -> {
                Slide(Gravity.TOP)
            }
            Gravity.BOTTOM -> {
                Slide(Gravity.BOTTOM)
            }
            else -> {
                Fade()
            }
        }
        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {

            }

            // Detaching only when the transition ends lets the exit animation play on the
            // still-attached view.
            override fun onTransitionEnd(transition: Transition) {
                view.removeFromParent()
            }

            override fun onTransitionCancel(transition: Transition) {

            }

            override fun onTransitionPause(transition: Transition) {

            }

            override fun onTransitionResume(transition: Transition) {

            }
        })
        if (animation) {
            val decorView = activity.window.decorView as ViewGroup
            TransitionManager.beginDelayedTransition(decorView, transition)
            // Setting GONE after beginDelayedTransition is the change the transition animates.
            view.visibility = View.GONE
        } else {
            view.removeFromParent()
        }
    }

    /**
     * Swaps views with no exit or entry animation. Does nothing when no banner is showing. The
     * swapped-out config leaves the queue only when the new one replaces it; else it shows again
     * after the new one.
     */
    private fun replaceView(activity: Activity, config: CSBannerNotificationConfig) {
        // The old view is detached directly, and showView gets replace true, so neither an exit
        // nor an entry animation runs. For example, with toast A showing and toast B cut in, the
        // queue is [B, A]; replaceExist true drops A and leaves [B].
        showingConfig?.let {
            it.view.removeFromParent()
            if (config.replaceExist) queue.dequeue(it)
            showView(activity, config, true)
        }
    }

    data class CSBannerNotificationConfig(
        val category: String,
        val replaceExist: Boolean,
        val cutInQueue: Boolean,
        val delay: Long,
        val gravity: Int,
        val animation: Boolean,
        val view: View
    ) {
        /**
         * A random id per instance, kept out of the constructor so it is not part of equality;
         * showByOrder and the delay timer compare by it.
         */
        val id: String = UUID.randomUUID().toString()
    }

    ///////Banner start////////
    @JvmStatic
    fun showBannerNotification(
        activity: Activity,
        category: String,
        layoutId: Int = R.layout.cs_include_banner_notification,
        icon: Bitmap?,
        title: String,
        subtitle: String?,
        actionText: String?,
        actionClickListener: (() -> Unit)?
    ) {
        // Plain banners never replace the showing one and always queue at the tail, with show's
        // defaults for delay, gravity, animation and the close button.
        show(
            activity,
            category,
            replaceExist = false,
            cutInQueue = false,
            layoutId = layoutId,
            icon = icon,
            title = title,
            subtitle = subtitle,
            actionText = actionText,
            actionClickListener = actionClickListener
        )
    }

    @JvmStatic
    fun showBannerNotificationCutInQueue(
        activity: Activity,
        category: String,
        layoutId: Int = R.layout.cs_include_banner_notification,
        icon: Bitmap?,
        title: String,
        subtitle: String?,
        actionText: String?,
        actionClickListener: (() -> Unit)?
    ) {
        // Cutting in only takes effect when the showing banner has the same category; otherwise
        // this queues at the tail like showBannerNotification.
        show(
            activity,
            category,
            replaceExist = false,
            cutInQueue = true,
            layoutId = layoutId,
            icon = icon,
            title = title,
            subtitle = subtitle,
            actionText = actionText,
            actionClickListener = actionClickListener
        )
    }

    ///////Banner end////////

    ///////Toast start////////
    @JvmStatic
    fun showToast(
        activity: Activity,
        layoutId: Int = R.layout.cs_include_banner_notification,
        icon: Bitmap?,
        title: String
    ) {
        // A null actionText hides the action button, and the subtitle keeps its null default, so
        // it is hidden too.
        show(
            activity,
            CATEGORY_TOAST,
            replaceExist = true,
            cutInQueue = true,
            layoutId = layoutId,
            icon = icon,
            title = title,
            actionText = null
        )
    }

    @JvmStatic
    fun showToast(
        activity: Activity,
        title: String
    ) {
        showToast(activity, R.layout.cs_include_banner_notification, null, title)
    }

    ///////Toast end////////

    /**
     * for notification
     * @param activity Activity
     * @param category String
     * @param replaceExist Boolean 是否替换当前展示中的相同分类的通知
     * @param cutInQueue Boolean 是否插队最先显示
     * @param delay Long 持续时间
     * @param gravity Int
     * @param animation Boolean
     */
    @JvmStatic
    fun show(
        activity: Activity,
        category: String = CATEGORY_DEFAULT,
        replaceExist: Boolean = false,
        cutInQueue: Boolean = false,
        layoutId: Int = R.layout.cs_include_banner_notification,
        icon: Bitmap? = null,
        title: String,
        subtitle: String? = null,
        delay: Long = 3000,
        gravity: Int = Gravity.TOP,
        animation: Boolean = true,
        actionText: String? = activity.getString(R.string.cs_check),
        actionClickListener: (() -> Unit)? = null,
        showClose: Boolean = true
    ) {

        // Inflated with no parent, so the layout params come only from showView; the tag lets
        // dismissAll find the view.
        val view = activity.layoutInflater.inflate(layoutId, null).also { it.tag = TAG }

        val config = CSBannerNotificationConfig(
            category,
            replaceExist,
            cutInQueue,
            delay,
            gravity,
            animation,
            view
        )

        // A custom layoutId may lack any of these ids; the lookup then gives null and the safe
        // calls below skip that part.
        val imageViewIcon = view.findViewById<ImageView>(R.id.icon)
        val textViewTitle = view.findViewById<TextView>(R.id.title)
        val textViewSubtitle = view.findViewById<TextView>(R.id.subtitle)
        val textViewAction = view.findViewById<TextView>(R.id.button_action)
        val viewClose = view.findViewById<View>(R.id.button_close)
        if (icon != null) {
            imageViewIcon?.setImageBitmap(icon)
        } else {
            imageViewIcon?.visibility = View.GONE
        }
        textViewTitle?.text = title

        if (subtitle != null) {
            textViewSubtitle?.text = subtitle
        } else {
            textViewSubtitle?.visibility = View.GONE
        }

        // A click first dismisses the banner, which also brings up the next one, and only then
        // calls the listener.
        if (actionText != null) {
            textViewAction?.text = actionText
            textViewAction?.click {
                removeView(activity, config)
                actionClickListener?.invoke()
            }
        } else {
            textViewAction?.visibility = View.GONE
        }

        // A layout without a close button ignores showClose.
        if (viewClose != null) {
            if (showClose) {
                viewClose.visibility = View.VISIBLE
                viewClose.click {
                    removeView(activity, config)
                }
            } else {
                viewClose.visibility = View.GONE
            }
        }

        // A config jumps ahead only when it matches the showing category. Index 0 is then ahead of
        // the showing config, so showByOrder swaps it in at once.
        if (config.category == showingConfig?.category) {
            // With the same category and cutInQueue false, the config still waits behind the
            // showing one.
            if (config.cutInQueue) {
                queue.cutInQueue(config)
            } else {
                queue.enqueue(config)
            }
        } else {
            queue.enqueue(config)
        }
        // Runs after every insertion, and changes nothing while the head is already on screen.
        showByOrder(activity)
    }

    /**
     * 显示队列中的第一个
     * @param activity Activity
     */
    private fun showByOrder(activity: Activity) {
        // Comparing ids, not equality, tells whether the head is already on screen.
        queue.first?.let { first ->
            if (first.id != showingConfig?.id) {
                // When nothing is showing, the head is shown fresh; when a banner of the same
                // category is up, the head replaces it.
                if (showingConfig == null || first.category == showingConfig?.category) {
                    //当前未显示或者分类相同
                    if (showingConfig != null) {
                        replaceView(activity, first)
                    } else {
                        showView(activity, first)
                    }
                }
            }
        }
    }

    private fun showView(
        activity: Activity,
        currentConfig: CSBannerNotificationConfig,
        replace: Boolean = false
    ) {
        val contentView = activity.window.decorView as ViewGroup
        // Root insets can be null, for example before the decor view is attached; the margins then
        // fall back to 0.
        val rootWindowInsets = ViewCompat.getRootWindowInsets(activity.window.decorView)
        val safeAreaInsets = rootWindowInsets?.getInsets(WindowInsetsCompat.Type.systemBars())
        // The gravity is combined with CENTER_HORIZONTAL; for example, TOP (0x30) or 0x01 gives
        // 0x31, which places the banner at the top and centred.
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            currentConfig.gravity or Gravity.CENTER_HORIZONTAL
        )
        when (currentConfig.gravity) {
            Gravity.TOP -> {
                // The top system-bar inset keeps the banner below the status area; for BOTTOM, the
                // bottom inset keeps it above the navigation area.
                params.topMargin = safeAreaInsets?.top ?: 0
            }
            Gravity.BOTTOM -> {
                params.bottomMargin = safeAreaInsets?.bottom ?: 0
            }
            else -> {

            }
        }
        // A delay of 0 keeps the banner until its action or close button is clicked. The default
        // 3000 waits 3 s. A timer whose banner has already gone does nothing.
        if (currentConfig.delay != 0L) {
            contentView.postDelayed({
                if (showingConfig?.id == currentConfig.id) removeView(activity, currentConfig)
            }, currentConfig.delay)
        }
        // A replacement appears without an entry animation, matching the silent detach of the old
        // view in replaceView.
        if (currentConfig.animation && !replace) {
            val transition: Transition = when (currentConfig.gravity) {
                Gravity.TOP -> {
                    Slide(Gravity.TOP)
                }
                Gravity.BOTTOM -> {
                    Slide(Gravity.BOTTOM)
                }
                else -> {
                    Fade()
                }
            }
            TransitionManager.beginDelayedTransition(contentView, transition)
        }
        // addView throws if the view still has a parent, so the view is detached first.
        currentConfig.view.removeFromParent()
        contentView.addView(currentConfig.view, params)
        // Set last, after the view is attached; the delay timer, showByOrder and replaceView all
        // read it.
        showingConfig = currentConfig
    }

}
