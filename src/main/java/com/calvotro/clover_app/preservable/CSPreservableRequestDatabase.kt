/*
 * Room database with the one request table at schema version 1, schema not exported; the three
 * converters let the map and list fields of CSPreservableRequest be stored in columns.
 */
package com.calvotro.clover_app.preservable

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(entities = [CSPreservableRequest::class], version = 1, exportSchema = false)
@TypeConverters(
    CSPreservableRequest.AnyMapTypeConverter::class,
    CSPreservableRequest.MapTypeConverter::class,
    CSPreservableRequest.StringListConverters::class
)
abstract class CSPreservableRequestDatabase : RoomDatabase() {
    abstract fun dao(): CSPreservableRequestDao
}
