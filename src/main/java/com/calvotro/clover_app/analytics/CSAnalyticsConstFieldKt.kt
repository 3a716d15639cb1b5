/*
 * Shared analytics constants: an event cap, the encoding key and library version values.
 */
@file:JvmName("CSAnalyticsConstFieldKt")

package com.calvotro.clover_app.analytics

const val MAX_EVENT_NUM = 500
const val HAZE_KEY = "track"
const val VERSION_CODE = 1
const val VERSION_NAME = "1.0"
