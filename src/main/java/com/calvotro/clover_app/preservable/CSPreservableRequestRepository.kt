/*
 * Keeps an in-memory PriorityBlockingQueue of CSPreservableRequest objects alongside a Room
 * database, and answers scheduling queries (next pending or waiting request, per-group lookups,
 * counts) from the memory queue alone. Write operations such as updateRequest and deleteRequest
 * change the queue, push a copied snapshot into a replay-1 shared flow, and then persist through
 * the DAO, mostly on ioDispatcher. restoreQueueFromDb and restoreFailedFromDb first run a DAO
 * reset, then load waiting rows from the database into memory. The database and DAO are built
 * lazily on first use.
 */
package com.calvotro.clover_app.preservable

import android.app.Application
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.room.Room
import com.calvotro.clover_app.helpers.CSLogHelper
import java.util.Objects
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.PriorityBlockingQueue
import java.util.function.Predicate
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import org.jetbrains.annotations.TestOnly

class CSPreservableRequestRepository(
    private val application: Application,
    private val ioDispatcher: CoroutineDispatcher,
    ) {

    companion object {
        private const val TAG = "CSPR_Repo"
    }

    /**
     * With replay 1 and DROP_OLDEST, tryEmit never fails or suspends, and a late subscriber
     * immediately receives the latest queue snapshot.
     */
    private val sharedFlow = MutableSharedFlow<List<CSPreservableRequest>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * The Room database is opened only when something first reads dao, not when the repository is
     * constructed.
     */
    private val db by lazy {
        buildDb()
    }

    @get:TestOnly
    internal val dao by lazy {
        buildDao()
    }


    /**
     * A CopyOnWriteArrayList subclass whose removeIf uses two passes: it collects matches from the
     * iterator's snapshot, then removes them.
     */
    class CopyOnWriteArrayListCompat<E> : CopyOnWriteArrayList<E>() {
        @RequiresApi(Build.VERSION_CODES.N)
        override fun removeIf(filter: Predicate<in E>): Boolean {
            // A null filter throws NullPointerException before any scanning starts.
            Objects.requireNonNull(filter)
            // collect matches first, then remove them one by one
            val toRemove = ArrayList<E>()
            var removed = false
            val iterator = iterator()
            while (iterator.hasNext()) {
                val element = iterator.next()
                if (filter.test(element)) {
                    toRemove.add(element)
                    removed = true
                }
            }
            // remove(element) drops the first equal element each time; a value that appears twice
            // was collected twice, so both copies go.
            for (element in toRemove) {
                remove(element)
            }
            // True if at least one element matched, even if no element was actually removed.
            return removed
        }

        override val size: Int
            get() = super.size

        @Throws(IndexOutOfBoundsException::class)
        override fun removeAt(index: Int): E {
            return super.removeAt(index)
        }
    }

    /*
    * Priority queue
    */
    private var fullQueue = PriorityBlockingQueue<CSPreservableRequest>()

    /* ---------------------------------- DB ---------------------------------- */

    fun getAllOrderedFlow() = dao.getAllOrderedFlow()

    /**
     * Builds a new list, so the caller can iterate while the queue keeps changing.
     */
    fun getAllPendingRequests(): List<CSPreservableRequest> {
        return fullQueue.filter { it.isPending }
    }

    private suspend fun getAllFailedInDb(): List<CSPreservableRequest> {
        return dao.getAllByStatus(CSPreservableRequest.STATUS_FAILED)
    }

    private suspend fun getAllPendingInDb(): List<CSPreservableRequest> {
        return dao.getAllByStatus(CSPreservableRequest.STATUS_PENDING)
    }

    private suspend fun getAllWaitingInDb(): List<CSPreservableRequest> {
        return dao.getAllByStatus(CSPreservableRequest.STATUS_WAITING)
    }

    suspend fun getAllInDb(): List<CSPreservableRequest> {
        return dao.getAll()
    }

    /**
     * Skips requests whose identifier is already running; returns null if every pending request is
     * excluded or none exist.
     */
    fun getNextPendingRequest(existRunningIds: Set<String>): CSPreservableRequest? {
        return fullQueue.find {
            it.isPending &&
                    it.identifier !in existRunningIds
        }
    }

    fun getNextPendingRequestByGroup(groupId: String): CSPreservableRequest? {
        return fullQueue.find { it.isPending && it.groupIdentifier == groupId }
    }

    /**
     * Keeps at most maxConcurrent matches; for example, 5 pending in the group with maxConcurrent
     * 2 gives the first two found. 0 gives an empty list, and a negative value makes take throw
     * IllegalArgumentException.
     */
    fun getNextPendingRequestsByGroup(groupId: String, maxConcurrent: Int): List<CSPreservableRequest> {
        return  fullQueue.filter { it.isPending && it.groupIdentifier == groupId }.take(maxConcurrent)
    }

    fun getNextWaitingRequest(): CSPreservableRequest? {
        return fullQueue.firstOrNull { it.isWaiting }
    }

    fun getNextWaitingRequestByGroup(groupId: String): CSPreservableRequest? {
        return fullQueue.firstOrNull {
            it.isWaiting && it.groupIdentifier == groupId
        }
    }

    fun isExistWaiting(request: CSPreservableRequest): Boolean {
        return fullQueue.any { it.identifier == request.identifier && it.isWaiting }
    }

    /**
     * A request without a merge identifier returns false without scanning the queue.
     */
    fun isMergeIdExist(request: CSPreservableRequest): Boolean {
        return request.mergeIdentifier?.let { mergeId ->
            fullQueue.any { it.mergeIdentifier == mergeId }
        } ?: false
    }

    /**
     * Removes every queued entry with the same identifier and emits a snapshot; the database row
     * is left alone.
     */
    fun removeFromQueue(request: CSPreservableRequest): Boolean {
        val removed = fullQueue.removeIf { it.identifier == request.identifier }
        updateFlow()
        return removed
    }

    /**
     * Unlike removeFromQueue, this does not emit to the flow; deleteRequestById emits after its
     * DAO call instead.
     */
    fun removeFromQueueById(identifier: String) {
        fullQueue.removeIf { it.identifier == identifier }
    }

    fun isRequestIdExist(request: CSPreservableRequest): Boolean {
        return fullQueue.any { it.identifier == request.identifier }
    }

    private suspend fun isWaitingRequestMergeIdExistsInDB(request: CSPreservableRequest): Boolean {
        return request.mergeIdentifier?.let { mergeId ->
            dao.findWaitingByMergeId(mergeId) != null
        } ?: false
    }

    /**
     * Looks only at waiting requests flagged as needing a merge that share the incoming
     * mergeIdentifier. Neither branch writes to the queue, flow or database, so the caller must
     * persist the returned request.
     */
    suspend fun mergeRequest(
        request: CSPreservableRequest,
        mergeMethod: CSPreservableRequestGroupConfig.MergeMethod
    ): CSPreservableRequest {
        // check whether need to be merged
        return fullQueue.filter { it.isNeedsToBeMerged && it.isWaiting }
            .firstOrNull {
                it.mergeIdentifier == request.mergeIdentifier
            }?.let { existingRequest ->
                // get the merge method
                when (mergeMethod) {
                    // Even when a match exists, the incoming request is returned unchanged.
                    CSPreservableRequestGroupConfig.MergeMethod.NO_MERGE -> {
                        // do nothing
                        request
                    }
                    // Returns the already-queued instance after calling merge on it, so the caller
                    // gets the queue's own object rather than the new one.
                    CSPreservableRequestGroupConfig.MergeMethod.DEEP_MERGE -> {
                        // merge properties
                        existingRequest.merge(request)

                        CSLogHelper.debugLog(TAG) { "|REPO|DEEP_MERGE merged ${existingRequest.debugId} @${Thread.currentThread().name}" }
                        existingRequest
                    }
                }
            }
            ?: request  // If not exist, use the original request
    }

    private suspend fun resetAllFailedInDb() {
        // failed entries are dropped from memory and reloaded as waiting from the DB
        fullQueue.removeIf { it.isFailed }
        // id not in fullQueue
        val idList = fullQueue.filter { !it.isFailed }.map { it.identifier }
        // By this point the failed entries are already removed, so idList holds the identifiers of
        // everything still queued.
        dao.resetAllFailed(5, idList)
    }

    private suspend fun resetAllPendingInDb() {
        // id not in fullQueue
        val idList = fullQueue.filter { !it.isFailed }.map { it.identifier }
        dao.resetAllPending(5, idList)
    }

    private suspend fun restoreAllWaitingInDb() {
        // id not in fullQueue
        val idList = fullQueue.filter { !it.isFailed }.map { it.identifier }
        // Passes the identifiers already in memory to the DAO's filtered status query, then
        // appends the rows it returns to the queue.
        val list = dao.getAllByStatusWithFilter(CSPreservableRequest.STATUS_WAITING, idList)
        fullQueue.addAll(list)
        CSLogHelper.debugLog(TAG) { "|REPO|restoreAllWaitingInDb: ${list.size} @${Thread.currentThread().name}" }
        // update flow
        updateFlow()
    }

    private fun updateFlow() {
        // toList copies the queue, so subscribers get a fixed list that later queue changes do not
        // alter.
        sharedFlow.tryEmit(fullQueue.toList())
    }

    /**
     * A PriorityBlockingQueue places an element only when it is inserted, so a changed request is
     * removed and offered again to take its new position. The memory queue and flow are updated
     * before the upsert, so a failing upsert leaves memory ahead of the database.
     */
    suspend fun updateRequest(request: CSPreservableRequest): Unit =
        withContext(ioDispatcher) {
            // update memory queue
            fullQueue.removeIf { it.identifier == request.identifier }
            fullQueue.offer(request)

            updateFlow()

            // update db
            dao.upsert(request)
            CSLogHelper.debugLog(TAG) { "|REPO|updated ${request.debugId} to ${request.statusName} ${request.priorityName} @${Thread.currentThread().name}" }
        }

    private fun buildDao(): CSPreservableRequestDao {
        return db.dao()
    }

    private fun buildDb(): CSPreservableRequestDatabase {
        // The database file name is fixed, so every repository instance in the process opens the
        // same database.
        return Room.databaseBuilder(
            application,
            CSPreservableRequestDatabase::class.java,
            "CSPreservableRequestDB"
        ).build()
    }

    /**
     * Emits twice: once inside removeFromQueue, and again after the DAO delete.
     */
    suspend fun deleteRequest(request: CSPreservableRequest): Unit =
        withContext(ioDispatcher) {
            removeFromQueue(request)
            dao.delete(request)

            updateFlow()

            CSLogHelper.debugLog(TAG) { "|REPO|deleted ${request.debugId} @${Thread.currentThread().name}" }
        }

    suspend fun deleteRequestById(identifier: String): Unit =
        withContext(ioDispatcher) {

            removeFromQueueById(identifier)
            dao.deleteById(identifier)

            updateFlow()

            CSLogHelper.debugLog(TAG) { "|REPO|deleted $identifier @${Thread.currentThread().name}" }
        }

    suspend fun findById(requestId: String): CSPreservableRequest? {
        return fullQueue.find { it.identifier == requestId }
    }

    suspend fun findByIdInDb(requestId: String): CSPreservableRequest? {
        return dao.findById(requestId)
    }

    /**
     * filter makes a copy first, so updateRequest can remove and re-offer each request while this
     * loop runs; status is set before the call so both memory and database receive it.
     */
    suspend fun failPendingRequest(group: String) {
        fullQueue.filter { it.isPending && it.groupIdentifier == group }
            .forEach { request ->
                request.status = CSPreservableRequest.STATUS_FAILED
                updateRequest(request)
            }
    }

    /**
     * Affects memory only; the group's succeeded rows stay in the database.
     */
    suspend fun deleteSucceedByGroupInQueue(groupId: String) {
        fullQueue.removeIf { it.groupIdentifier == groupId && it.isSuccess }
        updateFlow()
        CSLogHelper.debugLog(TAG) { "|REPO|group $groupId deleted all succeed @${Thread.currentThread().name}" }
    }

    /**
     * Like failPendingRequest, but for waiting requests; each one is written back through
     * updateRequest on ioDispatcher.
     */
    suspend fun failWaitingRequest(group: String) {
        fullQueue.filter { it.groupIdentifier == group && it.isWaiting }
            .forEach { request ->
                request.status = CSPreservableRequest.STATUS_FAILED
                updateRequest(request)
            }
    }

    fun getPendingRequestCount(): Int {
        return fullQueue.count { it.isPending }
    }

    fun getPendingRequestCountByGroup(groupId: String): Int {
        return fullQueue.count { it.groupIdentifier == groupId && it.isPending }
    }

    suspend fun findByGroup(group: String): List<CSPreservableRequest> {
        return fullQueue.filter { it.groupIdentifier == group }
    }

    suspend fun findByGroupInDb(group: String): List<CSPreservableRequest> {
        return dao.getAllByGroup(group)
    }

    /**
     * Runs the DAO delete in the caller's context instead of switching to ioDispatcher, and emits
     * only after both removals.
     */
    suspend fun deleteByGroup(groupId: String) {
        fullQueue.removeIf { it.groupIdentifier == groupId }
        dao.deleteByGroup(groupId)
        updateFlow()
        CSLogHelper.debugLog(TAG) { "|REPO|group $groupId deleted @${Thread.currentThread().name}" }
    }

    /**
     * Counts every queued request whose isFinished is false, whatever its status.
     */
    fun getUnFinishedRequestCount(): Int {
        return (fullQueue.filter { !it.isFinished }).size
    }

    /**
     * The pending reset in the database runs before waiting rows are loaded into memory.
     */
    suspend fun restoreQueueFromDb() {
        CSLogHelper.debugLog(TAG) { "|REPO|restore waiting and pending From Db @${Thread.currentThread().name}" }
        resetAllPendingInDb()
        restoreAllWaitingInDb()
    }

    suspend fun restoreFailedFromDb() {
        CSLogHelper.debugLog(TAG) { "|REPO|restoreFailedFromDb @${Thread.currentThread().name}" }
        resetAllFailedInDb()
        restoreAllWaitingInDb()
    }

    /**
     * Clears the database tables only; the memory queue and the flow keep their contents.
     * withContext moves the work onto ioDispatcher, because Room's clearAllTables refuses to run
     * on the main thread.
     */
    suspend fun clearDB() {
        withContext(ioDispatcher) {
            db.clearAllTables()
            CSLogHelper.debugLog(TAG) { "|REPO|All rows deleted in DB @${Thread.currentThread().name}" }
        }
    }

    /**
     * Memory only; database rows stay, so a later restore can reload them.
     */
    fun clearMemory() {
        fullQueue.clear()
        updateFlow()
    }

    /**
     * A null merge id, or no matching row, returns without any effect. The lookup goes to the
     * database rather than the queue, and only the single row it returns is deleted.
     */
    suspend fun deleteRequestByMergeId(mergeIdentifier: String?) {
        withContext(ioDispatcher) {
            if (mergeIdentifier == null) return@withContext
            val request = dao.findByMergeId(mergeIdentifier) ?: return@withContext
            deleteRequest(request)
            CSLogHelper.debugLog(TAG) { "|REPO|${request.debugId} deleted mergeId: $mergeIdentifier @${Thread.currentThread().name}" }
        }
    }

    /**
     * Returns the group of every queued request whatever its status, one entry per request, so
     * groups can repeat.
     */
    fun getPendingRequestGroups(): List<String> {
        return fullQueue.map { it.groupIdentifier }
    }

    /**
     * Exposed as a read-only SharedFlow, so callers can collect it but not emit into it.
     */
    fun getFlow(): SharedFlow<List<CSPreservableRequest>> {
        return sharedFlow
    }

    fun isExistPending(request: CSPreservableRequest): Boolean {
        return fullQueue.any { it.identifier == request.identifier && it.isPending }
    }

    fun isRequestExist(request: CSPreservableRequest): Boolean {
        return fullQueue.any { it.identifier == request.identifier }
    }

    /**
     * Returns the same lazily built DAO as the dao property, so calling it opens the database.
     */
    @TestOnly
    fun getTestDao() = dao
}
