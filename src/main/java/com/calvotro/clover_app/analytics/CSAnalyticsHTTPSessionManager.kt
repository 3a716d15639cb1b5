/*
 * Sends stored analytics events and sessions to the analytics endpoint over Retrofit and reports
 * the outcome by track id. The constructor builds the OkHttp client, the interceptor and the
 * service once. pushData then merges the JSON values of both maps into one body, encodes it unless
 * dev mode has encoding turned off, and enqueues the call. Both callbacks receive the key lists of
 * the two maps, so the caller can match the outcome to the entries it sent.
 */
package com.calvotro.clover_app.analytics

import android.app.Application
import android.util.Log
import com.calvotro.clover_app.helpers.encodeData
import com.calvotro.clover_app.helpers.millsToMinutes
import com.calvotro.clover_app.net.CSHazeGsonConverterFactory
import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

class CSAnalyticsHTTPSessionManager(
    val context: Application,
    val isDev: Boolean = false,
    var encode: Boolean = true
) : CSAnalyticsSessionManager {

    /**
     * isDev is fixed at construction, so the host cannot change after init.
     */
    private val baseUrl: String =
        if (isDev) "http://analytics-dev.example/" else "https://analytics.example/"
    private lateinit var mAppRetrofit: Retrofit
    private lateinit var mInterceptor: Interceptor
    private lateinit var mAnalyticsService: CSAnalyticsService

    /**
     * Kotlin runs this after the property initializers above it, so baseUrl is already set when
     * the Retrofit builder reads it.
     */
    init {
        initAppRetrofit()
    }

    override fun pushData(
        // format: map<track id, json data>
        eventData: Map<String, String>,
        sessionData: Map<String, String>,
        onSuccess: (List<String>, List<String>) -> Unit,
        onFailure: (List<String>, List<String>, isPartialSuccess: Boolean) -> Unit
    ) {
        val eventTracks = eventData.keys.toList()
        val sessionTrack = sessionData.keys.toList()
        // Both maps need entries; if either is empty, the push fails with isPartialSuccess false
        // before any request is made, so generateRequestString never gets an empty map.
        if (eventData.isEmpty() || sessionData.isEmpty()) {
            onFailure.invoke(eventTracks, sessionTrack, false)
            return
        }
        val extraHeader = mutableMapOf<String, String>()

        val dataStr = generateRequestString(eventData, sessionData)
        // Plain JSON is sent only when isDev is true and encode is false; every other combination
        // is encoded.
        val body = if (isDev && !encode) dataStr.toRequestBody("application/json".toMediaTypeOrNull())
        else {
            // The same minute stamp goes into encodeData and into the IC-Post-At header, so the
            // two must stay in step.
            val stamp = millsToMinutes(System.currentTimeMillis())
            extraHeader.put("IC-Post-At", stamp.toString())
            extraHeader.put("IC-Post-Z", "1")
            // If encodeData returns null, the !! throws on the calling thread before anything is
            // enqueued.
            dataStr.encodeData(
                HAZE_KEY, stamp, allowEmptyCoding = true
            )!!.toRequestBody("application/json".toMediaTypeOrNull())
        }

        // enqueue runs the request asynchronously, and Retrofit on Android delivers the callbacks
        // on the main thread.
        mAnalyticsService.pushAnalyticsData(body, emptyMap(), extraHeader)
            .enqueue(object : Callback<CSAnalyticsResponseModel> {
                override fun onFailure(call: Call<CSAnalyticsResponseModel>, t: Throwable) {
                    onFailure.invoke(eventTracks, sessionTrack, false)
                    Log.d("CSAnalytics", "pushDatas error: ", t)
                }

                override fun onResponse(
                    call: Call<CSAnalyticsResponseModel>,
                    response: Response<CSAnalyticsResponseModel>
                ) {
                    Log.d("CSAnalytics", "pushDatas onResponse: ")
                    // An HTTP success alone is not enough: the parsed body must also report ok ==
                    // 1.
                    if (response.isSuccessful && response.body()?.ok == 1) {
                        onSuccess.invoke(eventTracks, sessionTrack)
                    } else {
                        // Only status 422 marks the failure as partial; any other status and
                        // network errors pass false.
                        onFailure.invoke(eventTracks, sessionTrack, response.code() == 422)
                    }
                }
            })
    }

    private fun initAppRetrofit() {
        mInterceptor = CSAnalyticsInterceptor(context)
        val httpClient = OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .connectTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(mInterceptor)
            .readTimeout(30, TimeUnit.SECONDS)
        // The logging interceptor is added after CSAnalyticsInterceptor, so the logged request
        // already carries the added headers.
        if (isDev) {
            val logging = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }
            httpClient.addInterceptor(logging)
        }

        // Responses are decoded by CSHazeGsonConverterFactory with the same HAZE_KEY that request
        // bodies are encoded with.
        mAppRetrofit = Retrofit.Builder()
            .addConverterFactory(CSHazeGsonConverterFactory.create(Gson(), HAZE_KEY))
            .client(httpClient.build())
            .baseUrl(baseUrl)
            .build()

        mAnalyticsService = mAppRetrofit.create(CSAnalyticsService::class.java)
    }
}
