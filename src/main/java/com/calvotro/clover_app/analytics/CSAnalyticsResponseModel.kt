/*
 * Response model for the ping call, holding an integer `ok`.
 */
package com.calvotro.clover_app.analytics

class CSAnalyticsResponseModel(val ok: Int)
