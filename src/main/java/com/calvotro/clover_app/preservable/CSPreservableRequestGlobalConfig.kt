/*
 * Settings shared by every request: logging, how many run at once, connection and read timeouts,
 * and a policy table keyed by priority. getPriorityConfig falls back to a default-built priority
 * config for a missing key, so callers never get null. priorityConfigs lives in the class body, so
 * it is outside equals, hashCode and copy, and a copy starts again from the default table.
 */
package com.calvotro.clover_app.preservable

data class CSPreservableRequestGlobalConfig(
    val needLog: Boolean = true,
    var maxRequestCount: Int = DEFAULT_MAX_REQUEST_COUNT,
    val connectTimeout: Long = DEFAULT_CONNECT_TIMEOUT,
    val readTimeout: Long = DEFAULT_READ_TIMEOUT,
) {
    // 默认优先级配置，键为优先级值（-8 最低 … 8 最高）
    private val priorityConfigs: MutableMap<Long, CSPreservableRequestPriorityConfig> = mutableMapOf(
        CSPreservableRequest.PRIORITY_VERY_LOW to CSPreservableRequestPriorityConfig(CSPreservableRequestPriorityConfig.Policy.NONE,DEFAULT_MAX_REQUEST_COUNT,3),
        CSPreservableRequest.PRIORITY_LOW to CSPreservableRequestPriorityConfig(CSPreservableRequestPriorityConfig.Policy.WIFI_ONLY,DEFAULT_MAX_REQUEST_COUNT,3),
        CSPreservableRequest.PRIORITY_NORMAL to CSPreservableRequestPriorityConfig(CSPreservableRequestPriorityConfig.Policy.NO_LIMIT,DEFAULT_MAX_REQUEST_COUNT,3),
        CSPreservableRequest.PRIORITY_HIGH to CSPreservableRequestPriorityConfig(CSPreservableRequestPriorityConfig.Policy.NO_LIMIT,DEFAULT_MAX_REQUEST_COUNT,3),
        CSPreservableRequest.PRIORITY_VERY_HIGH to CSPreservableRequestPriorityConfig(CSPreservableRequestPriorityConfig.Policy.NO_LIMIT,DEFAULT_MAX_REQUEST_COUNT*200,3)
    )

    /**
     * Overwrites the entry in place; the change is not carried into copy() results.
     */
    fun changePriorityConfig(@CSPreservableRequest.Priority priority:Long,config:CSPreservableRequestPriorityConfig) {
        priorityConfigs[priority] = config
    }
    /**
     * Any priority with no entry gets a fresh CSPreservableRequestPriorityConfig built with its
     * own defaults.
     */
    fun getPriorityConfig(@CSPreservableRequest.Priority priority:Long):CSPreservableRequestPriorityConfig = priorityConfigs[priority]?: CSPreservableRequestPriorityConfig()



    companion object {
        // Also used per priority in the table above, where VERY_HIGH gets 5 × 200 = 1000.
        const val DEFAULT_MAX_REQUEST_COUNT = 5

        const val DEFAULT_READ_TIMEOUT = 20L

        const val DEFAULT_CONNECT_TIMEOUT = 20L
    }
}
