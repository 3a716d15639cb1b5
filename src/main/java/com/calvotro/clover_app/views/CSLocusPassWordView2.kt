package com.calvotro.clover_app.views

import android.content.Context
import android.util.AttributeSet

/**
 * Pattern lock view v2: draws like CSLocusPassWordView but reports the drawn point indices as a
 * list; storing is left to the caller's CSPasswordVerifyController.
 */
class CSLocusPassWordView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CSLocusPassWordView(context, attrs, defStyleAttr) {

    private var drawCompleteListener: ((List<Int>) -> Unit)? = null

    fun setOnDrawCompleteListener(listener: (List<Int>) -> Unit) {
        drawCompleteListener = listener
    }

    override fun onDrawComplete(indices: List<Int>) {
        drawCompleteListener?.invoke(indices)
    }
}
