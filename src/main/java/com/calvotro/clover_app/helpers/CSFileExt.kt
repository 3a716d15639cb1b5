/*
 * Standalone extension helpers that append to files, read files and streams into byte arrays, pick
 * a cache directory, and ask a document provider whether a URI can be deleted.
 */
package com.calvotro.clover_app.helpers

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

fun File.appendTextOrCreate(text: String) {
    if (!exists()) {
        createNewFile()
    }
    appendText(text)
}

fun Context.getDiskCacheDir(): String {
    // Uses the external cache when storage is mounted or built in, and falls back to the internal
    // cacheDir whenever externalCacheDir is null.
    return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) externalCacheDir?.path
            ?: cacheDir.path else
        cacheDir.path
}

fun File.readBytes(): ByteArray? {
    // A missing file yields null rather than an exception, and use closes the stream after the
    // read.
    if (!exists()) {
        return null
    }

    return FileInputStream(this).use { it.readBytes() }
}

private const val BUFFER_SIZE = 1024

@Throws(IOException::class)
fun InputStream.readBytes(): ByteArray {
    // The output buffer starts at BUFFER_SIZE and grows as needed, so the stream length need not
    // be known in advance.
    val bytes = ByteArrayOutputStream(BUFFER_SIZE)
    val buffer = ByteArray(BUFFER_SIZE)
    var count = 0
    // count holds this pass's byte count, so a short final read copies no stale buffer bytes.
    while (read(buffer).also { count = it } != -1) {
        bytes.write(buffer, 0, count)
    }
    val result = bytes.toByteArray()
    bytes.close()
    return result
}

/**
 * True only when the first row's flags include FLAG_SUPPORTS_DELETE; a null cursor or an empty
 * result gives false.
 */
fun Uri.supportDelete(context: Context): Boolean {
    val projection = arrayOf(DocumentsContract.Document.COLUMN_FLAGS)

    // Perform the query on the content's URI
    context.contentResolver.query(this, projection, null,
            null, null, null)?.use {
        // Ensure that this cursor returned at least one result.
        if (it.moveToFirst()) {
            val flagsIndex = it.getColumnIndex(DocumentsContract.Document.COLUMN_FLAGS)
            val flags = it.getInt(flagsIndex)
            return flags and DocumentsContract.Document.FLAG_SUPPORTS_DELETE != 0
        }
    }
    return false
}
