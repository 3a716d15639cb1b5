/*
 * Checks how URLs are dispatched. dealWithUrl on a Context sends app-scheme page URLs through the
 * route table that CSRouter.init loads, and inner-action URLs to listeners registered in
 * CSRouter.innerPathListener. Other schemes and "#direct" links go to an outside ACTION_VIEW
 * activity, and plain web links go to an optional callback. The second test builds a WebView
 * through CSWebViewHelper. It then drives the WebView's client and download listener by hand to
 * check what stays in the page and what leaves it.
 */
package com.calvotro.clover_app.helpers

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.calvotro.clover_app.R
import com.calvotro.clover_app.models.CSWebViewHelper
import com.calvotro.clover_cloud.helpers.CSRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A page of the caller's that a route opens. */
class RoutedPageActivity : Activity()

/** The caller's route table, which CSRouter.init loads by this name. */
class CSRouterUrlCollectorImpl : CSRouterUrlCollector {
    override fun getUrlRouterMap(): Map<String, Class<out Activity>> = mapOf("/detail" to RoutedPageActivity::class.java)
}

/** A request as the WebView hands it to its client. */
fun webRequest(url: String) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders(): Map<String, String> = emptyMap()
}

/** Urls as an app hands them on: to the router, to another app, or to its own web page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CSUrlRoutingTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun urlsGoToTheRouterAnotherAppOrTheWebPage() {
        CSRouter.init(app, "watch")
        // The page is started from the Application rather than an activity, which is why Android
        // needs the NEW_TASK flag checked below.
        app.dealWithUrl("watch://open_page/detail")
        val page = shadowOf(app).nextStartedActivity
        assertEquals(RoutedPageActivity::class.java.name, page.component!!.className)
        assertTrue(page.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        var inner: Uri? = null
        CSRouter.innerPathListener["/refresh"] = { inner = it }
        // The listener stored under "/refresh" receives the whole Uri, query included, so id=4 can
        // be read back from it.
        app.dealWithUrl("clover://inner_action/refresh?id=4")
        assertEquals("4", inner!!.getQueryParameter("id"))

        app.dealWithUrl("tel:123")
        // A scheme with no route, here tel, is handed on as an activity start whose data is the
        // unchanged URL.
        assertEquals(Uri.parse("tel:123"), shadowOf(app).nextStartedActivity.data)
        app.dealWithUrl("https://site.example/a#direct")
        assertEquals(Uri.parse("https://site.example/a#direct"), shadowOf(app).nextStartedActivity.data)

        var inApp: String? = null
        // When a callback is given, a plain web link goes to the callback and no activity is
        // started.
        app.dealWithUrl("https://site.example/b") { inApp = it }
        assertEquals("https://site.example/b", inApp)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun webViewHandsOnOtherSchemesDownloadsAndCloseLinks() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var shownTitle: String? = null
        // The listener's shouldOverrideUrlLoading returns false, so each decision below is the
        // helper client's own.
        val webView = CSWebViewHelper.generateWebView(activity, android.R.id.content, null, object : CSWebViewHelper.WebViewListener {
            override fun setTitle(title: String?): Boolean { shownTitle = title; return true }
            override fun shouldOverrideUrlLoading(view: WebView, url: String) = false
        })
        assertTrue(webView.settings.javaScriptEnabled)
        val client = shadowOf(webView).webViewClient

        client.onPageStarted(webView, "https://site.example/", null)
        // onPageStarted sets the title from the cs_title_webview string, and the listener records
        // it.
        assertEquals(activity.getString(R.string.cs_title_webview), shownTitle)

        // An https link stays in the WebView, while mailto is consumed and opened through
        // ACTION_VIEW.
        assertFalse(client.shouldOverrideUrlLoading(webView, webRequest("https://site.example/next")))
        assertTrue(client.shouldOverrideUrlLoading(webView, webRequest("mailto:help@site.example")))
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)

        // The arguments are the standard DownloadListener ones (URL, user agent, content
        // disposition, MIME type and length). The download is expected to open the URL outside the
        // app.
        shadowOf(webView).downloadListener.onDownloadStart("https://site.example/file.zip", "", "", "application/zip", 10)
        assertEquals(Uri.parse("https://site.example/file.zip"), shadowOf(activity).nextStartedActivity.data)

        // A link carrying _close=1 is consumed and finishes the hosting activity.
        assertTrue(client.shouldOverrideUrlLoading(webView, webRequest("https://site.example/done?_close=1")))
        assertTrue(activity.isFinishing)
    }
}
