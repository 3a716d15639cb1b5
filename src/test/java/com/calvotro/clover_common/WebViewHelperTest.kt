/*
 * Builds a WebView with WebViewHelper on a Robolectric AppCompatActivity, then drives the
 * WebViewClient and DownloadListener the helper installed, read back through shadows. It checks
 * the title a page start reports, which links the listener or a close link decides, and that a
 * download is handed to another activity.
 */
package com.calvotro.clover_common

import android.app.Application
import android.net.Uri
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.calvotro.clover_app.helpers.webRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The older web view helper, as an AppCompat screen uses it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebViewHelperTest {
    @Test
    fun listenerDecidesLinksAndCloseLinksFinishTheScreen() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val titles = mutableListOf<String?>()
        // The listener records each title the helper passes and claims only URLs starting with
        // watch:, so any other outcome below comes from the helper itself.
        val webView = WebViewHelper.generateWebView(activity, android.R.id.content, null, object : WebViewHelper.WebViewListener {
            override fun setTitle(title: String?): Boolean = titles.add(title)
            override fun shouldOverrideUrlLoading(view: WebView, url: String) = url.startsWith("watch:")
        })
        val client = shadowOf(webView).webViewClient

        client.onPageStarted(webView, "https://site.example/", null)
        // One page start gives exactly one title: the app's title_webview string, not anything
        // taken from the page.
        assertEquals(listOf(activity.getString(R.string.title_webview)), titles)
        assertTrue(client.shouldOverrideUrlLoading(webView, webRequest("watch://open_page/detail")))
        assertFalse(client.shouldOverrideUrlLoading(webView, webRequest("https://site.example/next")))

        shadowOf(webView).downloadListener.onDownloadStart("https://site.example/f.zip", "", "", "application/zip", 1)
        assertEquals(Uri.parse("https://site.example/f.zip"), shadowOf(activity).nextStartedActivity.data)

        // The listener would return false for this https link, so the true result and the
        // finishing activity come from the _close=true query.
        assertTrue(client.shouldOverrideUrlLoading(webView, webRequest("https://site.example/done?_close=true")))
        assertTrue(activity.isFinishing)
    }
}
