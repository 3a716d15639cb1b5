/*
 * Retrofit interface that POSTs a prebuilt request body to the app session ping endpoint. Query
 * parameters and headers are supplied per call, and the reply parses into
 * `CSAnalyticsResponseModel`.
 */
package com.calvotro.clover_app.analytics

import com.calvotro.clover_app.net.CSNeedDecode

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface CSAnalyticsService {
    @CSNeedDecode
    @POST("/api/app_sessions/ping")
    fun pushAnalyticsData(@Body body: RequestBody,
                          @QueryMap queryMap: Map<String, String>,
                          @HeaderMap headers: Map<String, String>)
            : Call<CSAnalyticsResponseModel>
}
