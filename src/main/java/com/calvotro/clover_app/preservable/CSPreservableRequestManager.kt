package com.calvotro.clover_app.preservable

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.calvotro.clover_app.helpers.CSLogHelper
import com.calvotro.clover_app.helpers.CSNetworkStateManager
import com.calvotro.clover_app.helpers.CSNetworkStateManagerInterface
import com.calvotro.clover_app.helpers.decodeData
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

/**
 * The engine of the preservable request queue. Requests are kept in the repository (memory and
 * Room), pended by priority within the global concurrency limit, sent with OkHttp, retried while
 * their retry count lasts, and removed when their group has finished. The foreground
 * CSPreservableRequestService is bound while requests run.
 */
class CSPreservableRequestManager : CSPreservableRequestInterface, CSNetworkStateManager.NetworkChangeListener {

    companion object {
        private const val TAG = "CSPR_Manager"
        private const val SALT_HEADER = "Cl-Time"
        private const val HTTP_UNPROCESSABLE_ENTITY = 422

        // errorType values of CSPreservableRequestListener.onFailed
        const val ERROR_TYPE_NETWORK = 1
        const val ERROR_TYPE_HTTP = 2
        const val ERROR_TYPE_UNPROCESSABLE_ENTITY = 3
        const val ERROR_TYPE_SAVE_FILE = 4
        const val ERROR_TYPE_PARENT_FAILED = 5
    }

    private lateinit var application: Application
    private lateinit var listener: CSPreservableRequestListener
    internal lateinit var repository: CSPreservableRequestRepository
    internal lateinit var networkStateManager: CSNetworkStateManagerInterface
    private var globalConfig = CSPreservableRequestGlobalConfig()
    private var interceptor: Interceptor? = null
    private lateinit var client: OkHttpClient

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val lock = Mutex()
    private val groupConfigs = ConcurrentHashMap<String, CSPreservableRequestGroupConfig>()
    private val controllers = ConcurrentHashMap<String, CSPreservableRequestController>()
    private val groupFailCounts = ConcurrentHashMap<String, Int>()
    private val nextStartTimes = ConcurrentHashMap<String, Long>()
    private val notificationStyles = ConcurrentHashMap<String, CSPreservableRequestService.NotificationData>()
    private val jobs = ConcurrentHashMap<String, Job>()
    private val delayedIds = ConcurrentHashMap.newKeySet<String>()
    // the last body and headers of each group, for onGroupSuccess / onGroupFailed
    private val lastGroupResults = ConcurrentHashMap<String, Pair<String, Map<String, String?>>>()

    @Volatile private var service: CSPreservableRequestService? = null
    @Volatile private var isServiceBound = false

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            log(ServiceConnectedLogMessage)
            service = (binder as? CSPreservableRequestService.CSPreservableRequestServiceBinder)?.service
            updateNotification(null)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            log(ServiceDisconnectedLogMessage)
            service = null
        }
    }

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_START -> scope.launch { onAppStart() }
            Lifecycle.Event.ON_STOP -> onAppStop()
            Lifecycle.Event.ON_DESTROY -> onAppDestroy()
            else -> {}
        }
    }

    override fun init(
        application: Application,
        owner: LifecycleOwner,
        networkStateManager: CSNetworkStateManagerInterface,
        globalConfig: CSPreservableRequestGlobalConfig,
        groupConfig: CSPreservableRequestGroupConfig,
        interceptor: Interceptor?,
        listener: CSPreservableRequestListener
    ) {
        this.application = application
        this.networkStateManager = networkStateManager
        this.globalConfig = globalConfig
        this.interceptor = interceptor
        this.listener = listener
        groupConfigs[CSPreservableRequestGroupConfig.DEFAULT_GROUP_NAME] = groupConfig
        client = buildClient()
        repository = CSPreservableRequestRepository(application, Dispatchers.IO)
        networkStateManager.setNetworkChangeListener(this)
        owner.lifecycle.addObserver(lifecycleObserver)
    }

    /* ------------------------------ adding ------------------------------ */

    override fun addRequest(request: CSPreservableRequest): String {
        scope.launch {
            lock.withLock { distinctAndSave(request) }
            start()
        }
        return request.identifier
    }

    override fun addRequestWithParams(
        method: CSCloudRequest.Method,
        url: String,
        params: Map<String, Any>,
        body: String,
        headers: Map<String, String>,
        isConcurrent: Boolean,
        priority: Long,
        groupId: String?
    ): String {
        val cloudRequest = CSCloudRequest(method, url, parameters = params, header = headers)
        return addRequest(newRequest(cloudRequest, priority, groupId))
    }

    override fun addUploadRequest(
        method: CSCloudRequest.Method,
        url: String,
        params: Map<String, Any>,
        body: String,
        filePath: String,
        fileKey: String,
        fileName: String,
        mimeType: String,
        headers: Map<String, String>,
        priority: Long,
        groupId: String?
    ): String {
        val cloudRequest = CSCloudRequest(method, url, parameters = params, header = headers,
                localFileURL = File(filePath).toURI().toString(), requestName = fileKey,
                requestFileName = fileName, mimeType = mimeType)
        return addRequest(newRequest(cloudRequest, priority, groupId))
    }

    override fun addDownloadRequest(
        url: String,
        path: String,
        params: Map<String, Any>,
        fileName: String,
        headers: Map<String, String>,
        priority: Long,
        groupId: String?
    ): String {
        val cloudRequest = CSCloudRequest(CSCloudRequest.Method.GET, url, parameters = params, header = headers,
                downloadURL = url, downloadDestinationURL = File(path, fileName).toURI().toString())
        return addRequest(newRequest(cloudRequest, priority, groupId))
    }

    private fun newRequest(cloudRequest: CSCloudRequest, priority: Long, groupId: String?) = CSPreservableRequest(
            cloudRequest = cloudRequest,
            groupIdentifier = groupId ?: CSPreservableRequestGroupConfig.DEFAULT_GROUP_NAME,
            priority = priority,
            userInfo = emptyMap())

    /**
     * Merges the request into a waiting one, or applies the group's distinct method when its id or
     * merge id is already queued, then stores what is left as a waiting request.
     */
    private suspend fun distinctAndSave(request: CSPreservableRequest) {
        val groupConfig = getGroupConfig(request.groupIdentifier)
        if (request.isNeedsToBeMerged) {
            val merged = repository.mergeRequest(request, groupConfig.mergeMethod)
            if (merged !== request) {
                repository.updateRequest(merged)
                return
            }
        }
        val isRequestIdExist = repository.isRequestIdExist(request)
        val isMergeIdExist = repository.isMergeIdExist(request)
        if (isRequestIdExist || isMergeIdExist) {
            log(CSPreservableRequestManagerDistinctRequestDuplicateLog(request, isRequestIdExist, isMergeIdExist))
            when (groupConfig.distinctMethod) {
                CSPreservableRequestGroupConfig.DistinctMethod.KEEP_OLDEST -> {
                    log(CSPreservableRequestManagerDistinctRequestKeepOldestLog(request))
                    return
                }
                CSPreservableRequestGroupConfig.DistinctMethod.KEEP_NEWEST -> {
                    val old = if (isRequestIdExist) repository.findById(request.identifier)
                              else queuedRequests().firstOrNull { it.mergeIdentifier == request.mergeIdentifier }
                    old?.let {
                        jobs[it.identifier]?.cancel()
                        repository.deleteRequest(it)
                        log(CSPreservableRequestManagerDistinctRequestKeepNewestLog(it))
                        listener.onRemoved(it.identifier)
                    }
                }
            }
        }
        request.status = CSPreservableRequest.STATUS_WAITING
        request.leftRetryCount = getPriorityConfig(request).maxRetryCount
        repository.updateRequest(request)
    }

    /* ------------------------------ queue ------------------------------ */

    internal suspend fun start() {
        log(StartLogMessage)
        checkAndStartQueue()
    }

    /**
     * Pends the waiting requests that pass their checks, best priority first, while fewer than
     * maxRequestCount are pending, then starts every pending request that has no job yet.
     */
    private suspend fun checkAndStartQueue() = lock.withLock {
        log(CSPreservableRequestManagerCheckAndStartQueueLog)
        do {
            var failedByParent = false
            val waiting = queuedRequests()
                    .filter { it.isWaiting }
                    .sorted()
            for (request in waiting) {
                if (repository.getPendingRequestCount() >= globalConfig.maxRequestCount) break
                when (checkRequest(request)) {
                    true -> pendRequest(request)
                    false -> {}
                    null -> failedByParent = true
                }
            }
        } while (failedByParent)

        for (request in repository.getAllPendingRequests()) {
            if (jobs.containsKey(request.identifier)) {
                if (request.identifier in delayedIds) {
                    log(CSPreservableRequestManagerCheckAndStartQueueSkippedLog(request))
                } else {
                    log(JobExistsLogMessage(request))
                }
                continue
            }
            startRequest(request)
        }
    }

    private suspend fun queuedRequests(): List<CSPreservableRequest> =
            repository.getPendingRequestGroups().distinct().flatMap { repository.findByGroup(it) }

    /**
     * True when the request may be pended, false when it has to wait, null when it failed because
     * a parent request failed.
     */
    private suspend fun checkRequest(request: CSPreservableRequest): Boolean? {
        if (getController(request.groupIdentifier).isPause) {
            log(WorkStateNotAllowedLogMessage(request))
            return false
        }
        request.parentIdentifiersData?.forEach { parentId ->
            val parent = repository.findById(parentId) ?: return@forEach
            if (parent.isFailed) {
                log(CSPreservableRequestManagerParentRequestFailedLog(parentId))
                request.status = CSPreservableRequest.STATUS_FAILED
                repository.updateRequest(request)
                listener.onFailed(request.identifier, groupFailCount(request.groupIdentifier),
                        ERROR_TYPE_PARENT_FAILED, null, emptyMap())
                return null
            }
            if (!parent.isSuccess) return false
        }
        val priorityConfig = getPriorityConfig(request)
        when (priorityConfig.policy) {
            CSPreservableRequestPriorityConfig.Policy.NONE -> {
                log(PolicyNotAllowedLogMessage(request))
                return false
            }
            CSPreservableRequestPriorityConfig.Policy.WIFI_ONLY -> if (!networkStateManager.isWifi()) {
                log(NetworkStateNotAllowedLogMessage(request))
                return false
            }
            CSPreservableRequestPriorityConfig.Policy.NO_LIMIT -> if (!networkStateManager.isAvailable()) {
                log(NetworkStateNotAllowedLogMessage(request))
                return false
            }
        }
        val failCount = groupFailCount(request.groupIdentifier)
        if (failCount >= priorityConfig.maxFailCount) {
            if (request.priority != CSPreservableRequest.PRIORITY_VERY_HIGH) {
                log(CSPreservableRequestManagerMaxFailCountStopLog(request, failCount, priorityConfig.maxFailCount))
                return false
            }
            log(CSPreservableRequestManagerMaxFailCountPriorityLog(request, failCount))
        }
        return true
    }

    private suspend fun pendRequest(request: CSPreservableRequest) {
        log(PendRequestLogMessage(request))
        request.status = CSPreservableRequest.STATUS_PENDING
        request.pendingDate = System.currentTimeMillis()
        request.pendingTimes += 1
        repository.updateRequest(request)
    }

    private fun startRequest(request: CSPreservableRequest) {
        log(StartRequestLogMessage(request))
        bindService()
        updateNotification(request.groupIdentifier)
        isNeedDelay(request)
        val delayMillis = reserveGroupInterval(request)
        val job = scope.launch(start = CoroutineStart.LAZY) {
            if (delayMillis > 0) {
                log(CSPreservableRequestManagerDelayGroupIntervalLog(request, delayMillis))
                delay(delayMillis)
            }
            delayedIds.remove(request.identifier)
            doRequest(request)
        }
        if (delayMillis > 0) delayedIds.add(request.identifier)
        jobs[request.identifier] = job
        job.invokeOnCompletion { cause ->
            jobs.remove(request.identifier)
            delayedIds.remove(request.identifier)
            if (cause is CancellationException) {
                log(JobCanceledLogMessage(request, cause))
            } else {
                log(JobCompletedLogMessage(request))
            }
            scope.launch { RestartRequestAction(this@CSPreservableRequestManager, request)() }
        }
        job.start()
    }

    private fun isNeedDelay(request: CSPreservableRequest): Boolean {
        val needDelay = (nextStartTimes[request.groupIdentifier] ?: 0L) > System.currentTimeMillis()
        if (needDelay) log(CSPreservableRequestManagerIsNeedDelayLog(request))
        return needDelay
    }

    /**
     * Books the group's next start time minIntervalInGroup milliseconds after this one and returns
     * how long this request has to wait for its own turn.
     */
    private fun reserveGroupInterval(request: CSPreservableRequest): Long {
        val now = System.currentTimeMillis()
        val startAt = maxOf(now, nextStartTimes[request.groupIdentifier] ?: 0L)
        nextStartTimes[request.groupIdentifier] = startAt + getGroupConfig(request.groupIdentifier).minIntervalInGroup
        return startAt - now
    }

    /* ------------------------------ sending ------------------------------ */

    private suspend fun doRequest(request: CSPreservableRequest) {
        log(CSPreservableRequestManagerDoRequestLog(request))
        val groupConfig = getGroupConfig(request.groupIdentifier)
        val secretKey = if (request.needHaze) groupConfig.decodeKey else null
        var response: Response? = null
        try {
            response = request.cloudRequest.getResponse(client, secretKey).httpResponse
            if (response != null && response.isSuccessful) {
                onResponseSuccess(request, response, groupConfig.decodeKey)
            } else {
                onResponseFail(request, response, null, ERROR_TYPE_HTTP)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            onResponseFail(request, response, e, ERROR_TYPE_NETWORK)
        } finally {
            response?.close()
        }
    }

    private suspend fun onResponseSuccess(request: CSPreservableRequest, response: Response, decodeKey: String?) {
        val body: String
        if (request.isDownloadRequest) {
            val downloadedFile = Ref.ObjectRef<File?>()
            val result = SaveToFileAction(downloadedFile, request, response)()
            result.exceptionOrNull()?.let {
                onResponseFail(request, response, it as? Exception ?: Exception(it), ERROR_TYPE_SAVE_FILE)
                return
            }
            log(ResponseSuccessFileLogMessage(request, response))
            body = downloadedFile.element?.path ?: ""
        } else {
            val data = response.body?.bytes() ?: ByteArray(0)
            val salt = response.header(SALT_HEADER)
            body = if (decodeKey != null && salt != null) {
                log(CSPreservableRequestManagerDecodeDataLog(data, decodeKey, salt))
                val decoded = decodeData(data, decodeKey, salt.toInt()) ?: String(data)
                log(CSPreservableRequestManagerDecodedStringLog(decoded))
                decoded
            } else {
                String(data)
            }
            log(ResponseSuccessStringLogMessage(request, body))
        }
        val headers = response.headers.toMap()
        lock.withLock {
            if (!repository.isRequestExist(request)) return
            request.status = CSPreservableRequest.STATUS_SUCCESS
            request.progress = 1f
            repository.updateRequest(request)
            resetGroupFailCount(request.groupIdentifier)
        }
        listener.onSuccess(request.identifier, body, headers)
        lastGroupResults[request.groupIdentifier] = body to headers
    }

    /**
     * A 422 answer fails the request at once; any other failure sends it back to waiting while
     * retries are left. Reaching the group's maxFailCount stops new requests of the group until the
     * fail counts are reset.
     */
    private suspend fun onResponseFail(request: CSPreservableRequest, response: Response?, exception: Exception?, type: Int) {
        log(ResponseFailLogMessage(request, response, exception))
        val headers: Map<String, String?> = response?.headers?.toMap() ?: emptyMap()
        var errorType = type
        val failCount: Int
        val maxFailCount: Int
        lock.withLock {
            if (!repository.isRequestExist(request)) return
            failCount = groupFailCount(request.groupIdentifier) + 1
            groupFailCounts[request.groupIdentifier] = failCount
            maxFailCount = getPriorityConfig(request).maxFailCount
            if (response?.code == HTTP_UNPROCESSABLE_ENTITY) {
                log(CSPreservableRequestManagerUnprocessableEntityLog(request))
                errorType = ERROR_TYPE_UNPROCESSABLE_ENTITY
                request.status = CSPreservableRequest.STATUS_FAILED
            } else if (request.leftRetryCount > 0) {
                request.leftRetryCount -= 1
                log(RetryRequestLogMessage(request))
                request.status = CSPreservableRequest.STATUS_WAITING
            } else {
                log(MaxFailCountLogMessage(request))
                request.status = CSPreservableRequest.STATUS_FAILED
            }
            repository.updateRequest(request)
        }
        listener.onFailed(request.identifier, failCount, errorType, exception?.message ?: response?.message, headers)
        if (failCount == maxFailCount) listener.onMaxFailCountReached(failCount)
        lastGroupResults[request.groupIdentifier] = "" to headers
    }

    /**
     * Runs after each request's job: reports a group that has no unfinished request left, clears
     * it, and unbinds the service when no request runs.
     */
    internal suspend fun checkOnFinish(request: CSPreservableRequest) {
        lock.withLock {
            if (repository.isRequestExist(request)) {
                val group = repository.findByGroup(request.groupIdentifier)
                if (group.all { it.isFinished }) {
                    val (body, headers) = lastGroupResults.remove(request.groupIdentifier) ?: ("" to emptyMap())
                    if (group.any { it.isFailed }) {
                        listener.onGroupFailed(request.groupIdentifier, headers)
                    } else {
                        listener.onGroupSuccess(request.groupIdentifier, body, headers)
                    }
                    if (getGroupConfig(request.groupIdentifier).deleteAfterGroupFinish) {
                        clearFinishedGroup(request.groupIdentifier)
                    }
                }
            }
            if (jobs.isEmpty() && repository.getPendingRequestCount() == 0) {
                unbindService()
            }
            if (repository.getUnFinishedRequestCount() == 0) {
                listener.onFinishedAll()
            }
        }
    }

    /**
     * Removes the group's succeeded requests from the queue and the database; failed ones stay.
     */
    private suspend fun clearFinishedGroup(groupId: String?) {
        log(CSPreservableRequestManagerClearFinishedGroupLog(groupId))
        groupId ?: return
        repository.findByGroup(groupId).filter { it.isSuccess }.forEach { repository.deleteRequest(it) }
    }

    /* ------------------------------ fail counts ------------------------------ */

    private fun groupFailCount(groupId: String): Int = groupFailCounts[groupId] ?: 0

    internal suspend fun resetAllFailCount() {
        log(ResetAllFailCountLogMessage)
        groupFailCounts.clear()
    }

    internal fun resetGroupFailCount(groupId: String) {
        log(ResetGroupFailCountLogMessage(groupId))
        groupFailCounts.remove(groupId)
    }

    /* ------------------------------ pause / resume ------------------------------ */

    internal suspend fun pauseRequests() {
        repository.getPendingRequestGroups().forEach { getController(it) }
        controllers.values.forEach { it.pause() }
        listener.onPause()
    }

    internal suspend fun resumeRequests() {
        log(ResumeRequestsLogMessage)
        controllers.values.forEach { it.start() }
        listener.onResume()
        start()
    }

    override fun onNetworkStateChanged(networkState: CSNetworkStateManager.NetworkState) {
        log(CSPreservableRequestManagerNetworkStateChangedLog(networkState))
        scope.launch { NetworkStateChangedAction(networkState, this@CSPreservableRequestManager)() }
    }

    /* ------------------------------ lifecycle ------------------------------ */

    internal fun onAppStop() {
        log(CSPreservableRequestManagerOnAppStopLog)
    }

    /**
     * Stops all work; pending requests stay pending in the database and are restored by the next
     * onAppStart.
     */
    internal fun onAppDestroy() {
        log(CSPreservableRequestManagerOnAppDestroyLog)
        scope.cancel()
        unbindService()
    }

    /* ------------------------------ cancel / priority ------------------------------ */

    override suspend fun cancel(id: String) {
        val request = lock.withLock {
            val request = repository.findById(id) ?: return
            log(CSPreservableRequestManagerCancelStartLog(request))
            if (request.isFinished) {
                log(CSPreservableRequestManagerCancelCompletedLog(request))
            } else {
                jobs[id]?.let {
                    log(CSPreservableRequestManagerCancelingLog(request))
                    it.cancel()
                }
                log(CSPreservableRequestManagerCancelCanceledLog(request))
            }
            repository.deleteRequest(request)
            request
        }
        listener.onCancel(id)
        // A request that reached the server is undone through its cancel URL.
        if (!request.isWaiting) doCancel(request)
    }

    override suspend fun cancelGroup(groupId: String) {
        repository.findByGroup(groupId).forEach { cancel(it.identifier) }
    }

    override suspend fun changePriority(id: String, priority: Long) {
        val request = repository.findById(id) ?: return
        request.priority = priority
        repository.updateRequest(request)
        start()
    }

    override suspend fun maximizePriority(id: String) {
        changePriority(id, CSPreservableRequest.PRIORITY_VERY_HIGH)
    }

    override suspend fun clearRequestsAndDB() {
        jobs.values.forEach { it.cancel() }
        repository.clearMemory()
        repository.clearDB()
    }

    /* ------------------------------ configs ------------------------------ */

    override fun changePriorityConfig(
        groupId: String,
        priority: Long,
        policy: CSPreservableRequestPriorityConfig.Policy,
        maxActive: Int,
        maxWaiting: Int
    ) {
        groupConfigs.getOrPut(groupId) { getGroupConfig(groupId).copy() }
                .changePriorityConfig(priority, CSPreservableRequestPriorityConfig(policy, maxActive, maxWaiting))
    }

    override fun setNotificationStyle(groupId: String, contentTitle: String, smallIconRes: Int, color: Int, useChronometer: Boolean) {
        notificationStyles[groupId] = CSPreservableRequestService.NotificationData(contentTitle, null, smallIconRes, color)
    }

    override fun getRequestsFlow(): SharedFlow<List<CSPreservableRequest>> = repository.getFlow()

    override fun setGlobalConfig(config: CSPreservableRequestGlobalConfig) {
        globalConfig = config
        client = buildClient()
    }

    override fun getGlobalConfig(): CSPreservableRequestGlobalConfig = globalConfig

    override fun addGroupConfig(groupId: String, config: CSPreservableRequestGroupConfig) {
        groupConfigs[groupId] = config
    }

    private fun getGroupConfig(groupId: String): CSPreservableRequestGroupConfig =
            groupConfigs[groupId] ?: groupConfigs[CSPreservableRequestGroupConfig.DEFAULT_GROUP_NAME]
                    ?: CSPreservableRequestGroupConfig()

    /**
     * The group's own config for the request's priority, else the global one.
     */
    private fun getPriorityConfig(request: CSPreservableRequest): CSPreservableRequestPriorityConfig =
            getGroupConfig(request.groupIdentifier).getPriorityConfig(request.priority)
                    ?: globalConfig.getPriorityConfig(request.priority)

    private fun getController(groupId: String): CSPreservableRequestController =
            controllers.getOrPut(groupId, CSPreservableRequestManagerControllerFactory)

    private fun buildClient(): OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(globalConfig.connectTimeout, TimeUnit.SECONDS)
            .readTimeout(globalConfig.readTimeout, TimeUnit.SECONDS)
            .apply { interceptor?.let { addInterceptor(it) } }
            .build()

    /* ------------------------------ service ------------------------------ */

    private fun bindService() {
        if (isServiceBound) return
        isServiceBound = application.bindService(Intent(application, CSPreservableRequestService::class.java),
                serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun unbindService() {
        if (!isServiceBound) return
        service?.removeStatusNotification()
        application.unbindService(serviceConnection)
        isServiceBound = false
        service = null
    }

    private fun updateNotification(groupId: String?) {
        val group = groupId ?: repository.getAllPendingRequests().firstOrNull()?.groupIdentifier ?: return
        val style = notificationStyles[group] ?: return
        service?.updateStatusNotification(application, style)
    }

    private fun log(message: () -> String) {
        if (globalConfig.needLog) CSLogHelper.debugLog(TAG, message)
    }
}
