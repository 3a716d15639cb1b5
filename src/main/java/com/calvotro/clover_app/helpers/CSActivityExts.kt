/*
 * Extension helpers for Activity, Context and Fragment. They show and hide the soft keyboard
 * through InputMethodManager, reset the orientation by reflection for translucent or floating
 * activities on API 26, and start an activity by reified class with optional flags and extras.
 */
package com.calvotro.clover_app.helpers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

/**
 * 隐藏虚拟手机键盘（关闭）
 */
fun Activity.closeKeyboard(): Boolean {
    // The !! throws if no InputMethodManager is returned; the Boolean tells whether the keyboard
    // was hidden.
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    return imm!!.hideSoftInputFromWindow(window.decorView.windowToken, 0)
}

/**
 * On API 26 a translucent or floating activity must not request a fixed orientation,
 * so the orientation is reset to unspecified.
 */
fun Activity.fixApi26OrientationIssue() {
    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) return
    // Detection that fails returns false, so on error the orientation is left as it is.
    if (!isTranslucentOrFloating()) return
    fixOrientation()
}

fun Activity.showKeyboard(view: View) {
    // Focus goes to the view before the toggle, so typed input lands in it.
    view.requestFocus()
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    imm!!.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
}

private fun Activity.fixOrientation(): Boolean {
    try {
        // Reads the framework's private mActivityInfo field by reflection and sets its requested
        // orientation; any failure is printed and gives false.
        val field = Activity::class.java.getDeclaredField("mActivityInfo")
        field.isAccessible = true
        val activityInfo = field.get(this) as ActivityInfo
        activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        field.isAccessible = false
        return true
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
}

private fun Activity.isTranslucentOrFloating(): Boolean {
    var isTranslucentOrFloating = false
    try {
        // Loads the framework's internal Window styleable set and passes the styled attributes to
        // the hidden static ActivityInfo.isTranslucentOrFloating; the TypedArray is recycled in
        // finally even if the call throws.
        val styleableRes = Class.forName("com.android.internal.R\$styleable").getField("Window")[null] as IntArray
        val ta = obtainStyledAttributes(styleableRes)
        try {
            val m = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
            m.isAccessible = true
            isTranslucentOrFloating = m.invoke(null, ta) as Boolean
            m.isAccessible = false
        } finally {
            ta.recycle()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return isTranslucentOrFloating
}

inline fun <reified T> Context.startActivity(flag: Int = -1, extras: Bundle? = null) {
    val intent = Intent(this, T::class.java)
    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
    // context.
    if (this !is Activity)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // -1 means no extra flag.
    if (flag != -1)
        intent.addFlags(flag)
    if (extras != null)
        intent.putExtras(extras)
    startActivity(intent)
}

inline fun <reified T> Activity.startActivityWithResult(flag: Int = -1, extras: Bundle? = null, requestCode: Int) {
    val intent = Intent(this, T::class.java)
    if (flag != -1)
        intent.addFlags(flag)
    if (extras != null)
        intent.putExtras(extras)
    startActivityForResult(intent, requestCode)
}

inline fun <reified T> Fragment.startActivityWithResult(context: Context, flag: Int = -1, extras: Bundle? = null, requestCode: Int) {
    val intent = Intent(context, T::class.java)
    if (flag != -1)
        intent.addFlags(flag)
    if (extras != null)
        intent.putExtras(extras)
    startActivityForResult(intent, requestCode)
}
