/*
 * Robolectric tests that place clover_app's screens, pager, banners and popups in a bare Activity
 * whose only content is a FrameLayout. They click the views as a user would and move the main
 * looper's clock forward so animations and timers run. WhatsNewActivity is the minimal subclass
 * the refresh-info screen needs: it supplies the two images and lets the test reach needToShow.
 * Assertions read the visible texts of a view tree, the activities started and the attach state of
 * the views.
 */
package com.calvotro.clover_app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import com.calvotro.clover_app.adapter.CSSimpleViewPagerAdapter
import com.calvotro.clover_app.helpers.CSAppSharedPreferencesHelper
import com.calvotro.clover_app.helpers.DIRECTION
import com.calvotro.clover_app.helpers.showBannerPopup
import com.calvotro.clover_app.helpers.showBannerPopupInView
import com.calvotro.clover_app.models.CSNewsModel
import com.calvotro.clover_app.models.HonoredModel
import com.calvotro.clover_app.ui.activity.CSBaseRefreshInfoActivity
import com.calvotro.jewel.AppHost
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The caller's "what's new" page: the library leaves its images to the subclass. */
class WhatsNewActivity : CSBaseRefreshInfoActivity() {
    /**
     * Sets system star drawables on both views; the test checks that image_top ends up with a
     * drawable.
     */
    override fun initImages(topImage: ImageView, bottomImage: ImageView) {
        topImage.setImageResource(android.R.drawable.star_on)
        bottomImage.setImageResource(android.R.drawable.star_off)
    }

    companion object {
        /**
         * Lets the test call needToShow without an instance of the screen.
         */
        fun shouldShow(context: Context) = needToShow(context)
    }
}

/** clover_app's screens and views that an app places itself: each driven as its caller would. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CSLibraryViewsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var activity: Activity
    private lateinit var root: FrameLayout

    @Before
    fun setUp() {
        // the preference cache is process-wide; this test's preferences start empty
        CSAppSharedPreferencesHelper.initPreferences(app)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The FrameLayout is the only content, so root.childCount counts just the views the code
        // under test adds.
        root = FrameLayout(activity)
        activity.setContentView(root)
    }

    /**
     * Runs the main looper forward by the given milliseconds, firing the delayed posts and
     * animation frames due in that time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun texts(view: View = activity.window.decorView) = AppHost.visibleTexts(view)

    @Test
    fun refreshInfoPageShowsOnceAndClosesOnConfirm() {
        assertTrue(WhatsNewActivity.shouldShow(app))
        // The first check returns true and the second returns false, so the first check records
        // that the page was shown.
        assertFalse(WhatsNewActivity.shouldShow(app))

        val page = Robolectric.buildActivity(WhatsNewActivity::class.java).setup().get()
        assertNotNull(page.findViewById<ImageView>(R.id.image_top).drawable)
        // Clicking text_confirm finishes the screen.
        page.findViewById<View>(R.id.text_confirm).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun recommendBannerOpensTheStoreAndIsNotOfferedAgain() {
        val model = Gson().fromJson(
            """{"banner_alert":[{"alert_id":"a1","name":"Try Clover","desc":"Another app","alert_confirm":"Get",
               "alert_times":1,"style":1,"bundle_id":"com.example.clover","url":"https://store.example/clover"}]}""",
            HonoredModel::class.java
        )
        RecommendView.tryToShow(activity, model, root, "watch")
        // The single alert's name, desc and confirm text are the only texts in root, in that
        // order.
        assertEquals(listOf("Try Clover", "Another app", "Get"), texts(root))

        root.findViewById<View>(R.id.button_confirm).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The channel argument is added to the alert's url as a channel query parameter.
        assertEquals("https://store.example/clover?channel=watch", opened.dataString)
        idle(1000)
        // A second after the click the banner view has been removed from root.
        assertEquals(0, root.childCount)

        // later, past the alert delay: the confirmed alert stays recorded
        CSAppSharedPreferencesHelper.setLastAlertTime(app, 0)
        RecommendView.tryToShow(activity, model, root, "watch")
        assertEquals(0, root.childCount)
    }

    @Test
    fun dailyViewPagesAtMostTenNewsAndReportsTaps() {
        val news: List<CSNewsModel> = Gson().fromJson(
            (1..12).joinToString(",", "[", "]") { """{"title":"News $it","content":"Body $it","link_website":"https://news.example/$it","cover_landscape":"https://news.example/$it.jpg"}""" },
            object : TypeToken<List<CSNewsModel>>() {}.type
        )
        var tapped: String? = null
        val daily = CSIDailyView(activity)
        daily.setOnPageClickListener(object : CSSimpleViewPagerAdapter.OnPageClickListener {
            override fun OnPageClick(v: View, sharelink: String, newsModel: CSNewsModel) {}
            override fun OnWebPageClick(v: View, url: String) { tapped = url }
            // The distance text comes from the caller, which is why "2 km" appears on the first
            // page.
            override fun OnCalcDistance(latitude: Double, longitude: Double) = "2 km"
        })
        root.addView(daily)
        daily.setDataList(news)
        // Gives the pager 100 ms to lay out its pages.
        idle(100)

        val pager = daily.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(10, pager.adapter!!.count)
        val first = pager.getChildAt(0)
        assertTrue(texts(first).containsAll(listOf("News 1", "Body 1", "2 km")))
        // A tap on a page reports the item's link_website through OnWebPageClick.
        first.performClick()
        assertEquals("https://news.example/1", tapped)
    }

    @Test
    fun bannerNotificationsQueueAndDismiss() {
        var acted = false
        CSBannerNotification.show(activity, title = "First", actionText = "Open", actionClickListener = { acted = true }, delay = 0)
        CSBannerNotification.show(activity, title = "Second")
        idle(500)
        assertTrue(texts().contains("First"))
        // Only one banner shows at a time; the second waits until the first leaves.
        assertFalse(texts().contains("Second"))

        // Banners are found on the decor view by the tag CSBannerNotification.
        activity.window.decorView.findViewWithTag<View>("CSBannerNotification").findViewById<View>(R.id.button_action).performClick()
        assertTrue(acted)
        idle(1000)
        assertFalse(texts().contains("First"))
        // After the action is tapped, the first banner leaves and the waiting one takes its place
        // within a second.
        assertTrue(texts().contains("Second"))

        // the second keeps its default 3 s
        idle(3000)
        assertFalse(texts().contains("Second"))
        CSBannerNotification.dismissAll(activity)
    }

    @Test
    fun bannersCutInReplaceAndTimeOutOneAtATime() {
        // Only tagged banners attached directly to the decor view and VISIBLE count; banners that
        // are attached but hidden are left out.
        fun shown() = (activity.window.decorView as ViewGroup).children.filter { it.tag == "CSBannerNotification" && it.visibility == View.VISIBLE }.toList()
        fun titles() = shown().map { it.findViewById<TextView>(R.id.title).text.toString() }
        fun close() = shown().single().findViewById<View>(R.id.button_close).performClick()

        // a cut-in takes the place of the shown banner, which comes back after it; a replacing one does not give it back
        CSBannerNotification.show(activity, title = "Held", actionText = null, delay = 0)
        // The cut-in is shown ahead of the banner already on screen, not behind it.
        CSBannerNotification.showBannerNotificationCutInQueue(activity, CSBannerNotification.CATEGORY_DEFAULT, icon = null, title = "Urgent", subtitle = null, actionText = null, actionClickListener = null)
        idle(500)
        assertEquals(listOf("Urgent"), titles())
        close()
        idle(500)
        assertEquals(listOf("Held"), titles())
        // replaceExist together with cutInQueue removes Held, so once Replacing is closed no
        // banner is left.
        CSBannerNotification.show(activity, replaceExist = true, cutInQueue = true, title = "Replacing", actionText = null, delay = 0)
        idle(500)
        assertEquals(listOf("Replacing"), titles())
        close()
        idle(500)
        assertEquals(emptyList<String>(), titles())

        // a banner closed early: its 3 s timer leaves the next banner in place
        CSBannerNotification.show(activity, title = "Early", actionText = null)
        CSBannerNotification.show(activity, title = "Next", actionText = null)
        idle(1000)
        close()
        idle(500)
        var detached = 0
        // Counts detachments of Next, to show that the timer of the banner closed early, still due
        // during the next idle, does not remove it.
        shown().single().addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) { detached++ }
        })
        idle(2000)
        assertEquals(listOf("Next"), titles())
        assertEquals(0, detached)

        // after dismissAll a banner of another category shows
        close()
        CSBannerNotification.show(activity, title = "Asked", actionText = null, delay = 0)
        CSBannerNotification.dismissAll(activity)
        CSBannerNotification.show(activity, category = "CATEGORY_OTHER", title = "Other", actionText = null, delay = 0)
        idle(500)
        assertEquals(listOf("Other"), titles())
        CSBannerNotification.dismissAll(activity)
    }

    @Test
    fun bannerPopupSlidesInAndCloses() {
        var dismissed = 0
        val inView = LayoutInflater.from(activity).inflate(R.layout.cs_include_banner_notification, null)
        // The popup slides in from the bottom of root; translationY back at 0 after 500 ms shows
        // the slide has finished.
        showBannerPopupInView(root, inView, R.id.button_close, DIRECTION.BOTTOM, onDismiss = { dismissed++ })
        idle(500)
        assertEquals(View.VISIBLE, inView.visibility)
        assertEquals(0f, inView.translationY)
        inView.findViewById<View>(R.id.button_close).performClick()
        idle(500)
        assertNull(inView.parent)
        // The close view id passed in ends the popup: the view is detached from root and onDismiss
        // runs once.
        assertEquals(1, dismissed)

        // as its own window, closing itself after 2 s
        val inWindow = LayoutInflater.from(activity).inflate(R.layout.cs_include_banner_notification, null)
        // Shown through the activity's Window as a window of its own, so the test checks
        // attachment rather than a parent.
        activity.window.showBannerPopup(inWindow, R.id.button_close, timeAutoClose = 2000, onDismiss = { dismissed++ })
        idle(500)
        assertTrue(inWindow.isAttachedToWindow)
        assertEquals(View.VISIBLE, inWindow.visibility)
        idle(2500)
        // The further 2500 ms pass the 2000 ms timeAutoClose, so the view is detached and
        // onDismiss has run a second time.
        assertFalse(inWindow.isAttachedToWindow)
        assertEquals(2, dismissed)
    }
}
