/*
 * Declares how callers queue plain, upload and download HTTP requests, each with a priority and an
 * optional group id, and then re-prioritise, cancel or clear them. Results reach the caller
 * through the listener passed to init. The current request list is exposed as a SharedFlow.
 * Per-group limits, notification styles and global settings are set through separate config
 * methods.
 */
package com.calvotro.clover_app.preservable

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.calvotro.clover_app.helpers.CSNetworkStateManager
import com.calvotro.clover_app.helpers.CSNetworkStateManagerInterface
import kotlinx.coroutines.flow.SharedFlow
import okhttp3.Interceptor

interface CSPreservableRequestInterface {
    /**
     * Only application and listener lack defaults. The lifecycle owner falls back to the
     * process-wide owner, and the network-state manager is built from the same application.
     * Defaults declared on an interface method also apply to calls made through an implementing
     * class, because Kotlin forbids overrides from declaring their own.
     */
    fun init(
        application: Application,
        owner: LifecycleOwner = ProcessLifecycleOwner.get(),
        networkStateManager: CSNetworkStateManagerInterface = CSNetworkStateManager(application),
        globalConfig: CSPreservableRequestGlobalConfig = CSPreservableRequestGlobalConfig(),
        groupConfig: CSPreservableRequestGroupConfig = CSPreservableRequestGroupConfig(),
        interceptor: Interceptor? = null,
        listener: CSPreservableRequestListener
    )

    fun addRequest(request: CSPreservableRequest): String

    fun addRequestWithParams(
        method: CSCloudRequest.Method,
        url: String,
        params: Map<String, Any>,
        body: String,
        headers: Map<String, String>,
        isConcurrent: Boolean,
        @CSPreservableRequest.Priority priority: Long = 0L,
        groupId: String? = null
    ): String

    /**
     * Unlike addRequestWithParams, this method has no isConcurrent flag, and its method parameter
     * defaults to PUT.
     */
    fun addUploadRequest(
        method: CSCloudRequest.Method = CSCloudRequest.Method.PUT,
        url: String,
        params: Map<String, Any>,
        body: String,
        filePath: String,
        fileKey: String,
        fileName: String,
        mimeType: String,
        headers: Map<String, String>,
        @CSPreservableRequest.Priority priority: Long = 0L,
        groupId: String? = null
    ): String

    fun addDownloadRequest(
        url: String,
        path: String,
        params: Map<String, Any>,
        fileName: String,
        headers: Map<String, String>,
        @CSPreservableRequest.Priority priority: Long = 0L,
        groupId: String? = null
    ): String

    /**
     * The control methods from here on suspend, so callers need a coroutine, while the add methods
     * can be called directly.
     */
    suspend fun changePriority(id: String, @CSPreservableRequest.Priority priority: Long)

    suspend fun cancel(id: String)

    suspend fun cancelGroup(groupId: String)

    /**
     * A call with only groupId and priority gets policy NO_LIMIT, maxActive 5 and maxWaiting 5.
     */
    fun changePriorityConfig(
        groupId: String,
        @CSPreservableRequest.Priority priority: Long,
        policy: CSPreservableRequestPriorityConfig.Policy = CSPreservableRequestPriorityConfig.Policy.NO_LIMIT,
        maxActive: Int = 5,
        maxWaiting: Int = 5
    )

    fun setNotificationStyle(
        groupId: String,
        contentTitle: String,
        smallIconRes: Int,
        color: Int,
        useChronometer: Boolean
    )

    suspend fun maximizePriority(id: String)

    suspend fun clearRequestsAndDB()

    fun getRequestsFlow(): SharedFlow<List<CSPreservableRequest>>

    fun setGlobalConfig(config: CSPreservableRequestGlobalConfig)

    fun getGlobalConfig(): CSPreservableRequestGlobalConfig

    fun addGroupConfig(groupId: String, config: CSPreservableRequestGroupConfig)
}
