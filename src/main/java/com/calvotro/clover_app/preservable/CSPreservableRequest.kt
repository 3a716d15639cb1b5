/*
 * A Room entity that stores a queued cloud request, with its embedded CSCloudRequest and its
 * status, priority, retry and merge bookkeeping. Status and priority are plain Int and Long
 * constants, checked by IntDef and LongDef, and getters turn them into booleans and log names.
 * compareTo orders queued requests by highest priority first, then by earliest pendingDate. merge
 * folds a second request into this one, and createCancelRequest derives a new waiting DELETE
 * request. The nested Gson converters store list and map fields as JSON text, and because they are
 * @ProvidedTypeConverter, Room needs their instances registered on its database builder.
 */
package com.calvotro.clover_app.preservable

import androidx.annotation.IntDef
import androidx.annotation.LongDef
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.ProvidedTypeConverter
import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.UUID
import kotlin.math.max

/**
 * The primary key defaults to a fresh random UUID, so two instances built without an explicit
 * identifier never collide.
 */
@Entity
data class CSPreservableRequest(
        @PrimaryKey
        val identifier: String                  = UUID.randomUUID().toString(),
        var needHaze: Boolean                   = false,
        @Status var status: Int                 = STATUS_WAITING,

        val category: String?                   = null,
        @Embedded var cloudRequest: CSCloudRequest,
        val groupIdentifier: String,
        val iconData: Byte?                     = null,
        val index: Int                          = 0,
        var leftRetryCount: Int                 = 0,
        var mergeIdentifier: String?            = null,
        var notMergeable: Boolean               = true,
        var parentIdentifiersData: List<String>? = null,
        var pendingDate: Long                   = 0,
        var pendingTimes: Int                   = 0,
        @Priority var priority: Long            = PRIORITY_NORMAL,
        val progressEnabled: Boolean            = false,
        var progress: Float                     = 0f,
        val title: String?                      = null,
        var userInfo: Map<String, String>) : Comparable<CSPreservableRequest> {

    /**
     * STATUS_FAILED is negative, but isFinished treats it the same as STATUS_SUCCESS as an end
     * state.
     */
    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FIELD)
    @IntDef(STATUS_WAITING, STATUS_PENDING, STATUS_SUCCESS, STATUS_FAILED)
    annotation class Status

    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FIELD)
    @LongDef(PRIORITY_VERY_LOW, PRIORITY_LOW, PRIORITY_NORMAL, PRIORITY_HIGH, PRIORITY_VERY_HIGH)
    annotation class Priority

    companion object {
        const val STATUS_WAITING    = 0
        const val STATUS_PENDING    = 1
        const val STATUS_SUCCESS    = 2
        const val STATUS_FAILED     = -1

        /**
         * compareTo sorts priority in descending order, so VERY_HIGH (8) runs before NORMAL (0),
         * and NORMAL runs before VERY_LOW (-8).
         */
        const val PRIORITY_VERY_LOW     = -8L
        const val PRIORITY_LOW          = -4L
        const val PRIORITY_NORMAL       = 0L
        const val PRIORITY_HIGH         = 4L
        const val PRIORITY_VERY_HIGH    = 8L
    }

    val isDownloadRequest: Boolean get() = cloudRequest.isDownload()
    val isUploadRequest: Boolean get() = cloudRequest.isUpload()

    /**
     * Takes the first eight characters; for a default UUID identifier that is its first
     * hexadecimal group.
     */
    val debugId: String get() = identifier.take(8)

    /**
     * A priority outside the five constants gives an empty name instead of throwing.
     */
    val priorityName: String get() = when(priority) {
        PRIORITY_VERY_LOW   -> "VERY_LOW"
        PRIORITY_LOW        -> "LOW"
        PRIORITY_NORMAL     -> "NORMAL"
        PRIORITY_HIGH       -> "HIGH"
        PRIORITY_VERY_HIGH  -> "VERY_HIGH"
        else                -> ""
    }

    val statusName: String get() = when(status) {
        STATUS_WAITING  -> "WAITING"
        STATUS_PENDING  -> "PENDING"
        STATUS_SUCCESS  -> "SUCCESS"
        STATUS_FAILED   -> "FAILED"
        else            -> ""
    }

    /**
     * merge sets notMergeable to true, so a request that has already been merged reports false
     * here even though it now has a mergeIdentifier.
     */
    val isNeedsToBeMerged: Boolean get() = notMergeable.not() && mergeIdentifier != null

    val isPending: Boolean get() = status == STATUS_PENDING

    val isWaiting: Boolean get() = status == STATUS_WAITING

    val isSuccess: Boolean get() = status == STATUS_SUCCESS

    val isFailed: Boolean get() = status == STATUS_FAILED

    val isFinished: Boolean get() = this.isSuccess || this.isFailed

    /**
     * Returns null when cloudRequest has no cancelURLString. Otherwise the data-class copy keeps
     * every other field, such as group, priority and userInfo, but gets a new identifier and is
     * reset to waiting.
     */
    fun createCancelRequest(): CSPreservableRequest? {
        cloudRequest.cancelURLString?.let {
            val newRequest = copy(identifier = UUID.randomUUID().toString(), status = STATUS_WAITING)
            newRequest.cloudRequest = cloudRequest.copy(method = CSCloudRequest.Method.DELETE,
                    URLString = it)
            return newRequest
        }

        return null
    }

    /**
     * Mutates this request in place. Priority becomes the higher of the two, so LOW (-4) merged
     * with HIGH (4) gives 4. For userInfo keys found in both requests, the value from new wins.
     * Each call issues a new mergeIdentifier.
     */
    fun merge(new: CSPreservableRequest) {
        val newCloudRequest = CSCloudRequest.mergeParameters(this.cloudRequest, new.cloudRequest)
        this.notMergeable = true
        this.mergeIdentifier = UUID.randomUUID().toString()
        this.priority = max(this.priority, new.priority)
        this.cloudRequest = newCloudRequest
        this.userInfo = this.userInfo + new.userInfo
    }

    override fun toString(): String {
        return "$debugId|$mergeIdentifier|$priorityName|${cloudRequest.method}|${statusName}|${cloudRequest.URLString}"
    }

    /**
     * Worked example: a HIGH request always precedes a NORMAL one. Two HIGH requests with
     * pendingDate 100 and 200 order the 100 one first.
     */
    override fun compareTo(other: CSPreservableRequest): Int = compareByDescending<CSPreservableRequest> { it.priority }
                                                                    .thenBy { it.pendingDate }
                                                                    .compare(this, other)

    /**
     * A null value is stored as an empty string, and stringToList passes the column text straight
     * to Gson.
     */
    @ProvidedTypeConverter
    object StringListConverters {
        val gson = Gson()

        @JvmStatic
        @TypeConverter
        fun listToString(list: List<String>?): String {
            return list?.let { gson.toJson(it) } ?: ""
        }

        @JvmStatic
        @TypeConverter
        fun stringToList(s: String?): List<String>? {
            // The anonymous TypeToken subclass keeps the generic argument, so Gson reads a
            // List<String> rather than a raw list.
            val listType = object : TypeToken<List<String>>() {}.type
            return gson.fromJson<List<String>>(s, listType)
        }
    }

    @ProvidedTypeConverter
    object MapTypeConverter {
        val gson = Gson()

        @JvmStatic
        @TypeConverter
        fun mapToString(map: Map<String, String>?): String {
            return map?.let { gson.toJson(it) } ?: ""
        }

        @JvmStatic
        @TypeConverter
        fun stringToMap(s: String?): Map<String, String>? {
            val mapType = object : TypeToken<Map<String, String>>() {}.type
            return gson.fromJson<Map<String, String>>(s, mapType)
        }
    }

    @ProvidedTypeConverter
    object AnyMapTypeConverter {
        val gson = Gson()

        @JvmStatic
        @TypeConverter
        fun mapToString(map: Map<String, Any>?): String {
            return map?.let { gson.toJson(it) } ?: ""
        }

        @JvmStatic
        @TypeConverter
        fun stringToMap(s: String?): Map<String, Any>? {
            // Because the value type is Any, Gson decodes JSON numbers as Double by default, so an
            // Int that is written comes back as a Double.
            val mapType = object : TypeToken<Map<String, Any>>() {}.type
            return gson.fromJson<Map<String, Any>>(s, mapType)
        }
    }
}
