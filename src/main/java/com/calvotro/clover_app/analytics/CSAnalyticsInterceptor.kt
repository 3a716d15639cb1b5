/*
 * Adds device, app, locale and client headers to each outgoing analytics request. App id and
 * versions are read from CSAnalyticsManager on every call, so the current values are sent. When a
 * response carries a Cl-Time header, its body is replaced by a CSSaltResponseBody whose salt is
 * that header value.
 */
package com.calvotro.clover_app.analytics

import android.app.Application
import android.content.res.Resources
import android.os.Build
import com.calvotro.clover_app.net.CSBaseNetController
import com.calvotro.clover_app.net.CSSaltResponseBody
import okhttp3.Interceptor
import okhttp3.Response
import java.net.URLEncoder

class CSAnalyticsInterceptor(context: Application) : Interceptor {

    /**
     * The locale is computed once when the interceptor is created, so later locale changes are not
     * sent.
     */
    val icLocale = CSBaseNetController.getIcLocale(context)

    override fun intercept(chain: Interceptor.Chain): Response {
        val owner = CSAnalyticsManager
        val appID = owner.appId
        val density = Resources.getSystem().displayMetrics.density
        val newRequest = chain.request().newBuilder()
            .addHeader(
                "IC-Device",
                "${
                    URLEncoder.encode(
                        "android${'-'}${Build.MODEL}${'-'}${Build.VERSION.RELEASE}",
                        "UTF-8"
                    )
                }"
            )
            .header("Content-Type", "application/json")
            .header("Accept", "application/json")
            .header(
                "IC-App",
                "$appID-${owner.appVersionName}"
            )
            .header(
                "IC-App-V",
                "$appID-${owner.appVersionCode}"
            )
            .header(
                "User-Agent",
                "CLAnalytics/${VERSION_NAME} (${Build.BRAND} ${Build.MODEL}; Android ${Build.VERSION.SDK_INT}; Scale/${density})"
            )
            .addHeader("IC-Locale", icLocale)
            .build()
        val orgResp = chain.proceed(newRequest)
        return orgResp.newBuilder().also {
            // Wrap the body with the salt sent by the server, if any
            val clTime = orgResp.header("Cl-Time")
            // Responses without Cl-Time pass through with their original body.
            if (clTime != null) {
                it.body(CSSaltResponseBody(orgResp.body).apply {
                    salt = clTime
                })
            }
        }.build()
    }

}
