/*
 * Draws its text rotated by customRotation degrees by copying its own text settings into a hidden
 * inner text view, laying that out at targetWidth by targetHeight, and painting it onto a canvas
 * turned about this view's centre. onMeasure fills in a default targetWidth, and onDraw rebuilds
 * and draws the inner view on every pass instead of calling super.onDraw.
 */
package com.calvotro.clover_app.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

class CSRotatableTextView: AppCompatTextView {
    var customRotation = 0f
    var targetWidth = 0
    private val TAG = "CSRotatableTextView"
    var targetHeight = 150

    /**
     * Reused on every draw and never attached to a window, so it is only measured, laid out and
     * drawn by hand in makeInnerView.
     */
    var innerTextView = AppCompatTextView(context)

    constructor(context: Context, set: AttributeSet? = null): super(context, set)


    private fun makeInnerView(): TextView {
        innerTextView.gravity = gravity
        innerTextView.text = text
        innerTextView.maxLines = maxLines
        innerTextView.textSize = textSize
        innerTextView.typeface = typeface
        innerTextView.setTextColor(currentTextColor)
        innerTextView.setPadding(paddingLeft,paddingTop, paddingRight, paddingBottom)
        innerTextView.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
        // Auto-sizing uses this view's own min and max sizes in pixels with a 3 px step, so the
        // inner text shrinks to fit the target box.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                innerTextView, TextViewCompat.getAutoSizeMinTextSize(this@CSRotatableTextView),
                TextViewCompat.getAutoSizeMaxTextSize(this@CSRotatableTextView), 3,
                TypedValue.COMPLEX_UNIT_PX
        )
        innerTextView.measure(
            MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY)
        )
        innerTextView.layout(0, 0, targetWidth, targetHeight)
        return innerTextView
    }

    override fun onDraw(canvas: Canvas) {
        val save = canvas.save()
        try {
            val textCenterX = targetWidth/ 2f
            val textCenterY = targetHeight/ 2f
            val viewCenterX = measuredWidth / 2
            val viewCenterY = measuredHeight / 2

            Log.d(TAG, "onDraw textCenterX:$textCenterX textCenterY:$textCenterY viewCenterX:$viewCenterX viewCenterY:$viewCenterY")

            // Moves the origin so the inner box's centre lands on this view's centre; for example,
            // a 300x150 target in a 100x300 view gives textCenter (150, 75), viewCenter (50, 150)
            // and a translation of (-100, 75).
            canvas.translate(-(textCenterX - viewCenterX), viewCenterY - textCenterY)
            Log.d(TAG, "translate x:${-(textCenterX - viewCenterX)} y:${viewCenterY + textCenterY}")

            // Rotating about the box centre keeps the text centred on the view at any angle.
            canvas.rotate(
                customRotation,
                textCenterX,
                textCenterY
            )
            Log.d(TAG, "rotate customRotation:$customRotation textCenterX:$textCenterX textCenterY:${-textCenterY}")

            makeInnerView().draw(canvas)
        } finally {
            // Restoring to the saved count undoes the translate and rotate even if drawing throws.
            canvas.restoreToCount(save)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only sets targetWidth while it is still 0, using the longer side of the view, so a value
        // set by a caller is kept.
        if (targetWidth == 0) {
            targetWidth = measuredWidth.coerceAtLeast(measuredHeight)
        }
        Log.d(TAG, "onMeasure measuredWidth:$measuredWidth measuredHeight:$measuredHeight targetTextViewWidth:$targetWidth")
    }

    override fun setText(text: CharSequence, type: BufferType) {
        super.setText(text, type)
    }

}
