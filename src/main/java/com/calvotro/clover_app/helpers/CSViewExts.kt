package com.calvotro.clover_app.helpers

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

/**
 * Sets the view's click listener; the block gets the clicked view.
 */
infix fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener { block(this) }
}

fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/**
 * dp to px with the system display density.
 */
fun getDp(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun Int.getDp(): Int = getDp(this)
