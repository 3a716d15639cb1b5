/*
 * Settings for one request group: spacing between its requests, whether it is removed when
 * finished, which duplicate to keep, how to merge, and decodeKey. It also holds per-priority
 * overrides that start empty.
 */
package com.calvotro.clover_app.preservable

data class CSPreservableRequestGroupConfig(
    val minIntervalInGroup: Int = DEFAULT_MIN_INTERVAL,
    val deleteAfterGroupFinish: Boolean = true,
    val distinctMethod: DistinctMethod = DistinctMethod.KEEP_NEWEST,
    val mergeMethod: MergeMethod = MergeMethod.NO_MERGE,
    val decodeKey: String? = null
) {
    enum class MergeMethod {
        NO_MERGE,
        DEEP_MERGE,
    }

    enum class DistinctMethod {
        KEEP_NEWEST,
        KEEP_OLDEST
    }

    // PendingRequest 优先级策略覆盖配置
    private val priorityConfigs: MutableMap<Long, CSPreservableRequestPriorityConfig> = mutableMapOf()

    fun changePriorityConfig(@CSPreservableRequest.Priority priority:Long,config:CSPreservableRequestPriorityConfig) {
        priorityConfigs[priority] = config
    }
    /**
     * Returns null when the group has no override for that priority, unlike the global config,
     * which always falls back to a default.
     */
    fun getPriorityConfig(@CSPreservableRequest.Priority priority:Long):CSPreservableRequestPriorityConfig? = priorityConfigs[priority]

    companion object {
        const val DEFAULT_GROUP_NAME = "DEFAULT"
        const val DEFAULT_MIN_INTERVAL = 0
    }
}
