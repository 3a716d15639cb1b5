/*
 * Room access to stored CSPreservableRequest rows: each suspend read has a Flow twin that emits
 * again whenever the table changes, filtered by status, group, identifier or merge identifier.
 * Writes go through insert, upsert, update and delete, and upsert leans on insert's IGNORE
 * strategy reporting -1 on conflict. The two reset queries put failed (-1) or pending (1) rows
 * back to status 0 and set notMergeable, which keeps them out of findWaitingByMergeId afterwards.
 */
package com.calvotro.clover_app.preservable

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface CSPreservableRequestDao {

    @Query("SELECT * FROM CSPreservableRequest")
    suspend fun getAll(): List<CSPreservableRequest>

    @Query("SELECT * FROM CSPreservableRequest")
    fun getAllFlow(): Flow<List<CSPreservableRequest>>

    @Query("SELECT * FROM CSPreservableRequest WHERE status = :status")
    suspend fun getAllByStatus(status: Int): List<CSPreservableRequest>

    @Query("SELECT * FROM CSPreservableRequest WHERE status = :status")
    fun getAllByStatusFlow(status: Int): Flow<List<CSPreservableRequest>>

    @Query("SELECT * FROM CSPreservableRequest WHERE groupIdentifier = :groupId")
    suspend fun getAllByGroup(groupId: String): List<CSPreservableRequest>

    @Query("SELECT * FROM CSPreservableRequest WHERE groupIdentifier = :groupId")
    fun getAllByGroupFlow(groupId: String): Flow<List<CSPreservableRequest>>

    @Query("SELECT * FROM CSPreservableRequest WHERE identifier = :id")
    suspend fun findById(id: String): CSPreservableRequest?

    @Query("SELECT * FROM CSPreservableRequest WHERE identifier = :id")
    fun findByIdFlow(id: String): Flow<CSPreservableRequest?>

    /**
     * If several rows share the merge identifier, Room hands back only the first row of the
     * result, and null when none match.
     */
    @Query("SELECT * FROM CSPreservableRequest WHERE mergeIdentifier = :mergeIdentifier")
    suspend fun findByMergeId(mergeIdentifier: String): CSPreservableRequest?

    @Query("SELECT * FROM CSPreservableRequest WHERE mergeIdentifier = :mergeIdentifier")
    fun findByMergeIdFlow(mergeIdentifier: String): Flow<CSPreservableRequest?>

    /**
     * Only rows still at status 0 with notMergeable 0 match, so a row moved back by resetAllFailed
     * or resetAllPending is never chosen here.
     */
    @Query("SELECT * FROM CSPreservableRequest WHERE mergeIdentifier = :mergeIdentifier AND status = 0 AND notMergeable = 0")
    suspend fun findWaitingByMergeId(mergeIdentifier: String): CSPreservableRequest?

    @Query("SELECT EXISTS(SELECT * FROM CSPreservableRequest WHERE identifier = :id)")
    suspend fun isIdExist(id: String): Boolean

    /**
     * With IGNORE, a row that clashes on the primary key is skipped and Room returns -1 instead of
     * a row id, which upsert checks.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(request: CSPreservableRequest): Long


    /**
     * REPLACE removes any clashing row and writes the new one, so unlike insert this overwrites
     * existing requests.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(requests: Array<out CSPreservableRequest>)

    /**
     * 首先尝试插入，若冲突（插入被忽略）则 update
     */
    @Transaction
    suspend fun upsert(request: CSPreservableRequest) {
        // The -1 from insert means the identifier already exists, so the same object is written
        // over it; @Transaction keeps the check and the update from being split by another write.
        if (insert(request) == -1L) {
            update(request)
        }
    }

    @Update
    suspend fun update(vararg requests: CSPreservableRequest)

    @Delete
    suspend fun delete(request: CSPreservableRequest)

    @Query("DELETE FROM CSPreservableRequest WHERE identifier = :identifier")
    suspend fun deleteById(identifier: String)

    @Query("DELETE FROM CSPreservableRequest WHERE groupIdentifier = :groupId")
    suspend fun deleteByGroup(groupId: String)

    @Query("DELETE FROM CSPreservableRequest WHERE mergeIdentifier = :mergeIdentifier")
    suspend fun deleteByMergeId(mergeIdentifier: String)

    @Query(
        """UPDATE CSPreservableRequest SET
            status = 0  ,
            notMergeable = 1 ,
            leftRetryCount =  :leftRetryCount
            WHERE status = -1 AND identifier NOT IN (:existIds)"""
    )
    /**
     * Rows whose identifier is in existIds keep their current status and retry count; all other
     * failed rows get leftRetryCount and become waiting again.
     */
    suspend fun resetAllFailed(leftRetryCount: Int, existIds: List<String>)

    @Query(
        """UPDATE CSPreservableRequest SET
            status = 0  ,
            notMergeable = 1 ,
            leftRetryCount =  :leftRetryCount
            WHERE status = 1 AND identifier NOT IN (:existIds)"""
    )
    /**
     * Same reset as resetAllFailed but for rows at status 1, again leaving the identifiers in
     * existIds untouched.
     */
    suspend fun resetAllPending(leftRetryCount: Int, existIds: List<String>)

    @Query("SELECT * FROM CSPreservableRequest WHERE status = :status AND identifier NOT IN (:existIds)")
    suspend fun getAllByStatusWithFilter(status: Int, existIds: List<String>): List<CSPreservableRequest>

    /**
     * Highest priority first, and within equal priority the latest pendingDate first.
     */
    @Query("SELECT * FROM CSPreservableRequest ORDER BY priority DESC, pendingDate DESC")
    fun getAllOrderedFlow(): Flow<List<CSPreservableRequest>>

    @Query("SELECT * FROM CSPreservableRequest ORDER BY priority DESC, pendingDate DESC")
    suspend fun getAllOrdered(): List<CSPreservableRequest>
}
