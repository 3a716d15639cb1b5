/*
 * Runs analytics end to end against the stub server. logAppEvent buffers events in
 * CSAnalyticsStore, flushToLocal saves them into eventsSaved, and a push sends them when the app
 * goes to the background or when pushData is called. The tests depend on the setup order in
 * startApp. They also depend on the store's pushing flag, which awaitPush polls while it drains
 * the main looper. What was sent is read back from what StubServer recorded under "event" and
 * "session". The server is restarted for each test, but CSAnalyticsStore is reached statically and
 * keeps its state between calls.
 */
package com.calvotro.clover_app.analytics

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import com.calvotro.clover_app.helpers.presentation.CSNotificationPresentationController
import com.calvotro.clover_app.helpers.presentation.CSPresentationManager
import com.calvotro.clover_app.helpers.presentation.CSUserGuidePresentationController
import com.calvotro.clover_app.helpers.presentation.CSUserPrivacyPresentationController
import com.calvotro.clover_app.helpers.presentation.DefaultPresentationConfig
import com.calvotro.clover_app.models.presentaion.CSAppStateInfoModel
import com.calvotro.jewel.AppHost
import com.calvotro.stubserver.StubServer
import com.google.gson.JsonParser
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Analytics as an app starts it: the presentation manager first (it answers whether the privacy
 * dialog is confirmed; outside zh it needs none), then CSAnalyticsManager.init on the production
 * host, which the stub server answers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CSAnalyticsTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private inner class AppPresentationConfig : DefaultPresentationConfig() {
        override fun generateUserGuidePresentationController() = object : CSUserGuidePresentationController(app) {
            override fun showUserGuideActivity(onDismiss: (() -> Unit)?) {}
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
    fun startApp() {
        StubServer.start()
        AppHost.processLifecycle()
        // The state provider reports locale "en", so the privacy check below passes without a
        // confirm tap. The config's no-op controllers keep the guide and privacy steps from
        // opening anything.
        CSPresentationManager.init(app, 1, { CSAppStateInfoModel(listOf("free"), "en") }, AppPresentationConfig(), {}, { false })
        // The "wtch" passed here is the value the first test expects as app_id on every pushed
        // event.
        CSAnalyticsManager.init(app, "wtch", "1.0", 1, true)
        assertTrue(CSUserPrivacyPresentationController.isUserConfirm())
    }

    @After
    fun stopServer() {
        // The failure test stops the server and starts it again, so the server is running when
        // this stops it.
        StubServer.stop()
    }

    /** Waits for the push in flight: OkHttp answers on its own thread, the result comes on the main looper. */
    private fun awaitPush() {
        // The deadline is 20 seconds. Each pass idles the main looper so that the result posted
        // from the network thread can clear pushing, then sleeps 20 ms to give that thread time to
        // answer.
        val end = System.currentTimeMillis() + 20_000
        while (CSAnalyticsStore.pushing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // If the deadline passes with a push still running, the test fails here rather than
        // checking half-sent data.
        assertTrue("push still running", !CSAnalyticsStore.pushing)
    }

    /** The app goes to the background: its activity starts and stops, and the process follows after its delay. */
    private fun goToBackground() {
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop()
        // One second of looper time covers the process's delayed stop, and the background push
        // starts from that stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Each body recorded under "event" parses to one event object, with fields such as event,
     * app_id, session_id and params.
     */
    private fun recordedEvents() = StubServer.recorded("event").map { JsonParser().parse(it).asJsonObject }

    @Test
    fun storesEventsAndPushesThemToThePing() {
        logAppEvent(CATEGORY_CLICK, "open_list", "main", mapOf("tab" to "1"))
        // Events stay buffered until this call moves them into eventsSaved, whose values are
        // checked for the event name.
        CSAnalyticsStore.flushToLocal()
        assertTrue(CSAnalyticsStore.eventsSaved.values.any { it.contains("open_list") })

        goToBackground()
        awaitPush()

        // single requires exactly one recorded "open_list", so the test fails if the event is
        // pushed twice.
        val sent = recordedEvents().single { it.get("event").asString == "open_list" }
        assertEquals("wtch", sent.get("app_id").asString)
        assertEquals("1", sent.getAsJsonObject("params").get("tab").asString)
        val sessionIds = StubServer.recorded("session").map { JsonParser().parse(it).asJsonObject.get("session_id").asString }
        // The event's session_id must belong to one of the sessions pushed alongside it.
        assertTrue(sessionIds.contains(sent.get("session_id").asString))
        // A successful push empties the saved events.
        assertTrue(CSAnalyticsStore.eventsSaved.isEmpty())
    }

    @Test
    fun stopsTimedPushesAfterFourFailuresInARow() {
        // With the server down, every timed push in the loop fails.
        StubServer.stop()
        logAppEvent(CATEGORY_APP, "offline", null)
        repeat(4) {
            // Each push is awaited before the next starts, so the four failures come strictly one
            // after another.
            CSAnalyticsStore.pushData(true)
            awaitPush()
        }
        StubServer.start()

        // After four failures in a row, this timed push does not reach the now-running server, so
        // "offline" is not recorded.
        CSAnalyticsStore.pushData(true)
        awaitPush()
        assertTrue(recordedEvents().none { it.get("event").asString == "offline" })

        // the push on going to the background does not check the failures
        goToBackground()
        awaitPush()
        assertTrue(recordedEvents().any { it.get("event").asString == "offline" })
    }

    @Test
    fun pushesAtMost500EventsWithTheirSessions() {
        // 501 events is one more than the 500 that a single push is expected to take.
        repeat(501) { logAppEvent(CATEGORY_APP, "e$it", null) }

        goToBackground()
        awaitPush()

        assertEquals(500, recordedEvents().size)
        // After sending 500 of the 501 events, eventsSaved is left with exactly one entry.
        assertEquals(1, CSAnalyticsStore.eventsSaved.size)
        assertTrue(StubServer.recorded("session").isNotEmpty())
    }
}
