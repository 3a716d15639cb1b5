/*
 * Wraps a View as a Drawable: whenever the drawable's bounds change, the view is measured exactly
 * to their size and laid out at the origin, and draw renders the view straight onto the given
 * canvas.
 */
package com.calvotro.clover_app.views

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

class CSViewDrawable(val view: View) : Drawable() {

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun draw(canvas: Canvas) {
        view.draw(canvas)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        val param = view.layoutParams
        val width = param.width
        val height = param.height

        val widthSpec = View.MeasureSpec.makeMeasureSpec(bounds.width(), View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(bounds.height(), View.MeasureSpec.EXACTLY)
        // Exact specs force the view to the bounds' size, so bounds must be set before drawing, or
        // the view draws at whatever size it last had.
        view.measure(widthSpec, heightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(filter: ColorFilter?) {
        paint.colorFilter = filter
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

}
