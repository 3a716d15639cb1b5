/*
 * Tests CSPresentationManager through ads written into the honored JSON under "banner_popups".
 * Each test inits the manager with a state provider reporting plan "free" and locale "en", then
 * fires launch or foreground triggers on a Robolectric activity. A shown popup is read back as the
 * shadow application's latest popup window, and per-ad counters come from getHistory. opened
 * collects the links the manager hands to the app callback. initWithAds clears
 * isShowingPresentation after each init. The last two tests build a hybrid view tree straight from
 * JSON and host the debug fragment.
 */
package com.calvotro.clover_app.presentation

import android.app.Activity
import android.app.Application
import android.graphics.drawable.StateListDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import com.calvotro.clover_app.CSPopupWindow
import com.calvotro.clover_app.R
import com.calvotro.clover_app.helpers.CSAppSharedPreferencesHelper
import com.calvotro.clover_app.helpers.presentation.CSNotificationPresentationController
import com.calvotro.clover_app.helpers.presentation.CSPresentationManager
import com.calvotro.clover_app.helpers.presentation.CSUserGuidePresentationController
import com.calvotro.clover_app.helpers.presentation.CSUserPrivacyPresentationController
import com.calvotro.clover_app.helpers.presentation.DefaultPresentationConfig
import com.calvotro.clover_app.models.presentaion.CSAdBaseHybridModel
import com.calvotro.clover_app.models.presentaion.CSAdItemModel
import com.calvotro.clover_app.models.presentaion.CSAppStateInfoModel
import com.calvotro.clover_app.ui.fragment.CSPresentationDebugFragment
import com.calvotro.jewel.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The presentation manager as an app drives it: a config, the ads cached in the honored JSON, and
 * launch triggers on a running activity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CSPresentationManagerTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** The app's side of the built-in steps: the guide closes at once, privacy has no page to open. */
    private inner class AppPresentationConfig : DefaultPresentationConfig() {
        override fun generateUserGuidePresentationController() = object : CSUserGuidePresentationController(app) {
            // Calling onDismiss at once lets the manager go on to the next step, and then to the
            // ads.
            override fun showUserGuideActivity(onDismiss: (() -> Unit)?) {
                onDismiss?.invoke()
            }
        }

        override fun generateNotificationPresentationController() = CSNotificationPresentationController(app)

        override fun generateUserPrivacyPresentationController() = object : CSUserPrivacyPresentationController(app) {
            override fun openPrivacy(v: View, activity: Activity) {}
            override fun openUserAgent(v: View, activity: Activity) {}
            override fun onCancel(v: View, activity: Activity) {}
            override fun onConfirm(v: View, activity: Activity) {}
        }

        override fun logEvent(event: String, params: String) {}
    }

    @Before
    fun startProcess() {
        AppHost.processLifecycle()
    }

    /** The links that the manager asked the app to open. */
    private val opened = mutableListOf<String>()

    private fun initWithAds(vararg ads: String, localVariables: Map<String, Int>? = null) {
        // The ads are joined into one JSON array and saved before init, which reads them.
        CSAppSharedPreferencesHelper.setHonoredJson(app, """{"banner_popups":[${ads.joinToString(",")}]}""")
        // The links the manager asks to open are added to opened. When a map is given it is
        // wrapped in a provider that returns it; otherwise null is passed.
        CSPresentationManager.init(app, 1, { CSAppStateInfoModel(listOf("free"), "en") }, AppPresentationConfig(), { opened += it }, { false },
            localVariables?.let { { it } })
        // the manager is a process-wide object: a popup left open by an earlier test still counts
        CSPresentationManager.isShowingPresentation = false
    }

    private fun launch(activity: Activity) {
        CSPresentationManager.tryToShowOnAppLaunch(activity)
        // the built-in steps close at once; each dismiss retries the trigger 200 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /**
     * extra is inserted right after priority, so it must start with a comma. Every ad shows one
     * text view reading "Hello" plus its key.
     */
    private fun ad(key: String, extra: String = "") =
        """{"ad_key":"$key","priority":1$extra,"hybrid":{"views":[{"style":"text","text":"Hello $key"}]}}"""

    /**
     * Collects every TextView's text depth first, in child order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun showsAnAdPopupOnLaunchOnceOpensItsLinkAndRecordsItsHistory() {
        // from_install_max_show_times 1 allows one showing; dismiss_when_link closes the popup
        // once the link opens.
        initWithAds(ad("ad.launch", ""","link":"https://shop.example/watch.sale","dismiss_when_link":true,""" +
            """"conditions":{"from_install_max_show_times":1}"""))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        launch(activity)

        val popup = shadowOf(app).latestPopupWindow as CSPopupWindow
        assertTrue(popup.isShowing)
        assertTrue(texts(popup.contentView).contains("Hello ad.launch"))
        // The counter rises as soon as the popup shows, before any tap.
        assertEquals(1, CSPresentationManager.getHistory("ad.launch").times_from_install)

        // a tap on the card opens the link through the app and, with dismiss_when_link, closes the popup
        popup.contentView.findViewById<View>(R.id.container_dialog).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("https://shop.example/watch.sale"), opened)
        assertFalse(popup.isShowing)
        assertEquals(1, CSPresentationManager.getHistory("ad.launch").dismiss_times_from_install)

        launch(activity)

        // No new popup is created on the second launch. The old one stays closed and the count
        // stays at 1.
        assertTrue(shadowOf(app).latestPopupWindow === popup)
        assertFalse(popup.isShowing)
        assertEquals(1, CSPresentationManager.getHistory("ad.launch").times_from_install)
    }

    @Test
    fun showsNoAdWhoseIntervalTriggerOrLocaleFails() {
        initWithAds(
            ad("ad.interval", ""","conditions":{"from_install_interval":3600}"""),
            ad("ad.trigger", ""","triggers":["settings_opened"]"""),
            ad("ad.locale", ""","conditions":{"locales":["zh"]}""")
        )
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        launch(activity)

        assertNull(shadowOf(app).latestPopupWindow)
        for (name in listOf("ad.interval", "ad.trigger", "ad.locale")) {
            // The ad name is the assertion message, so a failure names the ad that was counted.
            assertEquals(name, 0, CSPresentationManager.getHistory(name).times_from_install)
        }
    }

    @Test
    fun showsAForegroundAdWhenTheAppComesBack() {
        // init counts launch 1 and the process's first ON_START, as the activity starts, launch 2: the ad wants 3
        initWithAds(ad("ad.back", ""","triggers":["app_foreground"],"conditions":{"from_install_launch_times":3}"""))
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The first start reaches only launch 2, so the ad, which needs 3, stays hidden.
        assertNull(shadowOf(app).latestPopupWindow)

        // Going to the background and back counts launch 3 and fires the app_foreground trigger.
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))   // the process goes to the background
        controller.start().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))   // the built-in steps close at once

        val popup = shadowOf(app).latestPopupWindow as CSPopupWindow
        assertTrue(popup.isShowing)
        assertTrue(texts(popup.contentView).contains("Hello ad.back"))
    }

    @Test
    fun eachConditionSetKeepsItsOwnLocalVariables() {
        // level 3: the first set (level > 1, level_max > 4, any new launch) passes, the second
        // (level > 10) does not; one is enough. _level_max_gt is read under _level_max, not _level.
        initWithAds(
            ad("ad.level", ""","raw_conditions":[{"_level_gt":1,"_level_max_gt":4,""" +
                """"current_session_trigger_gap_times":{"app_launch":0}},{"_level_gt":10}]"""),
            localVariables = mapOf("_level" to 3, "_level_max" to 5)
        )
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        launch(activity)

        // A count of 1 shows the first condition set passed even though the second failed.
        assertEquals(1, CSPresentationManager.getHistory("ad.level").times_from_install)
    }

    @Test
    fun hybridJsonBuildsItsViewTree() {
        // No ads are needed; the tree is built straight from parsed JSON.
        initWithAds()
        val item = CSPresentationManager.gson.fromJson(
            """{"ad_key":"ad.tree","hybrid":{"close":{"title":"Close","countdown":5},"views":[
                 {"style":"container","views":[{"style":"vstack","spacing":8,"views":[
                   {"style":"text","text":"Title","font_size":20,"effect":{"name":"rotation","duration":2}},{"style":"spacer"},{"style":"confirm","title":"Go"}]}]}]}}""",
            CSAdItemModel::class.java
        )

        // The view is sized 1080 by 1920.
        val root = CSAdBaseHybridModel.generateHybridView(item.hybrid!!, 1080, 1920, null, false) {}

        assertEquals("Close", root.findViewById<TextView>(R.id.text_close).text.toString())
        assertEquals("5", root.findViewById<TextView>(R.id.text_countdown).text.toString())
        val dialog = root.findViewById<CardView>(R.id.container_dialog)
        // Exactly one CardView among the dialog's children is expected: the one built for the
        // "container" style.
        val container = (0 until dialog.childCount).map { dialog.getChildAt(it) }.filterIsInstance<CardView>().single()
        val stack = container.getChildAt(0) as LinearLayout
        assertEquals(LinearLayout.VERTICAL, stack.orientation)
        // The vstack holds three children in JSON order: the text, the spacer as a Space, and the
        // confirm button as a TextView.
        assertEquals(3, stack.childCount)
        assertEquals("Title", (stack.getChildAt(0) as TextView).text.toString())
        assertTrue(stack.getChildAt(1) is Space)
        val confirm = stack.getChildAt(2) as TextView
        assertEquals("Go", confirm.text.toString())
        // The confirm button gets a state-list background, so its look changes with its pressed
        // state.
        assertTrue(confirm.background is StateListDrawable)

        // effects start once the tree is shown; a rotation without a direction does not turn
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(root)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0f, stack.getChildAt(0).rotation)
    }

    @Test
    fun debugFragmentOpensWithThePresentations() {
        initWithAds(ad("ad.debug"))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        // commitNow attaches the fragment and builds its views before the lookups below.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, CSPresentationDebugFragment.newInstance()).commitNow()

        val root = activity.findViewById<View>(android.R.id.content)
        assertEquals(app.packageName, root.findViewById<TextView>(R.id.text_package_name).text.toString())
        // The presentation text lists the ad keys from the honored JSON, so "ad.debug" appears in
        // it.
        assertTrue(root.findViewById<TextView>(R.id.text_presentation).text.contains("ad.debug"))
    }
}
