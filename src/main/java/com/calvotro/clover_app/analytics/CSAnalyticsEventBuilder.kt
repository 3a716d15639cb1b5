/*
 * Declares an empty class with no members or behavior.
 */
package com.calvotro.clover_app.analytics

class CSAnalyticsEventBuilder
