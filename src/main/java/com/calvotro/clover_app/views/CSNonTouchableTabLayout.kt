/*
 * Tab strip that can be locked: while disabled it intercepts every touch and greys out each tab,
 * and disableTooltip can suppress long presses on the tabs.
 */
package com.calvotro.clover_app.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout

class CSNonTouchableTabLayout : TabLayout {

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet)


    fun disableTooltip() {
        val layoutVg = this.getChildAt(0)
        if (layoutVg is ViewGroup) {
            for (index in 0 until layoutVg.childCount) {
                val tabView = layoutVg.getChildAt(index)
                // Returning true consumes the long press, so the tab's own long-press handling,
                // such as its tooltip, never runs.
                tabView.setOnLongClickListener { true }
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning true while disabled keeps every touch away from the tabs; while enabled,
        // touches pass through as usual.
        return !this.isEnabled
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        val layoutVg = this.getChildAt(0)
        if (layoutVg is ViewGroup) {
            for (index in 0 until layoutVg.childCount) {
                val tabView = layoutVg.getChildAt(index)
                tabView.isEnabled = enabled
            }
        }
    }

}
