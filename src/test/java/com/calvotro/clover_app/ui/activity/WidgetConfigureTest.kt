/*
 * Drives a widget configuration screen end to end under Robolectric. A sample activity builds on
 * CSBaseWidgetConfigureActivity, and the test launches it with a widget id, flips its rows and
 * saves. The sample keeps its choices in two fields that the row callbacks set. Its remoteViews
 * getter reads those fields on every call, so the preview text follows each change. Saving must
 * hand the launching widget id back with RESULT_OK.
 */
package com.calvotro.clover_app.ui.activity

import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.calvotro.clover_app.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app's widget settings: a caps switch and a style tab change the previewed text. */
class ClockWidgetConfigureActivity : CSBaseWidgetConfigureActivity() {
    private var caps = false
    private var style = 0

    override val activityTitle = "Clock widget"
    override val appSpecificView: View get() = TextView(this).apply { text = "Pick a look" }
    /**
     * Built anew from caps and style on each read. With caps true and style 1 it yields "Bold
     * 10:30", uppercased to "BOLD 10:30". A style outside 0..1 would throw on the list lookup.
     */
    override val remoteViews: RemoteViews
        get() = RemoteViews(packageName, R.layout.cs_item_backup_text).apply {
            val label = listOf("Classic", "Bold")[style] + " 10:30"
            setTextViewText(R.id.title, if (caps) label.uppercase() else label)
        }

    override fun initView() {
        // The first argument becomes the row's view tag, which the test uses to find the row. Each
        // callback only writes its field, and the preview still changes, so the base class does
        // the redrawing.
        addSettingSwitchConfig("caps", "Capitals", caps) { caps = it }
        addSettingTabConfig("style", "Style", listOf(CSBaseWidgetConfigureTab("Classic", 0, null),
            CSBaseWidgetConfigureTab("Bold", 1, null)), style) { style = it }
    }

    override fun onSaveClicked() {
        // Falls back to INVALID_APPWIDGET_ID when the extra is absent. The id is echoed in the
        // result because the widget host reads it from there.
        val id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        setResult(Activity.RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        finish()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WidgetConfigureTest {

    private fun previewText(activity: Activity) =
        activity.findViewById<ViewGroup>(R.id.preview_wrapper).getChildAt(0).findViewById<TextView>(R.id.title).text.toString()

    @Test
    fun rowsChangeThePreview_saveReturnsTheWidgetId() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ClockWidgetConfigureActivity::class.java)
            .setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42)
        val activity = Robolectric.buildActivity(ClockWidgetConfigureActivity::class.java, intent).setup().get()
        // Runs the main looper's queued work so the first preview is in place before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Classic 10:30", previewText(activity))
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.image_bg).visibility)

        val rows = activity.findViewById<ViewGroup>(R.id.config_wrapper)
        rows.findViewWithTag<View>("caps").findViewById<SwitchCompat>(R.id.switcher).performClick()
        assertEquals("CLASSIC 10:30", previewText(activity))
        val tabs = rows.findViewWithTag<View>("style").findViewById<TabLayout>(R.id.tab_layout)
        tabs.getTabAt(1)!!.select()
        assertEquals("BOLD 10:30", previewText(activity))
        // One child remains after two changes, so each change replaces the preview rather than
        // adding to it.
        assertEquals(1, activity.findViewById<ViewGroup>(R.id.preview_wrapper).childCount)

        activity.findViewById<View>(R.id.button_save).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The default of 0 differs from the 42 that was sent, so a missing extra fails here.
        assertEquals(42, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
    }
}
