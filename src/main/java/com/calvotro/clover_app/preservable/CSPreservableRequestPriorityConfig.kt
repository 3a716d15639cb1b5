/*
 * Holds a retry policy plus fail and retry limits; each value falls back to NO_LIMIT or 5 when
 * omitted.
 */
package com.calvotro.clover_app.preservable

data class CSPreservableRequestPriorityConfig(
    val policy: Policy = Policy.NO_LIMIT,
    val maxFailCount: Int = DEFAULT_MAX_FAIL_COUNT,
    val maxRetryCount: Int = DEFAULT_MAX_RETRY_COUNT
) {

    enum class Policy {
        /**
         * 네트워크에 상관없이 무제한 재요청합니다.
         */
        NO_LIMIT,

        /**
         * WI-FI 인 경우에만 재요청합니다.
         */
        WIFI_ONLY,

        /**
         * 재요청하지 않습니다.
         */
        NONE
    }

    companion object {
        /**
         * Both count limits share the same default of 5.
         */
        const val DEFAULT_MAX_FAIL_COUNT = 5
        const val DEFAULT_MAX_RETRY_COUNT = 5
    }
}
